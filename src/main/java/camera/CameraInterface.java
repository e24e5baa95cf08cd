/*
 * Defines the camera that the preview views drive: a caller sets the callback, starts preview on a
 * surface holder, and later stops and then releases the camera. Only those four methods must be
 * implemented. The rest default to doing nothing or to returning null, zero or false.
 */
package camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;

import java.util.List;

/**
 * A camera that streams preview frames to its callback. The methods with empty defaults are only
 * needed by cameras that support them.
 */
public interface CameraInterface {
    void setCallback(CameraCallback callback);

    void startPreview(SurfaceHolder surfaceHolder, float ratio, int width, int height);

    void stopCamera();

    void releaseCamera();

    default void startCamera() {}
    default void initCamera(int want, int have, boolean mirror) {}
    default void initCamera(DeviceSetting deviceSetting) {}
    default void autoFocus(List info, Camera.AutoFocusCallback callback) {}
    default void resetParams() {}
    default String getCameraSN() { return null; }
    default void resumePreview() {}
    default void stopPreview() {}
    default void setOneShotPreviewCallback() {}
    default String getFirmwareVersion() { return null; }
    default CameraParams getCameraParams() { return null; }
    default int getCameraViewRotation() { return 0; }
    /**
     * The color size falls back to the preview size. An implementation that overrides
     * getPreviewWidth to return 640 reports a color width of 640 too; with neither overridden,
     * both are 0.
     */
    default int getColorWidth() { return getPreviewWidth(); }
    default int getColorHeight() { return getPreviewHeight(); }
    default int getPreviewWidth() { return 0; }
    default int getPreviewHeight() { return 0; }
    default void setCameraParams(List params) {}
    default Rect getROI() { return null; }
    default boolean isMirror() { return false; }
}
