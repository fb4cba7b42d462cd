/*
 * Robolectric tests of the shop ShopingActivity. They cover its label of available VIP unlocks,
 * which is kept in Preferences and reread on resume; the purchase buttons, which show a failure
 * toast and change nothing under the default buyHelper but grant ad removal or unlocks with a
 * PaidStore; the rate button, which grants two unlocks once and opens the store page; the watch-ad
 * button; and the link to ShopActivity1. Every test starts from TestApp.reset() with 3 unlocks
 * stored, so each expected count is 3 plus what the test's actions add.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShopingActivityTest {
    /**
     * Opened on the application context; the tests rely on it reading and writing the same stored
     * values the activity uses.
     */
    private Preferences preferences;

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
        preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setUnlockavaible(3);
    }

    private static String shown(ShopingActivity shop) {
        return ((TextView) shop.findViewById(R.id.num_unlock_avail)).getText().toString();
    }

    @Test
    public void showsTheUnlocksAvailableRefreshesThemOnResumeAndHidesRateOnceRated() {
        // Kept as a controller so the same activity can later be paused and resumed.
        ActivityController<ShopingActivity> controller = Robolectric.buildActivity(ShopingActivity.class).setup();
        assertEquals("Unlock Vip Available : 3", shown(controller.get()));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layout_rate).getVisibility());

        // The count is changed without the activity knowing, and the label shows 9 after pause and
        // resume, so the value is reread on resume.
        preferences.setUnlockavaible(9);
        controller.pause().resume();
        assertEquals("Unlock Vip Available : 9", shown(controller.get()));

        // A new activity created after the rated flag is set hides the rate row.
        preferences.setRated(true);
        ShopingActivity again = Robolectric.setupActivity(ShopingActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.layout_rate).getVisibility());
    }

    @Test
    public void withNoStoreEachPurchaseEndsInTheFailureMessageAndChangesNothing() {
        ShopingActivity shop = Robolectric.setupActivity(ShopingActivity.class);
        // Each purchase button is clicked under the default buyHelper; resetting ShadowToast first
        // makes each assertion see this click's toast.
        for (int id : new int[] {R.id.bt_remove_ads, R.id.bt1, R.id.bt2, R.id.bt4}) {
            ShadowToast.reset();
            shop.findViewById(id).performClick();
            assertEquals("Purchase not successfull!", ShadowToast.getTextOfLatestToast());
        }
        // None of the failures granted anything: ads stay on, unlock-all stays off, and both the
        // count and the label stay at 3.
        assertFalse(AdultColoringBookAplication.isRemoveAds());
        assertFalse(preferences.isUnlockAll());
        assertEquals(3, preferences.getUnlockAvailable());
        assertEquals("Unlock Vip Available : 3", shown(shop));
    }

    @Test
    public void aPaidPurchaseGrantsWhatItBuysAndIsConsumed() {
        ShopingActivity shop = Robolectric.setupActivity(ShopingActivity.class);
        PaidStore store = new PaidStore(shop);
        // Purchases now go through PaidStore, whose consumed list records each product consumed.
        shop.buyHelper = store;

        shop.findViewById(R.id.bt_remove_ads).performClick();
        assertTrue(AdultColoringBookAplication.isRemoveAds());
        shop.findViewById(R.id.bt1).performClick();
        // coin1 adds 20: 3 + 20 = 23.
        assertEquals(23, preferences.getUnlockAvailable());
        shop.findViewById(R.id.bt2).performClick();
        // coin2 adds 50: 23 + 50 = 73, and it does not set unlock-all.
        assertEquals(73, preferences.getUnlockAvailable());
        assertFalse(preferences.isUnlockAll());
        shop.findViewById(R.id.bt4).performClick();
        // coin3 adds 10000 and sets unlock-all: 73 + 10000 = 10073.
        assertEquals(10073, preferences.getUnlockAvailable());
        assertTrue(preferences.isUnlockAll());
        assertEquals("Unlock Vip Available : 10073", shown(shop));
        // Every purchase is consumed once, in click order, including remove_ads.
        assertEquals(Arrays.asList("remove_ads", "coin1", "coin2", "coin3"), store.consumed);
    }

    @Test
    public void rateGrantsTwoUnlocksOnceAndOpensTheStorePage() {
        ShopingActivity shop = Robolectric.setupActivity(ShopingActivity.class);
        String page = "https://play.google.com/store/apps/details?id=com.fenvobex.coloringbooks";

        // First rating: 3 + 2 = 5 unlocks, the rated flag set, a thank-you toast and an
        // ACTION_VIEW intent for the app's store page.
        shop.findViewById(R.id.bt3).performClick();
        assertEquals(5, preferences.getUnlockAvailable());
        assertEquals("Unlock Vip Available : 5", shown(shop));
        assertTrue(preferences.isRated());
        assertEquals("Thank you , please rate 5 stars", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getDataString());

        // Second rating: only the already-rated toast, with the count still 5, yet the store page
        // is opened again.
        shop.findViewById(R.id.bt3).performClick();
        assertEquals("You rated already", ShadowToast.getTextOfLatestToast());
        assertEquals(5, preferences.getUnlockAvailable());
        assertEquals(page, shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void watchAdShowsTheVideoAndGrantsOneUnlock() {
        ActivityController<ShopingActivity> controller = Robolectric.buildActivity(ShopingActivity.class).setup();

        // One ad view adds 1 to the stored count: 3 + 1 = 4.
        controller.get().findViewById(R.id.view_ads).performClick();
        assertEquals(4, preferences.getUnlockAvailable());
        controller.pause().resume();
        assertEquals("Unlock Vip Available : 4", shown(controller.get()));
    }

    @Test
    public void tryVipOpensTheSubscriptionScreen() {
        ShopingActivity shop = Robolectric.setupActivity(ShopingActivity.class);

        // Only the started intent's component is checked; ShopActivity1 itself is never created
        // here.
        shop.findViewById(R.id.try_vip).performClick();
        assertEquals(ShopActivity1.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
