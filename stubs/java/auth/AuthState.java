/*
 * Stand-in for the IFAA core's authenticator state (auth.AuthState).
 */
package auth;

public enum AuthState {
    IDLE, AUTHENTICATING
}
