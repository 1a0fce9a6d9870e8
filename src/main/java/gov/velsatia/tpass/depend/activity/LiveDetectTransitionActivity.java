/*
 * Gives subclasses a live face check before their request is sent. A subclass calls detect(),
 * which makes sure the camera permission is granted and then launches the external
 * LiveDetectActivity with a random action sequence. The detector's answer returns through
 * onActivityResult. There it becomes either liveDetectSuccess with a Base64 face image or
 * liveDetectFail with a code and message. A refused or dismissed permission prompt also ends in
 * liveDetectFail, so subclasses only implement those two callbacks.
 */
package gov.velsatia.tpass.depend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dravelin.ivs.easy.app.LiveDetectActivity;

import gov.velsatia.tpass.depend.base.BaseActivity;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.util.LiveDetectUtil;

public abstract class LiveDetectTransitionActivity extends BaseActivity {

    /**
     * Called with a DependMessage cancel or result-null code, or with the detector's own error
     * code and its parsed text.
     */
    public abstract void liveDetectFail(int code, String msg);

    /**
     * Receives the detector's live image as a single-line Base64 string.
     */
    public abstract void liveDetectSuccess(String face_picture);
    /**
     * Request code tagging the detector launch made by startActivityForResult.
     */
    private final int EASY_REQUEST_CODE = 5;
    /**
     * Permission request code; onRequestPermissionsResult acts only on this value.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 4;

    private void startLiveDetect() {
        Intent intent = new Intent(LiveDetectTransitionActivity.this, LiveDetectActivity.class);
        // two random actions from "2345", followed by action "1"
        intent.putExtra("actionList", LiveDetectUtil.randomActions("2345", 2).append("1").toString());
        startActivityForResult(intent, EASY_REQUEST_CODE);
    }

    /**
     * Entry point for subclasses. With CAMERA already granted the detector starts at once;
     * otherwise the system prompt appears and onRequestPermissionsResult continues the flow.
     */
    public void detect() {
        if (ContextCompat.checkSelfPermission(LiveDetectTransitionActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LiveDetectTransitionActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            startLiveDetect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, is reported as
        // LIVE_DETECT_CANCEL.
        if (resultCode != RESULT_OK) {
            liveDetectFail(DependMessage.LIVE_DETECT_CANCEL.getCode(), DependMessage.LIVE_DETECT_CANCEL.getMsg());
            return;
        }

        Bundle resultBundle = data.getBundleExtra("result");
        if (resultBundle == null) {
            liveDetectFail(DependMessage.LIVE_DETECT_RESULT_NULL.getCode(), DependMessage.LIVE_DETECT_RESULT_NULL.getMsg());
            return;
        }

        // Bundle.getInt yields 0 when errorCode is absent, so success also depends on the image
        // being present.
        int errorCode = resultBundle.getInt("errorCode");
        byte[] data_image = resultBundle.getByteArray("liveImage");
        if (errorCode == 0 && data_image != null) {
            // NO_WRAP gives one line without line breaks; for example, 3 image bytes become 4
            // Base64 characters.
            String face_picture = Base64.encodeToString(data_image, Base64.NO_WRAP);
            liveDetectSuccess(face_picture);
        } else {
            // Non-zero codes go on with the text LiveDetectUtil maps them to. A zero code without
            // an image also lands here and reports code 0.
            liveDetectFail(errorCode, LiveDetectUtil.parseErrorCode(errorCode));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // A dismissed dialog gives no results; like a refusal it ends the detection.
                if (grantResults.length == 0) {
                    liveDetectFail(DependMessage.LIVE_DETECT_CANCEL.getCode(), DependMessage.LIVE_DETECT_CANCEL.getMsg());
                }
                // Only CAMERA is requested, so this loop normally sees one entry. A denial shows a
                // toast naming the permission and fails; a grant starts detection.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(LiveDetectTransitionActivity.this, permissions[i] + "权限被拒绝了，请手动添加", Toast.LENGTH_SHORT).show();
                        liveDetectFail(DependMessage.LIVE_DETECT_CANCEL.getCode(), DependMessage.LIVE_DETECT_CANCEL.getMsg());
                    } else {
                        startLiveDetect();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * The base version reads nothing; subclasses override it to load their request.
     */
    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initUI() {

    }
}
