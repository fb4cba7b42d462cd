/*
 * Tests what the editor does once a picture is finished: the share panel, the replay, tag editing,
 * upload to the stub server, video export and the rate dialog. All of it runs through
 * EditorScreen. The server is a class rule shared by every test, so tests count its posts before
 * acting and compare only newer ones, and the refusal answer set in one test is cleared in its
 * finally block. coloredPixels measures replay progress by counting non-gray pixels. setTag types
 * into the tag dialog and presses its confirm button.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMuxer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.activity.NewImageActivity;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityShareTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    private static int coloredPixels(View view) {
        // Draws the view into a bitmap of its own size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        // Samples every second pixel in each direction, a quarter of the view.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts when red and green, or green and blue, differ by more than 40:
                // (200, 100, 100) counts, (120, 120, 130) does not.
                if (Math.abs(Color.red(pixel) - Color.green(pixel)) > 40 || Math.abs(Color.green(pixel) - Color.blue(pixel)) > 40) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void setTag(EditorScreen editor, String text) {
        editor.click(R.id.changeTag);
        // The tag dialog is taken to be the latest dialog shown after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.namePokepix)).setText(text);
        dialog.findViewById(R.id.govip).performClick();
    }

    @Test
    public void finishingShowsTheSharePanelPlaysTheReplayAndUploadsWithTheUsersNameAndTag() throws Exception {
        EditorScreen editor = new EditorScreen("pony", "pony_1.png", "pony");
        // colorAll finishes the picture, and two settle calls let the share panel and rate dialog
        // appear.
        editor.colorAll();
        editor.settle();
        editor.settle();
        assertEquals(View.VISIBLE, editor.activity.findViewById(R.id.share_ll).getVisibility());
        assertEquals(View.VISIBLE, editor.activity.findViewById(R.id.upload_rl).getVisibility());
        // The rate dialog is dismissed so that later dialog checks see only new dialogs.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof AlertDialog && rate.isShowing());
        rate.dismiss();

        View replay = editor.activity.findViewById(R.id.gray_pixel_surface);
        assertEquals(View.VISIBLE, replay.getVisibility());
        int early = coloredPixels(replay);
        editor.settle();
        editor.settle();
        // More colored pixels after further settling show that the replay is still advancing.
        assertTrue(coloredPixels(replay) > early);

        TextView tag = editor.activity.findViewById(R.id.txtTag);
        assertEquals("#pony", tag.getText().toString());
        // Under 3 characters is refused with a toast, 15 characters leaves the tag unchanged, and
        // "pink pony" is shown with its space removed.
        setTag(editor, "ab");
        assertEquals("Tag is at least 3 word", ShadowToast.getTextOfLatestToast());
        setTag(editor, "abcdefghijklmno");
        assertEquals("#pony", tag.getText().toString());
        setTag(editor, "pink pony");
        assertEquals("#pinkpony", tag.getText().toString());

        editor.click(R.id.upload_icon);
        AlertDialog askName = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) askName.findViewById(R.id.input)).setText("Mia");
        // Counting first lets the wait below look only for this upload.
        int posts = SERVER.posts().size();
        askName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the new post and for a different AlertDialog, the success dialog, to be
        // showing.
        assertTrue(TestApp.until(() -> SERVER.posts().size() > posts && ShadowDialog.getLatestDialog() != askName
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        StubServer.Post upload = SERVER.posts().get(SERVER.posts().size() - 1);
        // The upload goes over HTTPS to the api host, with the file name, the typed name, the tag
        // without "#", and the non-empty stored user id.
        assertEquals("api.example", upload.host);
        assertTrue(upload.secure);
        assertEquals("pony_1.png", upload.fields.get("file"));
        assertEquals("Mia", upload.fields.get("name"));
        assertEquals("pinkpony", upload.fields.get("tag"));
        assertEquals(SandboxSPF.getInstance().getUserid(), upload.fields.get("user_id"));
        assertFalse(upload.fields.get("user_id").isEmpty());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.settle();
        // Confirming the success dialog moves on to NewImageActivity.
        assertEquals(NewImageActivity.class.getName(), shadowOf(editor.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUploadTheServerRefusesIsNotShownAsASuccess() throws Exception {
        SandboxSPF.getInstance().setUserName("Mia");
        // Makes the server answer the images endpoint with status 500.
        SERVER.answer("api.example/colorpixel/public/api/v1/images", 500, "{}");
        try {
            EditorScreen editor = new EditorScreen("pony", "pony_1.png", "pony");
            editor.click(R.id.fill_number_rl);
            editor.settle();
            // Dismissing the rate dialog lets the check below see whether a success dialog
            // appeared.
            ShadowDialog.getLatestDialog().dismiss();
            editor.click(R.id.upload_icon);
            // The refusal is reported in a toast carrying the status code.
            assertTrue(TestApp.until(() -> "Upload failed: 500".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Cleared even on failure, because the shared server would refuse uploads in later
            // tests too.
            SERVER.clearAnswers();
        }
    }

    @Test
    public void downloadExportsTheReplayAndSaysWhenTheExportFails() throws Exception {
        // The movies folder, as a device has it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Movies").mkdirs());
        EditorScreen editor = new EditorScreen("pony", "pony_1.png", "pony");
        editor.click(R.id.fill_number_rl);
        editor.settle();
        editor.click(R.id.save_in_album);
        // The export announces itself with a toast before any encoding starts.
        assertEquals("Download start", ShadowToast.getTextOfLatestToast());
        // No video encoder gives its input surface under Robolectric: the export fails, says so,
        // releases its muxer and leaves no file.
        assertTrue(TestApp.until(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed to save video"), 10000));
        // No close-guard error may come from a MediaMuxer, which shows the muxer was released.
        assertTrue(ShadowCloseGuard.getErrors().stream().noneMatch(open -> Arrays.stream(open.getStackTrace())
                .anyMatch(at -> at.getClassName().equals(MediaMuxer.class.getName()))));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Movies/pony_1.png.mp4").exists());
    }

    @Test
    public void fillAllSpendsAFillTipAMyWorkIsNotUploadedAndTheRateDialogShowsOnce() throws Exception {
        SandboxSPF.getInstance().setUserName("Mia");
        // With "mywork" as the third value, the tag button is hidden and upload is refused.
        EditorScreen editor = new EditorScreen("pony", "pony_1.png", "mywork");
        editor.click(R.id.fill_number_rl);
        editor.settle();
        // After fill all, the stored count is 2 and the on-screen counter shows the same number.
        assertEquals(2, SandboxSPF.getInstance().getFillTipCount());
        assertEquals("2", ((TextView) editor.activity.findViewById(R.id.fill_number_count)).getText().toString());
        assertEquals(View.VISIBLE, editor.activity.findViewById(R.id.share_ll).getVisibility());
        assertEquals(View.GONE, editor.activity.findViewById(R.id.changeTag).getVisibility());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.dismiss();

        int posts = SERVER.posts().size();
        editor.click(R.id.upload_icon);
        assertEquals("This pixel need to review before public", ShadowToast.getTextOfLatestToast());
        // Upload of a user's own work posts nothing and moves on to NewImageActivity.
        assertEquals(NewImageActivity.class.getName(), shadowOf(editor.activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(posts, SERVER.posts().size());

        // Back to the picture, then done again: the share panel shows without the rate dialog.
        editor.click(R.id.back_rl);
        assertEquals(View.GONE, editor.activity.findViewById(R.id.share_ll).getVisibility());
        editor.click(R.id.save_rl);
        // Settling after save_rl brings the share panel back.
        editor.settle();
        assertEquals(View.VISIBLE, editor.activity.findViewById(R.id.share_ll).getVisibility());
        // The latest dialog is still the first rate dialog, and it is not showing, so it was not
        // shown again.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertFalse(rate.isShowing());
    }
}
