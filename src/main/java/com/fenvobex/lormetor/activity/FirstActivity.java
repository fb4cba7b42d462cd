/*
 * Runs a start screen that inflates one layout, wires five views to a single click handler, and
 * routes each click to another screen or a store page. Clicks are told apart by comparing the
 * clicked View with the stored fields, so onCreate must assign those fields before any click
 * arrives. The start and user-work routes open only on a connected network; both they and the rate
 * route call showAds after starting their screen.
 */
package com.fenvobex.lormetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.activity.CategoryActivity;
import com.fenvobex.coloringbooks.activity.ImageBookActivity;
import com.fenvobex.coloringbooks.activity.ShopingActivity;

import java.util.Random;

public class FirstActivity extends Activity implements View.OnClickListener {
    Button start, userwork,userWork1,remove_ads, online_art;
    Button rate;
    LinearLayout unicornDownload;
    boolean isRate=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls; otherwise each would return null
        // and the setOnClickListener calls below would throw.
        setContentView(R.layout.layout_first_color_by_number);
        start = findViewById(R.id.start);
        rate = findViewById(R.id.rate);
        userwork = findViewById(R.id.user_work11);
        remove_ads = findViewById(R.id.remove_ads);

        start.setOnClickListener(this);
        rate.setOnClickListener(this);
        userwork.setOnClickListener(this);
        remove_ads.setOnClickListener(this);

        unicornDownload = findViewById(R.id.unicorn_download);
        unicornDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs; since v is one object it equals at most one field, so at most
        // one branch acts.
        if (v == rate) {

            Intent intent = new Intent(FirstActivity.this,GameActivity.class);
            startActivity(intent);
            AdultColoringBookAplication.showAds();
        }

        if (v == start) {
            if (isNetworkAvailable(this)) {

                // chay intent grid view detail
                Intent myIntent = new Intent(this, CategoryActivity.class);
                startActivity(myIntent);
                AdultColoringBookAplication.showAds();
            }
        }

        if(v == unicornDownload){
            String link="https://play.google.com/store/apps/details?id=com.pixelart.coloringbook.lormetor";
            // startActivity throws ActivityNotFoundException if no installed app handles this view
            // intent; this branch has no network check and no ad.
            Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
            startActivity(myIntent);
        }
        if (v == userwork) {
            String userid = SandboxSPF.getInstance().getUserid();
            String username = SandboxSPF.getInstance().getUserName();

            if (userid == "") {
                // Joins a random number from 0 to 686868 with the current time in ms, with no
                // separator; n = 42 and ms = 5000 would give "425000".
                Random rand = new Random();
                int n = rand.nextInt(686869);
                long ms = System.currentTimeMillis();
                SandboxSPF.getInstance().setUserId("" + n + ms);
            }
            if (username == "") {
                username = "Coloring Book";
                SandboxSPF.getInstance().setUserName(username);
            }

            // The profile values above are saved even when this check fails and no screen opens.
            if (isNetworkAvailable(this)) {
                Intent intent = new Intent(this, ImageBookActivity.class);
                startActivity(intent);
                AdultColoringBookAplication.showAds();
            }
        }

        if(v == remove_ads){
            Intent intent = new Intent(FirstActivity.this,ShopingActivity.class);
            startActivity(intent);
        }


    }

    /**
     * kiem tra internet
     */
    public boolean isNetworkAvailable(Context ctx) {
        // True only when a default network exists and reports itself connected.
        // getActiveNetworkInfo returns null when there is no active network, and the first test
        // catches that before isConnected is called.
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }


}
