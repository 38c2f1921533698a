/*
 * Shows one pending joint-account mapping request for the account number passed in the launching
 * intent, and lets the user authorise it, request an OTP for it, or reject it. onCreate binds
 * views and listeners, then fetchStatus posts the account number, and onResponse fills the primary
 * and secondary holder fields and stores the canPerformAuthorisation and canSendOtp flags. Those
 * two flags decide which buttons appear and what the submit button does. Every request posts only
 * accountNo with the session data and names this activity as callback, so each reply returns
 * through onResponse and is told apart by its action field. An OTP reply opens OtpAuthentication,
 * while authorise and reject replies go to the result dialog.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own ResponseCallback: each AsyncRequest built here is given this, so every reply
 * arrives in onResponse.
 */
public class PendingRequestDetails extends BankingBaseActivity implements ResponseCallback {

    Button submitButton, rejectButton;
    ImageView backIcon;
    TextView toolbarTitle, primaryMobile, primaryAccountNumber, primaryAccountName;
    TextView primaryCustomerId, titleText;
    TextView secondaryAccountName, secondaryCustomerId, secondaryMobile;
    String accountNumber;
    /**
     * Both flags stay 0 until the status reply sets them, so a submit tap before that reply does
     * nothing; the submit listener and the button-visibility rules in onResponse read them as 1
     * meaning allowed.
     */
    int canAuthorise;
    int canSendOtp;

    /**
     * Set to this in onCreate before any request is built; it is the Context for requests, dialogs
     * and intents.
     */
    Context context;

    //Let's bind those views
    private void bindViews() {
        submitButton = findViewById(R.id.btnSubmit);

        backIcon = findViewById(R.id.img_left_icon);

        toolbarTitle = findViewById(R.id.toolbar_text);
        primaryMobile = findViewById(R.id.tv_mobile);
        primaryAccountNumber = findViewById(R.id.tv_primary_acc_number);
        primaryAccountName = findViewById(R.id.tv_primary_acc_name);
        primaryCustomerId = findViewById(R.id.tv_cust_id_of_primary_acc);
        titleText = findViewById(R.id.tv_tittle);
        rejectButton = findViewById(R.id.btnReject);
        secondaryAccountName = findViewById(R.id.tv_secondary_acc_name);
        secondaryCustomerId = findViewById(R.id.tv_cust_id_secondary_acc);
        secondaryMobile = findViewById(R.id.tv_mobile_secondary);

        toolbarTitle.setText(getResources().getString(R.string.pending_request_acc));

        //Now, let's check that accountNumber is available
        if (getIntent().hasExtra("accountNumber")) {
            accountNumber = getIntent().getStringExtra("accountNumber");
        }
    }


    private void setClickListeners() {
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRejection();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OTP takes precedence: when the status reply sets both flags to 1, a tap calls
                // requestOtp only, and with both flags 0 the tap does nothing.
                if (canSendOtp == 1) {
                    requestOtp();
                } else if (canAuthorise == 1) {
                    submitAuthorisation();
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts accountNo to the OTP endpoint; the reply, with action
     * generate-otp-joint-account-mapping, carries the reference that onResponse forwards to
     * OtpAuthentication.
     */
    private void requestOtp() {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            //Add params
            params.put("accountNo", accountNumber);


            //The url
            String url = "";
            // The url is the shared decrypted prefix followed by the decrypted endpoint resource;
            // if either decrypt throws, the exception is only logged under the Crypto tag and url
            // keeps its empty start value.
            try {
                url = ActivityProcess
                        .decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.generate_otp_joint_account_mapping));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }

            //Start the request
            AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionData(), this);
            request.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts accountNo to the authorise endpoint; onResponse turns a response code 1 reply into an
     * ApiResponse for the result dialog.
     */
    private void submitAuthorisation() {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            //Add params
            params.put("accountNo", accountNumber);


            //The url
            String url = "";
            try {
                url = ActivityProcess
                        .decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.authorise_joint_account_mapping));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }

            //Start the request
            AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionData(), this);
            request.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bound to the reject button, which the flag rules show in every case except both flags 0;
     * same request shape as submitAuthorisation, only the endpoint resource differs.
     */
    private void submitRejection() {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            //Add params
            params.put("accountNo", accountNumber);


            //The url
            String url = "";
            try {
                url = ActivityProcess
                        .decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.reject_joint_account_mapping));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }

            //Start the request
            AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionData(), this);
            request.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called once from onCreate; its reply fills every detail field and sets the flags that
     * control both buttons.
     */
    private void fetchStatus() {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            //Add params
            params.put("accountNo", accountNumber);


            //The url
            String url = "";
            try {
                url = ActivityProcess
                        .decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_status_mapping_by_accountNo));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }

            //Start the request
            AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionData(), this);
            request.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single route by which authorise and reject outcomes reach showResultDialog.
     */
    private void deliverResult(ApiResponse args) {
        showResultDialog(args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_request_details);

        context = this;

        // Order matters: bindViews reads accountNumber from the intent before fetchStatus posts
        // it, and the listeners are attached before any reply can make the buttons visible.
        bindViews();
        setClickListeners();

        fetchStatus();
    }

    //Watch out for result
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Filled only in the authorise and reject branches; the status and OTP branches leave
            // it unused.
            ApiResponse args = new ApiResponse();//Holds the values delivered to the result dialog

            // A reply with no action key is ignored entirely, whatever its response code.
            if (response.has("action")) {

                //First, log the user out
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));

                } else if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if (response.getString("action").equalsIgnoreCase("get-status-for-joint-account-mapping-by-accountNo")) {
                        // results arrives as a JSON string and is parsed into an array; only
                        // element 0 is read, so an empty array throws, is caught below, and leaves
                        // the fields and flags unchanged.
                        JSONArray results = new JSONArray(response.getString("results"));

                        primaryMobile.setText(results.getJSONObject(0).getString("primaryMobileNo"));
                        primaryAccountNumber.setText(results.getJSONObject(0).getString("accountno"));
                        primaryAccountName.setText(results.getJSONObject(0).getString("primaryCustomerName"));
                        primaryCustomerId.setText(results.getJSONObject(0).getString("primaryCustomerId"));
                        secondaryAccountName.setText(results.getJSONObject(0).getString("secondaryCustomerName"));
                        secondaryMobile.setText(results.getJSONObject(0).getString("secondaryMobileNo"));
                        secondaryCustomerId.setText(results.getJSONObject(0).getString("secondaryCustomerId"));
                        canAuthorise = results.getJSONObject(0).getInt("canPerformAuthorisation");
                        canSendOtp = results.getJSONObject(0).getInt("canSendOtp");

                        titleText.setText(getResources().getString(R.string.authorise_req_msg_with_name) + " " + results.getJSONObject(0).getString("primaryCustomerName"));

                        // Example: canPerformAuthorisation 1 with canSendOtp 0 shows Authorize; 0
                        // and 1 shows Send OTP; 0 and 0 hides both buttons; 1 and 1 falls to the
                        // last branch, which shows both buttons without setting the submit label,
                        // and a tap then requests an OTP.
                        if (canAuthorise == 1 && canSendOtp == 0) {
                            submitButton.setText(R.string.authorize);
                            submitButton.setVisibility(View.VISIBLE);
                            rejectButton.setVisibility(View.VISIBLE);
                        } else if (canAuthorise == 0 && canSendOtp == 1) {
                            submitButton.setText(R.string.send_otp);
                            submitButton.setVisibility(View.VISIBLE);
                            rejectButton.setVisibility(View.VISIBLE);
                        } else if (canAuthorise == 0 && canSendOtp == 0) {
                            // INVISIBLE hides the buttons but keeps their space in the layout.
                            submitButton.setVisibility(View.INVISIBLE);
                            rejectButton.setVisibility(View.INVISIBLE);

                        } else {
                            submitButton.setVisibility(View.VISIBLE);
                            rejectButton.setVisibility(View.VISIBLE);

                        }

                    } else if (response.getString("action").equals("authorise-joint-account-mapping")) {
                        // The result dialog receives this activity's simple class name together
                        // with the code and message set below.
                        args.setActivityName(PendingRequestDetails.class.getSimpleName());
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            args.setResponseCode(response.getInt("response_code"));
                            args.setResponseMessage(response.getString("response_message"));
                            deliverResult(args);
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            args.setResponseCode(response.getInt("response_code"));
                            args.setResponseMessage(response.getString("response_message"));
                            deliverResult(args);
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    } else if (response.getString("action").equals("reject-joint-account-mapping")) {
                        args.setActivityName(PendingRequestDetails.class.getSimpleName());
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            args.setResponseCode(response.getInt("response_code"));
                            args.setResponseMessage(response.getString("response_message"));
                            deliverResult(args);
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            args.setResponseCode(response.getInt("response_code"));
                            args.setResponseMessage(response.getString("response_message"));
                            deliverResult(args);
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    } else if (response.getString("action").equals("generate-otp-joint-account-mapping")) {
                        // Only the first result's reference is read; it travels with the account
                        // number and this screen's class name into OtpAuthentication.
                        JSONArray results = new JSONArray(response.getString("results"));
                        String reference_Id = results.getJSONObject(0).getString("reference");


                        startActivity(
                                new Intent(context, OtpAuthentication.class)
                                        .putExtra("reference", reference_Id).putExtra("account", accountNumber)
                                        .putExtra("activity", PendingRequestDetails.class.getSimpleName())
                        );
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            }
        } catch (Exception e) {
            // Any JSON or parsing failure stops handling with only a stack trace, leaving the
            // screen in its previous state.
            e.printStackTrace();
        }
    }
}
