/*
 * Drives the online coloring screen through a generated ring picture WIDTH texels square: fills by
 * tapping, undo and redo, the hand swap, pinch zoom, keeping the pan across a screen turn, and
 * quitting, which keeps the coloring, exports a PNG and starts the share screen. Before each test
 * the app is reset and the ring is written as a PNG into the app's coloringbook folder, where the
 * screen reads it by file name. Taps are turned from texels into surface coordinates, and the
 * coloring bitmap and scale detector are read from the screen's fragment by reflection.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.colors.ColorBasic;
import com.fenvobex.coloringbooks.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowScaleGestureDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

/** The online coloring screen: a line-art file of any square width, colored, kept and exported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringActivity2Test {
    /** The line art: a ring about the picture's centre, of radius 3/10 of its width. */
    public static final int WIDTH = 300;
    /**
     * The picture's file name: the share screen receives it, the colored list records it, and the
     * kept coloring is saved as color plus this name.
     */
    public static final String FILE = "ring.png";
    /** Texels of the middle row: inside the ring, outside it, on it. */
    private static final int INSIDE = 150;
    /**
     * With radius 90 about texel 150, the middle row crosses the ring at texels 60 and 240: 150 is
     * the centre, 20 lies left of the ring and 240 on its line.
     */
    private static final int OUTSIDE = 20;
    private static final int LINE = 240;

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
        // The picture must exist before any screen opens, since open names it and the screen reads
        // it from dir().
        writeLineArt();
    }

    @Test
    public void aColoringIsFilledUndoneRedoneThenKeptExportedAndShared() throws Exception {
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // Writes to this images Uri are caught in exported, so the exported PNG can be decoded
        // below.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), exported);
        ColoringActivity2 activity = open(true);
        Bitmap coloring = coloring(activity);
        // Before any palette choice the fill colour is entry 13 of ColorList1.
        int color = Color.parseColor(ColorBasic.ColorList1.get(13));

        tapTexel(activity, INSIDE);
        assertEquals(color, coloring.getPixel(INSIDE, WIDTH / 2));
        // Outside stays 0, so the fill stopped at the ring.
        assertEquals(0, coloring.getPixel(OUTSIDE, WIDTH / 2));
        click(activity, R.id.top_layout_undo);
        assertEquals(0, coloring.getPixel(INSIDE, WIDTH / 2));
        click(activity, R.id.top_layout_redo);
        assertEquals(color, coloring.getPixel(INSIDE, WIDTH / 2));

        activity.onBackPressed();
        ColoringActivityTest.answer(activity, AlertDialog.BUTTON_POSITIVE);
        // Quitting does not finish at once, so the main looper is run until the activity finishes,
        // for at most ten seconds.
        assertTrue(TestApp.until(activity::isFinishing, 10000));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity2.class.getName(), share.getComponent().getClassName());
        assertEquals(FILE, share.getStringExtra(ShareActivity2.FILENAME));
        // Quitting records the file name as the only colored picture and writes the coloring
        // beside the line art as color plus the file name.
        assertEquals(Arrays.asList(FILE), new Preferences(activity).getColorList());
        Bitmap kept = BitmapFactory.decodeFile(new File(dir(), "color" + FILE).getPath());
        assertEquals(color, kept.getPixel(INSIDE, WIDTH / 2));
        Bitmap png = BitmapFactory.decodeByteArray(exported.toByteArray(), 0, exported.size());
        assertEquals(color, png.getPixel(INSIDE, WIDTH / 2));
        // The export differs from the coloring: unfilled texels come out white and the ring black,
        // where the coloring held 0.
        assertEquals(Color.WHITE, png.getPixel(OUTSIDE, WIDTH / 2));
        assertEquals(Color.BLACK, png.getPixel(LINE, WIDTH / 2));
    }

    @Test
    public void theHandSwapGoesBothWaysAndIsRemembered() {
        ColoringActivity2 activity = open(true);
        ViewGroup container = activity.findViewById(R.id.bottom_layout_container);
        View first = container.getChildAt(0);

        // Two swaps must bring the preference back to right-handed and leave the very same bottom
        // view first, not a new one.
        container.findViewById(R.id.swap_button).performClick();
        assertFalse(new Preferences(activity).getRightHanded());
        container.findViewById(R.id.swap_button).performClick();
        assertTrue(new Preferences(activity).getRightHanded());
        assertSame(first, container.getChildAt(0));
    }

    @Test
    public void afterAPinchToTwiceTheSizeATapNearTheEdgeFillsInsideTheRing() throws Exception {
        ColoringActivity2 activity = open(true);
        Bitmap coloring = coloring(activity);
        View view = activity.findViewById(R.id.gl_surface_view);
        // Robolectric's detector measures no fingers: it is told the pinch's centre and factor.
        ScaleGestureDetector detector = (ScaleGestureDetector) field(activity, "mScaleDetector");
        ShadowScaleGestureDetector pinch = shadowOf(detector);
        // Focus at the surface's centre, so the picture doubles about its middle.
        pinch.setFocusXY(view.getWidth() / 2f, view.getHeight() / 2f);
        pinch.getListener().onScaleBegin(detector);
        pinch.setScaleFactor(2f);
        pinch.getListener().onScale(detector);
        pinch.getListener().onScaleEnd(detector);

        // Unzoomed, a tenth of the width in lies outside the ring; at twice the size it is inside.
        tapView(activity, view.getWidth() * 0.1f);
        // Worked: a tenth in is texel 30, left of the ring's crossing at 60; doubled about texel
        // 150 it becomes 150 + (30 - 150) / 2 = 90, inside, so the centre region takes the fill
        // and texel 20 stays 0.
        assertEquals(Color.parseColor(ColorBasic.ColorList1.get(13)), coloring.getPixel(INSIDE, WIDTH / 2));
        assertEquals(0, coloring.getPixel(OUTSIDE, WIDTH / 2));
    }

    @Test
    public void aZoomedPictureKeepsItsPanWhenTheScreenTurns() throws Exception {
        Intent intent = ColoringActivity2.newIntent(RuntimeEnvironment.getApplication(), FILE, WIDTH, true);
        ActivityController<ColoringActivity2> controller = Robolectric.buildActivity(ColoringActivity2.class, intent).setup();
        // The pan after a pinch to twice the size and a drag must come back the same after
        // recreate, to within 1e-6.
        float pan = ColoringActivityTest.zoomAndPan(controller.get(), R.id.colouring_fragment2);
        controller.recreate();
        assertEquals(pan, ColoringActivityTest.renderer(controller.get(), R.id.colouring_fragment2).getTotalDistanceX(), 1e-6f);
    }

    @Test
    public void aKeptColoringCutShortOpensBlankAndTakesFills() throws Exception {
        // The kept coloring is replaced by the first 20 bytes of the PNG, too few to hold the
        // picture; opened with newColor false, the screen must still start blank and take fills.
        byte[] png = Files.readAllBytes(new File(dir(), FILE).toPath());
        Files.write(new File(dir(), "color" + FILE).toPath(), Arrays.copyOf(png, 20));
        ColoringActivity2 activity = open(false);
        tapTexel(activity, INSIDE);
        assertEquals(Color.parseColor(ColorBasic.ColorList1.get(13)), coloring(activity).getPixel(INSIDE, WIDTH / 2));
        assertEquals(0, coloring(activity).getPixel(OUTSIDE, WIDTH / 2));
    }

    public static File dir() {
        return RuntimeEnvironment.getApplication().getDir("coloringbook", Context.MODE_PRIVATE);
    }

    public static void writeLineArt() throws Exception {
        Bitmap lineArt = Bitmap.createBitmap(WIDTH, WIDTH, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        // A stroke 6 wide centred on radius 90 covers about texels 57 to 63 and 237 to 243 of the
        // middle row.
        new Canvas(lineArt).drawCircle(WIDTH / 2f, WIDTH / 2f, WIDTH * 0.3f, paint);
        try (FileOutputStream out = new FileOutputStream(new File(dir(), FILE))) {
            lineArt.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static ColoringActivity2 open(boolean newColor) {
        Intent intent = ColoringActivity2.newIntent(RuntimeEnvironment.getApplication(), FILE, WIDTH, newColor);
        return Robolectric.buildActivity(ColoringActivity2.class, intent).setup().get();
    }

    /** Taps the picture (unzoomed, filling the surface's width) at texel (x, WIDTH / 2). */
    private static void tapTexel(ColoringActivity2 activity, int x) {
        View view = activity.findViewById(R.id.gl_surface_view);
        // The +0.5 aims at the texel's centre: on a 600-wide surface texel 150 is tapped at 600 *
        // 150.5 / 300 = 301.
        tapView(activity, view.getWidth() * (x + 0.5f) / WIDTH);
    }

    /** Taps the surface at x, halfway down. */
    private static void tapView(ColoringActivity2 activity, float viewX) {
        View view = activity.findViewById(R.id.gl_surface_view);
        float viewY = view.getHeight() / 2f;
        // Down and up at one point 50 ms apart, a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, viewX, viewY, 0));
    }

    private static void click(ColoringActivity2 activity, int id) {
        activity.findViewById(id).performClick();
        // Running the looper lets what the click posted land before the next assertion.
        ColoringActivityTest.idle(0);
    }

    public static Bitmap coloring(ColoringActivity2 activity) throws Exception {
        // The fragment's bitmap, read once; the tests then read later fills through the same
        // reference.
        return (Bitmap) field(activity, "mColoringBitmap");
    }

    private static Object field(ColoringActivity2 activity, String name) throws Exception {
        // Both fields belong to the fragment held in colouring_fragment2, not to the activity.
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.colouring_fragment2);
        Field field = fragment.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment);
    }
}
