/*
 * Serializable holder of identity, picture, token and date strings for a verification request; no
 * field is checked or given a default.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import java.io.Serializable;

public class VerifyWithPictureTokenParam implements Serializable {
    public String appToken;
    public String idCardType;
    public String idCard;
    public String fullName;
    public String nationality;
    public String pictureFile;
    public String verifyToken;

    public String token;
    public String expDate;
    public String effDate;
    public String startDate;
    public String endDate;
}
