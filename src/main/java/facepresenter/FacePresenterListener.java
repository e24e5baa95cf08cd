/*
 * Callbacks a presenter sends to its capture screen: frame state and completion, upload outcome,
 * the camera1 switch, numbered events with data maps and page colour changes, plus a query for the
 * current action's name.
 */
package facepresenter;

import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.UploadData;

import java.util.Map;

/** What a presenter reports to its capture screen. */
public interface FacePresenterListener {
    void onFrameStateUpdate(FrameStateData state);

    void onFrameComplete(boolean isSilent);

    void onUploadSuccess(UploadData data);

    void onUploadFailed();

    void showFrame();

    void switchToCamera1(boolean isSuccess);

    void onEvent(int type, Map<String, Object> data);

    void changePageColor(String colorCode);

    String getCurrentActionName();
}
