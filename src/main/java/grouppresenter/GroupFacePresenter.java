/*
 * Walks the remote config's liveness actions one by one on top of the base presenter. startCapture
 * rewinds the index to -1 and calls finishAction, which moves to the next action and announces it,
 * or completes the capture once past the last one. The base presenter's qualified-frames signal
 * and an action helper both end an action through the same finishAction. While capturing, an
 * installed helper takes the frames instead of the base presenter.
 */
package grouppresenter;

import com.alipay.zoloz.hardware.camera.widget.CameraPreview;
import com.alipay.zoloz.toyger.face.LivenessAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camera.CameraData;
import facepresenter.BasePresenter;
import facepresenter.FacePresenterListener;

/**
 * Runs the remote config's liveness actions in order: each starts with event -10 (its index) and
 * then -14; the capture completes after the last one.
 */
public class GroupFacePresenter extends BasePresenter implements GroupPresenterApi {
    public GroupActionHelper actionHelper;
    public int actionIndex = -1;

    public GroupFacePresenter(FacePresenterListener listener, String appTag, CameraPreview preview) {
        super(listener, appTag, preview);
    }

    public void setActionHelper(GroupActionHelper actionHelper) {
        this.actionHelper = actionHelper;
    }

    @Override
    public void startCapture() {
        super.startCapture();
        actionIndex = -1;
        finishAction();
    }

    @Override
    public void finishAction() {
        // Reset so the count starts over for each action.
        qualifiedCount = 0;
        List<LivenessAction> actions = getLivenessActions();
        // With two actions, the calls at index 0 and 1 announce them and the third call completes
        // the capture.
        if (++actionIndex < actions.size()) {
            Map<String, Object> next = new HashMap<String, Object>();
            next.put("result", String.valueOf(actions.get(actionIndex).getIndex()));
            listener.onEvent(-10, next);
            listener.onEvent(-14, new HashMap<String, Object>());
        } else {
            completeCapture();
        }
    }

    @Override
    protected void onFramesQualified() {
        finishAction();
    }

    @Override
    public void onPreviewFrame(CameraData data) {
        if (capturing && actionHelper != null) {
            actionHelper.onFrame(data);
        } else {
            super.onPreviewFrame(data);
        }
    }
}
