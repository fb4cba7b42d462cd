/*
 * Opens EditActivity on a picture from the server data directory, with the intent extras the
 * online list passes, and acts on it the way a user would. The decoded picture tells which cell
 * has which color. screenPoint maps a cell through PixelView2's draw matrix, so taps and color
 * reads follow any zoom or pan. Taps go to the number overlay view, and reads render PixelView2
 * into a bitmap. Palette lookups and clicks run settle first, so queued layout and animation work
 * has run.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.tools.Utils;
import com.fenvobex.lormetor.view.PixelView2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The editor opened on a picture of the stand-in server, as the online list opens it, and what a user does there. */
class EditorScreen {
    final ActivityController<EditActivity> controller;
    final EditActivity activity;
    final Bitmap picture;

    EditorScreen(String category, String file, String tag) throws Exception {
        File source = new File("stubs/server/data/colorbook.example/colorpixel/public/pixel/" + category + "/" + file);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), file);
        // An existing copy is left as it is, so a second editor in the same test opens the same
        // file.
        if (!target.exists()) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try (InputStream in = new FileInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        Intent intent = new Intent().putExtra("file_name", file).putExtra("online", true).putExtra("FILE", file).putExtra("TAG", tag);
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = controller.get();
        // Because the condition never holds, until simply waits out its 300 limit, so work the
        // activity started during setup can run.
        TestApp.until(() -> false, 300);
    }

    /** Lets the screen lay out and animate what changed, as the next frames would. */
    void settle() {
        // idleFor advances the main looper's clock by 100 ms and runs every task that comes due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    PixelView2 pixelView() {
        return activity.findViewById(R.id.main_image);
    }

    /** The color of palette swatch n (from 0). */
    int swatch(int n) {
        // findViewHolderForAdapterPosition gives null for items that are not laid out yet, so
        // settle comes first.
        settle();
        RecyclerView palette = activity.findViewById(R.id.color_liset_view);
        return ((GradientDrawable) palette.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.color_view).getBackground())
                .getColor().getDefaultColor();
    }

    int paletteSize() {
        return ((RecyclerView) activity.findViewById(R.id.color_liset_view)).getAdapter().getItemCount();
    }

    void choose(int n) {
        settle();
        RecyclerView palette = activity.findViewById(R.id.color_liset_view);
        palette.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    /** Where cell (x, y) of the picture shows on the screen. */
    float[] screenPoint(int x, int y) {
        // Cell size before the matrix: device width divided by the picture's longer side. For
        // example, a 1080 width and a 20x30 picture give 36, so cell (2, 3) spans 72..108 by
        // 108..144 before mapRect moves it.
        float size = (float) Utils.getDeviceWidth() / Math.max(picture.getWidth(), picture.getHeight());
        RectF cell = new RectF(x * size, y * size, (x + 1) * size, (y + 1) * size);
        pixelView().getDrawMatrix().mapRect(cell);
        return new float[]{cell.centerX(), cell.centerY()};
    }

    void tap(int x, int y) {
        float[] point = screenPoint(x, y);
        View numView = activity.findViewById(R.id.image_num_view);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form one tap.
        numView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        numView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    /** The color the pixel picture shows at cell (x, y). */
    int shown(int x, int y) {
        PixelView2 view = pixelView();
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        float[] point = screenPoint(x, y);
        // The cast truncates the cell's center to the pixel it falls in.
        return screen.getPixel((int) point[0], (int) point[1]);
    }

    /** Whether the picture shows this color at cell (x, y); the picture's canvas is RGB 565, close is equal. */
    boolean shows(int color, int x, int y) {
        int shown = shown(x, y);
        // RGB 565 keeps 5 bits of red and blue (steps of 8) and 6 bits of green (steps of 4), so
        // these bounds allow one step of rounding.
        return Math.abs(Color.red(shown) - Color.red(color)) < 9 && Math.abs(Color.green(shown) - Color.green(color)) < 5
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 9;
    }

    /** The first cell (x, y) of the picture that has this color. */
    int[] cellOf(int color) {
        // Scans row by row, so the match returned is the leftmost one in the topmost row that has
        // the color.
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // OR with 0xFF000000 forces the alpha to FF, so 0x00123456 in the picture matches
                // 0xFF123456.
                if ((picture.getPixel(x, y) | 0xFF000000) == color) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("no cell of color " + Integer.toHexString(color));
    }

    int count(int color) {
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if ((picture.getPixel(x, y) | 0xFF000000) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Colors every cell with its own color, color by color. */
    void colorAll() {
        // Each swatch is chosen, then every cell of its color in the picture is tapped.
        for (int n = 0; n < paletteSize(); n++) {
            choose(n);
            int color = swatch(n);
            for (int y = 0; y < picture.getHeight(); y++) {
                for (int x = 0; x < picture.getWidth(); x++) {
                    if ((picture.getPixel(x, y) | 0xFF000000) == color) {
                        tap(x, y);
                    }
                }
            }
        }
    }

    void click(int id) {
        View view = activity.findViewById(id);
        // Fails the test here if the layout has no view with this id.
        assertTrue(view != null);
        view.performClick();
        // Settle runs the work the click queued before the caller reads the screen.
        settle();
    }
}
