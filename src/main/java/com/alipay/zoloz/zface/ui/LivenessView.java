/*
 * Base for the liveness prompts. attach must run first to find the tips text and the overlay;
 * after that, the event and frame-state methods write the subclass's prompt into the tips text.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alipay.zoloz.toyger.ViewIds;
import com.alipay.zoloz.zface.beans.FrameStateData;

import java.util.Map;

/** Shows the prompt of one liveness action in the screen's tips text. */
public abstract class LivenessView {
    public ZFaceActivity activity;
    public TextView tipsText;
    public View overlay;

    public void attach(ZFaceActivity activity) {
        this.activity = activity;
        tipsText = activity.findViewById(ViewIds.tipsText);
        overlay = activity.findViewById(ViewIds.overlay);
    }

    public abstract String getPrompt();

    public void onEvent(int type, Map<String, Object> data) {
        // An event of this type also clears the overlay color, for example one left by
        // changePageColor.
        if (type == -14) {
            overlay.setBackgroundColor(Color.TRANSPARENT);
            tipsText.setText(getPrompt());
        }
    }

    public void onFrameStateUpdate(FrameStateData state) {
        // An unqualified frame replaces the prompt with a hint to face the camera, and the next
        // qualified frame brings the prompt back.
        tipsText.setText(state.qualified ? getPrompt() : "Face the camera");
    }

    public void changePageColor(String colorCode) {
    }
}
