/*
 * Supplies the capture screens' drawables and English tip texts from code.
 */
package com.alipay.zoloz.toyger;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** The drawables and texts of the capture screens. */
public class FaceUi {
    public static class Drawables {
        public static Drawable getTopBarBackground() {
            // Each call returns a new drawable, so views never share drawable state.
            return new ColorDrawable(0xFF1E3A5F);
        }

        public static Drawable getBackButtonBackground() {
            StateListDrawable drawable = new StateListDrawable();
            // A StateListDrawable uses the first state set that matches. The pressed state must
            // therefore come before the empty set, which matches every state; if they were
            // reversed, the pressed color would never show.
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF0D47A1));
            drawable.addState(new int[0], new ColorDrawable(0xFF1976D2));
            return drawable;
        }
    }

    public static class Texts {
        public static String getDefaultTip() {
            return "Put your face in the frame";
        }

        public static String getUpdateTip() {
            return "Hold the phone up, level with your face";
        }

        public static String getHideQuitButtonTip() {
            return "Verifying, please wait";
        }
    }
}
