/*
 * One frame's score, and whether it reached the qualifying threshold.
 */
package com.alipay.zoloz.zface.beans;

public class FrameStateData {
    public final float score;
    public final boolean qualified;

    public FrameStateData(float score, boolean qualified) {
        this.score = score;
        this.qualified = qualified;
    }
}
