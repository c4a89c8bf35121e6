package jp.telnotro.yokai_pajuzu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.in_app_billing_v3.IabHelper;
import com.android.in_app_billing_v3.Purchase;

import jp.telnotro.utils.billing.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SKU = "jp.telnotro.yokai_pajuzu.item01";

    @Before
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
        BillingManager billing = ReflectionHelpers.getField(activity, "mBillingManager");

        billing.consumePurchase(new Purchase(SKU));
        assertTrue(latestMessage().startsWith("アイテムの追加に失敗しました。"));

        IabHelper.sOwnedSkus.add(SKU);
        billing.consumePurchase(new Purchase(SKU));
        assertTrue(latestMessage().startsWith("ご購入ありがとうございます。"));
        assertFalse(IabHelper.sOwnedSkus.contains(SKU));
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
