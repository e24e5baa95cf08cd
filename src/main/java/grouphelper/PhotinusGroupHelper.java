package grouphelper;

import java.util.List;

import camera.CameraData;
import facepresenter.FacePresenterListener;
import grouppresenter.GroupActionHelper;
import grouppresenter.GroupPresenterApi;

/** Flashes the configured colours, one a frame, then finishes the photinus action. */
public class PhotinusGroupHelper implements GroupActionHelper {
    public final FacePresenterListener listener;
    public final GroupPresenterApi api;
    public int colorIndex = 0;

    public PhotinusGroupHelper(FacePresenterListener listener, GroupPresenterApi api) {
        this.listener = listener;
        this.api = api;
    }

    @Override
    public void onFrame(CameraData data) {
        List<String> colors = api.getRemoteConfig().getColl().getColors();
        listener.changePageColor(colors.get(colorIndex));
        if (++colorIndex == colors.size()) {
            colorIndex = 0;
            api.finishAction();
        }
    }
}
