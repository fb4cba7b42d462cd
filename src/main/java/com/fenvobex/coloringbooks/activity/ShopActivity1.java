/*
 * Shows a subscription screen with weekly, monthly and yearly options and records in Preferences
 * whether any of those subscriptions is owned. onCreate wires the three option views to onClick
 * and starts the billing helper's setup. On success, BuyHelperSetupListener requests the
 * inventory, and mGotInventoryListener picks the auto-renewing subscription and stores the owned
 * flag. A tap launches a purchase flow whose result comes back through onActivityResult into the
 * helper. A Timer changes the weekly option's background colour every 1.5 seconds until onDestroy
 * cancels it.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.billing.IabHelper;
import com.fenvobex.coloringbooks.billing.IabResult;
import com.fenvobex.coloringbooks.billing.Inventory;
import com.fenvobex.coloringbooks.billing.Purchase;
import com.fenvobex.coloringbooks.util.Preferences;

import java.util.Timer;
import java.util.TimerTask;

public class ShopActivity1 extends Activity implements View.OnClickListener{

    /**
     * Option views: linear_free buys the weekly SKU, while subMonth and subYear buy the monthly
     * and yearly ones.
     */
    LinearLayout linear_free,subMonth,subYear;
    Timer timer;
    /**
     * The same request code is passed to every purchase flow and handed back to the helper in
     * onActivityResult.
     */
    int BUY_REQUEST_CODE = 12345;
    boolean buyHelperIsSetup = false;
    Preferences preferences;
    IabHelper buyHelper;

    /**
     * Product ids used both to look up owned purchases in the inventory and to start purchase
     * flows.
     */
    String SKU_WEEK="subweek";
    String SKU_MONTH="submonth";
    String SKU_YEAR="subyear";
    /**
     * Set by the inventory listener and by the purchase callbacks; of these three, only isSubOk is
     * written to Preferences.
     */
    boolean mAutoRenewEnabled = false;
    String mSubSku = "";
    boolean isSubOk = false ;

    // Base64-encoded public key used to verify billing responses.
    String PUB_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Checks the SKUs in a fixed order (week, then month, then year), and the first auto-renewing
     * one wins. For example, if both month and year auto-renew, mSubSku becomes the monthly SKU.
     * Inside this callback the locals subMonth and subYear hide the view fields of the same name.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d("GifHeaderParser", "Query inventory finished.");

            // Make sure our helper instance was not destroyed, if it was, its not safe to use
            if (buyHelper == null || result.isFailure()) return;

            // Check every subscription for an auto-renewing purchase
            Purchase subWeeb = inventory.getPurchase(SKU_WEEK);
            Purchase subMonth = inventory.getPurchase(SKU_MONTH);
            Purchase subYear = inventory.getPurchase(SKU_YEAR);
            if (subWeeb != null && subWeeb.isAutoRenewing()) {
                mSubSku = SKU_WEEK;
                mAutoRenewEnabled = true;
            } else if (subMonth != null && subMonth.isAutoRenewing()) {
                mSubSku = SKU_MONTH;
                mAutoRenewEnabled = true;
            } else if (subYear != null && subYear.isAutoRenewing()) {
                mSubSku = SKU_YEAR;
                mAutoRenewEnabled = true;
            } else {
                mSubSku = "";
                mAutoRenewEnabled = false;
            }
            // Ownership does not depend on auto-renewal: a yearly purchase that no longer renews
            // still gives isSubOk true but mAutoRenewEnabled false.
            isSubOk = subWeeb != null || subMonth != null || subYear != null;
            // This runs after every successful query, so it also stores false when none of the
            // three is owned.
            preferences.setSubOk(isSubOk);
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sub_image);
        linear_free  = findViewById(R.id.linear_free);
        subMonth = findViewById(R.id.sub_month);
        subYear = findViewById(R.id.sub_year);
        linear_free.setOnClickListener(this);
        subMonth.setOnClickListener(this);
        subYear.setOnClickListener(this);
        preferences = new Preferences(getApplicationContext());
        // Setup is asynchronous: the inventory query can only start from the setup listener, once
        // the helper reports success.
        buyHelper = new IabHelper(this, PUB_KEY);
        buyHelper.startSetup(new BuyHelperSetupListener());
        timer = new Timer();
        MyTimerTask myTimerTask = new MyTimerTask();
        // The first tick fires after 1500 ms and the next ones every 1500 ms, all on the Timer's
        // background thread.
        timer.schedule(myTimerTask,1500,1500);


    }
    /**
     * Every branch launches a "subs" purchase with the same request code and empty extra data. On
     * success, the callback records the SKU and renewal state, stores setSubOk(true) and calls
     * SandboxSPF.setNumImport(5). Exceptions from the launch are caught and ignored, so the screen
     * does not change.
     */
    @Override
    public void onClick(View view) {
        if (view == linear_free){
            try {
                buyHelper.launchPurchaseFlow(ShopActivity1.this,SKU_WEEK,"subs",BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if(result.isSuccess()){
                            isSubOk = true ;
                            mAutoRenewEnabled = info.isAutoRenewing();
                            mSubSku = info.getSku();
                            preferences.setSubOk(isSubOk);
                            SandboxSPF.getInstance().setNumImport(5);
                        }
                    }
                },"");
            }catch (Exception e){

            }
        }
        if (view == subMonth){
            try {
                buyHelper.launchPurchaseFlow(ShopActivity1.this,SKU_MONTH,"subs",BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if(result.isSuccess()){
                            isSubOk = true ;
                            mAutoRenewEnabled = info.isAutoRenewing();
                            mSubSku = info.getSku();
                            preferences.setSubOk(isSubOk);
                            SandboxSPF.getInstance().setNumImport(5);
                        }
                    }
                },"");
            }catch (Exception e){

            }
        }
        if (view == subYear){
            try {
                buyHelper.launchPurchaseFlow(ShopActivity1.this,SKU_YEAR,"subs",BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if(result.isSuccess()){
                            isSubOk = true ;
                            mAutoRenewEnabled = info.isAutoRenewing();
                            mSubSku = info.getSku();
                            preferences.setSubOk(isSubOk);
                            SandboxSPF.getInstance().setNumImport(5);
                        }
                    }
                },"");
            }catch (Exception e){

            }
        }
    }
    /**
     * Marks setup done and queries the inventory only when setup succeeds and buyHelper is still
     * non-null. A failed setup leaves the stored subscription flag as it was.
     */
    class BuyHelperSetupListener implements IabHelper.OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result) {
            if (result.isSuccess()) {
                if (buyHelper != null) {
                    if (result.isSuccess()) {
                        buyHelperIsSetup = true;
                        try{
                            buyHelper.queryInventoryAsync(mGotInventoryListener);
                        }catch (Exception e){

                        }

                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the task no longer posts colour changes to a destroyed activity.
        timer.cancel();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper needs this result to finish a pending purchase flow and call its
        // OnIabPurchaseFinishedListener.
        buyHelper.handleActivityResult(requestCode, resultCode, data);

    }
    // Cycles the free-trial button background through nine colours.
    public class MyTimerTask extends TimerTask {
        /**
         * Read and written only inside the runOnUiThread block, so every update happens on the UI
         * thread.
         */
        int tickCount = 0;

        public void run() {

            // Views may only be changed on the UI thread, so the colour change is posted there
            // from the Timer thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Ticks 0 to 8 map to test1 to test9, and tick 9 wraps back to test1, so one
                    // full cycle takes 9 × 1.5 s = 13.5 s.
                    int i = tickCount%9;
                    switch (i){
                        case 0:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test1));
                            break;
                        case 1:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test2));
                            break;
                        case 2:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test3));
                            break;
                        case 3:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test4));
                            break;
                        case 4:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test5));
                            break;
                        case 5:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test6));
                            break;
                        case 6:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test7));
                            break;
                        case 7:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test8));
                            break;
                        case 8:
                            linear_free.setBackgroundColor(getResources().getColor(R.color.test9));
                            break;

                    }
                    tickCount++;
                }
            });
        }
    };
}
