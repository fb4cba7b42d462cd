/*
 * Checks the image book feed against the stub server. It covers the rows shown, pull to refresh,
 * following and unfollowing, the links a row opens, and a loading item placed on top. It also
 * covers behaviour on server errors and the promo popup tied to the app list. Each feed test uses
 * its own reader id, and the feed helper sets the promo flag so the popup stays shut except in the
 * test that checks it.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.model.Data;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageBookActivityTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    private static ImageBookActivity feed(String userId) {
        SandboxSPF.getInstance().setUserId(userId);
        // With this flag set, no new promo popup opens, as the last test shows, so no popup covers
        // the feed.
        SandboxSPF.getInstance().setDownloadApp2(true);
        return Robolectric.buildActivity(ImageBookActivity.class).setup().get();
    }

    @Test
    public void theFeedShowsTheUsersPicturesAndPullToRefreshReloadsThem() throws Exception {
        ImageBookActivity book = feed("reader1");
        RecyclerView rvFeed = book.findViewById(R.id.rvFeed);
        // The stub server's six pictures arrive in this order; row 0 is Mia's #flower picture and
        // row 1 is Leo's 30-like one.
        assertEquals(Arrays.asList("Mia", "Leo", "Mia", "Ana", "Sam", "Leo"), Screens.texts(rvFeed, R.id.tvUserName));
        assertEquals("#flower", ((TextView) rvFeed.getChildAt(0).findViewById(R.id.tvTag)).getText().toString());
        assertEquals("30 likes", ((TextView) rvFeed.getChildAt(1).findViewById(R.id.tvLikesCounter)).getText().toString());
        assertEquals(View.GONE, book.findViewById(R.id.txt_notification).getVisibility());
        SwipeRefreshLayout swipe = book.findViewById(R.id.swipeRefreshLayout);
        assertFalse(swipe.isRefreshing());

        // The test keeps the first adapter and waits until refresh replaces it, then checks that
        // all six pictures are back and the spinner has stopped.
        RecyclerView.Adapter<?> first = rvFeed.getAdapter();
        Screens.pullToRefresh(swipe);
        assertTrue(TestApp.until(() -> rvFeed.getAdapter() != first, 10000));
        assertEquals(6, rvFeed.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFeedItemFollowsItsUserAndOpensItsProfileTagCommentsAndMenuLinks() throws Exception {
        ImageBookActivity book = feed("reader2");
        RecyclerView rvFeed = book.findViewById(R.id.rvFeed);
        Screens.texts(rvFeed, R.id.tvUserName);
        View mia = rvFeed.getChildAt(0);

        TextView follow = mia.findViewById(R.id.btnFollow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        // The follow goes to the server, so the test waits for the confirmation text before
        // checking the button.
        assertTrue(TestApp.until(() -> Screens.shows(book.findViewById(R.id.content), "You just follow Mia"), 10000));
        // Rebinding the row after the follow changes its button label to Following.
        Screens.layout(rvFeed);
        assertEquals("Following", ((TextView) rvFeed.getChildAt(0).findViewById(R.id.btnFollow)).getText().toString());
        // Clearing the cached list and fetching it again shows the follow was stored on the
        // server: reader2 now follows u1, the id behind Mia's row.
        AdultColoringBookAplication.listFollow.clear();
        AdultColoringBookAplication.getUserFollow("reader2");
        assertTrue(TestApp.until(() -> AdultColoringBookAplication.listFollow.equals(Arrays.asList("u1")), 10000));

        mia = rvFeed.getChildAt(0);
        mia.findViewById(R.id.tvUserName).performClick();
        Intent profile = shadowOf(book).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The name opens the profile with the user's id and name as extras; the tag opens the tag
        // screen with the tag minus its # sign.
        assertEquals("u1", profile.getStringExtra("userId"));
        assertEquals("Mia", profile.getStringExtra("userName"));
        mia.findViewById(R.id.tvTag).performClick();
        assertEquals("flower", shadowOf(book).getNextStartedActivity().getStringExtra("tag"));
        mia.findViewById(R.id.btnComments).performClick();
        Intent comments = shadowOf(book).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // Comments open with the picture's id, which is 1 for this first row.
        assertEquals(1, comments.getIntExtra("image_id", 0));

        String image = "http://api.coloring.example/laravel-5.2/public/images/image_1.png";
        mia.findViewById(R.id.btnMore).performClick();
        // The more button opens a menu whose share item opens the picture's URL and closes the
        // menu, so the share button is gone afterwards.
        book.findViewById(R.id.btnSharePhoto).performClick();
        assertEquals(image, shadowOf(book).getNextStartedActivity().getDataString());
        assertNull(book.findViewById(R.id.btnSharePhoto));
        mia.findViewById(R.id.btnMore).performClick();
        // Report opens a share link built around the same picture URL.
        book.findViewById(R.id.btnReport).performClick();
        assertEquals("https://www.facebook.com/share.php?u=http://share.coloring.example/getImage?link=" + image,
                shadowOf(book).getNextStartedActivity().getDataString());
        mia.findViewById(R.id.btnMore).performClick();
        // Cancel closes the menu and starts nothing.
        book.findViewById(R.id.btnCancel).performClick();
        assertNull(book.findViewById(R.id.btnCancel));
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void followingAgainUnfollowsAndALoadingItemOnTopKeepsEachMenuOnItsPicture() throws Exception {
        ImageBookActivity book = feed("reader3");
        RecyclerView rvFeed = book.findViewById(R.id.rvFeed);
        Screens.texts(rvFeed, R.id.tvUserName);
        rvFeed.getChildAt(0).findViewById(R.id.btnFollow).performClick();
        assertTrue(TestApp.until(() -> Screens.shows(book.findViewById(R.id.content), "You just follow Mia"), 10000));
        Screens.layout(rvFeed);
        // A second click on a followed user unfollows; fetching into a list seeded with a stale
        // entry shows the server's list is now empty.
        rvFeed.getChildAt(0).findViewById(R.id.btnFollow).performClick();
        assertTrue(TestApp.until(() -> Screens.shows(book.findViewById(R.id.content), "You just unfollow Mia"), 10000));
        AdultColoringBookAplication.listFollow = new ArrayList<>(Arrays.asList("stale"));
        AdultColoringBookAplication.getUserFollow("reader3");
        assertTrue(TestApp.until(() -> AdultColoringBookAplication.listFollow.isEmpty(), 10000));

        // The looper is advanced a second so the loading item gets added, giving 6 + 1 = 7 items,
        // and row 0 has no user name.
        book.onNewIntent(new Intent(ImageBookActivity.ACTION_SHOW_LOADING_ITEM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, rvFeed.getAdapter().getItemCount());
        Screens.layout(rvFeed);
        assertNull(rvFeed.getChildAt(0).findViewById(R.id.tvUserName));
        // Leo's picture moves from row 1 to row 2, yet its share item still opens image_2, so each
        // row's menu acts on its own picture rather than on the shifted position.
        assertEquals("Leo", ((TextView) rvFeed.getChildAt(2).findViewById(R.id.tvUserName)).getText().toString());
        rvFeed.getChildAt(2).findViewById(R.id.btnMore).performClick();
        book.findViewById(R.id.btnSharePhoto).performClick();
        assertEquals("http://api.coloring.example/laravel-5.2/public/images/image_2.png",
                shadowOf(book).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverErrorsAreNotShownAsAFollowOrAnEmptyFeedAndALoadingItemWaitsForTheFeed() throws Exception {
        ImageBookActivity book = feed("reader4");
        RecyclerView rvFeed = book.findViewById(R.id.rvFeed);
        Screens.texts(rvFeed, R.id.tvUserName);
        SERVER.answer("api.coloring.example/laravel-5.2/public/api/v1/follow", 500, "{}");
        SERVER.answer("api.coloring.example/laravel-5.2/public/api/v1/images", 500, "{}");
        // The error answers are cleared in finally, so later tests in the class see the default
        // answers even if an assertion fails.
        try {
            rvFeed.getChildAt(0).findViewById(R.id.btnFollow).performClick();
            // With the follow call failing, no follow confirmation appears within 3 seconds.
            assertFalse(TestApp.until(() -> Screens.shows(book.findViewById(R.id.content), "You just follow Mia"), 3000));

            ImageBookActivity failed = Robolectric.buildActivity(ImageBookActivity.class).setup().get();
            // A feed that fails to load shows the notification, and a loading item sent afterwards
            // sets no adapter, since there is no feed to sit on.
            assertTrue(TestApp.until(() -> failed.findViewById(R.id.txt_notification).getVisibility() == View.VISIBLE, 10000));
            failed.onNewIntent(new Intent(ImageBookActivity.ACTION_SHOW_LOADING_ITEM));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(((RecyclerView) failed.findViewById(R.id.rvFeed)).getAdapter());
        } finally {
            SERVER.clearAnswers();
        }
    }

    @Test
    public void thePromoPopupShowsWhenTheAppListNamesThePromotedAppUntilItsStoreLinkIsOpened() throws Exception {
        assertTrue(TestApp.until(() -> !AdultColoringBookAplication.listApp.isEmpty(), 10000));
        List<Data> apps = AdultColoringBookAplication.listApp;
        // With only the first two apps of the list, no popup shows, so the promoted app has to
        // come later in the list.
        AdultColoringBookAplication.listApp = new ArrayList<>(apps.subList(0, 2));
        loaded(Robolectric.buildActivity(ImageBookActivity.class).setup().get());
        assertNull(latestPopup());

        AdultColoringBookAplication.listApp = apps;
        ImageBookActivity book = loaded(Robolectric.buildActivity(ImageBookActivity.class).setup().get());
        PopupWindow promo = latestPopup();
        assertTrue(promo.isShowing());
        promo.getContentView().findViewById(R.id.id_watch_light_layout).performClick();
        // Opening the store link closes the popup and sets the flag that stops it: the next start
        // creates no new popup.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.mandalanight",
                shadowOf(book).getNextStartedActivity().getDataString());
        assertFalse(promo.isShowing());
        assertTrue(SandboxSPF.getInstance().isDownloadApp2());

        loaded(Robolectric.buildActivity(ImageBookActivity.class).setup().get());
        assertSame(promo, latestPopup());
    }

    private static ImageBookActivity loaded(ImageBookActivity book) throws InterruptedException {
        RecyclerView rvFeed = book.findViewById(R.id.rvFeed);
        // The adapter is set once the feed has loaded, so this waits for it before any popup is
        // checked.
        assertTrue(TestApp.until(() -> rvFeed.getAdapter() != null, 10000));
        return book;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
