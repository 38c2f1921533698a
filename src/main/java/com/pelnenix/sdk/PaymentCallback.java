/*
 * Declares the four payment outcomes reported to the merchant app; within this SDK the code passed
 * for errors, failures and cancellations is always -1.
 */
package com.pelnenix.sdk;

/**
 * This defines the callback handler which will be used to inform merchant app of status of payment
 * for a merchant.
 */
public interface PaymentCallback {
    /**
     * Handles no connectivity event
     * @param PinePGException error code
     * @param message Description of the exception
     */
   void onConnectionError(int PinePGException, String message);

    /**
     * Handles payment failure
     * @param PinePGException error code
     * @param message Description of the exception
     */
    void onFailure(int PinePGException, String message);

    /**
     * Handles cancellation of the payment by the user
     */
    void onCancel(int PinePGException,String message);

    /**
     * Called once the gateway reaches its mobile return page; it carries no code or message.
     */
    void onSuccess();
}
