// Stand-in for the face liveness SDK's resource lookup: an id of the app's resources by type and name.
package common;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
