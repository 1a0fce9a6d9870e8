/*
 * Carries the recordId of the enterprise login record to delete.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class DeleteEnterpriseLoginInfo {

    /**
     * 数据库主键对应的主键
     */
    public String recordId;
}
