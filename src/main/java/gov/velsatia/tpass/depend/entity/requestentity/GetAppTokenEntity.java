/*
 * Holds the token string returned when requesting an app token.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

public class GetAppTokenEntity {

    public String token;
}
