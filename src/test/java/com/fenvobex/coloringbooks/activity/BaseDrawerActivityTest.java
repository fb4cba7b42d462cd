/*
 * Checks the book screen's navigation drawer: its header shows the stored user and opens their
 * profile, and each menu item starts its screen, opens a store or share intent, or finishes the
 * book. Each test starts from a reset app with a user id and name stored, then opens the drawer
 * without animation, acts on it and runs the slide shut with settle before reading the next
 * started intent. Started intents are taken from the activity's queue one at a time, so each
 * select sees only the intent its own item started.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.activity.NewImageActivity;
import com.fenvobex.lormetor.tools.SandboxSPF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest {
    private ImageBookActivity book;
    private DrawerLayout drawer;

    @Before
    public void openTheBook() throws Exception {
        // Reset comes first so the user id and name land in a fresh settings instance rather than
        // one left by an earlier test.
        TestApp.reset();
        SandboxSPF.getInstance().setUserId("ada1");
        SandboxSPF.getInstance().setUserName("Ada");
        book = Robolectric.buildActivity(ImageBookActivity.class).setup().get();
        drawer = book.findViewById(R.id.drawerLayout);
    }

    @Test
    public void theHeaderShowsTheUserAndOpensTheirProfileAfterClosingTheDrawer() {
        // Opened without animation, so the drawer counts as open at once; only the closing needs
        // settle.
        drawer.openDrawer(Gravity.LEFT, false);
        NavigationView navigation = book.findViewById(R.id.vNavigation);
        assertEquals("Ada", ((TextView) navigation.getHeaderView(0).findViewById(R.id.name)).getText().toString());

        navigation.getHeaderView(0).findViewById(R.id.vGlobalMenuHeader).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        Intent profile = shadowOf(book).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ada1", profile.getStringExtra("userId"));
        assertEquals("Ada", profile.getStringExtra("userName"));
    }

    @Test
    public void eachMenuItemOpensItsScreenAndClosesTheDrawer() {
        // Pairs of menu item id and the activity class it must start; the settings, share and
        // about items are checked after, as they start none of these screens.
        Object[][] items = {
                {R.id.menu_news, NewImageActivity.class},
                {R.id.menu_category, CategoryActivity.class},
                {R.id.menu_follow, ImageBookActivity2.class},
                {R.id.menu_friend, FriendFacebookActivity.class},
                {R.id.menu_popular, PopularActivity.class},
                {R.id.feature_art, FeatureArtActivity.class},
                {R.id.menu_top_user, TopUserActivity.class},
                {R.id.menu_search, SearchActivity.class},
                {R.id.coloring_games, AboutActivity.class},
        };
        for (Object[] item : items) {
            Intent opened = select((Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
        }

        assertEquals("https://play.google.com/store/apps/details?id=com.fenvobex.coloringbooks", select(R.id.menu_settings).getDataString());
        // The share item starts a chooser, so the send intent is read from the chooser's wrapped
        // intent extra.
        Intent share = select(R.id.share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("This app is great https://play.google.com/store/apps/details?id=com.fenvobex.coloringbooks",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // About starts no screen and is not settled: the book itself must be finishing right after
        // the action.
        assertFalse(book.isFinishing());
        drawer.openDrawer(Gravity.LEFT, false);
        ((NavigationView) book.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(R.id.menu_about, 0);
        assertTrue(book.isFinishing());
    }

    private Intent select(int id) {
        drawer.openDrawer(Gravity.LEFT, false);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        ((NavigationView) book.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(id, 0);
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        return shadowOf(book).getNextStartedActivity();
    }

    /** Runs the drawer's slide to its end: on a device each frame's draw moves it (computeScroll). */
    private void settle() {
        // Each step advances the clock 300 ms and then lets the drawer take a frame; three steps
        // carry the close to its end, and the final idle runs any work still queued so the started
        // intent is in place when it is read.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
