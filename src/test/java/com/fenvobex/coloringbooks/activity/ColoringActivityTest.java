/*
 * Drives the coloring screen on picture 0 of ANIMALS, a line art 1024 texels wide, through fills,
 * undo and redo, the palette and its colour slots, the hand swap, quitting with and without
 * storage permission, and keeping a zoomed pan across a screen turn. Each test resets the app,
 * opens the screen and taps texels of the middle row turned into surface coordinates, then reads
 * the fragment's coloring bitmap by reflection. The package-visible helpers answer, idle,
 * zoomAndPan and renderer serve the online screen's tests too, which pass their own fragment id.
 * Dialogs are answered by pressing a button of the shown dialog fragment, with the main looper run
 * around each click.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.colors.ColorBasic;
import com.fenvobex.coloringbooks.data.CollectionCategory;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;
import com.fenvobex.coloringbooks.data.ImageHandlerGallery;
import com.fenvobex.coloringbooks.fragment.ShareFragment;
import com.fenvobex.coloringbooks.opengl.ColoringGLRenderer;
import com.fenvobex.coloringbooks.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScaleGestureDetector;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** The coloring screen: fills, history, palette, hands and quitting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringActivityTest {
    /** Texels of the ANIMALS 0 line art: inside its circle, outside it, on its line. */
    private static final int INSIDE = 512;
    /**
     * Row 512 is the middle row; the fills below show which region each of these texels falls in.
     */
    private static final int OUTSIDE = 51;
    private static final int LINE = 887;

    /**
     * The picture whose saved state and export file animal_0.png are checked after quitting.
     */
    private final CollectionObject picture = new CollectionObject(0, CollectionCategory.ANIMALS);

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void aTapFillsOnlyTheTappedRegionAndUndoAndRedoStepThroughTheFills() throws Exception {
        ColoringActivity activity = open();
        Bitmap coloring = coloring(activity);
        int color = Color.parseColor(ColorBasic.ColorList1.get(13));

        tapTexel(activity, INSIDE);
        assertEquals(color, coloring.getPixel(INSIDE, 512));
        assertEquals(0, coloring.getPixel(OUTSIDE, 512));

        tapTexel(activity, OUTSIDE);
        tapTexel(activity, LINE);
        tapTexel(activity, INSIDE);
        assertEquals(color, coloring.getPixel(OUTSIDE, 512));
        assertEquals(0, coloring.getPixel(LINE, 512));

        // Two fills were made: the tap on the line and the second tap inside recorded nothing.
        click(activity, R.id.top_layout_undo);
        assertEquals(0, coloring.getPixel(OUTSIDE, 512));
        assertEquals(color, coloring.getPixel(INSIDE, 512));
        click(activity, R.id.top_layout_undo);
        assertEquals(0, coloring.getPixel(INSIDE, 512));
        // A third undo has nothing left to undo; the redo after it brings back the first fill
        // only, and a second redo the outside one.
        click(activity, R.id.top_layout_undo);
        click(activity, R.id.top_layout_redo);
        assertEquals(color, coloring.getPixel(INSIDE, 512));
        assertEquals(0, coloring.getPixel(OUTSIDE, 512));
        click(activity, R.id.top_layout_redo);
        assertEquals(color, coloring.getPixel(OUTSIDE, 512));
    }

    @Test
    public void aPaletteColorGoesToTheFirstSlotAndTheOthersShift() throws Exception {
        ColoringActivity activity = open();
        Bitmap coloring = coloring(activity);
        View picker = activity.findViewById(R.id.view_pager_root);

        // The picker opens with a reveal, so 500 ms of clock run before its visibility is checked.
        click(activity, R.id.color_picker);
        idle(500);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The right arrow moves to the Flat colors page, page 1 of the pager; its child 2 gives
        // ColorList2 entry 2, as the fill below shows.
        click(activity, R.id.right_arrow);
        assertEquals("Flat colors", ((TextView) activity.findViewById(R.id.pallete_title)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The page's fragment is fetched through the adapter to reach its swatch views.
        Object page = pager.getAdapter().instantiateItem(pager, 1);
        ((ViewGroup) ((android.support.v4.app.Fragment) page).getView()).getChildAt(2).performClick();
        idle(500);
        // Choosing a colour closes the picker.
        assertEquals(View.GONE, picker.getVisibility());

        tapTexel(activity, INSIDE);
        assertEquals(Color.parseColor(ColorBasic.ColorList2.get(2)), coloring.getPixel(INSIDE, 512));
        // The slots are now (picked, first default, second default).
        click(activity, R.id.color_polygon3);
        // color_polygon3 holds the second default, ColorList1 entry 3, and color_polygon2 the
        // first, entry 13, the colour used before any choice.
        tapTexel(activity, INSIDE);
        assertEquals(Color.parseColor(ColorBasic.ColorList1.get(3)), coloring.getPixel(INSIDE, 512));
        click(activity, R.id.color_polygon2);
        tapTexel(activity, INSIDE);
        assertEquals(Color.parseColor(ColorBasic.ColorList1.get(13)), coloring.getPixel(INSIDE, 512));
    }

    @Test
    public void theSwapButtonMovesTheColorBarToTheOtherHandAndItIsRemembered() {
        ColoringActivity activity = open();
        ViewGroup container = activity.findViewById(R.id.bottom_layout_container);
        // The bar starts in the left-hand layout; after a swap it is the right-hand one with the
        // preference false, and a screen opened afterwards starts from that kept choice.
        assertEquals(Integer.valueOf(R.layout.layout_bottom_left_hand), layoutOf(container));

        container.findViewById(R.id.swap_button).performClick();
        assertEquals(Integer.valueOf(R.layout.layout_bottom_right_hand), layoutOf(container));
        assertFalse(new Preferences(activity).getRightHanded());

        ViewGroup next = open().findViewById(R.id.bottom_layout_container);
        assertEquals(Integer.valueOf(R.layout.layout_bottom_right_hand), layoutOf(next));
    }

    @Test
    public void quitAsksThenSavesExportsAndOpensTheShareScreen() throws Exception {
        // Storage is granted and mounted up front, so quitting exports without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ColoringActivity activity = open();
        tapTexel(activity, INSIDE);

        click(activity, R.id.top_layout_home);
        // Cancelling keeps the screen open and saves nothing for the picture.
        answer(activity, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNull(ImageHandler.getFileSavedObject(activity, picture));

        activity.onBackPressed();
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        // Saving and exporting do not finish at once; the main looper is run until the activity
        // finishes, for at most ten seconds.
        assertTrue(TestApp.until(activity::isFinishing, 10000));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Both reads default to true, so false proves the screen put each flag as false.
        assertFalse(share.getBooleanExtra(ShareActivity.EXTRA_IS_EMPTY, true));
        assertFalse(share.getBooleanExtra(ShareActivity.EXTRA_STARTED_ONLY_SHARE, true));
        assertNotNull(ImageHandler.getFileSavedObject(activity, picture));
        // One gallery entry for the one picture saved.
        assertEquals(1, ImageHandlerGallery.getGalleryMap(activity).size());
        Bitmap exported = BitmapFactory.decodeFile(new File(ShareFragment.getAlbumDirectory(), "animal_0.png").getPath());
        assertEquals(Color.parseColor(ColorBasic.ColorList1.get(13)), exported.getPixel(INSIDE, 512));
        // In the exported file unfilled texels are white and the line black.
        assertEquals(Color.WHITE, exported.getPixel(OUTSIDE, 512));
        assertEquals(Color.BLACK, exported.getPixel(LINE, 512));
    }

    @Test
    public void quitWithoutStorageAsksForItAndOnlyAGrantExportsAndOpensTheShareScreen() throws Exception {
        // No permissions are granted here, so the export must wait on a request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ColoringActivity activity = open();
        tapTexel(activity, INSIDE);
        activity.onBackPressed();
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        // The picture is saved before the permission is asked; only the export waits on it.
        assertNotNull(ImageHandler.getFileSavedObject(activity, picture));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(73, request.requestCode);
        // The result is replayed with the same request code and permission list the screen asked
        // with.
        String[] storage = request.requestedPermissions;

        // A denial, with a second of clock run after it, leaves the screen open.
        activity.onRequestPermissionsResult(73, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(1000);
        assertFalse(activity.isFinishing());

        // The grant is put into the app's permissions as well as into the result, for any check
        // the screen makes after.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(73, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(TestApp.until(activity::isFinishing, 10000));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(ShareFragment.getAlbumDirectory(), "animal_0.png").exists());
    }

    @Test
    public void quittingAnUncoloredPictureSavesNothingAndSharesItAsEmpty() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ColoringActivity activity = open();
        tapTexel(activity, INSIDE);
        // Undoing the only fill leaves nothing colored, so quitting treats the picture as empty.
        click(activity, R.id.top_layout_undo);

        click(activity, R.id.top_layout_home);
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(TestApp.until(activity::isFinishing, 10000));
        // The read defaults to false, so true proves the screen marked it empty.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(ShareActivity.EXTRA_IS_EMPTY, false));
        assertNull(ImageHandler.getFileSavedObject(activity, picture));
        assertTrue(ImageHandlerGallery.getGalleryMap(activity).isEmpty());
    }

    @Test
    public void aZoomedPictureKeepsItsPanWhenTheScreenTurns() throws Exception {
        Intent intent = ColoringActivity.newIntent(RuntimeEnvironment.getApplication(), picture, false);
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class, intent).setup();
        // The pan is taken from the renderer of colouring_fragment and must survive recreate to
        // within 1e-6.
        float pan = zoomAndPan(controller.get(), R.id.colouring_fragment);
        controller.recreate();
        assertEquals(pan, renderer(controller.get(), R.id.colouring_fragment).getTotalDistanceX(), 1e-6f);
    }

    private ColoringActivity open() {
        Intent intent = ColoringActivity.newIntent(RuntimeEnvironment.getApplication(), picture, false);
        return Robolectric.buildActivity(ColoringActivity.class, intent).setup().get();
    }

    /** Taps the picture (unzoomed, filling the surface's width) at texel (x, 512). */
    private static void tapTexel(ColoringActivity activity, int x) {
        View view = activity.findViewById(R.id.gl_surface_view);
        // Worked: on a 1080-wide surface texel 512 is tapped at 1080 * 512.5 / 1024, about 540.5,
        // the centre of that texel.
        float viewX = view.getWidth() * (x + 0.5f) / 1024f;
        float viewY = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down then up at one point 50 ms later, a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, viewX, viewY, 0));
    }

    private static void click(ColoringActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs each task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses a button of the dialog the screen shows. */
    static void answer(FragmentActivity activity, int button) {
        // Run the looper first so a dialog shown by a pending commit is in the fragment manager.
        idle(0);
        DialogFragment dialog = null;
        // The last dialog fragment listed is taken; a dialog must be showing, or dialog stays
        // null.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Run again so work the button posted runs before the caller checks it.
        idle(0);
    }

    /**
     * Pinches the picture to twice its size about the surface's centre, then drags it left by a
     * tenth of the surface's width; returns the pan the renderer took.
     */
    static float zoomAndPan(FragmentActivity activity, int fragmentId) throws Exception {
        View view = activity.findViewById(R.id.gl_surface_view);
        Object fragment = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        // The detector is read from the fragment so its shadow can drive the listener directly:
        // Robolectric's detector works out no pinch from touches.
        Field field = fragment.getClass().getDeclaredField("mScaleDetector");
        field.setAccessible(true);
        ScaleGestureDetector detector = (ScaleGestureDetector) field.get(fragment);
        ShadowScaleGestureDetector pinch = shadowOf(detector);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        pinch.setFocusXY(x, y);
        pinch.getListener().onScaleBegin(detector);
        // Begin, one scale step of factor 2 and end make a single pinch to twice the size about
        // (x, y).
        pinch.setScaleFactor(2f);
        pinch.getListener().onScale(detector);
        pinch.getListener().onScaleEnd(detector);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drag from the centre left by a tenth of the width, 108 pixels on a 1080-wide surface;
        // the pan the renderer takes is negative.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - view.getWidth() / 10f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - view.getWidth() / 10f, y, 0));
        ColoringGLRenderer renderer = renderer(activity, fragmentId);
        // The renderer takes the moves on its GL thread.
        assertTrue(TestApp.until(() -> renderer.getTotalDistanceX() < 0, 5000));
        // Returned once negative, for the caller to compare after a screen turn.
        return renderer.getTotalDistanceX();
    }

    static ColoringGLRenderer renderer(FragmentActivity activity, int fragmentId) throws Exception {
        Object fragment = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        Field field = fragment.getClass().getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (ColoringGLRenderer) field.get(fragment);
    }

    private static Integer layoutOf(ViewGroup container) {
        // Only one bar may be inflated in the container at a time.
        assertEquals(1, container.getChildCount());
        // Data binding tags a layout's root as layout/ plus its name plus _0; stripping both ends
        // turns layout/layout_bottom_left_hand_0 into layout_bottom_left_hand, looked up here as a
        // layout id.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(
                String.valueOf(container.getChildAt(0).getTag()).replaceAll("layout/|_0$", ""), "layout",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    static Bitmap coloring(ColoringActivity activity) throws Exception {
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.colouring_fragment);
        // The fragment's bitmap, read by reference so later fills show in it.
        Field field = fragment.getClass().getDeclaredField("mColoringBitmap");
        field.setAccessible(true);
        return (Bitmap) field.get(fragment);
    }
}
