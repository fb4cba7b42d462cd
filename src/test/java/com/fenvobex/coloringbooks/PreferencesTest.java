/*
 * Checks under Robolectric that Preferences, the SandboxSPF singleton and the application's static
 * accessors share one set of stored values, so a value written through one is read through the
 * others. It also checks that unlock values persist across new Preferences instances. The
 * saved-coloring list drops repeats and keeps the order things were first saved. Finished and
 * replay names form space-separated strings matched by whole name. TestApp.reset runs before each
 * test so stored values start unset.
 */
package com.fenvobex.coloringbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvobex.coloringbooks.util.Preferences;
import com.fenvobex.lormetor.tools.SandboxSPF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
    private SandboxSPF sandbox;

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
        // The singleton is fetched after the reset, so each test works against the fresh state.
        sandbox = SandboxSPF.getInstance();
    }

    @Test
    public void theSubscriptionTheShopWritesIsTheOneEveryPartReads() {
        assertFalse(AdultColoringBookAplication.isSubOk());
        preferences.setSubOk(true);
        assertTrue(AdultColoringBookAplication.isSubOk());
        assertTrue(sandbox.isSubOk());
        assertTrue(sandbox.isUserSubscription());
    }

    @Test
    public void removeAdsTheShopWritesIsTheOneEveryPartReads() {
        assertFalse(AdultColoringBookAplication.isRemoveAds());
        preferences.setRemoveAds(true);
        assertTrue(preferences.isRemoveAds());
        assertTrue(AdultColoringBookAplication.isRemoveAds());
        assertTrue(sandbox.isRemoveAds());
        assertTrue(AdultColoringBookAplication.preferences.isRemoveAds());
    }

    @Test
    public void unlocksAreKeptUnderOneKeyEach() {
        preferences.setUnlockavaible(20);
        preferences.setUnlockall(true);
        // A new Preferences instance reads from storage, so this proves the values were written
        // and not just held in the first object.
        assertEquals(20, new Preferences(RuntimeEnvironment.getApplication()).getUnlockAvailable());
        assertTrue(new Preferences(RuntimeEnvironment.getApplication()).isUnlockAll());
    }

    @Test
    public void theUserIsOneUserForBothParts() {
        preferences.setUserId("42");
        preferences.setUserName("Ann");
        assertEquals("42", sandbox.getUserid());
        assertEquals("Ann", sandbox.getUserName());
        sandbox.setUserId("43");
        assertEquals("43", preferences.getUserid());
    }

    @Test
    public void savedColoringsAreListedOnceEachInTheOrderSaved() {
        // With nothing saved, the list is null rather than empty.
        assertNull(preferences.getColorList());
        preferences.saveListColorString("a.png");
        preferences.saveListColorString("b.png");
        // Saving "a.png" again adds no second entry and does not move it from first place.
        preferences.saveListColorString("a.png");
        assertEquals(Arrays.asList("a.png", "b.png"), preferences.getColorList());
    }

    @Test
    public void finishedAndReplayNamesAreMatchedWhole() {
        sandbox.setGifFinishFileName("cat1");
        sandbox.setGifFinishFileName("cat");
        sandbox.setGifFinishFileName("cat1");
        // Each name is stored followed by a space, and a name already present is not added again.
        assertEquals("cat1 cat ", sandbox.getGifFinishFileName());
        sandbox.removeGifFinishFileName("cat");
        // "cat1" survives the removal of "cat" although it begins with it, because names are
        // matched whole.
        assertEquals("cat1 ", sandbox.getGifFinishFileName());
        sandbox.setGifFileName("cat1");
        sandbox.setGifFileName("cat");
        assertEquals("cat1 cat ", sandbox.getGifFileName());
    }

    @Test
    public void withoutTheAppDataServerTheAppListStaysEmpty() throws Exception {
        // This class sets up no stub server, so after waiting half a second the app list is still
        // empty.
        TestApp.until(() -> false, 500);
        assertTrue(AdultColoringBookAplication.listApp.isEmpty());
    }
}
