/*
 * Runs the natural-person registration flow. After a live face check, it sends the registration
 * parameters with the captured picture. It then hands one DependResult<RegisterResult> to
 * CredibleAuthSDK and closes. initIntentData fills param from the intent's "param" extra, and
 * param must be non-null when initData runs, since only then is detect() reached. A failed live
 * check, a thrown network error, a reply with no payload and a parsed reply each end in a single
 * response(...) call followed by finish(). Unlike the sibling flows, the parsed registration
 * payload is returned as data even when the server code is not the success code.
 */
package gov.velsatia.tpass.depend.activity;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.resultentity.RegisterResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;

/**
 * 自然人注册流程Activity
 */
public class NaturalRegisterActivity extends LiveDetectTransitionActivity {

    /**
     * Registration request: null until initIntentData reads it, and later given the captured
     * picture string in liveDetectSuccess.
     */
    private RegisterParam param;

    /**
     * 初始化数据
     * 参数为空时返回DependMessage.PARAM_EXCEPTION并结束页面
     */
    @Override
    protected void initData() {
        if(null == param){
            DependResult<RegisterResult> result = new DependResult<>();
            DependMessage message = DependMessage.PARAM_EXCEPTION;
            result.code = message.getCode();
            result.msg = message.getMsg();
            result.data = new RegisterResult();
            CredibleAuthSDK.getInstance().response(result);
            finish();
            return;
        }

        // Reached only with a non-null param, which liveDetectSuccess relies on when it writes
        // pictureFile without a check.
        detect();
    }

    /**
     * 活体检测失败时请求该接口
     */
    @Override
    public void liveDetectFail(int code, String message) {
        DependResult<RegisterResult> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        result.data = new RegisterResult();
        // The detection's own code and message are passed through unchanged, with an empty
        // RegisterResult so the caller's data is not null.
        CredibleAuthSDK.getInstance().response(result);
        finish();
    }

    /**
     * 活体检测成功时会进来该方法，picture为检测所得图片
     */
    @Override
    public void liveDetectSuccess(String picture) {
        param.pictureFile = picture;
        ApiManage.getInstance().createNatural(param, new RxStringListener() {

            @Override
            public void onError(Throwable e) {
                DependResult<RegisterResult> result = new DependResult<>();
                // The error code comes from the exception cast to ApiFailedException, and the
                // message from getMessage().
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new RegisterResult();
                CredibleAuthSDK.getInstance().response(result);
                NaturalRegisterActivity.this.finish();
            }

            @Override
            public void onNext(String response) {
                // Unlike the other flows, the typed payload is parsed first; a null payload is
                // reported with the server's code when that is not 1000, else as
                // HTTP_RESPONSE_EXCEPTION.
                RegisterResult datagram = ResponseUtil.getDatagram(response,new TypeToken<RegisterResult>(){}.getType());
                if(null == datagram){
                    DependResult<RegisterResult> result = new DependResult<>();
                    DependMessage message = DependMessage.HTTP_RESPONSE_EXCEPTION;
                    result.code = message.getCode();
                    result.msg = message.getMsg();
                    DependResponse refused = ResponseUtil.getDependResponse(response);
                    // When the envelope parses and its code differs from SUCCESS_CODE, the
                    // server's code and msg replace HTTP_RESPONSE_EXCEPTION; a success-coded
                    // envelope with no payload still reports HTTP_RESPONSE_EXCEPTION.
                    if (null != refused && ConstUtil.SUCCESS_CODE != refused.code) {
                        result.code = refused.code;
                        result.msg = refused.msg;
                    }
                    result.data = new RegisterResult();
                    CredibleAuthSDK.getInstance().response(result);
                    NaturalRegisterActivity.this.finish();
                    return;
                }

                DependResponse dependResponse = ResponseUtil.getDependResponse(response);
                // The picture from this detection is copied onto the server payload, so the caller
                // receives it with the result.
                datagram.face_pic = picture;
                DependResult<RegisterResult> result = new DependResult<>();
                int code = dependResponse.code;
                // Example: a reply whose code equals SUCCESS_CODE is reported with
                // DependMessage.SUCCESS's code and message. Any other code keeps the server's code
                // and msg, yet data is still the parsed payload carrying face_pic.
                if(ConstUtil.SUCCESS_CODE == code){
                    result.code = DependMessage.SUCCESS.getCode();
                    result.msg = DependMessage.SUCCESS.getMsg();
                    result.data = datagram;
                }else{
                    result.code = code;
                    result.msg = dependResponse.msg;
                    result.data = datagram;
                }
                CredibleAuthSDK.getInstance().response(result);
                NaturalRegisterActivity.this.finish();
            }
        });
    }

    /**
     * 解析传递过来的参数
     * 封装到成员变量中
     */
    @Override
    protected void initIntentData() {
        param = getIntent().getParcelableExtra("param");
    }

}
