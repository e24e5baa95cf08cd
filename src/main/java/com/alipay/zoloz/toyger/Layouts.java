/*
 * Resource ids of the capture screen layouts, held as constants.
 */
package com.alipay.zoloz.toyger;

public class Layouts {
    public static final int garfieldActivity = R.layout.garfield_activity;
    public static final int groupFaceActivity = R.layout.group_face_activity;
}
