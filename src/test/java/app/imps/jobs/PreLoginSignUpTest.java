/*
 * Walks the sign-up screens one at a time under Robolectric: ValidateCustomer identifies the
 * customer, VerfyOTPAuthentification takes the OTP, SetSecurityAnswersNoAuth and SetPasswordPage
 * take the answers and the password, OnBoardingGenerateMpin takes the MPIN and OnBoardingBiometric
 * the fingerprint. Every screen after the first is started from an intent built by intent(), which
 * carries the customer LineItem, the token "tok" and the flow name in ACTIVITY, so each screen can
 * be tested on its own. Each test submits bad input and reads the snackbar message, then submits
 * good input, checks that a request is shown, and finally passes the server reply to onResponse
 * and checks the next started intent and its extras.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.imps.AppTestRunner;
import app.imps.activities.CryptoUtils;
import app.imps.activities.LoginSingle;
import app.imps.activities.OnBoardingBiometric;
import app.imps.activities.OnBoardingGenerateMpin;
import app.imps.activities.SetPasswordPage;
import app.imps.activities.SetSecurityAnswersNoAuth;
import app.imps.activities.ValidateCustomer;
import app.imps.activities.VerfyOTPAuthentification;
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.unity.R;

/** Sign up: identify the customer, OTP, security answers, password, MPIN, biometric. */
@RunWith(AppTestRunner.class)
public class PreLoginSignUpTest {
    @Before
    public void setUp() {
        PreLogin.setUp();
        PreLogin.grantPermissions();
    }

    @After
    public void tearDown() {
        PreLogin.tearDown();
    }

    /**
     * Label and quantity are both 1001; registerOtpResend checks that the label is what the resend
     * request sends as its id.
     */
    static LineItem customer() {
        LineItem customer = new LineItem();
        customer.setLabel("1001");
        customer.setQuantity(1001);
        return customer;
    }

    /**
     * The LineItem extra is keyed by the class's simple name, which is the same key the tests use
     * when they read it back with getSerializableExtra.
     */
    static Intent intent(Class<?> screen, String activity) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(LineItem.class.getSimpleName(), customer())
                .putExtra("TOKEN", "tok").putExtra("ACTIVITY", activity);
    }

    /**
     * The ACTIVITY extra picks the flow; every sign-up test here passes "SetPasswordPage".
     */
    static ValidateCustomer validateCustomer(String flow) {
        ValidateCustomer activity = Robolectric.buildActivity(ValidateCustomer.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidateCustomer.class).putExtra("ACTIVITY", flow)).setup().get();
        PreLogin.idle();
        return activity;
    }

    /** Fills customer id and mobile, ticks the terms and submits. */
    static void identify(ValidateCustomer activity) {
        // A customer id and a ten-digit mobile number, with the terms ticked, pass all the checks
        // that identifyChecks walks through.
        PreLogin.type(activity, R.id.edtCustomerId, "1001");
        PreLogin.type(activity, R.id.edtMobileNo, "9876543210");
        ((CheckBox) activity.findViewById(R.id.checkTermsConditions)).setChecked(true);
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    /** Sign-up checks the fields, sends them and opens the OTP screen with the customer and token. */
    @Test
    public void registerIdentifiesCustomer() {
        ValidateCustomer activity = validateCustomer("SetPasswordPage");
        // Submitting with every field empty shows the customer id or account number message first.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.validation_custid_accno_message), PreLogin.snackbarText(activity));
        identify(activity);
        assertTrue(PreLogin.requestShown(activity));
        // response_code is a number in this reply, while other replies in these tests give it as a
        // string.
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingRequest\",\"response_code\":1,\"response_message\":\"OTP sent\","
                + "\"results\":[{\"securityQuestionsAnsweredEnabled\":false,\"id\":\"1001\",\"token\":\"tok\",\"reference\":\"R1\"}]}"));
        Intent next = PreLogin.nextStarted(activity);
        assertEquals(VerfyOTPAuthentification.class.getName(), next.getComponent().getClassName());
        assertEquals("tok", next.getStringExtra("TOKEN"));
        assertEquals("OTP sent", next.getStringExtra("RESPONSE_MESSAGE"));
        assertEquals("1001", ((LineItem) next.getSerializableExtra(LineItem.class.getSimpleName())).getLabel());
        // ValidateCustomer finishes itself once it has started the OTP screen.
        assertTrue(activity.isFinishing());
    }

    /** ValidateCustomer's checks in order: short mobile number, then unticked terms. */
    @Test
    public void identifyChecks() {
        ValidateCustomer activity = validateCustomer("SetPasswordPage");
        // An account number is filled instead of a customer id, so the five-digit mobile number is
        // the first check to fail.
        PreLogin.type(activity, R.id.edtAccountNo, "0012345");
        PreLogin.type(activity, R.id.edtMobileNo, "98765");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.validation_mobileno_message), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtMobileNo, "9876543210");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.validation_checktermsconditions_message), PreLogin.snackbarText(activity));
    }

    /** With security questions on, sign-up goes to the answers screen first; code 0 and -1 replies show their messages. */
    @Test
    public void registerReplyBranches() {
        ValidateCustomer activity = validateCustomer("SetPasswordPage");
        // Code 0 shows the server's message in an alert and starts nothing.
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingRequest\",\"response_code\":0,\"response_message\":\"Not a customer\"}"));
        assertEquals("Not a customer", PreLogin.alertMessage());
        // With securityQuestionsAnsweredEnabled true, the answers screen comes before the OTP, and
        // it receives the flow name and the token.
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingRequest\",\"response_code\":1,\"response_message\":\"ok\","
                + "\"results\":[{\"securityQuestionsAnsweredEnabled\":true,\"token\":\"tok\",\"reference\":\"R1\",\"policy\":\"p\","
                + "\"passwordPolicy\":{\"policyTxt\":\"8-16 characters\"}}]}"));
        Intent next = PreLogin.nextStarted(activity);
        assertEquals(SetSecurityAnswersNoAuth.class.getName(), next.getComponent().getClassName());
        assertEquals("SetPasswordPage", next.getStringExtra("ACTIVITY"));
        assertEquals("tok", next.getStringExtra("TOKEN"));
        // A fresh screen takes the -1 reply, because the first one has already started the next
        // screen.
        ValidateCustomer again = validateCustomer("SetPasswordPage");
        again.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingRequest\",\"response_code\":\"-1\",\"response_message\":\"Session over\"}"));
        assertEquals("Session over", PreLogin.alertMessage());
    }

    /** Resend asks for a new OTP for this customer; its reply's message is shown and the resends left count down. */
    @Test
    public void registerOtpResend() {
        VerfyOTPAuthentification activity = Robolectric.buildActivity(VerfyOTPAuthentification.class,
                intent(VerfyOTPAuthentification.class, "SetPasswordPage")).setup().get();
        PreLogin.idle();
        java.util.List<Runnable> sent = new java.util.ArrayList<>();
        // Every AsyncTask runnable is recorded and then run at once, so the resend request's
        // fields can still be read after it has been sent.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> { sent.add(task); task.run(); });
        TextView resend = activity.findViewById(R.id.txtResendOtp);
        resend.performClick();
        assertTrue(PreLogin.requestShown(activity));
        // The request's fields, as its task holds them (AsyncTask's future names its task).
        Object task = ReflectionHelpers.getField(sent.get(0), "this$0");
        // The params map sends the customer's label, 1001, under id.
        assertEquals("1001", ((java.util.Map<?, ?>) ReflectionHelpers.getField(task, "params")).get("id"));
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingReSendOtp\",\"response_code\":1,\"response_message\":\"OTP sent again\"}"));
        assertEquals("OTP sent again", ((TextView) activity.findViewById(R.id.tvResendOtpMsg)).getText().toString());
        // Advances the main looper's clock by 31 seconds so the timed work posted by the resend
        // runs; afterwards the link text holds "(1 ", the number of resends left.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertTrue(resend.getText().toString().contains("(1 "));
    }

    /** The terms link shows the sign-up terms; the account-number hint explains where to find it. */
    @Test
    public void registerTermsAndHint() {
        ValidateCustomer activity = validateCustomer("SetPasswordPage");
        // The terms link opens a dialog holding the sign-up terms, and its tc_button closes it.
        activity.findViewById(R.id.txt_validation_tc).performClick();
        PreLogin.idle();
        android.app.Dialog terms = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tc_signup), ((TextView) terms.findViewById(R.id.textDisclaimer)).getText().toString());
        terms.findViewById(R.id.tc_button).performClick();
        assertFalse(terms.isShowing());
        // The account-number hint shows its explanation as an alert.
        activity.findViewById(R.id.tvForgotAccNo).performClick();
        assertEquals(activity.getString(R.string.validation_acc_no_pop_up), PreLogin.alertMessage());
    }

    /**
     * Types "4" into all six OTP boxes; callers expect a request to be shown without any button
     * click, so filling the sixth box is what sends the OTP.
     */
    private static VerfyOTPAuthentification otpScreen() {
        VerfyOTPAuthentification activity = Robolectric.buildActivity(VerfyOTPAuthentification.class,
                intent(VerfyOTPAuthentification.class, "SetPasswordPage").putExtra("RESPONSE_MESSAGE", "OTP sent")).setup().get();
        PreLogin.idle();
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        for (int box : boxes) PreLogin.type(activity, box, "4");
        return activity;
    }

    /**
     * Successful OTP reply whose msgId member carries an encrypted id; the screen compares it with
     * the id of the request it sent.
     */
    private static String otpReply(String msgId) {
        return "{\"action\":\"initiateOnboardingRequest\",\"response_code\":1,\"response_message\":\"ok\",\"results\":[{\"msgId\":\""
                + msgId + "\",\"customerName\":\"Asha\",\"biometricStatus\":0,\"isPasswordSet\":0,\"customerId\":\"1001\",\"customerMpinActive\":false}]}";
    }

    /**
     * Six OTP digits go out; a refusal shows the server's message. (The reply that echoes the
     * request id can't be built here: the app's cipher key is hidden, so its decrypt gives "".)
     */
    @Test
    public void registerOtpSent() {
        VerfyOTPAuthentification activity = otpScreen();
        assertEquals("OTP sent", ((TextView) activity.findViewById(R.id.tvOtpMsg)).getText().toString());
        assertTrue(PreLogin.requestShown(activity));
        // A refusal: the alert shows responseMessage from inside results ("Wrong OTP"), not the
        // top-level "no".
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingRequest\",\"response_code\":\"0\",\"response_message\":\"no\","
                + "\"results\":[{\"responseCode\":0,\"responseMessage\":\"Wrong OTP\"}]}"));
        assertEquals("Wrong OTP", PreLogin.alertMessage());
    }

    /** A reply that does not echo this request's id is refused. */
    @Test
    public void registerOtpReplyForAnotherRequest() {
        VerfyOTPAuthentification activity = otpScreen();
        PreLogin.idle();
        // The msgId is encrypted from a different text, so the screen shows the invalid-response
        // message and starts no screen.
        activity.onResponse(PreLogin.json(otpReply(CryptoUtils.encrypt("someotherrequest"))));
        assertEquals(activity.getString(R.string.invalid_response_from_SErver), PreLogin.alertMessage());
        assertEquals(null, PreLogin.nextStarted(activity));
    }

    /** The questions come from the server; the answers are checked, sent, and lead to the password screen. */
    @Test
    public void securityAnswers() {
        SetSecurityAnswersNoAuth activity = Robolectric.buildActivity(SetSecurityAnswersNoAuth.class,
                intent(SetSecurityAnswersNoAuth.class, "SetPasswordPage")).setup().get();
        PreLogin.idle();
        // The results member holds a hint for the answers, and customer holds five questions; the
        // fifth is expected in textQuesFive.
        activity.onResponse(PreLogin.json("{\"action\":\"security_questions\",\"response_code\":\"1\",\"results\":[\"Answers are not case sensitive\"],"
                + "\"customer\":[{\"question\":\"Q1\"},{\"question\":\"Q2\"},{\"question\":\"Q3\"},{\"question\":\"Q4\"},{\"question\":\"Q5\"}]}"));
        assertEquals("Q5", ((TextView) activity.findViewById(R.id.textQuesFive)).getText().toString());
        activity.findViewById(R.id.btnSubmit).performClick();
        // An empty submit is stopped at the first answer.
        assertEquals(activity.getString(R.string.validation_ansone_msg), PreLogin.snackbarText(activity));
        int[] answers = {R.id.edtAnswerOne, R.id.edtAnswerTwo, R.id.edtAnswerThree, R.id.edtAnswerFour, R.id.edtAnswerFive};
        for (int answer : answers) PreLogin.type(activity, answer, "abc");
        activity.findViewById(R.id.btnSubmit).performClick();
        // With three letters in all five boxes, only the fifth answer's length message shows; four
        // letters in the fifth box then let the request go out.
        assertEquals(activity.getString(R.string.validation_ansfive_length_msg), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtAnswerFive, "abcd");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"set_security_answers_for_password_initate\",\"response_code\":\"1\",\"response_message\":\"ok\"}"));
        Intent next = PreLogin.nextStarted(activity);
        assertEquals(SetPasswordPage.class.getName(), next.getComponent().getClassName());
        assertEquals("SetPasswordPage", next.getStringExtra("ACTIVITY"));
    }

    /** The password is checked (empty, mismatch, policy), sent, and leads to setting the MPIN. */
    @Test
    public void setPassword() {
        SetPasswordPage activity = Robolectric.buildActivity(SetPasswordPage.class, intent(SetPasswordPage.class, "SetPasswordPage")).setup().get();
        PreLogin.idle();
        activity.findViewById(R.id.btnSubmit).performClick();
        // The empty new-password message comes before the other checks.
        assertEquals(activity.getString(R.string.validation_newpassword_message), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtNewPassword, "secret12");
        PreLogin.type(activity, R.id.edtConfirmNewPassword, "secret13");
        activity.findViewById(R.id.btnSubmit).performClick();
        // A mismatch is reported before the policy is checked.
        assertEquals(activity.getString(R.string.validation_newpasswordmatch_message), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtNewPassword, "secret13");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Matching lower-case letters and digits fail the policy, while "Secret@13", typed in both
        // fields below, passes it.
        assertEquals(activity.getString(R.string.validation_passwordpolicy_message), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtNewPassword, "Secret@13");
        PreLogin.type(activity, R.id.edtConfirmNewPassword, "Secret@13");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(PreLogin.requestShown(activity));
        // An empty results array is enough to move on to the MPIN screen, which receives the
        // token.
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingConfirmPassword\",\"response_code\":\"1\",\"response_message\":\"ok\",\"results\":[]}"));
        Intent next = PreLogin.nextStarted(activity);
        assertEquals(OnBoardingGenerateMpin.class.getName(), next.getComponent().getClassName());
        assertEquals("tok", next.getStringExtra("TOKEN"));
    }

    /** The rule list marks each rule the typed password meets. */
    @Test
    public void passwordRuleList() {
        SetPasswordPage activity = Robolectric.buildActivity(SetPasswordPage.class, intent(SetPasswordPage.class, "SetPasswordPage")).setup().get();
        // validation1 is the length rule and validation2 the special-character rule; a rule that
        // is met turns GRAY.
        TextView length = activity.findViewById(R.id.validation1TextView);
        TextView special = activity.findViewById(R.id.validation2TextView);
        // "abcdefgh" meets the length rule but has no special character, so only the length rule
        // turns gray.
        PreLogin.type(activity, R.id.edtNewPassword, "abcdefgh");
        assertEquals(Color.GRAY, length.getCurrentTextColor());
        assertFalse(Color.GRAY == special.getCurrentTextColor());
        // "abc@" has a special character but only four characters, so the length rule goes back to
        // BLACK.
        PreLogin.type(activity, R.id.edtNewPassword, "abc@");
        assertEquals(Color.BLACK, length.getCurrentTextColor());
        assertEquals(Color.GRAY, special.getCurrentTextColor());
    }

    /**
     * Types one character into each box, and an empty string into any box past the end of the
     * text, so a shorter value clears the rest: "12345" leaves the sixth box empty and "" clears
     * every re-entry box.
     */
    private static void typeMpin(OnBoardingGenerateMpin activity, String first, String second) {
        int[] one = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        int[] two = {R.id.et_re_enter_mpin_one, R.id.et_re_enter_mpin_two, R.id.et_re_enter_mpin_three, R.id.et_re_enter_mpin_four,
                R.id.et_re_enter_mpin_five, R.id.et_re_enter_mpin_six};
        for (int i = 0; i < 6; i++) {
            PreLogin.type(activity, one[i], i < first.length() ? first.substring(i, i + 1) : "");
            PreLogin.type(activity, two[i], i < second.length() ? second.substring(i, i + 1) : "");
        }
    }

    /** The MPIN is checked (six digits, twice, equal), sent, and leads to enabling biometric login. */
    @Test
    public void setMpin() {
        DeviceInfo.saveToPrefs(RuntimeEnvironment.getApplication()); // as the earlier sign-up steps did
        // ACTIVITY is null here; the screen still needs the customer and the token from the
        // intent.
        OnBoardingGenerateMpin activity = Robolectric.buildActivity(OnBoardingGenerateMpin.class, intent(OnBoardingGenerateMpin.class, null)).setup().get();
        PreLogin.idle();
        typeMpin(activity, "12345", "");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Five digits and an empty re-entry give the six-digit message.
        assertEquals(activity.getString(R.string.Please_Enter_6_digit_EasyPIN), PreLogin.snackbarText(activity));
        typeMpin(activity, "123456", "123457");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Two six-digit MPINs that differ give the mismatch message.
        assertEquals(activity.getString(R.string.EasyPIN_Mismatched), PreLogin.snackbarText(activity));
        typeMpin(activity, "123456", "123456");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingConfirmMpin\",\"response_code\":\"1\",\"response_message\":\"ok\",\"results\":[]}"));
        Intent next = PreLogin.nextStarted(activity);
        assertEquals(OnBoardingBiometric.class.getName(), next.getComponent().getClassName());
        assertEquals("tok", next.getStringExtra("TOKEN"));
    }

    /** "Later": the customer status reply stores the login preferences and opens the login screen. */
    @Test
    public void setMpinLater() {
        OnBoardingGenerateMpin activity = Robolectric.buildActivity(OnBoardingGenerateMpin.class, intent(OnBoardingGenerateMpin.class, null)).setup().get();
        // "Later" skips setting the MPIN and at once sends the customer status request.
        activity.findViewById(R.id.tv_later).performClick();
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"getCustomerStatus\",\"response_code\":\"1\",\"results\":[{\"customerName\":\"Asha\","
                + "\"biometricStatus\":1,\"isPasswordSet\":1,\"customerMpinActive\":true}]}"));
        assertEquals(LoginSingle.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
        // The status reply's customerName and customerMpinActive are read back through the
        // activity's own preference getters.
        assertEquals("Asha", activity.getPrefString("custName", activity, ""));
        assertTrue(activity.getPrefBoolean("customerMpinActive", activity, false));
    }

    /** An accepted finger confirms biometric login, then the status reply opens the login screen. */
    @Test
    public void enableBiometric() {
        OnBoardingBiometric activity = Robolectric.buildActivity(OnBoardingBiometric.class, intent(OnBoardingBiometric.class, null)).setup().get();
        PreLogin.idle();
        // This button starts the biometric prompt, and the idle lets it run before the success is
        // delivered.
        activity.findViewById(R.id.btnTouchLogin).performClick();
        PreLogin.idle();
        BiometricViewModel model = new ViewModelProvider(activity).get(BiometricViewModel.class);
        // The same reflection as in the sign-in test reaches the screen's callback and reports an
        // accepted biometric without a sensor.
        BiometricPrompt.AuthenticationCallback callback = ReflectionHelpers.callInstanceMethod(model, "getClientCallback");
        callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, null), ClassParameter.from(int.class, 2)));
        // The first request confirms biometric login; once its reply arrives, a second request
        // fetches the customer status.
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"initiateOnboardingConfirmBiometric\",\"response_code\":\"1\",\"results\":[]}"));
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"getCustomerStatus\",\"response_code\":\"1\",\"results\":[{\"customerName\":\"Asha\","
                + "\"biometricStatus\":1,\"isPasswordSet\":1,\"customerMpinActive\":false}]}"));
        assertEquals(LoginSingle.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
        // biometricStatus 1 from the status reply is stored in the preferences before the login
        // screen opens.
        assertEquals(1, (int) activity.getPrefInt("biometricStatus", activity, 0));
    }
}
