// Stand-in for the face liveness SDK's action outcome.
package model;

public enum ActionStatus {
    Pass, Timeout
}
