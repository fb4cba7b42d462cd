/*
 * A shop screen that sells a remove-ads item and three coin packs, and keeps a count of VIP
 * unlocks in Preferences. It also offers free unlocks for rating the app or watching a rewarded
 * ad, and a button that opens ShopActivity1. onCreate loads the count and flags, starts billing
 * setup, then init binds views and fonts. Each paid tap launches a purchase flow; on success the
 * count or flag is written to Preferences, the label is updated, and the purchase is consumed.
 * onResume re-reads the count so the label matches Preferences after returning from another
 * screen.
 */
package com.fenvobex.coloringbooks.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.billing.IabHelper;
import com.fenvobex.coloringbooks.billing.IabResult;
import com.fenvobex.coloringbooks.billing.Purchase;
import com.fenvobex.coloringbooks.util.Preferences;
import com.unity3d.ads.UnityAds;

public class ShopingActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout layout_rate;
    Button btAds;
    Button bt1;
    Button bt2;
    Button bt3;
    TextView bt4;
    Button  view_ads;
    Preferences preferences;
    TextView txtUnlockAvai;
    boolean isRemoveAds;
    Button  try_vip ;
    TextView tvbuyads ;
    TextView tvprice ;
    TextView tv1 ;
    TextView tv2 ;
    TextView tv3 ;
    TextView tv4 ;
    TextView  tv_try_vip;
    TextView  text_ads;
    TextView  price1;
    TextView  price2;
    TextView  price3;
    TextView  price4;


    /**
     * In-memory copy of the stored unlock count; every change here is written back through
     * setUnlockavaible straight away.
     */
    int numUnlockAvail;
    int BUY_REQUEST_CODE=12345;
    boolean buyHelperIsSetup=false;
    IabHelper buyHelper;
    /**
     * Items bought with the helper's overload that takes no item-type argument, unlike the "subs"
     * purchases in ShopActivity1.
     */
    String SKU_ADS = "remove_ads";
    String SKU_OPT2 = "coin1";
    String SKU_OPT3 = "coin2";
    String SKU_OPT4 = "coin3";
    String PUB_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * The credit is granted in the purchase callback before consumption starts, so this listener
     * has nothing left to do.
     */
    IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shoping);
        preferences = new Preferences(getApplicationContext());
        // Read before the views are built, because the label below shows this count.
        numUnlockAvail = preferences.getUnlockAvailable();
        isRemoveAds = preferences.isRemoveAds();
        buyHelper = new IabHelper(this, PUB_KEY);
        // Unlike ShopActivity1, setup here only sets buyHelperIsSetup and does not query the
        // inventory.
        buyHelper.startSetup(new ShopingSetupListener());
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        txtUnlockAvai = findViewById(R.id.num_unlock_avail);
        txtUnlockAvai.setText("Unlock Vip Available : "+numUnlockAvail);
        // Must run after txtUnlockAvai is assigned, because init sets its typeface.
        init();
    }
    /**
     * Loads three asset fonts: Souses for the buttons, Luck for the labels and mc for the prices.
     * It also hides the rating row once the rating reward has been claimed.
     */
    public void init (){
        Typeface font=  Typeface.createFromAsset(getAssets(), "fonts/mc.ttf");
        Typeface fontmail=  Typeface.createFromAsset(getAssets(), "fonts/Luck.ttf");
        Typeface fonts=  Typeface.createFromAsset(getAssets(), "fonts/Souses.otf");
        layout_rate = findViewById(R.id.layout_rate);
        if (preferences.isRated()){
            layout_rate.setVisibility(View.GONE);
        }
        btAds = findViewById(R.id.bt_remove_ads);
        bt1 = findViewById(R.id.bt1);
        bt2 = findViewById(R.id.bt2);
        bt3 = findViewById(R.id.bt3);
        bt4 = findViewById(R.id.bt4);
        view_ads = findViewById(R.id.view_ads);
        try_vip = findViewById(R.id.try_vip);
        btAds.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        try_vip.setOnClickListener(this);
        view_ads.setOnClickListener(this);

        tvbuyads = findViewById(R.id.tvbuyads);
        tvprice = findViewById(R.id.tvprice);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv_try_vip = findViewById(R.id.tv_try_vip);
        text_ads= findViewById(R.id.text_ads);
        price1= findViewById(R.id.price1);
        price2= findViewById(R.id.price2);
        price3= findViewById(R.id.price3);
        price4= findViewById(R.id.price4);
 
        btAds.setTypeface(fonts);
        bt1.setTypeface(fonts);
        bt2.setTypeface(fonts);
        bt3.setTypeface(fonts);
        bt4.setTypeface(fonts);
        try_vip.setTypeface(fonts);
        view_ads.setTypeface(fonts);

        tvbuyads.setTypeface(fontmail);
        tv1.setTypeface(fontmail);
        tv2.setTypeface(fontmail);
        tv3.setTypeface(fontmail);
        tv4.setTypeface(fontmail);
        text_ads.setTypeface(fontmail);
        txtUnlockAvai.setTypeface(fontmail);
       tv_try_vip.setTypeface(fontmail);

        price1.setTypeface(font);
        price2.setTypeface(font);
        price3.setTypeface(font);
        price4.setTypeface(font);
        tvprice.setTypeface(font);
    }

    /**
     * Only the paid branches are inside the try, so any exception from a launch shows "Purchase
     * not setup!". The rating, subscription and ad branches below run whether or not billing is
     * ready.
     */
    @Override
    public void onClick(View v) {
        try{

        if (v == btAds){
            // Stores the remove-ads flag, then asks the helper to consume the purchase.
            buyHelper.launchPurchaseFlow(this, SKU_ADS, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    if(result.isSuccess()){
                        preferences.setRemoveAds(true);
                        try {
                            buyHelper.consumeAsync(info, onConsumeFinishedListener);
                        }catch (Exception e){

                        }

                    }else{
                        Toast.makeText(ShopingActivity.this,"Purchase not successfull!",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (v ==bt1){
            buyHelper.launchPurchaseFlow(this, SKU_OPT2, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    if(result.isSuccess()){
                        // coin1 adds 20 unlocks; for example, a count of 3 becomes 23, which is
                        // stored and shown.
                        numUnlockAvail  =  numUnlockAvail +20;
                        preferences.setUnlockavaible(numUnlockAvail);
                        txtUnlockAvai.setText("Unlock Vip Available : "+numUnlockAvail);
                        try {
                            buyHelper.consumeAsync(info, onConsumeFinishedListener);
                        }catch (Exception e){

                        }

                    }else{
                        Toast.makeText(ShopingActivity.this,"Purchase not successfull!",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (v ==bt2){
            buyHelper.launchPurchaseFlow(this, SKU_OPT3, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    if(result.isSuccess()){
                        // coin2 adds 50, so a count of 3 becomes 53.
                        numUnlockAvail  =  numUnlockAvail +50;
                        preferences.setUnlockavaible(numUnlockAvail);

                        txtUnlockAvai.setText("Unlock Vip Available : "+numUnlockAvail);
                        try {
                            buyHelper.consumeAsync(info, onConsumeFinishedListener);
                        }catch (Exception e){

                        }

                    }else{
                        Toast.makeText(ShopingActivity.this,"Purchase not successfull!",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (v ==bt4){
            buyHelper.launchPurchaseFlow(this, SKU_OPT4, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    if(result.isSuccess()){
                        // coin3 adds 10000 and also sets the unlock-all flag.
                        numUnlockAvail  =  numUnlockAvail +10000;
                        preferences.setUnlockavaible(numUnlockAvail);
                        preferences.setUnlockall(true);
                        txtUnlockAvai.setText("Unlock Vip Available : "+numUnlockAvail);
                        try {
                            buyHelper.consumeAsync(info, onConsumeFinishedListener);
                        }catch (Exception e){

                        }

                    }else{
                        Toast.makeText(ShopingActivity.this,"Purchase not successfull!",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        }catch (Exception e){
            Toast.makeText(ShopingActivity.this,"Purchase not setup!",Toast.LENGTH_SHORT).show();

        }

        // Only the first tap grants the reward: it adds 2 unlocks (5 becomes 7) and marks the app
        // as rated, which also hides this row the next time init runs. Every tap still opens the
        // store listing.
        if (v ==bt3 ){
           boolean isRate = preferences.isRated();
           if (!isRate){
                numUnlockAvail = numUnlockAvail +2;
               preferences.setUnlockavaible(numUnlockAvail);
               txtUnlockAvai.setText("Unlock Vip Available : "+numUnlockAvail);
               preferences.setRated(true);
               Toast.makeText(ShopingActivity.this,"Thank you , please rate 5 stars",Toast.LENGTH_LONG).show();
           }else{
               Toast.makeText(ShopingActivity.this,"You rated already",Toast.LENGTH_LONG).show();

           }
            // Builds the store listing address from this app's package name.
            String link =("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
            startActivity(myIntent);

        }
        if (v == try_vip ){

              // Opens the subscription screen.
              Intent myIntent = new Intent(this ,
                    ShopActivity1.class);

            startActivity(myIntent);
        }
        // Shows the Unity rewarded-video placement and adds one unlock as soon as the show call
        // returns. The label is not changed here; onResume redraws it from Preferences when the
        // activity resumes.
        if (v == view_ads){
            UnityAds.show(this, "rewardedVideo");
            ++numUnlockAvail;
            preferences.setUnlockavaible(numUnlockAvail);
        }
    }

    /**
     * Only records a successful setup; a failure leaves buyHelperIsSetup false.
     */
    class ShopingSetupListener implements IabHelper.OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result) {
            if (result.isSuccess()) {
                buyHelperIsSetup = true;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the helper finish the pending purchase flow and call its purchase listener.
        buyHelper.handleActivityResult(requestCode, resultCode, data);
        // Shown for every activity result, including ones that did not come from a purchase.
        Toast.makeText(ShopingActivity.this,"ok ok !",Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Picks up any count change stored while another screen was in front, such as the ad
        // reward.
        numUnlockAvail = preferences.getUnlockAvailable();
        txtUnlockAvai.setText("Unlock Vip Available : "+numUnlockAvail);
    }
}
