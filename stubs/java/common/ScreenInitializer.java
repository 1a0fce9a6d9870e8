// Stand-in for the face liveness SDK's screen set-up: the preview is laid out for portrait.
package common;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenInitializer {

    public ScreenInitializer(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
