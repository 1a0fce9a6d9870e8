// Stand-in for the face liveness SDK's detection result: the frame, the face box in it, the face state.
package model;

import android.graphics.Bitmap;

public class DetectResult {
    public Bitmap image;
    public int left;
    public int top;
    public int width;
    public int height;
    public FaceType faceType;
    public int faceCount;
}
