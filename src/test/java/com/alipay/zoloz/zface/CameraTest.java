/*
 * Robolectric checks of the camera2 controller and its fallback. Each test drives a
 * Camera2Controller on the main looper against shadowed cameras, records every callback as a
 * string in calls, and compares the exact sequence. setUp clears the static CameraKit singleton so
 * each test sees its own camera list, and it grants the camera permission unless a test denies it.
 * The last test launches the group screen with only a camera1 front camera and checks that the
 * first frame recolours the overlay.
 */
package com.alipay.zoloz.zface;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.security.bio.api.BioRequest;
import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.hardware.camera.Camera1Controller;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.hardware.camera2.Camera2Controller;
import com.alipay.zoloz.hardware.camera2.CameraKit;
import com.alipay.zoloz.hardware.camera2.SmileCamera;
import com.alipay.zoloz.toyger.ViewIds;
import com.alipay.zoloz.zface.group.ZFaceGroupMetaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import camera.CameraCallback;
import camera.CameraData;
import device.DeviceSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered log filled by the callback below; assertions compare it whole, so an extra or
     * reordered callback fails.
     */
    List<String> calls = new ArrayList<String>();
    CameraCallback callback = new CameraCallback() {
        @Override
        public void onPreviewFrame(CameraData data) {
            calls.add("frame " + data.getWidth() + "x" + data.getHeight());
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onError(int code) {
            calls.add("error " + code);
        }

        @Override
        public void onDegradeToCamera1(String code, String reason) {
            calls.add("degrade " + code);
        }
    };

    @Before
    public void setUp() {
        // The singleton is static and would otherwise keep the camera list of an earlier test.
        CameraKit.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    Camera2Controller startNdkCamera() {
        Camera2Controller camera = new Camera2Controller(app, Looper.getMainLooper());
        camera.setCallback(callback);
        // Opens with a fake surface holder and zero arguments; the 200 ms idle lets the posted
        // open and first frames run before returning.
        camera.startPreview(new ShadowSurfaceView.FakeSurfaceHolder(), 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return camera;
    }

    @Test
    public void framesOfTheChosenSizeReachTheCallbackUntilStopped() {
        ZFaceExample.addFrontCamera(app);
        Camera2Controller camera = startNdkCamera();
        // Within 200 ms a 640x480 frame arrives before success and two more follow; the 270-degree
        // front sensor from addFrontCamera is expected to give a view rotation of 90.
        assertEquals(Arrays.asList("frame 640x480", "success", "frame 640x480", "frame 640x480"), calls);
        assertEquals(90, camera.getCameraViewRotation());

        camera.stopCamera();
        // Five more seconds add no entry, so no frame, error or degrade arrives after stopCamera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, calls.size());
    }

    @Test
    public void noCamera2IdsOrNoFrontCameraDegradesAndRecordsTheDemotion() {
        // With no camera registered, the first start degrades with the plain device error code.
        startNdkCamera();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(CameraManager.class)).addCamera("0", back);
        // This start sees only a back-facing lens and degrades with the NDK code; afterwards
        // useNdkCamera is off and imageReplacementProtection leads the group's module list.
        startNdkCamera();

        assertEquals(Arrays.asList("degrade 1_CAMERA_OPEN_COLOR_DEVICE_ERROR", "degrade 1_CAMERA_OPEN_COLOR_NDK_DEVICE_ERROR"), calls);
        assertFalse(DeviceSettings.getInstance(app).useNdkCamera);
        assertEquals("imageReplacementProtection", new ZFaceGroupMetaInfo().getModules(app).get(0).getName());
    }

    @Test
    public void tenMismatchedFramesDegrade() {
        ZFaceExample.addFrontCamera(app);
        Camera2Controller camera = startNdkCamera();
        calls.clear();
        for (int i = 0; i < 10; i++) {
            // Ten frames whose buffers the controller rejects produce exactly one buffer-error
            // degrade and no frame callback.
            camera.onFrameAvailable(ByteBuffer.allocate(16), ByteBuffer.allocate(4), 4, 4);
        }
        assertEquals(Collections.singletonList("degrade 3_CAMERA_OPEN_COLOR_DEVICE_BUFFER_ERROR"), calls);

        camera.stopCamera();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(camera.camera);
    }

    @Test
    public void aCameraThatFailsAfterOpeningIsClosedBeforeTheDegrade() {
        ZFaceExample.addFrontCamera(app);
        // Pins the id list to "1" and swaps in a kit whose camera throws while being configured,
        // so the failure comes after the open succeeded.
        CameraKit.cameraIds = new ArrayList<String>(Collections.singletonList("1"));
        CameraKit.instance = new CameraKit(app) {
            @Override
            public SmileCamera openCamera(String cameraId, SmileCamera.CameraListener listener, Handler handler) {
                return new SmileCamera(cameraId, listener, handler) {
                    @Override
                    public void setRequestIndices(int indices) {
                        throw new IllegalStateException("device error");
                    }

                    @Override
                    public void close() {
                        calls.add("close");
                    }
                };
            }
        };
        startNdkCamera();
        // close must come before degrade: an opened device is released before the fallback is
        // reported.
        assertEquals(Arrays.asList("close", "degrade 1_CAMERA_OPEN_COLOR_NDK_DEVICE_ERROR"), calls);
    }

    @Test
    public void releaseBeforeAnyFrameCancelsTheStreamTimeout() {
        Camera2Controller camera = new Camera2Controller(app, Looper.getMainLooper());
        camera.initCamera((DeviceSetting) null);
        camera.releaseCamera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five idle seconds, the stream timeout must no longer be queued on the controller's
        // handler.
        assertFalse(camera.handler.hasCallbacks(camera.timeoutRunnable));
    }

    @Test
    public void missingPermissionIsReportedOnceWithoutDegrading() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ZFaceExample.addFrontCamera(app);
        startNdkCamera();
        // Ten idle seconds add nothing: the permission error -1 is reported once and no degrade
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Collections.singletonList("error -1"), calls);
    }

    @Test
    public void aDeviceWithoutCamera2IdsEndsOnCamera1Frames() {
        // No camera2 id is registered here, only a camera1 front camera, so the group screen ends
        // on Camera1Controller.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity screen = ZFaceExample.launch(app, new ZFaceGroupMetaInfo().getApplications().get(0),
                new BioRequest("token", ZFaceExample.REMOTE_CONFIG), new com.alipay.mobile.security.bio.api.BioResponse[1]);
        ZFaceExample.createSurface(screen);
        shadowOf(Looper.getMainLooper()).idle();

        Camera1Controller camera1 = (Camera1Controller) CameraSurfaceView.camera;
        // A 640x480 YUV 4:2:0 frame is 640*480*3/2 = 460800 bytes, here filled with one value.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        shadowOf(camera1.camera).invokePreviewCallback(frame);
        // The first frame goes to the photinus helper, which paints the first configured colour,
        // #FF0000, in its opaque ARGB form.
        assertEquals(0xFFFF0000, ((ColorDrawable) screen.findViewById(ViewIds.overlay).getBackground()).getColor());
    }
}
