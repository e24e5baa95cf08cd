/*
 * Receives a camera's frames, its start, its errors and its requests to fall back to Camera1.
 */
package camera;

public interface CameraCallback {
    void onPreviewFrame(CameraData data);

    void onSuccess();

    void onError(int code);

    void onDegradeToCamera1(String code, String reason);
}
