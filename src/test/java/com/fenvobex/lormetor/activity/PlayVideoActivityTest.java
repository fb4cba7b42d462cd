/*
 * Drives the replay screen end to end under Robolectric with native graphics. A downloaded picture
 * gets four cells colored through the editor, and the shared application fields are set from an
 * editor session on that picture; the replay surface is then drawn and sampled cell by cell. The
 * share and save buttons are pressed through tap, and the test checks the started activity,
 * broadcast, toast and chooser intent that follow. The order matters: sharing before any video
 * file exists must start nothing, saving needs the file in place, and sharing afterwards must
 * offer that same file.
 */
package com.fenvobex.lormetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andexert.library.RippleView;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.bean.ColorBean;
import com.fenvobex.lormetor.pixel.PixelWork;
import com.fenvobex.lormetor.tools.PixelGameTool;
import com.fenvobex.lormetor.view.BackgroundSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayVideoActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    /** Taps the button, then draws its ripple frame by frame until the ripple is over. */
    private static void tap(RippleView button) {
        // The up event is stamped 50 ms after the down, so the pair reads as one short tap at (10,
        // 10) inside the button.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // An offscreen canvas the size of the button; each draw call moves the ripple one frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888));
        // 100 frames, each followed by 10 ms of main-looper time, give the ripple one simulated
        // second to run.
        for (int frame = 0; frame < 100; frame++) {
            button.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void replaysTheColoringThenSavesAndSharesItsVideo() throws Exception {
        // color returns the indices of the cells it tapped, in row-major order.
        PixelWork.download("pony", "pony_1.png");
        List<Integer> colored = PixelWork.color("pony_1.png", 4);
        // The editor's session: its cells read back with the saved work, the cells in coloring order, the picture.
        PixelGameTool tool = new PixelGameTool();
        // These fields are set before the player is built, so the activity is created with them
        // already filled.
        tool.setBitmapSource("pony_1.png", RuntimeEnvironment.getApplication());
        AdultColoringBookAplication.pixelGameTool = tool;
        AdultColoringBookAplication.clickSquareList = tool.getClickSquareList();
        AdultColoringBookAplication.bitmapContentUrl = "pony_1.png";

        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        // Four simulated seconds let the replay advance before its frame is sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        BackgroundSurfaceView replay = player.findViewById(R.id.gray_pixel_surface);
        Bitmap frame = Bitmap.createBitmap(replay.getWidth(), replay.getHeight(), Bitmap.Config.ARGB_8888);
        replay.draw(new Canvas(frame));
        // The picture is centered in cells of size pixels: a 1000-pixel-wide view showing 30 cells
        // of 30 pixels gives left = (1000 - 900) / 2 = 50.
        int size = (int) tool.getSquareSize();
        int left = (replay.getWidth() - tool.getWidth() * size) / 2;
        int top = (replay.getHeight() - tool.getHeight() * size) / 2;
        for (ColorBean cell : tool.getColorBeanArrayList()) {
            // Samples the middle of each cell: index 65 in a 30-wide picture is column 5, row 2.
            int shown = frame.getPixel(left + (cell.getIndex() % tool.getWidth()) * size + size / 2, top + (cell.getIndex() / tool.getWidth()) * size + size / 2);
            // Tapped cells must already show their draw color; other cells must not yet show their
            // original color, and cells that were white are not checked.
            if (colored.contains(cell.getIndex())) {
                assertEquals(cell.getDrawColor(), shown);
            } else if (cell.getOriginalColor() != Color.WHITE) {
                assertNotEquals(cell.getIndex() + " is not colored yet", cell.getOriginalColor(), shown);
            }
        }

        Application app = RuntimeEnvironment.getApplication();
        // The player's video goes to the Movies folder of external storage, named after the
        // picture file with ".mp4" added.
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/pony_1.png.mp4");
        tap(player.findViewById(R.id.share_more_rl));
        // With no video file present, sharing starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        video.getParentFile().mkdirs();
        // Eight bytes are written in place of an export; the share check later reads exactly these
        // 8 bytes back.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        tap(player.findViewById(R.id.save_in_album_rl));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + video.getAbsolutePath()), scan.getData());
        assertEquals(player.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        tap(player.findViewById(R.id.share_more_rl));
        // Sharing now wraps a "video/mp4" intent in a chooser; its stream uri comes from the app's
        // file provider and resolves back to the written file.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        Uri offered = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenvobex.coloringbooks.fileprovider", offered.getAuthority());
        assertTrue(offered.getPath().endsWith("/pony_1.png.mp4"));
        try (InputStream in = app.getContentResolver().openInputStream(offered)) {
            assertEquals(8, in.readAllBytes().length);
        }
    }
}
