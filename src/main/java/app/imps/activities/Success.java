/*
 * Shows the result screen for a finished banking request and, when the button is pressed, sends
 * the user to the next screen. onCreate inflates the layout and calls bindViews. bindViews finds
 * the views, reads the intent extras and the serialized ApiResponse, then sets the header, the
 * message and a done or failed Lottie animation by comparing the model's activity name with the
 * simple names of the calling screens. setSubmitListener compares that same name again to choose a
 * follow-up screen, a logout or a dialog. successModel and activityName are the state these two
 * share, so the click handler relies on bindViews having run first.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.unity.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Result activity built on BankingBaseActivity, which supplies showErrorAndLogout and
 * showOtpSuccessDialog used by the click handler. Its fields are filled by bindViews and then read
 * by the submit listener.
 */
public class Success extends BankingBaseActivity {
    /**
     * Layouts and text views from R.layout.success. The cheque-status layout and the plain-message
     * layout are swapped only in the cheque status branch. Every other branch writes only to
     * headerText and messageText.
     */
    LinearLayout chequeStatusLayout, nonChequeStatusLayout, narrationLayout, dateLayout, amountLayout;
    TextView headerText, dateText, messageText, chequeStatusText, chequeAmountText, chequeNarrationText, chequeStatusHeader;
    Button submitButton;

    /**
     * Copied from the "activity", "message" and "response_code" extras. activityName and message
     * are read only in the fallback branches, where the model's activity name matched none of the
     * known screens.
     */
    String activityName, message, responseCode;
    /**
     * Deserialized from the "successModel" extra. Its getActivityName value picks the branch both
     * when the screen is drawn and when the button is clicked, so the two chains have to be kept
     * in step when a new calling screen is added.
     */
    ApiResponse successModel;
    LottieAnimationView animationView;
    ImageView statusImage;
    /**
     * Filled only when the intent carries "isFirstTimeChangeLogin", and otherwise stays null.
     */
    private String firstTimeChangeLogin;
    /**
     * Holds the activity itself so the anonymous click listener can build intents and dialogs,
     * because "this" inside that listener refers to the listener and not to the activity.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews, because every findViewById there looks up
        // ids in this content view.
        setContentView(R.layout.success);
        context = this;

        // Any exception while binding views or reading extras is printed and swallowed, so the
        // screen stays up with whatever views were configured before the failure.
        try
        {
            bindViews();
            // hasExtra guards the read so firstTimeChangeLogin stays null, rather than being
            // overwritten, when the caller did not send the flag.
            if (getIntent().hasExtra("isFirstTimeChangeLogin"))
                this.firstTimeChangeLogin = getIntent().getStringExtra("isFirstTimeChangeLogin");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Called outside the try, so the listener is attached even if bindViews failed.
        // submitButton is found before any extra is read, so it is already set when a later step
        // throws.
        setSubmitListener();
    }

    /**
     * The body is empty and super is not called, so the back key does nothing on this screen.
     * Leaving the screen therefore goes through the submit button.
     */
    @Override
    public void onBackPressed() 
    {

    }

    /**
     * Binds every view first, then fills them from the intent. When the intent has no extras, only
     * the view fields are set, and the model and name fields stay null.
     */
    public void bindViews()
    {
        narrationLayout = findViewById(R.id.ll_naration);
        dateLayout = findViewById(R.id.ll_date);
        amountLayout = findViewById(R.id.ll_amount);
        statusImage = findViewById(R.id.imageView);
        chequeStatusLayout = findViewById(R.id.ll_cheque_status);
        nonChequeStatusLayout = findViewById(R.id.ll_non_cheque_status);
        chequeAmountText = findViewById(R.id.textMessag_cheque_amt);
        dateText = findViewById(R.id.textMessag_date);
        chequeStatusText = findViewById(R.id.textMessag_cheque_status);
        chequeStatusHeader = findViewById(R.id.textHeader_cheque_status);
        chequeNarrationText = findViewById(R.id.textMessag_cheque_narration);
        animationView = findViewById(R.id.animation_view);
        // Tells Lottie to resolve any bitmap assets referenced by the JSON animations from the
        // assets "images/" folder. It must be set before setAnimation loads done.json or
        // failed.json.
        animationView.setImageAssetsFolder("images/");
        messageText = (TextView) findViewById(R.id.textMessage);
        headerText = (TextView) findViewById(R.id.textHeader);
        submitButton =  findViewById(R.id.btnSubmit);

        // Without extras there is nothing to display, so the layout keeps its default texts and no
        // animation is loaded.
        if(getIntent().getExtras()!=null)
        {
            activityName = getIntent().getStringExtra("activity");
            message = getIntent().getStringExtra("message");
            // getIntExtra falls back to -2 when the key is missing, so responseCode then becomes
            // the string "-2" instead of null.
            responseCode = String.valueOf(getIntent().getIntExtra("response_code", -2));

            // If the "successModel" extra is missing, the cast yields null, and the
            // getActivityName call just below throws. onCreate's catch absorbs that, and the
            // screen keeps its default content.
            successModel = (ApiResponse)getIntent().getSerializableExtra("successModel");

            // Each ordinary branch follows the same pattern: status 1 loads done.json and any
            // other status loads failed.json. The animation then loops and plays, the model's
            // message is shown, and the header is set to the feature's title string. Branches up
            // to ForgotTpin and the last two compare names case-sensitively, while the cheque
            // status branch through SelfAccounts ignore case.
            if (successModel.getActivityName().equals(ChangePassword.class.getSimpleName()))
            {
                // Only an exact status of 1 counts as success. For example, a status of 0 or 2
                // both show the failed animation, while the server's message text is shown either
                // way.
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                 // loop(true) keeps the animation repeating for as long as the screen is visible,
                 // instead of stopping after one play.
                 animationView.loop(true);
                 animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_change_password));
            }
            else  if (successModel.getActivityName().equals(TransactionOnOff.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_transaction_onoff));
            }
            else  if (successModel.getActivityName().equals(AtmTransactionOn.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.atm_transaction_onoff));
            }
            else  if (successModel.getActivityName().equals(ChequeUpload.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_cheque_upload));
            }
            else  if (successModel.getActivityName().equals(SetMpin.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.set_mpin));
            }
            else  if (successModel.getActivityName().equals(ChangeMpin.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_change_mpin));
            }
            else  if (successModel.getActivityName().equals(ChangeTpin.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_change_tpin));
            }
            else  if (successModel.getActivityName().equals(PrematureClosure.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.premature_Closure));
            }
            else  if (successModel.getActivityName().equals(ForgotTpin.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_forgot_tpin));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(ChequeStatus.class.getSimpleName()))
            {
                // Cheque status differs from the other branches: besides the status, it looks at
                // the message text and at the date, amount and narration fields to pick between
                // two layouts.
                headerText.setText(getString(R.string.nav_cheque_status));

                // The literal message "Cheque not found." (any case) counts as a failure even with
                // status 1. For example, status 1 with that message shows failed.json, while
                // status 1 with any other message shows done.json.
                if (successModel.getStatus() == 1 && !successModel.getMessage().equalsIgnoreCase("Cheque not found."))
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                // The detail layout is used only when the cheque was found and at least one of
                // date, amount or narration is non-empty. For example, amount "500" with an empty
                // date and narration passes this test, so the detail layout is shown with the date
                // and narration rows hidden.
                if (!successModel.getMessage().equalsIgnoreCase("Cheque not found.") && (!successModel.getDate().equals("") ||
                        !successModel.getAmount().equals("") || !successModel.getNarration().equals("")))
                {

                    // Each empty field hides its own row, so only the filled rows appear in the
                    // detail layout.
                    if (successModel.getAmount().equals(""))
                        amountLayout.setVisibility(View.GONE);

                    if (successModel.getDate().equals(""))
                        dateLayout.setVisibility(View.GONE);

                    if (successModel.getNarration().equals(""))
                        narrationLayout.setVisibility(View.GONE);


                    // Hides the plain-message layout and shows the cheque detail layout. The
                    // status message moves into chequeStatusText instead of messageText.
                    nonChequeStatusLayout.setVisibility(View.GONE);
                    chequeStatusLayout.setVisibility(View.VISIBLE);

                    chequeStatusHeader.setText(getString(R.string.nav_cheque_status));
                    chequeStatusText.setText(successModel.getMessage());
                    chequeNarrationText.setText(successModel.getNarration());
                    chequeAmountText.setText(successModel.getAmount());
                    dateText.setText(successModel.getDate());
                }
                else
                {
                    // Fallback for "Cheque not found." or a reply with no date, amount or
                    // narration. It shows the plain-message layout with the server message, just
                    // like the other features.
                    nonChequeStatusLayout.setVisibility(View.VISIBLE);
                    chequeStatusLayout.setVisibility(View.GONE);
                    headerText.setText(getString(R.string.nav_cheque_status));
                    messageText.setText(successModel.getMessage());
                }
            }
            else  if (successModel.getActivityName().equalsIgnoreCase(ChequebookRequest.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_chequebook_request));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(BankingServicesComplaintFeedback.class.getSimpleName()))
            {

                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_complaint_feedback));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(FingerAuthentication.class.getSimpleName()))
            {

                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_register_finger_authentication));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(SetSecurityAnswers.class.getSimpleName()))
            {

                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.set_security_answers));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(TransactionChannelSettings.class.getSimpleName()))
            {

                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_transaction_channel_settings));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(EstatementSubscription.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_e_statement_subscription));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(StopChequeRequest.class.getSimpleName()))
            {

                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.stop_cheque));
            }
            else if(successModel.getActivityName().equalsIgnoreCase(SelfAccounts.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.nav_si));
            }
            else  if (successModel.getActivityName().equals(AddJointAccountDetails.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.add_joint_accont));
            }
            else  if (successModel.getActivityName().equals(PendingRequestDetails.class.getSimpleName()))
            {
                if (successModel.getStatus() == 1)
                    animationView.setAnimation("images/done.json");
                else
                    animationView.setAnimation("images/failed.json");

                animationView.loop(true);
                animationView.playAnimation();

                messageText.setText(successModel.getMessage());
                headerText.setText(getString(R.string.pending_request));
            }
            else
            {
                // Reached when the model's activity name matches none of the known screens, so the
                // raw "activity" extra decides instead. Both cases set the finger-authentication
                // title, and neither loads an animation. Any other name leaves the header and
                // message at the layout defaults.
                if (activityName != null && activityName.equals(AppConstants.fingerAuthName))
                {
                    headerText.setText(getString(R.string.nav_register_finger_authentication));
                     // Shows a fixed string resource here instead of the message extra; only the
                     // AnswerSecurityQuestions case shows the message extra.
                     messageText.setText(getString(R.string.finger_auth_change_success));
                }
                else if (activityName != null && activityName.equals(AnswerSecurityQuestions.class.getSimpleName()))
                {
                    headerText.setText(getString(R.string.nav_register_finger_authentication));
                    messageText.setText(message);
                }
            }
        }
    }

    /**
     * NEW_TASK together with CLEAR_TOP makes an existing Dashboard in the task come to the front
     * with the activities above it removed. finish() then removes this result screen, so Back
     * cannot return to it.
     */
    public void navigateToDashboard()
    {
        Intent intent = new Intent(context,Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Must run after bindViews, because the handler reads successModel and activityName when it is
     * clicked, not when it is attached.
     */
    public void setSubmitListener()
    {
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Any exception in the handler is printed and swallowed, so a click with a missing
                // model or a missing logout flag simply does nothing.
                try
                {
                    Intent intent;
                    // Matching here is case-sensitive for every name, while bindViews ignores case
                    // for some. A model name that differs only in case therefore shows that
                    // feature's title but lands in the final else here.
                    if (successModel.getActivityName().equals(ChangePassword.class.getSimpleName()))
                    {
                        // A change-password result with a logout flag of "1" (any case), or with
                        // status 1, goes through showErrorAndLogout with the logout message. Only
                        // when neither holds does the user return to the dashboard.
                        if (successModel.getLogoutFlag().equalsIgnoreCase("1"))
                            showErrorAndLogout(context, getString(R.string.logout_success));

                        else if (successModel.getStatus() == 1)
                            showErrorAndLogout(context, getString(R.string.logout_success));
                        else
                            navigateToDashboard();
                    }
                    else  if (successModel.getActivityName().equals(ChangeMpin.class.getSimpleName()))
                    {
                        // A successful MPIN change opens the base class's OTP success dialog with
                        // the login-again message, tagged "ChangeMpin". Failures just return to
                        // the dashboard.
                        if (successModel.getStatus() == 1)
                            showOtpSuccessDialog(context, getString(R.string.login_again_msg), "ChangeMpin");
                        else
                            navigateToDashboard();
                    }
                    else  if (successModel.getActivityName().equals(ChangeTpin.class.getSimpleName()) ||
                            successModel.getActivityName().equals(SetMpin.class.getSimpleName()) ||
                            successModel.getActivityName().equals(ForgotTpin.class.getSimpleName()))
                    {
                           // These three screens always return to the dashboard, whether the
                           // request succeeded or failed.
                           navigateToDashboard();
                    }
                    else  if(successModel.getActivityName().equals(TransactionOnOff.class.getSimpleName()))
                    {
                        // Returns to the account settings screen. CLEAR_TOP removes the screens
                        // above it if it is already in the task, so the toggle screen is not left
                        // behind it.
                        intent = new Intent(context, AccountSettings.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(ChequeStatus.class.getSimpleName()))
                    {
                        intent = new Intent(context, ChequeServices.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(ChequebookRequest.class.getSimpleName()))
                    {
                        // No flags are set here, unlike most branches, so screens above an earlier
                        // Dashboard instance are not cleared before this one starts.
                        intent = new Intent(context, Dashboard.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(BankingServicesComplaintFeedback.class.getSimpleName()))
                    {
                        intent = new Intent(context, Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(FingerAuthentication.class.getSimpleName()))
                    {
                        intent = new Intent(context, AccountSettings.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(SetSecurityAnswers.class.getSimpleName()))
                    {
                        intent = new Intent(context, Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(AtmTransactionOn.class.getSimpleName()))
                    {
                        intent = new Intent(context, AccountSettings.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(TransactionChannelSettings.class.getSimpleName()))
                    {
                        // Reopens the channel settings screen itself. With CLEAR_TOP, an existing
                        // instance is brought back, so it can show the updated settings.
                        intent = new Intent(context, TransactionChannelSettings.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(EstatementSubscription.class.getSimpleName()))
                    {
                        intent = new Intent(context, Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(ChequeUpload.class.getSimpleName()))
                    {
                        // Cheque upload results lead to PositivePayDashboard rather than to the
                        // main dashboard.
                        intent = new Intent(context, PositivePayDashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(StopChequeRequest.class.getSimpleName()))
                    {
                        intent = new Intent(context, ChequeServices.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(SelfAccounts.class.getSimpleName()))
                    {
                        // A standing-instruction result returns to the StandingInstruction screen,
                        // not to SelfAccounts, which set the activity name.
                        intent = new Intent(context, StandingInstruction.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(PrematureClosure.class.getSimpleName()))
                    {
                        // Like the chequebook request branch, this starts Dashboard without clear
                        // flags. The same holds for the next two branches.
                        intent = new Intent(context, Dashboard.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(AddJointAccountDetails.class.getSimpleName()))
                    {
                        intent = new Intent(context, Dashboard.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(successModel.getActivityName().equals(PendingRequestDetails.class.getSimpleName()))
                    {
                        intent = new Intent(context, Dashboard.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Uses the "activity" extra, as bindViews' fallback does. Only
                        // AnswerSecurityQuestions goes to account settings; every other unmatched
                        // name, including the finger-authentication case, goes to the dashboard.
                        if (activityName != null && activityName.equals(AnswerSecurityQuestions.class.getSimpleName()))
                        {
                            intent = new Intent(context, AccountSettings.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            navigateToDashboard();
                        }
                    }

                } catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

    }
}
