/*
 * Stand-in for the in-app billing v3 helper's inventory (Google Play billing is not rebuilt here).
 */
package com.android.in_app_billing_v3;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    Inventory(Iterable<String> skus) {
        for (String sku : skus) {
            mPurchases.put(sku, new Purchase(sku));
        }
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
