/*
 * Immutable pair of a bistoken and a remote-config JSON string, which BioServiceManager stores
 * under an app tag.
 */
package com.alipay.mobile.security.bio.api;

public class BioRequest {
    private final String bistoken;
    private final String remoteConfig;

    public BioRequest(String bistoken, String remoteConfig) {
        this.bistoken = bistoken;
        this.remoteConfig = remoteConfig;
    }

    public String getBistoken() { return bistoken; }

    public String getRemoteConfig() { return remoteConfig; }
}
