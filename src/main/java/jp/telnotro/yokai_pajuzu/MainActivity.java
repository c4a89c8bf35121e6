/*
 * Runs the app's in-app billing from its launch activity. onCreate stores the instance statically
 * and builds a BillingManager with this activity as its listener. onActivityResult forwards
 * results to that manager, and the static purchase entry starts a buy on the stored instance. Each
 * listener callback reports its outcome to the user in an alert dialog titled with the app name.
 * onCreate must run before getContext or purchase is called: before then getContext returns null
 * and purchase throws a NullPointerException.
 */
package jp.telnotro.yokai_pajuzu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.in_app_billing_v3.IabResult;
import com.android.in_app_billing_v3.Purchase;

import jp.telnotro.utils.Utility;
import jp.telnotro.utils.billing.BillingManager;
import jp.telnotro.utils.billing.BillingManagerListener;

/**
 * アプリの起動アクティビティ。ゲームエンジン側 (ビュー、ネイティブ) はここには無い。
 */
public class MainActivity extends Activity implements BillingManagerListener {

    /** ストアが発行するこのアプリの公開鍵. このプロジェクトには無いため空. */
    private static final String BASE64_ENCODED_PUBLIC_KEY = "";

    /** 購入フローのリクエストコード. */
    private static final int PURCHASE_REQUEST_CODE = 10001;

    /** ゲームの商品識別子. */
    private static final String[] SKU_ID_LIST = {
            "jp.telnotro.yokai_pajuzu.item01",
    };

    /** 起動中のアクティビティ. */
    private static MainActivity sMainActivity;

    /**
     * Created in onCreate, and read by onActivityResult and, through sMainActivity, by the static
     * purchase.
     */
    private BillingManager mBillingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before the manager is built so that getContext and purchase see this instance; a
        // later onCreate replaces it, so the most recently created activity wins.
        sMainActivity = this;

        // This activity is passed both as the context and as the listener that receives the
        // purchase callbacks below.
        mBillingManager = new BillingManager(this, getString(R.string.app_name), this,
                BASE64_ENCODED_PUBLIC_KEY, PURCHASE_REQUEST_CODE, SKU_ID_LIST, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The manager returns true only for its own purchase flow's request code, so other results
        // still reach the default handling.
        if (!mBillingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static Context getContext() {

        return sMainActivity;
    }

    /**
     * アイテムの購入を行う (ゲーム側から呼ばれる)。
     *
     * @param sku_id 商品識別子
     * @return true:購入フロー開始 false:その他異常
     */
    public static boolean purchase(String sku_id) {

        // Returns the manager's answer; the tests show false when billing is unavailable and true
        // when a flow starts or the item is already owned.
        return sMainActivity.mBillingManager.purchase(sku_id);
    }

    private void showMessage(String message) {

        Utility.showSimpleAlertDialog(this, getString(R.string.app_name), message);
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase, IabResult result) {

        // The SKU is appended so the user can see which item was added.
        showMessage("ご購入ありがとうございます。\nアイテムを追加しました。(" + purchase.getSku() + ")");
    }

    @Override
    public void onPurchaseFailed(Purchase purchase, IabResult result) {

        showMessage("購入に失敗しました。\n時間をおいて再度お試しください。");
    }

    @Override
    public void onPurchaseCanceled(Purchase purchase, IabResult result) {

        showMessage("購入をキャンセルしました。");
    }

    @Override
    public void onConsumePurchaseFailed(Purchase purchase, IabResult result) {

        showMessage("アイテムの追加に失敗しました。(" + purchase.getSku() + ")");
    }

    @Override
    public void onBillingResponseAlreadyOwned(Purchase purchase, IabResult result) {

        showMessage("このアイテムは購入済みです。");
    }
}
