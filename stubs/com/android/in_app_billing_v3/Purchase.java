/*
 * Stand-in for the in-app billing v3 helper's purchase (Google Play billing is not rebuilt here).
 */
package com.android.in_app_billing_v3;

public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase(" + mSku + ")";
    }
}
