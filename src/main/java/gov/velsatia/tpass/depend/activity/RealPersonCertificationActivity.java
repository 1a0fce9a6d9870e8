/*
 * Performs real-person certification: a live face check, then a request carrying the captured
 * picture. Each path delivers one DependResult<RealPersonCertificationResult> to CredibleAuthSDK
 * before the activity finishes. initIntentData reads the parcelable "param" extra; initData
 * rejects a missing one with PARAM_EXCEPTION and otherwise starts detect(). The server reply is
 * read only for its envelope code and message. On success the returned data is built locally and
 * holds just the picture, so no server payload reaches the caller.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.resultentity.RealPersonCertificationResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;

public class RealPersonCertificationActivity extends LiveDetectTransitionActivity {

    /**
     * Certification request; it must be set before initData, and only then is detect() called, so
     * liveDetectSuccess writes to it without a null check.
     */
    private RealPersonCertificationParam param;

    @Override
    protected void initData() {
        if(null == param){
            DependResult<RealPersonCertificationResult> result = new DependResult<>();
            DependMessage message = DependMessage.PARAM_EXCEPTION;
            result.code = message.getCode();
            result.msg = message.getMsg();
            result.data = new RealPersonCertificationResult();
            CredibleAuthSDK.getInstance().response(result);
            finish();
            return;
        }

        detect();
    }

    @Override
    public void liveDetectFail(int code, String message) {
        DependResult<RealPersonCertificationResult> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        // Failure data is an empty result object rather than null, matching every other failure
        // path in this class.
        result.data = new RealPersonCertificationResult();
        CredibleAuthSDK.getInstance().response(result);
        finish();
    }

    @Override
    public void liveDetectSuccess(String picture) {
        param.pictureFile = picture;
        ApiManage.getInstance().realPersonCertification(param, new RxStringListener() {

            @Override
            public void onError(Throwable e) {
                DependResult<RealPersonCertificationResult> result = new DependResult<>();
                // The code is taken from the exception cast to ApiFailedException, and the message
                // from getMessage().
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new RealPersonCertificationResult();
                CredibleAuthSDK.getInstance().response(result);
                RealPersonCertificationActivity.this.finish();
            }

            @Override
            public void onNext(String response) {
                DependResponse dependResponse = ResponseUtil.getDependResponse(response);
                // A null envelope (a reply that does not parse) and a non-success code are both
                // handled here. Only the null case substitutes HTTP_RESPONSE_EXCEPTION; otherwise
                // the server's code and msg pass through.
                if(null == dependResponse || ConstUtil.SUCCESS_CODE != dependResponse.code){
                    DependResult<RealPersonCertificationResult> failResult = new DependResult<>();
                    if(null == dependResponse){
                        DependMessage message = DependMessage.HTTP_RESPONSE_EXCEPTION;
                        failResult.code = message.getCode();
                        failResult.msg = message.getMsg();
                    }else{
                        failResult.code = dependResponse.code;
                        failResult.msg = dependResponse.msg;
                    }
                    failResult.data = new RealPersonCertificationResult();
                    CredibleAuthSDK.getInstance().response(failResult);
                    RealPersonCertificationActivity.this.finish();
                    return;
                }

                // The success result is created fresh, so its only field filled here is face_pic,
                // the picture from this detection.
                RealPersonCertificationResult result = new RealPersonCertificationResult();
                result.face_pic = picture;
                DependResult<RealPersonCertificationResult> dependResult = new DependResult<>();
                // The server's own code is replaced by DependMessage.SUCCESS's code and message,
                // which is what callers see on success.
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = result;

                CredibleAuthSDK.getInstance().response(dependResult);
                RealPersonCertificationActivity.this.finish();
            }
        });
    }

    @Override
    protected void initIntentData() {
        param = getIntent().getParcelableExtra("param");
    }

}
