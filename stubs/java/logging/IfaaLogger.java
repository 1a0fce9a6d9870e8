/*
 * Stand-in for the IFAA core's log helper (logging.IfaaLogger): writes to android.util.Log.
 */
package logging;

import android.content.Context;
import android.util.Log;

public class IfaaLogger {
    private static final String TAG = "IFAA";

    public static void init(Context context) {
    }

    public static void flush() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
