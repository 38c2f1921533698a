/*
 * Collects a six-character TPIN for a pending funds transfer, bill payment or recharge, posts a
 * confirmation request and routes the server's reply to a result screen. readIntentExtras fills
 * the shared fields (activity, confirmRequest, transactionDetails, billDeskTransactionDetails,
 * isQuickTransfer, benId) from Intent extras, and later steps use them to choose the send method
 * and the extras for the next screen. Typing the sixth character fires the text watcher, which
 * picks one send method by the activity value. Each send method builds a LinkedHashMap body and
 * posts it through AsyncRequest with this activity as the callback. onResponse then matches the
 * action and response_code fields, and either opens SuccessList or SuccessListImps and finishes,
 * shows a snackbar, or does nothing.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.fragments.DthRechargeFragment;
import app.imps.fragments.DataCardRechargeFragment;
import app.imps.fragments.MobilePrepaidFragment;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.CustomerDetails;
import app.imps.model.UserSession;
import app.imps.model.ApiResponse;
import app.imps.model.TransactionDetails;
import app.imps.unity.R;
import app.imps.utilities.AppUtils;
import app.imps.utilities.MaskTransformation;

import com.airbnb.lottie.LottieAnimationView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that every AsyncRequest created in the send methods reports back
 * through onResponse on this same instance.
 */
public class TpinAuthentication extends BankingBaseActivity implements ResponseCallback {

    CoordinatorLayout coordinatorLayout;
    EditText tpinField;
    Toolbar toolbar;
    EditText amountField;
    EditText fromAccountField;
    EditText toAccountField;
    ImageView bbpsImage;
    BeneficiaryInfo beneInfo;
    /**
     * Set only from the confirmRequest extra. Every send method reads its getters for body values,
     * so it must be present before a TPIN is submitted, and the recharge branches of onResponse
     * forward it to SuccessList.
     */
    ConnectionConfig confirmRequest;
    Context context;
    LottieAnimationView animationView;
    private String status;
    /**
     * Routing key from the activity extra, compared case-insensitively with "FUNDS_TRANSFER" or
     * the simple class names of BillsInstaPayConfirm, MobilePrepaidFragment, DthRechargeFragment
     * and DataCardRechargeFragment. It stays null without the extra, and the text watcher then
     * throws on the sixth character. onBackPressed and onResponse catch that exception and do
     * nothing.
     */
    private String activity;
    private int maxRetries = 2;
    /**
     * Filled only for funds transfers. Its from-account, to-account and amount are shown in the
     * three read-only-looking fields and are passed on to the result screen.
     */
    private TransactionDetails transactionDetails;
    private CustomerDetails billDeskTransactionDetails;
    /**
     * String flag, not a boolean. "1" makes back show the quick-transfer dialog with benId. The
     * "0" default holds when the extra is absent, and the value is forwarded unchanged to the
     * funds-transfer result screens.
     */
    private String isQuickTransfer = "0";
    private String benId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpin_authentication);
        context = TpinAuthentication.this;
        initViews();
        setListeners();
    }

    /**
     * Rejects an empty TPIN or one of 1 to 5 characters, showing the validation snackbar, and
     * accepts anything of 6 or more. For example, "123" fails the length check and returns false,
     * while "123456" passes both checks. Called from the watcher only when the text has exactly
     * six characters, so on that path it returns true.
     */
    public boolean validateTpin() {
        boolean flag = true;

        if (tpinField.getText().toString().equalsIgnoreCase("") || (tpinField.getText().toString().length() >= 1 && tpinField.getText().toString().length() < 6)) {
            flag = false;
            showCoordinatorSnackbar(coordinatorLayout  , getString(R.string.validation_tpin_message));
        }

        return flag;
    }

    public void sendRechargeConfirm()  {
        // LinkedHashMap keeps entries in insertion order, so the request body lists fields in the
        // order they are put below.
        Map<String, Object> requestVariables = new LinkedHashMap<>();
        String url = "";

        try {
            // Each key comes from ActivityProcess.decrypt applied to a string resource. The TPIN
            // goes through Encryptor.encrypt before it enters the body, while the other values
            // come straight from confirmRequest and UserSession.
            requestVariables.put(ActivityProcess.decrypt(getString(R.string._tpin)), Encryptor.encrypt(tpinField.getText().toString()));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._bankRefNo)), "1234");
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), confirmRequest.getEndpoint());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), confirmRequest.getRetryPolicy());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), confirmRequest.getTimeoutSeconds());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), confirmRequest.getBucketName());
            // The URL joins a fixed base, passed through ActivityProcess.decrypt, with the
            // rechargeconfirm path resource.
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.rechargeconfirm));
        } catch (Exception ignored) {
        }
        // Any exception above is dropped and the request is still sent. If the throw happened
        // before the url line, url stays "" and the body holds only the entries put so far. The
        // reply arrives later in onResponse.
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, requestVariables, UserSession.getAuthToken(), this);
        request.execute();

    }

    /**
     * Builds the same body and URL as sendRechargeConfirm. It is reached only from the
     * DthRechargeFragment branch of the watcher, and onResponse then labels the result with
     * DthRechargeFragment.
     */
    public void sendDthConfirm()  {
        Map<String, Object> requestVariables = new LinkedHashMap<>();
        String url = "";

        try {
            requestVariables.put(ActivityProcess.decrypt(getString(R.string._tpin)), Encryptor.encrypt(tpinField.getText().toString()));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._bankRefNo)), "1234");
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), confirmRequest.getEndpoint());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), confirmRequest.getRetryPolicy());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), confirmRequest.getTimeoutSeconds());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), confirmRequest.getBucketName());
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.rechargeconfirm));
        } catch (Exception ignored) {
        }
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, requestVariables, UserSession.getAuthToken(), this);
        request.execute();

    }

    /**
     * Used for BillsInstaPayConfirm. The body carries only the TPIN, the two confirmRequest
     * values, the customer id and the filler value, and it posts to the paybillconfirm path.
     * onResponse handles the reply in its payBillConfirm branch, where billDeskTransactionDetails
     * is forwarded.
     */
    public void sendPayBillConfirm()  {
        Map<String, Object> requestVariables = new LinkedHashMap<>();
        String url = "";

        try {
            requestVariables.put(ActivityProcess.decrypt(getString(R.string._tpin)), Encryptor.encrypt(tpinField.getText().toString()));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));

            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.paybillconfirm));
        } catch (Exception ignored) {
        }
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, requestVariables, UserSession.getAuthToken(), this);
        request.execute();

    }

    /**
     * Used for MobilePrepaidFragment. It builds the same body and recharge URL as
     * sendRechargeConfirm, and onResponse's fallback recharge branch labels its result with
     * MobilePrepaidFragment.
     */
    public void sendIntegratedConfirm() {
        Map<String, Object> requestVariables = new LinkedHashMap<>();
        String url = "";

        try {
            requestVariables.put(ActivityProcess.decrypt(getString(R.string._tpin)), Encryptor.encrypt(tpinField.getText().toString()));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._bankRefNo)), "1234");
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), confirmRequest.getEndpoint());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), confirmRequest.getRetryPolicy());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), confirmRequest.getTimeoutSeconds());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), confirmRequest.getBucketName());
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.rechargeconfirm));
        } catch (Exception ignored) {
        }
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, requestVariables, UserSession.getAuthToken(), this);
        request.execute();

    }

    /**
     * Used for FUNDS_TRANSFER. It sends the TPIN, the two confirmRequest values and an OTP entry
     * to a different fixed base joined with the confirm_with_tpin path. Its reply is handled by
     * whichever onResponse branch matches the returned action.
     */
    public void sendOtpConfirm() {
        Map<String, Object> requestVariables = new LinkedHashMap<>();
        String url = "";

        try {
            requestVariables.put(ActivityProcess.decrypt(getString(R.string._tpin)), Encryptor.encrypt(tpinField.getText().toString()));
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest.getPortNumber());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest.getHostName());
            requestVariables.put(ActivityProcess.decrypt(getResources().getString(R.string._otp)), "xxxxxx");

            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.confirm_with_tpin));
        } catch (Exception ignored) {
        }
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, requestVariables, UserSession.getAuthToken(), this);
        request.execute();

    }

    /**
     * Looks up every view, installs the toolbar as the action bar, applies intent extras, starts
     * the looping animation and masks the TPIN field.
     */
    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tpinField = (EditText) findViewById(R.id.edtTpin);
        amountField = (EditText) findViewById(R.id.edtAmount);
        fromAccountField = (EditText) findViewById(R.id.edtFromAccountNo);
        toAccountField = (EditText) findViewById(R.id.edtToAccountNo);
        bbpsImage = (ImageView) findViewById(R.id.imgBbps);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed one line above, which lets the back
        // arrow be shown. That arrow is wired to onBackPressed in setListeners.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        try {
            // Runs after the views are found because it writes to bbpsImage and the three text
            // fields. An exception here skips the remaining extras, leaving their fields at their
            // defaults, while the rest of initViews still runs.
            readIntentExtras();
        } catch (Exception ignored) {
        }

        animationView = findViewById(R.id.animation_view);

        // Images referenced by the animation JSON are loaded from the images/ assets folder.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("images/otp.json");
        animationView.loop(true);
        animationView.playAnimation();
        // The transformation method changes only how the text is drawn. getText still returns the
        // typed characters that the send methods encrypt.
        tpinField.setTransformationMethod(new MaskTransformation());
    }

    /**
     * Wires the toolbar arrow to the same back handling as the system back key, and makes the TPIN
     * field submit itself on its sixth character.
     */
    public void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tpinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit automatically once all six TPIN digits are entered
                if (s.length() == 6) {
                    // This chain must stay in step with onBackPressed and onResponse, which test
                    // the same activity values. FUNDS_TRANSFER goes to sendOtpConfirm,
                    // BillsInstaPayConfirm to sendPayBillConfirm, MobilePrepaidFragment to
                    // sendIntegratedConfirm, DthRechargeFragment to sendDthConfirm and
                    // DataCardRechargeFragment to sendRechargeConfirm.
                    if (activity.equalsIgnoreCase("FUNDS_TRANSFER")) {
                        if (validateTpin()) {
                            sendOtpConfirm();
                            // Clearing sets the text to "", which fires afterTextChanged again
                            // with length 0. That call does nothing, so the request is not sent
                            // twice.
                            clearOtpFields();
                        }
                    } else if (activity.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {
                        if (validateTpin()) {
                            sendPayBillConfirm();
                            clearOtpFields();
                        }
                    } else if (activity.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName())) {
                        if (validateTpin()) {
                            sendIntegratedConfirm();
                            clearOtpFields();
                        }
                    } else if (activity.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                        if (validateTpin()) {
                            sendDthConfirm();
                            clearOtpFields();
                        }
                    } else if (activity.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                        if (validateTpin()) {
                            sendRechargeConfirm();
                            clearOtpFields();
                        }
                    }
                    // Runs for any six-character entry, even when no branch matched the activity
                    // value and nothing was sent.
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Does not call super, so back never closes the screen by itself. Leaving depends on the
     * confirm dialog matching the activity value. With a null activity or one that matches no
     * branch, nothing happens.
     */
    @Override
    public void onBackPressed() {
        try {
            if (activity.equalsIgnoreCase("FUNDS_TRANSFER")) {
                if (isQuickTransfer.equalsIgnoreCase("1")) {
                    // A quick transfer uses its own dialog, which also receives benId. Every other
                    // case passes its activity key as the dialog tag.
                    showQuickTransferDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), "QUICK_TRANSFER", benId);
                } else {
                    showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), "FUNDS_TRANSFER");
                }
            } else if (activity.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {
                showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), BillsInstaPayConfirm.class.getSimpleName());
            } else if (activity.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName())) {
                showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), MobilePrepaidFragment.class.getSimpleName());
            } else if (activity.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), DthRechargeFragment.class.getSimpleName());
            } else if (activity.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), DataCardRechargeFragment.class.getSimpleName());
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Ignores any reply without an "action" field. Every handled path either opens a result screen
     * and then reaches finish, shows a snackbar and stays, or returns silently. Any JSON error,
     * such as a missing key or an empty results array, is caught and only printed.
     */
    @Override
    public void onResponse(JSONObject response) {

        Log.d("TpinChanged", response.toString());

        ApiResponse apiResponse = new ApiResponse();
        try {
            if (response.has("action")) {
                // A response_code of "-1" takes priority over every action and ends the session
                // through showErrorAndLogout.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else {
                    if (response.getString("action").equalsIgnoreCase("payBillConfirm")) {
                        // "results" holds a JSON array as a string. It is parsed first, and only
                        // its first object is read.
                        JSONArray resultArray = new JSONArray(response.getString("results"));
                        // On code "1" the result screen gets the timestamp, bank reference, the
                        // fillers3 value as transactionId and the payment status. getInt reads the
                        // string code "1" as the integer 1.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", BillsInstaPayConfirm.class.getSimpleName()).putExtra("billDeskTransactionDetails", billDeskTransactionDetails).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("timestamp",
                                    resultArray.getJSONObject(0).getString("timeStamp")).putExtra("reference", resultArray.getJSONObject(0).getString("bankRefrenceNo")).putExtra("transactionId", resultArray.getJSONObject(0).getString("fillers3")).putExtra("paymentStatus", resultArray.getJSONObject(0).getString("paymentStatus")));

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            // Code "0" forwards only the bank reference from the results, and it
                            // does not clear the TPIN field.
                            startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", BillsInstaPayConfirm.class.getSimpleName()).putExtra("billDeskTransactionDetails", billDeskTransactionDetails).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("reference", resultArray.getJSONObject(0).getString("bankRefrenceNo")));

                        } else {
                            return;
                        }

                    } else if (response.getString("action").equalsIgnoreCase("paymentRechargeConfirm")) {
                        // Recharge replies are split by the activity value, not by the action. Any
                        // value other than DTH or data card is labelled MobilePrepaidFragment.
                        JSONArray resultsArray = new JSONArray(response.getString("results"));
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            if (activity.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", DthRechargeFragment.class.getSimpleName()).putExtra("confirmRequest", confirmRequest).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("timestamp",
                                        resultsArray.getJSONObject(0).getString("timeStamp")).putExtra("reference", resultsArray.getJSONObject(0).getString("bankRefNo")).putExtra("transactionId", resultsArray.getJSONObject(0).getString("fillers3")).putExtra("paymentStatus", resultsArray.getJSONObject(0).getString("paymentStatus")));

                            } else if (activity.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", DataCardRechargeFragment.class.getSimpleName()).putExtra("confirmRequest", confirmRequest).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("timestamp", resultsArray.getJSONObject(0).getString("timeStamp")).putExtra("reference", resultsArray.getJSONObject(0).getString("bankRefNo")).putExtra("transactionId", resultsArray.getJSONObject(0).getString("fillers3")).putExtra("paymentStatus", resultsArray.getJSONObject(0).getString("paymentStatus")));

                            } else {
                                startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", MobilePrepaidFragment.class.getSimpleName()).putExtra("confirmRequest", confirmRequest).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("timestamp", resultsArray.getJSONObject(0).getString("timeStamp")).putExtra("reference", resultsArray.getJSONObject(0).getString("bankRefNo")).putExtra("transactionId", resultsArray.getJSONObject(0).getString("fillers3")).putExtra("paymentStatus", resultsArray.getJSONObject(0).getString("paymentStatus")));
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            if (activity.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", DthRechargeFragment.class.getSimpleName()).putExtra("confirmRequest", confirmRequest).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("reference", resultsArray.getJSONObject(0).getString("bankRefNo")));

                            } else if (activity.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", DataCardRechargeFragment.class.getSimpleName()).putExtra("confirmRequest", confirmRequest).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("reference", resultsArray.getJSONObject(0).getString("bankRefNo")));

                            } else {
                                startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", MobilePrepaidFragment.class.getSimpleName()).putExtra("confirmRequest", confirmRequest).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("reference", resultsArray.getJSONObject(0).getString("bankRefNo")));
                            }

                        } else {
                            return;
                        }

                    } else if (response.getString("action").equalsIgnoreCase("confirm") || response.getString("action").equalsIgnoreCase("FinalConfirmPay")) {
                        JSONArray results = new JSONArray(response.getString("results"));
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", "FUNDS_TRANSFER").putExtra("transactionDetails", transactionDetails).putExtra("message", results.getJSONObject(0).getString("message")).putExtra("response_code", response.getInt("response_code")).putExtra("isQuickTransfer", isQuickTransfer).putExtra("benId", benId).putExtra("reference", results.getJSONObject(0).getString("reference")));

                        } else if (response.getString("response_code").equalsIgnoreCase("3")) {
                            clearOtpFields();
                            // Code "3" goes to SuccessListImps instead of SuccessList, with the
                            // same extras as code "1".
                            startActivity(new Intent(context, SuccessListImps.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", "FUNDS_TRANSFER").putExtra("transactionDetails", transactionDetails).putExtra("message", results.getJSONObject(0).getString("message")).putExtra("response_code", response.getInt("response_code")).putExtra("isQuickTransfer", isQuickTransfer).putExtra("benId", benId).putExtra("reference", results.getJSONObject(0).getString("reference")));

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            clearOtpFields();
                            // Unlike codes 1 and 3, the message here comes from the top-level
                            // response_message, not from the first result.
                            startActivity(new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", "FUNDS_TRANSFER").putExtra("transactionDetails", transactionDetails).putExtra("message", response.getString("response_message")).putExtra("response_code", response.getInt("response_code")).putExtra("isQuickTransfer", isQuickTransfer).putExtra("benId", benId).putExtra("reference", results.getJSONObject(0).getString("reference")));

                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            // Stay on this screen so the TPIN can be entered again
                            clearOtpFields();
                            // The return skips finish, so this screen stays open for another
                            // attempt.
                            String message = response.getString("response_message");
                            showCoordinatorSnackbar(coordinatorLayout, message);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Reached only after one of the startActivity calls, because every other path
                    // returns or throws first. FLAG_ACTIVITY_CLEAR_TOP applies to the launched
                    // screen, and this screen is closed here.
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the text to "", which also re-runs the text watcher with length 0.
     */
    public void clearOtpFields() {
        tpinField.setText("");
    }

    /**
     * Reads each extra only when present, so absent extras leave the field defaults in place. The
     * casts require the serialized extras to be of the declared model types.
     */
    public void readIntentExtras() {
        if (getIntent().hasExtra("beneInfo")) {
            beneInfo = (BeneficiaryInfo) getIntent().getSerializableExtra("beneInfo");
        }

        if (getIntent().hasExtra("confirmRequest")) {
            confirmRequest = (ConnectionConfig) getIntent().getSerializableExtra("confirmRequest");
            // A region of "1" shows the bbps image. Any other value, or null, hides it.
            if (confirmRequest.getRegion() != null) {
                if (confirmRequest.getRegion().equalsIgnoreCase("1")) {
                    bbpsImage.setVisibility(View.VISIBLE);
                } else {
                    bbpsImage.setVisibility(View.GONE);
                }
            } else {
                bbpsImage.setVisibility(View.GONE);
            }

        }

        if (getIntent().hasExtra("status")) {
            status = getIntent().getStringExtra("status");
        }
        if (getIntent().hasExtra("activity")) {
            activity = getIntent().getStringExtra("activity");
        }

        if (getIntent().hasExtra("transactionDetails")) {
            // A transactionDetails extra that is null but present would throw on the next line,
            // and that exception is absorbed by the try in initViews.
            transactionDetails = (TransactionDetails) getIntent().getSerializableExtra("transactionDetails");
            fromAccountField.setText(transactionDetails.getFromAccount());
            toAccountField.setText(transactionDetails.getToAccount());
            amountField.setText(transactionDetails.getAmount());
        }

        // This check runs after the confirmRequest one, so when both extras are present it decides
        // the image's visibility. A status code other than "1" or "0" leaves the visibility as set
        // above.
        if (getIntent().hasExtra("billDeskTransactionDetails")) {
            billDeskTransactionDetails = (CustomerDetails) getIntent().getSerializableExtra("billDeskTransactionDetails");

            if (billDeskTransactionDetails.getStatusCode() != null) {
                if (billDeskTransactionDetails.getStatusCode().equalsIgnoreCase("1")) {
                    bbpsImage.setVisibility(View.VISIBLE);
                } else if (billDeskTransactionDetails.getStatusCode().equalsIgnoreCase("0")) {
                    bbpsImage.setVisibility(View.GONE);
                }
            } else {
                bbpsImage.setVisibility(View.GONE);
            }
        }

        if (getIntent().hasExtra("isQuickTransfer")) {
            isQuickTransfer = getIntent().getStringExtra("isQuickTransfer");
        }

        // benId matters only for funds transfers. It is passed to the quick-transfer dialog and to
        // the funds-transfer result screens.
        if (getIntent().hasExtra("benId")) {
            benId = getIntent().getStringExtra("benId");
        }
    }

}
