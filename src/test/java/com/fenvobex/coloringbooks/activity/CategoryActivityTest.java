/*
 * Checks the category screen: its grid stays hidden until the activity becomes visible and a
 * reveal has run, then shows 32 labelled tiles, and a tile's click starts the online list for that
 * category with its position and key. The activity is driven step by step through its controller
 * so the hidden state can be seen before visible() is called.
 */
package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.activity.OnlineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void theGridShowsAfterTheRevealAndATileOpensTheOnlineListOfItsCategory() {
        // Stopping short of visible() lets the grid be seen before its reveal.
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).create().start().resume();
        GridView grid = controller.get().findViewById(R.id.gridview);
        assertEquals(View.INVISIBLE, grid.getVisibility());

        controller.visible();
        // One second of clock lets the reveal finish and the grid show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(32, grid.getAdapter().getCount());
        assertEquals("ANIMAL", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // SEA is the 24th tile; its key differs from its label.
        grid.getAdapter().getView(23, null, grid).performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(OnlineActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(23, opened.getIntExtra("position", -1));
        assertEquals("seaworld", opened.getStringExtra("tag"));
    }
}
