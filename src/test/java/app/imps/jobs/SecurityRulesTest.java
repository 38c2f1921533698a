/*
 * Checks the validation rules, alternate branches and error replies behind the account-settings
 * jobs. Tests set static UserSession fields and the fingerprint shadow before opening a screen.
 * They then type, click or hand a JSON reply to onResponse, and compare the snackbar, latest
 * dialog or started intent with what the rule predicts. Replies come in two shapes, plain arrays
 * and results or customer given as a string that holds JSON, and both are exercised. Session state
 * set in one step of a test carries into its later steps, which the settings-list test relies on.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.imps.AppTestRunner;
import app.imps.activities.AccountSettings;
import app.imps.activities.AnswerSecurityQuestions;
import app.imps.activities.AtmTransactionOn;
import app.imps.activities.ChangeMpin;
import app.imps.activities.ChangePassword;
import app.imps.activities.ChangeTpin;
import app.imps.activities.FingerAuthentication;
import app.imps.activities.ForgotTpin;
import app.imps.activities.GenerateTpin;
import app.imps.activities.LoginSingle;
import app.imps.activities.SetMpin;
import app.imps.activities.SuccessNoAuth;
import app.imps.activities.ViewMMID;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.unity.R;
import app.imps.utilities.FingerScannerPrefs;

/** The rules, branches and error paths the security-settings jobs rest on. */
@RunWith(AppTestRunner.class)
public class SecurityRulesTest extends SecurityTestBase {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks and returns the snackbar text at once, so each rule check reads as one assertion.
     */
    private static String submit(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return snackbar(screen);
    }

    /**
     * Reads the newest AlertDialog the shadow recorded, so a dialog must have been shown first.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static RecyclerView menu(AccountSettings screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // RecyclerView binds view holders only while it lays out, so without measuring and layout
        // findViewHolderForAdapterPosition returns null. The 1080 by 1920 area gives room for the
        // rows the tests click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void accountSettingsRowsFollowAccessTypeAndPinStatus() {
        // Fingerprint hardware is reported present and TPIN marked enabled before the screen is
        // built, because the row list is fixed when the screen opens.
        fingerprintHardware(true);
        UserSession.tpinEnabled = 1;
        AccountSettings full = open(AccountSettings.class);
        RecyclerView list = menu(full);
        // With TPIN enabled the list has six rows, against four in SecuritySettingsTest where TPIN
        // is not set. Row 3 opens ForgotTpin.
        assertEquals(6, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.linearRow).performClick();
        assertEquals(ForgotTpin.class.getName(), next(full).getComponent().getClassName());

        // Access type 2 with no MPIN set shrinks the list to three rows, and the second row
        // becomes Set MPIN instead of change MPIN.
        UserSession.accessType = 2;
        UserSession.mpinStatus = 0;
        AccountSettings limited = open(AccountSettings.class);
        list = menu(limited);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textAccountHeader);
        assertEquals(str(R.string.set_mpin), second.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearRow).performClick();
        assertEquals(SetMpin.class.getName(), next(limited).getComponent().getClassName());

        // Without fingerprint hardware the registration row is left out.
        fingerprintHardware(false);
        // Access type 2 and MPIN status 0 still hold from above, so removing the hardware takes
        // the list from three rows to two.
        assertEquals(2, menu(open(AccountSettings.class)).getAdapter().getItemCount());
    }

    /**
     * Package-private so SecuritySettingsTest can reuse it. It reaches the Robolectric shadow of
     * the application's FingerprintManager, whose hardware answer decides whether the fingerprint
     * row appears.
     */
    static void fingerprintHardware(boolean detected) {
        ((ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class))).setIsHardwareDetected(detected);
    }

    @Test
    public void sessionExpiryLogsOut() throws Exception {
        AccountSettings screen = open(AccountSettings.class);
        // A response_code of -1 shows the server's message in an alert. Confirming it leads to
        // LoginSingle and leaves the auth token empty.
        screen.onResponse(new JSONObject("{action:logout,response_code:'-1',response_message:'Session expired'}"));
        assertEquals("Session expired", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginSingle.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("", UserSession.authToken);
    }

    @Test
    public void changePasswordRules() throws Exception {
        ChangePassword screen = open(ChangePassword.class);
        type(screen, R.id.edtCurrentPassword, "Old@pass1");
        type(screen, R.id.edtNewPassword, "Old@pass1");
        type(screen, R.id.edtConfirmNewPassword, "Old@pass1");
        // A new password equal to the current one is caught before the password policy is checked.
        assertEquals(str(R.string.validation_oldpassword_message), submit(screen, R.id.btnSubmit));
        type(screen, R.id.edtNewPassword, "newpass1");
        // Lowercase letters and a digit, with no capital or special character, fail the policy.
        assertEquals(str(R.string.validation_passwordpolicy_message), submit(screen, R.id.btnSubmit));
        type(screen, R.id.edtNewPassword, "New@pass1");
        type(screen, R.id.edtConfirmNewPassword, "New@pass2");
        // Only once the policy passes is the confirmation compared.
        assertEquals(str(R.string.validation_newpasswordmatch_message), submit(screen, R.id.btnSubmit));

        // -2: the server's message, and what was typed stays
        screen.onResponse(new JSONObject("{action:change_password,response_code:'-2',response_message:'Wrong current password'}"));
        assertEquals("Wrong current password", snackbar(screen));
        assertEquals("New@pass1", ((EditText) screen.findViewById(R.id.edtNewPassword)).getText().toString());
        // A -2 reply starts no next screen.
        assertEquals(null, next(screen));

        // results is a string that holds a JSON array here. Its policyTxt is added after a newline
        // to the label's existing text, which endsWith checks.
        screen.onResponse(new JSONObject("{action:password_policy,response_code:'1',results:'[{\"policyTxt\":\"8 to 16 characters\"}]'}"));
        assertTrue(((TextView) screen.findViewById(R.id.textPrivacyPolicy)).getText().toString().endsWith("\n8 to 16 characters"));
    }

    /** The password rules shown struck out (greyed as the strike is drawn), in screen order. */
    private static String struck(Activity screen) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.validation1TextView, R.id.validation2TextView, R.id.validation3TextView, R.id.validation4TextView, R.id.validation5TextView}) {
            TextView rule = screen.findViewById(id);
            // The test checks for exact equality with Color.GRAY, so a rule drawn in any other
            // colour is not counted. Each match ends with '|', so an expected string keeps a
            // trailing '|'.
            if (rule.getCurrentTextColor() == android.graphics.Color.GRAY) shown.append(rule.getText()).append('|');
        }
        return shown.toString();
    }

    /** "Harbour2031" has no special character, so every rule but that one is struck out. */
    @Test
    public void passwordRulesStrikeTheRuleTheyCheck() {
        // Four of the five rules, in the order of validation1 to validation4. The fifth, the
        // special-character rule, is not met.
        String met = "At least 8 characters|One capital letter|One small letter|One number|";
        ChangePassword change = open(ChangePassword.class);
        type(change, R.id.edtNewPassword, "Harbour2031");
        assertEquals(met, struck(change));
        // SetPasswordPage uses the same view ids and rule texts, so one expected string covers
        // both screens.
        app.imps.activities.SetPasswordPage set = open(app.imps.activities.SetPasswordPage.class);
        type(set, R.id.edtNewPassword, "Harbour2031");
        assertEquals(met, struck(set));
    }

    @Test
    public void mpinRules() throws Exception {
        ChangeMpin screen = open(ChangeMpin.class);
        type(screen, R.id.edtCurrentMpin, "135790");
        type(screen, R.id.edtNewMpin, "135790");
        type(screen, R.id.edtConfirmNewMpin, "135790");
        // A new MPIN equal to the current one is caught before any digit-pattern rule.
        assertEquals(str(R.string.validation_new_currentmpinmatch_message), submit(screen, R.id.btnSubmit));
        type(screen, R.id.edtNewMpin, "111111");
        type(screen, R.id.edtConfirmNewMpin, "111111");
        // A PIN made of one repeated digit is refused next.
        assertEquals(str(R.string.validation_mpin_same_numbers), submit(screen, R.id.btnSubmit));

        // the OTP reply opens the OTP sheet, whose confirm wants all six digits
        screen = open(ChangeMpin.class);
        // The OTP reply alone opens the sheet. The sheet is fetched after idle() and shows the
        // reply's message.
        screen.onResponse(new JSONObject("{action:change_mpin_otp,response_code:'1',response_message:'OTP sent'}"));
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("OTP sent", ((TextView) sheet.findViewById(R.id.tvMsg)).getText().toString());
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        // The message appears on the screen's snackbar, not inside the sheet.
        assertEquals(str(R.string.validation_otp_message), snackbar(screen));

        SetMpin set = open(SetMpin.class);
        type(set, R.id.edtNewMpin, "246802");
        type(set, R.id.edtConfirmNewMpin, "246803");
        // The two entries differ only in the last digit, 246802 against 246803, which is enough to
        // fail.
        assertEquals(str(R.string.validation_newmpinmatch_message), submit(set, R.id.btnSubmit));
    }

    @Test
    public void tpinSubmitNeedsTheOtpEvenAfterGetOtp() throws Exception {
        ChangeTpin change = open(ChangeTpin.class);
        type(change, R.id.edtCurrentTpin, "135790");
        type(change, R.id.edtNewTpin, "246802");
        type(change, R.id.edtConfirmNewTpin, "246802");
        // Get OTP is clicked but no OTP reply is injected and the OTP field stays empty, so submit
        // is still refused with the OTP message.
        change.findViewById(R.id.btnGetOtp).performClick();
        idle();
        assertEquals(str(R.string.validation_otp_message), submit(change, R.id.btnSubmit));

        ForgotTpin forgot = open(ForgotTpin.class);
        type(forgot, R.id.edtNewTpin, "246802");
        type(forgot, R.id.edtConfirmNewTpin, "246802");
        forgot.findViewById(R.id.btnGetOtp).performClick();
        idle();
        assertEquals(str(R.string.validation_otp_message), submit(forgot, R.id.btnSubmit));
        type(forgot, R.id.edtOtp, "123456");
        type(forgot, R.id.edtNewTpin, "222222");
        type(forgot, R.id.edtConfirmNewTpin, "222222");
        // Once an OTP is typed, the repeated-digit rule is what fails, so the OTP is checked
        // before the TPIN pattern.
        assertEquals(str(R.string.validation_tpin_same_numbers), submit(forgot, R.id.btnSubmit));
    }

    @Test
    public void generateTpinRefusedLogsOutFromSuccessNoAuth() throws Exception {
        // The customer id is static session state, and the TPIN typed below equals it.
        UserSession.customerId = "135792";
        GenerateTpin screen = open(GenerateTpin.class);
        type(screen, R.id.edtNewTpin, "135792");
        type(screen, R.id.edtConfirmNewTpin, "135792");
        // This message is literal text, not a string resource.
        assertEquals("Please make sure tpin is not same as customer id", submit(screen, R.id.btnGetOtp));

        // response_code is the number 0 here. The screen starts the next screen with that code and
        // the server's message as extras, and finishes itself. The default of -9 tells a missing
        // extra apart from a real 0.
        screen.onResponse(new JSONObject("{action:generateTpinConfirm,response_code:0,response_message:'OTP expired'}"));
        Intent result = next(screen);
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -9));
        assertEquals("OTP expired", result.getStringExtra("RESPONSE_MESSAGE"));
        assertTrue(screen.isFinishing());
        SuccessNoAuth failed = open(SuccessNoAuth.class, result);
        failed.findViewById(R.id.btnSubmit).performClick();
        // With code 0 the SuccessNoAuth button leads to LoginSingle, where code 1 in
        // SecurityPinTest led to Dashboard.
        assertEquals(LoginSingle.class.getName(), next(failed).getComponent().getClassName());
    }

    @Test
    public void biometricUnregisterClearsFingerFlag() throws Exception {
        // The finger flag is set first. After a status reply of '1' the switch shows on.
        FingerScannerPrefs.setFlag(org.robolectric.RuntimeEnvironment.getApplication(), "FINGER_SCANNER", true);
        FingerAuthentication screen = open(FingerAuthentication.class);
        screen.onResponse(new JSONObject("{action:biometric_status,response_code:'1',response_message:''}"));
        SwitchCompat toggle = screen.findViewById(R.id.switch_biometric);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        // Unchecking and submitting brings up a dialog, whose OK is pressed before the unregister
        // reply is injected.
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:unregister_biometric,response_code:'1',response_message:'Unregistered'}"));
        // The unregister reply clears the stored flag and passes its message on to the success
        // model.
        assertFalse(FingerScannerPrefs.getFlag(screen, "FINGER_SCANNER"));
        ApiResponse model = (ApiResponse) next(screen).getSerializableExtra("successModel");
        assertEquals("Unregistered", model.getMessage());
    }

    @Test
    public void wrongSecurityAnswersAskNewQuestionsUntilNoAttemptsLeft() throws Exception {
        AtmTransactionOn atm = open(AtmTransactionOn.class);
        // customer is a string holding two question objects. The initiate reply moves to
        // AnswerSecurityQuestions with the "activity" extra naming AtmTransactionOn.
        atm.onResponse(new JSONObject("{action:atmTransactionInitiate,response_code:'1',results:'[\"Answer both\"]',"
                + "customer:'[{\"id\":3,\"question\":\"Pet name?\"},{\"id\":4,\"question\":\"First school?\"}]'}"));
        Intent questions = next(atm);
        assertEquals(AtmTransactionOn.class.getSimpleName(), questions.getStringExtra("activity"));

        // Opened with that intent, the answers screen handles atmTransactionOn replies.
        AnswerSecurityQuestions screen = open(AnswerSecurityQuestions.class, questions);
        // A code of '0' with attempts_left 1 and a new list replaces the questions and shows the
        // message as a snackbar.
        screen.onResponse(new JSONObject("{action:atmTransactionOn,response_code:'0',response_message:'Wrong answers',"
                + "results:'[{\"attempts_left\":1,\"list\":[{\"id\":5,\"question\":\"Birth city?\"},{\"id\":6,\"question\":\"Best friend?\"}]}]'}"));
        assertEquals("Birth city?", ((TextView) screen.findViewById(R.id.txtquesOne)).getText().toString());
        assertEquals("Wrong answers", snackbar(screen));
        // With attempts_left 0 the message shows in an alert instead.
        screen.onResponse(new JSONObject("{action:atmTransactionOn,response_code:'0',response_message:'No attempts left',"
                + "results:'[{\"attempts_left\":0}]'}"));
        assertEquals("No attempts left", dialogMessage());
        screen.onResponse(new JSONObject("{action:atmTransactionOn,response_code:'1',response_message:'ATM on'}"));
        ApiResponse model = (ApiResponse) next(screen).getSerializableExtra("successModel");
        // The success model names the job, AtmTransactionOn, not the answers screen.
        assertEquals(AtmTransactionOn.class.getSimpleName(), model.getActivityName());
    }

    @Test
    public void atmRegistrationByConfirmDialog() throws Exception {
        AtmTransactionOn screen = open(AtmTransactionOn.class);
        screen.onResponse(new JSONObject("{action:getCustomerAtmStatus,response_code:'1',results:[{customerName:'Asha',"
                + "customerId:1001,status:'Inactive',isRegistered:'Not Registered'}]}"));
        // 'Not Registered' shows Register and hides Activate. SecuritySwitchesTest covers the
        // 'Registered' case.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRegister).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnActivate).getVisibility());
        screen.findViewById(R.id.btnRegister).performClick();
        idle();
        // Register first asks in an alert, and its positive button goes on.
        assertEquals(str(R.string.register_atmtransaction_onoff_msg), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:atmTransactionRegister,response_code:'0',response_message:'Card blocked'}"));
        // A code '0' reply to registration shows the server's message in an alert.
        assertEquals("Card blocked", dialogMessage());
    }

    @Test
    public void viewMmidWithoutAccountsShowsNoResults() throws Exception {
        // The account list parsed on an AccountSettings screen is what ViewMMID reads when it
        // opens afterwards. An empty array leaves no account to show.
        open(AccountSettings.class).parseAccountList(new org.json.JSONArray());
        ViewMMID screen = open(ViewMMID.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearNoresults).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linearMain).getVisibility());
    }

    /** SetMpin that keeps every reply handed to it, to see a request come back. */
    public static class RecordingSetMpin extends SetMpin {
        /**
         * The class is public and static so it can be built as an activity on its own.
         */
        final java.util.List<JSONObject> replies = new java.util.ArrayList<>();

        @Override
        public void onResponse(JSONObject reply) {
            // The reply is recorded before super.onResponse runs, so it is kept even if handling
            // it throws.
            replies.add(reply);
            super.onResponse(reply);
        }
    }

    @Test
    public void otpSheetSendsTheNewMpinOnceSixDigitsAreIn() throws Exception {
        RecordingSetMpin screen = open(RecordingSetMpin.class);
        type(screen, R.id.edtNewMpin, "246802");
        type(screen, R.id.edtConfirmNewMpin, "246802");
        // The set_mpin_otp reply opens the OTP sheet over a screen whose new and confirm MPINs
        // match.
        screen.onResponse(new JSONObject("{action:set_mpin_otp,response_code:'1',response_message:'OTP sent'}"));
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        // Fills the six boxes with the digits 1 to 6.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) sheet.findViewById(boxes[i])).setText(String.valueOf(i + 1));
        }
        // The count is taken before confirming, so the reply recorded at index before is the one
        // this confirm produced.
        int before = screen.replies.size();
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        idle();
        // Confirming with all six digits closes the sheet.
        assertFalse(sheet.isShowing());
        // the set_mpin_confirm request went out; the bank cannot be reached here, so its reply is empty
        assertEquals(before + 1, screen.replies.size());
        // length() counts the reply's keys, so zero means an empty JSONObject.
        assertEquals(0, screen.replies.get(before).length());
    }
}
