/*
 * Receives the one BioResponse that BioServiceManager delivers for a started app.
 */
package com.alipay.mobile.security.bio.api;

public interface BioCallback {
    void onResult(BioResponse response);
}
