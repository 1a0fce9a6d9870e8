// Stand-in for the face liveness SDK's action step (times in milliseconds).
package model;

public class ActionItem {
    public ActionType action;
    public int timeout;
    public int interval;
}
