/*
 * Describes the group face module to the bio service. The constructor registers one application
 * entry for ZFaceGroupActivity under fixed bio type and action codes. getModules reports the UI
 * and capture feature modules, each with a name, index and version. The list is rebuilt on every
 * call, and only the ndkCamera entry depends on the device, through DeviceSettings.
 */
package com.alipay.zoloz.zface.group;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;

import java.util.ArrayList;
import java.util.List;

import device.DeviceSettings;

public class ZFaceGroupMetaInfo extends BioMetaInfo {

    public ZFaceGroupMetaInfo() {

        BioAppDescription description = new BioAppDescription();
        // Bio type 100 and action 1994 are the codes this entry is registered under; the activity
        // class name serves as both app name and interface name.
        description.setBioType(100);
        description.setBioAction(1994);
        description.setAppName(ZFaceGroupActivity.class.getName());
        description.setAppInterfaceName(ZFaceGroupActivity.class.getName());
        addApplication(description);

    }

    @Override
    public List<ZLZModule> getModules(Context context) {
        // A new list on every call, so a caller changing it does not affect later calls.
        List<ZLZModule> moduleList = new ArrayList<ZLZModule>();
        ZLZModule faceFalconUi = new ZLZModule();
        faceFalconUi.setName("faceFalconUI");
        faceFalconUi.setIndex(27);
        faceFalconUi.setVersion(2);

        ZLZModule faceMultiActionUi = new ZLZModule();
        faceMultiActionUi.setName("faceMultiActionUI");
        faceMultiActionUi.setIndex(13);
        faceMultiActionUi.setVersion(2);

        ZLZModule facePhotinusUi = new ZLZModule();
        facePhotinusUi.setName("facePhotinusUI");
        facePhotinusUi.setIndex(23);
        facePhotinusUi.setVersion(2);

        ZLZModule imageReplacementProtection = new ZLZModule();
        imageReplacementProtection.setName("imageReplacementProtection");
        imageReplacementProtection.setIndex(34);
        imageReplacementProtection.setVersion(1);

        ZLZModule videoDegrade = new ZLZModule();
        videoDegrade.setName("videoDegrade");
        videoDegrade.setIndex(35);
        videoDegrade.setVersion(1);

        ZLZModule collectionUpgrade = new ZLZModule();
        collectionUpgrade.setName("collectionUpgrade");
        collectionUpgrade.setIndex(39);
        collectionUpgrade.setVersion(6);
        // This entry is added only when the device settings enable the NDK camera, and then it
        // comes first, ahead of all fixed modules; otherwise the list holds ten entries.
        if (DeviceSettings.getInstance(context).useNdkCamera) {
            ZLZModule ndkCamera = new ZLZModule();
            ndkCamera.setName("ndkCamera");
            ndkCamera.setIndex(36);
            ndkCamera.setVersion(1);
            moduleList.add(ndkCamera);
        }

        ZLZModule timestamp = new ZLZModule();
        timestamp.setName("timestamp");
        timestamp.setIndex(42);
        timestamp.setVersion(1);

        ZLZModule fullVideo = new ZLZModule();
        fullVideo.setName("fullVideo");
        fullVideo.setIndex(43);
        fullVideo.setVersion(1);

        ZLZModule faceGuard = new ZLZModule();
        faceGuard.setName("faceGuard");
        faceGuard.setIndex(46);
        faceGuard.setVersion(1);

        ZLZModule rsaAesUpgrade = new ZLZModule();
        rsaAesUpgrade.setName("RsaAESUpgrade");
        rsaAesUpgrade.setIndex(47);
        rsaAesUpgrade.setVersion(1);

        // Entries are appended in this order, not creation order, so timestamp ends up last and
        // the indexes are unsorted (34, 27, 13 and so on).
        moduleList.add(imageReplacementProtection);
        moduleList.add(faceFalconUi);
        moduleList.add(faceMultiActionUi);
        moduleList.add(facePhotinusUi);
        moduleList.add(videoDegrade);
        moduleList.add(collectionUpgrade);
        moduleList.add(fullVideo);
        moduleList.add(faceGuard);
        moduleList.add(rsaAesUpgrade);
        moduleList.add(timestamp);

        return moduleList;
    }
}
