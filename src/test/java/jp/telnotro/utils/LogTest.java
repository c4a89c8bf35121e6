/*
 * Checks that each of the five Log helpers, with and without an explicit tag, writes one entry to
 * the Android log at the matching priority. Untagged calls must land under the tag
 * jp.telnotro.utils.log. levelsOf reads Robolectric's captured log for one tag, checks every
 * message, and returns the priorities in call order.
 */
package jp.telnotro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void eachLevelReachesTheAndroidLogWithItsTag() {
        Log.d("d1");
        Log.i("i1");
        Log.w("w1");
        Log.e("e1");
        Log.v("v1");
        Log.d("T", "d2");
        Log.i("T", "i2");
        Log.w("T", "w2");
        Log.e("T", "e2");
        Log.v("T", "v2");

        List<Integer> levels = List.of(android.util.Log.DEBUG, android.util.Log.INFO,
                android.util.Log.WARN, android.util.Log.ERROR, android.util.Log.VERBOSE);
        assertEquals(levels, levelsOf("jp.telnotro.utils.log", "1"));
        assertEquals(levels, levelsOf("T", "2"));
    }

    private static List<Integer> levelsOf(String tag, String suffix) {
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Messages are a level letter plus a group digit, so "d1" minus its first character is
            // "1"; this ties each entry to its call group.
            assertEquals(suffix, item.msg.substring(1));
            levels.add(item.type);
        }
        return levels;
    }
}
