/*
 * Flash-liveness prompt; each page color is painted onto the overlay.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Color;

public class PhotinusLivenessView extends LivenessView {
    @Override
    public String getPrompt() {
        return "Hold still while the screen flashes";
    }

    @Override
    public void changePageColor(String colorCode) {
        // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for an
        // unknown color.
        overlay.setBackgroundColor(Color.parseColor(colorCode));
    }
}
