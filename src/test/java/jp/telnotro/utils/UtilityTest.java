/*
 * Checks Utility's forced exit and its four showSimpleAlertDialog overloads against a launched
 * MainActivity. Each dialog is read back as the latest AlertDialog. It must be showing, with the
 * given title, message and neutral-button label; that label is OK when none is passed. The
 * listener overloads are checked by clicking the neutral button and idling the main looper, after
 * which the listener must have received BUTTON_NEUTRAL.
 */
package jp.telnotro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import jp.telnotro.yokai_pajuzu.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private MainActivity mActivity;

    @Before
    public void launch() {
        mActivity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void forceExitKillsThisProcess() {
        Utility.forceExitApp();

        // ShadowProcess records the kill for this pid instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void alertDialogsShowTheirTextsAndPassTheClick() {
        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

        Utility.showSimpleAlertDialog(mActivity, "T1", "M1", "Close", listener);
        assertDialog("T1", "M1", "Close").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The click reaches the listener through the main looper, so the looper is idled before
        // clicks is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AlertDialog.BUTTON_NEUTRAL), clicks);

        Utility.showSimpleAlertDialog(mActivity, "T2", "M2", "Later");
        assertDialog("T2", "M2", "Later");

        Utility.showSimpleAlertDialog(mActivity, "T3", "M3");
        assertDialog("T3", "M3", "OK");

        Utility.showSimpleAlertDialog(mActivity, "T4", "M4", listener);
        assertDialog("T4", "M4", "OK").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both clicks go to the same list, so a second BUTTON_NEUTRAL entry shows that the T4
        // dialog's listener fired too.
        assertEquals(List.of(AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEUTRAL), clicks);
    }

    private static AlertDialog assertDialog(String title, String message, String buttonLabel) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(buttonLabel, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        return dialog;
    }
}
