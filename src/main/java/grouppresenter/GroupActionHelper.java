package grouppresenter;

import camera.CameraData;

/** Takes the frames of the current action in place of the presenter. */
public interface GroupActionHelper {
    /**
     * Called only while capturing. The frame then skips the presenter's own handling.
     */
    void onFrame(CameraData data);
}
