/*
 * Checks that the screen shown for a changed app sends its one button to that app's store page.
 * The test starts the activity with a package name under the "change" extra, clicks the button and
 * reads the next intent the activity started, which must be a view of the store's details link
 * built from that same name.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvobex.coloringbooks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRemoveActivityTest {
    @Test
    public void theButtonOpensTheStorePageOfTheChangedApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppRemoveActivity.class)
                .putExtra("change", "com.example.colorgarden");
        AppRemoveActivity activity = Robolectric.buildActivity(AppRemoveActivity.class, intent).setup().get();

        activity.findViewById(R.id.button_remove).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.colorgarden", opened.getDataString());
    }
}
