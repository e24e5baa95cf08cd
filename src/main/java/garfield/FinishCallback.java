/*
 * Run by ActionTimer.finishWithSuccess after the success callback.
 */
package garfield;

public interface FinishCallback {
    void onFinish();
}
