/*
 * Resource ids of the capture views. BaseFaceActivity needs cameraSurface, and LivenessView looks
 * up tipsText and overlay.
 */
package com.alipay.zoloz.toyger;

public class ViewIds {
    public static final int cameraSurface = R.id.camera_surface;
    public static final int maskContainer = R.id.mask_container;
    public static final int overlay = R.id.overlay;
    public static final int tipsText = R.id.tips_text;
    public static final int backButton = R.id.back_button;
    public static final int topBar = R.id.top_bar;
}
