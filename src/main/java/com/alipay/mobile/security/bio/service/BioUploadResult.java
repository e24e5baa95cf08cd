/*
 * Gson target for upload replies; subCode and subMsg are copied into the BioResponse.
 */
package com.alipay.mobile.security.bio.service;

public class BioUploadResult {
    public String subCode;
    public String subMsg;
}
