/*
 * Stand-in for the cert device SDK: the answer of one device call.
 */
package callback;

import result.CertResult;

public interface CertCallback {

    void onComplete(CertResult result);

    void onFailure(String msg);
}
