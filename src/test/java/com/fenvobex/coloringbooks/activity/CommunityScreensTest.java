/*
 * Drives the screens reached from the image book's navigation drawer and from a feed row against
 * the stub server's fixed set of pictures, and checks what each screen lists. The book helper sets
 * the user id before the feed starts and waits for its rows. The menu helper fires a drawer item
 * and returns the screen it opened. Captions and row user names are read through Screens. Later
 * steps depend on earlier ones; for example, a follow has to land before the followed feed is
 * reopened.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
        // Setting this flag before each start keeps the promo popup from opening over the screens;
        // ImageBookActivityTest shows that no new popup appears once this flag is set.
        SandboxSPF.getInstance().setDownloadApp2(true);
    }

    private static ImageBookActivity book(String userId) throws InterruptedException {
        SandboxSPF.getInstance().setUserId(userId);
        ImageBookActivity book = Robolectric.buildActivity(ImageBookActivity.class).setup().get();
        // The row names are read only so that the helper waits until the feed has arrived; callers
        // then use its rows.
        Screens.texts((RecyclerView) book.findViewById(R.id.rvFeed), R.id.tvUserName);
        return book;
    }

    private static <T extends Activity> T menu(ImageBookActivity book, int item, Class<T> screen) {
        ((NavigationView) book.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(item, 0);
        return Screens.opened(book, screen);
    }

    private static List<String> feed(Activity screen) throws InterruptedException {
        return Screens.texts((RecyclerView) screen.findViewById(R.id.rvFeed), R.id.tvUserName);
    }

    @Test
    public void theDrawersScreensShowWhatTheirNamesSayFromTheServersPictures() throws Exception {
        ImageBookActivity book = book("u1");
        // Popular lists every picture by likes, highest first.
        assertEquals(Arrays.asList("Leo \u2665 30", "Ana \u2665 18", "Mia \u2665 12", "Leo \u2665 9", "Mia \u2665 5", "Sam \u2665 2"),
                Screens.captions(menu(book, R.id.menu_popular, PopularActivity.class)));
        // Top users add up each user's likes: Leo has 30 + 9 = 39 and Mia has 12 + 5 = 17, while
        // Ana (18) and Sam (2) have one picture each.
        assertEquals(Arrays.asList("Leo \u2665 39", "Ana \u2665 18", "Mia \u2665 17", "Sam \u2665 2"),
                Screens.captions(menu(book, R.id.menu_top_user, TopUserActivity.class)));
        assertEquals(Arrays.asList("Mia \u2665 12", "Ana \u2665 18"),
                Screens.captions(menu(book, R.id.feature_art, FeatureArtActivity.class)));

        SearchActivity search = menu(book, R.id.menu_search, SearchActivity.class);
        assertEquals(6, Screens.captions(search).size());
        ((EditText) search.findViewById(R.id.etSearch)).setText("MAN");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(Arrays.asList("Leo \u2665 30", "Mia \u2665 5"), Screens.captions(search));
        ((EditText) search.findViewById(R.id.etSearch)).setText("sam");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(Arrays.asList("Sam \u2665 2"), Screens.captions(search));

        AboutActivity about = menu(book, R.id.coloring_games, AboutActivity.class);
        // The totals arrive after the screen opens, so the test waits until the like total has
        // text: 6 pictures, 4 distinct users, and 30 + 18 + 12 + 9 + 5 + 2 = 76 likes.
        assertTrue(TestApp.until(() -> about.totalLike.getText().length() > 0, 10000));
        assertEquals(Arrays.asList("6", "4", "76"), Arrays.asList(about.totalImage.getText().toString(),
                about.totalUser.getText().toString(), about.totalLike.getText().toString()));

        FriendFacebookActivity friends = menu(book, R.id.menu_friend, FriendFacebookActivity.class);
        assertEquals(Arrays.asList("Leo", "Ana", "Leo"), feed(friends));
        assertEquals(View.GONE, friends.findViewById(R.id.txt_nofriends).getVisibility());
        // Switching to a user id that has no friends on the server and then reopening the screen
        // checks the empty case: the notice shows and the list has no rows.
        SandboxSPF.getInstance().setUserId("lonely");
        FriendFacebookActivity none = menu(book, R.id.menu_friend, FriendFacebookActivity.class);
        assertTrue(TestApp.until(() -> none.findViewById(R.id.txt_nofriends).getVisibility() == View.VISIBLE, 10000));
        assertEquals("No friends here yet.", ((TextView) none.findViewById(R.id.txt_nofriends)).getText().toString());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rvFeed)).getAdapter().getItemCount());
    }

    @Test
    public void theFeedsScreensShowTheFollowedUsersAUsersATagsAndAPicturesComments() throws Exception {
        ImageBookActivity book = book("fan1");
        // The user fan1 starts out following no one, so the followed feed shows its notice instead
        // of rows.
        ImageBookActivity2 followed = menu(book, R.id.menu_follow, ImageBookActivity2.class);
        assertTrue(TestApp.until(() -> followed.txt_nofollow.getVisibility() == View.VISIBLE, 10000));
        assertEquals("You follow no one yet. Follow artists from the image book.", followed.txt_nofollow.getText().toString());

        RecyclerView rvFeed = book.findViewById(R.id.rvFeed);
        // Row 1 of the feed is Leo's 30-like picture, the one that carries the #mandala tag.
        View leo = rvFeed.getChildAt(1);
        leo.findViewById(R.id.btnFollow).performClick();
        assertTrue(TestApp.until(() -> Screens.shows(book.findViewById(R.id.content), "You just follow Leo"), 10000));
        // Leo has two pictures, so following him fills the followed feed with two rows.
        assertEquals(Arrays.asList("Leo", "Leo"), feed(menu(book, R.id.menu_follow, ImageBookActivity2.class)));

        // The follow changes this row, so the layout is redone and the row view fetched again
        // before its parts are clicked.
        Screens.layout(rvFeed);
        leo = rvFeed.getChildAt(1);

        leo.findViewById(R.id.tvUserName).performClick();
        UserProfileActivity profile = Screens.opened(book, UserProfileActivity.class);
        assertEquals("Leo", profile.tvTitle.getText().toString());
        assertEquals(Arrays.asList("Leo \u2665 30", "Leo \u2665 9"), Screens.captions(profile));

        leo.findViewById(R.id.tvTag).performClick();
        ImageByTagActivity tag = Screens.opened(book, ImageByTagActivity.class);
        assertEquals("#mandala", tag.tvTitle.getText().toString());
        assertEquals(Arrays.asList("Leo \u2665 30", "Mia \u2665 5"), Screens.captions(tag));

        leo.findViewById(R.id.btnComments).performClick();
        CommentsActivity comments = Screens.opened(book, CommentsActivity.class);
        ListView list = comments.findViewById(R.id.lvComments);
        // Comments load after the screen opens, so the test waits for the adapter before reading
        // its items, each a "name: text" line.
        assertTrue(TestApp.until(() -> list.getAdapter() != null, 10000));
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(list.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Mia: Lovely colors!", "Ana: So calm."), lines);
        assertEquals(View.GONE, comments.findViewById(R.id.txt_nocomment).getVisibility());
    }
}
