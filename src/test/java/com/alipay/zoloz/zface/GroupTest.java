/*
 * Robolectric walk of the group screen through a three-action config. The photinus action flashes
 * the three colours through its helper, then head and view_scale follow until a response arrives.
 * setUp launches the screen and creates its surface so that camera frames start flowing.
 */
package com.alipay.zoloz.zface;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.alipay.mobile.security.bio.api.BioRequest;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.zoloz.hardware.camera2.CameraKit;
import com.alipay.zoloz.toyger.ViewIds;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.group.ZFaceGroupMetaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import grouppresenter.GroupFacePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Three colours, and three actions numbered 1 to 3 in the order they should run.
     */
    static final String CONFIG = "{\"coll\": {\"colors\": [\"#FF0000\", \"#00FF00\", \"#0000FF\"]}, \"actions\": ["
            + "{\"name\": \"photinus\", \"index\": 1}, {\"name\": \"head\", \"index\": 2}, {\"name\": \"view_scale\", \"index\": 3}]}";
    Application app = RuntimeEnvironment.getApplication();
    BioResponse[] response = new BioResponse[1];
    ZFaceGroupActivity screen;

    @Before
    public void setUp() {
        CameraKit.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ZFaceExample.addFrontCamera(app);
        screen = (ZFaceGroupActivity) ZFaceExample.launch(app, new ZFaceGroupMetaInfo().getApplications().get(0),
                new BioRequest("token", CONFIG), response);
        ZFaceExample.createSurface(screen);
    }

    @Test
    public void actionsRunInOrderWithTheirViewsAndEndWithTheResponse() {
        List<String> steps = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        // Up to 30 steps of 66 ms, about two seconds of virtual time, stopping once the caller is
        // answered.
        for (int i = 0; i < 30 && response[0] == null; i++) {
            // Each distinct combination of action, tip and helper state is kept once, in
            // first-seen order.
            String step = screen.getCurrentActionName() + ": " + screen.currentView.tipsText.getText()
                    + (((GroupFacePresenter) screen.mZFacePresenter).actionHelper != null ? " (helper)" : "");
            if (!steps.contains(step)) {
                steps.add(step);
            }
            ColorDrawable overlay = (ColorDrawable) screen.findViewById(ViewIds.overlay).getBackground();
            // Only new non-zero colours are kept, so each flash is counted once in the order seen.
            if (overlay != null && overlay.getColor() != 0 && !colors.contains(overlay.getColor())) {
                colors.add(overlay.getColor());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66));
        }

        // Only photinus has a helper; the other actions run on the presenter's own frame handling.
        assertEquals(Arrays.asList("photinus: Hold still while the screen flashes (helper)",
                "head: Turn your head slowly", "view_scale: Move closer to the screen"), steps);
        assertEquals(Arrays.asList(0xFFFF0000, 0xFF00FF00, 0xFF0000FF), colors);
        assertTrue(response[0].isSuccess());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stopProcessStopsTheWalk() {
        // Stopped right after setUp, two seconds pass without leaving the first action, painting a
        // colour or answering.
        screen.stopProcess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("photinus", screen.getCurrentActionName());
        assertEquals(0, ((ColorDrawable) screen.findViewById(ViewIds.overlay).getBackground()).getColor());
        assertNull(response[0]);
    }
}
