// Stand-in for the face liveness SDK's camera settings.
package sdk;

public class DetectorConfig {
    public String cameraId;
    public int previewWidth;
    public int previewHeight;
}
