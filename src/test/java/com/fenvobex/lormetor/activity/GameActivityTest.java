/*
 * Robolectric tests of GameActivity's hourly bean reward. The first visit shows 10 beans and 100
 * cups and stamps the receive time, and a countdown to one hour after that stamp ticks every
 * second on the main looper. Once the hour has passed, a receive button adds 7 beans, shows a
 * dialog and restamps the time. The default time zone is set to one with a half-hour offset and
 * put back afterwards, and the tests advance the main looper's clock to run the ticks.
 */
package com.fenvobex.lormetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.activity.ShopingActivity;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * One hour in milliseconds, the length of the period the countdown shows.
     */
    private static final long HOUR = 3600 * 1000;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
        // Half an hour off the hour: a countdown read as a clock time would be off by 30 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is JVM-wide, so the zone would otherwise carry over into later
        // tests.
        TimeZone.setDefault(zone);
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Lets the seconds pass, and half of the next: the ticks due in them have run. */
    private static void wait(int seconds) {
        // Advances the looper clock by the given seconds plus 500 ms; for example wait(1) runs 1.5
        // s of posted work, which puts each check halfway between two ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 500));
    }

    @Test
    public void firstVisitStartsTheHourThenReceiveAddsSevenBeansAndRestartsIt() {
        // Taken before setup so the stored receive time must be at or after it.
        long before = System.currentTimeMillis();
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        assertEquals("10", text(game, R.id.numBean));
        assertEquals("100", text(game, R.id.numCup));
        assertTrue(SandboxSPF.getInstance().getTimeReceive() >= before);
        assertEquals(View.GONE, game.findViewById(R.id.btn_receive).getVisibility());
        wait(1);
        // After one tick the countdown reads 59:59, one hour less one second shown as minutes and
        // seconds.
        assertEquals("59:59", text(game, R.id.time_receive_bean));
        // Sixty more one-second steps bring it down one minute, to 58:59.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("58:59", text(game, R.id.time_receive_bean));

        game.findViewById(R.id.game_play).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.findViewById(R.id.shop_bean).performClick();
        assertEquals(ShopingActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // The hour has passed since the last receive.
        SandboxSPF.getInstance().setTimeReceive(System.currentTimeMillis() - HOUR - 1);
        // A new activity reads the stored stamp, which is more than an hour old, so it shows the
        // button and the text 00:00:00.
        game = Robolectric.setupActivity(GameActivity.class);
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_receive).getVisibility());
        assertEquals("00:00:00", text(game, R.id.time_receive_bean));
        long receivedAt = System.currentTimeMillis();
        game.findViewById(R.id.btn_receive).performClick();
        // 10 + 7 = 17 beans, both on screen and in SandboxSPF.
        assertEquals("17", text(game, R.id.numBean));
        assertEquals(17, SandboxSPF.getInstance().getNumBean());
        Dialog said = ShadowDialog.getLatestDialog();
        assertTrue(said.isShowing());
        // The grant text is read from the dialog's standard message view.
        assertEquals("Receive 7 beans", ((TextView) said.findViewById(android.R.id.message)).getText().toString());
        // The stamp is renewed, which hides the button and starts a new hour.
        assertTrue(SandboxSPF.getInstance().getTimeReceive() >= receivedAt);
        assertEquals(View.GONE, game.findViewById(R.id.btn_receive).getVisibility());
        wait(1);
        // Checked by prefix, so any reading from 59:50 to 59:59 passes.
        assertTrue(text(game, R.id.time_receive_bean).startsWith("59:5"));
    }

    @Test
    public void theCountdownEndsAtZeroAndShowsTheReceiveButton() {
        // 1.5 s left: the ticks show 00:00 (the second one is below zero), then receive shows.
        SandboxSPF.getInstance().setTimeReceive(System.currentTimeMillis() - HOUR + 1500);
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // Time is left, so the button starts hidden.
        assertEquals(View.GONE, game.findViewById(R.id.btn_receive).getVisibility());
        wait(1);
        // At 1 s only 0.5 s remains, which shows as 00:00.
        assertEquals("00:00", text(game, R.id.time_receive_bean));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00", text(game, R.id.time_receive_bean));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // By the third tick the countdown is over and the button shows.
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_receive).getVisibility());
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        wait(1);
        // The activity is destroyed after one tick; the text captured next must not change over
        // three more seconds of looper time, so no tick is still scheduled.
        controller.pause().stop().destroy();
        String shown = text(game, R.id.time_receive_bean);
        wait(3);
        assertEquals(shown, text(game, R.id.time_receive_bean));
    }
}
