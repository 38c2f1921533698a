/*
 * Forwards each payment outcome to the merchant callback stored in SdkSession, then finishes the
 * running payment activity through its static instance. Both the session and that activity must
 * exist when a method runs.
 */
package com.pelnenix.sdk;

public class PaymentCallbackHandler implements PaymentCallback {

    private PaymentCallback getDelegate() {
        return SdkSession.getInstance().getCallback();
    }

    @Override
    public void onConnectionError(int code, String message) {

    }

    @Override
    public void onFailure(int code, String message) {
        getDelegate().onFailure(code, message);
        PinePGPaymentActivity.getInstance().finish();
    }

    @Override
    public void onCancel(int code, String message) {
        getDelegate().onCancel(code, message);
        PinePGPaymentActivity.getInstance().finish();
    }

    @Override
    public void onSuccess() {
        getDelegate().onSuccess();
        PinePGPaymentActivity.getInstance().finish();
    }
}
