/*
 * Lets a user who is not signed in answer two security questions, then continues a
 * forgot-password, generate-MPIN, forgot-MPIN or reset-device flow, as chosen by the ACTIVITY
 * extra. onCreate binds views, attaches listeners, then reads the extras. The MPIN and
 * reset-device modes receive their questions in a SearchCriteria extra, while any other mode
 * fetches them with a GET. Submit checks both answers and posts them, with question ids and device
 * data, to an endpoint chosen by the mode; onResponse then branches on the reply's action field.
 * securityQuestionData is shared throughout: it feeds the question labels, supplies ids for the
 * post, and is rewritten when the server sends replacement questions.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.model.Note;
import app.imps.model.SearchCriteria;
import app.imps.model.LineItem;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each AsyncRequest started here is given this activity as its last argument, and replies are
 * handled in the overridden onResponse.
 */
public class AnswerSecurityQuestionsNoAuth extends BankingBaseActivity {
    Context context;
    Toolbar toolbar;
    TextView questionOneText, questionTwoText, privacyPolicyText;
    EditText answerOneInput, answerTwoInput;
    ImageView leftIconView;
    Button submitButton;
    /**
     * Holds the mode from the ACTIVITY extra. It starts as an empty string so the case-insensitive
     * comparisons have a value when the extra is absent, and any unrecognised value falls into the
     * forgot-password branches.
     */
    String activity = "";
    /**
     * Token from the TOKEN extra, sent with every request made here; it stays null if the extra is
     * missing.
     */
    String token;
    /**
     * Stores the displayed questions in reused fields: ownerId and customerCode are the question
     * texts, pageSize and pageNumber their ids, and filterText the policy text. sortField,
     * sortOrder and totalItems are read as request values in the submit handler.
     */
    SearchCriteria securityQuestionData;
    /**
     * Customer record from the intent. Only the forgot-password branch of the submit handler reads
     * it, using its label as the customer id.
     */
    LineItem customerInfo;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_security_questions_no_auth);
        context = this;
        // Views must be bound before readIntentExtras3 runs, since that method writes question
        // text into them or starts a request whose reply does.
        initViews();
        setListeners();
        readIntentExtras3();
    }

    private void loadSecurityQuestions() {
        Map<String, Object> paramObject = new LinkedHashMap();
        // The URL joins a fixed hex string and a string resource, each passed through
        // ActivityProcess.decrypt. The same base string prefixes every endpoint in this class.
        String hostName = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                ActivityProcess.decrypt(getString(R.string.forgot_password_security_questions));
        // Sent with an empty parameter map; the reply is handled in onResponse under the
        // get_random_security_questions action.
        new AsyncRequest(context, hostName, RequestTypes.getType, paramObject, token, this).execute();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Created up front but only filled and sent in the validate_forgot_pass_security_answers
        // success path.
        LineItem po = new LineItem();
        try {
            // A reply without an action key is ignored and no message is shown. Any missing key or
            // wrong type below throws a JSON exception that the final catch only prints, so the
            // screen stays as it was.
            if (jsonObject.has("action")) {
                if (jsonObject.getString("action").equalsIgnoreCase("get_random_security_questions")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // The customer array needs at least two entries: index 0 supplies question
                        // one and index 1 question two, each with a question text and an integer
                        // id. Index 0 of results is the policy text.
                        JSONArray jsonArray1 = jsonObject.getJSONArray("customer");
                        JSONArray jsonArray2 = jsonObject.getJSONArray("results");

                        securityQuestionData = new SearchCriteria();
                        securityQuestionData.setOwnerId(jsonArray1.getJSONObject(0).getString("question"));
                        securityQuestionData.setCustomerCode(jsonArray1.getJSONObject(1).getString("question"));
                        securityQuestionData.setPageSize(jsonArray1.getJSONObject(0).getInt("id"));
                        securityQuestionData.setPageNumber(jsonArray1.getJSONObject(1).getInt("id"));
                        securityQuestionData.setFilterText(jsonArray2.getString(0));

                        questionOneText.setText(securityQuestionData.getOwnerId());
                        questionTwoText.setText(securityQuestionData.getCustomerCode());
                        privacyPolicyText.setText(jsonArray2.get(0).toString());
                    } else {
                        // On a failed fetch a dialog shows the server message and no questions are
                        // displayed.
                        showSecurityQuestionDialog(context, jsonObject.getString("response_message"));
                    }
                } else if (jsonObject.getString("action").equalsIgnoreCase("validate_forgot_pass_security_answers")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONArray("results").getJSONObject(0);

                        // The returned id goes into the LineItem quantity field. The response's
                        // own token, held in a local that shadows the field, is handed to
                        // ForgotPassword together with the mode.
                        po.setQuantity(jsonObject1.getInt("id"));
                        String token = jsonObject1.getString("token");
                        Intent intent = new Intent(context, ForgotPassword.class);
                        intent.putExtra("ACTIVITY", activity);
                        intent.putExtra(LineItem.class.getSimpleName(), po);
                        intent.putExtra("TOKEN", token);
                        startActivity(intent);

                    } else {
                        // On failure, attempts_left is read from the first results entry. With 2
                        // left, each entry's list replaces both question ids and texts, the
                        // answers are cleared, and the message appears in a snackbar. If results
                        // holds several entries, the last one's questions stay shown.
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        int attempts = jsonArray.getJSONObject(0).getInt("attempts_left");
                        if (attempts > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("list");

                                securityQuestionData.setPageSize(jsonArray1.getJSONObject(0).getInt("id"));
                                securityQuestionData.setPageNumber(jsonArray1.getJSONObject(1).getInt("id"));
                                securityQuestionData.setOwnerId(jsonArray1.getJSONObject(0).getString("question"));
                                securityQuestionData.setCustomerCode(jsonArray1.getJSONObject(1).getString("question"));

                                questionOneText.setText(securityQuestionData.getOwnerId());
                                questionTwoText.setText(securityQuestionData.getCustomerCode());
                                showCoordinatorSnackbar(coordinatorLayout, jsonObject.getString("response_message"));
                                clearOtpFields();
                            }
                            // Returning here keeps the activity open for another try; every other
                            // outcome of this action reaches finish() below.
                            return;
                        } else {
                            // With zero or fewer attempts left, a result screen opens with
                            // RESPONSE_CODE 0 and the server message.
                            Intent intent = new Intent(context, SuccessNoAuth.class);
                            intent.putExtra("RESPONSE_CODE", 0);
                            intent.putExtra("RESPONSE_MESSAGE", jsonObject.getString("response_message"));
                            intent.putExtra("PAGE_HEADER", getString(R.string.answer_security_questions));
                            startActivity(intent);
                        }
                    }
                    // Reached after both a success and an exhausted-attempts result, so this
                    // screen is removed in either case.
                    finish();
                }else if (jsonObject.getString("action").equalsIgnoreCase("generateMpinConfirm")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // On success the policy text from results[0] goes into a Note. The updated
                        // securityQuestionData, the token field and the mode are passed on to
                        // GenerateMpin.
                        Note np = new Note();
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        np.setText(jsonObject1.getString("policy"));
                        Intent intent = new Intent(context, GenerateMpin.class);
                        intent.putExtra(SearchCriteria.class.getSimpleName(), securityQuestionData);
                        intent.putExtra(Note.class.getSimpleName(), np);
                        intent.putExtra("ACTIVITY", activity);
                        intent.putExtra("TOKEN", token);
                        startActivity(intent);
                    } else {
                        // Same retry rule as the password branch: more than zero attempts left
                        // swaps in new questions and returns without finishing.
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        int attempts = jsonArray.getJSONObject(0).getInt("attempts_left");
                        if (attempts > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("list");

                                securityQuestionData.setPageSize(jsonArray1.getJSONObject(0).getInt("id"));
                                securityQuestionData.setPageNumber(jsonArray1.getJSONObject(1).getInt("id"));
                                securityQuestionData.setOwnerId(jsonArray1.getJSONObject(0).getString("question"));
                                securityQuestionData.setCustomerCode(jsonArray1.getJSONObject(1).getString("question"));

                                questionOneText.setText(securityQuestionData.getOwnerId());
                                questionTwoText.setText(securityQuestionData.getCustomerCode());
                                showCoordinatorSnackbar(coordinatorLayout, jsonObject.getString("response_message"));
                                clearOtpFields();
                            }
                            return;
                        } else {
                            Intent intent = new Intent(context, SuccessNoAuth.class);
                            intent.putExtra("RESPONSE_CODE", 0);
                            intent.putExtra("RESPONSE_MESSAGE", jsonObject.getString("response_message"));
                            intent.putExtra("PAGE_HEADER", getString(R.string.answer_security_questions));
                            startActivity(intent);
                        }
                    }
                    finish();
                }else if (jsonObject.getString("action").equalsIgnoreCase("forgotMpinConfirm")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // Mirrors the generate-MPIN branch, but success opens ForgotMpin instead.
                        Note np = new Note();
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        np.setText(jsonObject1.getString("policy"));
                        Intent intent = new Intent(context, ForgotMpin.class);
                        intent.putExtra(SearchCriteria.class.getSimpleName(), securityQuestionData);
                        intent.putExtra(Note.class.getSimpleName(), np);
                        intent.putExtra("ACTIVITY", activity);
                        intent.putExtra("TOKEN", token);
                        startActivity(intent);
                    } else {
                        // Same attempts rule: questions are replaced while attempts remain, and a
                        // RESPONSE_CODE 0 result screen is shown once they run out.
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        int attempts = jsonArray.getJSONObject(0).getInt("attempts_left");
                        if (attempts > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("list");

                                securityQuestionData.setPageSize(jsonArray1.getJSONObject(0).getInt("id"));
                                securityQuestionData.setPageNumber(jsonArray1.getJSONObject(1).getInt("id"));
                                securityQuestionData.setOwnerId(jsonArray1.getJSONObject(0).getString("question"));
                                securityQuestionData.setCustomerCode(jsonArray1.getJSONObject(1).getString("question"));

                                questionOneText.setText(securityQuestionData.getOwnerId());
                                questionTwoText.setText(securityQuestionData.getCustomerCode());
                                showCoordinatorSnackbar(coordinatorLayout, jsonObject.getString("response_message"));
                                clearOtpFields();
                            }
                            return;
                        } else {
                            Intent intent = new Intent(context, SuccessNoAuth.class);
                            intent.putExtra("RESPONSE_CODE", 0);
                            intent.putExtra("RESPONSE_MESSAGE", jsonObject.getString("response_message"));
                            intent.putExtra("PAGE_HEADER", getString(R.string.answer_security_questions));
                            startActivity(intent);
                        }
                    }
                    finish();
                }else if (jsonObject.getString("action").equalsIgnoreCase("reset_device")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // Success shows the result screen with RESPONSE_CODE 1 under the
                        // reset-device header.
                        Intent intent = new Intent(context, SuccessNoAuth.class);
                        intent.putExtra("RESPONSE_CODE", 1);
                        intent.putExtra("RESPONSE_MESSAGE", jsonObject.getString("response_message"));
                        intent.putExtra("PAGE_HEADER", getString(R.string.nav_reset_device));
                        startActivity(intent);
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Failure replies carry a msg in results[0]. The two exact texts checked
                        // here, compared ignoring case, end the flow at once with RESPONSE_CODE 0
                        // and no retry, whatever attempts remain.
                        String msg = jsonArray.getJSONObject(0).getString("msg");
                        if (msg.equalsIgnoreCase("No device found.")) {
                            Intent intent = new Intent(context, SuccessNoAuth.class);
                            intent.putExtra("RESPONSE_CODE", 0);
                            intent.putExtra("RESPONSE_MESSAGE", jsonObject.getString("response_message"));
                            intent.putExtra("PAGE_HEADER", getString(R.string.answer_security_questions));
                            startActivity(intent);
                        }else if (msg.equalsIgnoreCase("Invalid Device")){
                            Intent intent = new Intent(context, SuccessNoAuth.class);
                            intent.putExtra("RESPONSE_CODE", 0);
                            intent.putExtra("RESPONSE_MESSAGE", jsonObject.getString("response_message"));
                            intent.putExtra("PAGE_HEADER", getString(R.string.answer_security_questions));
                            startActivity(intent);
                        } else {
                            // Any other failure message uses the attempts rule. Running out of
                            // attempts here shows the reset-device header, while the two messages
                            // above use the security-questions header.
                            int attempts = jsonArray.getJSONObject(0).getInt("attempts_left");
                            if (attempts > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("list");

                                    securityQuestionData.setPageSize(jsonArray1.getJSONObject(0).getInt("id"));
                                    securityQuestionData.setPageNumber(jsonArray1.getJSONObject(1).getInt("id"));
                                    securityQuestionData.setOwnerId(jsonArray1.getJSONObject(0).getString("question"));
                                    securityQuestionData.setCustomerCode(jsonArray1.getJSONObject(1).getString("question"));

                                    questionOneText.setText(securityQuestionData.getOwnerId());
                                    questionTwoText.setText(securityQuestionData.getCustomerCode());
                                    showCoordinatorSnackbar(coordinatorLayout, jsonObject.getString("response_message"));
                                    clearOtpFields();
                                }
                                return;
                            } else {
                                Intent intent = new Intent(context, SuccessNoAuth.class);
                                intent.putExtra("RESPONSE_CODE", 0);
                                intent.putExtra("RESPONSE_MESSAGE", jsonObject.getString("response_message"));
                                intent.putExtra("PAGE_HEADER", getString(R.string.nav_reset_device));
                                startActivity(intent);
                            }
                        }
                    }
                    finish();
                }
                else {
                    // Any unrecognised action shows its response_message in the same dialog used
                    // for fetch failures.
                    showSecurityQuestionDialog(context, jsonObject.getString("response_message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly; it shows a dialog with the
        // cancel_answer_questions text, and the toolbar's left icon routes here too.
        showSecurityQuestionDialog(context, getString(R.string.cancel_answer_questions));
    }

    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        submitButton = findViewById(R.id.btnSubmit);
        // The toolbar is installed as the action bar first so getSupportActionBar returns it. The
        // up arrow is then shown and the title hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        questionOneText = findViewById(R.id.textQuesOne);
        questionTwoText = findViewById(R.id.textQuesTwo);
        privacyPolicyText = findViewById(R.id.textPrivacyPolicy);
        answerOneInput = findViewById(R.id.edtAnswerOne);
        answerTwoInput = findViewById(R.id.edtAnswerTwo);
        leftIconView = findViewById(R.id.img_left_icon);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }

    public void setListeners() {
        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both answers are non-empty; validateAnswers reports the
                // first empty one.
                if (validateAnswers()) {
                    try {
                        Map<String, Object> paramObject = new LinkedHashMap();
                        // Channel and device id come from DeviceInfo loaded from preferences and
                        // are sent in every mode.
                        DeviceInfo data = DeviceInfo.loadFromPrefs(context);
                        String hostName;
                        // GenerateMpin and ForgotMpin build the same map: customer id from
                        // sortField, the two question ids, both answers, channel, device id, and
                        // reference and id from sortOrder and totalItems.
                        if (activity.equalsIgnoreCase("GenerateMpin")) {
                            // Every parameter name is a string resource passed through
                            // ActivityProcess.decrypt; the LinkedHashMap keeps the parameters in
                            // the order they are put.
                            paramObject.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), securityQuestionData.getSortField());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdOne)), securityQuestionData.getPageSize());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdTwo)), securityQuestionData.getPageNumber());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueOne)), answerOneInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueTwo)), answerTwoInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._channel)), data.getChannel());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._deviceId)), data.getDeviceId());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._reference)), securityQuestionData.getSortOrder());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._id)), securityQuestionData.getTotalItems());
                        }else if (activity.equalsIgnoreCase("ForgotMpin")) {
                            paramObject.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), securityQuestionData.getSortField());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdOne)), securityQuestionData.getPageSize());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdTwo)), securityQuestionData.getPageNumber());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueOne)), answerOneInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueTwo)), answerTwoInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._channel)), data.getChannel());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._deviceId)), data.getDeviceId());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._reference)), securityQuestionData.getSortOrder());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._id)), securityQuestionData.getTotalItems());
                        }else if (activity.equalsIgnoreCase("ResetDevice")){
                            paramObject.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), securityQuestionData.getSortField());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdOne)), securityQuestionData.getPageSize());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdTwo)), securityQuestionData.getPageNumber());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueOne)), answerOneInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueTwo)), answerTwoInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._channel)), data.getChannel());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._deviceId)), data.getDeviceId());
                        } else {
                            // Any other mode, including an empty one, is the forgot-password case.
                            // Here the customer id comes from customerInfo's label rather than
                            // from securityQuestionData.
                            paramObject.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customerInfo.getLabel());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdOne)), securityQuestionData.getPageSize());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._qIdTwo)), securityQuestionData.getPageNumber());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueOne)), answerOneInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._valueTwo)), answerTwoInput.getText().toString());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._channel)), data.getChannel());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._deviceId)), data.getDeviceId());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._reference)), securityQuestionData.getSortOrder());
                            paramObject.put(ActivityProcess.decrypt(getString(R.string._id)), securityQuestionData.getTotalItems());
                        }
                        // The endpoint is picked with the same mode checks, so each parameter set
                        // goes to its matching path, and the reply's action selects the onResponse
                        // branch.
                        if (activity.equalsIgnoreCase("GenerateMpin")){
                            hostName = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                                    ActivityProcess.decrypt(getString(R.string.customer_generate_mpin_confirm));
                        }else if (activity.equalsIgnoreCase("ForgotMpin")){
                            hostName = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                                    ActivityProcess.decrypt(getString(R.string.forgot_mpin_confirm));
                        }else if (activity.equalsIgnoreCase("ResetDevice")) {
                            hostName = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                                    ActivityProcess.decrypt(getString(R.string.reset_device));
                        }else {
                            hostName = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                                    ActivityProcess.decrypt(getString(R.string.validate_forgot_pass_security_answers));
                        }
                        // The answers are cleared before sending. Their text was already copied
                        // into the map as strings, so the request is unaffected and a retry starts
                        // with empty fields.
                        answerOneInput.setText("");
                        answerTwoInput.setText("");
                        // Posted with the token read from the intent; this activity receives the
                        // reply.
                        AsyncRequest request = new AsyncRequest(context, hostName, RequestTypes.postType, paramObject, token, AnswerSecurityQuestionsNoAuth.this);
                        request.execute();
                    } catch (Exception ex) {
                        // If building the request throws, for example because securityQuestionData
                        // or customerInfo is null, the error is only printed and nothing is sent.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Used after a rejected attempt to empty both answer fields for the replacement questions.
     */
    public void clearOtpFields(){
        answerTwoInput.setText("");
        answerOneInput.setText("");
    }
    /**
     * Only exact emptiness fails, so an answer made of spaces passes. Answer one is checked first,
     * so with both empty only its message is shown.
     */
    public boolean validateAnswers() {
        if (answerOneInput.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout,getString(R.string.validation_ansone_msg));
            return false;
        } else if (answerTwoInput.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout,getString(R.string.validation_anstwo_msg));
            return false;
        }
        return true;
    }
    /**
     * Fills the fields from the intent, then either shows questions from the passed SearchCriteria
     * or requests fresh ones.
     */
    public void readIntentExtras3() {
        if (getIntent().hasExtra(LineItem.class.getSimpleName())) {
            customerInfo = (LineItem) getIntent().getSerializableExtra(LineItem.class.getSimpleName());
        }
        if (getIntent().hasExtra("TOKEN")) {
            token = getIntent().getStringExtra("TOKEN");
        }
        if (getIntent().hasExtra("ACTIVITY")) {
            activity = getIntent().getStringExtra("ACTIVITY");
        }
        if (getIntent().hasExtra(SearchCriteria.class.getSimpleName())) {
            securityQuestionData = (SearchCriteria) getIntent().getSerializableExtra(SearchCriteria.class.getSimpleName());
        }
        // These three modes take the question texts and policy text from the SearchCriteria extra
        // rather than fetching them.
        if (activity.equalsIgnoreCase("GenerateMpin") || activity.equalsIgnoreCase("ForgotMpin") ||activity.equalsIgnoreCase("ResetDevice")) {
            questionOneText.setText(securityQuestionData.getOwnerId());
            questionTwoText.setText(securityQuestionData.getCustomerCode());
            privacyPolicyText.setText(securityQuestionData.getFilterText());
        } else {
            // Forgot-password mode: the questions arrive later through onResponse, so the labels
            // keep their layout text until then.
            loadSecurityQuestions();
        }
    }
}
