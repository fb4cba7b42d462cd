/*
 * Tests ShareActivity2 against a class-wide StubServer. Each test writes the line art through
 * ColoringActivity2Test's helpers and opens the screen with an intent that names a file and
 * carries the picture's file URI. It then clicks buttons and reads back the server's recorded
 * posts, the dialogs and the toasts. The daily upload allowance lives in SandboxSPF, which the
 * tests set and read directly, including its stored day in shared preferences. The upload's answer
 * comes back later, so checks on it wait with TestApp.until.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.activity.NewImageActivity;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The online share screen: the picture, its upload within the daily limit, the VIP screen and the feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivity2Test {
    /**
     * One server serves every test in the class, so its post list grows across tests. Checks
     * therefore read the last post or compare with a count taken before acting.
     */
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    private File picture;

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
        ColoringActivity2Test.writeLineArt();
        // picture is the line art just written. Its URI goes into every intent, and its bytes are
        // what the upload must send.
        picture = new File(ColoringActivity2Test.dir(), ColoringActivity2Test.FILE);
    }

    @Test
    public void theUploadGoesToTheServerOnceADayAndTheButtonsOpenTheFeedAndTheVipScreen() throws Exception {
        ShareActivity2 activity = open(ColoringActivity2Test.FILE);
        assertNotNull(((ImageView) activity.findViewById(R.id.image_view)).getDrawable());

        activity.findViewById(R.id.upload).performClick();
        // The progress dialog is replaced once the upload's answer arrives. Waiting for that keeps
        // the post checks from running before the upload is recorded.
        assertTrue(TestApp.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
        StubServer.Post post = SERVER.posts().get(SERVER.posts().size() - 1);
        assertEquals("api.example", post.host);
        assertTrue(post.secure);
        assertEquals("/colorpixel/public/api/v1/upload", post.path);
        assertEquals("pokeColor", post.fields.get("table"));
        assertEquals(SandboxSPF.getInstance().getUserid(), post.fields.get("userid"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), post.files.get("image"));
        // One upload spends the day's single allowance, leaving 0.
        assertEquals(0, SandboxSPF.getInstance().getLimitUpload());

        // Positive on the answer dialog leads to NewImageActivity, the feed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ColoringActivityTest.idle(0);
        assertEquals(NewImageActivity.class.getName(), next(activity).getComponent().getClassName());

        // The same picture again is refused; another one finds today's upload used.
        activity = open(ColoringActivity2Test.FILE);
        // Reopening with the same filename is refused with a toast before anything is posted.
        activity.findViewById(R.id.upload).performClick();
        assertEquals("Please upload another image", ShadowToast.getTextOfLatestToast());
        int posts = SERVER.posts().size();
        // open always passes picture's URI, so "other.png" counts as a different image while it
        // shows the same bytes.
        activity = open("other.png");
        activity.findViewById(R.id.upload).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // With the allowance at 0, a popup appears instead of a post. Its buy button leads to
        // ShopActivity1, and the post count and limit stay unchanged.
        popup.getContentView().findViewById(R.id.location_tip_buy).performClick();
        assertEquals(ShopActivity1.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(posts, SERVER.posts().size());
        assertEquals(0, SandboxSPF.getInstance().getLimitUpload());
    }

    @Test
    public void aNewDayBringsBackOneUploadAndASubscriberUploadsWithoutUsingOne() throws Exception {
        SandboxSPF.getInstance().setLimitupload(0);
        // A stored day in the past makes the next read of the limit restore it to 1, even though
        // it was just set to 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("Sandbox_SPF111", 0).edit()
                .putString("LIMIT_UPLOAD_DAY", "01-01-2000").commit();
        assertEquals(1, SandboxSPF.getInstance().getLimitUpload());

        SandboxSPF.getInstance().setLimitupload(0);
        // The limit is set to 0 again, so only the subscription can let this upload through.
        SandboxSPF.getInstance().setSubOk(true);
        int posts = SERVER.posts().size();
        open(ColoringActivity2Test.FILE).findViewById(R.id.upload).performClick();
        assertTrue(TestApp.until(() -> SERVER.posts().size() > posts, 10000));
        assertTrue(TestApp.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
        // The subscriber's upload reaches the server and leaves the limit at 0, so no allowance
        // was used.
        assertEquals(0, SandboxSPF.getInstance().getLimitUpload());
    }

    @Test
    public void leavingDuringAnUploadDropsItsAnswerAndClosesItsProgress() throws Exception {
        Intent intent = ShareActivity2.newIntent(RuntimeEnvironment.getApplication(), ColoringActivity2Test.FILE, Uri.fromFile(picture).toString());
        // The screen is destroyed once the server holds the post. The latest dialog, the upload's
        // progress, must then be closed and stay so when the answer comes.
        Screens.leaveWhileUploading(Robolectric.buildActivity(ShareActivity2.class, intent).setup(), R.id.upload, SERVER);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private ShareActivity2 open(String filename) {
        Intent intent = ShareActivity2.newIntent(RuntimeEnvironment.getApplication(), filename, Uri.fromFile(picture).toString());
        // Builds the screen fully set up, so its image and buttons can be used at once.
        return Robolectric.buildActivity(ShareActivity2.class, intent).setup().get();
    }

    private static Intent next(ShareActivity2 activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
