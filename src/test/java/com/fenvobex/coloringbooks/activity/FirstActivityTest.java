/*
 * Checks the start menu against the stub server. It covers the rate prompt across repeated starts,
 * the daily import allowance kept by date in SandboxSPF, and the app list fetched from APP_DATA,
 * which can send the user to a removal screen. It also checks each button's target, the promo row
 * and the promo dialogs. Within a test, state carries between starts through the stored
 * preferences, so each test relies on the reset in freshApp and on the order of its own starts.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.model.Data;
import com.fenvobex.coloringbooks.util.Preferences;
import com.fenvobex.lormetor.activity.NewImageActivity;
import com.fenvobex.lormetor.pixel.ImportImageActivity;
import com.fenvobex.lormetor.pixel.MyWorkActivity;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();
    /**
     * This is the path the app list is fetched from; tests override its answer to drive the
     * removal screen and the failed fetch.
     */
    private static final String APP_DATA = "storage.example/app-data/apps.json";
    /**
     * This is the store link prefix; appending a package name gives the link each store button
     * opens.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @After
    public void dataFilesAgain() {
        // SERVER is shared by the whole class, so answers set by one test are cleared here and the
        // next test gets the default answers again.
        SERVER.clearAnswers();
    }

    /**
     * Returns the class name for an explicit intent, the data URI for an implicit one, or null if
     * nothing started. getNextStartedActivity takes the intent off the queue, so each call sees
     * only what started after the previous call.
     */
    private static String opened(FirstActivity menu) {
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Running the queued main-looper work after the click lets its effects, such as a
        // dismissal, take hold before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRatePromptShowsFromTheSecondStartUntilRated() {
        Robolectric.setupActivity(FirstActivity.class);
        // On the first start no prompt shows, and the first-start flag is cleared for the starts
        // that follow.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new Preferences(RuntimeEnvironment.getApplication()).isFirst());

        FirstActivity second = Robolectric.setupActivity(FirstActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Declining closes the prompt and opens nothing, and it does not count as rated, since the
        // third start shows the prompt again.
        tap(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertNull(opened(second));

        FirstActivity third = Robolectric.setupActivity(FirstActivity.class);
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tap(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE + "com.fenvobex.coloringbooks", opened(third));
        assertTrue(new Preferences(RuntimeEnvironment.getApplication()).isRated());

        Robolectric.setupActivity(FirstActivity.class);
        // Once the app is rated, the fourth start creates no dialog, so the latest dialog is still
        // the prompt from the third start.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDailyImportsComeBackOncePerDateAndTheImportRowTellsWhetherAnyIsLeft() {
        SandboxSPF spf = SandboxSPF.getInstance();
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        FirstActivity menu = Robolectric.setupActivity(FirstActivity.class);
        // A fresh app stores today's date in dd-MM-yyyy form and grants one import, and the row
        // reads IMPORT IMAGE while imports remain.
        assertEquals(today, spf.getDaily());
        assertEquals(1, spf.getNumImport());
        assertEquals("IMPORT IMAGE", ((TextView) menu.findViewById(R.id.text_import)).getText().toString());

        // Using the import up and restarting on the same date keeps the count at zero, and the row
        // switches to the daily allowance text.
        spf.setNumImport(0);
        menu = Robolectric.setupActivity(FirstActivity.class);
        assertEquals(0, spf.getNumImport());
        assertEquals("1 PIC IMPORT DAILY", ((TextView) menu.findViewById(R.id.text_import)).getText().toString());
    }

    @Test
    public void aNewDateGivesFiveImportsToASubscriberAndOneToEveryoneElse() {
        SandboxSPF spf = SandboxSPF.getInstance();
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String yesterday = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        spf.setSubOk(true);
        // Storing yesterday's date makes today count as a new date; the stored time is moved back
        // a day as well.
        spf.setDaily(yesterday);
        spf.setTime(System.currentTimeMillis() - 86400000L);
        spf.setNumImport(0);
        Robolectric.setupActivity(FirstActivity.class);
        // A subscriber gets 5 imports on a new date, and the stored date moves to today.
        assertEquals(5, spf.getNumImport());
        assertEquals(today, spf.getDaily());

        // The date is moved back again so that the non-subscriber start also counts as a new date,
        // which gives 1 import.
        spf.setSubOk(false);
        spf.setDaily(yesterday);
        spf.setNumImport(0);
        Robolectric.setupActivity(FirstActivity.class);
        assertEquals(1, spf.getNumImport());
    }

    @Test
    public void anInactiveEntryForThisAppOpensTheRemovalScreenWithItsChange() throws Exception {
        // The entry names this app's own package and is marked inactive, so the menu opens the
        // removal screen and passes the change value as the "change" extra.
        SERVER.answer(APP_DATA, 200, "{\"data\": [{\"name\": \"Adult Coloring Book\", \"packageName\": \"com.fenvobex.coloringbooks\","
                + " \"package1\": \"com.fenvobex.coloringbooks\", \"active\": \"no\", \"change\": \"com.example.dotpainter\"}]}");
        FirstActivity menu = Robolectric.setupActivity(FirstActivity.class);
        ShadowActivity screen = shadowOf(menu);
        // The list arrives asynchronously, so the test waits for a started activity using peek,
        // which leaves the intent in the queue for the next line.
        assertTrue(TestApp.until(() -> screen.peekNextStartedActivity() != null, 10000));
        Intent intent = screen.getNextStartedActivity();
        assertEquals(AppRemoveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.dotpainter", intent.getStringExtra("change"));
    }

    @Test
    public void anActiveEntryOrAFailedFetchOpensNothing() throws Exception {
        FirstActivity menu = Robolectric.setupActivity(FirstActivity.class);
        // With the default answer the entry is active: the list is stored on the activity and
        // nothing opens.
        assertTrue(TestApp.until(() -> menu.listApp != null, 10000));
        assertNull(opened(menu));

        SERVER.answer(APP_DATA, 500, "{}");
        FirstActivity failed = Robolectric.setupActivity(FirstActivity.class);
        // The condition never holds, so this call only lets the failing fetch run for the timeout;
        // a 500 answer then leaves the list null and opens nothing.
        TestApp.until(() -> false, 1500);
        assertNull(failed.listApp);
        assertNull(opened(failed));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        FirstActivity menu = Robolectric.setupActivity(FirstActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);

        menu.findViewById(R.id.online_art).performClick();
        assertEquals(MainActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.start).performClick();
        assertEquals(CategoryActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.user_work).performClick();
        assertEquals(ImageBookActivity.class.getName(), opened(menu));
        // Opening the image book creates a user id of at least 14 digits and a default user name;
        // the offline check below reuses this id.
        String userId = SandboxSPF.getInstance().getUserid();
        assertTrue(userId, userId.matches("\\d{14,}"));
        assertEquals("Coloring Book", SandboxSPF.getInstance().getUserName());
        menu.findViewById(R.id.my_work).performClick();
        assertEquals(MyWorkActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.users).performClick();
        assertEquals(NewImageActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.color_by_number).performClick();
        assertEquals(com.fenvobex.lormetor.activity.FirstActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.remove_ads).performClick();
        assertEquals(ShopingActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.rate).performClick();
        assertEquals(STORE + "com.fenvobex.coloringbooks", opened(menu));

        // Without storage permission, the import row asks for WRITE_EXTERNAL_STORAGE and opens
        // nothing; once both storage permissions are granted, the same click opens the import
        // screen.
        menu.findViewById(R.id.layout_import).performClick();
        assertNull(opened(menu));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.findViewById(R.id.layout_import).performClick();
        assertEquals(ImportImageActivity.class.getName(), opened(menu));

        // With no active network, the image book button shows a dialog instead of opening the
        // feed, and declining it leaves the user id unchanged.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.findViewById(R.id.user_work).performClick();
        assertNull(opened(menu));
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        tap(offline, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(userId, SandboxSPF.getInstance().getUserid());
        menu.findViewById(R.id.start).performClick();
        offline = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the offline dialog shown for the start button, the positive button opens MainActivity
        // and closes the dialog.
        tap(offline, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), opened(menu));
        assertFalse(offline.isShowing());
    }

    @Test
    public void thePromoRowLinksToTheStoreAndNamesAnAppOfTheListOnceItHasArrived() throws Exception {
        // The app list is fetched at the application level. The test waits for it, keeps it, and
        // swaps in an empty list to see the promo row as it looks before any list arrives.
        assertTrue(TestApp.until(() -> !AdultColoringBookAplication.listApp.isEmpty(), 10000));
        List<Data> arrived = AdultColoringBookAplication.listApp;
        AdultColoringBookAplication.listApp = new ArrayList<>();
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity menu = controller.get();
        TextView promo = (TextView) menu.findViewById(R.id.txt_unicorn);
        assertEquals(menu.getString(R.string.first_promo), promo.getText().toString());
        menu.findViewById(R.id.unicorn_download).performClick();
        // With no list, the row shows the fixed promo string and links to a fixed package.
        assertEquals(STORE + "com.paintbynumber.coloringpages.lormetor.art.coloringbook", opened(menu));

        AdultColoringBookAplication.listApp = arrived;
        // Pausing and resuming with the list restored lets the row show the name of an app from
        // the list. The loop finds that app by its shown name so the link can be checked against
        // its package1.
        controller.pause().resume();
        String package1 = null;
        for (Data app : arrived) {
            if (app.getName().equals(promo.getText().toString())) {
                package1 = app.getPackage1();
            }
        }
        menu.findViewById(R.id.unicorn_download).performClick();
        assertEquals(STORE + package1, opened(menu));
    }

    @Test
    public void theNewAppDialogThePromoPopupAndTheExitRateDialogDoWhatTheirButtonsSay() {
        FirstActivity menu = Robolectric.setupActivity(FirstActivity.class);

        menu.showNewApp();
        AlertDialog newApp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(newApp.isShowing());
        newApp.findViewById(R.id.download_app).performClick();
        // Downloading from the new-app dialog opens the store page, records the download in
        // SandboxSPF and closes the dialog.
        assertEquals(STORE + "com.polyart.lormetor.polypuzzle", opened(menu));
        assertTrue(SandboxSPF.getInstance().isDownloadApp());
        assertFalse(newApp.isShowing());
        menu.showNewApp();
        newApp = (AlertDialog) ShadowDialog.getLatestDialog();
        newApp.findViewById(R.id.cancel).performClick();
        assertFalse(newApp.isShowing());

        menu.showApp();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.id_watch_light_layout).performClick();
        // The popup's main area opens the link held in linkAppNew and closes the popup; its
        // dismiss control only closes it.
        assertEquals(AdultColoringBookAplication.linkAppNew, opened(menu));
        assertFalse(popup.isShowing());
        menu.showApp();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.id_watch_pop_dismiss).performClick();
        assertFalse(popup.isShowing());

        ExitAndRateDialog exit = new ExitAndRateDialog(menu, R.style.AppTheme);
        // The exit dialog shows itself on construction. Cancel closes it with no activity started,
        // while rate opens this app's store page and marks the app rated.
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btCancle).performClick();
        assertFalse(exit.isShowing());
        assertNull(opened(menu));
        exit = new ExitAndRateDialog(menu, R.style.AppTheme);
        exit.findViewById(R.id.btRate).performClick();
        assertFalse(exit.isShowing());
        assertEquals(STORE + "com.fenvobex.coloringbooks", opened(menu));
        assertTrue(new Preferences(RuntimeEnvironment.getApplication()).isRated());
    }
}
