/*
 * Starts the image book feed and the popular screen with no server to answer, and checks that each
 * shows the same no-connection notice once its fetch fails, while a pull-to-refresh retry stops
 * its spinner and leaves the notice up.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No stand-in server here: the community's hosts can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class CommunityOfflineTest {

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void withoutTheServerTheFeedAndItsScreensSayThereIsNoConnection() throws Exception {
        ImageBookActivity book = Robolectric.buildActivity(ImageBookActivity.class).setup().get();
        TextView notice = book.findViewById(R.id.txt_notification);
        SwipeRefreshLayout swipe = book.findViewById(R.id.swipeRefreshLayout);
        // The fetch has to fail before the notice appears, so the test waits up to 30 seconds
        // rather than checking at once.
        assertTrue(TestApp.until(() -> notice.getVisibility() == View.VISIBLE, 30000));
        assertEquals("No connection. Pull down to try again.", notice.getText().toString());
        assertFalse(swipe.isRefreshing());

        // The spinner is switched on by hand first, so finding it off afterwards shows that the
        // failed retry itself stopped it.
        swipe.setRefreshing(true);
        Screens.pullToRefresh(swipe);
        assertTrue(TestApp.until(() -> !swipe.isRefreshing(), 30000));
        assertEquals(View.VISIBLE, notice.getVisibility());

        PopularActivity popular = Robolectric.buildActivity(PopularActivity.class).setup().get();
        TextView popularNotice = popular.findViewById(R.id.txt_notification);
        assertTrue(TestApp.until(() -> popularNotice.getVisibility() == View.VISIBLE, 30000));
        assertEquals("No connection. Pull down to try again.", popularNotice.getText().toString());
    }
}
