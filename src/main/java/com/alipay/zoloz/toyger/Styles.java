/*
 * Resource id of the capture screens' theme, held as a constant.
 */
package com.alipay.zoloz.toyger;

public class Styles {
    public static final int garfieldTheme = R.style.GarfieldTheme;
}
