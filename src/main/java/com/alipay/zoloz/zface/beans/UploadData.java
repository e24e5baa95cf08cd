/*
 * Pairs the parsed upload result with the raw reply text. onUploadSuccess copies subCode and
 * subMsg from the result and puts the raw text into the response's ext map.
 */
package com.alipay.zoloz.zface.beans;

import com.alipay.mobile.security.bio.service.BioUploadResult;

public class UploadData {
    private final BioUploadResult bioUploadResult;
    private final String originalData;

    public UploadData(BioUploadResult bioUploadResult, String originalData) {
        this.bioUploadResult = bioUploadResult;
        this.originalData = originalData;
    }

    public BioUploadResult getBioUploadResult() { return bioUploadResult; }

    public String getOriginalData() { return originalData; }
}
