/*
 * Tests the saved-works grid. It is empty at first with its empty message shown; after two
 * pictures are colored in the editor, it lists both, newest first, with thumbnails. Tapping a tile
 * opens the editor on that work's file, restoring its colored cells. tap sends a down/up pair to
 * the GridView at a tile's center, then gives the main looper a second so the click reaches the
 * activity.
 */
package com.fenvobex.lormetor.pixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.lormetor.view.PixelView2;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void listsTheSavedWorksNewestFirstAndReopensOneWithItsProgress() throws Exception {
        ActivityController<MyWorkActivity> myWork = Robolectric.buildActivity(MyWorkActivity.class).setup();
        GridView grid = myWork.get().findViewById(R.id.my_work_grid);
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, myWork.get().findViewById(R.id.my_work_empty).getVisibility());

        PixelWork.download("pony", "pony_1.png");
        PixelWork.download("pony", "pony_2.png");
        List<Integer> colored = PixelWork.color("pony_1.png", 3);
        // The short sleep makes pony_2's work the later save, so it is listed first.
        Thread.sleep(5);
        PixelWork.color("pony_2.png", 1);

        // Pausing and resuming the screen is how the test gets the list read again.
        myWork.pause().resume();
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, myWork.get().findViewById(R.id.my_work_empty).getVisibility());
        // Idling lets the tiles' thumbnails load before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
        assertTrue(grid.getChildAt(0).getHeight() > 0);
        assertTrue(grid.getChildAt(1).getHeight() > 0);
        tap(grid.getChildAt(0));
        // The first tile is the newest work, pony_2.
        assertEquals("pony_2.png", shadowOf(myWork.get()).getNextStartedActivity().getStringExtra("file_name"));
        tap(grid.getChildAt(1));

        Intent reopen = shadowOf(myWork.get()).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("pony_1.png", reopen.getStringExtra("file_name"));
        assertEquals("pony_1.png", reopen.getStringExtra("FILE"));
        assertEquals("mywork", reopen.getStringExtra("TAG"));
        // The reopen intent carries the file under two keys, the "mywork" tag and an online flag.
        assertEquals(true, reopen.getBooleanExtra("online", false));

        EditActivity editor = PixelWork.open(reopen).get();
        // The reopened editor restores the same cell indices in the same order they were colored.
        assertEquals(colored, ((PixelView2) editor.findViewById(R.id.main_image)).getClickSquareList());
    }

    /** A finger's tap at the middle of a tile, as the grid receives it. */
    private static void tap(View tile) {
        GridView grid = (GridView) tile.getParent();
        // Tile bounds are relative to the grid, so a tile at left 0 with width 200 is tapped at x
        // = 100 in grid coordinates.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
