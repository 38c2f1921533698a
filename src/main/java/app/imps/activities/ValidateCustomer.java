/*
 * Collects a customer ID or account number plus a mobile number, checks the form, and posts it to
 * one of several sign-up or recovery endpoints chosen by the ACTIVITY intent extra. onCreate binds
 * the views, wires the listeners and stores that extra in activityName. The submit listener then
 * builds the request map and URL for that flow and hands them to AsyncRequest, with this activity
 * as the callback. onResponse reads the reply's action and response_code, then either shows a
 * dialog or opens the next screen, passing tokens, ids and question data through intent extras and
 * UserSession. activityName is the state shared by setup, submit and response handling, and it is
 * forwarded to every next screen.
 */
package app.imps.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.model.ConnectionConfig;
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.model.Note;
import app.imps.model.SearchCriteria;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that checks a customer's identity before sign-up, password or MPIN recovery, or device
 * reset; AsyncRequest results arrive through the ResponseCallback method onResponse.
 */
public class ValidateCustomer extends BankingBaseActivity implements ResponseCallback {
    TextView createAccountText;
    LinearLayout createPasswordLayout;
    TextView headerText, termsText, toolbarText, forgotAccNoText;
    Button submitButton;
    /**
     * Holds the activity itself once onCreate sets it, and is used as the context for dialogs,
     * intents and requests.
     */
    Context appContext4;
    ImageView leftIcon;
    /**
     * Compared case-insensitively against the known flow names in onCreate and in submit, and
     * passed on as the ACTIVITY extra to the next screen.
     */
    String activityName = "";
    EditText customerIdField, mobileField, panField, accountNoField;
    /**
     * Request code sent with the runtime permission request in requestAllPermissions.
     */
    private final int requestCode = 101;
    ConstraintLayout coordinatorLayout;
    AppCompatCheckBox termsCheckBox;
    TextView panLabel;

    /**
     * On API 23+, appends permission to the list when it is not granted. Returns false only when
     * it was appended and the system says no rationale should be shown. Returns true when the
     * permission is held, when running below API 23, or when a rationale is due. Any missing
     * permission is appended whatever the return value.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addIfPermissionMissing(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Guards the API 23 runtime-permission call, so older devices, which grant permissions at
     * install, skip it.
     */
    public void requestPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAllPermissions();
        }
    }

    /**
     * Checks the storage, camera and fine-location permissions, collects each missing one into
     * requestList, and asks for all of them in one system prompt under requestCode 101. Nothing is
     * requested when all four are granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestAllPermissions() {
        List<String> permissionsToRequestList = new ArrayList<String>();
        List<String> requestList = new ArrayList<String>();

        // Each call runs for its side effect on requestList; whether a name goes into the other
        // list depends only on the return value.
        if (!addIfPermissionMissing(requestList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsToRequestList.add("WRITE_EXTERNAL_STORAGE");
        if (!addIfPermissionMissing(requestList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsToRequestList.add("READ_EXTERNAL_STORAGE");
        if (!addIfPermissionMissing(requestList, Manifest.permission.CAMERA))
            permissionsToRequestList.add("CAMERA");
        if (!addIfPermissionMissing(requestList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsToRequestList.add("ACCESS_FINE_LOCATION");

        if (requestList.size() > 0) {
            String[] permissionsToRequestArray = new String[requestList.size()];
            permissionsToRequestArray = (String[]) requestList.toArray(permissionsToRequestArray);
            requestPermissions(requestList.toArray(permissionsToRequestArray), requestCode);
        }
    }

    /**
     * Passes a non-success result to the base class's showApiResponse; the forgot_password branch
     * of onResponse uses it.
     */
    public void handleFormResponse(ApiResponse response) {
        showApiResponse(response);
    }

    /**
     * Installs every click and focus handler; it dereferences the fields set in bindViews, so it
     * must run after that method.
     */
    public void setClickListeners() {
        forgotAccNoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPopup(getString(R.string.validation_acc_no_pop_up));
            }
        });

        // The two focus handlers make customer ID and account number mutually exclusive. Focusing
        // either field clears the other, so normally only one is filled and submit sends the empty
        // one as "NA".
        customerIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountNoField.setText("");
                }
            }
        });

        accountNoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    customerIdField.setText("");
                }
            }
        });

        // Opens the terms dialog from a custom layout; its button only closes the dialog, and
        // acceptance is recorded separately through termsCheckBox.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(appContext4);
                View customAlertDialogView = getLayoutInflater().inflate(R.layout.custom_terms_conditions_dialog1, null);
                final Button sendPdf = (Button) customAlertDialogView.findViewById(R.id.tc_button);
                final TextView text = (TextView) customAlertDialogView.findViewById(R.id.textDisclaimer);
                final TextView t1 = (TextView) customAlertDialogView.findViewById(R.id.txt_header);

                text.setText(getString(R.string.tc_signup));
                builder.setView(customAlertDialogView);
                final AlertDialog b = builder.create();
                // The transparent window background lets only the custom layout's own drawing
                // show.
                b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                b.show();

                sendPdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        b.dismiss();
                    }
                });
            }
        });

        // Clears the form before leaving, so a return to this screen starts empty.
        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearOtpFields();
                Intent intent = new Intent(appContext4, CreateNewAccount_Mobile.class);
                startActivity(intent);
            }
        });

        // The toolbar icon acts as back and goes through onBackPressed, which only defers to the
        // default behaviour.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Submit validates first, then builds the request for the current flow and sends it
        // asynchronously; the reply comes back in onResponse. Any exception while building is
        // printed and the click ends without a request.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!validateInputs())
                        return;

                    // Device info is written to preferences and then read back, so the channel and
                    // device ID come from the values just stored.
                    DeviceInfo.saveToPrefs(appContext4);
                    DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(appContext4);

                    // url stays "" unless activityName matches one of the flows below.
                    String customer_id = null, mobile = null, account_no = null, url = "";

                    // LinkedHashMap keeps the keys in the order they are put below.
                    Map<String, Object> jsonParams = new LinkedHashMap<>();
                    mobile = mobileField.getText().toString();

                    // An empty field becomes "NA". Example: customer ID blank and account number
                    // 123456 gives customer_id "NA" and account_no "123456".
                    if (!customerIdField.getText().toString().equals("")) {
                        customer_id = customerIdField.getText().toString();
                    } else {
                        customer_id = "NA";
                    }

                    if (!accountNoField.getText().toString().equals("")) {
                        account_no = accountNoField.getText().toString();
                    } else {
                        account_no = "NA";
                    }

                    // Both sign-up flows post the same map. Unlike the other branches, they use
                    // the _pan key with value "NA"; the rest use _panNumber with "N/A". Every key
                    // name goes through ActivityProcess.decrypt. Every URL is the same decrypted
                    // base joined to a flow-specific decrypted resource string.
                    if (activityName.equalsIgnoreCase("SetPasswordPage") || activityName.equalsIgnoreCase("SignIn")) {

                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customer_id);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._mobile)), mobile);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNo)), account_no);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._pan)), "NA");
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), deviceInfo.getChannel());
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.initiate_onboarding));

                    } else if (activityName.equalsIgnoreCase("ForgotPassword")) {
                        // Only the forgot-password request sends "0" instead of "NA" for a missing
                        // customer ID. With the account number filled and the customer ID blank,
                        // the map holds customer ID "0".
                        if (customer_id.equalsIgnoreCase("NA")) {
                            customer_id = "0";
                        }

                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customer_id);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._mobile)), mobile);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNo)), account_no);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._panNumber)), "N/A");
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), deviceInfo.getChannel());
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.customer_forgot_password_otp));

                    } else if (activityName.equalsIgnoreCase("GenerateMpin")) {

                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customer_id);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._mobile)), mobile);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNo)), account_no);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._panNumber)), "N/A");
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), deviceInfo.getChannel());
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.customer_generate_mpin_initiate));

                    } else if (activityName.equalsIgnoreCase("ForgotMpin")) {
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customer_id);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._mobile)), mobile);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNo)), account_no);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._panNumber)), "N/A");
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), deviceInfo.getChannel());
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.forgot_mpin_initiate));
                    } else if (activityName.equalsIgnoreCase("ResetDevice")) {
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customer_id);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._mobile)), mobile);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNo)), account_no);
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._panNumber)), "N/A");
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), deviceInfo.getChannel());
                        jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.reset_device_initiate));
                    }


                    // ValidateCustomer.this is the callback, so the server reply is delivered to
                    // onResponse below.
                    AsyncRequest formResponse = new AsyncRequest(appContext4, url, RequestTypes.postType,
                            jsonParams, "", ValidateCustomer.this);
                    formResponse.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs in this order: layout, permission prompt, context, security gate, then view binding and
     * flow setup.
     */
    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validate_customer);
        requestPermissionsIfNeeded();
        appContext4 = this;

        // Refuse to continue on rooted devices, VPN or developer mode
        if (AppConstants.securityCheckFlag.intValue() == 0) {
            // The checks run only when AppConstants.securityCheckFlag is 0, and in the order
            // shown, so at most one dialog appears even when several conditions hold. Setup below
            // continues after the dialog is shown.
            if (isDeviceRooted()) {
                showFinishAppDialog(appContext4, getString(R.string.device_rooted));
            } else if (isNetworkConnected()) {
                showFinishAppDialog(appContext4, getString(R.string.vpn_mode));
            } else if (isDeveloperOptionsEnabled()) {
                showFinishAppDialog(appContext4, getString(R.string.developer_mode));
            }
        }
        try {

            // bindViews must come before setClickListeners and the flow setup, which all use the
            // bound fields. An exception anywhere in this block is caught below, and the setup
            // steps after it do not run.
            bindViews();
            setClickListeners();
            // The ACTIVITY extra picks the flow. It sets the header and decides which request
            // submit sends. Without it, activityName stays "" and no branch matches. Every known
            // flow hides the PAN field; only SetPasswordPage shows the forgot-account-number link.
            if (getIntent().hasExtra("ACTIVITY")) {
                activityName = getIntent().getStringExtra("ACTIVITY");
                if (activityName.equalsIgnoreCase("SignIn")) {
                    headerText.setText(getString(R.string.Sign_up));
                    panField.setVisibility(View.GONE);
                    panLabel.setVisibility(View.GONE);
                } else if (activityName.equalsIgnoreCase("SetPasswordPage")) {
                    headerText.setText(getString(R.string.Sign_up));
                    panField.setVisibility(View.GONE);
                    panLabel.setVisibility(View.GONE);
                    forgotAccNoText.setVisibility(View.VISIBLE);
                    // OR-ing in the underline flag keeps the view's existing paint flags.
                    forgotAccNoText.setPaintFlags(forgotAccNoText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (activityName.equalsIgnoreCase("ForgotPassword")) {
                    panField.setVisibility(View.GONE);
                    panLabel.setVisibility(View.GONE);
                    headerText.setText(getString(R.string.Forgot_password));
                } else if (activityName.equalsIgnoreCase("GenerateMpin")) {
                    panField.setVisibility(View.GONE);
                    panLabel.setVisibility(View.GONE);
                    headerText.setText(getString(R.string.set_mpin));
                } else if (activityName.equalsIgnoreCase("ForgotMpin")) {
                    panField.setVisibility(View.GONE);
                    panLabel.setVisibility(View.GONE);
                    headerText.setText(getString(R.string.forgot_mpin));
                } else if (activityName.equalsIgnoreCase("ResetDevice")) {
                    panField.setVisibility(View.GONE);
                    panLabel.setVisibility(View.GONE);
                    headerText.setText(getString(R.string.nav_reset_device));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up each view in the validate_customer layout; each cast must match the layout's view
     * type. The PAN filters stop input at 10 characters and upper-case letters as they are typed,
     * so typing "abcde1234f" shows "ABCDE1234F".
     */
    public void bindViews() {
        createPasswordLayout = (LinearLayout) findViewById(R.id.llcreatepassword);
        createAccountText = (TextView) findViewById(R.id.tvCreateNewAccount);
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.coordinatorLayout);
        headerText = (TextView) findViewById(R.id.txtHeader);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        customerIdField = (EditText) findViewById(R.id.edtCustomerId);
        mobileField = (EditText) findViewById(R.id.edtMobileNo);
        accountNoField = (EditText) findViewById(R.id.edtAccountNo);
        panField = (EditText) findViewById(R.id.edtPan);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        forgotAccNoText = (TextView) findViewById(R.id.tvForgotAccNo);
        // The left icon is hidden by default in the layout or not; it is made visible here because
        // its click handler acts as back.
        leftIcon.setVisibility(View.VISIBLE);
        panField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        panLabel = (TextView) findViewById(R.id.txtPan);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        termsText = (TextView) findViewById(R.id.txt_validation_tc);
    }

    /**
     * Handles the server reply for every flow. The typed customer ID is copied into customer and
     * search before clearOtpFields empties the form, and the form is cleared on every reply,
     * successful or not. When the reply has no "action", nothing further happens. A response_code
     * of "-1" with any action calls showErrorAndLogout.
     */
    @Override
    public void onResponse(JSONObject response) {
        // optString returns "" instead of throwing when action is missing.
        Log.d("Validate_Customer", "Response received for action: " + response.optString("action"));

        SearchCriteria search = new SearchCriteria();
        ApiResponse apiResponse = new ApiResponse();
        LineItem customer = new LineItem();
        customer.setLabel(customerIdField.getText().toString());
        search.setSortField(customerIdField.getText().toString());
        clearOtpFields();
        try {
            if (response.has("action")) {
                // getString returns the code as text whether the server sent a number or a string,
                // so "-1" matches both forms; getInt below likewise parses numeric text.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(appContext4, response.getString("response_message"));
                } else {
                    // This if is not part of the else-if chain below, so a
                    // generatePasswordInitiate reply is also tested against the remaining actions,
                    // none of which match it.
                    if (response.getString("action").equalsIgnoreCase("generatePasswordInitiate")) {
                        if (response.getInt("response_code") == 0) {
                            showResultDialog(appContext4, response.getString("response_message"));
                        }
                    }
                    // Code 0 shows the message. Code 1 carries results[0] and picks the next
                    // screen from securityQuestionsAnsweredEnabled. Any other code does nothing
                    // here.
                    if (response.getString("action").equalsIgnoreCase("initiateOnboardingRequest")) {
                        if (response.getInt("response_code") == 0) {
                            showResultDialog(appContext4, response.getString("response_message"));
                        } else if (response.getInt("response_code") == 1) {
                            JSONArray results = response.getJSONArray("results");
                            JSONObject customeridentifier = results.getJSONObject(0);
                            // getBoolean yields a primitive that is autoboxed, so questionSet is
                            // never null and exactly one branch runs before finish.
                            Boolean questionSet = customeridentifier.getBoolean("securityQuestionsAnsweredEnabled");
                            if (questionSet == false) {
                                // The server id goes into customer both as the integer quantity
                                // and as the label, replacing the typed ID captured above; the id
                                // must therefore be numeric text. The token is stored in
                                // UserSession as both key token and auth token, and is also sent
                                // as the TOKEN extra.
                                JSONObject object = new JSONObject(results.get(0).toString());
                                customer.setQuantity(Integer.valueOf(object.getString("id")));
                                customer.setLabel(object.getString("id"));
                                UserSession.setKeyToken(object.getString("token"));
                                customer.setDescription(object.getString("reference"));
                                Intent intent = new Intent(appContext4, VerfyOTPAuthentification.class);
                                intent.putExtra(LineItem.class.getSimpleName(), customer);
                                intent.putExtra("TOKEN",object.getString("token"));
                                intent.putExtra("RESPONSE_MESSAGE",response.getString("response_message"));
                                UserSession.setAuthToken(object.getString("token"));
                                intent.putExtra("ACTIVITY",activityName);
                                startActivity(intent);
                            } else if (questionSet == true) {
                                // On the security-question path, customer carries the reference,
                                // the policy, the whole reply JSON as its code, and
                                // passwordPolicy.policyTxt as its notes.
                                JSONObject securityQuestions = results.getJSONObject(0);
                                Intent intent = new Intent(this, SetSecurityAnswersNoAuth.class);
                                customer.setDescription(customeridentifier.getString("reference"));
                                customer.setUnit(customeridentifier.getString("policy"));
                                customer.setCode(response.toString());
                                JSONObject passwordPolicy = securityQuestions.getJSONObject("passwordPolicy");
                                customer.setNotes(passwordPolicy.getString("policyTxt"));
                                String key = customeridentifier.getString("token");
                                intent.putExtra(LineItem.class.getSimpleName(), customer);
                                intent.putExtra("TOKEN",key);
                                intent.putExtra("ACTIVITY",activityName);
                                startActivity(intent);
                            }
                            // Runs after either branch, so this screen leaves the back stack once
                            // the next screen starts.
                            finish();
                        }

                    } else if (response.getString("action").equalsIgnoreCase("forgot_password")) {
                        apiResponse.setActivityName(ForgotPassword.class.getSimpleName());
                        if (response.getInt("response_code") == 0) {
                            showResultDialog(appContext4, response.getString("response_message"));
                        } else {
                            apiResponse.setResponseCode(response.getInt("response_code"));
                            apiResponse.setResponseMessage(response.getString("response_message"));
                            handleFormResponse(apiResponse);
                        }
                    } else if (response.getString("action").equalsIgnoreCase("forgot_password_otp")) {
                        if (response.getInt("response_code") == 0) {
                            showResultDialog(appContext4, response.getString("response_message"));
                        } else {
                            // results is read with getString and parsed again, which works whether
                            // the server sends an array or its string form. The questions screen
                            // opens only when both securityQuestionsAnswered and
                            // securityQuestionsAnsweredEnabled are true; any other combination
                            // opens ForgotPassword. Every non-zero code takes this path.
                            JSONArray results = new JSONArray(response.getString("results"));
                            JSONObject result = (JSONObject) results.get(0);
                            String key = result.getString("token");
                            customer.setQuantity(result.getInt("id"));
                            UserSession.setAuthToken(key);

                            Boolean questionsAnswered = result.getBoolean("securityQuestionsAnswered");
                            if (questionsAnswered == true && result.getBoolean("securityQuestionsAnsweredEnabled")) {
                                Intent intent = new Intent(appContext4, AnswerSecurityQuestionsNoAuth.class);
                                intent.putExtra("ACTIVITY",activityName);
                                intent.putExtra(LineItem.class.getSimpleName(), customer);
                                intent.putExtra("TOKEN", key);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(appContext4, ForgotPassword.class);
                                intent.putExtra("ACTIVITY",activityName);
                                intent.putExtra(LineItem.class.getSimpleName(), customer);
                                intent.putExtra("TOKEN", key);
                                startActivity(intent);
                            }
                            finish();
                        }

                    } else if (response.getString("action").equalsIgnoreCase("generateMpinInitiate")) {
                        // Codes are compared as text here: "1" opens the next screen, "0" shows
                        // the message, and any other code does nothing.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray results = response.getJSONArray("results");
                            JSONObject customeridentifier = results.getJSONObject(0);
                            Boolean mpinSet = customeridentifier.getBoolean("securityQuestionsAnsweredEnabled");
                            if (mpinSet == false) {
                                // SearchCriteria carries the reply to the next screen: totalItems
                                // holds the id, displayName the message, sortOrder the reference
                                // and filterText the policy. The Note also gets the policy text.
                                Note note = new Note();
                                String key = customeridentifier.getString("token");
                                search.setTotalItems(customeridentifier.getInt("id"));
                                search.setDisplayName(customeridentifier.getString("message"));
                                search.setSortOrder(customeridentifier.getString("reference"));
                                note.setText(results.getJSONObject(0).getString("policy"));
                                search.setFilterText(customeridentifier.getString("policy"));
                                Intent intent = new Intent(appContext4, GenerateMpin.class);
                                intent.putExtra(SearchCriteria.class.getSimpleName(), search);
                                intent.putExtra(Note.class.getSimpleName(), note);
                                intent.putExtra("ACTIVITY",activityName);
                                intent.putExtra("TOKEN",key);
                                startActivity(intent);
                            } else if (mpinSet == true) {
                                // Needs at least two entries in securityQuestions. Their question
                                // texts go to ownerId and customerCode, and their ids to pageSize
                                // and pageNumber. With fewer entries, getJSONObject(1) throws a
                                // JSONException that is caught at the end, so no screen opens and
                                // this one stays.
                                JSONArray securityQuestions = customeridentifier.getJSONArray("securityQuestions");
                                search.setTotalItems(customeridentifier.getInt("id"));
                                search.setSortOrder(customeridentifier.getString("reference"));
                                search.setOwnerId(securityQuestions.getJSONObject(0).getString("question"));
                                search.setCustomerCode(securityQuestions.getJSONObject(1).getString("question"));
                                search.setPageSize(securityQuestions.getJSONObject(0).getInt("id"));
                                search.setPageNumber(securityQuestions.getJSONObject(1).getInt("id"));
                                search.setFilterText(customeridentifier.getString("policy"));
                                String key = customeridentifier.getString("token");
                                Intent intent = new Intent(this, AnswerSecurityQuestionsNoAuth.class);
                                intent.putExtra(SearchCriteria.class.getSimpleName(), search);
                                intent.putExtra("TOKEN",key);
                                intent.putExtra("ACTIVITY",activityName);
                                startActivity(intent);
                            }
                            finish();

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showResultDialog(appContext4, response.getString("response_message"));
                        }
                    } else if (response.getString("action").equalsIgnoreCase("forgotMpinInitiate")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray results = response.getJSONArray("results");
                            JSONObject customeridentifier = results.getJSONObject(0);
                            Boolean mpinSet = customeridentifier.getBoolean("securityQuestionsAnsweredEnabled");
                            if (mpinSet == false) {
                                Note note = new Note();
                                String key = customeridentifier.getString("token");
                                search.setTotalItems(customeridentifier.getInt("id"));
                                search.setSortField(customeridentifier.getString("customerId"));
                                search.setDisplayName(customeridentifier.getString("message"));
                                search.setSortOrder(customeridentifier.getString("reference"));
                                note.setText(results.getJSONObject(0).getString("policy"));
                                Intent intent = new Intent(appContext4, ForgotMpin.class);
                                intent.putExtra(SearchCriteria.class.getSimpleName(), search);
                                intent.putExtra(Note.class.getSimpleName(), note);
                                intent.putExtra("ACTIVITY",activityName);
                                intent.putExtra("TOKEN", key);
                                startActivity(intent);
                            } else if (mpinSet == true) {
                                JSONArray securityQuestions = customeridentifier.getJSONArray("securityQuestions");
                                search.setTotalItems(customeridentifier.getInt("id"));
                                search.setSortOrder(customeridentifier.getString("reference"));
                                search.setOwnerId(securityQuestions.getJSONObject(0).getString("question"));
                                search.setCustomerCode(securityQuestions.getJSONObject(1).getString("question"));
                                search.setPageSize(securityQuestions.getJSONObject(0).getInt("id"));
                                search.setPageNumber(securityQuestions.getJSONObject(1).getInt("id"));
                                search.setFilterText(customeridentifier.getString("policy"));
                                String key = customeridentifier.getString("token");
                                Intent intent = new Intent(this, AnswerSecurityQuestionsNoAuth.class);
                                intent.putExtra(SearchCriteria.class.getSimpleName(), search);
                                intent.putExtra("TOKEN", key);
                                intent.putExtra("ACTIVITY",activityName);
                                startActivity(intent);
                            }
                            finish();
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showResultDialog(appContext4, response.getString("response_message"));
                        }
                    } else if (response.getString("action").equalsIgnoreCase("reset_device_initiate")) {
                        // Unlike the other flows, the security questions come from the top-level
                        // customer array, not from results. Both arrays are read before branching,
                        // so a reply without customer throws a JSONException and neither screen
                        // opens.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray results = response.getJSONArray("results");
                            JSONArray customerArray = response.getJSONArray("customer");
                            JSONObject object = new JSONObject(results.get(0).toString());
                            String key = object.getString("token");

                            Boolean questionSet = object.getBoolean("securityQuestionsAnsweredEnabled");
                            if (questionSet == false) {
                                // The OTP path passes the reference as a ConnectionConfig port
                                // number with an empty host name and sends "ResetDevice" under the
                                // lowercase "activity" extra key. It stores the typed customer ID
                                // as the key token. It does not call finish, so this screen stays
                                // underneath.
                                ConnectionConfig connectionConfig = new ConnectionConfig();
                                connectionConfig.setHostName("");
                                connectionConfig.setPortNumber(object.getString("reference"));
                                UserSession.setKeyToken(customer.getLabel());
                                UserSession.setAuthToken(object.getString("token"));
                                startActivity(new Intent(appContext4, OtpAuthentication.class)
                                        .putExtra("confirmRequest", connectionConfig).putExtra("activity", "ResetDevice"));
                            } else if (questionSet == true) {
                                search.setOwnerId(customerArray.getJSONObject(0).getString("question"));
                                search.setCustomerCode(customerArray.getJSONObject(1).getString("question"));
                                search.setPageSize(customerArray.getJSONObject(0).getInt("id"));
                                search.setPageNumber(customerArray.getJSONObject(1).getInt("id"));
                                Intent intent = new Intent(this, AnswerSecurityQuestionsNoAuth.class);
                                intent.putExtra(SearchCriteria.class.getSimpleName(), search);
                                intent.putExtra("TOKEN", key);
                                intent.putExtra("ACTIVITY",activityName);
                                startActivity(intent);
                                finish();
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showResultDialog(appContext4, response.getString("response_message"));
                        }

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Empties all four inputs and unticks the terms box. Moving focus to the customer ID field
     * also fires its focus handler, which clears the account number.
     */
    public void clearOtpFields(){
        customerIdField.requestFocus();
        mobileField.setText("");
        customerIdField.setText("");
        panField.setText("");
        accountNoField.setText("");
        termsCheckBox.setChecked(false);
    }
    /**
     * Checks in this order and stops at the first failure, showing that check's snackbar: customer
     * ID or account number present, mobile not empty, mobile at least 10 characters, terms box
     * ticked. Example: customer ID "C1" with mobile "98765" fails the length check (5 < 10) and
     * shows validation_mobileno_message. Only a minimum length is checked here.
     */
    public boolean validateInputs() {

        if (customerIdField.getText().toString().equals("") && accountNoField.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_custid_accno_message));
            return false;
        } else if (mobileField.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.enter_mobile_valid_number));
            return false;
        } else if (mobileField.getText().toString().length() < 10) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
            return false;
        } else if (!termsCheckBox.isChecked()) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
            return false;
        }
        return true;
    }
}
