/*
 * Drives one capture for a screen. It fetches the pending request for the app tag, parses its
 * remote config with Gson, and registers itself as the preview's camera callback. While the
 * capturing flag is set, each frame is scored and reported to the listener. The third qualified
 * frame since startCapture stops capture, reports completion and uploads the last qualified frame
 * with the bistoken. Upload outcomes are reported from a handler on the main looper.
 */
package facepresenter;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.security.bio.api.BioRequest;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.widget.CameraPreview;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.toyger.face.ToygerFace;
import com.alipay.zoloz.zface.beans.FaceRemoteConfig;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import camera.CameraCallback;
import camera.CameraData;
import tuning.FrameConfig;

/**
 * Scores the camera's frames while capturing; three qualified frames complete the capture, and the
 * last one is uploaded with the request's bistoken.
 */
public class BasePresenter implements CameraCallback {
    private static final String TAG = "BasePresenter";
    public final FacePresenterListener listener;
    public final CameraPreview preview;
    public final BioRequest request;
    public final FaceRemoteConfig remoteConfig;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean capturing = false;
    /**
     * Counts qualified frames, which need not be consecutive; only startCapture resets the count.
     */
    public int qualifiedCount = 0;
    /**
     * Kept after capture so that retryUpload can send the same frame again.
     */
    public byte[] lastQualifiedFrame;

    public BasePresenter(FacePresenterListener listener, String appTag, CameraPreview preview) {
        this.listener = listener;
        this.preview = preview;
        // getRequest returns null for an unknown tag, and the next line then throws a
        // NullPointerException.
        request = BioServiceManager.getRequest(appTag);
        remoteConfig = new Gson().fromJson(request.getRemoteConfig(), FaceRemoteConfig.class);
        // Because the presenter registers here, whichever camera the view starts later feeds its
        // frames to this presenter.
        preview.setCameraCallback(this);
    }

    public BioRequest getRequestInfo() {
        return request;
    }

    public FaceRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public List<LivenessAction> getLivenessActions() {
        return remoteConfig.getActions();
    }

    public void startCapture() {
        qualifiedCount = 0;
        capturing = true;
    }

    public void stopCapture() {
        capturing = false;
    }

    public void retry(int code) {
        startCapture();
    }

    @Override
    public void onPreviewFrame(CameraData data) {
        if (!capturing) {
            return;
        }
        // duplicate gives this code its own position, so the camera's buffer is not moved, and
        // rewind makes the read start at index 0.
        ByteBuffer buffer = data.colorData.duplicate();
        buffer.rewind();
        // Only the first width times height bytes are read: 640 by 480 gives 307,200 bytes. A
        // shorter buffer makes get throw.
        byte[] luma = new byte[data.getWidth() * data.getHeight()];
        buffer.get(luma);
        float score = ToygerFace.score(luma);
        // The threshold is inclusive: a score equal to FrameConfig.threshold qualifies.
        FrameStateData state = new FrameStateData(score, score >= FrameConfig.threshold);
        listener.onFrameStateUpdate(state);
        if (state.qualified) {
            lastQualifiedFrame = luma;
            // With frames that are qualified, not qualified, qualified, qualified, the count
            // reaches 3 on the fourth frame. The default onFramesQualified stops capture, so later
            // frames are ignored before the count can pass 3.
            if (++qualifiedCount == 3) {
                onFramesQualified();
            }
        }
    }

    /** Three qualified frames were seen since the capture (or action) started. */
    protected void onFramesQualified() {
        completeCapture();
    }

    public void completeCapture() {
        // Capture stops first, so frames that arrive before the upload cannot replace
        // lastQualifiedFrame or raise the count again.
        stopCapture();
        listener.onFrameComplete(false);
        upload();
    }

    public void upload() {
        // The upload runs on the main looper, so the listener callbacks run on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = BioUploadService.upload(request.getBistoken(), lastQualifiedFrame);
                    BioUploadResult result = new Gson().fromJson(reply, BioUploadResult.class);
                    listener.onUploadSuccess(new UploadData(result, reply));
                } catch (IOException e) {
                    BioLog.w(TAG, e);
                    listener.showFrame();
                    listener.onUploadFailed();
                }
            }
        });
    }

    public void sendResponse(BioResponse response) {
        BioServiceManager.sendResponse(response);
    }

    @Override
    public void onSuccess() {
        BioLog.d(TAG, "camera started");
    }

    @Override
    public void onError(int code) {
        BioLog.e(TAG, "camera error " + code);
    }

    @Override
    public void onDegradeToCamera1(String code, String reason) {
        BioLog.w(TAG, "degrade to camera1: " + code + " " + reason);
        // The result of the switch is passed to the listener, so it learns whether Camera1
        // started.
        listener.switchToCamera1(preview.switchToCamera1());
    }
}
