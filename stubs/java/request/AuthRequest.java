/*
 * Stand-in for the IFAA core's authentication request (request.AuthRequest): what the server's
 * answer hands to the authenticator.
 */
package request;

public class AuthRequest {
    private final String token;

    public AuthRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
