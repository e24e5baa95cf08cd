/*
 * Opens the front camera through CameraKit and SmileCamera, sends each frame to a CameraCallback,
 * and falls back to the older camera path when anything fails. startPreview and stopCamera post
 * messages 1 and 0 to the handler, so startCapture and stopCapture run on the handler's looper;
 * both are also synchronized. onFrameAvailable copies each frame into the static direct buffers
 * frameBuffer and auxBuffer and passes it to the callback. The first delivered frame fires
 * onSuccess and cancels the stream timeout. Open errors, native errors, ten mismatched frames in a
 * row and a missing stream after 2500 ms all go to degradeToCamera1, which tells the callback at
 * most once.
 */
package com.alipay.zoloz.hardware.camera2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;

import java.nio.ByteBuffer;
import java.util.List;

import camera.CameraCallback;
import camera.CameraData;
import camera.CameraInterface;
import camera.CameraParams;
import device.DemotionRecorder;
import device.DeviceUtil;
import logging.Logger;

public class Camera2Controller implements CameraInterface, SmileCamera.CameraListener, SmileCamera.NativeImageListener{
    private static final String TAG = "AndroidNDKCamera2";

    /**
     * Stays null when CameraKit.getInstance finds no camera ids; startCapture then degrades
     * instead of opening a camera.
     */
    public CameraKit cameraKit= null;
    /**
     * Null means no device is open; startCapture sets it, and stopCapture or a caught open failure
     * clears it.
     */
    public SmileCamera         camera          = null;
    /**
     * True from a successful startCapture until stopCapture; onFrameAvailable drops every frame
     * while it is false.
     */
    public boolean             started         = false;
    /**
     * Receives frames, success, errors and the degrade notice; stopCapture clears it, so nothing
     * is reported after a stop until setCallback runs again.
     */
    public CameraCallback   callback;

    /**
     * Saved by startPreview and handed to the device only when startCapture opens a new camera.
     */
    public Surface             surface         = null;

    public CameraData  previewParams;

    public DeviceSetting       deviceSetting   = null;
    /**
     * Set to 3 before every capture start and passed to setRequestIndices.
     */
    public int                 requestIndex    = 0;
    /**
     * Set after an open attempt; the first frame logs the delay and resets it to -1, so the delay
     * is logged once per open.
     */
    public long                startTime       = -1;

    public Context             context         = null;
    /**
     * Static, so all instances share it. startCapture allocates it once from calcFrameSize,
     * stopCapture drops it, and a frame is copied in only when its capacity matches exactly.
     */
    public static ByteBuffer           frameBuffer;
    /**
     * Sized from the first auxiliary buffer seen after it was last dropped.
     */
    public static ByteBuffer           auxBuffer;
    public final Handler       handler;
    /**
     * Counts consecutive frames whose capacity differs from frameBuffer. A match, a start or a
     * stop resets it; at 10 the controller degrades and later frames are ignored.
     */
    public int  bufferMismatchCount  = 0;
    public boolean         initialized          = false;
    /**
     * Set by the first delivered frame; checkStreamStatus degrades when it is still false.
     */
    public boolean     frameReceived        = false;
    /**
     * Ensures the missing-permission error reaches the callback only once.
     */
    public boolean     permissionRequested  = false;
    /**
     * Set only when the callback has been told to degrade; from then on startCapture does nothing.
     */
    public boolean     downgraded           = false;
    public boolean     successNotified      = false;
    /**
     * Posted 2500 ms after construction; onCameraReady and releaseCamera remove it.
     */
    public Runnable    timeoutRunnable      = new Runnable() {
        @Override
        public void run() {
            checkStreamStatus();
        }
    };
   // frame size in bytes for the given pixel format code
   public static int calcFrameSize(int w, int h, int fmt) {
        // Width times height times bytes per pixel, e.g. 640x480 gives 460800 for code 0, 1228800
        // for codes 1 and 3, and 921600 for codes 2 and 4. Any other code gives 0.
        switch (fmt) {
            case 0:  return w * h * 3 / 2;
            case 1:  return w * h * 4;
            case 2:  return w * h * 3;
            case 3:  return w * h * 4;
            case 4:  return w * h * 3;
            default: return 0;
        }
    }
    /**
     * Runs on the looper passed to the constructor. Message 0 stops capture, 1 starts it, 2 runs
     * msg.obj as a Runnable, and other codes do nothing.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {super(looper);}

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0: stopCapture(); break;
                case 1: startCapture(); break;
                case 2:
                    // The catch keeps a failing task from throwing out of handleMessage, where it
                    // would end the looper's thread.
                    try { ((Runnable)msg.obj).run(); }
                    catch (Throwable throwable) { Logger.warn("AndroidNDKCamera2", throwable); }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * The preview stays 640x480 until startCapture picks a real size. The timeout is armed here,
     * so its 2500 ms window counts from construction, not from startPreview.
     */
    public Camera2Controller(final Context ctx, Looper looper) {
        handler = new MessageHandler(looper);
        previewParams = new CameraData(640, 480, 0, 90, false);
        context = ctx;
        try {
            cameraKit = CameraKit.getInstance(ctx);
        } catch (IllegalAccessException e) {
            BioLog.w("AndroidNDKCamera2", e);
        }
        handler.postDelayed(timeoutRunnable, 2500);
    }

    @Override
    public void onNativeError(String errorMsg) {
        // An empty or null message is replaced, so the degrade reason is never blank.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "onNativeCameraError";
        }
        BioLog.e("AndroidNDKCamera2", errorMsg);
        degradeToCamera1("4_CAMERA_OPEN_COLOR_NATIVE_ERROR", errorMsg);
    }

    @Override
    public void onFrameAvailable(ByteBuffer byteBuffer, ByteBuffer auxiliaryBuffer, int width, int height) {
        if (!started) return;
        if (bufferMismatchCount >= 10) {
            return;
        }
        if (startTime > 0) {
            BioLog.d("AndroidNDKCamera2", "AndroidNDKCamera2" + "first frame cost " + (System.currentTimeMillis() - startTime) + " ms.");
            startTime = -1;
        }
        ByteBuffer buffer = frameBuffer;
        // rewind puts the position at 0, put copies the source's remaining bytes, and flip sets
        // the limit to the copied length so the reader starts at 0.
        if (byteBuffer.capacity() == buffer.capacity()) {
            buffer.rewind();
            buffer.put(byteBuffer);
            buffer.flip();
            bufferMismatchCount = 0;

            // Allocated lazily to the capacity of the first auxiliary buffer seen.
            if (auxBuffer == null) {
                auxBuffer = ByteBuffer.allocateDirect(auxiliaryBuffer.capacity());
            }
            auxBuffer.rewind();
            auxBuffer.put(auxiliaryBuffer);
            auxBuffer.flip();
            notifyPreviewFrame(1, buffer, auxBuffer, width, height);
            // Runs after the frame is delivered: it marks the stream alive, sends onSuccess once
            // and cancels the timeout.
            onCameraReady();
            return;
        }
        // Example: a 460800-byte frameBuffer getting 614400-byte frames degrades on the tenth
        // mismatch in a row, while one matching frame in between resets the count to 0.
        buffer.clear();
        ++bufferMismatchCount;
        BioLog.w("AndroidNDKCamera2", "this maybe the last cache frame,byteBuffer capacity="
                + buffer.capacity() + ",remaing=" + buffer.remaining() + ",but data." +
                "len=" + byteBuffer.capacity());
        if (bufferMismatchCount >= 10) {
            degradeToCamera1("3_CAMERA_OPEN_COLOR_DEVICE_BUFFER_ERROR", "" + width);
        }
    }

    @Override
    public void onDisconnected() {
        BioLog.w("AndroidNDKCamera2", "onDisconnected--");
    }
    @Override
    public void onNativeImageAvailable(SmileCamera.PreviewSize size) {
        BioLog.e("AndroidNDKCamera2", "onNativeImageAvailable");
    }
    @Override public void onError(int error) {
        BioLog.w("AndroidNDKCamera2", "onError-- err=" + error);
        // Any device error code ends the camera2 path at once.
        degradeToCamera1("2_CAMERA_OPEN_COLOR_DEVICE_ON_ERROR", "" + error);
    }

    /**
     * The first call opens and configures the camera. Later calls only restart a camera that is
     * open but stopped, and nothing happens once downgraded is set.
     */
    public synchronized void startCapture() {
        if (downgraded) {
            BioLog.e("AndroidNDKCamera2", "has been isDowngraded");
            return;
        }

        bufferMismatchCount = 0;
        long begin = System.currentTimeMillis();

        if (null == this.camera) {
            try {
                if(hasCameraPermission()) {
                    if (cameraKit == null) {
                        BioLog.e("AndroidNDKCamera2", "mSmileCamKit is null");
                        degradeToCamera1("1_CAMERA_OPEN_COLOR_DEVICE_ERROR", "mSmileCamKit is null");
                        return;
                    }

                    // CameraKit returns "-1" when no id reports a front-facing lens.
                    String cameraId = this.cameraKit.getFrontCameraId();
                    if ("-1".equals(cameraId)) {
                        BioLog.e("AndroidNDKCamera2", "has no cameraID");
                        degradeToCamera1("1_CAMERA_OPEN_COLOR_NDK_DEVICE_ERROR", "has no cameraID");
                        return;
                    }
                    this.camera = this.cameraKit.openCamera(cameraId, this, this.handler);
                    if (camera == null) {
                        BioLog.e("AndroidNDKCamera2", "camera is null");
                        degradeToCamera1("1_CAMERA_OPEN_COLOR_DEVICE_ERROR", "camera is null");
                        return;
                    }
                    camera.setOnNativeImageAvailableListener(this);
                    // The sizes are listed for YUV_420_888. selectPreviewSize then picks the
                    // narrowest size with height at least 480 and a width/height ratio within 0.03
                    // of 1.33.
                    List<SmileCamera.PreviewSize> sizes = this.camera.getSupportedPreviewSizes(ImageFormat.YUV_420_888);
                    SmileCamera.PreviewSize selectedSize = cameraKit.selectPreviewSize(sizes, 1.33F, 480);
                    if (selectedSize == null) {
                        BioLog.e("AndroidNDKCamera2", "size not supported");
                        degradeToCamera1("1_CAMERA_OPEN_COLOR_NDK_DEVICE_ERROR", "size not supported");
                        return;
                    }

                    // Rotation becomes (360 - sensor) % 360, e.g. sensor 270 gives 90, 90 gives
                    // 270 and 0 gives 0. Without characteristics or a sensor value the previous
                    // viewRotation stays.
                    CameraCharacteristics cc = CameraKit.getCharacteristics(context, cameraId);
                    int orientation = previewParams.viewRotation;
                    if (cc != null) {
                        Integer sensorOrientation = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
                        if (sensorOrientation != null) {
                            orientation = (360 - sensorOrientation) % 360;
                        }
                    }

                    previewParams.viewRotation = orientation;
                    previewParams.setWidth(selectedSize.width);
                    previewParams.setHeight(selectedSize.height);
                    requestIndex = 3;
                    // Allocated only when null; stopCapture nulls it, so the next open sizes it
                    // for its own preview.
                    if (frameBuffer == null) {
                        frameBuffer = ByteBuffer.allocateDirect(calcFrameSize(this.previewParams.getWidth(), this.previewParams.getHeight(), this.previewParams.getFormat()));
                    }

                    BioLog.i("AndroidNDKCamera2", "mCamera.startCapture(): " + "scanMode=" + ", previewSize=[" + this.previewParams.getWidth() + " x " + this.previewParams.getHeight() + "], rotate=" + this.previewParams.getRotation());
                    camera.setPreviewSurface(this.surface);
                    camera.setFaceDataInfo(this.previewParams.getWidth(), this.previewParams.getHeight(), ImageFormat.YUV_420_888);
                    camera.setRequestIndices(this.requestIndex);
                    camera.startCapture();
                    started = true;
                } else {
                    // The camera stays null, so a later startCapture after the grant tries to open
                    // it again.
                    if (permissionRequested) {
                        return;
                    }
                    BioLog.e("AndroidNDKCamera2", "has no Permission");
                    permissionRequested = true;
                    reportError(1, -1, "has no Permission");
                    return;
                }
            } catch (Throwable throwable) {
                if (this.camera != null) this.camera.close();
                degradeToCamera1("1_CAMERA_OPEN_COLOR_NDK_DEVICE_ERROR", throwable.toString());
                this.camera = null;
                Logger.error("AndroidNDKCamera2", throwable);
            }

            // Set both after a successful open and after a caught failure.
            this.startTime = System.currentTimeMillis();

        } else {
            if (this.downgraded) {
                BioLog.e("AndroidNDKCamera2", this.getClass().getSimpleName() + ".doStart() ignore, " + "null != mCamera, and isDemotion!");

                return;
            }

            // Restarts an open but stopped device with the same request index, without reopening
            // it.
            if (!this.started) {
                this.requestIndex = 3;
                this.started = true;
                this.camera.setRequestIndices(this.requestIndex);
                this.camera.startCapture();
                BioLog.d("AndroidNDKCamera2", "AndroidNDKCamera2"+ ".doStart() end with (isStarted=true). cost " + (System.currentTimeMillis() - begin) + " ms.");
            } else {
                BioLog.v("AndroidNDKCamera2", this.getClass().getSimpleName() + ".doStart() ignore, " + "null != mCamera, and has started!");
            }
        }
        return;
    }


    public synchronized void stopCapture() {
        if (null == this.camera) {
            BioLog.e("AndroidNDKCamera2", this.getClass().getSimpleName() + ".doStop() null == mCamera");

        } else {
            // The callback is dropped first, even when capture never started.
            this.callback = null;
            if (!this.started) {
                BioLog.e("AndroidNDKCamera2", "mIsStarted is false");
            } else {
                long beginTime = System.currentTimeMillis();
                this.started = false;
                try {
                    BioLog.d("AndroidNDKCamera2", "mCamera.stopPreview()");
                    // Stops the stream, closes the device, then detaches the surface. Any
                    // throwable is reported as code 201 and the camera is dropped anyway.
                    camera.stopCapture();
                    camera.close();
                    camera.setPreviewSurface(null);
                    this.camera = null;
                } catch (Throwable throwable) {
                    reportError(1, 201, "Camera error.");
                    this.camera = null;
                }
                Logger.debug("AndroidNDKCamera2", this.getClass().getSimpleName() + ".doStop() => mCamera.release()");
                // The static buffers are released so the next start allocates them for whatever
                // size it selects.
                frameBuffer = null;
                auxBuffer = null;
                bufferMismatchCount = 0;
                BioLog.d("AndroidNDKCamera2", this.getClass().getSimpleName() + ".doStop() cost " + (System.currentTimeMillis() - beginTime) + " ms.");
            }
        }
    }


    /**
     * Without a frame, the controller degrades only when permission is granted. Without permission
     * it checks again every 2500 ms until a frame arrives, permission is granted or releaseCamera
     * cancels it.
     */
    public final void checkStreamStatus() {
        if (frameReceived) {
            return;
        }

        if (hasCameraPermission()) {
            degradeToCamera1("5_CAMERA_OPEN_COLOR_DEVICE_STREAM_ERROR", "steamError");
        } else {
            handler.postDelayed(timeoutRunnable, 2500);
        }
    }
    /**
     * Returns false after releaseCamera clears the context.
     */
    public final boolean hasCameraPermission() {
        if (context == null) return false;
        return ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Only the code reaches the callback.
     */
    public final void reportError(int scanMode, int code, String msg) {
        if (callback != null) {
            callback.onError(code);
        }
    }
    /**
     * Wraps the copied main buffer with the stored preview width and height.
     */
    public final void notifyPreviewFrame(int fmt, ByteBuffer y, ByteBuffer uv, int previewWidth, int previewHeight) {
        CameraData params = new CameraData(y, this.previewParams.getWidth(), this.previewParams.getHeight(), 0, null, 0, 0, this.previewParams.getWidth(), this.previewParams.getHeight());
        if (callback != null) {
            callback.onPreviewFrame(params);
        }
    }
    /**
     * Logs and records on every call. Only the first call with a callback present notifies it;
     * with no callback, downgraded stays false and a later call can still notify.
     */
    public final void degradeToCamera1(String code, String reason) {
        String model = Build.MODEL;
        BioLog.e("AndroidNDKCamera2", "AndroidNDKCamera2.demotion() Build.MODEL：" + model + " code: " + code + " msg：" + reason + "_os:"+ DeviceUtil.getOsVersion());
        DemotionRecorder.record(context);
        if(downgraded) return;

        if (callback != null) {
            callback.onDegradeToCamera1(code, reason + "+Build.MODEL_" + model + "_os:"+ DeviceUtil.getOsVersion());
            downgraded = true;
        }
    }
    /**
     * Repeated calls are harmless: onSuccess fires only once and the timeout removal is
     * idempotent.
     */
    public final void onCameraReady() {
        frameReceived = true;
        if (callback != null && !successNotified) {
            callback.onSuccess();
            successNotified = true;
        }
        if (handler != null) handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void startCamera() {}

    @Override
    public void stopCamera() {
        BioLog.d(TAG, "stopCamera, isDowngraded: " + downgraded);
        // The stop is posted to the handler so it runs on the same looper as start, also after a
        // degrade, so the camera2 device is closed.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void initCamera(int want, int have, boolean mirror) {}

    @Override
    public void initCamera(DeviceSetting deviceSetting) {
        // Only the first call since the last releaseCamera takes effect; a null setting keeps the
        // previous one.
        if (initialized) return;
        if (deviceSetting != null) this.deviceSetting = deviceSetting;
        initialized = true;
    }

    @Override public void autoFocus(List info, Camera.AutoFocusCallback callback) {}
    @Override public void releaseCamera() {
        // The timeout is cancelled even when not initialized. Clearing the context makes later
        // permission checks return false.
        if (handler != null) handler.removeCallbacks(timeoutRunnable);
        if (!initialized) {
            return;
        }
        initialized = false;
        context = null;
        CameraSurfaceView.release();
    }
      @Override public void resetParams() {}
    @Override public String getCameraSN() {return null;}
    @Override public void resumePreview() {}
    @Override public void stopPreview() {}
    @Override public void setOneShotPreviewCallback() {}
    @Override public String getFirmwareVersion() {return null;}
    @Override public void setCallback(CameraCallback cb) {this.callback = cb; }
    @Override public void startPreview(SurfaceHolder surfaceHolder, float ratio, int width, int height) {
        // The surface is stored before message 1 is posted, so startCapture sees it when it opens
        // the camera.
        this.surface = surfaceHolder.getSurface();
        BioLog.d("AndroidNDKCamera2", "startPreview");
        handler.sendEmptyMessage(1);
    }
    @Override public CameraParams getCameraParams() { return null; }
    @Override public int getCameraViewRotation() { return this.previewParams.viewRotation; }
    @Override public int getColorWidth() { return this.getPreviewWidth(); }
    @Override public int getColorHeight() { return this.getPreviewHeight(); }
    @Override public int getPreviewWidth() { return this.previewParams.getWidth();}
    @Override public int getPreviewHeight() { return this.previewParams.getHeight();}
    @Override public void setCameraParams(List params) {
    }
    @Override public Rect getROI() { return null; }
    @Override public boolean isMirror() {return false;}
}
