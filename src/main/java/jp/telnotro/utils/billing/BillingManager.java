/*
 * Wraps an IabHelper for consumable in-app purchases and reports outcomes to a
 * BillingManagerListener. The constructor starts setup asynchronously. If setup fails, billing is
 * marked unavailable and a notice is shown once while a SharedPreferences flag is kept. If it
 * succeeds, the inventory is queried and each owned item whose SKU is in the given list is
 * consumed. purchase launches the flow, and each consume, whether from startup or from a new
 * purchase, reports through the shared mConsumeFinishListener, so items left from an earlier
 * launch also reach onPurchaseSucceeded. The Activity must pass onActivityResult to
 * handleActivityResult so the helper can finish a purchase.
 */
package jp.telnotro.utils.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.in_app_billing_v3.IabHelper;
import com.android.in_app_billing_v3.IabResult;
import com.android.in_app_billing_v3.Inventory;
import com.android.in_app_billing_v3.Purchase;

import jp.telnotro.utils.Log;
import jp.telnotro.utils.Utility;

/**
 * アプリ内課金のためのクラス。
 */
public class BillingManager {

    /** 利用できない端末(課金できない)での通知ダイアログをプリファレンスを使って、表示を１度きりにするためのキー. */
    public static final String PRFKEY_UNAVAILABLE_BILLING_NOTICE
            = "jp.telnotro.utils.billing.billingmanager.unavailable_billing_notive";

    /** 利用できない端末の場合に自動通知するエラーメッセージ. */
    private static final String UNAVAILABLE_BILLING_ERROR_MESSAGE = "お使いの端末では、アプリ内課金をご利用頂けません。";

    /** 利用できない端末の場合に通知ダイアログ表示するメッセージ. */
    private static final String UNAVAILABLE_BILLING_NOTICE_MESSAGE =
            "をインストールして頂きありがとうございます！\n\n"
                    + "誠に申し訳ありませんが、"
                    + "お使いの端末ではアプリ内課金をご利用頂けません。\n\n"
                    + "これによるゲーム進行への影響は無く、"
                    + "通常通りプレイして頂けます。";

    /**  ログ出力用タグ. */
    private static final String TAG = "BillingManager";

    /** 購入完了を受けて呼ばれるクラス. */
    private BillingManagerListener mBillingListener;

    /** 購入フローのリクエストコード. */
    private int mRequestCode;

    /** アプリ内課金を利用できるか否か. */
    private boolean mIsAvailableBilling;

    /** ゲーム内課金を管理するためのヘルパークラス. */
    private IabHelper mIabHelper;

    /** 消費完了通知. */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishListener;

    /** アプリケーション名. */
    private String mAppName;

    /** アクティビティ. */
    private Activity mActivity;

    /**
     * BillingManager コンストラクタ。
     *
     * @param activity アクティビティ.
     * @param app_name アプリケーション名.
     * @param listener 購入完了を受けて呼ばれるリスナー.
     * @param base64encode_pubkey 公開鍵.
     * @param request_code 購入フローのリクエストコード.
     * @param skuid_list 商品識別子.
     * @param debug_mode true:デバッグモード false:リリースモード.
     */
    public BillingManager(
            final Activity activity,
            final String app_name,
            final BillingManagerListener listener,
            final String base64encode_pubkey,
            final int request_code,
            final String[] skuid_list,
            final boolean debug_mode) {

        Log.d(TAG, "#BILLING: BillingManager(): constructor start");

        // フィールド初期化
        mActivity = activity;
        mAppName = app_name;
        mBillingListener = listener;
        mRequestCode = request_code;
        // Starts as true and is set to false only by the setup callback, so a purchase made before
        // setup finishes still sees true.
        mIsAvailableBilling = true;

        // 課金クラス初期化
        mIabHelper = new IabHelper(mActivity, base64encode_pubkey);
        // debug_mode affects only IabHelper's own debug logging.
        mIabHelper.enableDebugLogging(debug_mode);

        // 消費処理リスナー初期化
        mConsumeFinishListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(final Purchase purchase, final IabResult result) {

                Log.d(TAG, "#BILLING: onConsumeFinished("
                        + (result.isSuccess() ? "Success" : "Failed") + "): "
                        + "SKU-ID = " + purchase.getSku() + ",  "
                        + "Result = " + result);

                // Success is reported only after consumption, so onPurchaseSucceeded means the
                // item was consumed. A failed consume goes to onConsumePurchaseFailed.
                if (result.isSuccess()) {
                    mBillingListener.onPurchaseSucceeded(purchase, result);
                } else {
                    mBillingListener.onConsumePurchaseFailed(purchase, result);
                }
            }
        };

        // 課金機能使用可否を取得
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(final IabResult result) {

                Log.d(TAG, "#BILLING: onIabSetupFinished: "
                        + "Result = " + result);

                // Setup is asynchronous, so this callback may run after the constructor has
                // returned.
                if (result.isFailure()) {

                    Log.d(TAG, "#BILLLING: ERROR: Purchase is not available. This device can\'t use the Billing.");

                    mIsAvailableBilling = false;

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);

                    // The flag defaults to true, so the first failed setup shows the notice.
                    // Because false is stored right away, later failed setups stay silent until
                    // the app's preferences are cleared.
                    boolean is_show = pref.getBoolean(PRFKEY_UNAVAILABLE_BILLING_NOTICE, true);

                    if (is_show) {

                        // commit writes synchronously before the dialog is built, so the flag is
                        // already stored even if showing the dialog fails.
                        pref.edit().putBoolean(PRFKEY_UNAVAILABLE_BILLING_NOTICE, false).commit();

                        // The notice text follows directly after the app name, and the same name
                        // is used as the dialog title.
                        String msg = mAppName + UNAVAILABLE_BILLING_NOTICE_MESSAGE;

                        Utility.showSimpleAlertDialog(mActivity, mAppName, msg);
                    }

                } else {

                    // 購入済リストから消費処理する
                    // （処理済の商品であっても、次回起動時に当商品に対する queryInventoryAsync が実行され購入履歴に残っているため）
                    try {
                        // Any exception from starting the query is caught below and only logged,
                        // which skips the startup consume pass for this launch.
                        mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

                            @Override
                            public void onQueryInventoryFinished(
                                    final IabResult result, final Inventory inv) {

                                if (result.isFailure()) {

                                    Log.d(TAG, "#BILLING: ERROR: "
                                            + "IabHelper.QueryInventoryFinishedListener.onQueryInventoryFinished(): "
                                            + "Failed to query inventory: Result = " + result);

                                } else {

                                    // 製品分繰り返す
                                    for (String sku_id : skuid_list) {
                                        // Only SKUs in skuid_list are checked, so an owned item
                                        // outside the list stays unconsumed.
                                        if (inv.hasPurchase(sku_id)) {
                                            Log.d(TAG, "#BILLING: mIabHelper.queryInventoryAsync: "
                                                    + "consume purchase: SKU-ID = "+ sku_id);
                                            // consumePurchase catches its own exceptions, and its
                                            // boolean result is not used here.
                                            consumePurchase(inv.getPurchase(sku_id));
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e){

                        // This one-argument call logs under Log's default tag rather than TAG.
                        Log.d("#BILLING: ERROR: Catch Duplicate call.");
                    }

                }
            }
        });

        // Logged as soon as setup has been started. The setup and inventory callbacks arrive
        // later.
        Log.d(TAG, "BillingManager(): constructor finish");
    }

    /**
     * アイテムの購入を行う。
     *
     * @param sku_id 商品識別子
     * @return true:正常終了 false:その他異常
     */
    public boolean purchase(final String sku_id) {

        // true means only that the purchase flow was launched without an exception. The actual
        // outcome arrives later through the listener.
        boolean success = false;

        try {
            // mRequestCode is the code the Activity's onActivityResult receives, and IabHelper
            // matches it in handleActivityResult.
            mIabHelper.launchPurchaseFlow(mActivity, sku_id, mRequestCode, new IabHelper.OnIabPurchaseFinishedListener() {

                @Override
                public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {

                    Log.d(TAG, "#BILLING: PurchaseFinished: "
                            + "Result(" + result + ") " + "Purchase(" + purchase + ")");

                    // Success leads to consumption, response 7 goes to
                    // onBillingResponseAlreadyOwned, -1005 goes to onPurchaseCanceled, and any
                    // other code, for example 6, goes to onPurchaseFailed.
                    if (result.isSuccess()) {

                        // アイテムの消費処理を行う。正常終了時の後続処理は消費終了リスナーに任せる。
                        consumePurchase(purchase);

                    } else if (result.getResponse() == 7) {

                        // 既に購入済の商品はリスナーに通知する。
                        mBillingListener.onBillingResponseAlreadyOwned(purchase, result);

                    } else if (result.getResponse() == -1005) {

                        // ユーザーが購入をキャンセルした場合
                        mBillingListener.onPurchaseCanceled(purchase, result);

                    } else {
                        mBillingListener.onPurchaseFailed(purchase, result);
                    }
                }
            });
            success = true;

        } catch (IllegalStateException e){

            // An IllegalStateException is shown to the user only after setup has already failed.
            // Otherwise it is dropped and purchase returns false.
            if (!mIsAvailableBilling) {
                // 利用できない端末の場合、通知ダイアログ表示
                mActivity.runOnUiThread(new Runnable() {
                    // runOnUiThread lets purchase be called from any thread while the dialog is
                    // still built on the UI thread.
                    @Override
                    public void run() {
                        // Unlike the startup notice, this message is not gated by the preference
                        // flag, so it appears on each failed attempt.
                        String msg = UNAVAILABLE_BILLING_ERROR_MESSAGE;
                        Utility.showSimpleAlertDialog(mActivity, mAppName, msg);
                    }
                });
            }
            // 処理なし

        } catch (Exception e) {

            // 処理なし
        }

        return success;
    }

    /**
     * 購入済み商品の消費処理を行う。
     *
     * @param purchase 購入済（＝リスナーコールバックで呼び出される）
     * @return true:正常終了 false:その他異常
     */
    public boolean consumePurchase(final Purchase purchase) {

        // true means consumeAsync was started. The consume result arrives later in
        // mConsumeFinishListener.
        boolean success = false;

        try {
            mIabHelper.consumeAsync(purchase, mConsumeFinishListener);
            // This line runs only if consumeAsync returned without throwing.
            Log.d(TAG, "#BILLING: consumePurchase: " + "SKU-ID = "+ purchase.getSku());
            success = true;

        } catch (Exception e) {

            e.printStackTrace();

            // A failure here is only logged and the listener is not told, so the purchase gets no
            // callback until it is consumed later, for example by the startup inventory pass when
            // its SKU is in the list.
            Log.d(TAG, "#BILLING: consumePurchase: ERROR: " + e.getMessage());
        }

        return success;
    }

    /**
     * アクティビティの結果を IabHelper に渡す。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return IabHelper が処理した場合 true
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // false means IabHelper did not take this result, and the Activity should handle it as
        // usual.
        boolean result = mIabHelper.handleActivityResult(requestCode, resultCode, data);

        return result;
    }
}
