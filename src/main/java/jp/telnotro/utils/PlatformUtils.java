/*
 * Reads app, OS, device and network facts from the Android platform, creates random UUIDs and
 * opens URLs. Each method that needs a Context gets it from MainActivity.getContext(), so that
 * context must be available before they run. The two version getters fall back to an empty string
 * or 0 when the package lookup throws NameNotFoundException. getNetworkState turns the active
 * network into one small integer code.
 */
package jp.telnotro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

import jp.telnotro.yokai_pajuzu.MainActivity;

public class PlatformUtils {

    /**
     * Looks up this app's own package through PackageManager and returns its versionName. If the
     * lookup throws, the stack trace is printed and "" is returned.
     */
    public static String getAppVersion() {

        Context context = MainActivity.getContext();

        PackageManager pm = context.getPackageManager();

        String version_name = "";

        try {
            // Flag 0 asks only for basic PackageInfo, which already carries the version fields.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version_name = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version_name;
    }

    /**
     * Does the same lookup as getAppVersion but reads the integer versionCode, so a failed lookup
     * returns the same 0 as a code of 0.
     */
    public static int getAppVersionCode() {

        Context context = MainActivity.getContext();

        PackageManager pm = context.getPackageManager();

        int version_code = 0;

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version_code = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version_code;
    }

    public static String getOSVersion() {

        // API レベル (android.os.Build.VERSION.SDK_INT) を文字列で返す
        // Concatenation turns the API level into decimal text, e.g. 19 becomes "19".
        return "" + Build.VERSION.SDK_INT;
    }

    // 端末情報
    public static String getDeviceInfo() {

        /*
         * Build
         */
        String info =
                "Brand(" + Build.BRAND + "), "
                        + "CPU_ABI(" + Build.CPU_ABI + "), "
                        + "CPU_ABI2(" + Build.CPU_ABI2 + "), "
                        + "Device(" + Build.DEVICE + "), "
                        + "BuildID(" + Build.DISPLAY + "), "
                        + "FingerPrint(" + Build.FINGERPRINT + "), "
                        + "Hardware(" + Build.HARDWARE + "), "
                        + "Host(" + Build.HOST + "), "
                        + "Manufacturer(" + Build.MANUFACTURER + "), "
                        + "Model(" + Build.MODEL + "), "
                        + "Product(" + Build.PRODUCT + ")";

        // The result is one line of Name(value) pairs joined by ", ", such as Brand(...),
        // CPU_ABI(...), ending with Product(...), taken from android.os.Build fields.
        return info;
    }

    /*********************************************************************************************/
    /****                                                                                     ****/
    /**** Network                                                                              ****/
    /****                                                                                     ****/
    /*********************************************************************************************/

    public static int getNetworkState() {

        /*
         *  ネットワークステータス
         *      0: OFFLINE
         *      1: MOBILE NETWORK
         *      2: WIFI
         *      3: MOBILE NETWORK [LTE] (Android 3.0 or later)
         *      4: WIMAX
         */
        Context context = MainActivity.getContext();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when there is no default network, which leaves net_state at
        // 0.
        NetworkInfo info = cm.getActiveNetworkInfo();

        int net_state = 0;

        if (info != null) {

            // A network that exists but is not connected, such as one still connecting, also
            // yields 0.
            if (info.isConnected()) {

                // Types not listed in the switch, such as Ethernet or Bluetooth, leave net_state
                // at 0.
                switch (info.getType()) {

                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        net_state = 1;

                        // Every mobile type is first set to 1 and raised to 3 only when the
                        // subtype is LTE on API 11 or higher. For example, TYPE_MOBILE with
                        // NETWORK_TYPE_LTE gives 3, and with any other subtype it gives 1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Android 3.0 or later
                            if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                                net_state = 3;
                            }
                        }

                        break;

                    case ConnectivityManager.TYPE_WIFI:
                        net_state = 2;
                        break;

                    case ConnectivityManager.TYPE_WIMAX:
                        net_state = 4;
                        break;
                }
            }
        }

        return net_state;
    }

    /************************************************************************************************/
    /****                                                                                        ****/
    /**** etc.                                                                                   ****/
    /****                                                                                        ****/
    /************************************************************************************************/

    // ランダムなUUIDを生成。RFC 4122文字列を返す
    public static String generateUUID() {

        // Each call returns a new 36-character value made of five hyphen-separated hex groups of
        // 8, 4, 4, 4 and 12 digits.
        return UUID.randomUUID().toString();
    }

    public static void openURL(String url) {

        Uri uri = Uri.parse(url);

        Intent i = new Intent(Intent.ACTION_VIEW, uri);

        // startActivity throws ActivityNotFoundException when no installed app can view the URI,
        // and nothing here catches it.
        MainActivity.getContext().startActivity(i);
    }
}
