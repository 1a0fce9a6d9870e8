/*
 * Performs a natural-person identity login after a live face check. The request comes from a
 * Serializable extra. On successful detection it gets the face picture and is sent with
 * ApiManage.naturalIdentityLogin. Every outcome ends with one DependResult handed to
 * CredibleAuthSDK.getInstance().response and the activity finishing. Its data is a LoginResult,
 * which holds real values only when the server reply parses.
 */
package gov.velsatia.tpass.depend.activity;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ResponseUtil;

public class NaturalIdentityLoginActivity extends LiveDetectTransitionActivity {

    /**
     * Request cast from the Serializable "param" extra; null when the caller supplied none.
     */
    private NaturalIdentityLoginParam param;

    @Override
    protected void initIntentData() {
        param = (NaturalIdentityLoginParam) getIntent().getSerializableExtra("param");
    }

    @Override
    protected void initData() {
        // A null request is reported as PARAM_EXCEPTION with an empty LoginResult, and the camera
        // is never opened.
        if (param == null) {
            DependResult dependResult = new DependResult();
            dependResult.code = DependMessage.PARAM_EXCEPTION.getCode();
            dependResult.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            dependResult.data = new LoginResult();
            CredibleAuthSDK.getInstance().response(dependResult);
            // Finishing straight after the response keeps the activity from outliving its single
            // answer.
            finish();
        } else {
            detect();
        }
    }

    @Override
    public void liveDetectFail(int code, String msg) {
        // The base activity supplies the code and message, either for a cancel or for a detector
        // error.
        DependResult dependResult = new DependResult();
        dependResult.code = code;
        dependResult.msg = msg;
        dependResult.data = new LoginResult();
        CredibleAuthSDK.getInstance().response(dependResult);
        finish();
    }

    @Override
    public void liveDetectSuccess(String face_picture) {
        // The captured image is put on the intent's request so the login call sends it.
        param.face_picture = face_picture;
        ApiManage.getInstance().naturalIdentityLogin(param, new RxStringListener() {
            @Override
            public void onError(Throwable e) {
                DependResult dependResult = new DependResult();
                // The failure keeps its own code and message when reported.
                dependResult.code = ((ApiFailedException) e).getCode();
                dependResult.msg = e.getMessage();
                dependResult.data = new LoginResult();
                CredibleAuthSDK.getInstance().response(dependResult);
                finish();
            }

            @Override
            public void onNext(String response) {
                // The anonymous TypeToken preserves the LoginResult type that ResponseUtil parses
                // the reply into.
                LoginResult loginResult = ResponseUtil.getDatagram(response, new TypeToken<LoginResult>() {
                }.getType());
                // When the reply yields no LoginResult, HTTP_RESPONSE_EXCEPTION is returned
                // instead of success.
                if (loginResult == null) {
                    DependResult dependResult = new DependResult();
                    dependResult.code = DependMessage.HTTP_RESPONSE_EXCEPTION.getCode();
                    dependResult.msg = DependMessage.HTTP_RESPONSE_EXCEPTION.getMsg();
                    dependResult.data = new LoginResult();
                    CredibleAuthSDK.getInstance().response(dependResult);
                    finish();
                } else {
                    DependResult dependResult = new DependResult();
                    dependResult.code = DependMessage.SUCCESS.getCode();
                    dependResult.msg = DependMessage.SUCCESS.getMsg();
                    // The parsed login result reaches the caller only through this branch.
                    dependResult.data = loginResult;
                    CredibleAuthSDK.getInstance().response(dependResult);
                    finish();
                }
            }
        });
    }

}
