/*
 * Raises the privilege of a QR-code login after a live face check. The picture is put in the
 * request's face_picture and sent, and the result is reported to CredibleAuthSDK as a
 * DependResult<Object> before finishing. Unlike the sibling activities, the "param" extra is read
 * inside initData itself, just before the null check, with no separate intent-reading override.
 * Data is always a placeholder Object, so the code and message are the whole result.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.ElevateParam;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;

/**
 * 扫码登录提权
 */
public class UseQrCodeElevateActivity extends LiveDetectTransitionActivity {

    private ElevateParam param;

    @Override
    protected void initData() {
        // Reading the extra here keeps the read and the PARAM_EXCEPTION check together, so param
        // is non-null whenever detect() runs and liveDetectSuccess writes into it.
        param = getIntent().getParcelableExtra("param");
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
        result.data = new Object();
        CredibleAuthSDK.getInstance().response(result);
        finish();
    }

    @Override
    public void liveDetectSuccess(String face_picture) {
        param.face_picture = face_picture;
        ApiManage.getInstance().useQrCodeElevate(param, new RxStringListener() {

            @Override
            public void onError(Throwable e) {
                DependResult<Object> result = new DependResult<>();
                // The failure code is taken from the exception cast to ApiFailedException, and the
                // message from getMessage().
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                UseQrCodeElevateActivity.this.finish();
            }

            @Override
            public void onNext(String response) {
                DependResponse dependResponse = ResponseUtil.getDependResponse(response);
                DependResult<Object> result = new DependResult<>();
                // No envelope means the reply did not parse and yields HTTP_RESPONSE_EXCEPTION. A
                // non-success server code passes through with its msg, and SUCCESS_CODE becomes
                // DependMessage.SUCCESS.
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
                UseQrCodeElevateActivity.this.finish();
            }
        });
    }

}
