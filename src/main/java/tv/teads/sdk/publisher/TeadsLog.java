/*
 * Static pass-throughs to android.util.Log that keep the caller's tag, message and throwable
 * unchanged; nothing is filtered or formatted here, and log writes at the same verbose level as v.
 */
package tv.teads.sdk.publisher;

import android.util.Log;

/**
 * The SDK's logger over android.util.Log, by level as there; log is verbose too.
 */
public class TeadsLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace goes into the same log entry.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
