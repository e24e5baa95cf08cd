/*
 * Describes an app that BioServiceManager can start. appInterfaceName is the activity class name
 * that is set on the launch intent.
 */
package com.alipay.mobile.security.bio.service;

public class BioAppDescription {
    private int bioType;
    private int bioAction;
    private String appName;
    private String appInterfaceName;

    public void setBioType(int bioType) { this.bioType = bioType; }
    public void setBioAction(int bioAction) { this.bioAction = bioAction; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppInterfaceName() { return appInterfaceName; }
    public void setAppInterfaceName(String appInterfaceName) { this.appInterfaceName = appInterfaceName; }
}
