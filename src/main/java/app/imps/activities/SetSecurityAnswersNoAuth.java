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
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for setting the answers to the Security Questions.
 * <p>
 * This is only used for Non Authorized Users
 * i.e. User not logged into the app.
 */

public class SetSecurityAnswersNoAuth extends BankingBaseActivity implements ResponseCallback
{
    //Declaring Views
    Toolbar toolbar;
    TextView questionOneView,questionTwoView,questionThreeView,questionFourView,questionFiveView,policyMessageView;
    CoordinatorLayout coordinatorLayout;
    Button submitButton;
    EditText answerOneInput,answerTwoInput,answerThreeInput,answerFourInput,answerFiveInput;

    LineItem customerInfo;
    String token, activityName;
    Context context;


    /**
     * Method to check if all User Answers for Security Questions are Entered Correctly or not.
     * @return boolean
     */
    public boolean validateAnswers()
    {
        // It stays 0 only on the success path, which returns before the snackbar, so getString is
        // never called with 0.
        int validationMsg= 0;
        // Checks run in field order and stop at the first failure, so only one message shows at a
        // time. The test is for an exact empty string, so an answer of only spaces passes.
        if (answerOneInput.getText().toString().equals(""))
        {
            validationMsg= R.string.validation_ansone_msg;
        }
        else if (answerTwoInput.getText().toString().equals(""))
        {
            validationMsg= R.string.validation_anstwo_msg;
        }

        else if (answerThreeInput.getText().toString().equals(""))
        {
            validationMsg= R.string.validation_ansthree_msg;
        }

        else if (answerFourInput.getText().toString().equals(""))
        {
            validationMsg= R.string.validation_ansfour_msg;
        }

        else if (answerFiveInput.getText().toString().equals(""))
        {
            validationMsg= R.string.validation_ansfive_msg;
        }
        else if (answerFiveInput.getText().toString().length() < 4)
        {
            // Only the fifth answer has a minimum length of four characters: "abc" fails and
            // "abcd" passes. It is checked after the blank test, so an empty field gets the blank
            // message instead.
            validationMsg= R.string.validation_ansfive_length_msg;
        }
        else
        {
            return true;
        }
        showCoordinatorSnackbar(coordinatorLayout, getString(validationMsg));
        return false;
    }



    /**
     * Binds all Views needed in this Activity
     */
    public void bindViews()
    {
        toolbar               = (Toolbar) findViewById(R.id.toolbar);
        submitButton          = (Button) findViewById(R.id.btnSubmit);

        setSupportActionBar(toolbar);

        coordinatorLayout   = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /**
         * Bind 5 Questions and 5 User Input Fields for their Security Answers
         */
        questionOneView = (TextView)findViewById(R.id.textQuesOne);
        questionTwoView = (TextView)findViewById(R.id.textQuesTwo);
        questionThreeView = (TextView)findViewById(R.id.textQuesThree);
        questionFourView = (TextView)findViewById(R.id.textQuesFour);
        questionFiveView = (TextView)findViewById(R.id.textQuesFive);

        answerOneInput   = (EditText)findViewById(R.id.edtAnswerOne);
        answerTwoInput   = (EditText)findViewById(R.id.edtAnswerTwo);
        answerThreeInput = (EditText)findViewById(R.id.edtAnswerThree);
        answerFourInput  = (EditText)findViewById(R.id.edtAnswerFour);
        answerFiveInput  = (EditText)findViewById(R.id.edtAnswerFive);

        policyMessageView= (TextView)findViewById(R.id.tvactivity_security_policy_message);

    }


    /**
     * Load the Security Questions frm the Server
     */
    private void loadSecurityQuestions()
    {
        // Any failure building the URL or starting the request is only printed, and the question
        // views keep their layout text.
        try
        {
            //fetch the dynamic URL
            String securityQuestionsURL =   (
                    ActivityProcess.decrypt("083FDAF31D879770DAB9B556E04E22F762668EC92AD943DB49E432C34EE20AB6057587FD1AE80B027A607B8E24AC5920")) + ActivityProcess.decrypt(getString(R.string.security_questions));

            // The questions request sends no parameters, only the token.
            Map<String, Object> keyValuePairs = new LinkedHashMap<>();

            //pass the  NetworkCallParameters  and execute until destination url

                    new AsyncRequest(
                            context,
                            securityQuestionsURL,
                            RequestTypes.getType,
                            keyValuePairs,
                            token,
                            this).execute();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Sets all Listeners to Views if Any
     */
    public void setupListeners()
    {

        // The toolbar arrow goes through onBackPressed so it asks for the same confirmation as the
        // system back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if(validateAnswers())
                    {
                        DeviceInfo.saveToPrefs(context);

                        DeviceInfo.loadFromPrefs(context);

                        Map<String, Object> keyValuePairs = new LinkedHashMap<>();
                        // LinkedHashMap keeps the answers in the order one to five, with the
                        // customer id, if added, last in the request.
                        keyValuePairs.put(ActivityProcess.decrypt(getString(R.string._one)), answerOneInput.getText().toString());
                        keyValuePairs.put(ActivityProcess.decrypt(getString(R.string._two)), answerTwoInput.getText().toString());
                        keyValuePairs.put(ActivityProcess.decrypt(getString(R.string._three)), answerThreeInput.getText().toString());
                        keyValuePairs.put(ActivityProcess.decrypt(getString(R.string._four)), answerFourInput.getText().toString());
                        keyValuePairs.put(ActivityProcess.decrypt(getString(R.string._five)), answerFiveInput.getText().toString());


                        String crediantialsURL = "";

                        // The URL is set and the customer id added only when the ACTIVITY extra
                        // equals SetPasswordPage, ignoring case. activityName must not be null
                        // here, or the click throws into the catch below.
                        if(activityName.equalsIgnoreCase("SetPasswordPage"))
                        {
                            crediantialsURL =   (ActivityProcess.decrypt("083FDAF31D879770DAB9B556E04E22F762668EC92AD943DB49E432C34EE20AB6057587FD1AE80B027A607B8E24AC5920")) + ActivityProcess.decrypt(getString(R.string.set_security_answers_for_password_initiate));
                            keyValuePairs.put(ActivityProcess.decrypt(getString(R.string._customerId)), customerInfo.getLabel());
                        }
                        //pass crediantialsURL  and execute
                        new AsyncRequest(
                                context,
                                crediantialsURL,
                                RequestTypes.postType,
                                keyValuePairs,
                                token,
                                SetSecurityAnswersNoAuth.this).execute();
                    }


                } catch (Exception e) {
                    Log.d("Exception", Objects.requireNonNull(e.getMessage()));
                }
            }
        });
    }



    /**
     * Method to Read the Parameters from the Previous Intent of class
     */
    public void readIntentExtras12()
    {
        // Each extra is read only if present, and a missing one leaves its field null.
        if (getIntent().hasExtra(LineItem.class.getSimpleName()))
        {
            customerInfo = (LineItem) getIntent().getSerializableExtra(LineItem.class.getSimpleName());
        }

        if (getIntent().hasExtra("TOKEN")) {
            token = getIntent().getStringExtra("TOKEN");
        }

        if (getIntent().hasExtra("ACTIVITY"))
        {
            this.activityName = getIntent().getStringExtra("ACTIVITY");
        }
    }

    /**
     * Asks the user to confirm before leaving the screen
     */
    @Override
    public void onBackPressed() {
        // Back does not finish directly. It opens a two-button confirm dialog tagged with this
        // class's simple name.
        showTwoButtonConfirmDialog(context,getString(R.string.change_mind), getString(R.string.cancel_answer_questions),SetSecurityAnswersNoAuth.class.getSimpleName());

    }


    /**
     * Called when the activity is first created.
     * This is where you should do all of your normal static
     * set up: create views, bind data to lists, etc.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // set the view of the activity
        setContentView(R.layout.set_security_answers_no_auth);

        // It is set before the helpers below run, because the listeners and the questions request
        // use it.
        this.context = SetSecurityAnswersNoAuth.this;

        // Views must be bound before listeners are attached to them. Intent extras must be read
        // before loadSecurityQuestions because that request carries the token.
        try
        {
            //Binding all Views
            bindViews();
            //Setup Listeners
            setupListeners();
            //Read Intent Extras
            readIntentExtras12();
            //Load server to fetch Security Questions
            loadSecurityQuestions();
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
    }


    @Override
    public void onResponse(JSONObject responses)
    {
        try
        {

            // Responses without an "action" key are ignored.
            if(responses.has("action"))
            {
                // A response code of "-1" logs the user out whatever the action, so it is checked
                // before the action name.
                if (responses.getString("response_code").equalsIgnoreCase("-1"))
                {
                    showErrorAndLogout(context, responses.getString("response_message"));
                }
                else
                {
                    //Getting Online Response once user click the Submit button on Set Answers for Security Questions
                    if (responses.getString("action").equalsIgnoreCase("set_security_answers_for_password_initate"))
                    {
                        // Only code "1" goes on to SetPasswordPage, passing the same customer,
                        // token and originating activity. Any other code shows the server message
                        // on SuccessNoAuth with RESPONSE_CODE 0.
                        if (responses.getString("response_code").equalsIgnoreCase("1"))
                        {
                            //Load user Set password Screen on success of Validating Answers
                            Intent createPasswordIntent = new Intent(context, SetPasswordPage.class);
                            createPasswordIntent.putExtra(LineItem.class.getSimpleName(),customerInfo);
                            createPasswordIntent.putExtra("TOKEN",token);
                            createPasswordIntent.putExtra("ACTIVITY",activityName);
                            startActivity(createPasswordIntent);
                        }
                        else
                        {
                            //Load Success Screen with the server message otherwise
                            Intent successIntent = new Intent(context, SuccessNoAuth.class);
                            successIntent.putExtra("RESPONSE_CODE", 0);
                            successIntent.putExtra("RESPONSE_MESSAGE", responses.getString("response_message"));
                            successIntent.putExtra("PAGE_HEADER",getString(R.string.set_security_answers));
                            startActivity(successIntent);

                        }
                        // Runs in both branches, so this screen is closed whichever screen follows
                        // it.
                        finish();
                    }
                    else if (responses.getString("action").equalsIgnoreCase("security_questions") && responses.getString("response_code").equalsIgnoreCase("1"))
                    {
                        //Set the Questions and the Policy Message to the Screen
                        JSONArray jsonArray= responses.getJSONArray("customer");
                        // Each of "customer" index 0 to 4 fills question one to five in order.
                        // Each entry needs a "question" field. "results" needs at least one entry.
                        // If there are fewer, JSONException is thrown and only printed, and only
                        // the questions set before it stay changed.
                        JSONArray resultArray= responses.getJSONArray("results");

                        questionOneView.setText(jsonArray.getJSONObject(0).getString("question"));
                        questionTwoView.setText(jsonArray.getJSONObject(1).getString("question"));
                        questionThreeView.setText(jsonArray.getJSONObject(2).getString("question"));
                        questionFourView.setText(jsonArray.getJSONObject(3).getString("question"));
                        questionFiveView.setText(jsonArray.getJSONObject(4).getString("question"));
                        policyMessageView.setText(resultArray.get(0).toString());
                    }
                }
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
