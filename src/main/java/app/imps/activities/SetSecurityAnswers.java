/*
 * Shows five security questions fetched from the server and sends the user's five answers back.
 * onCreate binds views and listeners before loadSecurityQuestions sends a GET, so the question
 * views exist when onResponse fills them. On submit, validateAnswers gates submitAnswers, which
 * POSTs the answers with the session customer id. onResponse branches on action to fill the
 * questions, report the answer result through sendResult, or handle logout, and any reply with
 * response_code -1 logs the user out.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSecurityAnswers extends BankingBaseActivity
{
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    Button submitButton;
    TextView question1View, question2View, question3View, question4View, question5View,policyMessageView;
    EditText answer1Input, answer2Input, answer3Input, answer4Input, answer5Input;
    Context context;

    /**
     * Sends a GET with no parameters; the questions and policy text come back to onResponse under
     * the security_questions action.
     */
    private void loadSecurityQuestions()
    {

        try
        {

            // The same decrypted base address as the other requests, joined to the decrypted
            // security-questions path.
            String endPoint = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.security_questions));
            LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
            new AsyncRequest(context, endPoint, RequestTypes.getType, requestParams,UserSession.getSessionToken(), this).execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void bindViews()
    {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        question1View = (TextView) findViewById(R.id.textQuesOne);
        question2View = (TextView) findViewById(R.id.textQuesTwo);
        question3View = (TextView) findViewById(R.id.textQuesThree);
        question4View = (TextView) findViewById(R.id.textQuesFour);
        question5View = (TextView) findViewById(R.id.textQuesFive);
        answer1Input = (EditText) findViewById(R.id.edtAnswerOne);
        answer2Input = (EditText) findViewById(R.id.edtAnswerTwo);
        answer3Input = (EditText) findViewById(R.id.edtAnswerThree);
        answer4Input = (EditText) findViewById(R.id.edtAnswerFour);
        answer5Input = (EditText) findViewById(R.id.edtAnswerFive);
        policyMessageView = (TextView) findViewById(R.id.tvactivity_security_policy_message);


    }

    /**
     * Passes the ApiResponse built in onResponse to the base-class result dialog.
     */
    public void sendResult(ApiResponse response)
    {
        showResultDialog(response);
    }

    public void bindListeners()
    {

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!validateAnswers())
                    return;
                submitAnswers();
            }
        });

    }

    /**
     * The first empty answer stops the check with its own snackbar. Answer five must also have at
     * least 4 characters, so "abc" fails and "abcd" passes; nothing is trimmed, so spaces count.
     */
    public boolean validateAnswers()
    {

        if (answer1Input.getText().toString().equals(""))
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_ansone_msg));
            return false;

        }
        if (answer2Input.getText().toString().equals(""))
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_anstwo_msg));
            return false;

        }
        if (answer3Input.getText().toString().equals(""))
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_ansthree_msg));
            return false;

        }
        if (answer4Input.getText().toString().equals(""))
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_ansfour_msg));
            return false;
        }

        if (answer5Input.getText().toString().equals(""))
        {

            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_ansfive_msg));
            return false;

        }
        if (answer5Input.getText().toString().length() < 4)
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_ansfive_length_msg));
            return false;
        }
        return true;
    }

    public void submitAnswers()
    {
        try
        {
            Map<String, Object> requestParams = new LinkedHashMap<>();

            // Answers go in order under the decrypted _one to _five keys; the customer id comes
            // from UserSession, not from an Intent extra.
            requestParams.put(ActivityProcess.decrypt(getString(R.string._one)), answer1Input.getText().toString());
            requestParams.put(ActivityProcess.decrypt(getString(R.string._two)), answer2Input.getText().toString());
            requestParams.put(ActivityProcess.decrypt(getString(R.string._three)), answer3Input.getText().toString());
            requestParams.put(ActivityProcess.decrypt(getString(R.string._four)), answer4Input.getText().toString());
            requestParams.put(ActivityProcess.decrypt(getString(R.string._five)), answer5Input.getText().toString());
            requestParams.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
            String endPoint = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.set_security_answers_login));
            new AsyncRequest(context, endPoint, RequestTypes.postType, requestParams,UserSession.getSessionToken(), this).execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back shows an exit confirmation instead of closing the screen directly.
        showExitConfirmDialog(context, getString(R.string.cancel_answer_questions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_security_answers_with_auth);
        context = this;
        bindViews();
        bindListeners();
        loadSecurityQuestions();

    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    public void onResponse(JSONObject data)
    {
            ApiResponse response = new ApiResponse();
            try
            {
                if (data.has("action"))
                {
                    // This variable holds response_code at first and is reassigned to the action
                    // below once -1 is ruled out.
                    String action = data.getString("response_code");
                    if (action.equalsIgnoreCase("-1"))
                    {
                        showErrorAndLogout(context, data.getString("response_message"));
                    }
                    else
                    {
                        action = data.getString("action");
                        if (action.equalsIgnoreCase(("security_questions")))
                        {
                            if (data.getString("response_code").equalsIgnoreCase("1"))
                            {
                                // Questions are read by index 0 to 4, so a customer array with
                                // fewer than five entries throws JSONException part-way, leaving
                                // the later question views and the policy text unchanged.
                                JSONArray customer = data.getJSONArray("customer");
                                JSONArray results = data.getJSONArray("results");
                                question1View.setText(customer.getJSONObject(0).getString("question"));
                                question2View.setText(customer.getJSONObject(1).getString("question"));
                                question3View.setText(customer.getJSONObject(2).getString("question"));
                                question4View.setText(customer.getJSONObject(3).getString("question"));
                                question5View.setText(customer.getJSONObject(4).getString("question"));
                                policyMessageView.setText(results.get(0).toString());
                            }
                            else if (data.getString("response_code").equalsIgnoreCase("0"))
                            {
                                showServerMessageDialog(context, data.getString("response_message"));
                            }
                        }
                        else if (action.equalsIgnoreCase("set_security_answers"))
                        {
                            // Codes other than 1 or 0 return without a dialog. Both 1 and 0 clear
                            // the inputs, so after a rejected submission every answer must be
                            // typed again.
                            response.setSource(SetSecurityAnswers.class.getSimpleName());

                            if (data.getString("response_code").equalsIgnoreCase("1"))
                            {
                                response.setMessage(getString(R.string.security_answers_success));
                                // getInt turns the string "1" or "0" into the number stored on the
                                // response.
                                response.setResponseCode(data.getInt("response_code"));
                                clearOtpFields();
                            }
                            else if (data.getString("response_code").equalsIgnoreCase("0"))
                            {
                                response.setMessage(data.getString("response_message"));
                                response.setResponseCode(data.getInt("response_code"));
                                clearOtpFields();
                            }
                            else
                            {
                                return;
                            }
                            sendResult(response);

                        }
                        else if (data.getString("action").equalsIgnoreCase("logout") || data.getString("action").equalsIgnoreCase("/imps/customer/logout"))
                        {
                            if (data.getString("response_code").equalsIgnoreCase("1"))
                            {
                                showErrorAndLogout(context, getString(R.string.logout_success));
                            }
                            else if (data.getString("response_code").equalsIgnoreCase("0"))
                            {
                                showServerMessageDialog(context, data.getString("response_message"));
                            }

                        }

                    }

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        /**
         * Empties the five answer inputs; onResponse calls it after both a code 1 and a code 0
         * answer reply.
         */
        public void clearOtpFields()
        {

            answer1Input.setText("");
            answer2Input.setText("");
            answer3Input.setText("");
            answer4Input.setText("");
            answer5Input.setText("");

        }
    }
