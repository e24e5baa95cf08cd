/*
 * Exposes the camera corner size dimension resource id as a constant.
 */
package com.alipay.zoloz.toyger;

public class Dimens {
    public static final int cameraCornerSize = R.dimen.camera_corner_size;
}
