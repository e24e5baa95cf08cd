/*
 * Gives action helpers the remote config and a way to end the action.
 */
package grouppresenter;

import com.alipay.zoloz.zface.beans.FaceRemoteConfig;

public interface GroupPresenterApi {
    FaceRemoteConfig getRemoteConfig();

    void finishAction();
}
