package jp.telnotro.yokai_pajuzu;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.in_app_billing_v3.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
