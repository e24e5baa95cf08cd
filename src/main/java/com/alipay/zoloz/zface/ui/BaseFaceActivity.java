/*
 * Runs one capture screen until it sends a single answer. onCreate inflates the subclass layout
 * and builds the presenter from the app tag in the launching intent, tying it to the camera
 * surface. Each resume starts capture once camera permission is held. Presenter events come back
 * through the listener methods, and alerts call back into retry, retryUpload and exit. A
 * successful upload, or any exit, builds a BioResponse tagged with mAppTag, sends it through the
 * presenter and then finishes the activity.
 */
package com.alipay.zoloz.zface.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.hardware.camera.widget.CameraPreview;
import com.alipay.zoloz.toyger.ViewIds;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;

import java.util.HashMap;
import java.util.Map;

import alert.AlertHelper;
import facepresenter.BasePresenter;
import facepresenter.FacePresenterListener;

/**
 * A capture screen: it builds its presenter for the app tag it was started with, captures once the
 * camera permission is granted, and answers the caller with one response.
 */
public abstract class BaseFaceActivity extends Activity implements FacePresenterListener, AlertHelper.AlertListener {
    public BasePresenter mZFacePresenter;
    public String mAppTag;
    public boolean mIsUploading = false;
    public AlertHelper mAlertHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // The layout needs a view with id cameraSurface that implements CameraPreview, or this
        // cast fails. createPresenter also sets mAppTag, so it must run before anything reads the
        // tag.
        mZFacePresenter = createPresenter(this, (CameraPreview) findViewById(ViewIds.cameraSurface));
        mAlertHelper = createAlertUtils(0);
        onInitView();
    }

    public abstract int getLayoutResId();

    public void onInitView() {
    }

    public BasePresenter createPresenter(FacePresenterListener listener, CameraPreview preview) {
        // The tag must still be pending in BioServiceManager, because the presenter looks up its
        // request with this tag and dereferences the result at once.
        mAppTag = getIntent().getStringExtra(BioServiceManager.EXTRA_APP_TAG);
        return new BasePresenter(listener, mAppTag, preview);
    }

    public AlertHelper createAlertUtils(int type) {
        return new AlertHelper(this, this, type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Capture restarts on every resume, which also resets the presenter's count of qualified
        // frames.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onHasPermissionResume();
        } else {
            // No capture starts here. A denial is handled in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as after a cancelled request, counts as a denial and ends the
        // screen with CODE_NO_PERMISSION.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            exit(AlertHelper.CODE_NO_PERMISSION);
        }
    }

    public void onHasPermissionResume() {
        mZFacePresenter.startCapture();
    }

    @Override
    public void onBackPressed() {
        exit(AlertHelper.CODE_BACK);
    }

    public void stopProcess() {
        mZFacePresenter.stopCapture();
    }

    @Override
    public void exit(int code) {
        // Capture stops first, so no further frame can complete and start an upload after the
        // failure response has been sent.
        stopProcess();
        BioResponse response = new BioResponse();
        response.setSuccess(false);
        response.setResult(code);
        response.setTag(mAppTag);
        // sendResponse removes the tag's request and callback, so only the first response sent for
        // this tag reaches the caller.
        mZFacePresenter.sendResponse(response);
        finish();
    }

    @Override
    public void retry(int code) {
        mZFacePresenter.retry(code);
    }

    @Override
    public void retryUpload() {
        // Uploads again the frame kept from the last capture instead of capturing a new one.
        mIsUploading = true;
        mZFacePresenter.upload();
    }

    @Override
    public void onFrameComplete(boolean isSilent) {
        mIsUploading = true;
    }

    @Override
    public void onUploadSuccess(UploadData data) {
        BioResponse response = new BioResponse();
        response.setSuccess(true);
        // The token returned to the caller is the bistoken of the original request.
        response.setToken(mZFacePresenter.getRequestInfo().getBistoken());
        response.subCode = data.getBioUploadResult().subCode;
        response.subMsg = data.getBioUploadResult().subMsg;
        // The result message mirrors subMsg.
        response.setResultMessage(response.subMsg);
        response.setResult(500);
        response.setTag(mAppTag);
        Map<String, String> ext = new HashMap<String, String>();
        // The raw reply text is kept under upload_response, so the caller can read fields that the
        // parsed result does not hold.
        ext.put("upload_response", data.getOriginalData());
        response.setExt(ext);
        mZFacePresenter.sendResponse(response);
        finish();
    }

    @Override
    public void onUploadFailed() {
        // In the alert, Retry leads to retryUpload and Exit leads to exit with CODE_UPLOAD_FAILED.
        mAlertHelper.showUploadFailedAlert();
    }

    @Override
    public void onFrameStateUpdate(FrameStateData state) {
    }

    @Override
    public void showFrame() {
    }

    @Override
    public void switchToCamera1(boolean isSuccess) {
    }

    @Override
    public void changePageColor(String colorCode) {
    }

    public void handleFinish(boolean isFinish) {
    }

    public void onPreviewFrame(PreviewData previewData) {
    }

    public void onSurfaceviewInit(double width, double height) {
    }

    public void releaseCameraView() {
    }

    public void onFrameQualify(Bitmap bitmap, ToygerFaceAttr toygerFaceAttr) {
    }
}
