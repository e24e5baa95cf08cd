// Stand-in for the face algorithm library's liveness action: a name and an index, as the remote
// config lists them.
package com.alipay.zoloz.toyger.face;

public class LivenessAction {
    public static final String ACTION_HEAD = "head";
    public static final String ACTION_MOUSE_OPEN = "mouth_open";
    public static final String ACTION_PHOTINUS = "photinus";
    public static final String ACTION_VIEW_SCALE = "view_scale";

    private String name;
    private int index;

    public String getName() { return name; }

    public int getIndex() { return index; }
}
