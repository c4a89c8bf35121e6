package jp.telnotro.utils.billing;

import com.android.in_app_billing_v3.IabResult;
import com.android.in_app_billing_v3.Purchase;

import java.util.EventListener;

/**
 * Receives billing outcomes from BillingManager. A failed consume goes to
 * onConsumePurchaseFailed, a failed purchase to onPurchaseFailed.
 */
public interface BillingManagerListener extends EventListener {

    /**
     * 購入成功.
     * @param purchase
     * @param result
     */
    public void onPurchaseSucceeded(Purchase purchase, IabResult result);

    /**
     * 一時的に異常終了
     * @param purchase
     * @param result
     */
    public void onPurchaseFailed(Purchase purchase, IabResult result);

    /**
     * 購入がキャンセルされた場合に呼び出される想定。
     * @param purchase
     * @param result
     */
    public void onPurchaseCanceled(Purchase purchase, IabResult result);

    /**
     * 消費処理失敗.
     * @param purchase
     * @param result
     */
    public void onConsumePurchaseFailed(Purchase purchase, IabResult result);

    /**
     * 既に購入済アイテムの場合// case code7 : You already own this item:.
     * このアイテムは購入済
     * @param purchase
     * @param result
     */
    public void onBillingResponseAlreadyOwned(Purchase purchase, IabResult result);
}
