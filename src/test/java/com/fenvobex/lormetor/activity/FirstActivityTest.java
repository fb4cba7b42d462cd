/*
 * A Robolectric test of the FirstActivity menu. With no active network the start and user-work
 * buttons open nothing, although the user-work click still stores a numeric user id of at least 14
 * digits and the name "Coloring Book" in SandboxSPF. With the network restored the two buttons
 * open CategoryActivity and ImageBookActivity and keep the same id. The rate, remove-ads and
 * download buttons, checked while online, open GameActivity, ShopingActivity and an ACTION_VIEW
 * intent for a store page.
 */
package com.fenvobex.lormetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.activity.CategoryActivity;
import com.fenvobex.coloringbooks.activity.ImageBookActivity;
import com.fenvobex.coloringbooks.activity.ShopingActivity;
import com.fenvobex.lormetor.tools.SandboxSPF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void eachButtonOpensItsScreenAndTheOnlineOnesWaitForANetwork() {
        FirstActivity menu = Robolectric.setupActivity(FirstActivity.class);
        ShadowActivity screen = shadowOf(menu);
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the default network info so the online state can be restored after the offline
        // checks.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // Setting the active network info to null is how the test puts the menu offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.findViewById(R.id.start).performClick();
        // getNextStartedActivity returns null when nothing was started, and it removes what it
        // returns, so each check sees only the click just made.
        assertNull(screen.getNextStartedActivity());
        menu.findViewById(R.id.user_work11).performClick();
        assertNull(screen.getNextStartedActivity());
        String userId = SandboxSPF.getInstance().getUserid();
        // The id must be all digits and at least 14 long; it is also passed as the failure
        // message.
        assertTrue(userId, userId.matches("\\d{14,}"));
        assertEquals("Coloring Book", SandboxSPF.getInstance().getUserName());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        menu.findViewById(R.id.start).performClick();
        assertEquals(CategoryActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.user_work11).performClick();
        assertEquals(ImageBookActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // The online click keeps the id created while offline rather than making a new one.
        assertEquals(userId, SandboxSPF.getInstance().getUserid());

        menu.findViewById(R.id.rate).performClick();
        assertEquals(GameActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.remove_ads).performClick();
        assertEquals(ShopingActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.unicorn_download).performClick();
        Intent store = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the prefix is checked, so the package id after it is not fixed.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }
}
