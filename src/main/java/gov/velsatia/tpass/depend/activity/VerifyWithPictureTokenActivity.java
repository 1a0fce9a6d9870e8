/*
 * Verifies a person with a live face check plus a picture token. The captured picture is set as
 * pictureFile on the request and sent, and the outcome is reported to CredibleAuthSDK as a
 * DependResult<RealPersonCertificationResult> before the activity finishes. Its request is read
 * from the intent as a Serializable, not a Parcelable as in the sibling activities, so the sender
 * must store it that way. Responses are judged only by the envelope code; on success the data
 * holds just the picture, with no server payload.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.entity.resultentity.RealPersonCertificationResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;

public class VerifyWithPictureTokenActivity extends LiveDetectTransitionActivity {

    /**
     * Must be set by initIntentData before initData, which otherwise reports PARAM_EXCEPTION and
     * skips detect().
     */
    private VerifyWithPictureTokenParam param;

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
        result.data = new RealPersonCertificationResult();
        CredibleAuthSDK.getInstance().response(result);
        // The empty result keeps data non-null on failure, as in every failure path here.
        finish();
    }

    @Override
    public void liveDetectSuccess(String picture) {
        param.pictureFile = picture;
        ApiManage.getInstance().verifyWithPictureToken(param, new RxStringListener() {

            @Override
            public void onError(Throwable e) {
                DependResult<RealPersonCertificationResult> result = new DependResult<>();
                // Code from the exception cast to ApiFailedException, message from getMessage().
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new RealPersonCertificationResult();
                CredibleAuthSDK.getInstance().response(result);
                VerifyWithPictureTokenActivity.this.finish();
            }

            @Override
            public void onNext(String response) {
                DependResponse dependResponse = ResponseUtil.getDependResponse(response);
                // A null envelope gives HTTP_RESPONSE_EXCEPTION; a parsed non-success code is
                // passed through with the server's msg.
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
                    VerifyWithPictureTokenActivity.this.finish();
                    return;
                }

                // Built locally; the only field set is face_pic, the picture from this detection,
                // and the server's code is replaced by DependMessage.SUCCESS below.
                RealPersonCertificationResult result = new RealPersonCertificationResult();
                result.face_pic = picture;
                DependResult<RealPersonCertificationResult> dependResult = new DependResult<>();
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = result;

                CredibleAuthSDK.getInstance().response(dependResult);
                VerifyWithPictureTokenActivity.this.finish();
            }
        });
    }

    @Override
    protected void initIntentData() {
        // A missing extra leaves param null, which initData then reports as PARAM_EXCEPTION; the
        // extra must have been stored as a Serializable of this type.
        param = (VerifyWithPictureTokenParam) getIntent().getSerializableExtra("param");
    }

}
