/*
 * Tests ShareActivity with a StubServer started once for the class from stored stub data. Before
 * each test, a 1024x1024 coloring with one red pixel is saved for ANIMALS 0 and also written as
 * animal_0.png in the album directory. open builds the screen for that picture with a chosen
 * only-share flag and idles. Sharing is checked through the intents read from the activity's
 * shadow. Uploads are checked through the server's recorded posts, its scripted answers, and the
 * toasts and dialogs the screen shows, waiting with TestApp.until where the result arrives later.
 */
package com.fenvobex.coloringbooks.activity;

import static com.fenvobex.coloringbooks.activity.ColoringActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.data.CollectionCategory;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;
import com.fenvobex.coloringbooks.fragment.ShareFragment;
import com.fenvobex.coloringbooks.util.Preferences;
import com.fenvobex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The share screen of a colored picture: show, more, Instagram, upload, rate prompt, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * Static, because it is started in startServer and shut down in stopServer once for all tests.
     */
    private static StubServer server;
    /**
     * ANIMALS 0, the picture every intent in these tests names.
     */
    private final CollectionObject picture = new CollectionObject(0, CollectionCategory.ANIMALS);
    /**
     * The exported copy whose name and bytes the upload must send.
     */
    private File exported;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /** A picture colored red inside its circle, saved and exported as the coloring screen does. */
    @Before
    public void coloredPicture() throws Exception {
        TestApp.reset();
        // External storage is marked mounted before the album directory is used for the export
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap coloring = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        // A single red pixel at the center (512, 512), checked again in the composed share image.
        coloring.setPixel(512, 512, Color.RED);
        ImageHandler.saveImageCollection(coloring, RuntimeEnvironment.getApplication(), picture);
        exported = new File(ShareFragment.getAlbumDirectory(), "animal_0.png");
        try (FileOutputStream out = new FileOutputStream(exported)) {
            // PNG is lossless, so the uploaded bytes can be compared with this file exactly.
            coloring.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void itShowsTheExportedPictureAndMoreOffersTheComposedPictureToOtherApps() throws Exception {
        ShareActivity activity = open(false);
        assertNotNull(((ImageView) activity.findViewById(R.id.image_view)).getDrawable());

        activity.findViewById(R.id.social_more).performClick();
        // The chooser is started only after the composed image is written, so this waits up to 10
        // s. peek leaves the intent for getNextStartedActivity.
        assertTrue(TestApp.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is a FileProvider content URI for images/share_image.png in the app's
        // files directory.
        assertEquals("content://com.fenvobex.coloringbooks.fileprovider/images/share_image.png", uri.toString());
        assertEquals("image/png", send.getType());
        Bitmap composed = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "images/share_image.png").getPath());
        // The composed image keeps the coloring's red center, while the line art gives black and
        // white at the two other checked points on row 512.
        assertEquals(Color.RED, composed.getPixel(512, 512));
        assertEquals(Color.BLACK, composed.getPixel(887, 512));
        assertEquals(Color.WHITE, composed.getPixel(51, 512));
    }

    @Test
    public void instagramSharesThePictureOnlyWhenItIsInstalled() throws Exception {
        ShareActivity activity = open(true);
        activity.findViewById(R.id.social_instagram).performClick();
        // Without the package installed, the button only shows a toast and starts nothing.
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Once a package with that name is installed, the same button starts a send intent aimed
        // at it.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        activity.findViewById(R.id.social_instagram).performClick();
        assertTrue(TestApp.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void uploadAsksTheNameFirstThenSendsThePictureWithTheUserAndReportsTheAnswer() throws Exception {
        ShareActivity activity = open(true);
        int postsBefore = server.posts().size();
        // The social_twitter button is the one that uploads.
        activity.findViewById(R.id.social_twitter).performClick();

        // No user name is stored yet, so a name dialog comes first.
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.input)).setText("Ann");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until a different AlertDialog is latest, which is the upload's answer.
        assertTrue(TestApp.until(() -> ShadowDialog.getLatestDialog() != nameDialog
                && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));

        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Upload image successfully", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        StubServer.Post post = server.posts().get(postsBefore);
        assertEquals("upload.example", post.host);
        assertTrue(post.secure);
        assertEquals("/laravel-5.2/public/api/v1/upload", post.path);
        // The typed name is posted and also stored as the user name, as the last assertion checks.
        assertEquals("Ann", post.fields.get("name"));
        assertEquals(new Preferences(activity).getUserid(), post.fields.get("userid"));
        assertTrue(post.fields.get("userid").length() > 0);
        // The uploaded file is the exported animal_0.png, with its name and exact bytes.
        assertEquals("animal_0.png", post.fileNames.get("image"));
        assertArrayEquals(Files.readAllBytes(exported.toPath()), post.files.get("image"));
        assertEquals("Ann", new Preferences(activity).getUserName());
    }

    @Test
    public void aRefusedOrLostUploadIsReportedAndLeavingDuringOneClosesItsProgress() throws Exception {
        // With a name already stored, the click uploads without the name dialog.
        new Preferences(RuntimeEnvironment.getApplication()).setUserName("Ann");
        // The server answers 500 on the upload, and the toast reports that status code.
        server.answer("upload.example/laravel-5.2/public/api/v1/upload", 500, "{}");
        try {
            open(true).findViewById(R.id.social_twitter).performClick();
            assertTrue(TestApp.until(() -> "Upload failed: 500".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The scripted answer is cleared in finally, so later uploads get normal answers even
            // if an assertion fails.
            server.clearAnswers();
        }
        String proxyPort = System.getProperty("https.proxyPort");
        // HTTPS proxy port 1 makes the connection fail, which gives the lost-upload message. The
        // previous value is set back in finally.
        System.setProperty("https.proxyPort", "1");
        try {
            open(true).findViewById(R.id.social_twitter).performClick();
            assertTrue(TestApp.until(() -> "Upload failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }

        Intent intent = ShareActivity.newIntent(RuntimeEnvironment.getApplication(), picture, false, true, false);
        Screens.leaveWhileUploading(Robolectric.buildActivity(ShareActivity.class, intent).setup(), R.id.social_twitter, server);
        // After the screen is left mid-upload, the progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aShareImageThatCannotBeWrittenIsNotOffered() throws Exception {
        ShareActivity activity = open(false);
        // A directory at the share image's path means the file cannot be written, so no chooser
        // may follow.
        new File(activity.getFilesDir(), "images/share_image.png").mkdirs();
        activity.findViewById(R.id.social_more).performClick();
        // until with a condition that is never true simply waits the full second.
        TestApp.until(() -> false, 1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theRatePromptComesOnTheNamedPictureCountsUnlessRatedOrOnlySharing() {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // A count of 4 gives no prompt. A count of 5 prompts only when not just sharing, and 30
        // prompts as well. Once rated, nothing prompts.
        preferences.setOpenedPicture(4);
        assertNull(rateDialog(open(false)));
        preferences.setOpenedPicture(5);
        assertNull(rateDialog(open(true)));
        assertNotNull(rateDialog(open(false)));
        preferences.setOpenedPicture(30);
        assertNotNull(rateDialog(open(false)));
        preferences.setRated(true);
        assertNull(rateDialog(open(false)));
    }

    @Test
    public void anUncoloredPictureIsNotSharedAndUploadNeedsTheNetwork() throws Exception {
        // With the saved coloring deleted, more reports that the picture must be colored first and
        // starts nothing.
        ImageHandler.deleteImage(RuntimeEnvironment.getApplication(), picture);
        Intent intent = ShareActivity.newIntent(RuntimeEnvironment.getApplication(), picture, false, false, true);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        activity.findViewById(R.id.social_more).performClick();
        assertTrue(TestApp.until(() -> "Color the picture first".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the upload is refused with a toast at once. After 300 ms there
        // is still no new post.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int postsBefore = server.posts().size();
        activity.findViewById(R.id.social_twitter).performClick();
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        TestApp.until(() -> false, 300);
        assertEquals(postsBefore, server.posts().size());
    }

    @Test
    public void backClosesTheScreen() {
        ShareActivity activity = open(true);
        // Both the on-screen back button and the system back finish the screen.
        activity.findViewById(R.id.share_back_button).performClick();
        assertTrue(activity.isFinishing());
        ShareActivity other = open(true);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    private ShareActivity open(boolean onlyShare) {
        Intent intent = ShareActivity.newIntent(RuntimeEnvironment.getApplication(), picture, false, onlyShare, false);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Idling lets work posted during setup run, such as showing the picture or the rate
        // dialog, before the test checks.
        idle(0);
        return activity;
    }

    private static Object rateDialog(ShareActivity activity) {
        // The rate prompt is a fragment tagged "dialog_rate", and it is null when no prompt was
        // shown.
        return activity.getSupportFragmentManager().findFragmentByTag("dialog_rate");
    }
}
