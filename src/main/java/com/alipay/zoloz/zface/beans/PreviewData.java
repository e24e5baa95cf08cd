/*
 * Empty payload type for BaseFaceActivity.onPreviewFrame.
 */
package com.alipay.zoloz.zface.beans;

public class PreviewData {
}
