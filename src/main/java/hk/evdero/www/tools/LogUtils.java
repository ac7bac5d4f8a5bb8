/*
 * Static wrappers around android.util.Log that drop every call while isDebug is false.
 * One-argument calls log under TAG alone, and two-argument calls log under TAG followed by the
 * caller's tag.
 */
package hk.evdero.www.tools;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "金牛log";
    /**
     * Public and mutable, so any caller can switch all logging off or on at run time.
     */
    public static boolean isDebug=true;

    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    public static void i( String msg) {
        if (isDebug) Log.i(TAG, ""+msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug) Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(TAG + tag , msg);
    }
    public static void i(String tag, Object msg) {
        // Concatenating with "" uses String.valueOf, so any object logs through its toString and
        // null logs as "null".
        if (isDebug) Log.i(TAG + tag ,""+  msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(TAG + tag , msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(TAG + tag , msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(TAG + tag , msg);
    }
}
