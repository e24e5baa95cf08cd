/*
 * Chooses and drives the camera for this surface. When the surface is created, it builds
 * Camera2Controller if DeviceSettings allows the NDK camera and Camera1Controller otherwise, then
 * starts it with the view's callback and size. The controller lives in a static field shared by
 * every instance. switchToCamera1 replaces it on the same holder, and surfaceDestroyed stops and
 * then releases it.
 */
package com.alipay.zoloz.hardware.camera.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.hardware.camera.Camera1Controller;
import com.alipay.zoloz.hardware.camera2.Camera2Controller;

import camera.CameraCallback;
import camera.CameraInterface;
import device.DeviceSettings;

/**
 * Starts the NDK camera, or Camera1 when the device settings disable it, once the surface exists.
 */
public class CameraSurfaceView extends SurfaceView implements CameraPreview, SurfaceHolder.Callback {
    public static CameraInterface camera;
    public CameraCallback callback;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public static void release() {
        // This only drops the shared reference; it neither stops nor releases the camera.
        camera = null;
    }

    @Override
    public void setCameraCallback(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (DeviceSettings.getInstance(getContext()).useNdkCamera) {
            camera = new Camera2Controller(getContext(), Looper.getMainLooper());
        } else {
            camera = new Camera1Controller(getContext());
        }
        startCamera(holder);
    }

    public void startCamera(SurfaceHolder holder) {
        // setCameraCallback must have run before the surface is created; otherwise the camera is
        // given a null callback.
        camera.setCallback(callback);
        camera.initCamera((DeviceSetting) null);
        // The ratio is passed as 0, and the size is the view's size at this moment.
        camera.startPreview(holder, 0, getWidth(), getHeight());
    }

    @Override
    public boolean switchToCamera1() {
        camera.stopCamera();
        camera = new Camera1Controller(getContext());
        startCamera(getHolder());
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped before the device is released.
        camera.stopCamera();
        camera.releaseCamera();
    }
}
