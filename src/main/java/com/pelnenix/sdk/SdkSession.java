/*
 * Holds the state of the current payment in a static singleton: the merchant params, the
 * application context and the merchant callback. initialize creates the instance on first use and
 * overwrites all three fields on every launch. clear empties them and drops the instance.
 * getInstance therefore returns null before initialize and after clear, and callers that
 * dereference it need a launch in progress.
 */
package com.pelnenix.sdk;

import android.content.Context;

import java.util.Map;

class SdkSession {

    private static volatile SdkSession instance;

    public static SdkSession getInstance() {
        return instance;
    }

    private Context context = null;

    private Map<String, String> params = null;

    private PaymentCallback callback = null;

    private SdkSession() {

    }

    public static synchronized void initialize(Map<String, String> params, Context context, PaymentCallback callback) {
        if (instance == null) {
            instance = new SdkSession();
        }

        // Keeps the application context rather than the launching activity.
        instance.setContext(context.getApplicationContext());
        instance.setParams(params);
        instance.setCallback(callback);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    private void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void clear() {
        instance.setContext(null);
        instance.setParams(null);
        instance.setCallback(null);
        instance = null;
    }

    public PaymentCallback getCallback() {
        return callback;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
