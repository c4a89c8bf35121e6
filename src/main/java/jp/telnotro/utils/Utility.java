/*
 * Holds static helpers that end the app's own process or show a one-button alert dialog. Each
 * shorter showSimpleAlertDialog overload supplies the label "OK" or a null listener and hands off
 * to the five-argument version, which is the only one that builds the dialog.
 */
package jp.telnotro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Utility {
    /**
     * Kills the current process by its own pid, so activity lifecycle callbacks such as onDestroy
     * do not run.
     */
    public static void forceExitApp() {

        int pid = android.os.Process.myPid();

        android.os.Process.killProcess(pid);
    }

    /**
     * アラートダイアログ表示
     * @param activity application activity
     * @param title
     * @param message
     * @param button_label label for button
     * @param listener
     */
    static public void showSimpleAlertDialog(final Activity activity, final String title, final String message, final String button_label, final DialogInterface.OnClickListener listener) {

        AlertDialog.Builder adb = new AlertDialog.Builder(activity);

        adb.setTitle(title);
        adb.setMessage(message);
        // The single button is a neutral one. With a null listener, tapping it only dismisses the
        // dialog.
        adb.setNeutralButton(button_label,  listener);
        // Creating and showing the dialog must happen on the UI thread, which is why
        // BillingManager's purchase path reaches this through runOnUiThread.
        adb.create().show();
    }

    static public void showSimpleAlertDialog(final Activity activity, final String title, final String message, final String button_label) {

        Utility.showSimpleAlertDialog(activity, title, message, button_label, null);
    }

    /**
     * アラートダイアログ表示
     * @param activity application activity
     * @param title
     * @param message
     */
    static public void showSimpleAlertDialog(final Activity activity, final String title, final String message) {

        Utility.showSimpleAlertDialog(activity, title, message, "OK", null);
    }

    static public void showSimpleAlertDialog(final Activity activity, final String title, final String message, final DialogInterface.OnClickListener listener) {

        Utility.showSimpleAlertDialog(activity, title, message, "OK", listener);
    }
}
