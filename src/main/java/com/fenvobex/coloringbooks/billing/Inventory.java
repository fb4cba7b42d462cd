package com.fenvobex.coloringbooks.billing;

import java.util.HashMap;
import java.util.Map;

/** What the user owns, by SKU, as the store answered an inventory query. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
