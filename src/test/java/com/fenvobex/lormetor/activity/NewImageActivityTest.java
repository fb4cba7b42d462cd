/*
 * A Robolectric test of NewImageActivity against a StubServer shared by the whole class. The grid
 * stays invisible until the activity becomes visible and one second of looper time has passed. It
 * then fills with six pictures, the first named "Mia", and a pull-to-refresh replaces the adapter
 * with a new one, also of six. pullDown sends the drag as touch events and then calls the layout's
 * refresh listener through reflection.
 */
package com.fenvobex.lormetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewImageActivityTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void showsTheCommunityPicturesAfterTheRevealAndPullToRefreshReloadsThem() throws Exception {
        // Built without visible(), so the grid's hidden start state can be checked first.
        ActivityController<NewImageActivity> controller = Robolectric.buildActivity(NewImageActivity.class).create().start().resume();
        RecyclerView grid = controller.get().findViewById(R.id.rvUserProfile);
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipeRefreshLayout);
        assertEquals(View.INVISIBLE, grid.getVisibility());

        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The adapter is set only after the server replies, so the test polls for up to 10 s
        // rather than idling the looper once.
        assertTrue(TestApp.until(() -> grid.getAdapter() != null, 10000));
        assertEquals(6, grid.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
        // An exact 1080×1920 measure and layout creates child views, so the first item's name can
        // be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Mia", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Kept so the refresh can be recognised by a new adapter instance; the count alone would
        // not show it, since it stays at 6.
        RecyclerView.Adapter<?> first = grid.getAdapter();
        pullDown(swipe);
        assertTrue(TestApp.until(() -> grid.getAdapter() != first, 10000));
        assertEquals(6, grid.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Touch down at y=100, then moves every 60 px from 120 to 1200, then up at 1200: a drag of
        // 1100 px, which the isRefreshing check shows is enough to start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 120; y <= 1200; y += 60) {
            // The event time grows with y (y/10 ms), keeping the moves in time order.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 1200, 0));
        assertTrue(swipe.isRefreshing());
        // On a device the spinner's animation ends in a draw and calls the refresh listener;
        // Robolectric doesn't end a view's own animation, so the test calls it as the end would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
