/*
 * Alert helper for the Garfield screen that pauses the action timer before any alert shows, and
 * offers a timeout alert whose retry reports CODE_TIMEOUT to the listener.
 */
package garfield;

import android.app.Activity;

import alert.AlertHelper;

/** The Garfield screen's alerts; the action timer pauses while one shows. */
public class GarfieldAlertHelper extends AlertHelper {
    public ActionTimer actionTimer;

    public GarfieldAlertHelper(Activity activity, AlertListener listener, int type) {
        super(activity, listener, type);
    }

    public void setActionTimer(ActionTimer actionTimer) {
        this.actionTimer = actionTimer;
    }

    public void showTimeoutAlert() {
        show(CODE_TIMEOUT, "Time out", new Runnable() {
            @Override
            public void run() {
                listener.retry(CODE_TIMEOUT);
            }
        });
    }

    @Override
    public void show(int code, String title, Runnable onRetry) {
        // Needs setActionTimer first, or this throws.
        actionTimer.pause();
        super.show(code, title, onRetry);
    }
}
