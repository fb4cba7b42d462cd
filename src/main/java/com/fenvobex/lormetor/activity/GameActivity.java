/*
 * Shows the player's bean and score totals and an hourly bean reward with a countdown. The totals
 * and the last reward time live in SandboxSPF, so they outlast this screen. checkTimeReceive puts
 * the remaining wait into distanceTime, and a Handler runnable then calls gameTick once a second
 * until the wait ends and the receive button appears. Pressing that button stores the current
 * time, adds 7 beans and calls checkTimeReceive again, which starts a new hour's wait.
 */
package com.fenvobex.lormetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.activity.ShopingActivity;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import java.util.Locale;

public class GameActivity extends Activity {
    TextView numBean;
    TextView numCup;
    TextView timeBean, receiveBean;

    TextView title;
    ImageView shop;
    /**
     * One hour in milliseconds, 3,600,000; the int product fits in int range before it widens to
     * long.
     */
    private static long HOUR = 3600 * 1000;
    /**
     * Milliseconds left before beans can be received. checkTimeReceive sets it, gameTick lowers it
     * and the runnable reads it, all on the main thread.
     */
    long distanceTime;
    Button receive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_game_activity);
        ImageView play = findViewById(R.id.game_play);
        shop = findViewById(R.id.shop_bean);
        numBean = findViewById(R.id.numBean);
        numCup = findViewById(R.id.numCup);
        title = findViewById(R.id.title);
        timeBean = findViewById(R.id.time_receive_bean);
        receiveBean = findViewById(R.id.receive_bean);
        receive = findViewById(R.id.btn_receive);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Luck.ttf");
        numBean.setTypeface(font);
        numCup.setTypeface(font);
        title.setTypeface(font);
        timeBean.setTypeface(font);
        receiveBean.setTypeface(font);
        receive.setTypeface(font);

        numBean.setText("" + SandboxSPF.getInstance().getNumBean());
        numCup.setText("" + SandboxSPF.getInstance().getScore());

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, EditActivity.class);
                startActivity(intent);
            }
        });

        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, ShopingActivity.class);
                startActivity(intent);
            }
        });

        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeNow = System.currentTimeMillis();
                // The time is stored before checkTimeReceive runs, so that call sees no elapsed
                // time and restarts a full hour; for example, 3 stored beans become 10.
                SandboxSPF.getInstance().setTimeReceive(timeNow);
                int storedNumBean = SandboxSPF.getInstance().getNumBean();
                SandboxSPF.getInstance().setNumBean(storedNumBean + 7);
                numBean.setText("" + (storedNumBean + 7));
                checkTimeReceive();

                new AlertDialog.Builder(GameActivity.this)
                        .setTitle("Congratulation")
                        .setMessage("Receive 7 beans")
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        });
        checkTimeReceive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes totals that may have changed while another screen was in front.
        if (numBean != null) {
            numBean.setText("" + SandboxSPF.getInstance().getNumBean());
            numCup.setText("" + SandboxSPF.getInstance().getScore());
        }

    }

    public void checkTimeReceive() {
        long timeRevice = SandboxSPF.getInstance().getTimeReceive();
        long timeNow = System.currentTimeMillis();
        // Zero means no reward time is stored yet; the first check records now, so a new player
        // waits a full hour for the first reward.
        if (timeRevice == 0) {
            SandboxSPF.getInstance().setTimeReceive(timeNow);
            timeRevice = timeNow;
        }
        // The wait is one hour minus the time since the last reward. A reward 20 minutes ago gives
        // 3,600,000 - 1,200,000 = 2,400,000 ms; one more than an hour ago gives zero or less, and
        // the button shows at once.
        distanceTime = HOUR - (timeNow - timeRevice);

        if (distanceTime <= 0) {
            timeBean.setText("00:00:00");
            receive.setVisibility(View.VISIBLE);
        } else {
            // The label keeps its earlier text until the first tick, one second later.
            receive.setVisibility(View.GONE);

            // count down once per second until the beans can be received
            final Handler h = new Handler();
            // The runnable re-posts itself every 1000 ms while time remains, then shows the
            // button; it stops once the screen is destroyed. Each call to checkTimeReceive starts
            // its own chain.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    if (distanceTime > 0) {
                        gameTick();
                        h.postDelayed(this, 1000);
                    } else {
                        receive.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Lowers the wait by one second only while it is positive, then shows it; 125,000 ms becomes
     * 124,000 and displays as 02:04.
     */
    public void gameTick() {
        if (distanceTime > 0) {
            distanceTime -= 1000;
        }
        timeBean.setText(convertTime(distanceTime));
    }

    /**
     * Shows minutes and seconds only, so 3,600,000 ms displays as 60:00 because minutes are not
     * wrapped into hours.
     */
    public String convertTime(long time) {
        // A length of time, not a clock time: no time zone shifts it, and the last tick (up to
        // 999 ms below zero) shows 00:00.
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }

    @Override
    public void onBackPressed() {
        // Shows an ad before the default back handling finishes this screen.
        AdultColoringBookAplication.showAds();
       super.onBackPressed();
    }


}
