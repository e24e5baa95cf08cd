/*
 * Runnable walkthrough that plays the caller against a Robolectric device. It prints the group
 * app's modules, then starts the group app and the Garfield screen with camera frames and prints
 * each response. Next it lets the Garfield timer run to its quit button and timeout alert without
 * frames. Last, it removes the camera2 camera so the group app falls back to camera1 and is fed
 * frames by hand. The static helpers are shared with the other tests: addFrontCamera registers the
 * camera2 front camera, launch turns a start request into a live activity, and createSurface fires
 * the surface callbacks that begin the preview.
 */
package com.alipay.zoloz.zface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alipay.mobile.security.bio.api.BioCallback;
import com.alipay.mobile.security.bio.api.BioRequest;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.alipay.zoloz.hardware.camera.Camera1Controller;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.hardware.camera2.CameraKit;
import com.alipay.zoloz.toyger.ViewIds;
import com.alipay.zoloz.zface.group.ZFaceGroupMetaInfo;
import com.alipay.zoloz.zface.ui.GarfieldActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The caller's part: starts the group app from its registration and the Garfield screen for a
 * request, on a device with a front camera, and prints what comes back.
 * Run: mvn -q test -Dtest=ZFaceExample
 */
@RunWith(RobolectricTestRunner.class)
public class ZFaceExample {
    /**
     * Shared config: a 20 s action time, tip and quit-button moments of 4500 and 8000, three flash
     * colours, a scene text and two actions.
     */
    public static final String REMOTE_CONFIG = "{\"coll\": {\"time\": 20, \"lift_phone_start_time\": 4500,"
            + " \"quit_button_start_time\": 8000, \"colors\": [\"#FF0000\", \"#00FF00\", \"#0000FF\"]},"
            + " \"faceTips\": {\"sceneText\": \"Verify to sign in\"},"
            + " \"actions\": [{\"name\": \"photinus\", \"index\": 1}, {\"name\": \"head\", \"index\": 2}]}";

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addFrontCamera(app);

        ZFaceGroupMetaInfo metaInfo = new ZFaceGroupMetaInfo();
        StringBuilder modules = new StringBuilder("modules:");
        for (ZLZModule module : metaInfo.getModules(app)) {
            modules.append(' ').append(module.getName());
        }
        System.out.println(modules);

        BioAppDescription group = metaInfo.getApplications().get(0);
        System.out.println("group app: " + group.getAppName());
        // print needs a non-null response, so this relies on the app answering within start's
        // three idle seconds.
        print(start(app, group, new BioRequest("group-token", REMOTE_CONFIG), true));

        BioAppDescription garfield = new BioAppDescription();
        garfield.setAppInterfaceName(GarfieldActivity.class.getName());
        System.out.println("garfield app, camera frames:");
        print(start(app, garfield, new BioRequest("garfield-token", REMOTE_CONFIG), true));

        System.out.println("garfield app, no camera frames:");
        // No surface is created, so no frames arrive and only the timer drives the screen.
        Activity screen = launch(app, garfield, new BioRequest("garfield-token", REMOTE_CONFIG), new BioResponse[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        System.out.println("  after 8 s, quit button shown: " + screen.findViewById(ViewIds.backButton).isShown()
                + ", tip: " + ((TextView) screen.findViewById(ViewIds.tipsText)).getText());
        // 8 + 12 = 20 s, the configured action time, so the timeout alert is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  after 20 s, alert: " + shadowOf(alert).getTitle());

        System.out.println("group app on a device without camera2 ids:");
        // Dropping id "1" and clearing the static kit make the next launch find no camera2 id,
        // while the camera1 front camera below gives it a fallback.
        shadowOf((CameraManager) app.getSystemService(CameraManager.class)).removeCamera("1");
        CameraKit.instance = null;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        BioResponse[] response = new BioResponse[1];
        createSurface(launch(app, group, new BioRequest("group-token", REMOTE_CONFIG), response));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  camera: " + CameraSurfaceView.camera.getClass().getSimpleName());
        // 640*480*3/2 = 460800 bytes, the size of a 640x480 YUV 4:2:0 frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 90);
        // At most 20 frames, 66 ms apart, stopping as soon as the caller is answered.
        for (int i = 0; i < 20 && response[0] == null; i++) {
            shadowOf(((Camera1Controller) CameraSurfaceView.camera).camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66));
        }
        print(response[0]);
        // Listed again after the fallback so that a recorded demotion shows in the order.
        modules = new StringBuilder("modules now:");
        for (ZLZModule module : metaInfo.getModules(app)) {
            modules.append(' ').append(module.getName());
        }
        System.out.println(modules);
    }

    public static void addFrontCamera(Application app) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A front lens with a 270-degree sensor on id "1", the id that the camera1 fallback run
        // removes.
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf((CameraManager) app.getSystemService(CameraManager.class)).addCamera("1", characteristics);
    }

    /** Starts the app as a caller does, lets it launch, creates its camera surface and waits for the response. */
    public static BioResponse start(Application app, BioAppDescription description, BioRequest request, boolean createSurface) {
        // One-slot array that the callback fills; it stays null if the app has not answered.
        BioResponse[] response = new BioResponse[1];
        Activity screen = launch(app, description, request, response);
        if (createSurface) {
            createSurface(screen);
        }
        // Three seconds of virtual time for the launch, preview, capture and reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return response[0];
    }

    public static void createSurface(Activity screen) {
        // Robolectric never creates the surface itself, so each registered callback is told it was
        // created, which is what starts the camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(ViewIds.cameraSurface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Application app, BioAppDescription description, BioRequest request, final BioResponse[] response) {
        // The shadow application records the start request rather than running it; the callback
        // stores the result in response[0].
        BioServiceManager.startBioActivity(app, description, request, new BioCallback() {
            @Override
            public void onResult(BioResponse result) {
                response[0] = result;
            }
        });
        // The intent names the activity class the start chose; that class is loaded and taken
        // through create, start and resume by setup.
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unloadable class name means the start pointed at a screen that does not exist.
            throw new IllegalStateException(e);
        }
    }

    public static void print(BioResponse response) {
        // Throws on a null response.
        System.out.println("  response: success=" + response.isSuccess() + ", result=" + response.getResult()
                + ", token=" + response.getToken()
                + ", subCode=" + response.subCode + ", message=" + response.getResultMessage() + ", ext=" + response.getExt());
    }
}
