package grouphelper;

import java.util.List;

import camera.CameraData;
import facepresenter.FacePresenterListener;
import grouppresenter.GroupActionHelper;
import grouppresenter.GroupPresenterApi;

/** Flashes the configured colours, one a frame, and finishes the photinus action on the frame after the last. */
public class PhotinusGroupHelper implements GroupActionHelper {
    public final FacePresenterListener listener;
    public final GroupPresenterApi api;
    public int colorIndex = 0;

    public PhotinusGroupHelper(FacePresenterListener listener, GroupPresenterApi api) {
        this.listener = listener;
        this.api = api;
    }

    /**
     * The colour list is read again on every frame. With three colours, frames 1 to 3 paint them
     * and frame 4 finishes the action. An empty list finishes on the first frame.
     */
    @Override
    public void onFrame(CameraData data) {
        List<String> colors = api.getRemoteConfig().getColl().getColors();
        if (colorIndex < colors.size()) {
            listener.changePageColor(colors.get(colorIndex++));
        } else {
            // The index is reset before finishAction, so a later run starts again from the first
            // colour.
            colorIndex = 0;
            api.finishAction();
        }
    }
}
