// Stand-in for the face liveness SDK's detector (camera plus vendor face detection). Its licence check
// stays in force: no licence ships and the check refuses every licence, so no detector is ever made.
package sdk;

import android.content.Context;

import java.util.ArrayList;

import model.ActionItem;
import model.FaceConfig;
import model.SdkException;

public class FaceDetector {

    public FaceDetector(Context context, String license, DetectorConfig config) throws SdkException {
        throw new SdkException("license check failed");
    }

    public void setFaceConfig(FaceConfig faceConfig) {
    }

    public PreviewView createPreviewView(Context context) {
        return new PreviewView(context);
    }

    public void start(ArrayList<ActionItem> actions, DetectListener listener) {
    }

    public void stop() {
    }

    public void release() {
    }
}
