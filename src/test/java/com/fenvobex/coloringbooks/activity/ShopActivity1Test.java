/*
 * Robolectric tests of the subscription screen ShopActivity1. They check that the free-trial row's
 * background steps through a nine-colour cycle on a timer, that destroying the screen cancels that
 * timer, and that clicks on the three subscription rows either leave the user unsubscribed or,
 * with a PaidStore put in buyHelper, mark the subscription both in AdultColoringBookAplication and
 * in SandboxSPF. Each test starts from TestApp.reset() and a freshly set-up activity, and the
 * @After step cancels the activity's timer so its ticks stop when the test ends.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.tools.SandboxSPF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopActivity1Test {
    private ShopActivity1 vip;

    @Before
    public void openVip() throws Exception {
        // Reset runs before the activity is built, so onCreate sees the reset state rather than
        // what an earlier test left.
        TestApp.reset();
        vip = Robolectric.setupActivity(ShopActivity1.class);
    }

    @After
    public void stopTheTitle() {
        vip.timer.cancel();
    }

    /**
     * Reads the free-trial row's background colour; the cast only holds while that background is a
     * plain ColorDrawable, otherwise it throws ClassCastException.
     */
    private int freeLinkColor() {
        return ((ColorDrawable) vip.findViewById(R.id.linear_free).getBackground()).getColor();
    }

    @Test
    public void theFreeTrialTitleCyclesItsColours() throws Exception {
        List<Integer> cycle = new ArrayList<>();
        // The nine colour resources in the order the title should cycle; they are resolved to ARGB
        // ints so they compare with the drawable's colour.
        for (int color : new int[] {R.color.test1, R.color.test2, R.color.test3, R.color.test4, R.color.test5,
                R.color.test6, R.color.test7, R.color.test8, R.color.test9}) {
            cycle.add(vip.getResources().getColor(color));
        }
        // seen starts with the colour at setup, and the poll appends only when the colour differs
        // from the last one recorded, so repeated reads of the same colour add nothing.
        List<Integer> seen = new ArrayList<>(Collections.singletonList(freeLinkColor()));
        // Polls for up to 6000 ms until two changes are seen; only the two changes are compared
        // with the cycle, since the starting colour may be the layout's own.
        assertTrue(TestApp.until(() -> {
            if (freeLinkColor() != seen.get(seen.size() - 1)) {
                seen.add(freeLinkColor());
            }
            return seen.size() == 3;
        }, 6000));
        // seen.get(1) must be one of the nine colours and the next change its successor, wrapping
        // with % 9 so that index 8 (test9) is followed by index 0 (test1).
        int first = cycle.indexOf(seen.get(1));
        assertTrue(first >= 0);
        assertEquals(cycle.get((first + 1) % 9), seen.get(2));
    }

    @Test
    public void leavingTheScreenStopsTheTitleTimer() {
        vip.timer.cancel();
        // The set-up instance's timer is cancelled before vip is replaced; the new instance is
        // built, set up and destroyed, which must cancel its own timer.
        vip = Robolectric.buildActivity(ShopActivity1.class).setup().destroy().get();
        // Timer.schedule throws IllegalStateException once the timer is cancelled, which shows
        // destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> vip.timer.schedule(vip.new MyTimerTask(), 1500));
    }

    @Test
    public void withNoStoreEverySubscriptionEndsUnpaid() {
        for (int id : new int[] {R.id.linear_free, R.id.sub_month, R.id.sub_year}) {
            vip.findViewById(id).performClick();
        }
        assertFalse(AdultColoringBookAplication.isSubOk());
        // With no purchase the import count is 1; three paid subscriptions in the next test bring
        // it to 5.
        assertEquals(1, SandboxSPF.getInstance().getNumImport());
    }

    @Test
    public void aPaidSubscriptionIsReadAsSubscribedByTheWholeApp() {
        PaidStore store = new PaidStore(vip);
        // Set after setup, so the clicks go through PaidStore, whose launched list records each
        // product started.
        vip.buyHelper = store;
        for (int id : new int[] {R.id.linear_free, R.id.sub_month, R.id.sub_year}) {
            // Clearing the flag before each click makes every iteration show that its own click
            // set it.
            SandboxSPF.getInstance().setSubOk(false);
            vip.findViewById(id).performClick();
            assertTrue(AdultColoringBookAplication.isSubOk());
            assertTrue(SandboxSPF.getInstance().isUserSubscription());
        }
        // One launch per row in click order, each written as product and type joined by a slash.
        assertEquals(Arrays.asList("subweek/subs", "submonth/subs", "subyear/subs"), store.launched);
        assertEquals(5, SandboxSPF.getInstance().getNumImport());
    }
}
