/*
 * Stand-in for the IFAA core's debug log (logging.DebugLog): writes to android.util.Log.
 */
package logging;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "IFAA_DEBUG";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static String getTag() {
        return TAG;
    }
}
