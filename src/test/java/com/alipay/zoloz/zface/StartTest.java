/*
 * Checks the group app's start-up: the module order, chosen by whether a camera demotion is
 * recorded, delivery of each response to the callback of the launch that made it, and exit on a
 * denied camera permission.
 */
package com.alipay.zoloz.zface;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alipay.mobile.security.bio.api.BioRequest;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.alipay.zoloz.zface.group.ZFaceGroupMetaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import alert.AlertHelper;
import device.DemotionRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void ndkCameraIsListedFirstUntilADemotionIsRecorded() {
        // With record(null) the list has 11 modules, ndkCamera first; after record(app) it has 10,
        // with imageReplacementProtection first.
        DemotionRecorder.record(null);
        List<ZLZModule> modules = new ZFaceGroupMetaInfo().getModules(app);
        assertEquals("ndkCamera", modules.get(0).getName());
        assertEquals(11, modules.size());

        DemotionRecorder.record(app);
        modules = new ZFaceGroupMetaInfo().getModules(app);
        assertEquals("imageReplacementProtection", modules.get(0).getName());
        assertEquals(10, modules.size());
    }

    @Test
    public void responseReachesTheCallbackOfItsAppTag() {
        BioAppDescription group = new ZFaceGroupMetaInfo().getApplications().get(0);
        BioResponse[] first = new BioResponse[1];
        BioResponse[] second = new BioResponse[1];
        // Two launches of the same app with different tokens; back is pressed only on the second
        // screen.
        ZFaceExample.launch(app, group, new BioRequest("a", ZFaceExample.REMOTE_CONFIG), first);
        Activity screen = ZFaceExample.launch(app, group, new BioRequest("b", ZFaceExample.REMOTE_CONFIG), second);

        screen.onBackPressed();

        // The first callback stays empty, so a response goes only to its own launch's callback.
        assertNull(first[0]);
        assertFalse(second[0].isSuccess());
        assertEquals(AlertHelper.CODE_BACK, second[0].getResult());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedCameraPermissionExits() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        BioResponse[] response = new BioResponse[1];
        Activity screen = ZFaceExample.launch(app, new ZFaceGroupMetaInfo().getApplications().get(0),
                new BioRequest("a", ZFaceExample.REMOTE_CONFIG), response);
        // Launching without the permission makes the screen ask for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // Simulates the user denying the request, with request code 1; the screen answers
        // CODE_NO_PERMISSION and finishes.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(AlertHelper.CODE_NO_PERMISSION, response[0].getResult());
        assertTrue(screen.isFinishing());
    }
}
