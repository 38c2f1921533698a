/*
 * Runs a biometric onboarding step. onCreate takes the customer and token from the launching
 * intent and builds a BiometricPrompt; the touch button shows it, and a successful scan calls
 * initiateOnboardingConfirm, which posts device and customer fields to the server. Each request
 * started here reports back through onResponse, which branches on the reply's action and code. A
 * successful confirm chains straight into a customer-status request, whose reply is written to
 * preferences before LoginSingle opens. The submit button skips the scan and requests customer
 * status directly.
 */
package app.imps.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AesCipher;
import app.imps.utilities.FingerScannerPrefs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that each AsyncRequest started here can pass itself, and its
 * reply arrives in onResponse.
 */
public class OnBoardingBiometric extends BankingBaseActivity implements ResponseCallback {
    Button submitButton ;
    LineItem customer;
    String token;
    ImageView touchLoginButton;
    /**
     * Loaded from FingerScannerPrefs under "FINGER_SCANNER" in bindViews; no other method here
     * reads it.
     */
    boolean fingerScannerEnabled=false;
    Executor executor;
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;
    /**
     * Stays 0; onResponse stores it under "notificationId" before opening LoginSingle.
     */
    int notificationId = 0;

    /**
     * Must run after setContentView, or findViewById returns null and setClickListeners fails on
     * the null buttons.
     */
    private void bindViews() {

        submitButton =  findViewById(R.id.btnSubmit);
        fingerScannerEnabled =  FingerScannerPrefs.getFlag(appContext, "FINGER_SCANNER");
        touchLoginButton = findViewById(R.id.btnTouchLogin);

    }

    /**
     * Reports only whether a fingerprint sensor exists, not whether any finger is enrolled; an
     * exception thrown while querying yields false.
     */
    private Boolean isFingerprintAvailable(){

        Boolean retVal = false;
        try{
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager;
            // The platform FingerprintManager exists from API 23; older devices go through the
            // androidx compat wrapper instead.
            if (Build.VERSION.SDK_INT >= 23) {
                fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager.isHardwareDetected()) {
                    retVal = true;
                }
            } else {
                boolean isD = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(appContext).isHardwareDetected();
                if (isD) {
                    retVal = true;
                }
            }

        }
        catch (Exception ex){ex.printStackTrace();}


        return  retVal;
    }

    /**
     * Called from the biometric success callback on the main executor; its reply arrives in
     * onResponse under the action initiateOnboardingConfirmBiometric.
     */
    public void initiateOnboardingConfirm() {
        try {

            // Saves device details and reloads them, so sessionHolder holds the values just saved
            // for the device ID and channel fields below.
            DeviceInfo.saveToPrefs(appContext);
            sessionHolder = DeviceInfo.loadFromPrefs(appContext);



            // LinkedHashMap keeps insertion order, so fields reach AsyncRequest in the order they
            // are put here.
            Map<String, Object> dataItems = new LinkedHashMap<String, Object>();
            String encURL="";

            try {
                new AesCipher(ActivityProcess.decrypt(getResources().getString(R.string._credaeskey)),
                        ActivityProcess.decrypt(getResources().getString(R.string._credaesiv)));
                dataItems.put(ActivityProcess.decrypt(getString(R.string._deviceId)), sessionHolder.getDeviceId());
                dataItems.put(ActivityProcess.decrypt(getString(R.string._channel)), sessionHolder.getChannel());
                // The same customer label fills both the id and customerId keys, whose key names
                // come from string resources via ActivityProcess.decrypt.
                dataItems.put(ActivityProcess.decrypt(getString(R.string._id)), customer.getLabel());
                dataItems.put(ActivityProcess.decrypt(getString(R.string._customerId)), customer.getLabel());
                // Credential fields are filled with "NA"; "biometricsEnable" set to "1" marks this
                // as the biometric variant of onboarding confirmation.
                dataItems.put("mobile", "NA");
                dataItems.put("pan", "NA");
                dataItems.put(ActivityProcess.decrypt(getString(R.string._password)), "NA");
                dataItems.put("otp", "NA");
                dataItems.put("mPin", "NA");
                dataItems.put("biometricsEnable", "1");
                dataItems.put("password", "NA");
                // The endpoint is a decoded base part followed by the decoded path resource for
                // this call; the status requests below use the same base.
                String urlTemp= ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+
                        ActivityProcess.decrypt(getString(R.string.initiate_onboarding_confirm_biometric));
                encURL = urlTemp;

            } catch (Exception x) {
            }
            // Unlike the status requests, this one carries the token received in the intent.
            AsyncRequest asyncRequest = new AsyncRequest(appContext, encURL, RequestTypes.postType, dataItems, token, this);
            asyncRequest.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Depends on biometricPrompt and promptInfo built in onCreate and on the buttons found by
     * bindViews, so onCreate calls it last.
     */
    public void setClickListeners(){
        touchLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors and failed scans do nothing; only success continues to the server call.
                biometricPrompt.authenticate(promptInfo);

            }
        });

        // Sends an empty body with an empty token, the same request onResponse issues after a
        // successful confirmation, and so reaches LoginSingle without a biometric scan.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkedHashMap<String, Object> dataItems = new LinkedHashMap<String, Object>();
                String urlTemp = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                        ActivityProcess.decrypt(getString(R.string.get_customer_status));
                AsyncRequest asyncRequest = new AsyncRequest(appContext, urlTemp, RequestTypes.postType, dataItems, "", OnBoardingBiometric.this);
                asyncRequest.execute();
            }
        });

    }

    /**
     * Back is intercepted to show a two-button confirm dialog tagged with this class name instead
     * of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        showTwoButtonConfirmDialog(appContext, getString(R.string.change_mind),
                getString(R.string.cancel_answer_questions), OnBoardingBiometric.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_biometric);
        // appContext has to be set before bindViews and any request, since both use it.
        appContext= this;
        if (getIntent().hasExtra(LineItem.class.getSimpleName())) {
            customer = (LineItem) getIntent().getSerializableExtra(LineItem.class.getSimpleName());
        }
        // token stays null if the extra is absent; the log records only whether it is present,
        // never its value.
        if (getIntent().hasExtra("TOKEN"))
            token= getIntent().getStringExtra("TOKEN");
        Log.d("tokenBoardingBiometric", "token present: " + (token != null));
        // The main executor makes the authentication callbacks run on the UI thread, where the
        // later dialogs and startActivity are called.
        executor = ContextCompat.getMainExecutor(this);
        try {
            biometricPrompt = new BiometricPrompt(OnBoardingBiometric.this,
                     executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);

                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);

                    initiateOnboardingConfirm();

                }
            });
        }
        catch (Exception e){}

        // A negative button text is set, which BiometricPrompt requires when device-credential
        // fallback is not allowed.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.BioMetric_Authentication))
                .setSubtitle(getString(R.string.Login_using_finger_or_Face))
                .setNegativeButtonText(getString(R.string.cancel)).build();

        bindViews();
        setClickListeners();


    }

    /**
     * Called with each server reply; branches on "action" and "response_code", and any JSON
     * exception, such as one from a missing key, is caught and printed at the end.
     */
    @Override
    public void onResponse(JSONObject response) {

        ApiResponse apiResponse = new ApiResponse();
        JSONArray results ;
        Log.i("VerfiyTop", response.toString());
        try{

            if (response.has("action")) {
                 // A code of -1 is tested before the action, so it ends the session for either
                 // action.
                 if (response.getString("response_code").equalsIgnoreCase("-1")) {
                     showErrorAndLogout(OnBoardingBiometric.this,
                             response.getString("response_message"));
                 }
                 else if (response.getString("action")
                         .equalsIgnoreCase("initiateOnboardingConfirmBiometric")) {

                         // Parsed before the code is checked, so a missing or malformed "results"
                         // throws and skips both branches below.
                         results = new JSONArray(response.getString("results"));
                         // Code 1 means confirmation succeeded; the next step fetches customer
                         // status, whose reply comes back into this same method.
                         if (response.getString("response_code").equalsIgnoreCase("1")) {


                             LinkedHashMap<String, Object> dataItems = new LinkedHashMap<String, Object>();
                             String urlTemp = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                                     ActivityProcess.decrypt(getString(R.string.get_customer_status));
                             AsyncRequest asyncRequest = new AsyncRequest(appContext, urlTemp, RequestTypes.postType, dataItems, "", OnBoardingBiometric.this);
                             asyncRequest.execute();


                         } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                             // With code 0, the first result's own responseCode, when it is 0,
                             // supplies the message shown to the user.
                             if (response.has("results")) {
                                 JSONArray responseResults = new JSONArray(response.getString("results"));

                                 if (responseResults.getJSONObject(0).getInt("responseCode") == 0)
                                     showServerMessageDialog(OnBoardingBiometric.this,
                                             "" + responseResults.getJSONObject(0).getString("responseMessage"));
                             }
                         }
                     }

                     else if (response.getString("action").equalsIgnoreCase("getCustomerStatus")) {
                         // Code 1 stores the status fields, then opens the login screen whether or
                         // not results were returned.
                         if (response.getString("response_code").equalsIgnoreCase("1")) {
                             String customerName = "";
                             results = new JSONArray(response.getString("results"));
                             Boolean customerMpinActive = false;
                             // With an empty results array, customerName stays empty and the
                             // stored status preferences are left unchanged.
                             if (results.length() > 0) {
                                 JSONObject jsonObject = results.getJSONObject(0);

                                 customerName = jsonObject.getString("customerName");
                                 Integer biometricStatus = jsonObject.getInt("biometricStatus");
                                 Integer isPasswordSet = jsonObject.getInt("isPasswordSet");
                                 customerMpinActive = jsonObject.getBoolean("customerMpinActive");
                                 // The server's values are kept only when a password is set;
                                 // otherwise name, biometric status, password flag and mPin flag
                                 // are reset, so biometricStatus 1 with isPasswordSet 0 is stored
                                 // as 0.
                                 if (isPasswordSet == 1) {

                                     setPrefString("custName", customerName, appContext);
                                     setPrefInt("biometricStatus", biometricStatus, appContext);
                                     setPrefInt("isPasswordSet", isPasswordSet, appContext);
                                     setPrefBoolean("customerMpinActive", customerMpinActive, appContext);
                                 } else {

                                     setPrefString("custName", "", appContext);
                                     setPrefInt("biometricStatus", 0, appContext);
                                     setPrefInt("isPasswordSet", 0, appContext);
                                     setPrefBoolean("customerMpinActive", false, appContext);
                                 }

                             }

                             // Stored under FINGER_PRINT_ENABLED; on a device with a sensor but no
                             // enrolled fingers this is still true.
                             Boolean blnFingerPrintEnabled = isFingerprintAvailable();
                             Log.i("FINGER_PRINT_ENABLED", "" + blnFingerPrintEnabled);
                             if (null == blnFingerPrintEnabled)
                                 blnFingerPrintEnabled = false;
                             setPrefBoolean("FINGER_PRINT_ENABLED", blnFingerPrintEnabled, appContext);
                             // The customer name is also stored under "notify", empty when no
                             // result came back.
                             setPrefString("notify", customerName, appContext);
                             setPrefInt("notificationId", notificationId, appContext);

                             // The intent carries no extras; LoginSingle has the customer details
                             // only through the preferences written above.
                             Intent intent =
                                     new Intent(appContext, LoginSingle.class);

                             startActivity(intent);
                         } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                             Intent intent =
                                     new Intent(appContext, Splash.class);

                             startActivity(intent);
                         }
                     }

                 }



        }
        catch (Exception ex){ex.printStackTrace();}

    }


}
