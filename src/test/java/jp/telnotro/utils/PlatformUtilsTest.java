/*
 * Tests PlatformUtils under Robolectric against a freshly launched MainActivity: app and OS
 * version, a device summary built from Build fields, the network-state code for several active
 * networks, UUID generation and URL opening. The network test sets the active NetworkInfo on the
 * activity's ConnectivityManager shadow before each call. The URL test reads back the intent the
 * activity was asked to start.
 */
package jp.telnotro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.UUID;

import jp.telnotro.yokai_pajuzu.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsTest {

    private MainActivity mActivity;

    @Before
    public void launch() {
        // setupActivity runs onCreate, so MainActivity.getContext returns this activity during
        // each test.
        mActivity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void appVersionIsTheManifests() {
        assertEquals("1.0", PlatformUtils.getAppVersion());
        assertEquals(1, PlatformUtils.getAppVersionCode());
    }

    @Test
    public void osVersionAndDeviceInfoComeFromBuild() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), PlatformUtils.getOSVersion());
        assertEquals("Brand(" + Build.BRAND + "), CPU_ABI(" + Build.CPU_ABI + "), CPU_ABI2(" + Build.CPU_ABI2
                + "), Device(" + Build.DEVICE + "), BuildID(" + Build.DISPLAY + "), FingerPrint("
                + Build.FINGERPRINT + "), Hardware(" + Build.HARDWARE + "), Host(" + Build.HOST
                + "), Manufacturer(" + Build.MANUFACTURER + "), Model(" + Build.MODEL + "), Product("
                + Build.PRODUCT + ")", PlatformUtils.getDeviceInfo());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        // Expected codes: 0 with no network or a disconnected one, 2 for Wi-Fi, 1 for UMTS mobile,
        // 3 for LTE mobile and 4 for WiMAX; for mobile the subtype alone decides between 1 and 3.
        assertEquals(0, networkStateWith(null));
        assertEquals(0, networkStateWith(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)));
        assertEquals(2, networkStateWith(connected(ConnectivityManager.TYPE_WIFI, 0)));
        assertEquals(1, networkStateWith(connected(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_UMTS)));
        assertEquals(3, networkStateWith(connected(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE)));
        assertEquals(4, networkStateWith(connected(ConnectivityManager.TYPE_WIMAX, 0)));
    }

    private int networkStateWith(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaced before every call, so each assertion sees only its own NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(info);
        return PlatformUtils.getNetworkState();
    }

    private static NetworkInfo connected(int type, int subtype) {
        // An available, connected network whose type and subtype are the only varying inputs.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void eachUuidIsNewAndWellFormed() {
        String first = PlatformUtils.generateUUID();
        String second = PlatformUtils.generateUUID();

        // Two calls must differ, and a round trip through UUID.fromString must give back the same
        // text, so each value is in canonical form.
        assertNotEquals(first, second);
        assertEquals(first, UUID.fromString(first).toString());
        assertEquals(second, UUID.fromString(second).toString());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        PlatformUtils.openURL("https://example.com/page");

        // If openURL started nothing this is null, and the next line fails with a
        // NullPointerException.
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/page"), started.getData());
    }
}
