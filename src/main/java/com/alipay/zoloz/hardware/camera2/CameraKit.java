/*
 * Finds the front-facing camera among the ids from DeviceUtil, reads its characteristics through
 * the system CameraManager, picks a preview size and wraps the chosen id in a SmileCamera.
 * getInstance builds one shared instance and refuses to build it when no camera ids exist.
 * Camera2Controller calls getFrontCameraId, openCamera, selectPreviewSize and getCharacteristics
 * in that order while starting capture.
 */
package com.alipay.zoloz.hardware.camera2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import device.DeviceUtil;
import logging.Logger;

public class CameraKit {
    public Context context = null;
    public static CameraKit instance;
    /**
     * Replaced on every getInstance call until an instance exists; findCameraIdByFacing searches
     * it.
     */
    public static ArrayList<String> cameraIds = new ArrayList<>();
    public CameraKit.PreviewSizeComparator sizeComparator = new CameraKit.PreviewSizeComparator();
    public ArrayList<SmileCamera.PreviewSize> supportedSizes = new ArrayList<>();

    public CameraKit(Context context) {
        this.context = context;
    }

    /**
     * The first successful call fixes the stored context, and later contexts are ignored. An empty
     * id list throws and leaves instance null, so the next call repeats the lookup.
     */
    public static CameraKit getInstance(Context context) throws IllegalAccessException {
        if (instance == null) {
            cameraIds = DeviceUtil.getCameraIds(context);
            if (cameraIds.size() == 0) {
                throw new IllegalAccessException();
            }

            instance = new CameraKit(context);
        }

        return instance;
    }

    public final boolean matchesAspectRatio(SmileCamera.PreviewSize size, float aspectRatio) {
        // Example: 640x480 gives 1.3333, within 0.03 of 1.33; 1280x720 gives 1.7778 and fails. A
        // target of 1.33 admits ratios from about 1.30 to 1.36.
        float ratio = (float)size.width / size.height;
        double tolerance = 0.03D;
        return Math.abs(ratio - aspectRatio) <= tolerance;
    }

     /**
      * Returns null for a null context or a CameraAccessException; callers then keep their
      * defaults.
      */
     public static CameraCharacteristics getCharacteristics(Context context, String cameraId) {
        if (context == null) {
        return null;
        }

        CameraCharacteristics cc = null;
        try {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cc = cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {}
        return cc;
        }

    /**
     * Returns the first id, in cameraIds order, whose LENS_FACING equals facing; ids without a
     * facing value are skipped. "-1" means no match or a throwable during the search.
     */
    public final String findCameraIdByFacing(int facing) {
        CameraManager cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);

        try{
            Iterator<String> iterator = cameraIds.iterator();

            while(iterator.hasNext()) {
                String id = iterator.next();
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == facing) {
                    return id;
                }
            }
        } catch(Throwable e){e.printStackTrace();}

        return "-1";
    }

    public String getFrontCameraId() {
        return findCameraIdByFacing(CameraCharacteristics.LENS_FACING_FRONT);
    }

    /**
     * Sorts the caller's list in place by ascending width. Picks the first size whose height is at
     * least minHeight and whose ratio is within 0.03 of aspectRatio. For example, [320x240,
     * 640x480, 1280x960] with 1.33 and 480 gives 640x480.
     */
    public SmileCamera.PreviewSize selectPreviewSize(List<SmileCamera.PreviewSize> sizes, float aspectRatio, int minHeight) {
        if(sizes == null) {
            return null;
        }

        // Sorts the caller's list itself; Collections.sort is stable, so sizes of equal width keep
        // their input order.
        Collections.sort(sizes, sizeComparator);
        int selected = -1;
        int smallBackup = -1;

        int index = 0;
        Iterator<SmileCamera.PreviewSize> iterator = sizes.iterator();
        while(iterator.hasNext()) {

            SmileCamera.PreviewSize size = iterator.next();

            // Sizes shorter than minHeight are only counted, never chosen by ratio.
            if (size.height < minHeight) {
                ++smallBackup;
            } else if (matchesAspectRatio(size, aspectRatio)) {
                Logger.info("PreviewSize:w = " + size.width + "h = " + size.height);
                // Only the first match is kept, which after sorting is the narrowest one.
                if (selected < 0) {
                    selected = index;
                }
            }
            index++;
        }

        // With no match, the index becomes the count of entries with height below minHeight minus
        // one, if any exist; otherwise it is the last entry.
        if (selected < 0) {
            // Example: [320x240, 640x360, 1280x720] with 1.33 and 480. The first two are too
            // short, so smallBackup ends at 1. 1280x720 fails the ratio, so index 1, 640x360, is
            // returned.
            selected = smallBackup >= 0 ? smallBackup : sizes.size() - 1;
        }

        return sizes.get(selected);
    }

    public SmileCamera openCamera(String cameraId, SmileCamera.CameraListener listener, Handler handler) {
        return new SmileCamera(cameraId, listener, handler);
    }

    /**
     * Orders sizes by ascending width alone; equal widths compare as 0, whatever their heights.
     */
    public class PreviewSizeComparator implements Comparator<SmileCamera.PreviewSize> {
        public PreviewSizeComparator() {
        }

        public int compareWidth(SmileCamera.PreviewSize size1, SmileCamera.PreviewSize size2) {
            return size1.width == size2.width ? 0 : (size1.width > size2.width ? 1 : -1);
        }

        @Override
        public int compare(SmileCamera.PreviewSize p1, SmileCamera.PreviewSize p2) {
            return this.compareWidth(p1, p2);
        }
    }

}
