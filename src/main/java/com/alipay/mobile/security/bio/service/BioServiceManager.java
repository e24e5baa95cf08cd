/*
 * Hands a request to a face app and routes its answer back. startBioActivity files the request and
 * the callback under a fresh random tag, launches the app's activity with the tag as an extra, and
 * returns the tag. The activity reads its request with getRequest, and sendResponse removes both
 * entries and calls the callback. Every method synchronizes on the class, so the two maps change
 * together.
 */
package com.alipay.mobile.security.bio.service;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.security.bio.api.BioCallback;
import com.alipay.mobile.security.bio.api.BioRequest;
import com.alipay.mobile.security.bio.api.BioResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps each started app's request and callback under its app tag until the app sends its response.
 */
public class BioServiceManager {
    public static final String EXTRA_APP_TAG = "com.zoloz.mobile.security.bio.action.intent.app";
    private static final Map<String, BioRequest> requests = new HashMap<String, BioRequest>();
    private static final Map<String, BioCallback> callbacks = new HashMap<String, BioCallback>();

    public static synchronized String startBioActivity(Context context, BioAppDescription app, BioRequest request, BioCallback callback) {
        String tag = UUID.randomUUID().toString();
        requests.put(tag, request);
        callbacks.put(tag, callback);
        Intent intent = new Intent().setClassName(context, app.getAppInterfaceName());
        intent.putExtra(EXTRA_APP_TAG, tag);
        // NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return tag;
    }

    public static synchronized BioRequest getRequest(String tag) {
        return requests.get(tag);
    }

    public static synchronized void sendResponse(BioResponse response) {
        // Both entries are removed before the callback runs, so a second response with the same
        // tag finds no callback and is dropped.
        requests.remove(response.getTag());
        BioCallback callback = callbacks.remove(response.getTag());
        if (callback != null) {
            callback.onResult(response);
        }
    }
}
