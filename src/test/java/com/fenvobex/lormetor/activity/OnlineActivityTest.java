/*
 * Robolectric tests of OnlineActivity's picture grid for the "pony" category against a StubServer.
 * openPony waits for the app list, drops this app from it, starts the activity with position 1 and
 * tag "pony", and waits until the grid has four cells, with a promo for another app at position 2.
 * A locked picture shows a VIP badge and either spends a stored unlock or opens ShopActivity1; an
 * unlocked one is downloaded to the files dir and opens in EditActivity, and once on the device it
 * opens without a new download. Other tests cover pull-to-refresh driven through drawn frames, the
 * two Glide grid transforms keeping a picture's aspect ratio, and a picture already in the files
 * dir counting as unlocked.
 */
package com.fenvobex.lormetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.activity.ShopActivity1;
import com.fenvobex.coloringbooks.util.Preferences;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.lormetor.tools.Utils;
import com.fenvobex.stubserver.StubServer;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.glideConfig.GlideBlackTransform;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.glideConfig.GlideGrayTransform;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {
    /**
     * Relative path of the server's pony picture files, read directly when one is copied onto the
     * device beforehand.
     */
    private static final String PICTURES = "stubs/server/data/colorbook.example/colorpixel/public/pixel/pony/";
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    private ActivityController<OnlineActivity> openPony() throws Exception {
        // listApp fills asynchronously, so it is polled for up to 10 s before it is changed.
        assertTrue(TestApp.until(() -> !AdultColoringBookAplication.listApp.isEmpty(), 10000));
        // With this app left out, the promo names another app and shows its picture, never the fallback.
        String self = org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
        AdultColoringBookAplication.listApp.removeIf(app -> app.getPackage1().equals(self));
        // Extras naming the category; the tag also comes back to the editor intent as TAG.
        Intent intent = new Intent().putExtra("position", 1).putExtra("tag", "pony");
        ActivityController<OnlineActivity> controller = Robolectric.buildActivity(OnlineActivity.class, intent).setup();
        OnlineActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits for the adapter loaded from the network and four laid-out cells, the promo among
        // them at position 2.
        assertTrue(TestApp.until(() -> list.getAdapter() != null && list.getChildCount() == 4, 10000));
        return controller;
    }

    private static View cell(OnlineActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null when that position has no bound holder,
        // and reading itemView would then throw NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent nextStarted(OnlineActivity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The start may only come after a download, so this polls for up to 10 s; a timeout isn't
        // checked here, and the null returned then makes the caller fail.
        TestApp.until(() -> shadow.peekNextStartedActivity() != null, 10000);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void listsTheCategoryWithThePromoAtPlaceTwoAndAnUnlockedPictureDownloadsOnceThenOpensInTheEditor() throws Exception {
        ActivityController<OnlineActivity> controller = openPony();
        OnlineActivity activity = controller.get();
        // Cell 0 (pony_1.png) carries the VIP badge and cell 1 (pony_2.png) does not.
        assertEquals(View.VISIBLE, cell(activity, 0).findViewById(R.id.image_vip).getVisibility());
        assertEquals(View.GONE, cell(activity, 1).findViewById(R.id.image_vip).getVisibility());

        ImageView promoImage = cell(activity, 2).findViewById(R.id.image_view_bitmap);
        // The promo image loads asynchronously, so it is clicked only once it has a drawable.
        assertTrue(TestApp.until(() -> promoImage.getDrawable() != null, 10000));
        promoImage.performClick();
        Intent promo = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, promo.getAction());
        assertTrue(promo.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        // Tapping the unlocked picture downloads pony_2.png into the files dir, then starts the
        // editor with file_name and TAG extras.
        cell(activity, 1).findViewById(R.id.image_view_bitmap).performClick();
        Intent editor = nextStarted(activity);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("pony_2.png", editor.getStringExtra("file_name"));
        assertEquals("pony", editor.getStringExtra("TAG"));
        File downloaded = new File(activity.getFilesDir(), "pony_2.png");
        // The downloaded file must hold bytes, not merely exist.
        assertTrue(Files.readAllBytes(downloaded.toPath()).length > 0);

        // Back on the list, the picture is on the device: a tap opens it at once, with no download.
        controller.pause().resume();
        // until with a condition that never holds simply waits about 300 ms before the second tap.
        TestApp.until(() -> false, 300);
        cell(activity, 1).findViewById(R.id.image_view_bitmap).performClick();
        // Read without polling; the local file is passed under the FILE extra rather than
        // file_name.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertNotNull(again);
        assertEquals("pony_2.png", again.getStringExtra("FILE"));
    }

    @Test
    public void aLockedPictureSpendsAnUnlockWhenThereIsOneElseOpensTheVipScreen() throws Exception {
        OnlineActivity activity = openPony().get();
        // With no unlocks after reset, the locked pony_1.png opens ShopActivity1 and is not
        // downloaded.
        cell(activity, 0).findViewById(R.id.image_view_bitmap).performClick();
        assertEquals(ShopActivity1.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(!new File(activity.getFilesDir(), "pony_1.png").exists());

        Preferences preferences = new Preferences(activity);
        // With one unlock stored, the same tap downloads the picture and spends the unlock:
        // Preferences goes from 1 to 0, and SandboxSPF's unlock count also reads 0.
        preferences.setUnlockavaible(1);
        cell(activity, 0).findViewById(R.id.image_view_bitmap).performClick();
        Intent editor = nextStarted(activity);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("pony_1.png", editor.getStringExtra("file_name"));
        assertTrue(new File(activity.getFilesDir(), "pony_1.png").exists());
        assertEquals(0, preferences.getUnlockAvailable());
        assertEquals(0, SandboxSPF.getInstance().getNumUnlock());
    }

    @Test
    public void pullingTheGridDownReloadsItAndStopsTheSpinner() throws Exception {
        OnlineActivity activity = openPony().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        RecyclerView.Adapter<?> first = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        long t = SystemClock.uptimeMillis();
        // A downward drag from y=10 to y=650 in 50 px steps, with each event's time equal to y in
        // ms, released at 700 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 650; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner settles in an animation that drawn frames advance; the frames drawn once it
        // is over end it, and its end starts the refresh.
        Canvas frame = new Canvas(Bitmap.createBitmap(swipe.getWidth(), swipe.getHeight(), Bitmap.Config.ARGB_8888));
        swipe.draw(frame);
        // Each running child animation's start is moved back 1000 ms, so the draws that follow
        // find it over.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                swipe.getChildAt(i).getAnimation().setStartTime(swipe.getDrawingTime() - 1000);
            }
        }
        swipe.draw(frame);
        swipe.draw(frame);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Done once the spinner has stopped and a new adapter has replaced the first one.
        assertTrue(TestApp.until(() -> !swipe.isRefreshing() && list.getAdapter() != first, 10000));
    }

    @Test
    public void theGridTransformsDrawEveryCellOfAWideOrTallPicture() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Using the device width as one side gives a very wide source of width×1.
        int wide = Utils.getDeviceWidth();
        int[][] sizes = {{wide, 1}, {4, 2}, {2, 4}};
        // Each of the two transforms is applied to a very wide, a 2:1 and a 1:2 source, with a
        // 100×100 target.
        for (BitmapTransformation transform : new BitmapTransformation[]{new GlideGrayTransform(context, ""), new GlideBlackTransform(context, "")}) {
            for (int[] size : sizes) {
                Bitmap source = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
                Bitmap out = transform.transform(BitmapResource.obtain(source, Glide.get(context).getBitmapPool()), 100, 100).get();
                // Cross-multiplying checks the ratio without rounding: for a 4×2 source a 100×50
                // output passes, since 4·50 = 2·100.
                assertEquals(size[0] * out.getHeight(), size[1] * out.getWidth());
            }
        }
    }

    @Test
    public void aPictureAlreadyOnTheDeviceIsNotLocked() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Copied into the files dir before openPony, so the grid is built with the picture already
        // present.
        Files.copy(new File(PICTURES + "pony_1.png").toPath(), new File(context.getFilesDir(), "pony_1.png").toPath());
        OnlineActivity activity = openPony().get();
        // pony_1.png, locked in the other tests, shows no badge here.
        assertEquals(View.GONE, cell(activity, 0).findViewById(R.id.image_vip).getVisibility());
        cell(activity, 0).findViewById(R.id.image_view_bitmap).performClick();
        // Read without polling: with the file already on the device, the editor is started
        // directly.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("pony_1.png", editor.getStringExtra("file_name"));
    }
}
