/*
 * Routes liveness events from the group presenter to one of several per-action views, all built
 * once and keyed by action name. On each event it updates the current action, looks up that
 * action's view, and gives the presenter the photinus group helper only while the photinus action
 * is current. It then forwards the event to the chosen view. Frame-state and page-colour updates
 * are posted to the UI thread for whichever view is current. createPresenter must run before any
 * event, since it builds both the presenter that setLivenessView casts and groupHelper.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.toyger.Layouts;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.ui.ZFaceActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZFaceGroupActivity extends ZFaceActivity {
    /**
     * Keyed by action name; ACTION_HEAD and ACTION_MOUSE_OPEN map to the same multi-action view
     * instance.
     */
    public HashMap<String, com.alipay.zoloz.zface.ui.LivenessView> viewsByAction = new HashMap<>();
    /**
     * Set after the first scan whether or not a scale action was found, so action lists passed in
     * later calls are never scanned.
     */
    public boolean scaleViewAdded = false;
    public com.alipay.zoloz.zface.ui.LivenessView currentView;
    public grouppresenter.GroupActionHelper groupHelper;
    public LivenessAction currentAction = null;
    /**
     * Stays -1 until an event of type -10 supplies an index; before then only an action reporting
     * index -1 could match it.
     */
    public int currentActionIndex = -1;

    public final void initViews() {
        com.alipay.zoloz.zface.ui.MultiActionLivenessView multiActionView = new com.alipay.zoloz.zface.ui.MultiActionLivenessView();

        viewsByAction.put(LivenessAction.ACTION_HEAD, multiActionView);
        viewsByAction.put(LivenessAction.ACTION_MOUSE_OPEN, multiActionView);

        com.alipay.zoloz.zface.ui.PhotinusLivenessView photinusView = new com.alipay.zoloz.zface.ui.PhotinusLivenessView();
        viewsByAction.put(LivenessAction.ACTION_PHOTINUS, photinusView);

        // Iterates entries, not distinct views, so the multi-action view shared by two keys
        // receives attach(this) twice.
        for (Map.Entry<String, com.alipay.zoloz.zface.ui.LivenessView> e : viewsByAction.entrySet()) {
            e.getValue().attach(this);
        }
    }

    public final void ensureScaleView(List<LivenessAction> actions) {
        if (!scaleViewAdded) {
            // add if needed
            for (LivenessAction action : actions) {
                // Each scale action in the list creates and attaches a new ScaleLivenessView; a
                // duplicate replaces the earlier map entry.
                if (action.getName().equals(LivenessAction.ACTION_VIEW_SCALE)) {
                    com.alipay.zoloz.zface.ui.LivenessView scaleView = new com.alipay.zoloz.zface.ui.ScaleLivenessView();
                    scaleView.attach(this);
                    viewsByAction.put(LivenessAction.ACTION_VIEW_SCALE, scaleView);
                }
            }
            scaleViewAdded = true;
        }
    }

    public final void setLivenessView(List<LivenessAction> actions) {
        // With no current action currentView becomes null and the presenter's helper is left as it
        // was, so onEvent forwards nothing.
        if (currentAction == null) {
            currentView = null;
            return;
        }
        ensureScaleView(actions);
        // Null when the action name has no registered view, which also stops onEvent from
        // forwarding.
        currentView = viewsByAction.get(getCurrentActionName());

        // The cast holds because createPresenter always builds a GroupFacePresenter.
        grouppresenter.GroupFacePresenter presenter = (grouppresenter.GroupFacePresenter) mZFacePresenter;
        if (getCurrentActionName().equals(LivenessAction.ACTION_PHOTINUS)) {
            presenter.setActionHelper(groupHelper);
        } else {
            presenter.setActionHelper(null);
        }
        BioLog.d("ZFaceGroupActivity", "setLivenessView: " + currentView);
    }

    @Override
    public void onEvent(final int type, final Map<String, Object> map) {
        List<LivenessAction> actions = mZFacePresenter.getLivenessActions();
        // Event -14 picks the action whose index equals the one stored by the last -10 event; if
        // none matches, currentAction keeps its previous value.
        if (type == -14) {
            for (LivenessAction action : actions) {
                // find out current action
                if (action.getIndex() == currentActionIndex) {
                    currentAction = action;
                    break;
                }
            }
        } else if (type == -10) {
            // Example: result "2" clears the action and stores index 2; setLivenessView then nulls
            // currentView, so this event reaches no view, and the next -14 selects the action with
            // index 2. A non-numeric result throws NumberFormatException.
            currentAction = null;
            currentActionIndex = Integer.parseInt((String) map.get("result"));
        }

        setLivenessView(actions);

        if (currentView != null) {
            currentView.onEvent(type, map);
        }
    }

    @Override
    public void onFrameStateUpdate(final FrameStateData state) {
        super.onFrameStateUpdate(state);
        // currentView is read when the posted task runs, so the update goes to the view current at
        // that moment, not when the frame arrived.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentView != null) {
                    currentView.onFrameStateUpdate(state);
                }
            }
        });
    }

    @Override
    public void changePageColor(final String colorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentView != null) {
                    currentView.changePageColor(colorCode);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return Layouts.groupFaceActivity;
    }

    @Override
    public String getCurrentActionName() {
        // Empty string rather than null, so setLivenessView can call equals on the result without
        // a null check.
        return currentAction != null ? currentAction.getName() : "";
    }

    @Override
    public void onInitView() {
        super.onInitView();
        initViews();
    }

    @Override
    public void stopProcess() {
        super.stopProcess();
        if (mZFacePresenter != null) {
            mZFacePresenter.stopCapture();
        }
    }

    @Override
    public facepresenter.BasePresenter createPresenter(facepresenter.FacePresenterListener zFacePresenterListener, com.alipay.zoloz.hardware.camera.widget.CameraPreview cameraPreview) {
        // The tag is read from the launching intent here because the presenter's constructor takes
        // it.
        this.mAppTag = getIntent().getStringExtra("com.zoloz.mobile.security.bio.action.intent.app");
        mZFacePresenter = new grouppresenter.GroupFacePresenter(zFacePresenterListener, mAppTag, cameraPreview);

        // group one related
        groupHelper = new grouphelper.PhotinusGroupHelper(zFacePresenterListener, (grouppresenter.GroupPresenterApi) mZFacePresenter);

        return mZFacePresenter;
    }
}
