/*
 * Runs the fingerprint prompt. start opens the activity for the waiting-for-input state and
 * broadcasts every state's ordinal, and the static StatusReceiver turns those broadcasts into
 * image, title and button changes. The activity also closes when it receives RESULT_COMPLETED, or
 * when it is paused. Any button click or destroy cancels the fingerprint session through
 * IFAAManager. Clicking the fallback button also sets the static userCancelled flag, which callers
 * read through isUserCancelled.
 */
package com.valmeza.ifaa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.view.MotionEvent;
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
import com.valmeza.ifaa.IFAAManager;
import com.valmeza.ifaa.IFAAStatus;
import com.valmeza.ifaa.Ids;
import com.valmeza.ifaa.Layouts;
import com.valmeza.ifaa.Texts;

import gov.velsatia.tpass.depend.util.StringUtil;
import logging.Logger;

import java.lang.ref.WeakReference;

public class FingerPrintAuthActivity extends Activity implements View.OnClickListener {

    // set when the dialog was closed through the fallback button
    private static boolean userCancelled = false;
    private BroadcastReceiver statusReceiver;

    /**
     * Set on the first call to finish and reset in onCreate. The super call in finish runs on
     * every call regardless.
     */
    private boolean finishing = false;

    private TextView titleView;
    private TextView retryButton = null;
    private TextView cancelButton = null;

    private ImageView fingerprintImage;

    private String reasonTitle;

    private View iconView;

    private LinearLayout bottomLayout;

    private TextView powerByView;

    /**
     * When true, a no-match broadcast does not reveal the fallback controls.
     */
    private boolean registerStatus = false;

    /**
     * Uses its own action and extra keys, separate from the face screen's, so each screen's
     * receiver hears only its own states.
     */
    public static void sendStatusBroadcast(Context context, int state) {
        Intent intent = new Intent("com.valmeza.etas.activity.FINGERPRINTSENSOR_STATUS_ACTION");

        intent.putExtra("com.valmeza.etas.activity.FINGERPRINTSENSOR_STATUS_VALUE",
                state);

        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * For RESULT_SYSTEMBLOCK the calling thread sleeps 100 ms before the broadcast is sent. Every
     * state, including the one that opens the screen, is then broadcast as its ordinal.
     */
    public static void start(IFAABaseInfo info, IFAAStatus state, Boolean registerStatus) {


        Context context = info.getContext().getApplicationContext();
        if (state == IFAAStatus.STATUS_WAITING_FOR_INPUT) {
            Intent intent = new Intent();

            intent.setClass(context, FingerPrintAuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("reasonTitle", info.getReasionTitle());
            intent.putExtra("fallbackTitle", info.getFallbackTitle());
            intent.putExtra("registerStatus", registerStatus);
            context.startActivity(intent);
        } else if (state == IFAAStatus.RESULT_SYSTEMBLOCK) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag cleared by the caught exception, then logs and goes
                // on to broadcast.
                Thread.currentThread().interrupt();
                Logger.error("FingerPrintAuthActivity onStatus error:" + e.getMessage());
            }
        }


        sendStatusBroadcast(context, state.ordinal());
    }

    /**
     * This is a static nested class, so everything it touches comes through the weak reference. A
     * collected activity is logged and the broadcast is ignored.
     */
    public static class StatusReceiver extends BroadcastReceiver {
        WeakReference<FingerPrintAuthActivity> activityRef = null;

        public StatusReceiver(
                FingerPrintAuthActivity fingerPrintAuthActivity) {
            activityRef = new WeakReference<>(
                    fingerPrintAuthActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            FingerPrintAuthActivity fingerPrintActivity = activityRef.get();
            if (fingerPrintActivity == null) {
                Logger
                        .error("fingerPrintAuthActivity reference object has been cleared");
                return;
            }

            // A missing value extra counts as RESULT_COMPLETED, which reaches the last branch and
            // closes the screen.
            IFAAStatus defaultState = IFAAStatus.RESULT_COMPLETED;
            int state = intent.getIntExtra(
                    "com.valmeza.etas.activity.FINGERPRINTSENSOR_STATUS_VALUE",
                    defaultState.ordinal());


            if (state == IFAAStatus.STATUS_INPUTTING.ordinal()
                    || state == IFAAStatus.STATUS_WAITING_FOR_INPUT
                    .ordinal()) {
                // no UI change while waiting for or reading a finger
            } else if (state == IFAAStatus.STATUS_NO_MATCH.ordinal()) {
                fingerPrintActivity.fingerprintImage
                        .setBackgroundResource(Drawables.fingerprintNoMatch);
                // The fallback controls appear only outside registration and only when initViews
                // enabled the cancel button, which requires a non-empty fallbackTitle.
                if (!fingerPrintActivity.registerStatus) {
                    if (fingerPrintActivity.cancelButton.isEnabled()) {
                        fingerPrintActivity.cancelButton
                                .setVisibility(View.VISIBLE);
                        fingerPrintActivity.bottomLayout
                                .setVisibility(View.VISIBLE);
                        fingerPrintActivity.iconView
                                .setBackgroundResource(Drawables.statusBackground);
                    }
                }
                fingerPrintActivity.titleView
                        .setText(Texts.fingerprintNoMatch);
                Animation animation = AnimationUtils.loadAnimation(
                        fingerPrintActivity, Anims.failure);
                fingerPrintActivity.titleView.startAnimation(animation);
            } else if (state == IFAAStatus.RESULT_SUCCESS
                    .ordinal()) {


                // After success the retry button is disabled, so a click cannot cancel the
                // finished session.
                fingerPrintActivity.retryButton.setEnabled(false);


                fingerPrintActivity.fingerprintImage
                        .setBackgroundResource(Drawables.fingerprintSuccess);
                fingerPrintActivity.titleView.setText(fingerPrintActivity.reasonTitle);


            } else if (state == IFAAStatus.RESULT_CANCELED
                    .ordinal()) {
            } else if (state == IFAAStatus.RESULT_FAIL.ordinal()) {
            } else if (state == IFAAStatus.RESULT_TIMEOUT.ordinal()) {
            } else if (state == IFAAStatus.RESULT_SYSTEMBLOCK.ordinal()) {
            } else if (state == defaultState.ordinal()) {
                // Only RESULT_COMPLETED closes the screen from the receiver. The result states
                // above leave the UI as it is.
                fingerPrintActivity.finish();
            }

        }

    }

    /**
     * Reads the extras passed by start. fallbackTitle is used only here, to decide whether the
     * fallback button is active and what it shows.
     */
    private void initViews() {
        Intent intent = getIntent();
        reasonTitle = intent.getStringExtra("reasonTitle");
        String fallbackTitle = intent.getStringExtra("fallbackTitle");
        registerStatus = intent.getBooleanExtra("registerStatus", false);
        setContentView(Layouts.fingerprintAuth);

        titleView = findViewById(Ids.fingerprintTitle);
        retryButton = findViewById(Ids.fingerprintRetryButton);
        retryButton.setOnClickListener(this);
        cancelButton = findViewById(Ids.fallbackButton);
        bottomLayout = findViewById(Ids.fingerprintBottomLayout);

        fingerprintImage = findViewById(Ids.fingerprintImage);

        // With an empty title the button stays disabled and gets no listener, so only the retry
        // button can reach onClick.
        if (StringUtil.isEmpty(fallbackTitle)) {
            cancelButton.setEnabled(false);
        } else {
            cancelButton.setEnabled(true);
            cancelButton.setOnClickListener(this);
            cancelButton.setText(fallbackTitle);
        }

        iconView = findViewById(Ids.fingerprintIcon);

        titleView.setText(reasonTitle);


        powerByView = findViewById(Ids.powerByText);
        if (IFAABaseInfo.showPowerByIfaaTv) {
            powerByView.setVisibility(View.VISIBLE);
        } else {
            powerByView.setVisibility(View.GONE);
        }

    }

    @Override
    public void finish() {
        if (!finishing) {
            finishing = true;

        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the fallback button marks the session as user-cancelled. The retry button reaches
        // the same cancel-and-close path without setting the flag.
        if (v.getId() == cancelButton.getId()) {
            setUserCancelled(true);
        }

        // Any click cancels the fingerprint session and closes the screen. No path here restarts
        // authentication.
        IFAAManager.ifaaCancel(this, AuthType.AUTHTYPE_FINGERPRINT);

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.stopMethodTracing();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valmeza.etas.activity.FINGERPRINTSENSOR_STATUS_ACTION");

        statusReceiver = new StatusReceiver(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, intentFilter);
        }

        // Resets finishing when a new instance is created.
        finishing = false;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the session on every destroy. This includes the close in onPause, so leaving the
        // screen always stops authentication.
        IFAAManager.ifaaCancel(this, AuthType.AUTHTYPE_FINGERPRINT);
        unregisterReceiver(statusReceiver);
    }

    /**
     * Consumes every touch that reaches the activity without calling super, so Activity's default
     * touch handling never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        titleView.clearAnimation();

        // The prompt closes whenever it leaves the foreground. The title animation started on
        // no-match is cleared first.
        finish();
    }

    /**
     * The flag is static and is only ever set to true inside this class. Clearing it for a new
     * session requires calling this with false.
     */
    public static void setUserCancelled(boolean userCancelled) {
        FingerPrintAuthActivity.userCancelled = userCancelled;
    }

    public static boolean isUserCancelled() {
        return userCancelled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
