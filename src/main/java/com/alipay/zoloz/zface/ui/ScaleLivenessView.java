/*
 * Prompt for the liveness step that asks the user to come closer.
 */
package com.alipay.zoloz.zface.ui;

public class ScaleLivenessView extends LivenessView {
    @Override
    public String getPrompt() {
        return "Move closer to the screen";
    }
}
