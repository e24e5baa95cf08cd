package camera;

import java.nio.ByteBuffer;

/** A preview frame, or the preview format of a camera. */
public class CameraData {
    /**
     * For a Camera1 frame this wraps the callback's byte array, and ByteBuffer.wrap shares that
     * array without copying.
     */
    public ByteBuffer colorData;
    public int width;
    public int height;
    public int format;
    public int viewRotation;

    public CameraData(int width, int height, int format, int viewRotation, boolean mirror) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.viewRotation = viewRotation;
    }

    /** The depth buffer and the preview size are not used by the face capture. */
    public CameraData(ByteBuffer colorData, int width, int height, int mode, ByteBuffer depthData,
                      int depthWidth, int depthHeight, int previewWidth, int previewHeight) {
        // mode becomes format. Frames built this way always have rotation 0.
        this(width, height, mode, 0, false);
        this.colorData = colorData;
    }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getFormat() { return format; }
    public int getRotation() { return viewRotation; }
}
