/*
 * Asks for an open mouth while the activity's current action is ACTION_MOUSE_OPEN, and for a head
 * turn otherwise.
 */
package com.alipay.zoloz.zface.ui;

import com.alipay.zoloz.toyger.face.LivenessAction;

public class MultiActionLivenessView extends LivenessView {
    @Override
    public String getPrompt() {
        return LivenessAction.ACTION_MOUSE_OPEN.equals(activity.getCurrentActionName()) ? "Open your mouth" : "Turn your head slowly";
    }
}
