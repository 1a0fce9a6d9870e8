/*
 * Runs a face liveness check screen: options come from the launching Intent and default
 * preferences, a FaceDetector is built with a 640x480 camera preview, and onResume starts it with
 * actions parsed from a digit string. The detector reports back through the DetectListener
 * methods. onActionStart drives the prompt, voice and progress timer, while onActionResult and
 * onDetectResult choose which finish method ends the screen. Every exit path sets the shared
 * finished flag, and the result methods return early once it is set, so only the first outcome is
 * delivered. Results go back as a Bundle under "result" holding errorCode and errorMessage, plus
 * JPEG bytes and a face box for live and not-live outcomes.
 */
package com.dravelin.ivs.easy.app;

import common.DisplayUtils;
import common.ResourceUtils;
import common.ScreenInitializer;
import gov.velsatia.tpass.depend.util.StringUtil;
import common.VoiceGuide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.ivs.easy.view.RoundProgressBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import notch.NotchCallbacks;
import notch.NotchHelper;

import model.ActionItem;
import model.ActionStatus;
import model.ActionType;
import model.DetectResult;
import model.DetectStage;
import model.FaceConfig;
import model.FaceType;
import model.SdkException;

import sdk.DetectListener;
import sdk.DetectorConfig;
import sdk.FaceDetector;
import sdk.PreviewView;

/**
 * Registered as the detector's listener in onResume, so the action and detection callbacks below
 * land here and end the screen through finishLive, finishNotLive or finishWithError.
 */
public class LiveDetectActivity extends Activity implements DetectListener {
  private static final String TAG = LiveDetectActivity.class.getSimpleName();

  /**
   * Set true by startTimer and cleared by stopTimer. onActionResult only treats an action timeout
   * as failure once this is false, that is after the progress bar has run out or the timer was
   * stopped.
   */
  private volatile boolean running;
  private FaceDetector detector;
  // 保存照片；为空不保存文件
  private String saveFolder;
  // 软件授权文件
  private String license;
  private boolean openSound;
  private boolean cameraBack;
  /**
   * Seconds per action. buildActions multiplies it by 1000 for the detector, and startTimer reuses
   * it as milliseconds slept per progress step. With 8, 1001 steps of 8 ms fill the bar in about 8
   * seconds, roughly matching the action timeout.
   */
  private int actionTimeout = 8;
  /**
   * One digit per action, each an index into ActionType.values(); readIntent substitutes "1" when
   * the extra is null or empty.
   */
  private String actionList;
  private FaceConfig faceConfig;
  /**
   * The last action in the list; onActionResult compares a passed action against it to tell the
   * final pass from an intermediate one.
   */
  private ActionType currentAction;

  /**
   * Guard shared by all exit paths so setResult and finish run once; onResume resets it to false.
   */
  private boolean finished;
  private TextView tipText;
  private TextView remindText;
  private ImageView actionAnim;
  /**
   * Time of the last tip update; showFaceTip ignores calls less than 500 ms after it.
   */
  private long lastTipTime = 0;
  private ImageView guiderImage;
  private VoiceGuide voiceGuide;
  /**
   * Captured in onCreate and restored in onPause, undoing any screenBright override applied in
   * onResume.
   */
  private float originalBrightness;
  private RoundProgressBarView progressBar;
  private final String[] cameraPermissions = {"android.permission.CAMERA"};
  //是否有齐刘海
  private boolean notchScreen = false;
  /**
   * Taken from the notch rectangle's bottom edge; adjustForNotch adds or subtracts it when the
   * fold state flips.
   */
  private int notchHeight = 0;
  // 当前是否折叠；同一折叠状态下不重复调整标题栏
  private boolean folded = false;
  private NotchHelper notchHelper = NotchHelper.getInstance();

  /**
   * Volatile because the timer thread compares itself against this reference while the UI thread
   * replaces or clears it.
   */
  private volatile Thread timerThread;
  /**
   * Written by the timer thread, counting from 0 to 1001 against a bar maximum of 1000.
   */
  private volatile int progress = 0;
  // 相机权限对话框显示中，此时的 onPause 不结束页面
  private boolean requestingPermission;
  /**
   * Milliseconds the timer sleeps per step. resetStepTimeout sets it to 0 when an action passes,
   * so the running bar then fills without pausing.
   */
  private int timeoutStep = 0;
  AnimationDrawable animationDrawable = null;

  /**
   * Sizes the buffer from available() and fills it with a single read. It returns null when the
   * asset is empty or cannot be opened, which initSdk treats as a missing license.
   */
  private static byte[] readAsset(Context context, String name) {
    try {
      InputStream assetStream = context.getAssets().open(name);
      int available = assetStream.available();
      if (available > 0) {
        byte[] buffer = new byte[available];
        assetStream.read(buffer);
        assetStream.close();
        return buffer;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Encodes the frame as JPEG at the given quality (80 at both call sites); returns null if
   * encoding throws.
   */
  private byte[] compressBitmap(Bitmap bitmap, int quality) {
    try {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
      byte[] result = stream.toByteArray();
      stream.close();
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Re-sizes the preview container after a configuration change: full screen width and a 640:480
   * height, so a 1080 px width gives 1440 px. Its top margin equals the title bar's current
   * height, so it follows any notch or fold adjustment made just before.
   */
  private void adjustPreviewLayout() {
    FrameLayout fl = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_sfv_preview"));
    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) fl.getLayoutParams());
    lp.width = DisplayUtils.getScreenWidth(this);
    lp.height = lp.width * 640 / 480;
    View title = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_bar_content"));
    lp.topMargin = title.getLayoutParams().height;
    fl.setLayoutParams(lp);
  }

  /**
   * Non-notch devices return at once. Otherwise notch display is enabled and notch geometry is
   * requested through a callback, which then grows the title bar.
   */
  private void setupNotch() {
    if (!notchHelper.hasNotch(this)) {
      Log.i(TAG, Build.MODEL + "is not notchScreen device");
      return;
    }
    notchHelper.enableNotchDisplay(this);
    notchHelper.getNotchInfo(this, new NotchCallbacks.NotchListener() {
      @Override
      public void onResult(final NotchCallbacks.NotchResult result) {
        Log.i(TAG, Build.MODEL + " Is this screen notch? " + result.isNotch);
        if (result.isNotch) {
          //这里是当有齐刘海的时候才有回调
          for (Rect rect : result.notchRects) {
            Log.i(TAG, Build.MODEL + " notch screen Rect =  " + rect.toShortString());
            LinearLayout title = findViewById(ResourceUtils.getResourceId(LiveDetectActivity.this, "id", "htjc_bar_content"));
            int notchheight = rect.bottom;
            LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) title.getLayoutParams());
            lp.height += notchheight;
            title.setLayoutParams(lp);
            RelativeLayout relativeLayout = findViewById(ResourceUtils.getResourceId(LiveDetectActivity.this, "id", "htjc_bar_title"));
            LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            titleLp.topMargin = notchheight;
            relativeLayout.setLayoutParams(titleLp);
            //标识是齐刘海屏幕
            notchScreen = true;
            notchHeight = notchheight;
          }
        }
      }
    });
  }

  /**
   * Maps each action type to a voice clip index from 0 to 5; any other type plays nothing.
   */
  private void updateGuide(ActionType action) {
    if (action == ActionType.Idle) {
      voiceGuide.play(0);
    } else if (action == ActionType.Still) {
      voiceGuide.play(1);
    } else if (action == ActionType.Nod) {
      voiceGuide.play(2);
    } else if (action == ActionType.Shake) {
      voiceGuide.play(3);
    } else if (action == ActionType.Blink) {
      voiceGuide.play(4);
    } else if (action == ActionType.OpenMouth) {
      voiceGuide.play(5);
    }
  }

  /**
   * Success path. The face box is converted from left/top/width/height to edges, so left 100 and
   * width 200 give right 300. The image is saved only when a save folder is configured, and
   * errorCode 0 is returned with the JPEG and box.
   */
  private void finishLive(DetectResult dr) {
    if (!finished) {
      finished = true;
      stopTimer();

      Bitmap image = dr.image;
      RectF box = new RectF(dr.left, dr.top, dr.left + dr.width, dr.top + dr.height);
      byte[] bytes = compressBitmap(image, 80);
      if (saveFolder != null) {
        // The "-0" suffix marks a live capture; finishNotLive writes "-1".
        LiveDetectActivity.saveFile(bytes, saveFolder + File.separator + timestamp() + "-0.jpg");
      }

      Intent result = new Intent();
      Bundle extras = new Bundle();
      extras.putInt("errorCode", 0);
      extras.putString("errorMessage", getErrorMessage(0));
      extras.putByteArray("liveImage", bytes);
      extras.putParcelable("faceRect", box);
      result.putExtra("result", extras);
      setResult(Activity.RESULT_OK, result);
      finish();
    }
  }

  /**
   * Millisecond precision keeps file names distinct between captures.
   */
  private String timestamp() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault());
    return sdf.format(new Date());
  }

  private void initVoiceGuide() {
    voiceGuide = new VoiceGuide(this);
    // Sound off still creates the guide, muted at volume 0, so later play calls need no null check
    // for this reason.
    voiceGuide.setVolume(openSound ? 0.8f : 0.0f);
  }

  /**
   * Uses the Intent license first and falls back to the bundled asset. If neither exists it shows
   * a toast and returns with detector still null, so initViews adds no preview and onResume starts
   * nothing. A constructor failure ends the screen with code 2.
   */
  private void initSdk() {
    // check license
    if (license == null) {
      byte[] licenseBuffer = LiveDetectActivity.readAsset(this, "Mobile_Live.lic");
      if (licenseBuffer == null) {
        Toast.makeText(this, "license is null", Toast.LENGTH_SHORT).show();
        return;
      } else {
        license = new String(licenseBuffer);
      }
    }

    // init detector
    try {
      DetectorConfig config = new DetectorConfig();
      // Camera id "0" selects the back camera and "1" the front one.
      config.cameraId = (cameraBack ? "0" : "1");
      config.previewWidth = 640;
      config.previewHeight = 480;
      detector = new FaceDetector(this, license, config);
    } catch (SdkException e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
      finishWithError(2);
    }

    // 设置人脸检测配置信息
    if (detector != null) {
      // Applies the limits built in readIntent; it must follow construction, so it is skipped when
      // the detector failed.
      detector.setFaceConfig(faceConfig);
    }
  }

  /**
   * Must run after initSdk because setupPreview only adds the camera view when a detector exists.
   */
  private void initViews() {
    setupNotch();
    setupPreview();
    tipText = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_tv_tip"));

    // guide image and animation
    guiderImage = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_iv_guider"));
    // The guide image's drawable is cast to an AnimationDrawable and held stopped.
    animationDrawable = (AnimationDrawable) guiderImage.getDrawable();
    animationDrawable.stop();

    // success image
    final ImageView success = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_iv_succeed"));

    // progress bar
    progressBar = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_progress_bar"));

    // return button
    ImageView backButton = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_iv_return"));
    // Back press returns RESULT_OK with code 10 rather than RESULT_CANCELED, so callers read the
    // reason from the Bundle.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!finished) {
          finished = true;
          stopTimer();

          Intent result = new Intent();
          Bundle extras = new Bundle();
          extras.putInt("errorCode", 10);
          extras.putString("errorMessage", getErrorMessage(10));
          result.putExtra("result", extras);
          setResult(Activity.RESULT_OK, result);
          finish();
        }
      }
    });

    // action text
    remindText = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_tv_remind"));

    // action animation
    actionAnim = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_action_anim"));
  }

  /**
   * Defaults: sound on, front camera, 8-second actions, face sizes 80 to 160, occlusion and mask
   * checks on.
   */
  private void readIntent() {
    Intent intent = getIntent();
    license = intent.getStringExtra("license");
    openSound = intent.getBooleanExtra("openSound", true);
    cameraBack = intent.getBooleanExtra("isCameraBack", false);
    actionTimeout = intent.getIntExtra("actionTimeout", 8);

    String actions = intent.getStringExtra("actionList");
    // A null or empty extra falls back to the single action "1".
    if (!StringUtil.isEmpty(actions)) {
      actionList = actions;
    } else {
      actionList = "1";
    }
    faceConfig = new FaceConfig();
    faceConfig.minFaceSize = intent.getIntExtra("minFaceSize", 80);
    faceConfig.maxFaceSize = intent.getIntExtra("maxFaceSize", 160);
    faceConfig.checkOcclusion = intent.getBooleanExtra("checkOcclusion", true);
    faceConfig.checkMaskWear = intent.getBooleanExtra("checkMaskWear", true);
    faceConfig.closeMouthQuality = intent.getBooleanExtra("closeMouthQuality", false);
    // Pose and blur limits are fixed at 30 and cannot be set through the Intent.
    faceConfig.maxYaw = 30;
    faceConfig.maxRoll = 30;
    faceConfig.maxPitch = 30;
    faceConfig.maxBlur = 30;
  }

  private void releaseVoiceGuide() {
    if (voiceGuide != null) {
      voiceGuide.release();
      voiceGuide = null;
    }
  }

  /**
   * Clears the flag and the reference without interrupting. A sleeping timer thread wakes after
   * its current step, fails the loop check and exits.
   */
  private void stopTimer() {
    if (timerThread != null) {
      running = false;
      timerThread = null;
    }
  }

  /**
   * Turns each digit into an ActionItem with a timeout of actionTimeout seconds in ms (8 gives
   * 8000) and a 2000 ms interval, so "13" yields values()[1] then values()[3]. A non-digit or
   * out-of-range index throws SdkException, which onResume reports as code 11.
   */
  private ArrayList<ActionItem> buildActions() throws SdkException {
    ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
    for (int i = 0; i < actionList.length(); ++i) {
      char ch = actionList.charAt(i);
      try {
        int actionIndex = Integer.parseInt("" + ch);
        ActionType action = ActionType.values()[actionIndex];
        ActionItem item = new ActionItem();
        item.action = action;
        item.timeout = actionTimeout * 1000;
        item.interval = 2000;
        actions.add(item);
      } catch (Exception e) {
        e.printStackTrace();
        throw new SdkException("sdk can not parse action: " + ch);
      }
    }
    return actions;
  }

  /**
   * Same sizing as adjustPreviewLayout, run once at start, followed by attaching the detector's
   * preview view unmirrored.
   */
  private void setupPreview() {
    FrameLayout fl = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_sfv_preview"));
    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) fl.getLayoutParams());
    lp.width = DisplayUtils.getScreenWidth(this);
    lp.height = lp.width * 640 / 480;
    View title = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_bar_content"));
    lp.topMargin = title.getLayoutParams().height;
    fl.setLayoutParams(lp);
    if (detector != null) {
      PreviewView preview = detector.createPreviewView(this);
      preview.mirrored = false;
      fl.addView(preview);
    }
  }

  /**
   * Only API 23 and above ask at runtime. The flag it sets tells onPause that the pause comes from
   * the permission dialog, so the screen is not cancelled.
   */
  private void requestCameraPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkPermission("android.permission.CAMERA", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
        requestingPermission = true;
        requestPermissions(cameraPermissions, 0);
      }
    }
  }

  /**
   * An empty grant array, as when the request is interrupted, counts as denial and returns
   * RESULT_CANCELED with no extras.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    requestingPermission = false;
    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      finished = true;
      stopTimer();
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  /**
   * Called for each prompted action. Replacing timerThread makes any earlier thread fail its
   * identity check and stop, so one bar runs at a time.
   */
  private void startTimer() {
    progress = 0;
    timeoutStep = actionTimeout;
    progressBar.setProgress(0);
    progressBar.setMaxProgress(1000);
    timerThread = new Thread() {
      @Override
      public void run() {
        // The identity check lets a newer timer take over without the old one touching progress.
        while (running && timerThread == this) {
          if (progress <= 1000) {
            progress++;
            if (progressBar != null) {
              progressBar.setProgress(progress);
            }
            if (timerThread != null) {
              try {
                Thread.sleep(timeoutStep);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
            // After the step past the maximum, the thread stops itself. That clears running, which
            // lets the next Timeout report in onActionResult end the screen with code 4.
            if (progress == 1001) {
              stopTimer();
              break;
            }
          }
        }
      }
    };
    running = true;
    timerThread.start();
  }

  /**
   * Failure and cancel codes are returned with RESULT_OK and no image; the code and its message
   * are the only payload.
   */
  private void finishWithError(int status) {
    if (!finished) {
      finished = true;
      stopTimer();

      Intent result = new Intent();
      Bundle extras = new Bundle();
      extras.putInt("errorCode", status);
      extras.putString("errorMessage", getErrorMessage(status));
      result.putExtra("result", extras);
      setResult(Activity.RESULT_OK, result);
      finish();
    }
  }

  /**
   * Each recognised action swaps in its text and animation and restarts the progress timer; Idle
   * or any other type leaves the screen and timer unchanged.
   */
  private void showActionPrompt(ActionType action) {

    if (action == ActionType.Still) {
      remindText.setText(ResourceUtils.getResourceId(this, "string", "keepStillText"));
      actionAnim.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "htjc_miaodaianimgaze"));
      AnimationDrawable ad = (AnimationDrawable) actionAnim.getBackground();
      ad.start();
      startTimer();
    }

    if (action == ActionType.Nod) {
      remindText.setText(ResourceUtils.getResourceId(this, "string", "nodHeadText"));
      actionAnim.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "htjc_miaodaianimnod"));
      AnimationDrawable ad = (AnimationDrawable) actionAnim.getBackground();
      ad.start();
      startTimer();
    }

    if (action == ActionType.Shake) {
      remindText.setText(ResourceUtils.getResourceId(this, "string", "shakeHeadText"));
      actionAnim.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "htjc_miaodaianimshake"));
      AnimationDrawable ad = (AnimationDrawable) actionAnim.getBackground();
      ad.start();
      startTimer();
    }

    if (action == ActionType.Blink) {
      remindText.setText(ResourceUtils.getResourceId(this, "string", "blinkEyeText"));
      actionAnim.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "htjc_miaodaianimblink"));
      AnimationDrawable ad = (AnimationDrawable) actionAnim.getBackground();
      ad.start();
      startTimer();
    }

    if (action == ActionType.OpenMouth) {
      remindText.setText(ResourceUtils.getResourceId(this, "string", "openMouthText"));
      actionAnim.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "htjc_miaodaianimopenmouth"));
      AnimationDrawable ad = (AnimationDrawable) actionAnim.getBackground();
      ad.start();
      startTimer();
    }
  }

  /**
   * Not-live path: same capture and box as finishLive, but errorCode 1 and a "-1" file suffix.
   */
  private void finishNotLive(DetectResult dr) {
    if (!finished) {
      finished = true;
      stopTimer();

      Bitmap image = dr.image;
      byte[] bytes = compressBitmap(image, 80);
      RectF box = new RectF(dr.left, dr.top, dr.left + dr.width, dr.top + dr.height);
      if (saveFolder != null) {
        LiveDetectActivity.saveFile(bytes, saveFolder + File.separator + timestamp() + "-1.jpg");
      }

      Intent result = new Intent();
      Bundle extras = new Bundle();
      extras.putInt("errorCode", 1);
      extras.putString("errorMessage", getErrorMessage(1));
      extras.putByteArray("liveImage", bytes);
      extras.putParcelable("faceRect", box);
      result.putExtra("result", extras);
      setResult(Activity.RESULT_OK, result);
      finish();
    }
  }

  /**
   * Updates at most every 500 ms. Yaw, pitch and roll share one message and a valid face hides the
   * tip, while unlisted types keep the previous text yet still restart the 500 ms window.
   */
  private void showFaceTip(FaceType faceType) {
    long elapsed = System.currentTimeMillis() - lastTipTime;
    if (elapsed > 500) {
      if (faceType == FaceType.HS_FACE_TYPE_OUTSIDE) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceOutsideText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_FAR) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceFarText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_CLOSE) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceCloseText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_YAW
          || faceType == FaceType.HS_FACE_TYPE_PITCH
          || faceType == FaceType.HS_FACE_TYPE_ROLL) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceYawText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_BLUR) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceBlurText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_MASK) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceMaskText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_LIGHT) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceLightText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_EYE_OCCLUSION) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "eyeOcclusionText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_MOUTH_OCCLUSION) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "mouthOcclusionText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_NOSE_OCCLUSION) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "noseOcclusionText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_DISCONTINUOUS) {
        tipText.setText(ResourceUtils.getResourceId(this, "string", "faceDiscontinuousText"));
        tipText.setVisibility(View.VISIBLE);
      } else if (faceType == FaceType.HS_FACE_TYPE_VALID) {
        tipText.setVisibility(View.INVISIBLE);
      }

      lastTipTime = System.currentTimeMillis();
    }
  }

  /**
   * Write failures are printed and swallowed, so a failed save never stops the result from being
   * returned.
   */
  private static void saveFile(byte[] buffer, String path) {
    try {
      FileOutputStream out = new FileOutputStream(path);
      out.write(buffer);
      out.flush();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 齐刘海 屏幕适配.
   */
  private void adjustForNotch(boolean isFold) {
    // Acts only when the fold state changes (it starts unfolded), so the alternating additions and
    // subtractions below cancel out.
    if (isFold == folded) {
      return;
    }
    folded = isFold;
    LinearLayout title = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_bar_content"));
    LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) title.getLayoutParams());
    if (notchScreen) {
      Log.i(TAG, Build.MODEL + " isNotchScreen and isFold = " + isFold);
      if (isFold) {
        lp.height += notchHeight;
        title.setLayoutParams(lp);
        RelativeLayout relativeLayout = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_bar_title"));
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        titleLp.topMargin += notchHeight;
        relativeLayout.setLayoutParams(titleLp);
      } else {
        lp.height -= notchHeight;
        title.setLayoutParams(lp);
        RelativeLayout relativeLayout = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_bar_title"));
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        titleLp.topMargin -= notchHeight;
        relativeLayout.setLayoutParams(titleLp);
      }
    } else {
      // Devices without a notch use a fixed 126 px offset for one model-name match and 0 for all
      // others.
      String model = Build.MODEL;
      int sub = 0;
      //根据model设置
      if (model.toUpperCase().contains("TET-AN")) {
        sub = 126;
      }
      Log.i(TAG, model + " is notNotchScreen and isFold = " + isFold);
      if (isFold) {
        lp.height += sub;
        title.setLayoutParams(lp);
        RelativeLayout relativeLayout = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_bar_title"));
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        titleLp.topMargin += sub;
        relativeLayout.setLayoutParams(titleLp);
      } else {
        lp.height -= sub;
        title.setLayoutParams(lp);
        RelativeLayout relativeLayout = findViewById(ResourceUtils.getResourceId(this, "id", "htjc_bar_title"));
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        titleLp.topMargin -= sub;
        relativeLayout.setLayoutParams(titleLp);
      }
    }
  }

  /**
   * The voice clip and the on-screen prompt start together for each new action.
   */
  @Override
  public void onActionStart(ActionType action) {
    updateGuide(action);
    showActionPrompt(action);
  }

  /**
   * A pass zeroes the step delay so the bar runs out quickly. Passing the last action shows the
   * detecting text, while an intermediate pass shows the next-step text and plays the idle clip. A
   * Timeout is ignored while the timer is still running.
   */
  @Override
  public void onActionResult(ActionType action, ActionStatus status) {
    if (status == ActionStatus.Pass) {
      resetStepTimeout();
      if (action == currentAction) {
        remindText.setText(ResourceUtils.getResourceId(this, "string", "liveDetectText"));
      } else {
        remindText.setText(ResourceUtils.getResourceId(this, "string", "goodNextText"));
        updateGuide(ActionType.Idle);
      }
    } else if (status == ActionStatus.Timeout) {
      if (!running) {
        if (detector != null) {
          detector.stop();
        }
        finishWithError(4);
      }
    }
  }

  /**
   * Every frame refreshes the tip. In the Check stage, more than one face gives 6, no face gives 5
   * and a discontinuous face gives 7. Live and NotLive produce image results, and NotSure gives 8;
   * the detector is stopped before each finish.
   */
  @Override
  public void onDetectResult(DetectResult dr, DetectStage stage) {
    showFaceTip(dr.faceType);
    if (stage == DetectStage.Check) {
      // check face
      if (dr.faceCount > 1) {
        if (detector != null) {
          detector.stop();
        }
        finishWithError(6); // multiple face
      } else if (dr.faceCount == 0) {
        if (detector != null) {
          detector.stop();
        }
        finishWithError(5); // no face
      } else if (dr.faceType == FaceType.HS_FACE_TYPE_DISCONTINUOUS) {
        if (detector != null) {
          detector.stop();
        }
        finishWithError(7);
      }
    } else if (stage == DetectStage.Live) {
      if (detector != null) {
        detector.stop();
      }
      finishLive(dr);
    } else if (stage == DetectStage.NotLive) {
      if (detector != null) {
        detector.stop();
      }
      finishNotLive(dr);
    } else if (stage == DetectStage.NotSure) {
      if (detector != null) {
        detector.stop();
      }
      finishWithError(8);
    }
  }

  /**
   * Treats a height-to-width dp ratio above 2 as folded, so 360x780 dp (2.17) counts as folded and
   * 360x640 (1.78) does not. The title bar is adjusted first because the preview margin reads its
   * height.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.i(TAG, "newConfig.screenHeightDp:" + newConfig.screenHeightDp
            + ", newConfig.screenWidthDp:" + newConfig.screenWidthDp);
    Log.i(TAG, "screenHeight:" + DisplayUtils.getScreenWidth(this)
            + ", screenWidth:" + DisplayUtils.getScreenHeight(this));
    float dpRatio = newConfig.screenHeightDp * 1.0f / newConfig.screenWidthDp;
    adjustForNotch(dpRatio > 2.0f);
    adjustPreviewLayout();
  }

  /**
   * The init order matters: readIntent fills the license, camera choice and face limits that
   * initSdk needs, and initSdk creates the detector that initViews attaches.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // prepare window
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // set content view (layout)
    setContentView(ResourceUtils.getResourceId(this, "layout", "activity_livedetect"));

    // enable screen initializer
    new ScreenInitializer(this);

    // init original brightness
    originalBrightness = DisplayUtils.getBrightness(this);

    // get saveFolder from default sharedPreferences
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // A null folder means captures are returned but never written to disk.
    saveFolder = preferences.getString("HSFaceLiveSaveFolder", null);

    // init
    readIntent();
    initSdk();
    initViews();
    initVoiceGuide();
  }

  /**
   * The detector is released and cleared here only; onPause merely stops it.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (detector != null) {
      detector.release();
      detector = null;
    }
    System.gc();
  }

  /**
   * Leaving the screen stops detection, restores brightness and releases the voice guide. Unless a
   * result was already set or the permission dialog caused the pause, it then cancels with
   * RESULT_CANCELED.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (detector != null) {
      detector.stop();
    }
    DisplayUtils.setBrightness(this, originalBrightness);

    releaseVoiceGuide();
    if (!finished && !requestingPermission) {
      finished = true;
      stopTimer();

      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  /**
   * A positive screenBright extra overrides brightness for this session, and finished is reset so
   * results can be delivered again.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (getIntent().getFloatExtra("screenBright", 0) > 0) {
      DisplayUtils.setBrightness(this, getIntent().getFloatExtra("screenBright", 0));
    }
    finished = false;
    requestCameraPermission();

    if (detector != null) {
      try {
        ArrayList<ActionItem> actions = buildActions();
        // The list is never empty because readIntent guarantees at least one digit.
        currentAction = actions.get(actions.size() - 1).action;
        detector.start(actions, this);
      } catch (SdkException e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        finishWithError(11);
      }
    }
  }

  /**
   * Setting the delay to zero makes each remaining progress step immediate.
   */
  private void resetStepTimeout() {
    timeoutStep = 0;
  }

  /**
   * Codes 0 to 11 map to Chinese messages; any other code yields an empty string.
   */
  private String getErrorMessage(int code) {
    String message = "";
    if (code == 0) {
      message = "活体检测通过";
    } else if (code == 1) {
      message = "非活体失败";
    } else if (code == 2) {
      message = "SDK初始化失败";
    } else if (code == 3) {
      message = "摄像头打开失败";
    } else if (code == 4) {
      message = "动作检测超时失败";
    } else if (code == 5) {
      message = "检测中无人脸失败";
    } else if (code == 6) {
      message = "检测中多人脸失败";
    } else if (code == 7) {
      message = "非常规操作";
    } else if (code == 8) {
      message = "未采集到活体照片";
    } else if (code == 9) {
      message = "视频录制失败";
    } else if (code == 10) {
      message = "检测中断退出";
    } else if (code == 11) {
      message = "参数设置错误";
    }

    return message;
  }
}
