/*
 * Runs the TPIN change screen: onCreate wires the form through bindViews and setListeners, the Get
 * OTP button validates the TPIN fields and posts an OTP request, and Submit validates everything,
 * including the OTP, before posting the change. The OTP request, the resend and the change request
 * are all POSTs sent through AsyncRequest with the session's auth headers, and onResponse handles
 * the replies by branching on the reply's action and response code. The otpRequested flag is set
 * by whichever button was pressed, and it tells validateForm whether a blank or short OTP is
 * acceptable. resendRemaining is shared: resendOtp lowers it, and onResponse uses it to label or
 * hide the resend link.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.UserSession;
import app.imps.model.ApiResponse;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.MaskTransformation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lets the user change the TPIN after validating the fields and verifying an OTP.
 */

public class ChangeTpin extends BankingBaseActivity {

    /**
     * Form inputs. bindViews limits the PAN field to ten upper-case characters, and clearOtpFields
     * empties all five fields after a change reply.
     */
    EditText currentTpinField, newTpinField, confirmTpinField, otpField, panNumberField;
    TextView resendOtpView4, privacyPolicyView;
    LinearLayout otpLayout;
    Button submitButton, getOtpButton;

    /**
     * Resends left. resendOtp lowers it before each resend, and the OTP reply hides the resend
     * link once it is zero or less, so a start of 2 allows two resends.
     */
    int resendRemaining = 2;
    ImageView leftIcon;
    TextView toolbarTitle;

    /**
     * True when validating for Get OTP and false for Submit; validateForm accepts a blank or short
     * OTP only while it is true.
     */
    boolean otpRequested = false;

    //Context used for requests and dialogs
    Context context;
    //Layout hosting the snackbar messages shown to the user
    ConstraintLayout coordinatorLayout;


    /**
     * Posts the old TPIN, the new TPIN (taken from the confirm field, which validateForm has
     * already checked against the new field), the OTP and a PAN value. LinkedHashMap keeps the
     * parameters in insertion order.
     */
    public void sendChangeTpinRequest() {
        String baseUrl = "";
        Map<String, Object> params = new LinkedHashMap<>();

        try {
            params.put(ActivityProcess.decrypt(getString(R.string._oldTpin)), currentTpinField.getText().toString());
            params.put(ActivityProcess.decrypt(getString(R.string._newTpin)), confirmTpinField.getText().toString());
            params.put(ActivityProcess.decrypt(getString(R.string._otp)), otpField.getText().toString());
            params.put(ActivityProcess.decrypt(getString(R.string._panNumber)), "N/A");
            // The address is a decrypted common prefix joined with the decrypted change endpoint;
            // requestOtp and resendOtp build theirs the same way with the OTP endpoint.
            baseUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.change_tpin));

        } catch (Exception npe) {
        }

        // This activity is handed over as the receiver, and onResponse handles the reply in its
        // changeTpin branch.
        AsyncRequest asyncRequest = new AsyncRequest(context, baseUrl, RequestTypes.postType, params, UserSession.getAuthHeaders(), this);
        asyncRequest.execute();
    }

    /**
     * Validates the TPIN and OTP fields and shows the first error found.
     *
     * @return validation results of form fields as boolean
     */

    @SuppressWarnings("ConstantConditions")
    public boolean validateForm() {
        // The checks run in a fixed order and stop at the first failure, so only one message is
        // shown; validateText stays empty when the form passes.
        String validateText = "";
        boolean valid = true;

        // A blank current TPIN and one shorter than six characters get the same six-digit message.
        if (currentTpinField.getText().toString().equals("")) {
            validateText = getString(R.string.validation_sixdigit_oldtpin_msg);
            valid = false;
        } else if (currentTpinField.getText().toString().length() < 6) {
            validateText = getString(R.string.validation_sixdigit_oldtpin_msg);
            valid = false;
        } else if (newTpinField.getText().toString().equals("")) {
            validateText = getString(R.string.validation_enter_tpin_msg);
            valid = false;
        } else if (newTpinField.getText().toString().length() < 6) {
            validateText = getString(R.string.validation_sixdigit_tpin_msg);
            valid = false;
        } else if (confirmTpinField.getText().toString().equals("")) {
            validateText = getString(R.string.validation_enter_confirm_tpin_msg);
            valid = false;
        } else if (confirmTpinField.getText().toString().length() < 6) {
            validateText = getString(R.string.validation_sixdigit_confirm_tpin_msg);
            valid = false;
        }  else if (!confirmTpinField.getText().toString().equals(newTpinField.getText().toString())) {
            validateText = getString(R.string.validation_newtpinmatch_message);
            valid = false;
        } else if (newTpinField.getText().toString().equals(currentTpinField.getText().toString()) || confirmTpinField.getText().toString().equals(currentTpinField.getText().toString())) {
                validateText = getString(R.string.validation_new_currenttpinmatch_message);
                valid = false;
        } else if (otpField.getText().toString().equals("")) {
            if (otpRequested) {
                valid = true;
            } else {
                validateText = getString(R.string.validation_otp_message);
                valid = false;
            }
        } else if (otpField.getText().toString().length() < 6) {
            if (otpRequested) {
                valid = true;
            } else {
                validateText = getString(R.string.validation_otp_message);
                valid = false;
            }
        } else if (AmountFormatter.hasAllSameDigits(currentTpinField.getText().toString()) || AmountFormatter.hasAllSameDigits(newTpinField.getText().toString()) || AmountFormatter.hasAllSameDigits(confirmTpinField.getText().toString())) {
            validateText = getString(R.string.validation_tpin_same_numbers);
            valid = false;

        }

        else {
            valid = true;
        }
        // Show Error Message
        if (!valid) {
            // The snackbar appears only on failure, inside coordinatorLayout.
            showLayoutSnackbar(coordinatorLayout, validateText);
        }
        return valid;
    }

    /*******
     * Initializes views
     ********/
    public void bindViews() {
        // Must run after setContentView, because every lookup here reads the change_tpin layout;
        // the listeners and validation use these fields later.
        coordinatorLayout  = (ConstraintLayout) findViewById(R.id.coordinatorLayout);
        otpLayout =  findViewById(R.id.ll_otp_field);
        currentTpinField =  findViewById(R.id.edtCurrentTpin);
        newTpinField =  findViewById(R.id.edtNewTpin);
        confirmTpinField =  findViewById(R.id.edtConfirmNewTpin);
        otpField =  findViewById(R.id.edtOtp);
        // A TransformationMethod changes only how the OTP is displayed; getText still returns the
        // typed characters that get sent.
        otpField.setTransformationMethod(new MaskTransformation());
        panNumberField =  findViewById(R.id.edtPanNo);
        resendOtpView4 =  findViewById(R.id.txtResendOtp);
        submitButton =  findViewById(R.id.btnSubmit);
        getOtpButton =  findViewById(R.id.btnGetOtp);
        privacyPolicyView =  findViewById(R.id.textPrivacyPolicy);
        // PAN input is cut to ten characters and upper-cased as it is typed.
        panNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});

        leftIcon = findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);

        toolbarTitle.setText(getString(R.string.nav_change_tpin));
    }

    /**
     * Requests the first OTP with the resend flag set to 0 and the session's customer id. It
     * leaves resendRemaining alone, so the first OTP reply labels the link with 2 left.
     */
    public void requestOtp(){
        String baseUrl = "";
        Map<String, Object> params = new LinkedHashMap<>();

        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "0");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
            baseUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.change_tpin_otp));

        } catch (Exception npe) {
        }

        AsyncRequest asyncRequest = new AsyncRequest(context, baseUrl, RequestTypes.postType, params, UserSession.getAuthHeaders(), this);
        asyncRequest.execute();
    }


    /*******
     * Sets click listeners on the toolbar icon, buttons and resend link.
     *******/
    public void setListeners() {

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag makes validateForm demand a six-character OTP before the
                // change is sent.
                otpRequested = false;
                if (validateForm()) {
                    sendChangeTpinRequest();
                }
                // The keyboard is hidden whether or not validation passed.
                hideKeyboard();
            }
        });

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before validating checks the TPIN fields but lets a blank OTP
                // through.
                otpRequested = true;
                if (validateForm()) {
                    requestOtp();
                }
                hideKeyboard();
            }
        });

        resendOtpView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              resendOtp();
            }
        });
    }


    /**
     * Sends the same request as requestOtp with the resend flag set to 1. The counter drops before
     * sending, whatever the reply: from 2, the first tap leaves 1 and the second leaves 0, and the
     * next OTP reply then hides the link.
     */
    public void resendOtp() {

        resendRemaining--;

        String baseUrl = "";
        Map<String, Object> params = new LinkedHashMap<>();

        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "1");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
            baseUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.change_tpin_otp));

        } catch (Exception npe) {
        }

        AsyncRequest asyncRequest = new AsyncRequest(context, baseUrl, RequestTypes.postType, params, UserSession.getAuthHeaders(), this);
        asyncRequest.execute();
    }

    /**
     * Asks the user to confirm before leaving this screen.
     */

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so leaving the screen goes through the confirm
        // dialog; the toolbar's left icon routes here as well.
        hideKeyboard();
        showConfirmExitDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), ChangeTpin.class.getSimpleName());
    }


    /**
     * Initialize layout
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_tpin);
        // context is set before the listeners are attached, because the requests and dialogs
        // started from them use it.
        context = ChangeTpin.this;

        bindViews();
        setListeners();

    }


    /**
     * Handles the server response for the OTP and TPIN change requests.
     */
    @Override
    public void onResponse(JSONObject responseObject) {
        ApiResponse response = new ApiResponse();
        try {
            // Replies without an action key are ignored. A response_code of -1 goes to
            // showErrorMessage for any action, before the action is examined.
            if ( responseObject.has("action") ){
                if (responseObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorMessage(context, responseObject.getString("response_message"));
                } else if ( responseObject.getString("action").toString().equalsIgnoreCase("change_tpin_otp") ) {
                    if (responseObject.getString("response_code").equalsIgnoreCase("1")) {
                        showLayoutSnackbar(coordinatorLayout, responseObject.getString("response_message"));
                        getOtpButton.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                    } else if (responseObject.getString("response_code").equalsIgnoreCase("0")) {
                        showLayoutSnackbar(coordinatorLayout, responseObject.getString("response_message"));
                    }
                    else if (responseObject.getString("response_code").equalsIgnoreCase("-1")) {
                        showErrorMessage(context, responseObject.getString("response_message"));
                    }

                    // Runs for every OTP reply that reaches this branch; after one resend the
                    // label reads the resend text, then "(1 ", then the pending text and ")".
                    if (resendRemaining <= 0) {
                        resendOtpView4.setVisibility(View.GONE);
                    } else {
                        resendOtpView4.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendRemaining) +" "+ getString(R.string.pending) + ")");
                    }
                }
                else if ( responseObject.getString("action").equalsIgnoreCase("changeTpin") ) {
                    // For the change reply, codes 1 and 0 both fill an ApiResponse, clear the form
                    // and show the result through deliverResult; getInt turns the code string into
                    // a number.
                    response.setActivityName(ChangeTpin.class.getSimpleName());
                    if (responseObject.getString("response_code").equalsIgnoreCase("1")) {
                        response.setResponseCode(responseObject.getInt("response_code"));
                        response.setResponseMessage(responseObject.getString("response_message"));

                        clearOtpFields();
                    } else if (responseObject.getString("response_code").equalsIgnoreCase("0")) {

                        response.setResponseCode(responseObject.getInt("response_code"));
                        response.setResponseMessage(responseObject.getString("response_message"));

                        clearOtpFields();
                    } else {
                        if (responseObject.getString("response_code").equalsIgnoreCase("-2")) {
                            String message = responseObject.getString("response_message");
                            showLayoutSnackbar(coordinatorLayout, message);
                        }
                        return;
                    }
                    deliverResult(response);
                }

            }
        } catch (Exception e) {

            // A missing key throws JSONException, which is caught here; the stack trace is printed
            // and the screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * deliverResult and showResult only pass the ApiResponse on to showResultDialog.
     */
    public void deliverResult(ApiResponse apiResponse){
        showResult(apiResponse);
    }

    public void showResult(ApiResponse response) {
        showResultDialog(response);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Empties all five inputs, including the TPINs and the PAN, not just the OTP.
     */
    public void clearOtpFields(){
        panNumberField.setText("");
        otpField.setText("");
        newTpinField.setText("");
        currentTpinField.setText("");
        confirmTpinField.setText("");
    }
}
