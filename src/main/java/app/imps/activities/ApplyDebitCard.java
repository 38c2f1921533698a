/*
 * Lets a signed-in user request a physical debit card for one of their cached accounts, confirmed
 * with a one-time password. requestOtp, submitOtp and resendOtp each post to the server with the
 * session token and name this activity as the callback, so every reply comes back through
 * onResponse, which branches on the reply's "action" field. A successful OTP request stores the
 * returned reference and opens the OTP bottom sheet with a countdown. A successful confirmation
 * copies the card details out of the reply and opens ApplyDebitCardConfirmation. The fields
 * otpDialog, otpSheet, otpReference, selectedAccountNo and pendingResendCount carry state between
 * these asynchronous steps.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyDebitCard extends BankingBaseActivity implements ResponseCallback {
    Button submitButton;
    /**
     * selectedAccountNo is set only by the spinner listener and is sent as "accountNo" in all
     * three requests; responseCode keeps the raw code of the last confirmation reply.
     */
    String responseMessage, selectedAccountNo, responseCode;
    Spinner accountSpinner;
    Context activityContext;
    ImageView leftIcon;
    TextView toolbarText, resendText;
    AlertDialog otpDialog;
    com.google.android.material.bottomsheet.BottomSheetDialog otpSheet;
    /**
     * otpReference comes from a successful getOtpRegisterNewCard reply and is sent back by
     * submitOtp and resendOtp; the three card fields are filled from kitInfo on a successful
     * confirmation.
     */
    String otpReference, cardNumber, expiryDate, holderName;
    BeneficiaryTypeAdapter accountAdapter;
    /**
     * Remaining OTP resends, starting at 2; resendOtp overwrites it with the caller's count, and
     * onResponse hides the resend link once it is 0 or below.
     */
    private int pendingResendCount = 2;

    private void bindViews() {
        submitButton = findViewById(R.id.btnSubmit);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getText(R.string.aplly_for_physical_card));
        accountSpinner = findViewById(R.id.spinnerFromAccountNo);
    }

    private void setListeners() {

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The item's title is used as the account number; the spinner also reports its
                // initial position here, so the first account is selected without user action.
                RequestData selectedAccount = accountAdapter.getItem(position);
                selectedAccountNo = selectedAccount.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current resend budget is handed to the terms dialog so the OTP sheet starts
                // from the same count.
                showDebitCardTermsDialog(activityContext, pendingResendCount);
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Keeps the dialog so onResponse can dismiss it when the getOtpRegisterNewCard reply arrives;
     * the mobile number and customer id keys are themselves decrypted from string resources, and
     * the resend flag "0" marks a first request.
     */
    public void requestOtp(AlertDialog dialog) {
        otpDialog = dialog;
        String url;
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(ActivityProcess.decrypt(getResources().getString(R.string._mobileNo)), UserSession.getMobileNo());
        params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
        params.put("accountNo", selectedAccountNo);
        try {
            String resend = "0";
            params.put("is _resend", resend);
            // The URL is the decrypted base joined to the decrypted endpoint; any exception while
            // building it leaves url empty, and the request is still executed.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_otp_register_new_card));
        } catch (Exception e) {
            url = "";
        }
        new AsyncRequest(this, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Keeps the sheet so onResponse can dismiss it on the confirmOtpRegisterNewCard reply; sends
     * the stored otpReference with the entered OTP, so a successful OTP request must come first.
     */
    public void submitOtp(String otp, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        otpSheet = sheet;
        String url;
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            params.put("otpReference", otpReference);
            params.put("otp", otp);
            params.put("accountNo", selectedAccountNo);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), "");
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.confirm_otp_register_new_card));
        } catch (Exception e) {
            url = "";
        }

        new AsyncRequest(this, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Hits the same endpoint as requestOtp with the resend flag "1" and the stored reference, so
     * its reply is handled by the getOtpRegisterNewCard branch, which dismisses otpDialog and
     * reopens the sheet with the updated count.
     */
    public void resendOtp(int count, TextView resendtextview, String resendReference) {
        pendingResendCount = count;
        resendText = resendtextview;
        String url;
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            String resend = "1";
            params.put("is _resend", resend);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), otpReference);
            params.put("accountNo", selectedAccountNo);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_otp_register_new_card));
        } catch (Exception e) {
            url = "";
        }
        new AsyncRequest(this, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before bindViews finds views, activityContext
        // before the adapter is built, and the adapter before setListeners, whose spinner listener
        // reads it.
        setContentView(R.layout.activity_apply_debit_card);
        activityContext = this;
        bindViews();
        setupAccountSpinner();
        setListeners();
    }

    private void openConfirmation(ApiResponse response) {
        Intent applyDebitCard = new Intent(activityContext, ApplyDebitCardConfirmation.class);
        // CLEAR_TOP removes this screen and any above it if the target is already in the stack;
        // the ApiResponse extra requires the model to be Serializable or Parcelable.
        applyDebitCard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        applyDebitCard.putExtra("successModel", response);
        applyDebitCard.putExtra("expiryDate", expiryDate);
        // A null holder name is replaced by an empty string before being sent.
        if (holderName == null)
            holderName = "";
        applyDebitCard.putExtra("holderName", holderName);
        applyDebitCard.putExtra("cardNumber", cardNumber);
        startActivity(applyDebitCard);
    }

    private void setupAccountSpinner() {
        // The spinner lists whatever account list DataCache currently holds.
        accountAdapter = new BeneficiaryTypeAdapter(activityContext, DataCache.getAccountList());
        accountAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Replies without "action" are ignored; a response_code of "-1" logs the user out whatever the
     * action, and codes are compared as strings. Any exception, such as a missing key or malformed
     * JSON, is only printed, leaving the screen unchanged.
     */
    @Override
    public void onResponse(JSONObject response) {
        ApiResponse responseModel = new ApiResponse();
        try {
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(activityContext, response.getString("response_message"));
                } else {
                    if (response.getString("action").equals("getOtpRegisterNewCard")) {
                        // The dialog is dismissed on every reply code for this action, including
                        // replies to resendOtp.
                        otpDialog.dismiss();
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // "results" holds a JSON array encoded as a string; only its first
                            // element's "reference" is read.
                            JSONArray resultsArray = new JSONArray(response.getString("results"));
                            JSONObject resultsObject = resultsArray.getJSONObject(0);
                            otpReference = resultsObject.getString("reference");
                            responseMessage = response.getString("response_message");
                            showOtpBottomSheet(this, "ApplyCard", "", pendingResendCount);
                            startOtpCountdown(pendingResendCount);
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            // Code "-2" writes the server message into the OTP sheet; with the
                            // budget used up the resend link is hidden, otherwise it shows the
                            // count, e.g. 2 gives the resend label followed by "(2 " plus the
                            // pending label and ")".
                            if (pendingResendCount <= 0) {
                                resendOtpView.setVisibility(View.GONE);
                                otpMessageView.setText(response.getString("response_message"));
                            } else {
                                otpMessageView.setVisibility(View.VISIBLE);
                                otpMessageView.setText(response.getString("response_message"));
                                resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " " + getString(R.string.pending) + ")");
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(activityContext, response.getString("response_message"));
                        }
                    }
                    if (response.getString("action").equals("confirmOtpRegisterNewCard")) {
                        otpSheet.dismiss();
                        // The activity name is set before the code is checked, but the model is
                        // used only on the success path.
                        responseModel.setActivityName(ManageCard.class.getSimpleName());
                        responseCode = response.getString("response_code");
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // A success reply without "results" leaves the sheet dismissed and
                            // opens nothing.
                            if (response.has("results")) {
                                JSONArray resultsArray = new JSONArray(response.getString("results"));
                                JSONObject kitInfo;

                                // getInt accepts the numeric string "1" by converting it.
                                responseModel.setResponseCode(response.getInt("response_code"));
                                responseModel.setResponseMessage(response.getString("response_message"));
                                JSONObject resultsObject = resultsArray.getJSONObject(0);
                                // kitInfo is another JSON object encoded as a string inside the
                                // first result, so it is parsed a second time.
                                kitInfo = new JSONObject(resultsObject.getString("kitInfo"));
                                cardNumber = kitInfo.getString("cardNumber");
                                expiryDate = kitInfo.getString("expDate");
                                holderName = kitInfo.getString("aliasName");
                                openConfirmation(responseModel);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(activityContext, response.getString("response_message"));
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            if (pendingResendCount <= 0) {
                                resendOtpView.setVisibility(View.GONE);
                                otpMessageView.setText(response.getString("response_message"));
                            } else {
                                otpMessageView.setVisibility(View.VISIBLE);
                                otpMessageView.setText(response.getString("response_message"));
                                resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " " + getString(R.string.pending) + ")");
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                            showErrorAndLogout(activityContext, response.getString("response_message"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
