/*
 * A Robolectric test of OnlineGalleryFragment, run with native graphics so Bitmap pixels are real.
 * It checks that the fragment lists the colorings recorded in Preferences, picks up one added
 * while its host was stopped, and on a tap starts ColoringActivity2 with the file name, the width
 * and NEWCOLOR false. It shares ColoringActivity2Test's picture file, directory, file name and
 * width. keepColoring writes the "color"-prefixed PNG, and the final pixel check shows the
 * coloring screen loaded it.
 */
package com.fenvobex.coloringbooks.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.activity.ColoringActivity2;
import com.fenvobex.coloringbooks.activity.ColoringActivity2Test;
import com.fenvobex.coloringbooks.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The gallery of saved colorings: listed, kept up to date, each reopened with its coloring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineGalleryFragmentTest {
    /**
     * Opaque red in ARGB, compared with a pixel read back from the reopened coloring.
     */
    private static final int RED = 0xFFFF0000;

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
        // Writes the picture file ColoringActivity2Test uses, giving the gallery entry an image to
        // show and to reopen.
        ColoringActivity2Test.writeLineArt();
    }

    @Test
    public void theColoredFilesAreListedANewOneShowsOnReturnAndOneReopensWithItsColoring() throws Exception {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Both the "color"-prefixed file and the entry saved in Preferences are set up before the
        // fragment is added.
        keepColoring(ColoringActivity2Test.FILE);
        preferences.saveListColorString(ColoringActivity2Test.FILE);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its views exist when findViewById runs
        // next.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OnlineGalleryFragment.newInstance()).commitNow();
        RecyclerView list = host.get().findViewById(R.id.recyleView);
        assertEquals(1, list.getAdapter().getItemCount());

        // The host is stopped before the second file and entry are added, so the second item can
        // only appear through the restart and resume.
        host.pause().stop();
        Files.copy(new File(ColoringActivity2Test.dir(), ColoringActivity2Test.FILE).toPath(),
                new File(ColoringActivity2Test.dir(), "second.png").toPath());
        preferences.saveListColorString("second.png");
        host.restart().start().resume();
        // Runs the work posted to the main looper so the adapter has updated before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Robolectric lays out nothing on its own; an unspecified measure followed by a 320×2000
        // layout gives both items child views that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ColoringActivity2Test.FILE, intent.getStringExtra(ColoringActivity2.FILENAME));
        assertEquals(ColoringActivity2Test.WIDTH, intent.getIntExtra(ColoringActivity2.WIDTHIMAGE, 0));
        assertFalse(intent.getBooleanExtra(ColoringActivity2.NEWCOLOR, true));
        // Starts the coloring screen from the captured intent; pixel (10,10) lies in rows 0–19,
        // which keepColoring filled with red, so red there means the saved coloring was loaded.
        ColoringActivity2 coloring = Robolectric.buildActivity(ColoringActivity2.class, intent).setup().get();
        assertEquals(RED, ColoringActivity2Test.coloring(coloring).getPixel(10, 10));
    }

    /** A saved coloring of the picture: its first rows red. */
    private static void keepColoring(String file) throws Exception {
        int width = ColoringActivity2Test.WIDTH;
        Bitmap coloring = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // eraseColor(0) makes every pixel fully transparent before the red band is set.
        coloring.eraseColor(0);
        // Writes width*20 red pixels into rows 0–19, with width as the stride between rows.
        coloring.setPixels(filled(width * 20, RED), 0, width, 0, 0, width, 20);
        // Saved beside the picture as "color" + file; PNG keeps exact colours, and Android ignores
        // the quality value for PNG.
        try (FileOutputStream out = new FileOutputStream(new File(ColoringActivity2Test.dir(), "color" + file))) {
            coloring.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Returns an array of size pixels, each set to color.
     */
    private static int[] filled(int size, int color) {
        int[] pixels = new int[size];
        java.util.Arrays.fill(pixels, color);
        return pixels;
    }
}
