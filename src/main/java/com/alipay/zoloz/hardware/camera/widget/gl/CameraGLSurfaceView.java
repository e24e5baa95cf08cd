/*
 * Camera surface view that can clip itself to a rounded rectangle.
 */
package com.alipay.zoloz.hardware.camera.widget.gl;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;

public class CameraGLSurfaceView extends CameraSurfaceView {
    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerSize(final int cornerSize) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's size each time it is asked for, so the
                // rounding follows resizes. cornerSize is the radius in pixels.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerSize);
            }
        });
        // Without clipping to the outline, the outline would only shape shadows and would not hide
        // the corners.
        setClipToOutline(true);
    }
}
