/*
 * Empty settings type that CameraInterface.initCamera accepts; the surface view passes null.
 */
package com.alipay.mobile.security.faceauth.circle.protocol;

public class DeviceSetting {
}
