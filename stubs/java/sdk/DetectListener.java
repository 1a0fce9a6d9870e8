// Stand-in for the face liveness SDK's listener: the detector reports actions and results through it.
package sdk;

import model.ActionStatus;
import model.ActionType;
import model.DetectResult;
import model.DetectStage;

public interface DetectListener {

    void onActionStart(ActionType action);

    void onActionResult(ActionType action, ActionStatus status);

    void onDetectResult(DetectResult result, DetectStage stage);
}
