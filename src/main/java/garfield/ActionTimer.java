/*
 * Counts whole seconds by reposting itself on the view's queue and turns the count into screen
 * moments. start cancels any pending tick, resets the count, reports onStart and posts the first
 * tick a second later. Each tick fires onShowQuitButton and onTipUpdate when the count equals
 * their second, and stops with onTimeOut once the count reaches actionTime. pause, startUploading,
 * finishWithSuccess and release each cancel the pending tick first.
 */
package garfield;

import android.content.Context;
import android.view.View;

/**
 * Ticks once a second on the given view and reports the quit button, tip and timeout moments (in
 * seconds since start) to its callback.
 */
public class ActionTimer implements Runnable {
    public interface Callback {
        void onStart();

        void onShowQuitButton();

        void onHideQuitButton();

        void onTipUpdate();

        void onTimeOut();

        void onSuccess();
    }

    public final View view;
    public final int shapeStartTime;
    public final int quitStartTime;
    public final int actionTime;
    public Callback callback;
    public int elapsed;

    public ActionTimer(Context context, View view, int shapeStartTime, int quitStartTime, int actionTime) {
        this.view = view;
        this.shapeStartTime = shapeStartTime;
        this.quitStartTime = quitStartTime;
        this.actionTime = actionTime;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        stop();
        elapsed = 0;
        // setCallback must come first; with a null callback this throws.
        callback.onStart();
        view.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        elapsed++;
        // Equality means a quitStartTime of 0 or above actionTime never shows the button; with
        // actionTime 20 and quitStartTime 8, the button shows on tick 8 and the timeout fires on
        // tick 20.
        if (elapsed == quitStartTime) {
            callback.onShowQuitButton();
        }
        if (elapsed == shapeStartTime) {
            callback.onTipUpdate();
        }
        if (elapsed >= actionTime) {
            callback.onTimeOut();
        } else {
            view.postDelayed(this, 1000);
        }
    }

    public void pause() {
        stop();
    }

    public void startUploading() {
        stop();
        callback.onHideQuitButton();
    }

    public void finishWithSuccess(FinishCallback finishCallback) {
        stop();
        callback.onSuccess();
        finishCallback.onFinish();
    }

    public void release() {
        stop();
    }

    private void stop() {
        view.removeCallbacks(this);
    }
}
