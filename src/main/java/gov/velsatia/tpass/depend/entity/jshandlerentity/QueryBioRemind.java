/*
 * Query input naming the uid whose biometric reminder flag is read.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class QueryBioRemind {
    /**
     * 登录用户的信息UID号
     */
    public String uid;
}
