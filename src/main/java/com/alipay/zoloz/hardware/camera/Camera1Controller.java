/*
 * Opens the first front-facing camera through android.hardware.Camera, shows its preview on the
 * given surface, and forwards each frame to the callback as CameraData with the current preview
 * size. The callback must be set before startPreview, because both failures and frames are
 * reported to it. stopCamera detaches the frame callback and stops the preview. releaseCamera
 * frees the device and clears the field, so a later startPreview opens the camera again.
 */
package com.alipay.zoloz.hardware.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.alipay.mobile.security.bio.utils.BioLog;

import java.nio.ByteBuffer;

import camera.CameraCallback;
import camera.CameraData;
import camera.CameraInterface;

/** The front camera through android.hardware.Camera, used when the NDK camera is off or failed. */
public class Camera1Controller implements CameraInterface, Camera.PreviewCallback {
    private static final String TAG = "Camera1Controller";
    public Camera camera;
    public CameraCallback callback;
    /**
     * Set by the first frame and never cleared, so onSuccess fires once per controller.
     */
    public boolean frameReceived = false;

    public Camera1Controller(Context context) {
    }

    @Override
    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startPreview(SurfaceHolder surfaceHolder, float ratio, int width, int height) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops at the first front camera. If a camera is still held from an earlier
            // start, it is reused and the loop does not run.
            for (int id = 0; camera == null && id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(id);
                }
            }
            if (camera == null) {
                throw new RuntimeException("no front camera");
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure here, including Camera.open failing because the camera is in use, is
            // logged and reported as error -1; it is not rethrown.
            BioLog.w(TAG, e);
            callback.onError(-1);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        callback.onPreviewFrame(new CameraData(ByteBuffer.wrap(data), size.width, size.height, 0, null, 0, 0, size.width, size.height));
        if (!frameReceived) {
            frameReceived = true;
            callback.onSuccess();
        }
    }

    @Override
    public void stopCamera() {
        if (camera != null) {
            // The frame callback is cleared before the preview stops, so no frame reaches the
            // callback after this call.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    @Override
    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
