/*
 * Carries the recordId of the natural-person login record to delete.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class DeleteNaturalLoginInfo {

    /**
     * 主键对应的主键
     */
    public String recordId;

}
