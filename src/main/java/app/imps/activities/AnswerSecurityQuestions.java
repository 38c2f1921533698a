/*
 * Asks the user two security questions and posts the answers to one of three endpoints chosen by
 * the "activity" intent extra: transaction channel settings, the ATM transaction switch, or
 * biometric registration for any other value. bindViews reads a SearchCriteria from the "quesObj"
 * extra and reuses its fields: getPageSize and getPageNumber give the two question ids, getOwnerId
 * and getCustomerCode the question texts, getFilterText the privacy text, and for channel settings
 * further fields carry the account and limits. Each submit method builds the same answer block
 * with an AES-encrypted device id and posts it with the session token. onResponse routes on
 * action: success opens Success, code 0 with attempts left swaps in a new question pair, and
 * otherwise a security question dialog is shown.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.model.DeviceInfo;
import app.imps.model.SearchCriteria;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AesCipher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerSecurityQuestions extends BankingBaseActivity {
    Context context;
    Toolbar toolbar;
    TextView question1Text, question2Text, privacyPolicyText;
    EditText answerOneField, answerTwoField;
    Button submitButton;
    CoordinatorLayout coordinatorLayout;
    /**
     * Carries the question ids and texts and, for channel settings, the account and limit values;
     * bindViews must set it before any submit runs, and replies to wrong answers overwrite its
     * question fields.
     */
    SearchCriteria securityQuestions;
    /**
     * Chooses both the submit endpoint and the back-press dialog target; it is read only when the
     * "activity" extra is present.
     */
    String sourceActivity;

    /**
     * Sends the answers for the ATM transaction switch; the body matches registerBiometric and
     * differs only in the endpoint resource. If a decrypt or encrypt step throws, the puts after
     * it are skipped, the failure is logged and the request is still sent with whatever entries
     * were added.
     */
    public void submitAtmTransactionOn() {
        Map<String, Object> keyword = new LinkedHashMap<>();
        String API = "";

        try {
            /* authentication */
            AesCipher cipher = new AesCipher(ActivityProcess.decrypt(getResources().getString(R.string._credaeskey)), ActivityProcess.decrypt(getResources().getString(R.string._credaesiv)));
            // The device id loaded from preferences is AES-encrypted with a key and IV decrypted
            // from string resources before it is sent.
            DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
            // The parameter name for the customer id is itself decrypted from a resource, so it
            // does not appear literally in this class.
            keyword.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            keyword.put("deviceId", cipher.encrypt(deviceInfo.getDeviceId()));
            // The question ids travel in the page-size and page-number fields; after a wrong
            // answer onResponse refills them from list[0].id and list[1].id, so the next submit
            // answers the new pair.
            keyword.put("qIdOne", securityQuestions.getPageSize());
            keyword.put("qIdTwo", securityQuestions.getPageNumber());
            keyword.put("valueOne", answerOneField.getText().toString());
            keyword.put("valueTwo", answerTwoField.getText().toString());
            API = ActivityProcess.decrypt("083FDAF31D879770DAB9B556E04E22F762668EC92AD943DB49E432C34EE20AB6057587FD1AE80B027A607B8E24AC5920") + ActivityProcess.decrypt(getString(R.string.atmTransactionOn));
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
        }
        new AsyncRequest(context, API, RequestTypes.postType, keyword, UserSession.getSessionToken(), this).execute();

    }

    /**
     * The first answer is checked first, so when both are empty only the first answer's message
     * appears; only an exactly empty string fails.
     */
    public boolean validateAnswers() {
        boolean value = true;
        if (answerOneField.getText().toString().equalsIgnoreCase("")) {
            value = false;
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_ansone_msg));
        } else if (answerTwoField.getText().toString().equalsIgnoreCase("")) {
            value = false;
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_anstwo_msg));
        }
        return value;
    }

    public void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with an up arrow and no title; its navigation click
        // is routed to onBackPressed in setListeners.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        question1Text = findViewById(R.id.txtquesOne);
        question2Text = findViewById(R.id.txtquesTwo);
        privacyPolicyText = findViewById(R.id.textPrivacyPolicy);
        answerOneField = findViewById(R.id.edtAnsOne);
        answerTwoField = findViewById(R.id.edtAnsTwo);
        submitButton = findViewById(R.id.btnSubmit);
        // The question object is needed right away: the labels below are set from it, and every
        // submit reads the question ids from it.
        securityQuestions = (SearchCriteria) getIntent().getSerializableExtra("quesObj");
        if (getIntent().hasExtra("activity")) {
            sourceActivity = getIntent().getStringExtra("activity");
        }
        question1Text.setText(securityQuestions.getOwnerId());
        question2Text.setText(securityQuestions.getCustomerCode());
        privacyPolicyText.setText(securityQuestions.getFilterText());
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a Success instance already exists in the task the
     * activities above it are closed and it is brought forward; the model travels as the
     * "successModel" extra.
     */
    public void openSuccess(ApiResponse model) {

        Intent intent = new Intent(context, Success.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("successModel", model);
        startActivity(intent);
    }

    public void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateAnswers()) {
                    // The literal "TRANSACTION_CHANNEL_SETTINGS" selects channel settings, the ATM
                    // activity name selects the ATM switch, and every other source value falls
                    // through to biometric registration.
                    if (sourceActivity.equals("TRANSACTION_CHANNEL_SETTINGS")) {
                        submitChannelSettings();
                    } else if (sourceActivity.equals(AppConstants.atmActivityName)) {
                        submitAtmTransactionOn();
                    } else {
                        registerBiometric();
                    }
                }
                // Runs after every tap, whether or not the answers passed validation.
                hideKeyboard();
            }
        });

    }

    /**
     * Same body as submitAtmTransactionOn, sent to the biometric registration endpoint; its reply
     * is matched in onResponse by the action "register_biometric".
     */
    public void registerBiometric() {
        Map<String, Object> keyword = new LinkedHashMap<>();
        String API = "";

        try {
            /* authentication */
            AesCipher cipher = new AesCipher(ActivityProcess.decrypt(getResources().getString(R.string._credaeskey)), ActivityProcess.decrypt(getResources().getString(R.string._credaesiv)));
            DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
            keyword.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            keyword.put("deviceId", cipher.encrypt(deviceInfo.getDeviceId()));
            keyword.put("qIdOne", securityQuestions.getPageSize());
            keyword.put("qIdTwo", securityQuestions.getPageNumber());
            keyword.put("valueOne", answerOneField.getText().toString());
            keyword.put("valueTwo", answerTwoField.getText().toString());
            API = ActivityProcess.decrypt("083FDAF31D879770DAB9B556E04E22F762668EC92AD943DB49E432C34EE20AB6057587FD1AE80B027A607B8E24AC5920") + ActivityProcess.decrypt(getString(R.string.register_biometric));
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
        }
        new AsyncRequest(context, API, RequestTypes.postType, keyword, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Adds the channel data from the same SearchCriteria to the answer block, so the answers and
     * the requested limits go out in one request.
     */
    public void submitChannelSettings() {
        Map<String, Object> keyword = new LinkedHashMap<>();
        String API = "";

        try {
            /* authentication */
            AesCipher cipher = new AesCipher(ActivityProcess.decrypt(getResources().getString(R.string._credaeskey)), ActivityProcess.decrypt(getResources().getString(R.string._credaesiv)));
            DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
            keyword.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            keyword.put("deviceId", cipher.encrypt(deviceInfo.getDeviceId()));
            keyword.put("qIdOne", securityQuestions.getPageSize());
            keyword.put("qIdTwo", securityQuestions.getPageNumber());
            keyword.put("valueOne", answerOneField.getText().toString());
            keyword.put("valueTwo", answerTwoField.getText().toString());

            /* Data */
            keyword.put("accountNo", securityQuestions.getSearchQuery());
            // Along with accountNo from getSearchQuery, the channel type comes from
            // getFilterStatus, the transaction count from getScore, and the per-transaction and
            // per-account amounts from getMinLimit and getMaxLimit.
            keyword.put("channelType", securityQuestions.getFilterStatus());
            keyword.put("maxTxnCountPerAccount", securityQuestions.getScore());
            keyword.put("maxAmountPerTxn", securityQuestions.getMinLimit());
            keyword.put("maxAmountPerAccount", securityQuestions.getMaxLimit());
            API = ActivityProcess.decrypt("083FDAF31D879770DAB9B556E04E22F762668EC92AD943DB49E432C34EE20AB6057587FD1AE80B027A607B8E24AC5920") + ActivityProcess.decrypt(getString(R.string.channelSettingsMobileUpdate));

        } catch (Exception e) {
            Log.i("Crypto", e.toString());
        }

        new AsyncRequest(context, API, RequestTypes.postType, keyword, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Replaces the default back behaviour with a two-button confirmation whose last argument names
     * the screen the dialog acts for: this activity's own simple name for the ATM source and
     * FingerAuthentication for "AnswerSecurityQuestions". With any other source only the keyboard
     * is hidden and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (sourceActivity.equals(AppConstants.atmActivityName)) {
            showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), context.getClass().getSimpleName());
        } else if (sourceActivity.equals("TRANSACTION_CHANNEL_SETTINGS")) {
            showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), "TRANSACTION_CHANNEL_SETTINGS");
        } else if (sourceActivity.equals("AnswerSecurityQuestions")) {

            showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), FingerAuthentication.class.getSimpleName());
        }
        hideKeyboard();
    }

    /**
     * Binding and listener setup share one try block, so an exception in either, such as a missing
     * "quesObj" extra, is printed instead of ending the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_security_questions);
        context = this;
        try {
            bindViews();
            setListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject mResponse) {
        // Every action follows the same pattern after the "-1" logout check: "1" clears the
        // answers and opens Success with the originating screen's name as source, "0" checks the
        // attempts left, and any other code returns with no change on screen. Exceptions such as
        // missing keys are printed.
        ApiResponse model = new ApiResponse();
        try {
            if (mResponse.has("action")) {
                if (mResponse.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, mResponse.getString("response_message"));
                } else {
                    if (mResponse.getString("action").equalsIgnoreCase("register_biometric")) {
                        // Biometric replies tag the model with FingerAuthentication, the same
                        // target onBackPressed uses for the biometric path.
                        model.setSourceActivity(FingerAuthentication.class.getSimpleName());
                        if (mResponse.getString("response_code").equalsIgnoreCase("1")) {
                            model.setMessage(mResponse.getString("response_message"));
                            model.setResponseCode(mResponse.getInt("response_code"));
                            clearOtpFields();
                            openSuccess(model);
                        } else if (mResponse.getString("response_code").equalsIgnoreCase("0")) {

                            JSONArray jsonArray = null;
                            JSONArray jsonResults = new JSONArray(mResponse.getString("results"));
                            // Only the first results element's attempts_left decides between retry
                            // and dialog. Example: results
                            // [{"attempts_left":2,"list":[{"id":7,"question":"A"},{"id":9,"question":"B"}]}]
                            // sets qIdOne to 7 and qIdTwo to 9 and shows A and B; attempts_left 0
                            // opens the security question dialog instead.
                            if (jsonResults.getJSONObject(0).getInt("attempts_left") > 0) {

                                // Each element replaces securityQuestions with a new object and
                                // refreshes the labels and snackbar, so when there are several
                                // elements the last one wins.
                                for (int i = 0; i < jsonResults.length(); i++) {
                                    jsonArray = jsonResults.getJSONObject(i).getJSONArray("list");
                                    securityQuestions = new SearchCriteria();
                                    securityQuestions.setPageSize(jsonArray.getJSONObject(0).getInt("id"));
                                    securityQuestions.setPageNumber(jsonArray.getJSONObject(1).getInt("id"));
                                    securityQuestions.setOwnerId(jsonArray.getJSONObject(0).getString("question"));
                                    securityQuestions.setCustomerCode(jsonArray.getJSONObject(1).getString("question"));
                                    question1Text.setText(securityQuestions.getOwnerId());
                                    question2Text.setText(securityQuestions.getCustomerCode());
                                    showCoordinatorSnackbar(coordinatorLayout, mResponse.getString("response_message"));
                                    clearOtpFields();
                                }
                                model.setMessage(mResponse.getString("response_message"));
                                model.setResponseCode(mResponse.getInt("response_code"));
                            } else {
                                showSecurityQuestionDialog(context, mResponse.getString("response_message"));
                            }
                        } else {
                            return;
                        }
                    } else if (mResponse.getString("action").equalsIgnoreCase("atmTransactionOn")) {
                        // The ATM branch follows the biometric pattern, tagging the model with
                        // AtmTransactionOn for the Success screen.
                        model.setSourceActivity(AtmTransactionOn.class.getSimpleName());
                        if (mResponse.getString("response_code").equalsIgnoreCase("1")) {
                            model.setMessage(mResponse.getString("response_message"));
                            model.setResponseCode(mResponse.getInt("response_code"));
                            clearOtpFields();
                            openSuccess(model);
                        } else if (mResponse.getString("response_code").equalsIgnoreCase("0")) {

                            JSONArray jsonArray = null;
                            JSONArray jsonResults = new JSONArray(mResponse.getString("results"));
                            if (jsonResults.getJSONObject(0).getInt("attempts_left") > 0) {

                                for (int i = 0; i < jsonResults.length(); i++) {
                                    jsonArray = jsonResults.getJSONObject(i).getJSONArray("list");
                                    securityQuestions = new SearchCriteria();
                                    securityQuestions.setPageSize(jsonArray.getJSONObject(0).getInt("id"));
                                    securityQuestions.setPageNumber(jsonArray.getJSONObject(1).getInt("id"));
                                    securityQuestions.setOwnerId(jsonArray.getJSONObject(0).getString("question"));
                                    securityQuestions.setCustomerCode(jsonArray.getJSONObject(1).getString("question"));
                                    question1Text.setText(securityQuestions.getOwnerId());
                                    question2Text.setText(securityQuestions.getCustomerCode());
                                    showCoordinatorSnackbar(coordinatorLayout, mResponse.getString("response_message"));
                                    clearOtpFields();
                                }
                                model.setMessage(mResponse.getString("response_message"));
                                model.setResponseCode(mResponse.getInt("response_code"));
                            } else {
                                showSecurityQuestionDialog(context, mResponse.getString("response_message"));
                            }
                        } else {
                            return;
                        }
                    } else if (mResponse.getString("action").equalsIgnoreCase("channelSettingsMobileUpdate")) {
                        // Channel-settings replies tag the model with TransactionChannelSettings.
                        model.setSourceActivity(TransactionChannelSettings.class.getSimpleName());
                        if (mResponse.getString("response_code").equalsIgnoreCase("1")) {
                            model.setMessage(mResponse.getString("response_message"));
                            model.setResponseCode(mResponse.getInt("response_code"));
                            clearOtpFields();
                            openSuccess(model);
                        } else if (mResponse.getString("response_code").equalsIgnoreCase("0")) {

                            JSONArray jsonArray = null;
                            JSONArray jsonResults = new JSONArray(mResponse.getString("results"));
                            if (jsonResults.getJSONObject(0).getInt("attempts_left") > 0) {

                                // Unlike the other two branches, this loop updates the existing
                                // securityQuestions in place, so the account, channel type and
                                // limits from the original object survive for the next
                                // submitChannelSettings call.
                                for (int i = 0; i < jsonResults.length(); i++) {
                                    jsonArray = jsonResults.getJSONObject(i).getJSONArray("list");
                                    securityQuestions.setPageSize(jsonArray.getJSONObject(0).getInt("id"));
                                    securityQuestions.setPageNumber(jsonArray.getJSONObject(1).getInt("id"));
                                    securityQuestions.setOwnerId(jsonArray.getJSONObject(0).getString("question"));
                                    securityQuestions.setCustomerCode(jsonArray.getJSONObject(1).getString("question"));
                                    question1Text.setText(securityQuestions.getOwnerId());
                                    question2Text.setText(securityQuestions.getCustomerCode());
                                    showCoordinatorSnackbar(coordinatorLayout, mResponse.getString("response_message"));
                                    clearOtpFields();
                                }
                                model.setMessage(mResponse.getString("response_message"));
                                model.setResponseCode(mResponse.getInt("response_code"));
                            } else {
                                showSecurityQuestionDialog(context, mResponse.getString("response_message"));
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties both answer fields; it is called after success and whenever a new question pair is
     * loaded, so earlier answers are not sent again.
     */
    public void clearOtpFields() {
        answerTwoField.setText("");
        answerOneField.setText("");
    }
}
