/*
 * Holds the count limit at which the biometric password is locked.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class QueryMaxLimit {
    /**
     * 生物密码锁定最大的限制次数
     */
    public int maxLimit;
}
