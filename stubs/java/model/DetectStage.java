// Stand-in for the face liveness SDK's detection stage.
package model;

public enum DetectStage {
    Check, Live, NotLive, NotSure
}
