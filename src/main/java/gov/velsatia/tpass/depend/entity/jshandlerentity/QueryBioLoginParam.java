/*
 * Query input naming the uid whose biometric login state is wanted.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class QueryBioLoginParam {

    public String uid;
}
