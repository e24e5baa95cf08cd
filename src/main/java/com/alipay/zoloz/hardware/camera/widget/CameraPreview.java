package com.alipay.zoloz.hardware.camera.widget;

import camera.CameraCallback;

public interface CameraPreview {
    /**
     * Set this before the surface is created, since startCamera hands the callback to the new
     * camera.
     */
    void setCameraCallback(CameraCallback callback);

    /** Stops the current camera and starts Camera1 on the same surface. */
    boolean switchToCamera1();
}
