/*
 * Follows the OTP and security-answer routes of the transaction switch, biometric registration and
 * ATM activation, and checks the MMID view. Screens are chained: the intent one screen starts is
 * passed to open for the next. That way extras such as the reference and the calling screen's name
 * carry across, and the reply the last screen receives decides the success model. typeOtp fills
 * the six single-digit OTP boxes in the order the screen moves focus between them.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.AccountSettings;
import app.imps.activities.AnswerSecurityQuestions;
import app.imps.activities.AtmTransactionOn;
import app.imps.activities.FingerAuthentication;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.TransactionOnOff;
import app.imps.activities.ViewMMID;
import app.imps.model.ApiResponse;
import app.imps.unity.R;
import app.imps.utilities.FingerScannerPrefs;

@RunWith(AppTestRunner.class)
public class SecuritySwitchesTest extends SecurityTestBase {

    /** Types an OTP into the six boxes, one digit a box, as the screen moves the focus. */
    private static void typeOtp(Activity screen) {
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        // Focus starts on the first box, and the screen moves it on as each digit lands.
        screen.findViewById(boxes[0]).requestFocus();
        // Digits 1 to 5 go into the first five boxes. The loop stops at boxes.length - 1 so the
        // last box can be filled once it is reported as focused.
        for (int i = 0; i < boxes.length - 1; i++) ((EditText) screen.findViewById(boxes[i])).setText(String.valueOf(i + 1));
        // the fifth digit moved the focus to the last box
        assertTrue(screen.findViewById(boxes[5]).hasFocus());
        // Robolectric's activity reports as focused only the view a test names (a phone: the focused box)
        shadowOf(screen).setCurrentFocus(screen.findViewById(boxes[5]));
        ((EditText) screen.findViewById(boxes[5])).setText("6");
        // idle() lets whatever the sixth digit set off finish before the test injects a reply.
        idle();
    }

    /**
     * Returns the model from the intent the screen started. Callers dereference it, so a missing
     * model fails the test with a NullPointerException.
     */
    private static ApiResponse result(Activity screen) {
        return (ApiResponse) next(screen).getSerializableExtra("successModel");
    }

    @Test
    public void transactionOnOff() throws Exception {
        TransactionOnOff screen = open(TransactionOnOff.class);
        // results is a string holding the single value "1", which leaves the switch off.
        screen.onResponse(new JSONObject("{action:getCustomerTransactionOff,response_code:'1',results:'[\"1\"]'}"));
        SwitchCompat toggle = screen.findViewById(R.id.switch_txn);
        assertFalse(toggle.isChecked());
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submitting with the switch as loaded is refused with the mobile-transaction message.
        assertEquals(str(R.string.validation_mobile_transaction_msg), snackbar(screen));
        toggle.setChecked(true);
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        // The OTP reply opens the sheet, and its results carry the reference.
        screen.onResponse(new JSONObject("{action:sendOtpUpdateCustomerTransactionOnOff,response_code:'1',"
                + "response_message:'OTP sent',results:'[{\"reference\":\"R9\"}]'}"));
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("OTP sent", ((TextView) sheet.findViewById(R.id.tvMsg)).getText().toString());
        // The update reply leads straight to the success model without the sheet being filled.
        screen.onResponse(new JSONObject("{action:updateCustomerTransactionOnOff,response_code:'1',response_message:'Transactions on'}"));
        ApiResponse model = result(screen);
        assertEquals(TransactionOnOff.class.getSimpleName(), model.getActivityName());
        assertEquals("Transactions on", model.getMessage());
    }

    @Test
    public void biometricRegisterWithOtpSetsFingerFlag() throws Exception {
        FingerAuthentication screen = open(FingerAuthentication.class);
        // The disclaimer reply fills the disclaimer text. A status of '0' comes before the switch
        // is turned on.
        screen.onResponse(new JSONObject("{action:disclaimer,response_code:'1',response_message:'Your fingerprint stays on the phone'}"));
        screen.onResponse(new JSONObject("{action:biometric_status,response_code:'0',response_message:''}"));
        assertEquals("Your fingerprint stays on the phone", ((TextView) screen.findViewById(R.id.textDisclaimer)).getText().toString());
        ((SwitchCompat) screen.findViewById(R.id.switch_biometric)).setChecked(true);
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        // The confirm dialog's OK is pressed before the initiate reply is injected.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        // With securityQuestionsAnsweredEnabled false the OTP route is taken, so the next screen
        // is OtpAuthentication. customer is an empty list.
        screen.onResponse(new JSONObject("{action:register_biometric_initiate,response_code:'1',customer:'[]',"
                + "results:'[{\"securityQuestionsAnsweredEnabled\":false,\"reference\":\"R5\",\"msg\":\"OTP sent\",\"token\":\"t2\"}]'}"));
        Intent otpIntent = next(screen);
        assertEquals(OtpAuthentication.class.getName(), otpIntent.getComponent().getClassName());

        OtpAuthentication otp = open(OtpAuthentication.class, otpIntent);
        // The reply's msg becomes the OTP screen's first snackbar.
        assertEquals("OTP sent", snackbar(otp));
        typeOtp(otp);
        otp.onResponse(new JSONObject("{action:register_biometric_with_otp,response_code:'1',response_message:'Registered'}"));
        // The OTP screen's reply sets the stored flag. The model names FingerAuthentication, the
        // job, not the OTP screen.
        assertTrue(FingerScannerPrefs.getFlag(otp, "FINGER_SCANNER"));
        assertEquals(FingerAuthentication.class.getSimpleName(), result(otp).getActivityName());
    }

    @Test
    public void biometricRegisterWithSecurityAnswers() throws Exception {
        FingerAuthentication screen = open(FingerAuthentication.class);
        // With securityQuestionsAnsweredEnabled true, the customer questions go to
        // AnswerSecurityQuestions instead.
        screen.onResponse(new JSONObject("{action:register_biometric_initiate,response_code:'1',"
                + "customer:'[{\"id\":3,\"question\":\"Pet name?\"},{\"id\":4,\"question\":\"First school?\"}]',"
                + "results:'[{\"securityQuestionsAnsweredEnabled\":true}]'}"));
        Intent questions = next(screen);
        assertEquals(AnswerSecurityQuestions.class.getName(), questions.getComponent().getClassName());

        AnswerSecurityQuestions answers = open(AnswerSecurityQuestions.class, questions);
        // Questions fill the labels in order, so the second entry lands in the second label.
        assertEquals("First school?", ((TextView) answers.findViewById(R.id.txtquesTwo)).getText().toString());
        answers.findViewById(R.id.btnSubmit).performClick();
        // Empty answers fail on the first one.
        assertEquals(str(R.string.validation_ansone_msg), snackbar(answers));
        ((EditText) answers.findViewById(R.id.edtAnsOne)).setText("Tom");
        ((EditText) answers.findViewById(R.id.edtAnsTwo)).setText("KV");
        answers.findViewById(R.id.btnSubmit).performClick();
        idle();
        // register_biometric, without the _with_otp suffix, is the reply for this route.
        answers.onResponse(new JSONObject("{action:register_biometric,response_code:'1',response_message:'Registered'}"));
        assertEquals(FingerAuthentication.class.getSimpleName(), result(answers).getActivityName());
    }

    @Test
    public void atmTransactionOnWithOtp() throws Exception {
        AtmTransactionOn screen = open(AtmTransactionOn.class);
        // 'Registered' shows Activate, unlike the 'Not Registered' case in SecurityRulesTest,
        // which shows Register.
        screen.onResponse(new JSONObject("{action:getCustomerAtmStatus,response_code:'1',results:[{customerName:'Asha',"
                + "customerId:1001,status:'Inactive',isRegistered:'Registered'}]}"));
        PreLogin.layOut(screen.getWindow().getDecorView());
        // The customer id label and the id 1001 appear together in one text of the window.
        assertTrue(PreLogin.texts(screen.getWindow().getDecorView()).contains(str(R.string.Customer_ID) + "1001"));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.btnActivate).getVisibility());
        screen.findViewById(R.id.btnActivate).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test presses the neutral button and then answers with the with-OTP initiate reply.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:atmTransactionInitiatewithOtp,response_code:'1',results:'[{\"reference\":\"R7\"}]'}"));
        Intent otpIntent = next(screen);
        // The job name and the reply's reference R7 both travel as extras to the OTP screen.
        assertEquals(AtmTransactionOn.class.getSimpleName(), otpIntent.getStringExtra("activity"));
        assertEquals("R7", otpIntent.getStringExtra("reference"));

        OtpAuthentication otp = open(OtpAuthentication.class, otpIntent);
        typeOtp(otp);
        otp.onResponse(new JSONObject("{action:atmTransactionOnWithOtp,response_code:'1',response_message:'ATM on'}"));
        // The final model names AtmTransactionOn even though the OTP screen received the reply.
        assertEquals(AtmTransactionOn.class.getSimpleName(), result(otp).getActivityName());
    }

    @Test
    public void viewMmidShowsTheSelectedAccountsMmid() throws Exception {
        // Two accounts are parsed here, and ViewMMID reads them when it opens.
        open(AccountSettings.class).parseAccountList(new JSONArray("[{accountNumber:'1100201',accountTypeShort:'SB',mmid:'9001234'},"
                + "{accountNumber:'1100202',accountTypeShort:'CA',mmid:'9005678'}]"));
        ViewMMID screen = open(ViewMMID.class);
        // The first account's MMID shows by default.
        assertEquals("9001234", ((TextView) screen.findViewById(R.id.txtMmid)).getText().toString());
        ((Spinner) screen.findViewById(R.id.spinnerAccountNo)).setSelection(1);
        // idle() lets the spinner's selection callback run before the MMID is read again.
        idle();
        assertEquals("9005678", ((TextView) screen.findViewById(R.id.txtMmid)).getText().toString());
    }
}
