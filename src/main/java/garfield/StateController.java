/*
 * Null-safe relay between ActionTimer and the screen's callback. Each timer event is forwarded
 * while a callback is held. After release the callback is dropped, so ticks or events that arrive
 * later do nothing. The activity argument is not kept.
 */
package garfield;

import android.app.Activity;

/** Forwards the timer's callbacks to the screen until it is released. */
public class StateController implements ActionTimer.Callback {
    public ActionTimer.Callback callback;

    public StateController(Activity activity, ActionTimer.Callback callback) {
        this.callback = callback;
    }

    public void release() {
        // From here on, every forwarding method below does nothing until the public field is set
        // again.
        callback = null;
    }

    @Override
    public void onStart() {
        if (callback != null) callback.onStart();
    }

    @Override
    public void onShowQuitButton() {
        if (callback != null) callback.onShowQuitButton();
    }

    @Override
    public void onHideQuitButton() {
        if (callback != null) callback.onHideQuitButton();
    }

    @Override
    public void onTipUpdate() {
        if (callback != null) callback.onTipUpdate();
    }

    @Override
    public void onTimeOut() {
        if (callback != null) callback.onTimeOut();
    }

    @Override
    public void onSuccess() {
        if (callback != null) callback.onSuccess();
    }
}
