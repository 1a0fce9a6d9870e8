// Stand-in for the notch helper's callback and result.
package notch;

import android.graphics.Rect;

import java.util.List;

public class NotchCallbacks {

    public interface NotchListener {
        void onResult(NotchResult result);
    }

    public static class NotchResult {
        public boolean isNotch;
        public List<Rect> notchRects;
    }
}
