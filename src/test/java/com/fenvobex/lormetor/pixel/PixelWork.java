/*
 * Test helper that builds saved works the way a user makes them. download copies a picture file
 * into the app's files directory. open builds EditActivity on an intent and waits 300 ms. color
 * opens the editor, taps cells of the picture's most used color through tap, presses back, then
 * waits for the saved record. color returns the tapped cell indices in row-major order, which
 * other tests compare with the replay and the reopened editor.
 */
package com.fenvobex.lormetor.pixel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.dao.GreenDaoUtils;
import com.fenvobex.lormetor.tools.BitmapTool;
import com.fenvobex.lormetor.tools.Utils;
import com.fenvobex.lormetor.view.PixelView2;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A pixel work made as a user makes it: the editor opened on a picture, some cells colored, then back. */
public final class PixelWork {
    private PixelWork() {
    }

    /** A picture of the stand-in server, in the app's files as the online list leaves it. */
    public static void download(String category, String file) throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), file);
        // Files.copy fails if the target already exists, so each file can be downloaded only once
        // per test.
        Files.copy(new File("stubs/server/data/colorbook.example/colorpixel/public/pixel/" + category + "/" + file).toPath(), target.toPath());
    }

    public static ActivityController<EditActivity> open(Intent intent) throws InterruptedException {
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
        // With a condition that never holds, the call runs to its 300 ms limit, which gives the
        // editor time to load.
        TestApp.until(() -> false, 300);
        return editor;
    }

    /** Colors the first cells of the picture's first color (selected as the editor opens) and goes back: the editor saves the work. */
    public static List<Integer> color(String file, int cells) throws Exception {
        EditActivity editor = open(new Intent().putExtra("file_name", file)).get();
        // Reads the same file the editor opened, so cell positions match the editor's grid.
        Bitmap picture = BitmapFactory.decodeFile(new File(editor.getFilesDir(), file).getPath());
        int first = mostUsed(picture);
        List<Integer> colored = new ArrayList<>();
        // Scans cells in row-major order until enough are found; index = y * width + x, so x 4, y
        // 2 in a 30-wide picture is 64.
        for (int index = 0; index < picture.getWidth() * picture.getHeight() && colored.size() < cells; index++) {
            int x = index % picture.getWidth();
            int y = index / picture.getWidth();
            // Forces full alpha on the pixel before comparing it with the color key from
            // getColorFromBitmap.
            if ((picture.getPixel(x, y) | 0xFF000000) == first) {
                tap(editor, picture, x, y);
                colored.add(index);
            }
        }
        editor.findViewById(R.id.back_rl).performClick();
        // The editor's save is detected by a page record keyed by the file name plus "finish",
        // waiting up to 5 seconds.
        if (!TestApp.until(() -> GreenDaoUtils.queryUserPage(file + "finish") != null, 5000)) {
            throw new AssertionError("the editor saved no work");
        }
        return colored;
    }

    /**
     * Returns the color with the highest count; on a tie the earlier entry is kept.
     */
    private static int mostUsed(Bitmap picture) {
        android.util.SparseIntArray counts = BitmapTool.getColorFromBitmap(picture);
        int best = 0;
        for (int i = 1; i < counts.size(); i++) {
            if (counts.valueAt(i) > counts.valueAt(best)) {
                best = i;
            }
        }
        return counts.keyAt(best);
    }

    private static void tap(EditActivity editor, Bitmap picture, int x, int y) {
        // Idling first brings the editor's layout and draw matrix up to date before positions are
        // computed.
        shadowOf(Looper.getMainLooper()).idle();
        // In unmapped coordinates a cell is device width divided by the picture's longer side:
        // 1080 / 30 = 36, so cell (4, 2) spans 144..180 by 72..108.
        float size = (float) Utils.getDeviceWidth() / Math.max(picture.getWidth(), picture.getHeight());
        RectF cell = new RectF(x * size, y * size, (x + 1) * size, (y + 1) * size);
        ((PixelView2) editor.findViewById(R.id.main_image)).getDrawMatrix().mapRect(cell);
        View numView = editor.findViewById(R.id.image_num_view);
        long t = SystemClock.uptimeMillis();
        // The touch goes to the number view at the mapped cell center, as a 50 ms tap.
        numView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        numView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
    }
}
