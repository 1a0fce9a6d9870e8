/*
 * Carries out a natural-person login after a live face check. The request is read as a Parcelable
 * extra. After detection, the Base64 face picture is attached and the request is posted with
 * ApiManage.naturalLogin. Each outcome gives CredibleAuthSDK.getInstance().response one
 * DependResult and then finishes the activity. On failure the data is an empty LoginResult; on
 * success it is the parsed LoginResult.
 */
package gov.velsatia.tpass.depend.activity;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalLoginParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ResponseUtil;

public class NaturalLoginActivity extends LiveDetectTransitionActivity {
    /**
     * Request from the Parcelable "param" extra; its face picture is filled in after detection
     * succeeds.
     */
    private NaturalLoginParam param;

    @Override
    protected void initIntentData() {
        param = getIntent().getParcelableExtra("param");
    }

    @Override
    protected void initData() {
        // Without a request the flow stops here with PARAM_EXCEPTION, before any detection.
        if (param == null) {
            DependResult dependResult = new DependResult();
            dependResult.code = DependMessage.PARAM_EXCEPTION.getCode();
            dependResult.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            dependResult.data = new LoginResult();
            CredibleAuthSDK.getInstance().response(dependResult);
            // Finishing after reporting closes the activity once the caller has a result.
            finish();
        } else {
            detect();
        }
    }

    @Override
    public void liveDetectFail(int code, String msg) {
        // The code and message decided by the base activity's detection handling are passed on
        // untouched.
        DependResult dependResult = new DependResult();
        dependResult.code = code;
        dependResult.msg = msg;
        dependResult.data = new LoginResult();
        CredibleAuthSDK.getInstance().response(dependResult);
        finish();
    }

    @Override
    public void liveDetectSuccess(String face_picture) {
        // Writing the picture onto the intent's request object makes the login call include it.
        param.face_picture = face_picture;
        ApiManage.getInstance().naturalLogin(param, new RxStringListener() {
            @Override
            public void onError(Throwable e) {
                DependResult dependResult = new DependResult();
                // The failure's code and message are reported to the caller as received.
                dependResult.code = ((ApiFailedException) e).getCode();
                dependResult.msg = e.getMessage();
                dependResult.data = new LoginResult();
                CredibleAuthSDK.getInstance().response(dependResult);
                finish();
            }

            @Override
            public void onNext(String response) {
                // TypeToken keeps the LoginResult type so ResponseUtil can map the reply onto it.
                LoginResult loginResult = ResponseUtil.getDatagram(response, new TypeToken<LoginResult>() {
                }.getType());
                // A reply with no usable LoginResult is treated as HTTP_RESPONSE_EXCEPTION.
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
                    // Only this success path returns the parsed LoginResult; all other paths send
                    // an empty one.
                    dependResult.data = loginResult;
                    CredibleAuthSDK.getInstance().response(dependResult);
                    finish();
                }
            }
        });
    }
}
