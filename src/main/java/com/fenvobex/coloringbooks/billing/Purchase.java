/*
 * Parses a purchase's JSON once, in the constructor, into final fields, while the item type comes
 * from the caller. Missing keys give "" for strings and false for autoRenewing, and malformed JSON
 * throws JSONException.
 */
package com.fenvobex.coloringbooks.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store describes it in its purchase data (JSON). */
public class Purchase {
    private final String mItemType;
    private final String mSku;
    private final String mToken;
    private final boolean mAutoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mSku = o.optString("productId");
        // Falls back to purchaseToken when token is absent; with neither key present the token is
        // "".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mAutoRenewing = o.optBoolean("autoRenewing");
    }

    String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mAutoRenewing;
    }
}
