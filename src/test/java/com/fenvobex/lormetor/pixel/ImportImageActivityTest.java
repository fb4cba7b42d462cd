/*
 * Tests the import screen, which asks for an image with ACTION_GET_CONTENT as soon as it starts
 * and turns the picked picture into a small pixel picture for the editor. photo builds a 300 x 150
 * PNG, which is registered with the shadow content resolver under a content uri; the pick result
 * is then fed back through receiveResult. The first test checks the saved picture's size and
 * colors, the editor opening on it, and the import count falling from 1 to 0, after which a new
 * importer asks for nothing. The second test checks that a cancelled pick or an unreadable file
 * leaves the count at 1.
 */
package com.fenvobex.lormetor.pixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.tools.BitmapTool;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportImageActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    /** A photo-like picture: 300 x 150, a gradient of many colors with a white band. */
    private static byte[] photo() {
        Bitmap photo = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 150; y++) {
                // The top 20 rows are white; below them red rises with x (x = 299 gives 255),
                // green rises with y, and blue wraps through (x + y) % 256.
                photo.setPixel(x, y, y < 20 ? Color.WHITE : Color.rgb(x * 255 / 299, y * 255 / 149, (x + y) % 256));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Forgets the screens started so far (the app's list of them, shared by all screens). */
    private static void forgetStarted(ShadowActivity screen) {
        // Each call removes one recorded start, so both loops run until their queues are empty;
        // otherwise the next importer's checks would see older requests.
        while (screen.getNextStartedActivity() != null) {
        }
        while (screen.getNextStartedActivityForResult() != null) {
        }
    }

    @Test
    public void aPickedPictureBecomesASmallPixelPictureInTheEditorAndUsesTheDaysImport() throws Exception {
        // A fresh app starts with one import available.
        assertEquals(1, SandboxSPF.getInstance().getNumImport());
        ImportImageActivity importer = Robolectric.setupActivity(ImportImageActivity.class);
        ShadowActivity screen = shadowOf(importer);
        // The importer starts the picker during setup, before any user action.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(importer.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo()));
        // Returning RESULT_OK with the picked uri is what makes the importer read and convert the
        // picture.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent edit = screen.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(importer.isFinishing());
        // A successful import spends the day's one import.
        assertEquals(0, SandboxSPF.getInstance().getNumImport());
        String fileName = edit.getStringExtra("file_name");
        Bitmap pixels = BitmapFactory.decodeFile(new File(importer.getFilesDir(), fileName).getPath());
        // The photo is 2:1, so the result is SIZE wide and SIZE / 2 high.
        assertEquals(ImportImageActivity.SIZE, pixels.getWidth());
        assertEquals(ImportImageActivity.SIZE / 2, pixels.getHeight());
        int colors = BitmapTool.getColorFromBitmap(pixels).size();
        // The gradient has far more colors than COLORS, so the conversion must reduce them while
        // keeping more than one.
        assertTrue("colors: " + colors, colors > 1 && colors <= ImportImageActivity.COLORS);
        // Row 0 comes from the white band of the photo, and the import leaves it blank.
        assertTrue(BitmapTool.isBlank(pixels.getPixel(20, 0)));

        EditActivity editor = PixelWork.open(edit).get();
        // The editor's palette holds one entry for each color in the picture.
        assertEquals(colors, ((RecyclerView) editor.findViewById(R.id.color_liset_view)).getAdapter().getItemCount());

        forgetStarted(screen);
        importer = Robolectric.setupActivity(ImportImageActivity.class);
        // With no imports left, a new importer starts no picker and says so on screen.
        assertNull(shadowOf(importer).getNextStartedActivityForResult());
        assertEquals(importer.getString(R.string.import_none_left), ((TextView) importer.findViewById(R.id.import_message)).getText().toString());
    }

    @Test
    public void aCancelledPickOrAnUnreadablePictureSpendsNoImport() {
        ImportImageActivity importer = Robolectric.setupActivity(ImportImageActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(importer).getNextStartedActivityForResult();
        shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick simply finishes the screen.
        assertTrue(importer.isFinishing());

        forgetStarted(shadowOf(importer));
        importer = Robolectric.setupActivity(ImportImageActivity.class);
        pick = shadowOf(importer).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/file/8");
        shadowOf(importer.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("not a picture".getBytes()));
        // Drops the picker request, so the next check sees only what the failed import starts.
        forgetStarted(shadowOf(importer));
        shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNull(shadowOf(importer).getNextStartedActivity());
        assertEquals(importer.getString(R.string.import_failed), ((TextView) importer.findViewById(R.id.import_message)).getText().toString());
        // The failed read starts no editor, shows import_failed and keeps the import.
        assertEquals(1, SandboxSPF.getInstance().getNumImport());
    }
}
