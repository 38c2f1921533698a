/*
 * Collects a six-digit one-time password for one of several banking flows, sends it to a server
 * endpoint, and routes the reply to a result screen or dialog. onCreate inflates the layout,
 * initViews binds views and readIntentExtras copies the caller's extras into fields, then
 * setListeners wires the inputs and startResendTimer begins the countdown. Filling the sixth digit
 * box, or typing six characters into otpEditText, picks a submit method by flow; each builds an
 * ordered key/value map and posts it through AsyncRequest with this activity as the callback.
 * onResponse then dispatches on the reply's "action" string, while resendOtp and the timer share
 * pendingResendCount to limit resends.
 */
package app.imps.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.fragments.DataCardRechargeFragment;
import app.imps.fragments.DthRechargeFragment;
import app.imps.fragments.MobilePrepaidFragment;
import app.imps.model.ApiResponse;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.CustomerDetails;
import app.imps.model.DeviceInfo;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AppUtils;
import app.imps.utilities.FingerScannerPrefs;
import app.imps.utilities.MaskTransformation;

import com.airbnb.lottie.LottieAnimationView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One OTP screen shared by many flows. The "activity" extra (held in activityName), or the
 * presence of a "beneInfo" extra, picks the flow. That choice decides which request each submit
 * sends, which resend endpoint is called, which onResponse branch reacts, and what the back button
 * offers. Every flow list below checks beneficiaryInfo2 first, so a beneficiary flow wins over any
 * activity name.
 */
public class OtpAuthentication extends BankingBaseActivity implements ResponseCallback {

    /**
     * Root layout handed to showCoordinatorSnackbar for inline messages. readIntentExtras can show
     * a snackbar, so this must be bound before that call in initViews.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Single six-character OTP field with its own text watcher. Its text is read by
     * resetDeviceWithOtp; the other submit methods read the six digit boxes instead.
     * clearOtpFields empties just this field.
     */
    EditText otpEditText;
    /**
     * Clickable row that toggles masking on the six digit boxes; the current state is tracked in
     * passwordVisible.
     */
    LinearLayout showToggleLayout;
    /**
     * headerText is later reassigned by showPrematureClosureDialog to the dialog's header view.
     * resendText shows the remaining resend count and timerText shows the countdown;
     * startResendTimer swaps which of the two is visible.
     */
    TextView otpMessageText, resendText, timerText, headerText;
    /**
     * Bound only by showPrematureClosureDialog to that dialog's button, so it stays null until the
     * dialog has been shown.
     */
    Button submitButton;
    /**
     * Set to this activity in onCreate before initViews runs, so every request, intent and dialog
     * built later receives a non-null context.
     */
    Context context;
    /**
     * Multiplier for the countdown length in startResendTimer. The timer runs resendTimerMinutes ×
     * 30,000 ms, so the value 1 gives a 30-second wait.
     */
    int resendTimerMinutes = 1;
    /**
     * Resends still allowed. resendOtp decrements it before sending, and the timer's onFinish and
     * the resend-success branches of onResponse hide resendText once it reaches 0. Starting at 2,
     * the first resend leaves 1 and the second leaves 0.
     */
    private int pendingResendCount = 2;
    /**
     * Serializable "confirmRequest" extra from the calling screen. Its getters supply the
     * reference, request id, amount and other values for most submit and resend requests. If the
     * extra is absent it stays null, and those getter calls throw inside the methods' try blocks.
     */
    ConnectionConfig confirmRequest2;
    /**
     * Set from the "beneInfo" extra. When non-null it selects the beneficiary flow ahead of any
     * activityName, and it is forwarded to SuccessListImps once a beneficiary is confirmed.
     */
    BeneficiaryInfo beneficiaryInfo2;
    /**
     * Dialog created by showPrematureClosureDialog. It is not cancelable, so its button is the way
     * out.
     */
    Dialog successDialog;
    /**
     * Message view inside successDialog, assigned when that dialog is built.
     */
    TextView messageText;
    /**
     * Value of the "status" extra. It is sent under the transaction-status key by
     * updateTransactionOnOff and by the TransactionOnOff resend.
     */
    private String transactionStatus;
    /**
     * Flow selector taken from the "activity" extra. It is compared case-insensitively against
     * class simple names and against literals such as "FUNDS_TRANSFER" and "ResetDevice"
     * throughout the class.
     */
    private String activityName;
    /**
     * Value of the "reference" extra, sent by the ATM, premature-closure and joint-account
     * requests.
     */
    private String referenceNumber;
    /**
     * Funds-transfer details from the caller. onResponse's fallback branch reads its transfer mode
     * to choose the reference field and forwards it to SuccessList.
     */
    private TransactionDetails transactionDetails;
    /**
     * Bill-payment details. readIntentExtras uses its status code to show or hide bbpsImage, and
     * the payBillConfirm reply forwards it to SuccessList.
     */
    private CustomerDetails billDeskDetails;
    /**
     * isQuickTransfer and beneficiaryId both default to "0" when their extras are absent. A value
     * of "1" in isQuickTransfer makes back press show the quick-transfer dialog with
     * beneficiaryId.
     */
    private String aadharNumber, isQuickTransfer = "0", beneficiaryId = "0";
    /**
     * Read from the extras without a presence check, so each is null when its extra is absent.
     * Both are forwarded only on a code-1 funds-transfer result.
     */
    String mobileNumber, beneficiaryIfsc;
    /**
     * Image shown or hidden according to the confirmRequest region or the bill details' status
     * code.
     */
    ImageView bbpsImage;
    /**
     * Value of the "account" extra, sent with the joint-account verify and resend requests.
     */
    String accountNumber;
    /**
     * Six single-digit boxes. Text watchers move focus forward on entry and key listeners move it
     * back on delete. Each submit method joins the six values in order to form the OTP.
     */
    EditText mpinDigitOne, mpinDigitTwo, mpinDigitThree, mpinDigitFour, mpinDigitFive, mpinDigitSix;
    /**
     * Toolbar back arrow, wired to onBackPressed so that it shows the same confirmation as the
     * system back.
     */
    ImageView backIcon;
    /**
     * Eye icon whose drawable is swapped each time masking is toggled.
     */
    ImageView passToggleIcon;
    /**
     * True while the digit boxes are shown unmasked. It starts false because initViews masks the
     * boxes.
     */
    private boolean passwordVisible = false;
    /**
     * Lottie view that loops the OTP animation loaded from the assets folder.
     */
    LottieAnimationView animationView;
    TextView toolbarText;

    /**
     * Sends the OTP that switches ATM transactions on. The code is the six boxes joined left to
     * right, so boxes 1,2,3,4,5,6 give "123456". It is sent as typed, unlike the flows that pass
     * it through CryptoUtils.encrypt. onResponse shows the result dialog for an
     * "atmTransactionOnWithOtp" reply.
     */
    private void submitAtmOnOtp() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        // Stays empty if any decrypt call below throws. The exception is swallowed, and the
        // request at the end is still executed with whatever keys were added before the failure.
        String url = "";
        // LinkedHashMap keeps the fields in the order they are put, for any code that iterates the
        // map.
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            // Key names come from resource strings passed through ActivityProcess.decrypt. The
            // customer id comes from UserSession, and the channel is the fixed value "M".
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), otpText);
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._channel)), "M");
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), referenceNumber);
            // The id field is a fixed "0" for this request.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._id)), "0");
            // The endpoint is a decrypted prefix constant followed by the decrypted path resource.
            // Most requests in this class share this prefix constant.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.atmTransactionOnWithOtp));
        } catch (Exception e) {
        }
        // Passing this as the ResponseCallback delivers the reply to onResponse. The UserSession
        // token goes along with the request.
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Verifies the Aadhaar OTP for the CreateNewAccount flow. Unlike submitAtmOnOtp, the keys are
     * literal strings and the OTP is encrypted with CryptoUtils before sending. A
     * verifyOtpFetchAadharDataThirdPartyByAadharNo reply with code 1 opens AadharSuccess.
     */
    private void submitAadharOtp() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            // aadharNumber comes from the "aadharNo" extra and is sent as read.
            valuePairs.put("aadharNo", aadharNumber);
            valuePairs.put("otp", CryptoUtils.encrypt(otpText));
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fetch_aadhar_data_third_party_verify_otp));
        } catch (Exception e) {
        }
        // This verify request carries the session token, whereas the matching Aadhaar send-OTP
        // request in resendOtp goes out with an empty token.
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Shows a non-cancelable result dialog for the liquidate-TD reply. onResponse passes an
     * ApiResponse named PrematureClosure for codes 1, 0 and -2, so the header and message are
     * filled. Code 1 gives the success icon and any other code gives the failure icon. The
     * dialog's only button opens Dashboard and finishes this screen.
     */
    private void showPrematureClosureDialog(ApiResponse response) {
        successDialog = new Dialog(this);
        successDialog.setContentView(R.layout.success_dialog);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.setCancelable(false);
        successDialog.show();
        // These assignments overwrite the messageText, headerText and submitButton fields with
        // views from the dialog.
        messageText = successDialog.findViewById(R.id.textMessage);
        headerText = successDialog.findViewById(R.id.textHeader);
        submitButton = successDialog.findViewById(R.id.btnSubmit);
        ImageView logoImage = successDialog.findViewById(R.id.imageView);

        // Compared with equals, not equalsIgnoreCase, so the name must match exactly. Any other
        // name leaves the header and message at their layout defaults.
        if (response.getActivityName().equals(PrematureClosure.class.getSimpleName())) {
            // For example, response code 1 shows ic_success_yellow, while 0 or -2 show
            // ic_failure_yellow.
            logoImage.setImageResource((response.getResponseCode() == 1) ? R.drawable.ic_success_yellow : R.drawable.ic_failure_yellow);
            headerText.setText(getString(R.string.premature_Closure));
            messageText.setText(response.getMessage());
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dashboard is started and this activity is finished, so pressing back from
                // Dashboard does not return to the OTP screen.
                Intent dashboardIntent = new Intent(context, Dashboard.class);
                startActivity(dashboardIntent);
                finish();
            }
        });
    }

    /*Start Timer*/
    private void startResendTimer() {
        // Hides the resend link and shows the countdown for the whole wait. This runs from
        // onCreate and on each resend tap, so the link cannot be tapped again while a countdown is
        // running.
        resendText.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
        // With resendTimerMinutes = 1 this is 30,000 ms.
        final int timerTime = (resendTimerMinutes * 30000);
        // Ticks every 1000 ms. onTick writes the time left into timerText, and onFinish restores
        // the resend link.
        new CountDownTimer(timerTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // Two-digit formatting, so 9 seconds shows as "09".
                NumberFormat formatter = new DecimalFormat("00");
                long millis = millisUntilFinished;
                // Splits the remaining time into minutes and seconds. For example, 29,000 ms gives
                // 29000/60000 % 60 = 0 and 29000/1000 % 60 = 29, shown as "00:29".
                String hms = formatter.format((int) ((millis / (1000 * 60)) % 60)) + ":" + formatter.format((int) ((millis / 1000) % 60));
                timerText.setText(getString(R.string.fetching_otp) + " " + hms);
            }

            // At the end the countdown is hidden and the resend link returns with the remaining
            // count, for example "(1 pending)" after one resend. With 0 left the link stays
            // hidden, so no further resend can be tapped.
            public void onFinish() {
                timerText.setVisibility(View.GONE);
                if (pendingResendCount == 0) {
                    resendText.setVisibility(View.GONE);
                } else {
                    resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " " + getString(R.string.pending) + ")");
                    resendText.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }
    /*End of Timer*/

    /*Mpin Digit Validation*/
    private boolean validateMpinOtp() {
        // Joins the six boxes. An empty box adds nothing, so any gap makes the string shorter. For
        // example, five filled boxes give length 5, which fails the check and shows the
        // Invalid_Otp toast; the caller then sends nothing.
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();

        if ((otpText.length() < 6)) {
            Toast.makeText(this, getString(R.string.Invalid_Otp), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /*BEGIN PREMATURE CLOSURE OTP*/
    private void submitPrematureClosureOtp() {
        // Verifies the OTP for closing a term deposit early. It sends the reference from the
        // "reference" extra and the encrypted OTP. onResponse passes a verifyOtpliquidateTdAccount
        // reply to showPrematureClosureDialog.
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            // The literal key "referance" matches the key used by the resend requests for this
            // flow and the joint-account flow in resendOtp, so the verify and resend requests must
            // change together.
            valuePairs.put("referance", referenceNumber);
            valuePairs.put("otp", CryptoUtils.encrypt(otpText));
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.verify_otp_liquidate_td_account));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }
    /*END PREMATURE CLOSURE OTP*/

    /*BEGIN JOINT ACCOUNT OTP*/
    private void submitJointAccountOtp() {
        // Verifies the OTP for a joint-account mapping request. It sends the reference, the
        // encrypted OTP and the account from the "account" extra, and it is reached from the
        // PendingRequestDetails flow. A code-1 reply shows the result dialog, while 0 and -2 only
        // show a snackbar, so the user can try again.
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            valuePairs.put("referance", referenceNumber);
            valuePairs.put("otp", CryptoUtils.encrypt(otpText));
            valuePairs.put("accountNo", accountNumber);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.verify_otp_joint_account_mapping));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }
    /*END JOINT ACCOUNT OTP*/

    public boolean validateOtpField() {
        // Fails when otpEditText is empty or holds 1 to 5 characters, and then shows a snackbar.
        // Because && binds tighter than ||, the test reads: empty, OR (length ≥ 1 AND length < 6).
        // The watcher calls this only when the text has exactly 6 characters, so on that path it
        // returns true.
        if (otpEditText.getText().toString().equalsIgnoreCase("") || otpEditText.getText().toString().length() >= 1 && otpEditText.getText().toString().length() < 6) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_otp_message));
            return false;
        }
        return true;
    }

    /**
     * Confirms a newly added beneficiary. The beneficiary id comes from confirmRequest2's
     * protocol-name getter, so the caller must pass both "beneInfo" and "confirmRequest". A
     * confirm_beneficiary reply with code 1 goes to SuccessListImps, 0 offers a dialog back to
     * BeneficiaryAdd, and -2 shows a snackbar.
     */
    public void submitBeneficiaryConfirmOtp() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            // The OTP is encrypted here, unlike the recharge and bill-pay requests, which send it
            // as typed.
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), CryptoUtils.encrypt(otpText));
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), confirmRequest2.getProtocolName());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_confirm_beneficiary));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Confirms a recharge; the DataCardRechargeFragment flow calls this method. Its map, values
     * and endpoint are the same as in submitMobileRechargeConfirm and submitRechargeConfirm, so
     * the request is identical whichever of the three a flow calls. onResponse matches the
     * paymentRechargeConfirm reply to a result screen by activityName, not by the method that sent
     * it.
     */
    public void submitDthRechargeConfirm() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), otpText);
            // Values come from confirmRequest2: the port-number getter supplies the reference and
            // the host-name getter supplies the request id, the same fields the resend request
            // uses.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            // AppUtils computes the filler value from the context at send time.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));
            // These puts repeat keys already added above, with the same values. A LinkedHashMap
            // replaces the value but keeps the key's first position, so the map still holds one
            // entry per key.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            // The bank reference "1234" and account type "S" are fixed literals in all three
            // recharge methods.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._bankRefNo)), "1234");
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), confirmRequest2.getEndpoint());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            // These fields take ConnectionConfig getters in a fixed pairing: the retry-policy
            // getter fills the MMID key, the timeout getter fills the account-number key and the
            // bucket-name getter fills the remarks key.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), confirmRequest2.getRetryPolicy());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), confirmRequest2.getTimeoutSeconds());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), confirmRequest2.getBucketName());
            // Recharge and bill requests use a second prefix constant, distinct from the one used
            // by the other flows.
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.rechargeconfirm));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Builds the same request as submitDthRechargeConfirm; the DthRechargeFragment flow calls this
     * method. A change to the recharge payload has to be made in all three copies to keep them in
     * step.
     */
    public void submitMobileRechargeConfirm() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), otpText);
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._bankRefNo)), "1234");
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), confirmRequest2.getEndpoint());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), confirmRequest2.getRetryPolicy());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), confirmRequest2.getTimeoutSeconds());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), confirmRequest2.getBucketName());
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.rechargeconfirm));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Registers biometric login after the OTP. It sends the encrypted OTP, the customer id, the
     * reference and the encrypted device identifier from DeviceInfo.getImei; the four question and
     * answer fields are the fixed value "NA". On a code-1 reply, onResponse sets the biometric
     * flags in UserSession, FingerScannerPrefs and the biometricStatus preference.
     */
    public void registerBiometricWithOtp() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), CryptoUtils.encrypt(otpText));
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            // The device identifier is encrypted here, whereas resetDeviceWithOtp sends the same
            // value unencrypted.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), CryptoUtils.encrypt(DeviceInfo.getImei(context)));
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._qIdOne)), "NA");
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._qIdTwo)), "NA");
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._valueOne)), "NA");
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._valueTwo)), "NA");
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.register_biometric_with_otp));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Confirms a bill payment with a smaller payload than the recharge methods: the plain OTP,
     * reference, request id, customer id and filler. A payBillConfirm reply forwards
     * billDeskDetails and the first result's reference to SuccessList.
     */
    public void submitBillPayOtp() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            // The OTP is sent as typed, as in the recharge methods.
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), otpText);
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.paybillconfirm));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Recharge confirmation called by the MobilePrepaidFragment flow. Its content is identical to
     * the other two recharge methods.
     */
    public void submitRechargeConfirm() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), otpText);
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._bankRefNo)), "1234");
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), confirmRequest2.getEndpoint());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), confirmRequest2.getRetryPolicy());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), confirmRequest2.getTimeoutSeconds());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), confirmRequest2.getBucketName());
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.rechargeconfirm));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Sends the OTP that resets the registered device. It is the one submit method that prefers
     * otpEditText: when that field is non-empty its text is sent, otherwise the six boxes joined.
     * The key "OTP" is a literal, and the customer-id slot carries UserSession.keyToken rather
     * than getCustomerId.
     */
    public void resetDeviceWithOtp() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            // For example, with otpEditText empty and boxes 4,0,4,0,4,0, this sends "404040".
            // After clearOtpFields has run the field is empty, so the boxes are used.
            valuePairs.put("OTP", otpEditText.getText().toString().isEmpty() ? otpText : otpEditText.getText().toString());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.keyToken);
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._id)), confirmRequest2.getHostName());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), DeviceInfo.getImei(context));
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.reset_device_with_otp));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Applies the on/off transaction status from the "status" extra after the OTP, along with the
     * encrypted OTP, customer id and reference. An updateCustomerTransactionOnOff reply with code
     * 1 or 0 shows the result through showResult.
     */
    public void updateTransactionOnOff() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), CryptoUtils.encrypt(otpText));
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            // transactionStatus is sent as received from the extra, and is null if the extra was
            // absent.
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._transactionstatusOff)), transactionStatus);
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.updatetransaction_on_off));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Confirms a funds transfer with the encrypted OTP, reference and request id. The final else
     * branch of onResponse handles any action not listed before it, and it is the branch that
     * builds the FUNDS_TRANSFER result screen from transactionDetails.
     */
    public void confirmFundsTransferOtp() {
        String otpText = mpinDigitOne.getText().toString() +
                mpinDigitTwo.getText().toString() +
                mpinDigitThree.getText().toString() +
                mpinDigitFour.getText().toString() +
                mpinDigitFive.getText().toString() +
                mpinDigitSix.getText().toString();
        String url = "";
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            valuePairs.put(ActivityProcess.decrypt(getString(R.string._otp)), CryptoUtils.encrypt(otpText));
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
            valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest2.getHostName());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.confirmurl));
        } catch (Exception e) {
        }
        AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
        requestTask.execute();
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog for the current flow.
     * super.onBackPressed is never called, so back does not close the screen directly. The
     * branches fill a target class and texts, and the single call after the chain shows a
     * two-button dialog with that class's simple name. Names that are not listed reach the final
     * else, and back does nothing; a null activityName with no beneficiary throws, is swallowed,
     * and has the same result.
     */
    @Override
    public void onBackPressed() {
        Class classItem = null;
        // These locals shadow the headerText and messageText TextView fields for the rest of this
        // method.
        String headerText = "";
        String messageText = "";
        Context contextParam = null;
        try {
            // A beneficiary flow is checked before activityName, so this works even when
            // activityName is unset.
            if (beneficiaryInfo2 != null) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_add_beneficiary);
                classItem = BeneficiaryAdd.class;
            } else if (activityName.equalsIgnoreCase(TransactionOnOff.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_change_transaction_status);
                classItem = TransactionOnOff.class;
            } else if (activityName.equalsIgnoreCase("FUNDS_TRANSFER")) {
                // Funds transfer returns early with its own dialog; the quick-transfer variant
                // also passes beneficiaryId.
                if (isQuickTransfer.equalsIgnoreCase("1")) {
                    showQuickTransferDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), "QUICK_TRANSFER", beneficiaryId);
                    return;
                } else {
                    showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_transaction), "FUNDS_TRANSFER");
                    return;
                }
            } else if (activityName.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_transaction);
                classItem = BillsInstaPayConfirm.class;
            } else if (activityName.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_transaction);
                classItem = MobilePrepaidFragment.class;
            } else if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_transaction);
                classItem = DthRechargeFragment.class;
            } else if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_transaction);
                classItem = DataCardRechargeFragment.class;
            } else if (activityName.equalsIgnoreCase("ResetDevice")) {
                showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), "ResetDevice");
                return;
            } else if (activityName.equalsIgnoreCase(AppConstants.fingerAuthName)) {
                showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), AppConstants.fingerAuthName);
                return;
            } else if (activityName.equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_change_transaction_status);
                classItem = AtmTransactionOn.class;
            } else if (activityName.equalsIgnoreCase(PrematureClosureConfirmation.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_answer_questions);
                classItem = PrematureClosureConfirmation.class;
            } else if (activityName.equalsIgnoreCase(PendingRequestDetails.class.getSimpleName())) {
                contextParam = context;
                headerText = getString(R.string.change_mind);
                messageText = getString(R.string.cancel_answer_questions);
                // The PendingRequestDetails flow returns to PendingRequest, not to the screen
                // named by activityName.
                classItem = PendingRequest.class;
            } else {
                return;
            }
            // Every branch that reaches this call sets contextParam, headerText, messageText and
            // classItem; the branches that return early never get here.
            showTwoButtonConfirmDialog(contextParam, headerText, messageText, classItem.getSimpleName());
        } catch (Exception e) {
        }
    }

    /**
     * Order matters here. The layout must be inflated before initViews looks up views, context
     * must be set before readIntentExtras and the listeners use it, and the timer needs resendText
     * and timerText already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_authentication);
        context = this;
        initViews();
        setListeners();
        startResendTimer();
    }

    /**
     * Binds views, masks the inputs and reads the extras. coordinatorLayout and bbpsImage are
     * bound before readIntentExtras because that method shows snackbars and toggles the image.
     */
    public void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        otpEditText = findViewById(R.id.edtOtp);
        // MaskTransformation is applied here and again at the end of the method; the field stays
        // masked either way.
        otpEditText.setTransformationMethod(new MaskTransformation());

        showToggleLayout = findViewById(R.id.ll_show_toggle);

        mpinDigitOne = findViewById(R.id.et_mpin_one);
        mpinDigitTwo = findViewById(R.id.et_mpin_two);
        mpinDigitThree = findViewById(R.id.et_mpin_three);
        mpinDigitFour = findViewById(R.id.et_mpin_four);
        mpinDigitFive = findViewById(R.id.et_mpin_five);
        mpinDigitSix = findViewById(R.id.et_mpin_six);
        mpinDigitOne.setTransformationMethod(new MaskTransformation());
        mpinDigitTwo.setTransformationMethod(new MaskTransformation());
        mpinDigitThree.setTransformationMethod(new MaskTransformation());
        mpinDigitFour.setTransformationMethod(new MaskTransformation());
        mpinDigitFive.setTransformationMethod(new MaskTransformation());
        mpinDigitSix.setTransformationMethod(new MaskTransformation());
        mpinDigitOne.requestFocus(); // Setting first editText to be focused by default
        backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        otpMessageText = findViewById(R.id.txtOtpMsg);
        // The instruction text is taken from UserSession when the screen is created and is not
        // updated later in this class.
        otpMessageText.setText(UserSession.getOtpMessage());
        resendText = findViewById(R.id.txtResendOtp);
        timerText = findViewById(R.id.txtTimer);
        bbpsImage = findViewById(R.id.imgBbps);
        passToggleIcon = findViewById(R.id.pass_toggle);
        // Extras are read inside a try. If reading throws part-way, the fields after the failing
        // step keep their defaults and the screen still opens.
        try {
            readIntentExtras();
        } catch (Exception e) {
        }

        animationView = findViewById(R.id.animation_view);
        // The animation's images load from the images/ assets folder, the same folder that holds
        // the JSON.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("images/otp.json");
        // loop(true) makes the animation repeat for as long as the screen is shown.
        animationView.loop(true);
        animationView.playAnimation();


        // The initial label uses pendingResendCount, for example "(2 pending)" at start. It stays
        // hidden until the first countdown ends.
        resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                + getString(R.string.pending) + ")");
        otpEditText.setTransformationMethod(new MaskTransformation());
    }

    /**
     * Empties otpEditText, then hands the ApiResponse to showResultDialog. It is used for the
     * transaction on/off, ATM, joint-account and biometric replies.
     */
    public void showResult(ApiResponse response) {
        clearOtpFields();
        showResultDialog(response);
    }

    /**
     * Wires all input handling. Typing moves focus forward and delete moves it back. Completing
     * the sixth box, or six characters in otpEditText, triggers the submit for the current flow,
     * and the resend link restarts the timer and requests a new OTP.
     */
    public void setListeners() {
        showToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the masked state, MaskTransformation is reapplied to all six boxes; in the
                // unmasked state, a null transformation shows the digits as typed.
                if (passwordVisible) {
                    mpinDigitOne.setTransformationMethod(new MaskTransformation());
                    mpinDigitTwo.setTransformationMethod(new MaskTransformation());
                    mpinDigitThree.setTransformationMethod(new MaskTransformation());
                    mpinDigitFour.setTransformationMethod(new MaskTransformation());
                    mpinDigitFive.setTransformationMethod(new MaskTransformation());
                    mpinDigitSix.setTransformationMethod(new MaskTransformation());

                    passwordVisible = false;
                    passToggleIcon.setImageResource(R.drawable.ic_baseline_visibility_off_24);
                } else {
                    mpinDigitOne.setTransformationMethod(null);
                    mpinDigitTwo.setTransformationMethod(null);
                    mpinDigitThree.setTransformationMethod(null);
                    mpinDigitFour.setTransformationMethod(null);
                    mpinDigitFive.setTransformationMethod(null);
                    mpinDigitSix.setTransformationMethod(null);

                    passwordVisible = true;
                    passToggleIcon.setImageResource(R.drawable.ic_baseline_visibility_24);
                }
            }
        });


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onBackPressed directly, so the toolbar arrow shows the same flow-specific
                // dialog as the system back.
                onBackPressed();
            }
        });
        /*Set focus on individual edit text after entering one digit*/
        mpinDigitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // A length of exactly 1 moves focus to the next box, and the boxes after it repeat
                // this up to the sixth, which submits instead. Emptying a box does not move focus
                // here; the key listeners handle that.
                if (s.length() == 1) {
                    mpinDigitTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mpinDigitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (s.length() == 1) {
                    mpinDigitThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mpinDigitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (s.length() == 1) {
                    mpinDigitFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mpinDigitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (s.length() == 1) {
                    mpinDigitFive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mpinDigitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (s.length() == 1) {
                    mpinDigitSix.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mpinDigitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (s.length() == 1) {
                    // Hide the keypad once the last digit is entered
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The focused view's window token is used. HIDE_NOT_ALWAYS hides the keyboard
                    // unless it was forced open.
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Submission happens only while the sixth box has focus, so a change to its
                    // text made while focus is elsewhere sends no request.
                    if (mpinDigitSix.hasFocus()) {
                        // Same flow order as onBackPressed. A beneficiary flow is checked before
                        // activityName.
                        if (beneficiaryInfo2 != null) {
                            // validateMpinOtp checks all six boxes. If an earlier box is empty,
                            // the toast appears and nothing is sent.
                            if (validateMpinOtp()) {
                                submitBeneficiaryConfirmOtp();
                                // clearOtpFields empties otpEditText only, so the six digit boxes
                                // keep their values after a submit.
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(TransactionOnOff.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                updateTransactionOnOff();
                                clearOtpFields();
                            }
                        } else if (activityName.equalsIgnoreCase("FUNDS_TRANSFER")) {
                            if (validateMpinOtp()) {
                                confirmFundsTransferOtp();
                                clearOtpFields();
                            }
                        } else if (activityName.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                submitBillPayOtp();
                                clearOtpFields();
                            }
                        } else if (activityName.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                submitRechargeConfirm();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                            // The Dth flow calls submitMobileRechargeConfirm and the DataCard flow
                            // calls submitDthRechargeConfirm. The three recharge methods build
                            // identical requests, so the sent data does not depend on which one
                            // runs.
                            if (validateMpinOtp()) {
                                submitMobileRechargeConfirm();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                submitDthRechargeConfirm();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase("ResetDevice")) {
                            if (validateMpinOtp()) {
                                resetDeviceWithOtp();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(AppConstants.fingerAuthName)) {
                            if (validateMpinOtp()) {
                                registerBiometricWithOtp();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                submitAtmOnOtp();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(CreateNewAccount.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                submitAadharOtp();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(PrematureClosureConfirmation.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                submitPrematureClosureOtp();
                                clearOtpFields();
                            }

                        } else if (activityName.equalsIgnoreCase(PendingRequestDetails.class.getSimpleName())) {
                            if (validateMpinOtp()) {
                                submitJointAccountOtp();
                                clearOtpFields();
                            }
                        }
                        // The keyboard is hidden again after the chain, whichever branch ran,
                        // including when no branch matched.
                        hideKeyboard();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs the sixth box's length after each change; this does not affect the flow.
                Log.i("s", "" + s.length());
            }
        });

        // On delete, the sixth box is cleared and focus moves to the fifth. The same handling
        // repeats down to the second box. The first box has no key listener, so delete there only
        // edits its own text.
        mpinDigitSix.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //  here is when user press del button on soft keyboard
                            mpinDigitSix.setText("");
                            mpinDigitFive.requestFocus();
                            break;

                        default:
                            break;
                    }
                }
                // Returning false leaves the key event unconsumed, so normal handling continues
                // after this listener.
                return false;
            }
        });

        mpinDigitFive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //  here is when user press del button on soft keyboard
                            mpinDigitFive.setText("");
                            mpinDigitFour.requestFocus();
                            break;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        mpinDigitFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //  here is when user press del button on soft keyboard
                            mpinDigitFour.setText("");
                            mpinDigitThree.requestFocus();
                            break;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        mpinDigitThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //  here is when user press del button on soft keyboard
                            mpinDigitThree.setText("");
                            mpinDigitTwo.requestFocus();
                            break;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        mpinDigitTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //  here is when user press del button on soft keyboard
                            mpinDigitTwo.setText("");
                            mpinDigitOne.requestFocus();
                            break;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Second input path: the single otpEditText submits when its text reaches exactly 6
        // characters. clearOtpFields called from here re-enters this watcher with length 0, which
        // the length check ignores, so no second request is sent.
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length other than 6 does nothing.
                if (s.length() == 6) {
                    // The premature-closure and pending-request flows are not in this chain; they
                    // submit only through the sixth digit box.
                    if (beneficiaryInfo2 != null) {
                        if (validateOtpField()) {
                            // The submit methods other than resetDeviceWithOtp read the six digit
                            // boxes, so what they send comes from those boxes even though this
                            // watcher fired on otpEditText.
                            submitBeneficiaryConfirmOtp();
                            clearOtpFields();
                        }

                    } else if (activityName.equalsIgnoreCase(TransactionOnOff.class.getSimpleName())) {
                        if (validateOtpField()) {
                            updateTransactionOnOff();
                            clearOtpFields();
                        }
                    } else if (activityName.equalsIgnoreCase("FUNDS_TRANSFER")) {
                        if (validateOtpField()) {
                            confirmFundsTransferOtp();
                            clearOtpFields();
                        }
                    } else if (activityName.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {
                        if (validateOtpField()) {
                            submitBillPayOtp();
                            clearOtpFields();
                        }
                    } else if (activityName.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName())) {
                        if (validateOtpField()) {
                            submitRechargeConfirm();
                            clearOtpFields();
                        }

                    } else if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                        if (validateOtpField()) {
                            submitMobileRechargeConfirm();
                            clearOtpFields();
                        }

                    } else if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                        if (validateOtpField()) {
                            submitDthRechargeConfirm();
                            clearOtpFields();
                        }

                    } else if (activityName.equalsIgnoreCase("ResetDevice")) {
                        if (validateOtpField()) {
                            resetDeviceWithOtp();
                            clearOtpFields();
                        }

                    } else if (activityName.equalsIgnoreCase(AppConstants.fingerAuthName)) {
                        if (validateOtpField()) {
                            registerBiometricWithOtp();
                            clearOtpFields();
                        }

                    } else if (activityName.equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())) {
                        if (validateOtpField()) {
                            submitAtmOnOtp();
                            clearOtpFields();
                        }

                    } else if (activityName.equalsIgnoreCase(CreateNewAccount.class.getSimpleName())) {
                        if (validateOtpField()) {
                            submitAadharOtp();
                            clearOtpFields();
                        }

                    }
                    // The keyboard is hidden after the six-character check, whichever branch ran.
                    hideKeyboard();
                }
            }
        });

        // Tapping resend restarts the countdown first, which hides the link, and then sends the
        // resend request, which decrements pendingResendCount.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResendTimer();
                resendOtp();
            }
        });
    }


    /**
     * Single callback for every request this screen sends. It ignores replies without an "action"
     * key, logs the user out on code "-1", and otherwise compares the action case-insensitively
     * against each known action, reading codes as strings; getInt reads the same field as a number
     * for the forwarded values. Any unlisted action falls to the final branch, which treats the
     * reply as a funds-transfer result. Exceptions from absent keys or a null field are printed
     * and the reply is dropped.
     */
    @Override
    public void onResponse(JSONObject result) {
        ApiResponse responseItem = new ApiResponse();
        // optString does not throw on an absent key, unlike the getString calls below.
        Log.i("response", result.optString("action"));
        try {
            // Replies without "action" are ignored without any message.
            if (result.has("action")) {
                // The "-1" code is checked before the action, so it logs the user out from any
                // flow.
                if (result.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, result.getString("response_message"));
                } else {
                    if (result.getString("action").equalsIgnoreCase("confirm_beneficiary")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            // The OTP field is cleared before leaving for SuccessListImps, which
                            // receives the beneficiary and the server message.
                            clearOtpFields();
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above SuccessListImps if it
                            // is already on the stack.
                            Intent intent = new Intent(context, SuccessListImps.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", BeneficiaryAdd.class.getSimpleName());
                            intent.putExtra("beneficiaryInfo", beneficiaryInfo2);
                            intent.putExtra("message", result.getString("response_message"));
                            startActivity(intent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            // Code 0 offers a dialog that can return to BeneficiaryAdd, while code
                            // -2 only shows a snackbar and keeps this screen open for another try.
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), BeneficiaryAdd.class.getSimpleName());
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("resend_otp_beneficiary")) {
                        // This resend-success handling is repeated for each resend action.
                        // resendOtp has already decremented pendingResendCount, so the label shows
                        // what is left. For example, a count of 2 becomes 1 on the first resend
                        // and the label reads "(1 pending)"; on the second it becomes 0 and the
                        // link is hidden.
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            // Resend failures for the beneficiary, Aadhaar and ATM actions all
                            // name BeneficiaryAdd in the dialog, whatever the flow.
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), BeneficiaryAdd.class.getSimpleName());
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("getOtpFetchAadharDataThirdPartyByAadharNo")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), BeneficiaryAdd.class.getSimpleName());
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("atmTransactionInitiateWithOtp")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            // This branch confirms with a toast instead of a snackbar.
                            Toast.makeText(context, getString(R.string.otp_resend_success), Toast.LENGTH_SHORT).show();
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), BeneficiaryAdd.class.getSimpleName());
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("updateCustomerTransactionOnOff")) {
                        // The activity name is set before the code check and passed with the
                        // result to showResultDialog. Codes 1 and 0 both go there, while -2 only
                        // shows a snackbar.
                        responseItem.setActivityName(TransactionOnOff.class.getSimpleName());
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showResult(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showResult(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("sendOtpUpdateCustomerTransactionOnOff")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            // Resend failures here and for the "otp", "resendOtp" and liquidate-TD
                            // actions name TransactionOnOff in the dialog.
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), TransactionOnOff.class.getSimpleName());
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("atmTransactionOnWithOtp")) {
                        // ATM results follow the same pattern as TransactionOnOff: codes 1 and 0
                        // show the result dialog under AtmTransactionOn, and -2 shows a snackbar.
                        responseItem.setActivityName(AtmTransactionOn.class.getSimpleName());
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showResult(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showResult(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("otp")) {
                        // The generic "otp" action uses the same resend-success handling.
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), TransactionOnOff.class.getSimpleName());
                        }
                    } else if (result.getString("action").equalsIgnoreCase("payBillConfirm")) {
                        // The results array is parsed before the code is checked, so a reply
                        // without "results" throws into the catch and shows nothing.
                        JSONArray jsonArray = new JSONArray(result.getString("results"));
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", BillsInstaPayConfirm.class.getSimpleName());
                            intent.putExtra("billDeskTransactionDetails", billDeskDetails);
                            intent.putExtra("message", result.getString("response_message"));
                            intent.putExtra("response_code", result.getInt("response_code"));
                            // On success, the timestamp, bank reference, transaction id and
                            // payment status come from the first result; the failure branch
                            // forwards only the reference.
                            intent.putExtra("timestamp", jsonArray.getJSONObject(0).getString("timeStamp"));
                            intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefrenceNo"));
                            intent.putExtra("transactionId", jsonArray.getJSONObject(0).getString("fillers3"));
                            intent.putExtra("paymentStatus", jsonArray.getJSONObject(0).getString("paymentStatus"));
                            startActivity(intent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", BillsInstaPayConfirm.class.getSimpleName());
                            intent.putExtra("billDeskTransactionDetails", billDeskDetails);
                            intent.putExtra("message", result.getString("response_message"));
                            intent.putExtra("response_code", result.getInt("response_code"));
                            intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefrenceNo"));
                            startActivity(intent);
                            finish();
                        }
                    } else if (result.getString("action").equalsIgnoreCase("paymentRechargeConfirm")) {
                        // Parsed before the code check, as in payBillConfirm; the first element
                        // supplies the forwarded fields.
                        JSONArray jsonArray = new JSONArray(result.getString("results"));
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            // The result screen is picked by activityName. Anything that is not
                            // Dth or DataCard is shown as MobilePrepaid.
                            if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                                Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("activity", DthRechargeFragment.class.getSimpleName());
                                // confirmRequest2 travels to SuccessList for the result screen.
                                // The reference key here is "bankRefNo", while the bill-pay reply
                                // reads "bankRefrenceNo".
                                intent.putExtra("confirmRequest", confirmRequest2);
                                intent.putExtra("message", result.getString("response_message"));
                                intent.putExtra("response_code", result.getInt("response_code"));
                                intent.putExtra("timestamp", jsonArray.getJSONObject(0).getString("timeStamp"));
                                intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefNo"));
                                intent.putExtra("transactionId", jsonArray.getJSONObject(0).getString("fillers3"));
                                intent.putExtra("paymentStatus", jsonArray.getJSONObject(0).getString("paymentStatus"));
                                startActivity(intent);
                            } else {
                                if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                                    Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("activity", DataCardRechargeFragment.class.getSimpleName());
                                    intent.putExtra("confirmRequest", confirmRequest2);
                                    intent.putExtra("message", result.getString("response_message"));
                                    intent.putExtra("response_code", result.getInt("response_code"));
                                    intent.putExtra("timestamp", jsonArray.getJSONObject(0).getString("timeStamp"));
                                    intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefNo"));
                                    intent.putExtra("transactionId", jsonArray.getJSONObject(0).getString("fillers3"));
                                    intent.putExtra("paymentStatus", jsonArray.getJSONObject(0).getString("paymentStatus"));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("activity", MobilePrepaidFragment.class.getSimpleName());
                                    intent.putExtra("confirmRequest", confirmRequest2);
                                    intent.putExtra("message", result.getString("response_message"));
                                    intent.putExtra("response_code", result.getInt("response_code"));
                                    intent.putExtra("timestamp", jsonArray.getJSONObject(0).getString("timeStamp"));
                                    intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefNo"));
                                    intent.putExtra("transactionId", jsonArray.getJSONObject(0).getString("fillers3"));
                                    intent.putExtra("paymentStatus", jsonArray.getJSONObject(0).getString("paymentStatus"));
                                    startActivity(intent);
                                }
                            }
                            // finish runs once, after whichever intent was started.
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            // The failure branch makes the same screen selection as success, but
                            // forwards only the message, code and reference.
                            if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                                Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("activity", DthRechargeFragment.class.getSimpleName());
                                intent.putExtra("confirmRequest", confirmRequest2);
                                intent.putExtra("message", result.getString("response_message"));
                                intent.putExtra("response_code", result.getInt("response_code"));
                                intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefNo"));
                                startActivity(intent);
                            } else {
                                if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                                    Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("activity", DataCardRechargeFragment.class.getSimpleName());
                                    intent.putExtra("confirmRequest", confirmRequest2);
                                    intent.putExtra("message", result.getString("response_message"));
                                    intent.putExtra("response_code", result.getInt("response_code"));
                                    intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefNo"));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("activity", MobilePrepaidFragment.class.getSimpleName());
                                    intent.putExtra("confirmRequest", confirmRequest2);
                                    intent.putExtra("message", result.getString("response_message"));
                                    intent.putExtra("response_code", result.getInt("response_code"));
                                    intent.putExtra("reference", jsonArray.getJSONObject(0).getString("bankRefNo"));
                                    startActivity(intent);
                                }
                            }
                            finish();
                        }
                    } else if (result.getString("action").equalsIgnoreCase("register_biometric_send_otp")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            // The biometric and reset-device send-OTP actions show the server's
                            // message instead of the fixed resend-success text, and show failures
                            // as a snackbar rather than a dialog.
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("resend-otp-joint-account-mapping")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            // A joint-account resend failure offers a route back to
                            // PendingRequest.
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), PendingRequest.class.getSimpleName());
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("verify-otp-joint-account-mapping")) {
                        responseItem.setActivityName(PendingRequestDetails.class.getSimpleName());
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showResult(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            // Joint-account verify failures, code 0 or -2, keep the user on this
                            // screen with a snackbar rather than a dialog.
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").equalsIgnoreCase("reset_device_send_otp")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").equalsIgnoreCase("resendOtp")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            // A success reply without "results" is ignored entirely, with no
                            // snackbar and no label update.
                            if (!result.has("results")) return;
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), TransactionOnOff.class.getSimpleName());
                        }
                    } else if (result.getString("action").equalsIgnoreCase("reset_device_with_otp")) {
                        // The field is cleared before the code check, so this also happens for -2.
                        clearOtpFields();
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            // SuccessNoAuth receives the code as an int extra plus the message and
                            // the reset-device header; the code-1 and code-0 intents differ only
                            // in that int.
                            Intent successIntent = new Intent(context, SuccessNoAuth.class);
                            successIntent.putExtra("RESPONSE_CODE", 1);
                            successIntent.putExtra("RESPONSE_MESSAGE", result.getString("response_message"));
                            successIntent.putExtra("PAGE_HEADER", getString(R.string.nav_reset_device));
                            startActivity(successIntent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            Intent successIntent = new Intent(context, SuccessNoAuth.class);
                            successIntent.putExtra("RESPONSE_CODE", 0);
                            successIntent.putExtra("RESPONSE_MESSAGE", result.getString("response_message"));
                            successIntent.putExtra("PAGE_HEADER", getString(R.string.nav_reset_device));
                            startActivity(successIntent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").equalsIgnoreCase("register_biometric_with_otp")) {
                        clearOtpFields();
                        responseItem.setActivityName(FingerAuthentication.class.getSimpleName());
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            // Biometric success is recorded in three places: the session flag, the
                            // FINGER_SCANNER flag and the biometricStatus preference, set to 1.
                            UserSession.setBiometricEnabled(true);
                            FingerScannerPrefs.setFlag(this, "FINGER_SCANNER", true);
                            setPrefInt("biometricStatus", 1, context);
                            showResult(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showResult(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    } else if (result.getString("action").equalsIgnoreCase("verifyOtpFetchAadharDataThirdPartyByAadharNo")) {
                        // Parsed before the code is checked, so the array must be present for
                        // either branch to run.
                        JSONArray jsonArray = new JSONArray(result.getString("results"));
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            Intent intent = new Intent(context, AadharSuccess.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The current flow name and the raw results array, as a string, are
                            // forwarded to AadharSuccess.
                            intent.putExtra("activity", activityName);
                            intent.putExtra("result", jsonArray.toString());
                            startActivity(intent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            if (!result.has("results")) return;
                            JSONArray jsonArray1 = new JSONArray(result.getString("results"));
                            // On failure, a dialog appears only when the first result's
                            // responseCode is 0; other values show nothing.
                            if (jsonArray1.getJSONObject(0).getInt("responseCode") == 0)
                                showServerMessageDialog(context, jsonArray1.getJSONObject(0).getString("responseMessage"));
                        }
                    } else if (result.getString("action").equalsIgnoreCase("resendOtpliquidateTdAccount")) {
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            if (!result.has("results")) return;
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                            if (pendingResendCount <= 0) {
                                resendText.setVisibility(View.GONE);
                            } else {
                                resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " "
                                        + getString(R.string.pending) + ")");
                            }
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            showTwoButtonConfirmDialog(context, getString(R.string.failure), result.getString("response_message"), TransactionOnOff.class.getSimpleName());
                        }
                    } else if (result.getString("action").toString().equalsIgnoreCase("verifyOtpliquidateTdAccount")) {
                        // Every code that reaches showPrematureClosureDialog carries
                        // PrematureClosure as its name, which is what that dialog checks before
                        // filling its header.
                        responseItem.setActivityName(PrematureClosure.class.getSimpleName());
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showPrematureClosureDialog(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showPrematureClosureDialog(responseItem);
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            responseItem.setMessage(result.getString("response_message"));
                            responseItem.setResponseCode(result.getInt("response_code"));
                            showPrematureClosureDialog(responseItem);
                        }
                    } else {
                        // Fallback for every other action, used for funds transfer.
                        // transactionDetails must be set from the extras; if it is null, the call
                        // below throws and the reply is dropped.
                        JSONArray jsonArray = new JSONArray(result.getString("results"));
                        String otpReference;
                        // NEFT and RTGS, matched case-insensitively, take otherReferenceNumber
                        // from the first result; any other mode takes reference.
                        if (transactionDetails.getTransferMode().equalsIgnoreCase("NEFT") ||
                                transactionDetails.getTransferMode().equalsIgnoreCase("RTGS")) {
                            otpReference = jsonArray.getJSONObject(0).getString("otherReferenceNumber");
                        } else {
                            otpReference = jsonArray.getJSONObject(0).getString("reference");
                        }
                        // Codes 1 and 3 use the message from the first result, while code 0 uses
                        // the top-level response_message. Only code 1 forwards the mobile number
                        // and beneficiary IFSC.
                        if (result.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", "FUNDS_TRANSFER");
                            intent.putExtra("transactionDetails", transactionDetails);
                            intent.putExtra("message", jsonArray.getJSONObject(0).getString("message"));
                            intent.putExtra("response_code", result.getInt("response_code"));
                            intent.putExtra("isQuickTransfer", isQuickTransfer);
                            intent.putExtra("benId", beneficiaryId);
                            intent.putExtra("mobileNo", mobileNumber);
                            intent.putExtra("beneficiaryBankIfsc", beneficiaryIfsc);
                            intent.putExtra("reference", otpReference);
                            startActivity(intent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                            clearOtpFields();
                            Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", "FUNDS_TRANSFER");
                            intent.putExtra("transactionDetails", transactionDetails);
                            intent.putExtra("message", result.getString("response_message"));
                            intent.putExtra("response_code", result.getInt("response_code"));
                            intent.putExtra("isQuickTransfer", isQuickTransfer);
                            intent.putExtra("benId", beneficiaryId);
                            intent.putExtra("reference", otpReference);
                            startActivity(intent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("3")) {
                            clearOtpFields();
                            Intent intent = new Intent(context, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("activity", "FUNDS_TRANSFER");
                            intent.putExtra("transactionDetails", transactionDetails);
                            intent.putExtra("message", jsonArray.getJSONObject(0).getString("message"));
                            intent.putExtra("response_code", result.getInt("response_code"));
                            intent.putExtra("isQuickTransfer", isQuickTransfer);
                            intent.putExtra("benId", beneficiaryId);
                            intent.putExtra("reference", otpReference);
                            startActivity(intent);
                            finish();
                        } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, result.getString("response_message"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a fresh OTP for the current flow. pendingResendCount is decremented first, whether
     * or not the request later succeeds. Each branch fills the map and the URL, and after the
     * chain one authenticated request is sent. CreateNewAccount is the exception: it sends its own
     * request, without a token, inside its branch.
     */
    public void resendOtp() {
        String url = "";
        // The decrement happens before any check, so every tap uses one resend; for example, 2
        // becomes 1 on the first tap.
        pendingResendCount--;
        Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
        try {
            if (beneficiaryInfo2 != null) {
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterAccount)), "N/A");
                // The beneficiary resend sends the encrypted id from confirmRequest2 under
                // "beneficiaryIdEncy", the plain beneficiary-id key as 0, the remitter account as
                // "N/A" and the resend flag "1".
                valuePairs.put("beneficiaryIdEncy", CryptoUtils.encrypt(confirmRequest2.getProtocolName()));
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), 0);
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), "1");
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_resend_otp_beneficiary));
            } else if (activityName.equalsIgnoreCase(TransactionOnOff.class.getSimpleName())) {
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._transactionstatusOff)), transactionStatus);
                // The reference comes from confirmRequest2's port-number getter here, as in
                // updateTransactionOnOff.
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.resendotp_transaction_on_off));
            } else if (activityName.equalsIgnoreCase("FUNDS_TRANSFER")) {
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
                // The secret-key getter supplies the amount for the funds-transfer, bill and
                // recharge resends.
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._amt)), confirmRequest2.getSecretKey());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_resend_otp_imps));
            } else if (activityName.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._amt)), confirmRequest2.getSecretKey());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
                url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.resend_payment_otp));
            } else if (activityName.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName()) || activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName()) || activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._amt)), confirmRequest2.getSecretKey());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest2.getPortNumber());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
                url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.resend_payment_otp));
            } else if (activityName.equalsIgnoreCase("ResetDevice")) {
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
                // The reset-device and fingerprint resends send only the customer id and the
                // resend flag.
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), "1");
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.reset_device_send_otp));
            } else if (activityName.equalsIgnoreCase(FingerAuthentication.class.getSimpleName())) {
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), "1");
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.register_biometric_send_otp));
            } else if (activityName.equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())) {
                // The ATM resend sends only the resend flag.
                valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), "1");
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.atmTransactionInitiateWithOtp));
            } else if (activityName.equalsIgnoreCase(CreateNewAccount.class.getSimpleName())) {
                // Device info is saved to preferences and reloaded into the deviceInfo field
                // before the request; the same step precedes the premature-closure and
                // joint-account resends.
                DeviceInfo.saveToPrefs(context);
                deviceInfo = DeviceInfo.loadFromPrefs(context);
                valuePairs.put("aadharNo", aadharNumber);
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fetch_aadhar_data_third_party_get_otp));
                // The Aadhaar OTP request is sent here without a session token
                AsyncRequest aadharRequest = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, "", this);
                aadharRequest.execute();
            } else if (activityName.equalsIgnoreCase(PrematureClosureConfirmation.class.getSimpleName())) {
                DeviceInfo.saveToPrefs(context);
                deviceInfo = DeviceInfo.loadFromPrefs(context);
                // The premature-closure resend uses the "referance" key and the reference extra,
                // matching its verify request.
                valuePairs.put("referance", referenceNumber);
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.resend_otp_liquidate_td_account));
            } else if (activityName.equalsIgnoreCase(PendingRequestDetails.class.getSimpleName())) {
                DeviceInfo.saveToPrefs(context);
                deviceInfo = DeviceInfo.loadFromPrefs(context);
                valuePairs.put("referance", referenceNumber);
                // The joint-account resend adds the account number, as its verify request does.
                valuePairs.put("accountNo", accountNumber);
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.resend_otp_joint_account_mapping));
            }
        } catch (Exception e) {

        }
        // CreateNewAccount is excluded because its branch has already executed its own request;
        // every other flow sends here with the session token.
        if (!activityName.equalsIgnoreCase(CreateNewAccount.class.getSimpleName())) {
            AsyncRequest requestTask = new AsyncRequest(context, url, RequestTypes.postType, valuePairs, UserSession.getAuthToken(), this);
            requestTask.execute();
        }
    }

    /**
     * Clears only otpEditText and leaves the six digit boxes as they are. Setting the text also
     * fires otpEditText's watcher with length 0.
     */
    public void clearOtpFields() {
        otpEditText.setText("");
    }

    /**
     * Copies the caller's extras into fields, checking each with hasExtra so that absent extras
     * leave the defaults in place. "confirmRequest" is read first because the beneInfo and
     * fingerprint steps show its log level in a snackbar. An exception here stops the remaining
     * reads, since initViews catches it.
     */
    public void readIntentExtras() {
        if (getIntent().hasExtra("confirmRequest")) {
            confirmRequest2 = (ConnectionConfig) getIntent().getSerializableExtra("confirmRequest");
            // A region of "1", compared case-insensitively, shows bbpsImage; null or any other
            // value hides it.
            if (confirmRequest2.getRegion() != null && confirmRequest2.getRegion().equalsIgnoreCase("1")) {
                bbpsImage.setVisibility(View.VISIBLE);
            } else {
                bbpsImage.setVisibility(View.GONE);
            }
        }

        if (getIntent().hasExtra("beneInfo")) {
            beneficiaryInfo2 = (BeneficiaryInfo) getIntent().getSerializableExtra("beneInfo");
            // The snackbar text is confirmRequest2's log-level value, so without a
            // "confirmRequest" extra this line throws.
            showCoordinatorSnackbar(coordinatorLayout, confirmRequest2.getLogLevel());
        }
        if (getIntent().hasExtra("status")) {
            transactionStatus = getIntent().getStringExtra("status");
        }
        if (getIntent().hasExtra("activity")) {
            // activityName stays null when there is no "activity" extra. The check further down
            // then throws, and initViews swallows the exception, so the extras after it are not
            // read.
            activityName = getIntent().getStringExtra("activity");
        }
        if (getIntent().hasExtra("aadharNo")) {
            aadharNumber = getIntent().getStringExtra("aadharNo");
        }
        if (getIntent().hasExtra("reference")) {
            referenceNumber = getIntent().getStringExtra("reference");
        }
        if (getIntent().hasExtra("transactionDetails")) {
            transactionDetails = (TransactionDetails) getIntent().getSerializableExtra("transactionDetails");
        }
        if (getIntent().hasExtra("billDeskTransactionDetails")) {
            billDeskDetails = (CustomerDetails) getIntent().getSerializableExtra("billDeskTransactionDetails");
            // A status of "1" shows the image and "0" or null hides it; any other value leaves it
            // as the region check above set it.
            if (billDeskDetails.getStatusCode() != null) {
                if (billDeskDetails.getStatusCode().equalsIgnoreCase("1")) {
                    bbpsImage.setVisibility(View.VISIBLE);
                } else if (billDeskDetails.getStatusCode().equalsIgnoreCase("0")) {
                    bbpsImage.setVisibility(View.GONE);
                }
            } else {
                bbpsImage.setVisibility(View.GONE);
            }
        }
        if (getIntent().hasExtra("isQuickTransfer")) {
            isQuickTransfer = getIntent().getStringExtra("isQuickTransfer");
        }
        if (getIntent().hasExtra("benId")) {
            beneficiaryId = getIntent().getStringExtra("benId");
        }
        // The fingerprint flow shows confirmRequest2's log level as a snackbar, as the beneficiary
        // flow does.
        if (activityName.equalsIgnoreCase(AppConstants.fingerAuthName)) {
            showCoordinatorSnackbar(coordinatorLayout, confirmRequest2.getLogLevel());
        }
        // aadharNo is read a second time here, with the same result as above.
        if (getIntent().hasExtra("aadharNo")) {
            aadharNumber = getIntent().getStringExtra("aadharNo");
        }
        if (getIntent().hasExtra("account")) {
            accountNumber = getIntent().getStringExtra("account");
        }
        // getStringExtra returns null when the extra is absent, so these two reads need no
        // hasExtra check.
        beneficiaryIfsc = getIntent().getStringExtra("beneficiaryBankIfsc");
        mobileNumber = getIntent().getStringExtra("mobileNo");
    }
}
