// Stand-in for the face liveness SDK's action types; the digits of actionList index them in this order.
package model;

public enum ActionType {
    Idle, Still, Nod, Shake, Blink, OpenMouth
}
