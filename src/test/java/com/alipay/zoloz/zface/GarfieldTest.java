/*
 * Robolectric checks of the Garfield screen: its second-by-second timer with tips, quit button and
 * timeout alert, retry after a timeout, and the upload and failed-upload paths once a camera
 * surface exists. Each test launches the screen through the caller-side helper, with a front
 * camera and granted permission. It then advances the main looper clock to fire the timer's ticks.
 */
package com.alipay.zoloz.zface;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.alipay.mobile.security.bio.api.BioRequest;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.zoloz.hardware.camera2.CameraKit;
import com.alipay.zoloz.zface.ui.GarfieldActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import alert.AlertHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GarfieldTest {
    Application app = RuntimeEnvironment.getApplication();
    BioResponse[] response = new BioResponse[1];

    @Before
    public void setUp() {
        CameraKit.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ZFaceExample.addFrontCamera(app);
    }

    GarfieldActivity launch(String bistoken, String remoteConfig) {
        BioAppDescription garfield = new BioAppDescription();
        // The screen is chosen only by its interface class name; the request carries the token and
        // the remote config text.
        garfield.setAppInterfaceName(GarfieldActivity.class.getName());
        return (GarfieldActivity) ZFaceExample.launch(app, garfield, new BioRequest(bistoken, remoteConfig), response);
    }

    void idle(int seconds) {
        // Advances the looper's virtual clock, running each posted tick due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void timerShowsTipsQuitButtonAndTimeoutAlertAndRetryRestartsIt() {
        // REMOTE_CONFIG gives time 20, lift_phone_start_time 4500 and quit_button_start_time 8000;
        // with no surface created, no frames arrive.
        GarfieldActivity screen = launch("token", ZFaceExample.REMOTE_CONFIG);
        assertEquals("Verify to sign in", screen.tipsText.getText().toString());
        assertEquals(View.INVISIBLE, screen.backButton.getVisibility());
        // Elapsed seconds add up: 4 with the new tip, 8 with the quit button, 19 with no alert
        // yet, and 20 with the timeout alert.
        idle(4);
        assertEquals("Hold the phone up, level with your face", screen.tipsText.getText().toString());
        idle(4);
        assertEquals(View.VISIBLE, screen.backButton.getVisibility());
        idle(11);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Time out", shadowOf(alert).getTitle());

        // Retry resets the tip and restarts capture; another 20 s brings a new timeout alert.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Verify to sign in", screen.tipsText.getText().toString());
        assertTrue(screen.mZFacePresenter.capturing);
        idle(20);
        assertNotSame(alert, ShadowAlertDialog.getLatestAlertDialog());

        // The quit button answers the caller with a failed response carrying CODE_BACK.
        screen.backButton.performClick();
        assertEquals(false, response[0].isSuccess());
        assertEquals(AlertHelper.CODE_BACK, response[0].getResult());
    }

    @Test
    public void configWithoutCollRunsTheDefaultTwentySeconds() {
        // With no coll block the default is 20 s: the tip changes to the default text and no quit
        // button appears within that time.
        GarfieldActivity screen = launch("token", "{\"faceTips\": {}}");
        idle(20);
        assertEquals("Put your face in the frame", screen.tipsText.getText().toString());
        assertEquals(View.INVISIBLE, screen.backButton.getVisibility());
        assertEquals("Time out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void capturedFaceIsUploadedAndTheServerReplyAnswersTheCaller() {
        GarfieldActivity screen = launch("token", ZFaceExample.REMOTE_CONFIG);
        // Creating the surface starts the camera, and one idle second is enough for capture,
        // upload and the reply.
        ZFaceExample.createSurface(screen);
        idle(1);

        assertTrue(response[0].isSuccess());
        assertEquals("Z1000", response[0].subCode);
        // 307200 is 640 * 480; the reply text becomes subMsg, and the whole JSON reply is kept
        // under upload_response in ext.
        assertEquals("token: 307200 bytes, mean luma 128.0", response[0].subMsg);
        assertEquals("{\"subCode\":\"Z1000\",\"subMsg\":\"token: 307200 bytes, mean luma 128.0\"}", response[0].getExt().get("upload_response"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedUploadAlertRetriesTheUploadOrExits() {
        // An empty token makes the upload fail, so the Upload failed alert shows with the mask
        // hidden.
        GarfieldActivity screen = launch("", ZFaceExample.REMOTE_CONFIG);
        ZFaceExample.createSurface(screen);
        idle(1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upload failed", shadowOf(alert).getTitle());
        assertEquals(View.INVISIBLE, screen.maskView.getVisibility());

        // Retry uploads again and shows a fresh alert without answering the caller; Exit then
        // answers with CODE_UPLOAD_FAILED.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(alert, second);
        assertNull(response[0]);

        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertHelper.CODE_UPLOAD_FAILED, response[0].getResult());
        assertTrue(screen.isFinishing());
    }
}
