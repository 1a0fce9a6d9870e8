package com.dravelin.ivs.easy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import gov.velsatia.tpass.depend.R;
import gov.velsatia.tpass.depend.util.LiveDetectUtil;
import model.ActionType;
import model.DetectResult;
import model.DetectStage;
import model.FaceType;

@RunWith(RobolectricTestRunner.class)
public class LiveDetectActivityTest {

    private static ActivityController<LiveDetectActivity> build(String license) {
        Intent intent = new Intent();
        // as LiveDetectTransitionActivity asks for it: two random actions from "2345", then "1"
        intent.putExtra("actionList", LiveDetectUtil.randomActions("2345", 2).append("1").toString());
        if (license != null) {
            intent.putExtra("license", license);
        }
        return Robolectric.buildActivity(LiveDetectActivity.class, intent);
    }

    private static DetectResult face(int count) {
        DetectResult dr = new DetectResult();
        dr.image = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        dr.left = 10;
        dr.top = 20;
        dr.width = 30;
        dr.height = 40;
        dr.faceType = FaceType.HS_FACE_TYPE_VALID;
        dr.faceCount = count;
        return dr;
    }

    private static Bundle result(Activity activity, int resultCode) {
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getBundleExtra("result");
    }

    private static void assertFaceImage(Bundle extras) {
        byte[] jpeg = extras.getByteArray("liveImage");
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(48, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals(new RectF(10, 20, 40, 60), extras.getParcelable("faceRect"));
    }

    @Test
    public void screenOpensWithoutLicenceAndReturnsTheLiveFace() {
        LiveDetectActivity activity = build(null).setup().get();

        assertEquals("license is null", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.htjc_sfv_preview)).getChildCount());
        assertFalse(activity.isFinishing());

        // behind the licence check: the detector's calls
        activity.onActionStart(ActionType.Nod);
        activity.onDetectResult(face(1), DetectStage.Live);

        Bundle extras = result(activity, Activity.RESULT_OK);
        assertEquals(0, extras.getInt("errorCode"));
        assertEquals("活体检测通过", extras.getString("errorMessage"));
        assertFaceImage(extras);
    }

    @Test
    public void licenceInTheIntentIsRefusedWithCode2() {
        // a real device skips onResume once onCreate has finished the activity
        LiveDetectActivity activity = build("any licence").create().get();

        assertEquals("license check failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, result(activity, Activity.RESULT_OK).getInt("errorCode"));
    }

    @Test
    public void liveAndNotLiveReturnImageAndFaceBoxAndOutlastLeaving() {
        DetectStage[] stages = {DetectStage.Live, DetectStage.NotLive};
        for (int code = 0; code < stages.length; code++) {
            ActivityController<LiveDetectActivity> controller = build(null).setup();
            controller.get().onDetectResult(face(1), stages[code]);
            controller.pause();

            Bundle extras = result(controller.get(), Activity.RESULT_OK);
            assertEquals(code, extras.getInt("errorCode"));
            assertFaceImage(extras);
        }
    }

    @Test
    public void faceChecksAndReturnButtonEndWithTheirCodes() {
        LiveDetectActivity oneFace = build(null).setup().get();
        oneFace.onDetectResult(face(1), DetectStage.Check);
        assertFalse(oneFace.isFinishing());

        int[][] cases = {{0, 5}, {2, 6}};
        for (int[] c : cases) {
            LiveDetectActivity activity = build(null).setup().get();
            activity.onDetectResult(face(c[0]), DetectStage.Check);
            Bundle extras = result(activity, Activity.RESULT_OK);
            assertEquals(c[1], extras.getInt("errorCode"));
            assertNull(extras.getByteArray("liveImage"));
        }

        LiveDetectActivity activity = build(null).setup().get();
        activity.findViewById(R.id.htjc_iv_return).performClick();
        assertEquals(10, result(activity, Activity.RESULT_OK).getInt("errorCode"));
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == LiveDetectActivity.class) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void permissionDialogKeepsTheScreenUntilAnswered() {
        ActivityController<LiveDetectActivity> controller = build(null).setup();
        LiveDetectActivity activity = controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // the dialog pauses the screen; granting resumes it
        controller.pause();
        assertFalse(activity.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        assertFalse(activity.isFinishing());

        LiveDetectActivity denied = build(null).setup().get();
        denied.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
    }

    @Test
    public void nextActionStopsThePreviousTimer() throws Exception {
        LiveDetectActivity activity = build(null).setup().get();
        Set<Thread> first = timers();
        activity.onActionStart(ActionType.Nod);
        Set<Thread> started = timers();
        started.removeAll(first);
        activity.onActionStart(ActionType.Blink);

        Thread previous = started.iterator().next();
        previous.join(2000);
        assertFalse(previous.isAlive());
        activity.findViewById(R.id.htjc_iv_return).performClick();
    }

    @Test
    public void actionStartShowsItsTextAndAnimation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<LiveDetectActivity> controller = build(null).setup();
        LiveDetectActivity activity = controller.get();
        ActionType[] actions = {ActionType.Still, ActionType.Nod, ActionType.Shake, ActionType.Blink, ActionType.OpenMouth};
        int[] texts = {R.string.keepStillText, R.string.nodHeadText, R.string.shakeHeadText,
                R.string.blinkEyeText, R.string.openMouthText};
        // first frame of htjc_miaodaianim{gaze,nod,shake,blink,openmouth}
        int[] frames = {R.drawable.htjc_frame_gaze_1, R.drawable.htjc_frame_nod_1, R.drawable.htjc_frame_shake_1,
                R.drawable.htjc_frame_blink_1, R.drawable.htjc_frame_openmouth_1};
        for (int i = 0; i < actions.length; i++) {
            activity.onActionStart(actions[i]);

            TextView remind = activity.findViewById(R.id.htjc_tv_remind);
            assertEquals(activity.getString(texts[i]), remind.getText().toString());
            AnimationDrawable anim = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.htjc_action_anim)).getBackground();
            assertTrue(anim.isRunning());
            Bitmap frame = ((BitmapDrawable) anim.getFrame(0)).getBitmap();
            assertEquals(frames[i], shadowOf(frame).getCreatedFromResId());
        }

        // leaving before a result
        controller.pause();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
