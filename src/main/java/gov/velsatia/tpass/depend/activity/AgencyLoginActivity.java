/*
 * Runs an agency login that needs a live face check first. The request comes in as a Parcelable
 * intent extra. Once the base activity's detection succeeds, the captured face picture is added to
 * the request and sent through ApiManage. Each outcome ends in the same way: a DependResult goes
 * to CredibleAuthSDK.getInstance().response and the activity finishes. Its data always holds a
 * LoginResult, which is empty unless the login succeeded.
 */
package gov.velsatia.tpass.depend.activity;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.AgencyLoginParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ResponseUtil;

public class AgencyLoginActivity extends LiveDetectTransitionActivity {

    /**
     * Request read once from the "param" extra; liveDetectSuccess later fills in its face picture
     * before it is uploaded.
     */
    private AgencyLoginParam param;

    @Override
    protected void initIntentData() {
        param = getIntent().getParcelableExtra("param");
    }

    @Override
    protected void initData() {
        // With no "param" extra the caller gets PARAM_EXCEPTION at once, and detection is never
        // started.
        if (param == null) {
            DependResult dependResult = new DependResult();
            dependResult.code = DependMessage.PARAM_EXCEPTION.getCode();
            dependResult.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            dependResult.data = new LoginResult();
            CredibleAuthSDK.getInstance().response(dependResult);
            // Finishing right after the response means this activity never reports a second result
            // for the same run.
            finish();
        } else {
            detect();
        }
    }

    @Override
    public void liveDetectFail(int code, String msg) {
        // The code and message come straight from the base activity, either the cancel code or a
        // detector error with its parsed text.
        DependResult dependResult = new DependResult();
        dependResult.code = code;
        dependResult.msg = msg;
        dependResult.data = new LoginResult();
        CredibleAuthSDK.getInstance().response(dependResult);
        finish();
    }

    @Override
    public void liveDetectSuccess(String face_picture) {
        // The Base64 image is written onto the same param object taken from the intent, so the
        // upload carries it.
        param.face_picture = face_picture;
        ApiManage.getInstance().agencyLogin(param, new RxStringListener() {
            @Override
            public void onError(Throwable e) {
                DependResult dependResult = new DependResult();
                // The failure's own code and message are passed on unchanged to the caller.
                dependResult.code = ((ApiFailedException) e).getCode();
                dependResult.msg = e.getMessage();
                dependResult.data = new LoginResult();
                CredibleAuthSDK.getInstance().response(dependResult);
                finish();
            }

            @Override
            public void onNext(String response) {
                // The anonymous TypeToken subclass keeps the full LoginResult type at run time, so
                // ResponseUtil knows what to build.
                LoginResult loginResult = ResponseUtil.getDatagram(response, new TypeToken<LoginResult>() {
                }.getType());
                // A response that yields no LoginResult is reported as HTTP_RESPONSE_EXCEPTION
                // rather than as success.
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
                    // Only this branch hands back the parsed LoginResult; every other path sends
                    // an empty one.
                    dependResult.data = loginResult;
                    CredibleAuthSDK.getInstance().response(dependResult);
                    finish();
                }
            }
        });
    }
}
