/*
 * Runs a timed face capture screen. An action timer drives the screen's phases, and a state
 * controller turns those phases into changes to the tips text, back button and mask. onInitView
 * reads the remote collection settings, builds the timer, gives the controller the UI callbacks,
 * then links the timer to the controller and the alert helper to the timer. Lifecycle hooks pause
 * and restart the timer, and upload events move it into its uploading or finished phase. A
 * successful upload sends a success response before closing the screen. Many base-class callbacks
 * are empty here.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.zoloz.hardware.camera.widget.gl.CameraGLSurfaceView;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.Dimens;
import com.alipay.zoloz.toyger.Layouts;
import com.alipay.zoloz.toyger.Styles;
import com.alipay.zoloz.toyger.ViewIds;
import com.alipay.zoloz.zface.beans.FaceRemoteConfig;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;

import java.util.HashMap;
import java.util.Map;

public class GarfieldActivity extends BaseFaceActivity implements alert.AlertHelper.AlertListener {

    public final String tag = "Garfield";
    public garfield.StateController stateController;
    public View overlayView;
    public TextView tipsText;
    public View backButton;
    public View maskView;
    public garfield.GarfieldAlertHelper alertUtils;
    public garfield.ActionTimer actionTimer;
    public CameraGLSurfaceView cameraView;
    public String sceneText;
    /**
     * Records that the quit button was shown, so onStart can show it again after a restart.
     */
    public boolean buttonShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before any views are created.
        setTheme(Styles.garfieldTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return Layouts.garfieldActivity;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        maskView = findViewById(ViewIds.maskContainer);
        cameraView = findViewById(ViewIds.cameraSurface);
        cameraView.setCornerSize(getResources().getDimensionPixelSize(Dimens.cameraCornerSize));
        overlayView =findViewById(ViewIds.overlay);
        tipsText = findViewById(ViewIds.tipsText);
        // Read once here; onStart falls back to the default tip when it is empty or null.
        sceneText = mZFacePresenter.getRemoteConfig().getFaceTips().sceneText;

        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(ViewIds.topBar).setBackground(com.alipay.zoloz.toyger.FaceUi.Drawables.getTopBarBackground());
        backButton.setBackground(com.alipay.zoloz.toyger.FaceUi.Drawables.getBackButtonBackground());
        // Defaults to 20 when there is no remote config or no coll section; the start times then
        // stay 0, which the timer never reaches.
        int actionTime = 20;
        int shapeStartTime = 0;
        int quitStartTime = 0;
        if (mZFacePresenter != null) {
            FaceRemoteConfig config = mZFacePresenter.getRemoteConfig();
            if (config != null && config.getColl() != null) {
                actionTime = config.getColl().getTime();
                // Config times arrive in milliseconds and are truncated to whole seconds: for
                // example 5500 becomes 5, and anything under 1000 becomes 0.
                shapeStartTime = config.getColl().getLift_phone_start_time() / 1000;
                quitStartTime = config.getColl().getQuit_button_start_time() / 1000;
            }
        }
        actionTimer = new garfield.ActionTimer(this, maskView, shapeStartTime, quitStartTime, actionTime);
        stateController = new garfield.StateController(this, new garfield.ActionTimer.Callback() {
            @Override
            public void onStart() {
                if (tipsText != null) {
                    if (!TextUtils.isEmpty(sceneText)) {
                        tipsText.setText(sceneText);
                    } else {
                        tipsText.setText(com.alipay.zoloz.toyger.FaceUi.Texts.getDefaultTip());
                    }
                }
                // The back button reappears only if onShowQuitButton has already run during this
                // activity's life.
                if (buttonShown) {
                    if (backButton != null) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onShowQuitButton() {
                if (backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                    // The flag is set only when the button exists, matching the null check.
                    buttonShown = true;
                }
            }

            @Override
            public void onHideQuitButton() {
                backButton.setVisibility(View.INVISIBLE);
                tipsText.setText(com.alipay.zoloz.toyger.FaceUi.Texts.getHideQuitButtonTip());
            }

            @Override
            public void onTipUpdate() {
                if (tipsText != null) {
                    tipsText.setText(com.alipay.zoloz.toyger.FaceUi.Texts.getUpdateTip());
                }
            }

            @Override
            public void onTimeOut() {
                // Capture is stopped before the timeout alert is shown.
                mZFacePresenter.stopCapture();
                alertUtils.showTimeoutAlert();
            }

            @Override
            public void onSuccess() {
                backButton.setVisibility(View.INVISIBLE);
                tipsText.setText("");
            }
        });
        // The controller becomes the timer's callback, with the anonymous Callback above as the UI
        // target it was built with.
        actionTimer.setCallback(stateController);

        // Requires alertUtils to have been created by createAlertUtils before this point;
        // otherwise this throws NullPointerException.
        alertUtils.setActionTimer(actionTimer);
    }

    @Override
    public void onFrameComplete(boolean isSilent) {
        super.onFrameComplete(isSilent);
        actionTimer.startUploading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While an upload is in progress the timer keeps running through onPause.
        if (!mIsUploading) {
            actionTimer.pause();
        }
    }

    @Override
    public void onHasPermissionResume() {
        super.onHasPermissionResume();
        actionTimer.start();
    }

    @Override
    public void onDestroy() {
        if (stateController != null) {
            stateController.release();
        }
        if (actionTimer != null) {
            // The callback is cleared before release so the timer can no longer call back into
            // this activity.
            actionTimer.setCallback(null);
            actionTimer.release();
        }
        super.onDestroy();
    }

    @Override
    public String getCurrentActionName() {
        // Returns null, not the empty string ZFaceGroupActivity returns, so callers must
        // null-check.
        return null;
    }

    @Override
    public void handleFinish(boolean isFinish) {
    }

    @Override
    public void onPreviewFrame(PreviewData previewData) {
    }

    @Override
    public void showFrame() {
        // Pausing the timer goes with hiding the mask; retry and retryUpload show the mask again.
        actionTimer.pause();
        visibleView(View.INVISIBLE);
    }

    public void visibleView(int visibility) {
        // Every call, whether showing or hiding, writes this static threshold, so the value is
        // shared by all code reading FrameConfig.
        tuning.FrameConfig.threshold = 0.0001f;
        if (maskView != null) {
            maskView.setVisibility(visibility);
        }
    }

    @Override
    public void onUploadSuccess(final UploadData data) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response is built only after the timer finishes its success phase, inside
                // this callback.
                actionTimer.finishWithSuccess(new garfield.FinishCallback() {
                    @Override
                    public void onFinish() {
                        BioResponse response = new BioResponse();
                        response.setSuccess(true);
                        response.setToken(mZFacePresenter.getRequestInfo().getBistoken());
                        BioUploadResult uploadResult = data.getBioUploadResult();
                        response.subCode = uploadResult.subCode;
                        response.subMsg = uploadResult.subMsg;
                        response.setResultMessage(response.subMsg);
                        // The success flag is set and the result is 500; the result message
                        // repeats subMsg from the upload result.
                        response.setResult(500);
                        response.setTag(mAppTag);
                        Map<String, String> ext = new HashMap<String, String>();
                        ext.put("upload_response", data.getOriginalData());
                        response.setExt(ext);
                        mZFacePresenter.sendResponse(response);
                        // The activity closes only after the response has been sent.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void retryUpload() {
        super.retryUpload();
        visibleView(View.VISIBLE);
        // Unlike retry, this calls the base retryUpload first and restarts the timer's upload
        // phase rather than the action timer.
        actionTimer.startUploading();
    }

    @Override
    public void retry(int code) {
        visibleView(View.VISIBLE);
        // Without a presenter the mask is shown, but the timer and capture are not restarted.
        if (mZFacePresenter != null) {
            actionTimer.start();
            mZFacePresenter.retry(code);
        }
    }

    @Override
    public void onEvent(int type, Map<String, Object> data) {
    }

    @Override
    public void onSurfaceviewInit(double width, double height) {
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
    }

    @Override
    public void releaseCameraView() {
    }

    @Override
    public void switchToCamera1(boolean isSuccess) {
    }

    @Override
    public void onFrameQualify(Bitmap bitmap, ToygerFaceAttr toygerFaceAttr) {
    }

    @Override
    public alert.AlertHelper createAlertUtils(int type) {
        // Stored in the field as well as returned, with this activity as both context and
        // listener; onInitView later reads the field.
        alertUtils = new garfield.GarfieldAlertHelper(this, this, type);
        return alertUtils;
    }
}
