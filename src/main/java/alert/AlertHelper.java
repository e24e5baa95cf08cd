/*
 * Builds Retry/Exit dialogs for the capture screens and reports the choice to the AlertListener
 * given at construction. show runs the given Runnable on Retry and calls listener.exit with the
 * alert's code on Exit. showUploadFailedAlert uses show with CODE_UPLOAD_FAILED and a Retry that
 * calls retryUpload.
 */
package alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Shows the capture alerts; each offers Retry or Exit and reports the choice to its listener. */
public class AlertHelper {
    /**
     * These codes are passed to exit, and BaseFaceActivity.exit puts them into the failed response
     * as its result.
     */
    public static final int CODE_NO_PERMISSION = 100;
    public static final int CODE_TIMEOUT = 102;
    public static final int CODE_UPLOAD_FAILED = 103;
    public static final int CODE_BACK = 301;

    public interface AlertListener {
        void retry(int code);

        void retryUpload();

        void exit(int code);
    }

    public final Activity activity;
    public final AlertListener listener;

    public AlertHelper(Activity activity, AlertListener listener, int type) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showUploadFailedAlert() {
        show(CODE_UPLOAD_FAILED, "Upload failed", new Runnable() {
            @Override
            public void run() {
                listener.retryUpload();
            }
        });
    }

    public void show(final int code, String title, final Runnable onRetry) {
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it and the
        // user must pick Retry or Exit.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRetry.run();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit(code);
                    }
                })
                .show();
    }
}
