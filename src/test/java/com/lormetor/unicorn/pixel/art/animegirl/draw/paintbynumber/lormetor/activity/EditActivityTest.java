/*
 * Robolectric tests that drive EditActivity on the "pony_1.png" picture through EditorScreen. The
 * first test colors cells, erases one, zooms, drags, uses the locate tool until it runs out, then
 * leaves and reopens the editor to check what was kept. The second test checks that pausing alone
 * also stores the progress. Each test starts from TestApp.reset().
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.activity.ShopingActivity;
import com.fenvobex.lormetor.dao.GreenDaoUtils;
import com.fenvobex.lormetor.tools.SandboxSPF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    /**
     * Zoom level as the x scale of the draw matrix; getValues fills the 3x3 matrix row by row, and
     * MSCALE_X picks its top-left entry.
     */
    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void colorsTheCellsOfTheChosenNumberErasesLocatesZoomsAndKeepsTheProgress() throws Exception {
        EditorScreen editor = new EditorScreen("pony", "pony_1.png", "pony");
        assertEquals(2, editor.paletteSize());
        int first = editor.swatch(0);
        int second = editor.swatch(1);
        // The test requires the palette to list the color with more cells first, so swatch 0 never
        // has fewer cells than swatch 1.
        assertTrue(editor.count(first) >= editor.count(second));

        int[] a = editor.cellOf(first);
        int[] b = editor.cellOf(second);
        editor.choose(0);
        editor.tap(a[0], a[1]);
        assertTrue(editor.shows(first, a[0], a[1]));
        // The wrong color shows, but the cell is still to do: its own color takes it.
        editor.tap(b[0], b[1]);
        assertTrue(editor.shows(first, b[0], b[1]));
        editor.choose(1);
        editor.tap(b[0], b[1]);
        assertTrue(editor.shows(second, b[0], b[1]));

        // The rubber button toggles erase mode: while it is on, a tap clears a colored cell. The
        // second click below turns it off so later taps color again.
        editor.click(R.id.rubber_iv);
        editor.tap(b[0], b[1]);
        assertTrue(!editor.shows(second, b[0], b[1]));
        editor.click(R.id.rubber_iv);

        float base = scale(editor.pixelView().getDrawMatrix());
        // The scale button toggles between a zoomed view and the whole picture, so two clicks must
        // bring the x scale back to base within 0.001.
        editor.click(R.id.edit_tool_scale);
        assertTrue(scale(editor.pixelView().getDrawMatrix()) > base);
        editor.click(R.id.edit_tool_scale);
        assertEquals(base, scale(editor.pixelView().getDrawMatrix()), 0.001f);
        // A slight drag of the whole picture leaves it in its place.
        float[] whole = new float[9];
        float[] dragged = new float[9];
        editor.pixelView().getDrawMatrix().getValues(whole);
        editor.activity.changePosition(1, 1);
        editor.pixelView().getDrawMatrix().getValues(dragged);
        assertEquals(whole[Matrix.MTRANS_X], dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(whole[Matrix.MTRANS_Y], dragged[Matrix.MTRANS_Y], 0.01f);

        // One locate spends a tip: the stored count and its label must both read 4, and the view
        // must end up zoomed in past base.
        editor.click(R.id.edit_location_rl);
        assertEquals(4, SandboxSPF.getInstance().getLocationTipCount());
        assertEquals("4", ((TextView) editor.activity.findViewById(R.id.location_tip_count)).getText().toString());
        assertTrue(scale(editor.pixelView().getDrawMatrix()) > base);

        // With no tips left, locating opens a popup instead, and its buy button must start
        // ShopingActivity.
        SandboxSPF.getInstance().setLocationTipCount(0);
        editor.click(R.id.edit_location_rl);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.location_tip_buy).performClick();
        assertEquals(ShopingActivity.class.getName(), shadowOf(editor.activity).getNextStartedActivity().getComponent().getClassName());

        // Zoomed in, the title bar is hidden; back to the whole picture, then back out.
        editor.click(R.id.edit_tool_scale);
        // Back must finish the activity, and the page record keyed by the file name plus "finish"
        // must appear within 10000 before the editor is rebuilt.
        editor.click(R.id.back_rl);
        assertTrue(editor.activity.isFinishing());
        assertTrue(TestApp.until(() -> GreenDaoUtils.queryUserPage("pony_1.pngfinish") != null, 10000));
        // The first activity is destroyed before a second editor opens the same picture. Cell a
        // must still show its color, and the erased cell b must not.
        editor.controller.pause().stop().destroy();
        EditorScreen again = new EditorScreen("pony", "pony_1.png", "pony");
        assertTrue(again.shows(first, a[0], a[1]));
        assertTrue(!again.shows(second, b[0], b[1]));
    }

    @Test
    public void leavingTheScreenAnyWayKeepsTheProgress() throws Exception {
        EditorScreen editor = new EditorScreen("pony", "pony_1.png", "pony");
        int[] a = editor.cellOf(editor.swatch(0));
        editor.choose(0);
        editor.tap(a[0], a[1]);
        // Only a pause, with no back click, and the page record must still appear.
        editor.controller.pause();
        assertTrue(TestApp.until(() -> GreenDaoUtils.queryUserPage("pony_1.pngfinish") != null, 10000));
    }
}
