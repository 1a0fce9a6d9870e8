// Stand-in for the face liveness SDK's camera preview view.
package sdk;

import android.content.Context;
import android.view.View;

public class PreviewView extends View {
    public boolean mirrored;

    public PreviewView(Context context) {
        super(context);
    }
}
