package jp.telnotro.utils;

/**
 * Writes to the Android log: each two-argument method at its own level with the given tag, and each
 * one-argument method at its own level with DEFAULT_TAG.
 */
public class Log {

    private static final String DEFAULT_TAG = "jp.telnotro.utils.log";

    public static void d(String log) {

        Log.d(DEFAULT_TAG, log);
    }

    public static void d(String tag, String log) {
        android.util.Log.d(tag, log);
    }

    public static void i(String log) {

        Log.i(DEFAULT_TAG, log);
    }

    public static void i(String tag, String log) {
        android.util.Log.i(tag, log);
    }

    public static void w(String log) {

        Log.w(DEFAULT_TAG, log);
    }

    public static void w(String tag, String log) {
        android.util.Log.w(tag, log);
    }

    public static void e(String log) {

        Log.e(DEFAULT_TAG, log);
    }

    public static void e(String tag, String log) {
        android.util.Log.e(tag, log);
    }

    public static void v(String log) {

        Log.v(DEFAULT_TAG, log);
    }

    public static void v(String tag, String log) {
        android.util.Log.v(tag, log);
    }
}
