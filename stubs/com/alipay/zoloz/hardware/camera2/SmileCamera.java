// Stand-in for the native NDK camera: it reports three preview sizes and, while capturing, posts a
// mid-grey frame of the size set by setFaceDataInfo every 66 ms on its handler.
package com.alipay.zoloz.hardware.camera2;

import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmileCamera {
    public interface CameraListener {
        void onNativeError(String errorMsg);

        void onFrameAvailable(ByteBuffer byteBuffer, ByteBuffer auxiliaryBuffer, int width, int height);

        void onDisconnected();

        void onError(int error);
    }

    public interface NativeImageListener {
        void onNativeImageAvailable(PreviewSize size);
    }

    public static class PreviewSize {
        public int width;
        public int height;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final CameraListener listener;
    private final Handler handler;
    private int width;
    private int height;
    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            byte[] frame = new byte[width * height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            listener.onFrameAvailable(ByteBuffer.wrap(frame), ByteBuffer.allocate(width * height / 4), width, height);
            handler.postDelayed(this, 66);
        }
    };

    public SmileCamera(String cameraId, CameraListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void setOnNativeImageAvailableListener(NativeImageListener listener) {}

    public List<PreviewSize> getSupportedPreviewSizes(int format) {
        return new ArrayList<PreviewSize>(Arrays.asList(new PreviewSize(320, 240),
                new PreviewSize(640, 480), new PreviewSize(1280, 720)));
    }

    public void setPreviewSurface(Surface surface) {}

    public void setFaceDataInfo(int width, int height, int format) {
        this.width = width;
        this.height = height;
    }

    public void setRequestIndices(int indices) {}

    public void startCapture() {
        handler.postDelayed(frameTask, 66);
    }

    public void stopCapture() {
        handler.removeCallbacks(frameTask);
    }

    public void close() {
        stopCapture();
    }
}
