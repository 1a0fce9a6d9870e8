// Stand-in for the face liveness SDK's face quality settings.
package model;

public class FaceConfig {
    public int minFaceSize;
    public int maxFaceSize;
    public boolean checkOcclusion;
    public boolean checkMaskWear;
    public boolean closeMouthQuality;
    public int maxYaw;
    public int maxRoll;
    public int maxPitch;
    public int maxBlur;
}
