package com.alipay.zoloz.zface.ui;

/** A capture screen whose liveness views follow the presenter's events. */
public abstract class ZFaceActivity extends BaseFaceActivity {
}
