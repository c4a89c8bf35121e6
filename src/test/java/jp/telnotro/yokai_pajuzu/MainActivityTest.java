/*
 * Tests MainActivity and its BillingManager end to end under Robolectric, against the process-wide
 * store state in IabHelper: whether billing is available and which SKUs are owned. Each test sets
 * that state before launch, then acts through MainActivity.purchase, the BillingManager or a
 * simulated activity result. It reads the outcome from the message of the latest alert dialog.
 */
package jp.telnotro.yokai_pajuzu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.in_app_billing_v3.IabHelper;
import com.android.in_app_billing_v3.Purchase;

import jp.telnotro.utils.billing.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SKU = "jp.telnotro.yokai_pajuzu.item01";

    /**
     * Only the opening sentence is matched, because the full success message also carries the SKU.
     */
    private static final String SUCCEEDED = "ご購入ありがとうございます。";

    /** The store stand-in is process-wide: leave it as the other tests expect it. */
    @After
    public void resetStore() {
        IabHelper.sBillingAvailable = true;
        IabHelper.sOwnedSkus.clear();
    }

    @Test
    public void startsAndIsTheContext() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertSame(activity, MainActivity.getContext());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void consumeReportsSuccessOrConsumeFailure() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Read by reflection because MainActivity offers no getter for the private field.
        BillingManager billing = ReflectionHelpers.getField(activity, "mBillingManager");

        // Nothing is owned yet, so the consume fails and onConsumePurchaseFailed shows its
        // message.
        billing.consumePurchase(new Purchase(SKU));
        assertTrue(latestMessage().startsWith("アイテムの追加に失敗しました。"));

        IabHelper.sOwnedSkus.add(SKU);
        // With the SKU owned the consume succeeds, the success message is shown, and the SKU
        // leaves the owned set.
        billing.consumePurchase(new Purchase(SKU));
        assertTrue(latestMessage().startsWith(SUCCEEDED));
        assertFalse(IabHelper.sOwnedSkus.contains(SKU));
    }

    @Test
    public void unavailableBillingNoticeShowsOnceAndPurchaseFails() {
        // Set before launch because billing setup starts in onCreate.
        IabHelper.sBillingAvailable = false;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String appName = activity.getString(R.string.app_name);

        assertEquals(appName, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(latestMessage().startsWith(appName + "をインストールして頂きありがとうございます！"));

        // With recorded dialogs cleared, a second launch shows no notice, so the notice appears
        // once across launches.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // No flow starts; purchase returns false and the unavailable-billing message is shown.
        assertFalse(MainActivity.purchase(SKU));
        assertEquals("お使いの端末では、アプリ内課金をご利用頂けません。", latestMessage());
    }

    @Test
    public void setupConsumesOwnedItemsOfTheSkuList() {
        // Setup consumes only owned SKUs listed in SKU_ID_LIST, so other.item stays owned.
        IabHelper.sOwnedSkus.addAll(Set.of(SKU, "other.item"));
        Robolectric.setupActivity(MainActivity.class);

        assertEquals(Set.of("other.item"), IabHelper.sOwnedSkus);
        assertTrue(latestMessage().startsWith(SUCCEEDED));
    }

    @Test
    public void purchaseEndsInTheStoresAnswer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(MainActivity.purchase(SKU));
        answer(activity, Activity.RESULT_OK);
        assertTrue(latestMessage().startsWith(SUCCEEDED));

        // A new flow starts for the same SKU, so the earlier success left it unowned again.
        assertTrue(MainActivity.purchase(SKU));
        answer(activity, Activity.RESULT_CANCELED);
        assertEquals("購入をキャンセルしました。", latestMessage());

        assertTrue(MainActivity.purchase(SKU));
        answer(activity, Activity.RESULT_FIRST_USER);
        assertTrue(latestMessage().startsWith("購入に失敗しました。"));

        // An owned SKU still returns true, but the already-owned callback answers at once and no
        // screen opens.
        IabHelper.sOwnedSkus.add(SKU);
        assertTrue(MainActivity.purchase(SKU));
        assertEquals("このアイテムは購入済みです。", latestMessage());
    }

    private static void answer(MainActivity activity, int resultCode) {
        ShadowActivity shadow = shadowOf(activity);
        // Delivers the result to the activity, whose onActivityResult passes it to the billing
        // manager.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, null);
    }

    @Test
    public void onlyThePurchaseFlowsResultIsTaken() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BillingManager billing = ReflectionHelpers.getField(activity, "mBillingManager");
        MainActivity.purchase(SKU);
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        // A request code other than the flow's is declined and shows nothing; the flow's own code
        // is taken and reports success.
        assertFalse(billing.handleActivityResult(requestCode + 1, Activity.RESULT_OK, null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertTrue(billing.handleActivityResult(requestCode, Activity.RESULT_OK, null));
        assertTrue(latestMessage().startsWith(SUCCEEDED));
    }

    private static String latestMessage() {
        // Throws a NullPointerException if no dialog has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
