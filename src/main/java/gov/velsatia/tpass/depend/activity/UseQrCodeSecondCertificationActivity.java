/*
 * Performs second certification for a QR-code scan. After a live face check, the picture is set as
 * face_picture on the request and sent, and a single DependResult<Object> goes to CredibleAuthSDK
 * before the activity finishes. The parcelable "param" extra is read in initIntentData and must be
 * present when initData runs; otherwise PARAM_EXCEPTION is reported and detection is not started.
 * The reply is reduced to a code and message, and data is a placeholder Object in every case.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;

public class UseQrCodeSecondCertificationActivity extends LiveDetectTransitionActivity {

    /**
     * Request set by initIntentData; liveDetectSuccess writes into it, relying on initData having
     * found it non-null.
     */
    private UseQrCodeSecondCertificationParam param;

    @Override
    protected void initData() {
        if(null == param){
            DependResult<Object> result = new DependResult<>();
            DependMessage message = DependMessage.PARAM_EXCEPTION;
            result.code = message.getCode();
            result.msg = message.getMsg();
            result.data = new Object();
            CredibleAuthSDK.getInstance().response(result);
            finish();
            return;
        }

        detect();
    }

    @Override
    public void liveDetectFail(int code, String message) {
        DependResult<Object> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        // Detection failures report the detector's code and message unchanged.
        result.data = new Object();
        CredibleAuthSDK.getInstance().response(result);
        finish();
    }

    @Override
    public void liveDetectSuccess(String face_picture) {
        param.face_picture = face_picture;
        ApiManage.getInstance().useQrCodeSecondCertification(param, new RxStringListener() {

            @Override
            public void onError(Throwable e) {
                DependResult<Object> result = new DependResult<>();
                // The code is read from the exception cast to ApiFailedException.
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                UseQrCodeSecondCertificationActivity.this.finish();
            }

            @Override
            public void onNext(String response) {
                DependResponse dependResponse = ResponseUtil.getDependResponse(response);
                DependResult<Object> result = new DependResult<>();
                // Example: a reply that does not parse gives HTTP_RESPONSE_EXCEPTION. A parsed
                // reply with a non-success code keeps that code and msg, and a SUCCESS_CODE reply
                // is reported with DependMessage.SUCCESS's values.
                if(null == dependResponse){
                    DependMessage message = DependMessage.HTTP_RESPONSE_EXCEPTION;
                    result.code = message.getCode();
                    result.msg = message.getMsg();
                }else if(ConstUtil.SUCCESS_CODE != dependResponse.code){
                    result.code = dependResponse.code;
                    result.msg = dependResponse.msg;
                }else{
                    result.code = DependMessage.SUCCESS.getCode();
                    result.msg = DependMessage.SUCCESS.getMsg();
                }
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                UseQrCodeSecondCertificationActivity.this.finish();
            }
        });
    }

    @Override
    protected void initIntentData() {
        param = getIntent().getParcelableExtra("param");
    }

}
