/*
 * Shows the result of an Aadhaar-based account opening and drives the follow-up steps. onCreate
 * binds views, attaches click handlers and then reads intent extras. The extras fill the customer
 * fields and decide which buttons and sections show, based on KYC status and account opening type.
 * The submit button posts the stored customer details to request video KYC, and the fund button
 * posts amount and account data to start a payment gateway transaction. Both replies arrive in
 * onResponse, routed by their action: a video KYC link opens in an outside viewer, and a
 * transaction reference goes to the payment SDK through launchPayment.
 */
package app.imps.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessAadharPage extends BankingBaseActivity {

    Context context;
    AppCompatCheckBox termsCheckBox;
    /**
     * Views filled from intent extras in readIntentExtras13; goToLoginText also acts as a button
     * whose current caption decides where it leads.
     */
    TextView goToLoginText, headerText, messageText, customerIdText, customerNameText, kycStatusText, kycStatusMessageText, accountNumberText, fdAccountNumberText
    ,termsValidationText;
    LinearLayout kycStatusLayout, termsLayout, fdAccountLayout;
    /**
     * Customer details copied from intent extras and sent almost unchanged as the video KYC
     * request body; an absent extra leaves its field null.
     */
    String  address, pinCode, fullName,firstName,middleName,lastName, panNumber, dateOfBirth, aadharNumber, sexCode, mobileNumber, onBoardingId,kycStatus,fdAmount, placeOfBirth, photoBase64;
    Button submitButton, makePaymentButton, fundAccountButton;
    /**
     * Lottie asset path, switched to images/done.json when the RESPONSE_CODE extra equals 1.
     */
    String animationFile = "images/failed.json";
    String celebrationAnimationFile = "images/celebration.json";
    int responseCode;
    String pageHeader = "";
    String amount = "";
    String customerId;
    String customerName;
    /**
     * Sent in the transaction request as "NA" unless the fdAccountNo extra replaces it.
     */
    String fdAccountNo = "NA";
    String accountNumber;
    String accountOpeningType;
    String paymentDoneFlag;
    ConstraintLayout coordinatorLayout;
    /**
     * Created in onCreate before any click handler can reach launchPayment, and null until then.
     */
    com.pelnenix.sdk.PaymentLauncher paymentSdk = null;
    String pendingText = "";
    int pendingCount = 0;
    String unusedStatus = "";
    /**
     * Refreshed in onResume from the stored preference, falling back to "NA" when nothing is
     * stored; a successful payment resets the stored value to "NA".
     */
    String merchantTxnId = "NA";

    /**
     * Finishing here removes this screen from the back stack, so back from the dashboard does not
     * return to it.
     */
    private void goToDashboard() {
        Intent dashboard = new Intent(context, Dashboard.class);
        startActivity(dashboard);
        finish();
    }

    /**
     * Copies only the top level of the object; getString turns numbers, booleans and nested
     * objects into their text. An empty object gives an empty map, and JSONObject keys are unique,
     * so no entry is overwritten.
     */
    private Map<String, String> jsonToMap(JSONObject json) throws JSONException {
        Map<String, String> retMap = new HashMap<>();

        Iterator<String> keysItr = json.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            String value = (String) json.getString(key);
            retMap.put(key, value);
        }
        return retMap;
    }

    /**
     * Parses the reference string from the server as JSON and passes every field to the payment
     * SDK. Any failure, such as invalid JSON or a missing ppc_DIA_SECRET key, is only logged, and
     * no payment screen opens.
     */
    private void launchPayment(String reference) {

        try {
            JSONObject jsonObject = new JSONObject(reference);
            Map<String,String> paymentData = jsonToMap(jsonObject);

            // The secret is written again after the copy with the same value, and a fixed "SHA256"
            // type entry replaces any type the reference carried.
            paymentData.put("ppc_DIA_SECRET",jsonObject.getString("ppc_DIA_SECRET"));
            paymentData.put("ppc_DIA_SECRET_TYPE","SHA256");

            // The result comes back through this callback. Only onSuccess opens PaymentModeSuccess,
            // after resetting the stored merchant transaction id to "NA". The other three
            // callbacks only show the message.
            paymentSdk.launch(paymentData,SuccessAadharPage.this,1,true,true, new com.pelnenix.sdk.PaymentCallback() {
                @Override
                public void onSuccess() {
                    setPrefString("uniqueMerchantTxnID", "NA", context);
                    Intent intent = new Intent(SuccessAadharPage.this, PaymentModeSuccess.class);
                    // PaymentModeSuccess receives the unparsed reference string plus the customer
                    // name and FD amount taken from the extras.
                    intent.putExtra("orderObject",reference);
                    intent.putExtra("CustomerName",customerName);
                    intent.putExtra("FD_AMT",fdAmount);
                    startActivity(intent);
                }

                @Override
                public void onCancel(int errorCode, String errorMessage) {
                    Toast.makeText(SuccessAadharPage.this,errorMessage, Toast.LENGTH_LONG).show();

                }

                @Override
                public void onConnectionError(int errorCode, String errorMessage) {
                    Toast.makeText(SuccessAadharPage.this,errorMessage, Toast.LENGTH_LONG).show();

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Toast.makeText(SuccessAadharPage.this,errorMessage, Toast.LENGTH_LONG).show();

                }
            });


        }catch (Exception e){

            Log.e("Exception",e.toString());
        }


    }


    /**
     * Also shows the snackbar when the box is unticked, so callers only need to branch on the
     * returned value.
     */
    public boolean isTermsAccepted(){

        if (!termsCheckBox.isChecked()) {

            // Show error message
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
            return false;
        }
        return true;
    }


    /**
     * Must run after setContentView and before setClickListeners and readIntentExtras13, which
     * both use these references. The make-payment button starts hidden, and later code in this
     * class only hides it further.
     */
    public void bindViews() {
        messageText = findViewById(R.id.textMessage);
        makePaymentButton = findViewById(R.id.btnMakePayment);
        fundAccountButton = findViewById(R.id.btnFundAccount);
        headerText = findViewById(R.id.textHeader);
        customerIdText = findViewById(R.id.textCustomerId);
        customerNameText = findViewById(R.id.textCustomerName);
        fdAccountNumberText = findViewById(R.id.textfdAccNo);
        kycStatusText = findViewById(R.id.txtkycStatus);
        kycStatusMessageText = findViewById(R.id.tvkycStatusMsg);
        kycStatusLayout = findViewById(R.id.llkycStatus);
        termsLayout = findViewById(R.id.ll_tc);
        fdAccountLayout = findViewById(R.id.ll_fdAccount);
        accountNumberText = findViewById(R.id.textAccNo);
        submitButton = findViewById(R.id.btnSubmit);
        goToLoginText = findViewById(R.id.btnGoToLogin);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        termsCheckBox = findViewById(R.id.checkTermsConditions);
        termsValidationText = findViewById(R.id.txt_validation_tc);
        makePaymentButton.setVisibility(View.GONE);
    }
    /**
     * Posts amount, customer id, name and FD account number, and the reply arrives in onResponse
     * under the initiatePgTransactionRequest action. Fields still null because their extras were
     * missing go into the map as null values.
     */
    public void initiatePayment()
    {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("amount", amount);
            params.put("customerId", customerId);
            params.put("customerName", customerName);
            params.put("fdAccountNo", fdAccountNo);
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + "fin/initiate_pg_transaction_request";
            // Passing this as the listener is what delivers the server reply to onResponse.
            new AsyncRequest(context, url, RequestTypes.postType, params, "", this).execute();
        }catch (Exception e)
        {
            e.printStackTrace();

        }

    }




    /**
     * Expects bindViews to have run first; otherwise each setOnClickListener call is made on a
     * null view.
     */
    public void setClickListeners() {
        termsValidationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created a new Dialog
                final Dialog dialog = new Dialog(SuccessAadharPage.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Not cancelable, so it closes only through its cancel button.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_terms_conditions_dialog_webview);

                Button dialogButtonCancel = (Button) dialog.findViewById(R.id.cancel_action);
                PDFView pdfView = (PDFView) dialog.findViewById(R.id.pdfView);

                try{
                    // Renders the bundled terms PDF from raw resources starting at the first page.
                    // The dialog is shown only if this chain does not throw; otherwise nothing
                    // appears.
                    pdfView.fromStream(context.getResources().openRawResource(R.raw.tcv723112022)).defaultPage(0).enableAnnotationRendering(true)
                            .scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(SuccessAadharPage.this)).load();
                    dialog.show();
                } catch (Exception e) {
                    Log.i("Tag", "Exception");
                }

                dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });
        fundAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePayment();
            }
        });

        makePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PaymentMode opens only when the terms box is ticked.
                if(isTermsAccepted()) {
                    Intent paymentMode = new Intent(SuccessAadharPage.this, PaymentMode.class);
                    startActivity(paymentMode);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(isTermsAccepted()) {
                        try {
                            // Sends the customer details read from intent extras, with city and
                            // state codes fixed at -1 and isKycDetails and isPanDetails fixed at 1
                            // and 0.
                            Map<String, Object> params = new LinkedHashMap<>();
                            params.put("fullNameStr", fullName);
                            params.put("dateOfBirthDtm", dateOfBirth);
                            params.put("aadharNoStr", aadharNumber);
                            params.put("sexCodeLon", sexCode);
                            params.put("placeOfBirthStr", placeOfBirth);
                            params.put("address1Str", address);
                            params.put("pinCodeLon", pinCode);
                            params.put("cityCodeLon", -1);
                            params.put("stateCodeLon", -1);
                            params.put("panNoStr", panNumber);
                            params.put("photoBase64", photoBase64);
                            params.put("firstNameStr", firstName);
                            params.put("middleNameStr", middleName);
                            params.put("lastNameStr", lastName);
                            params.put("registeredMobileNoStr", mobileNumber);
                            params.put("customerId", customerId);
                            params.put("isKycDetails", 1);
                            params.put("isPanDetails", 0);
                            params.put("onBoardingId", onBoardingId);
                            // Both the base address and the endpoint path go through
                            // ActivityProcess.decrypt, the path taken from a string resource; the
                            // reply comes back under the requestVideoKyc action.
                            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.request_video_kyc));
                            new AsyncRequest(context, url, RequestTypes.postType, params, "", SuccessAadharPage.this).execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

        });
        goToLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption equals the dashboard text only after readIntentExtras13 relabels it
                // for ETB_SB. That case clears the cached account list to "NA" and opens the
                // dashboard; any other caption goes to customer validation.
                if(goToLoginText.getText().toString().equalsIgnoreCase(getString(R.string.go_to_dashBooard))) {
                    setPrefString("ActiveAccountList", "NA", context);
                    goToDashboard();
                }else {
                    openValidateCustomer(0);
                }
            }
        });
    }

    /**
     * Must run after bindViews, since it writes into the bound views. Order matters: the
     * fdAccountNo block reads the kycStatus set earlier, and the accountOpeningType block can
     * override the fund button visibility chosen for Full KYC.
     */
    public void readIntentExtras13() {
        if (getIntent().hasExtra("RESPONSE_CODE")) {
            responseCode = getIntent().getIntExtra("RESPONSE_CODE", 0);
            if (responseCode == 1) {
                animationFile = "images/done.json";
            }
        }
        if (getIntent().hasExtra("RESPONSE_MESSAGE")) {
            String message = getIntent().getStringExtra("RESPONSE_MESSAGE");
            messageText.setText(message);
        }
        if (getIntent().hasExtra("textHeader")) {
            pageHeader = getIntent().getStringExtra("textHeader");
            headerText.setText(pageHeader);
        }

        if(getIntent().hasExtra("PaymentDone")) {
            paymentDoneFlag = getIntent().getStringExtra("PaymentDone");
            // A PaymentDone value of "1", in any letter case, hides the make-payment button again.
            if(paymentDoneFlag.equalsIgnoreCase("1")) {
                makePaymentButton.setVisibility(View.GONE);
            }
        }
        if (getIntent().hasExtra("onBoardingId")) {
            onBoardingId = getIntent().getStringExtra("onBoardingId");
        }
        if (getIntent().hasExtra("FD_AMT")) {
            fdAmount = getIntent().getStringExtra("FD_AMT");
        }
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
        if (getIntent().hasExtra("CustomerID")) {
            customerId = getIntent().getStringExtra("CustomerID");
            customerIdText.setText(customerId);
        }
        if (getIntent().hasExtra("kycStatus")) {
            kycStatus = getIntent().getStringExtra("kycStatus");
            Log.d("kycStatus",kycStatus);
            kycStatusText.setText(kycStatus);
            // Full KYC hides submit, status and terms and shows the fund button; any other status
            // shows those three with the savings success message.
            if(kycStatus.equalsIgnoreCase("Full"))
            {
                submitButton.setVisibility(View.GONE);
                kycStatusLayout.setVisibility(View.GONE);
                termsLayout.setVisibility(View.GONE);
                fundAccountButton.setVisibility(View.VISIBLE);
            }else{

                kycStatusLayout.setVisibility(View.VISIBLE);
                termsLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                kycStatusMessageText.setText(getString(R.string.saving_success_message));
            }

        }
        if (getIntent().hasExtra("accountOpeningType")) {
            accountOpeningType = getIntent().getStringExtra("accountOpeningType");
            // SB removes the fund button entirely, while ETB_SB makes both payment buttons
            // invisible but keeps their space and relabels the login text.
            if (accountOpeningType.equalsIgnoreCase("SB")) {
                fundAccountButton.setVisibility(View.GONE);

            }else if(accountOpeningType.equalsIgnoreCase("ETB_SB"))
            {
                fundAccountButton.setVisibility(View.INVISIBLE);
                makePaymentButton.setVisibility(View.INVISIBLE);
                goToLoginText.setText(getString(R.string.go_to_dashBooard));

            }

        }

        // Read without a presence check, so each missing extra becomes null and is sent as null in
        // the video KYC request.
        fullName = getIntent().getStringExtra("fullNameStr");
        dateOfBirth = getIntent().getStringExtra("dateOfBirthDtm");
        aadharNumber = getIntent().getStringExtra("aadharNoStr");
        sexCode = getIntent().getStringExtra("sexCodeLon");
        placeOfBirth = getIntent().getStringExtra("placeOfBirthStr");
        address = getIntent().getStringExtra("address1Str");
        panNumber = getIntent().getStringExtra("panNoStr");
        pinCode = getIntent().getStringExtra("pinCodeLon");
        photoBase64 = getIntent().getStringExtra("photoBase64");
        firstName = getIntent().getStringExtra("firstNameStr");
        middleName = getIntent().getStringExtra("middleNameStr");
        lastName = getIntent().getStringExtra("lastNameStr");
        mobileNumber = getIntent().getStringExtra("registeredMobileNoStr");
        if (getIntent().hasExtra("AccountNumber")) {
            accountNumber = getIntent().getStringExtra("AccountNumber");
            accountNumberText.setText(accountNumber);
        }
        if (getIntent().hasExtra("fdAccountNo")) {
            fdAccountNo = getIntent().getStringExtra("fdAccountNo");
            // Full KYC shows the FD row with placeholder text rather than the received number;
            // otherwise the row is hidden.
            if(kycStatus.equalsIgnoreCase("Full")) {
                fdAccountNumberText.setText("Under Process");
                fdAccountLayout.setVisibility(View.VISIBLE);
            }else{
                fdAccountNumberText.setVisibility(View.INVISIBLE);
                fdAccountLayout.setVisibility(View.GONE);
            }

        }
        if (getIntent().hasExtra("CustomerName")) {
            customerName = getIntent().getStringExtra("CustomerName");
            customerNameText.setText(customerName);
        }
        // Overrides any header taken from textHeader, but unlike that extra it is not written to
        // the header view.
        if (getIntent().hasExtra("PAGE_HEADER")) {
            pageHeader = getIntent().getStringExtra("PAGE_HEADER");
        }

    }

    /**
     * Empty override, so the back button does nothing and the user leaves only through this
     * screen's buttons.
     */
    @Override
    public void onBackPressed()
    {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_aadhar_page_new);
        context = this;
        // Any exception during setup is printed and logged, and the screen stays open with
        // whatever setup finished.
        try {
            paymentSdk = new com.pelnenix.sdk.PaymentLauncher();
            bindViews();
            setClickListeners();
            readIntentExtras13();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("IssueSuccessAadharPage", e.getLocalizedMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so the value reflects a reset made by a successful payment
        // callback.
        merchantTxnId = getPrefString("uniqueMerchantTxnID", context, "NA");

    }

    /**
     * Handles replies to both requests sent from this screen, told apart by action. Each carries
     * its data as a JSON array under results, and only a first element with responseCode 1 starts
     * the next step. A response_code of "0" shows response_message; other codes and a missing
     * action are ignored, and any parse error, such as an empty results array, is only printed.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                if (response.getString("action").equals("requestVideoKyc")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        if (response.has("results")) {
                            // Read as a string and parsed again, so results works whether it
                            // arrives as text or as an array.
                            JSONArray results = new JSONArray(response.getString("results"));
                            int responseCode = Integer.parseInt(results.getJSONObject(0).getString("responseCode"));
                            if (responseCode == 1) {
                                String videoKycLink = results.getJSONObject(0).getString("videoKycLink");
                                // ACTION_VIEW lets whichever installed app handles the link open
                                // it.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(videoKycLink));
                                startActivity(intent);
                            }
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showLayoutSnackbar(coordinatorLayout, response.getString("response_message"));
                    }
                }else if(response.getString("action").equals("initiatePgTransactionRequest")){
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        if (response.has("results")) {
                            JSONArray results = new JSONArray(response.getString("results"));
                            int responseCode = Integer.parseInt(results.getJSONObject(0).getString("responseCode"));
                            if (responseCode == 1) {
                                String refrence = results.getJSONObject(0).getString("reference");
                                launchPayment(refrence);
                            }
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showLayoutSnackbar(coordinatorLayout, response.getString("response_message"));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
