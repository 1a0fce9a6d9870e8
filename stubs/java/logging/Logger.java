/*
 * Stand-in for the IFAA core's logger (logging.Logger, also named util.Logger): writes to android.util.Log.
 */
package logging;

import android.util.Log;

public class Logger {
    private static final String TAG = "IFAA";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
