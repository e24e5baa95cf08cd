/*
 * Gson target for a request's remote-config JSON. coll holds the capture timings and colors,
 * faceTips holds a scene text, and actions holds the liveness actions.
 */
package com.alipay.zoloz.zface.beans;

import com.alipay.zoloz.toyger.face.LivenessAction;

import java.util.List;

/** The remote config of a request; the times of coll are in ms, except time (s). */
public class FaceRemoteConfig {
    private Coll coll;
    private FaceTips faceTips;
    private List<LivenessAction> actions;

    public Coll getColl() { return coll; }

    public FaceTips getFaceTips() { return faceTips; }

    public List<LivenessAction> getActions() { return actions; }

    public static class Coll {
        private int time;
        /**
         * These field names match the JSON keys, so Gson fills them only while the snake_case
         * names stay as they are. A missing key leaves 0 or null.
         */
        private int lift_phone_start_time;
        private int quit_button_start_time;
        private List<String> colors;

        public int getTime() { return time; }

        public int getLift_phone_start_time() { return lift_phone_start_time; }

        public int getQuit_button_start_time() { return quit_button_start_time; }

        public List<String> getColors() { return colors; }
    }

    public static class FaceTips {
        public String sceneText;
    }
}
