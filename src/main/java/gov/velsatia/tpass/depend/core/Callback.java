/*
 * Receives the DependResult of an SDK operation; CredibleAuthSDK.response delivers it.
 */
package gov.velsatia.tpass.depend.core;

public interface Callback<T> {

    void onResponse(DependResult<T> result);
}
