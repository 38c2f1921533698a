/*
 * Starts a payment. launch checks the request and the network, stores the params and callback in
 * SdkSession, then starts PinePGPaymentActivity with theme, header and production flags as intent
 * extras. The session must be filled before the activity starts, because the activity builds its
 * form from it and reports results through it. Without a network the callback gets
 * onConnectionError(-1, ...) and no activity starts.
 */
package com.pelnenix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.Map;

public class PaymentLauncher {

    private String getNoResponseMessage(int requestFailureCode) {
        return "NO RESPONSE";
    }

    private Intent buildIntent(Map<String, String> params, Activity activity, int themeId, boolean headerShown, boolean isProduction, PaymentCallback cb) {
        SdkSession.initialize(params, activity, cb);

        Intent intent = new Intent(activity, PinePGPaymentActivity.class);

        // These keys are read back by the activity's applyIntentTheme and onCreate.
        intent.putExtra(THEME_ID, themeId);
        intent.putExtra(IS_HEADER_TO_BE_SHOW, headerShown);
        intent.putExtra(IS_PRODUCTION_REQUEST, isProduction);

        return intent;
    }

    private int validateRequest(Map<String, String> params) {
        return 1;
    }

    public void launch(Map<String, String> params, Activity activity, int theme, boolean headerShown, boolean isProduction, final PaymentCallback cb) {
        int requestValidationResult = validateRequest(params);
        // Any result other than 1 shows a toast and reports onFailure with -1 instead of starting
        // the payment.
        if (requestValidationResult == 1) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                activity.startActivity(buildIntent(params, activity, theme, headerShown, isProduction, cb));
            } else {
                cb.onConnectionError(-1, "INTERNET NOT CONNECTED");
            }
        } else {
            String message = getNoResponseMessage(requestValidationResult);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            cb.onFailure(-1, message);
        }
    }

    public static final String THEME_ID = "THEME_ID";
    public static final String IS_HEADER_TO_BE_SHOW = "IS_HEADER_TO_BE_SHOW";
    public static final String IS_PRODUCTION_REQUEST = "IS_PRODUCTION_REQUEST";
    public static final int ALTERNATE_THEME = 2;
    public static final int DEFAULT_THEME = 1;
}
