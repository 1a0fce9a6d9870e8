/*
 * Runs the face-authentication screen: start2 stores the registration handler, retry handler and
 * result callback in static fields, opens the activity when the state is waiting for input, and
 * always broadcasts the state's ordinal. The activity listens for that broadcast with
 * StatusReceiver. The receiver updates the title, animations and buttons, and counts timeouts and
 * failures in failureCount. Button clicks, the back key and the receiver end the session through
 * one of the methods that report an IFAAResult and an IFAAStatus to the static callback and then
 * finish. start2 must run before the activity is shown, so that callback and the handlers are set.
 */
package com.valmeza.ifaa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeza.ifaa.Anims;
import com.valmeza.ifaa.AuthType;
import com.valmeza.ifaa.Drawables;
import com.valmeza.ifaa.IFAABaseInfo;
import com.valmeza.ifaa.IFAACommon;
import com.valmeza.ifaa.IFAAManager;
import com.valmeza.ifaa.IFAAStatus;
import com.valmeza.ifaa.Ids;
import com.valmeza.ifaa.Layouts;
import com.valmeza.ifaa.Texts;
import com.valmeza.ifaa.bean.IFAAResult;
import com.valmeza.ifaa.biz.IFAACallback;
import com.valmeza.ifaa.views.FaceAuthSuccessView;

import face.FaceRegistrar;
import face.FaceVerifier;
import logging.Logger;
import gov.velsatia.tpass.depend.util.StringUtil;

import java.lang.ref.WeakReference;

public class FaceAuthActivity extends Activity implements View.OnClickListener {

    private boolean succeeded;
    private TextView titleView;
    private FaceAuthSuccessView successView;
    private ImageView faceImage;
    private TextView cancelButton;
    private TextView fallbackButton;
    private LinearLayout statusLayout;
    private LinearLayout fallbackLayout;

    /**
     * Counts timeout and failure broadcasts seen by this activity. At 0 the fallback button offers
     * a retry. From 1 on it offers fallbackTitle or ends the session, and onClick switches to the
     * fallback flow once it exceeds 1.
     */
    private int failureCount;

    /**
     * The smaller of the success view's width and height, measured in onWindowFocusChanged. It is
     * static, so it keeps the last measured value across instances.
     */
    private static int viewSize;

    /**
     * These three fields are static and shared by every instance, and each call to start2 replaces
     * them. The receiver and the click handlers read them later, not at launch.
     */
    private static FaceRegistrar registerHandler;
    private static FaceVerifier retryHandler;
    private static IFAACallback callback;
    private boolean registerStatus;

    /**
     * Reads the context's application context because the activity may be started from outside an
     * activity. That context is also why FLAG_ACTIVITY_NEW_TASK is set below.
     */
    public static void start2(boolean registerStatus, FaceRegistrar registerHandlerParam, FaceVerifier retryHandlerParam, IFAABaseInfo info, IFAAStatus state, IFAACallback callbackParam) {
        Context context = info.getContext().getApplicationContext();
        retryHandler = retryHandlerParam;
        registerHandler = registerHandlerParam;
        callback = callbackParam;
        // Only the waiting-for-input state opens the screen. Every other state just updates an
        // activity that is already running, through the broadcast below.
        if (state == IFAAStatus.STATUS_WAITING_FOR_INPUT) {
            Intent intent = new Intent();

            intent.setClass(context, FaceAuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("reasonTitle", info.getReasionTitle());
            intent.putExtra("fallbackTitle", info.getFallbackTitle());
            intent.putExtra("registerStatus", registerStatus);

            context.startActivity(intent);

        }

        // The state travels as its enum ordinal, which StatusReceiver compares against the
        // IFAAStatus ordinals. Reordering that enum changes the meaning of the value.
        sendStatusBroadcast(context, state.ordinal());

    }

    /**
     * setPackage limits delivery to receivers in this app's own package, and the receiver
     * registered in onCreate is one of these.
     */
    public static void sendStatusBroadcast(Context context, int state) {
        Intent intent = new Intent("com.valmeza.etas.activity.FaceAuthActivity_status_action");
        intent.putExtra("com.valmeza.etas.activity.FaceAuthActivity_status_value", state);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private String reasonTitle;
    private String fallbackTitle;

    /**
     * Reads the extras written by start2, inflates the layout, wires both buttons to onClick and
     * starts the scan animation. registerStatus defaults to false when the extra is absent.
     */
    private void initViews() {


        Intent intent = getIntent();
        reasonTitle = intent.getStringExtra("reasonTitle");
        fallbackTitle = intent.getStringExtra("fallbackTitle");
        registerStatus = intent.getBooleanExtra("registerStatus", false);
        setContentView(Layouts.faceAuth);

        titleView = findViewById(Ids.faceTitle);
        titleView.setText(reasonTitle);

        successView = findViewById(Ids.faceSuccessView);
        faceImage = findViewById(Ids.faceImage);
        statusLayout = findViewById(Ids.faceStatusLayout);
        fallbackLayout = findViewById(Ids.faceFallbackLayout);

        cancelButton = findViewById(Ids.cancelButton);
        cancelButton.setOnClickListener(this);
        fallbackButton = findViewById(Ids.fallbackButton);
        fallbackButton.setOnClickListener(this);

        TextView powerByView = findViewById(Ids.powerByText);
        // A static flag on IFAABaseInfo decides whether the "powered by" text is shown, so it
        // applies the same way to every screen that checks it.
        if (IFAABaseInfo.showPowerByIfaaTv) {
            powerByView.setVisibility(View.VISIBLE);
        } else {
            powerByView.setVisibility(View.GONE);
        }


        startFaceAnimation();
    }

    private static final int DELAY = 1000;

    /**
     * Sleeps on a new thread for DELAY ms (1000) and then calls finish. This leaves the success
     * view on screen for about a second after its animation reports success.
     */
    private void finishDelayed() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }.start();
    }

    /**
     * Cancels the face session in IFAAManager, then reports a canceled result and status to the
     * callback. Back-key presses and the cancel button both end up here.
     */
    private void cancelAuth() {
        IFAAManager.ifaaCancel(this, AuthType.AUTHTYPE_FACE);
        Logger.info("认证操作已被取消");
        callback.onResult(new IFAAResult(IFAACommon.IFAA_STATUS_RESULT_CANCELED, "认证操作已被取消"));
        callback.onStatus(IFAAStatus.RESULT_CANCELED);
        finish();
    }

    /**
     * Follows the same order as cancelAuth, but reports the fallback result so the caller can
     * switch to its alternative path.
     */
    private void fallback() {
        IFAAManager.ifaaCancel(this, AuthType.AUTHTYPE_FACE);
        Logger.info("认证操作已被取消并跳转到其他操作");
        callback.onResult(new IFAAResult(IFAACommon.IFAA_STATUS_RESULT_FALLBACK, "认证操作已被取消并跳转到其他操作"));
        callback.onStatus(IFAAStatus.RESULT_FALLBACK);
        finish();
    }

    /**
     * Does not call ifaaCancel here. Closing the activity reaches onDestroy, which does.
     */
    private void lockAuth() {
        Logger.info("连续多次校验失败，人脸校验被暂时锁定");
        callback.onResult(new IFAAResult(IFAACommon.IFAA_STATUS_RESULT_SYSTEM_BLOCK, "连续多次校验失败，人脸校验被暂时锁定"));
        callback.onStatus(IFAAStatus.RESULT_SYSTEMBLOCK);
        finish();
    }

    private void failAuth() {
        Logger.info("验证失败，系统人脸不匹配");
        callback.onResult(new IFAAResult(IFAACommon.IFAA_STATUS_RESULT_AUTH_FAIL, "验证失败，系统人脸不匹配"));
        callback.onStatus(IFAAStatus.RESULT_FAIL);
        finish();
    }

    private void startFaceAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, Anims.faceScan);
        faceImage.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            cancelAuth();
        } else if (v.getId() == fallbackButton.getId()) {

            // Example: the first failure leaves failureCount at 1, so a click restarts the scan.
            // The second failure raises it to 2, so the next click, on a button now showing
            // fallbackTitle, calls fallback().
            if (failureCount > 1) {
                // too many failures: hand over to the fallback flow
                fallback();
            } else {
                startFaceAnimation();
                // registerStatus selects which static handler is restarted: the registrar during
                // enrolment, the verifier during authentication.
                if (registerStatus) {
                    registerHandler.restartRegister();
                } else {
                    retryHandler.restartAuth();
                }
            }
        }
    }

    /**
     * This is a non-static inner class. failureCount, registerStatus, fallbackTitle, succeeded and
     * the result methods therefore come from the enclosing instance, while the views come through
     * the weak reference.
     */
    public class StatusReceiver extends BroadcastReceiver {
        WeakReference<FaceAuthActivity> activityRef = null;

        public StatusReceiver(FaceAuthActivity faceAuthActivity) {
            activityRef = new WeakReference<>(faceAuthActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The weak reference does not keep a destroyed activity alive. Once it has been
            // collected, broadcasts are ignored.
            FaceAuthActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A broadcast without the value extra is treated as RESULT_COMPLETED, which no branch
            // below handles, so it changes nothing.
            IFAAStatus defaultState = IFAAStatus.RESULT_COMPLETED;
            int state = intent.getIntExtra(
                    "com.valmeza.etas.activity.FaceAuthActivity_status_value",
                    defaultState.ordinal());
            if (state == IFAAStatus.STATUS_WAITING_FOR_INPUT.ordinal()) {
                activity.titleView.setText(Texts.waitingForFace);
            } else if (state == IFAAStatus.STATUS_NO_MATCH.ordinal()) {
                activity.titleView.setText(Texts.tryAgain);
            } else if (state == IFAAStatus.RESULT_TIMEOUT.ordinal()) {

                activity.titleView.setText(Texts.faceTimeout);

                activity.faceImage.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity,
                        Anims.failure);
                activity.faceImage.startAnimation(animation);

                activity.fallbackLayout.setVisibility(View.VISIBLE);
                activity.statusLayout.setBackgroundResource(Drawables.statusBackground);

                // On the first timeout the button offers a retry. On a later one, registration or
                // an empty fallbackTitle ends the session with failAuth. Otherwise the button
                // shows fallbackTitle on the fallback background.
                if (failureCount < 1) {
                    activity.fallbackButton.setText(Texts.tryAgain);
                } else {
                    if (registerStatus || StringUtil.isEmpty(fallbackTitle)) {
                        failAuth();
                    } else {
                        activity.fallbackButton.setText(fallbackTitle);
                        activity.statusLayout.setBackgroundResource(Drawables.fallbackBackground);
                    }

                }

                // The count rises even after failAuth has been called, so the next onClick check
                // sees the larger value.
                failureCount++;

            } else if (state == IFAAStatus.RESULT_SYSTEMBLOCK.ordinal()) {

                activity.titleView.setText(Texts.faceLocked);
                // The title is set just before lockAuth closes the screen, so it is visible only
                // briefly.
                lockAuth();

            } else if (state == IFAAStatus.RESULT_FAIL.ordinal()) {

                activity.titleView.setText(Texts.faceFailed);

                activity.faceImage.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity,
                        Anims.failure);
                activity.faceImage.startAnimation(animation);

                activity.fallbackLayout.setVisibility(View.VISIBLE);
                activity.statusLayout.setBackgroundResource(Drawables.statusBackground);

                // Unlike the timeout branch, a non-empty fallbackTitle outside registration only
                // changes the button text and does not swap the background. Registration, or no
                // fallback title, ends in failAuth.
                if (failureCount < 1) {
                    activity.fallbackButton.setText(Texts.tryAgain);
                } else {
                    if (!registerStatus && !StringUtil.isEmpty(fallbackTitle)) {
                        activity.fallbackButton.setText(fallbackTitle);
                    } else {
                        failAuth();
                    }
                }

                failureCount++;

            } else if (state == IFAAStatus.RESULT_SUCCESS.ordinal()) {

                activity.faceImage.clearAnimation();
                activity.faceImage.setVisibility(View.GONE);

                // Setting succeeded makes onKeyDown swallow the back key without cancelling.
                // Disabling the cancel button stops a cancel being reported after success.
                succeeded = true;
                activity.cancelButton.setEnabled(false);
                activity.titleView.setText(Texts.faceSuccess);

                // viewSize is measured in onWindowFocusChanged. It stays 0 if focus has not been
                // gained yet. Example: a 240×300 view passes 120 to startAnimation.
                activity.successView.startAnimation(viewSize / 2);
                // Once the success animation completes, the view turns green and finishDelayed
                // closes the screen one second later.
                activity.successView.setListener(new FaceAuthSuccessView.SuccessListener() {
                    @Override
                    public void onSuccess() {
                        activity.successView.setPaintColor(Color.GREEN);
                        finishDelayed();
                    }
                });
            }
        }

    }

    private BroadcastReceiver statusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.stopMethodTracing();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valmeza.etas.activity.FaceAuthActivity_status_action");

        statusReceiver = new StatusReceiver(this);
        // From API 33 (TIRAMISU) a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED matches the package-scoped broadcast that sendStatusBroadcast
        // sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, intentFilter);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after success or after cancelAuth has already
        // cancelled. This ensures no face session outlives the screen.
        IFAAManager.ifaaCancel(this, AuthType.AUTHTYPE_FACE);
        // Balances the registration in onCreate. Without it the receiver would stay registered to
        // a destroyed activity.
        unregisterReceiver(statusReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Before success it cancels like the cancel button, and
        // after success it does nothing, so the success animation can finish.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!succeeded) {
                cancelAuth();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Measured only when focus is gained, because the view has no size before layout. For
            // example, a 240×300 view gives 240.
            viewSize = Math.min(successView.getWidth(),
                    successView.getHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
