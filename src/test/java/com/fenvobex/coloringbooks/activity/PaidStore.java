/*
 * Answers the billing helper's two store calls for activity tests. launchPurchaseFlow records
 * "sku/itemType" in launched and calls the listener at once with an OK result and a Purchase whose
 * JSON names that sku. consumeAsync only records the purchase's sku in consumed and never calls
 * its listener. Tests read both lists to check what was bought and consumed.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Context;

import com.fenvobex.coloringbooks.billing.IabHelper;
import com.fenvobex.coloringbooks.billing.IabResult;
import com.fenvobex.coloringbooks.billing.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Test code only: a store that answers every purchase paid, and notes what was bought and consumed. */
class PaidStore extends IabHelper {
    final List<String> launched = new ArrayList<>();
    final List<String> consumed = new ArrayList<>();

    PaidStore(Context context) {
        super(context, "no key: the test pays");
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launched.add(sku + "/" + itemType);
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "paid by the test"),
                    new Purchase(itemType, "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\",\"autoRenewing\":true}"));
        } catch (JSONException e) {
            // The JSON is fixed apart from the sku, so a parse failure is a broken test and fails
            // as an assertion.
            throw new AssertionError(e);
        }
    }

    @Override
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        consumed.add(purchase.getSku());
    }
}
