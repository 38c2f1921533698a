/*
 * Drives the pre-login recovery flows (forgot password, forgot MPIN, generate MPIN and device
 * reset) one screen at a time, with no real network. Each test builds an activity from an Intent,
 * hands it server replies through onResponse, and checks the snackbar, the request indicator or
 * the Intent the screen starts next. The helpers chain the screens: identified runs the customer
 * check and returns the Intent it starts, and open builds the next activity from that Intent. The
 * OTP-sheet helpers type into whichever dialog opened last. PreLogin's setup and teardown run
 * around every test, and device details are saved before any screen is built.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.AnswerSecurityQuestionsNoAuth;
import app.imps.activities.ForgotMpin;
import app.imps.activities.ForgotPassword;
import app.imps.activities.GenerateMpin;
import app.imps.activities.LoginSingle;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.SuccessNoAuth;
import app.imps.activities.ValidateCustomer;
import app.imps.model.DeviceInfo;
import app.imps.unity.R;

/** Forgot password, forgot MPIN, generate MPIN and reset the device binding, before login. */
@RunWith(AppTestRunner.class)
public class PreLoginRecoveryTest {
    @Before
    public void setUp() {
        PreLogin.setUp();
        PreLogin.grantPermissions();
        // Stores the device details in the test application's preferences before any screen in
        // these tests is built.
        DeviceInfo.saveToPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PreLogin.tearDown();
    }

    /** Identifies the customer for the flow and hands ValidateCustomer the reply; returns the screen it opens. */
    private static Intent identified(String flow, String reply) {
        ValidateCustomer activity = PreLoginSignUpTest.validateCustomer(flow);
        PreLoginSignUpTest.identify(activity);
        // The request indicator must be showing before the reply is delivered; because onResponse
        // is called directly with the given JSON, the reply text alone decides which screen comes
        // next.
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json(reply));
        // Callers assert the target of this Intent, e.g. a forgot_password_otp reply with
        // securityQuestionsAnswered true leads to AnswerSecurityQuestionsNoAuth.
        return PreLogin.nextStarted(activity);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume with the given Intent as its
        // launch Intent; the idle afterwards lets work posted during creation run before the test
        // inspects the screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        PreLogin.idle();
        return activity;
    }

    /** Types six digits into the OTP sheet showing and confirms it. */
    private static void confirmOtpSheet(Activity activity) {
        // Relies on the OTP sheet being the most recent dialog; each of the six boxes gets "5", so
        // the OTP sent is 555555.
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        for (int id : boxes) typeInSheet(activity, sheet, id, "5");
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
    }

    private static void typeInSheet(Activity activity, Dialog sheet, int id, String text) {
        TextView box = sheet.findViewById(id);
        box.requestFocus();
        // Focus is set on the shadow as well as requested, so anything in the sheet that follows
        // the focused box sees this one while its text changes.
        org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(box);
        box.setText(text);
    }

    /** After the countdown, resends from the OTP sheet; the reply's new sheet still offers one resend. Returns that sheet. */
    private static Dialog resendOnce(Activity activity, String otpReply) {
        // Moves the main looper on 31 seconds so the first sheet's countdown has run out and its
        // resend link can be clicked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resendOtp).performClick();
        ((app.imps.network2.ResponseCallback) activity).onResponse(PreLogin.json(otpReply));
        // The resend reply opens a fresh sheet, so the latest dialog from here on is the new one,
        // and that is what is returned.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A second 31-second wait runs out the new sheet's countdown, after which its resend link
        // shows the one remaining resend, checked as the text "(1 ".
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        TextView resend = sheet.findViewById(R.id.tv_resendOtp);
        assertTrue(resend.getText().toString(), resend.getText().toString().contains("(1 "));
        assertEquals(android.view.View.VISIBLE, resend.getVisibility());
        return sheet;
    }

    private static void assertResult(Activity activity, String message) {
        // Every recovery flow ends on SuccessNoAuth, with the text to show passed in the
        // RESPONSE_MESSAGE extra.
        Intent result = PreLogin.nextStarted(activity);
        assertEquals(SuccessNoAuth.class.getName(), result.getComponent().getClassName());
        assertEquals(message, result.getStringExtra("RESPONSE_MESSAGE"));
    }

    /** Customer check, two security answers, then the new password with its OTP; the result screen leads to login. */
    @Test
    public void forgotPassword() {
        Intent next = identified("ForgotPassword", "{\"action\":\"forgot_password_otp\",\"response_code\":1,\"response_message\":\"ok\","
                + "\"results\":[{\"token\":\"t1\",\"id\":7,\"securityQuestionsAnswered\":true,\"securityQuestionsAnsweredEnabled\":true}]}");
        assertEquals(AnswerSecurityQuestionsNoAuth.class.getName(), next.getComponent().getClassName());
        AnswerSecurityQuestionsNoAuth answers = open(AnswerSecurityQuestionsNoAuth.class, next);
        // The questions arrive under customer, not results; the second one fills textQuesTwo.
        answers.onResponse(PreLogin.json("{\"action\":\"get_random_security_questions\",\"response_code\":\"1\",\"results\":[\"policy\"],"
                + "\"customer\":[{\"id\":1,\"question\":\"Your first school?\"},{\"id\":2,\"question\":\"Your pet?\"}]}"));
        assertEquals("Your pet?", ((TextView) answers.findViewById(R.id.textQuesTwo)).getText().toString());
        // With both answers empty, submit is refused with the first-answer message and sends
        // nothing.
        answers.findViewById(R.id.btnSubmit).performClick();
        assertEquals(answers.getString(R.string.validation_ansone_msg), PreLogin.snackbarText(answers));
        PreLogin.type(answers, R.id.edtAnswerOne, "Hill");
        PreLogin.type(answers, R.id.edtAnswerTwo, "Tom");
        answers.findViewById(R.id.btnSubmit).performClick();
        assertTrue(PreLogin.requestShown(answers));
        // This reply carries a new token, t2, which must reach ForgotPassword as its TOKEN extra
        // in place of t1.
        answers.onResponse(PreLogin.json("{\"action\":\"validate_forgot_pass_security_answers\",\"response_code\":\"1\",\"results\":[{\"id\":7,\"token\":\"t2\"}]}"));
        next = PreLogin.nextStarted(answers);
        assertEquals(ForgotPassword.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", next.getStringExtra("TOKEN"));

        ForgotPassword password = open(ForgotPassword.class, next);
        // Snackbars left over from earlier screens are cleared so the next check sees only
        // ForgotPassword's own message.
        PreLogin.clearSnackbars();
        password.findViewById(R.id.btnSubmit).performClick();
        assertEquals(password.getString(R.string.validation_newpassword_message), PreLogin.snackbarText(password));
        PreLogin.type(password, R.id.edtNewPassword, "Secret@13");
        PreLogin.type(password, R.id.edtConfirmNewPassword, "Secret@13");
        password.findViewById(R.id.btnSubmit).performClick();
        // The OTP sheet opens only after the looper is idled; confirmOtpSheet then sends 555555
        // along with the new password.
        PreLogin.idle();
        confirmOtpSheet(password);
        assertTrue(PreLogin.requestShown(password));
        password.onResponse(PreLogin.json("{\"action\":\"forgot_password_confirm_new\",\"response_code\":\"1\",\"response_message\":\"ok\"}"));
        Intent result = PreLogin.nextStarted(password);
        assertEquals(SuccessNoAuth.class.getName(), result.getComponent().getClassName());
        // The result screen gets the app's own success text, not the reply's "ok".
        assertEquals("Password changed successfully.", result.getStringExtra("RESPONSE_MESSAGE"));
        SuccessNoAuth done = open(SuccessNoAuth.class, result);
        assertEquals("Password changed successfully.", ((TextView) done.findViewById(R.id.textMessage)).getText().toString());
        done.findViewById(R.id.btnSubmit).performClick();
        assertEquals(LoginSingle.class.getName(), PreLogin.nextStarted(done).getComponent().getClassName());
    }

    /** Wrong answers with attempts left show the server's message and new questions, and stay. */
    @Test
    public void forgotPasswordWrongAnswers() {
        // Built by hand instead of through the customer check: the flow name, token and customer
        // record are given as the extras this screen is opened with in the password flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerSecurityQuestionsNoAuth.class)
                .putExtra("ACTIVITY", "ForgotPassword").putExtra("TOKEN", "t1")
                .putExtra(app.imps.model.LineItem.class.getSimpleName(), PreLoginSignUpTest.customer());
        AnswerSecurityQuestionsNoAuth answers = open(AnswerSecurityQuestionsNoAuth.class, intent);
        answers.onResponse(PreLogin.json("{\"action\":\"get_random_security_questions\",\"response_code\":\"1\",\"results\":[\"policy\"],"
                + "\"customer\":[{\"id\":1,\"question\":\"Q1\"},{\"id\":2,\"question\":\"Q2\"}]}"));
        // response_code 0 with attempts_left 2 shows response_message and swaps in the two
        // questions from list, and the screen must not finish.
        answers.onResponse(PreLogin.json("{\"action\":\"validate_forgot_pass_security_answers\",\"response_code\":\"0\",\"response_message\":\"Wrong answers\","
                + "\"results\":[{\"attempts_left\":2,\"list\":[{\"id\":3,\"question\":\"Q3\"},{\"id\":4,\"question\":\"Q4\"}]}]}"));
        assertEquals("Wrong answers", PreLogin.snackbarText(answers));
        assertEquals("Q3", ((TextView) answers.findViewById(R.id.textQuesOne)).getText().toString());
        assertTrue(!answers.isFinishing());
    }

    /** Customer check, then the new MPIN (checked) and the OTP sheet; success shows the result screen. */
    @Test
    public void forgotMpin() {
        // Here securityQuestionsAnsweredEnabled is false, so the customer check goes straight to
        // ForgotMpin, which shows the reply's policy text.
        Intent next = identified("ForgotMpin", "{\"action\":\"forgotMpinInitiate\",\"response_code\":\"1\",\"results\":[{\"securityQuestionsAnsweredEnabled\":false,"
                + "\"token\":\"t1\",\"id\":7,\"customerId\":\"1001\",\"message\":\"OTP sent\",\"reference\":\"R1\",\"policy\":\"6 digits\"}]}");
        assertEquals(ForgotMpin.class.getName(), next.getComponent().getClassName());
        ForgotMpin activity = open(ForgotMpin.class, next);
        assertEquals("6 digits", ((TextView) activity.findViewById(R.id.txtMpinPolicy)).getText().toString());
        // Six identical digits are refused with the same-numbers message before any OTP sheet
        // opens.
        PreLogin.type(activity, R.id.edtNewMpin, "111111");
        PreLogin.type(activity, R.id.edtConfirmNewMpin, "111111");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.validation_mpin_same_numbers), PreLogin.snackbarText(activity));
        // 482915 passes the MPIN checks, so submit goes on to open the OTP sheet.
        PreLogin.type(activity, R.id.edtNewMpin, "482915");
        PreLogin.type(activity, R.id.edtConfirmNewMpin, "482915");
        activity.findViewById(R.id.btnSubmit).performClick();
        PreLogin.idle();
        confirmOtpSheet(activity);
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"forgotMpinOtpConfirm\",\"response_code\":\"1\",\"response_message\":\"ok\"}"));
        // As with the password, the result screen gets the app's own message rather than the
        // reply's "ok".
        assertResult(activity, "EasyPIN changed successfully.");
    }

    /** One resend leaves one more; the OTP sent is the one in the boxes at confirm. */
    @Test
    public void otpSheetResendAndCorrection() {
        // Only the sort field of the customer record is set; ForgotMpin is opened directly with a
        // token, skipping the customer check.
        app.imps.model.SearchCriteria customer = new app.imps.model.SearchCriteria();
        customer.setSortField("1001");
        ForgotMpin mpin = open(ForgotMpin.class, new Intent(RuntimeEnvironment.getApplication(), ForgotMpin.class)
                .putExtra("TOKEN", "t1").putExtra(app.imps.model.SearchCriteria.class.getSimpleName(), customer));
        PreLogin.type(mpin, R.id.edtNewMpin, "482915");
        PreLogin.type(mpin, R.id.edtConfirmNewMpin, "482915");
        mpin.findViewById(R.id.btnSubmit).performClick();
        Dialog sheet = resendOnce(mpin, "{\"action\":\"forgotMpinOtp\",\"response_code\":\"1\",\"response_message\":\"OTP sent again\"}");
        java.util.List<Runnable> sent = new java.util.ArrayList<>();
        // From here background tasks are collected instead of run, so the request built on confirm
        // can be inspected.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(sent::add);
        for (int id : new int[] {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six}) {
            typeInSheet(mpin, sheet, id, "5");
        }
        // Retyping the second box after all six are filled checks that confirm reads the boxes'
        // current text: 5, 7, 5, 5, 5, 5 gives 575555.
        typeInSheet(mpin, sheet, R.id.et_mpin_two, "7");
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        // The collected Runnable belongs to the task; its this$0 field leads to the enclosing
        // task, whose params map holds the request fields.
        Object task = org.robolectric.util.ReflectionHelpers.getField(sent.get(0), "this$0");
        // The OTP field's key in that map is the decrypted _otp string resource.
        assertEquals("575555", ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(task, "params"))
                .get(app.imps.ActivityProcess.decrypt(mpin.getString(R.string._otp))));

        // The same resend check on ForgotPassword, whose resend reply puts the message and a new
        // token under results instead of at the top level.
        ForgotPassword password = open(ForgotPassword.class, new Intent(RuntimeEnvironment.getApplication(), ForgotPassword.class)
                .putExtra("ACTIVITY", "ForgotPassword").putExtra("TOKEN", "t1")
                .putExtra(app.imps.model.LineItem.class.getSimpleName(), PreLoginSignUpTest.customer()));
        PreLogin.type(password, R.id.edtNewPassword, "Secret@13");
        PreLogin.type(password, R.id.edtConfirmNewPassword, "Secret@13");
        password.findViewById(R.id.btnSubmit).performClick();
        resendOnce(password, "{\"action\":\"otp\",\"response_code\":\"1\",\"results\":[{\"message\":\"OTP sent again\",\"token\":\"t2\"}]}");
    }

    /**
     * Shared by both generate-MPIN tests: security questions off, with the "OTP sent" message that
     * GenerateMpin shows when it opens.
     */
    private static final String GENERATE_MPIN_INITIATED = "{\"action\":\"generateMpinInitiate\",\"response_code\":\"1\",\"results\":[{\"securityQuestionsAnsweredEnabled\":false,"
            + "\"token\":\"t1\",\"id\":7,\"message\":\"OTP sent\",\"reference\":\"R1\",\"policy\":\"6 digits\"}]}";

    @Test
    public void generateMpin() {
        Intent next = identified("GenerateMpin", GENERATE_MPIN_INITIATED);
        assertEquals(GenerateMpin.class.getName(), next.getComponent().getClassName());
        GenerateMpin activity = open(GenerateMpin.class, next);
        assertEquals("OTP sent", PreLogin.snackbarText(activity));
        PreLogin.clearSnackbars();
        PreLogin.type(activity, R.id.edtNewMpin, "482915");
        PreLogin.type(activity, R.id.edtConfirmNewMpin, "482915");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Matching MPINs without an OTP are refused with the OTP message; here the OTP goes into a
        // field on the screen, not a sheet.
        assertEquals(activity.getString(R.string.validation_otp_message), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtOtp, "123456");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"generateMpinConfirm\",\"response_code\":\"1\",\"response_message\":\"ok\"}"));
        assertResult(activity, "EasyPIN generated successfully.");
    }

    /** The MPIN may not be the customer id. */
    @Test
    public void generateMpinNotCustomerId() {
        Intent next = identified("GenerateMpin", GENERATE_MPIN_INITIATED);
        GenerateMpin activity = open(GenerateMpin.class, next);
        assertEquals("OTP sent", PreLogin.snackbarText(activity));
        PreLogin.clearSnackbars();
        PreLogin.type(activity, R.id.edtNewMpin, "100123");
        PreLogin.type(activity, R.id.edtConfirmNewMpin, "100123");
        // Set just before submit on the activity's own customer record, so when the check runs the
        // MPIN equals the customer id.
        ReflectionSortField.set(activity, "100123");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.easyPin_not_same_as_customer_id), PreLogin.snackbarText(activity));
    }

    /** With security questions on, the reset goes through two answers; success leads to the result screen. */
    @Test
    public void resetDeviceWithQuestions() {
        // With securityQuestionsAnsweredEnabled true, the questions come in the initiate reply
        // itself, and the flow name travels in the ACTIVITY extra.
        Intent next = identified("ResetDevice", "{\"action\":\"reset_device_initiate\",\"response_code\":\"1\","
                + "\"customer\":[{\"id\":1,\"question\":\"Your first school?\"},{\"id\":2,\"question\":\"Your pet?\"}],"
                + "\"results\":[{\"securityQuestionsAnsweredEnabled\":true,\"token\":\"t1\",\"reference\":\"R1\"}]}");
        assertEquals(AnswerSecurityQuestionsNoAuth.class.getName(), next.getComponent().getClassName());
        assertEquals("ResetDevice", next.getStringExtra("ACTIVITY"));
        AnswerSecurityQuestionsNoAuth answers = open(AnswerSecurityQuestionsNoAuth.class, next);
        assertEquals("Your first school?", ((TextView) answers.findViewById(R.id.textQuesOne)).getText().toString());
        PreLogin.type(answers, R.id.edtAnswerOne, "Hill");
        // Only the first answer is given, so submit is refused with the second-answer message.
        answers.findViewById(R.id.btnSubmit).performClick();
        assertEquals(answers.getString(R.string.validation_anstwo_msg), PreLogin.snackbarText(answers));
        PreLogin.type(answers, R.id.edtAnswerTwo, "Tom");
        answers.findViewById(R.id.btnSubmit).performClick();
        assertTrue(PreLogin.requestShown(answers));
        // For the reset, the reply's own response_message is passed to the result screen.
        answers.onResponse(PreLogin.json("{\"action\":\"reset_device\",\"response_code\":\"1\",\"response_message\":\"Device reset\"}"));
        assertResult(answers, "Device reset");
    }

    /** "No device found." ends the reset on the result screen whatever the attempts left. */
    @Test
    public void resetDeviceNoDevice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerSecurityQuestionsNoAuth.class)
                .putExtra("ACTIVITY", "ResetDevice").putExtra("TOKEN", "t1")
                .putExtra(app.imps.model.SearchCriteria.class.getSimpleName(), new app.imps.model.SearchCriteria());
        AnswerSecurityQuestionsNoAuth answers = open(AnswerSecurityQuestionsNoAuth.class, intent);
        // Although two attempts are left, the msg "No device found." ends the flow, and the result
        // carries the reply's code 0 in RESPONSE_CODE.
        answers.onResponse(PreLogin.json("{\"action\":\"reset_device\",\"response_code\":\"0\",\"response_message\":\"No device\","
                + "\"results\":[{\"msg\":\"No device found.\",\"attempts_left\":2}]}"));
        Intent result = PreLogin.nextStarted(answers);
        assertEquals(SuccessNoAuth.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
    }

    /** The new-password reply -2 keeps the form with the server's message; another code goes to the result screen. */
    @Test
    public void forgotPasswordReplyCodes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPassword.class)
                .putExtra("ACTIVITY", "ForgotPassword").putExtra("TOKEN", "t1")
                .putExtra(app.imps.model.LineItem.class.getSimpleName(), PreLoginSignUpTest.customer());
        ForgotPassword activity = open(ForgotPassword.class, intent);
        PreLogin.clearSnackbars();
        // Code -2 keeps the form open with the server's message and starts nothing; code 0 below
        // goes to the result screen with the reply's message.
        activity.onResponse(PreLogin.json("{\"action\":\"forgot_password_confirm_new\",\"response_code\":\"-2\",\"response_message\":\"Wrong OTP\"}"));
        assertEquals("Wrong OTP", PreLogin.snackbarText(activity));
        assertEquals(null, PreLogin.nextStarted(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"forgot_password_confirm_new\",\"response_code\":\"0\",\"response_message\":\"Expired\"}"));
        assertResult(activity, "Expired");
    }

    /** Customer check, then the OTP screen in its "ResetDevice" form; the result leads to login with the name cleared. */
    @Test
    public void resetDevice() {
        // With questions off, the reset goes to OtpAuthentication, and the flow name travels in a
        // lower-case activity extra, not the ACTIVITY extra that the answers screen gets.
        Intent next = identified("ResetDevice", "{\"action\":\"reset_device_initiate\",\"response_code\":\"1\",\"customer\":[],"
                + "\"results\":[{\"securityQuestionsAnsweredEnabled\":false,\"token\":\"t1\",\"reference\":\"R1\"}]}");
        assertEquals(OtpAuthentication.class.getName(), next.getComponent().getClassName());
        assertEquals("ResetDevice", next.getStringExtra("activity"));
        OtpAuthentication activity = open(OtpAuthentication.class, next);
        // Typing the OTP is enough to send the request; no button is pressed.
        PreLogin.type(activity, R.id.edtOtp, "123456");
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"reset_device_with_otp\",\"response_code\":\"1\",\"response_message\":\"Device reset\"}"));
        Intent result = PreLogin.nextStarted(activity);
        assertEquals(SuccessNoAuth.class.getName(), result.getComponent().getClassName());
        // A customer name is stored before the result screen opens, so the "NA" read after its
        // button shows that ending the reset clears it.
        activity.getSharedPreferences("CustNameSharedPref", 0).edit().putString("custName", "Asha").commit();
        SuccessNoAuth done = open(SuccessNoAuth.class, result);
        done.findViewById(R.id.btnSubmit).performClick();
        assertEquals(LoginSingle.class.getName(), PreLogin.nextStarted(done).getComponent().getClassName());
        assertEquals("NA", done.getCustName());
    }
}

/** Sets the customer id GenerateMpin compares the MPIN with (ValidateCustomer takes it from the cleared field). */
final class ReflectionSortField {
    private ReflectionSortField() {
    }

    /**
     * Reads the activity's private customer field by reflection and changes that object in place,
     * so the activity's next check sees the new id.
     */
    static void set(GenerateMpin activity, String customerId) {
        app.imps.model.SearchCriteria customer = org.robolectric.util.ReflectionHelpers.getField(activity, "customer");
        customer.setSortField(customerId);
    }
}
