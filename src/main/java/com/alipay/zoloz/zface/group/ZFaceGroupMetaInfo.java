package com.alipay.zoloz.zface.group;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;

import java.util.ArrayList;
import java.util.List;

import device.DeviceSettings;

/**
 * Registers the group face activity as a bio application and lists the modules it reports.
 */
public class ZFaceGroupMetaInfo extends BioMetaInfo {

    public ZFaceGroupMetaInfo() {

        BioAppDescription description = new BioAppDescription();
        description.setBioType(100);
        description.setBioAction(1994);
        // The app name and the interface name are both the activity class name.
        description.setAppName(ZFaceGroupActivity.class.getName());
        description.setAppInterfaceName(ZFaceGroupActivity.class.getName());
        addApplication(description);

    }

    @Override
    public List<ZLZModule> getModules(Context context) {
        List<ZLZModule> moduleList = new ArrayList<ZLZModule>();
        ZLZModule mi2 = new ZLZModule();
        mi2.setName("faceFalconUI");
        mi2.setIndex(27);
        mi2.setVersion(2);

        ZLZModule mi3 = new ZLZModule();
        mi3.setName("faceMultiActionUI");
        mi3.setIndex(13);
        mi3.setVersion(2);

        ZLZModule mi4 = new ZLZModule();
        mi4.setName("facePhotinusUI");
        mi4.setIndex(23);
        mi4.setVersion(2);

        ZLZModule module21 = new ZLZModule();
        module21.setName("imageReplacementProtection");
        module21.setIndex(34);
        module21.setVersion(1);

        ZLZModule module22 = new ZLZModule();
        module22.setName("videoDegrade");
        module22.setIndex(35);
        module22.setVersion(1);

        ZLZModule module23 = new ZLZModule();
        module23.setName("collectionUpgrade");
        module23.setIndex(39);
        module23.setVersion(6);
        // ndkCamera is listed only when device settings enable the NDK camera. It is added before
        // the others, so it always comes first when present.
        if (DeviceSettings.getInstance(context).useNdkCamera) {
            ZLZModule module25 = new ZLZModule();
            module25.setName("ndkCamera");
            module25.setIndex(36);
            module25.setVersion(1);
            moduleList.add(module25);
        }

        ZLZModule module26 = new ZLZModule();
        module26.setName("timestamp");
        module26.setIndex(42);
        module26.setVersion(1);

        ZLZModule module27 = new ZLZModule();
        module27.setName("fullVideo");
        module27.setIndex(43);
        module27.setVersion(1);

        ZLZModule zlzModule = new ZLZModule();
        zlzModule.setName("faceGuard");
        zlzModule.setIndex(46);
        zlzModule.setVersion(1);

        ZLZModule zlzModuleRsa = new ZLZModule();
        zlzModuleRsa.setName("RsaAESUpgrade");
        zlzModuleRsa.setIndex(47);
        zlzModuleRsa.setVersion(1);

        // The list order differs from the creation order. The fixed modules follow ndkCamera in
        // this order, with timestamp last.
        moduleList.add(module21);
        moduleList.add(mi2);
        moduleList.add(mi3);
        moduleList.add(mi4);
        moduleList.add(module22);
        moduleList.add(module23);
        moduleList.add(module27);
        moduleList.add(zlzModule);
        moduleList.add(zlzModuleRsa);
        moduleList.add(module26);

        return moduleList;
    }
}
