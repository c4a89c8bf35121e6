package jp.telnotro.utils;

/**
 * Every one-argument method forwards to the empty d(tag, log), so no call at any level produces
 * output.
 */
public class Log {

    private static final String DEFAULT_TAG = "jp.telnotro.utils.log";

    public static void d(String log) {

        Log.d(DEFAULT_TAG, log);
    }

    public static void d(String tag, String log) {
    }

    public static void i(String log) {

        Log.d(DEFAULT_TAG, log);
    }

    public static void i(String tag, String log) {
    }

    public static void w(String log) {

        Log.d(DEFAULT_TAG, log);
    }

    public static void w(String tag, String log) {
    }

    public static void e(String log) {

        Log.d(DEFAULT_TAG, log);
    }

    public static void e(String tag, String log) {
    }

    public static void v(String log) {

        Log.d(DEFAULT_TAG, log);
    }

    public static void v(String tag, String log) {
    }
}
