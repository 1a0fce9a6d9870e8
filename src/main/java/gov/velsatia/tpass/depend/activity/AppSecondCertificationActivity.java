/*
 * Runs a second certification step gated by a live face check. The request comes in as a
 * Serializable extra and gets the face picture after detection. It is then sent with
 * ApiManage.appSecondCertification. Every outcome reports one DependResult whose data is a bare
 * Object, then finishes the activity.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.AppSecondCertificationParam;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;

public class AppSecondCertificationActivity extends LiveDetectTransitionActivity {

    /**
     * Request cast from the Serializable "param" extra; it is null when the extra is absent.
     */
    private AppSecondCertificationParam param;

    @Override
    protected void initIntentData() {
        param = (AppSecondCertificationParam) getIntent().getSerializableExtra("param");
    }

    @Override
    protected void initData() {
        // With no request, the caller gets PARAM_EXCEPTION and detection is skipped entirely.
        if (param == null) {
            DependResult dependResult = new DependResult();
            dependResult.code = DependMessage.PARAM_EXCEPTION.getCode();
            dependResult.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            dependResult.data = new Object();
            CredibleAuthSDK.getInstance().response(dependResult);
            finish();
        } else {
            detect();
        }
    }

    @Override
    public void liveDetectFail(int code, String msg) {
        // Detection failures keep the code and message chosen by the base activity.
        DependResult dependResult = new DependResult();
        dependResult.code = code;
        dependResult.msg = msg;
        dependResult.data = new Object();
        CredibleAuthSDK.getInstance().response(dependResult);
        finish();
    }

    @Override
    public void liveDetectSuccess(String face_picture) {
        // The Base64 face picture is stored on the request so the certification call sends it.
        param.face_picture = face_picture;
        ApiManage.getInstance().appSecondCertification(param, new RxStringListener() {
            @Override
            public void onError(Throwable e) {
                DependResult dependResult = new DependResult();
                // The error's code and message reach the caller unchanged.
                dependResult.code = ((ApiFailedException) e).getCode();
                dependResult.msg = e.getMessage();
                dependResult.data = new Object();
                CredibleAuthSDK.getInstance().response(dependResult);
                finish();
            }

            @Override
            public void onNext(String response) {
                // The response body is not read. Any onNext counts as SUCCESS, with an empty
                // Object as data.
                DependResult dependResult = new DependResult();
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = new Object();
                CredibleAuthSDK.getInstance().response(dependResult);
                finish();
            }
        });
    }
}
