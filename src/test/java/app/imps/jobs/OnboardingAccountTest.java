/*
 * Robolectric tests for account opening. They cover mobile registration with OTP, the account type
 * choice, KYC details with Aadhaar OTP, and the selfie and signature uploads. They also cover the
 * home address and nominee steps, Aadhaar and CKYC OTP fetches, and existing customers opening a
 * savings account. Each test drives one screen: it taps its buttons, counts requests through
 * sent.size(), feeds canned JSON replies to onResponse, and checks the next started intent and its
 * extras. OTP sheets are found with dialogWith by their confirm button and filled through
 * enterOtp. Several replies put results as a JSON string, others as a JSONArray, and response_code
 * arrives as a number or a string.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.imps.AppTestRunner;
import app.imps.activities.AadhaarOTpAuthentication;
import app.imps.activities.CreateNewAccount;
import app.imps.activities.CreateNewAccountMethods;
import app.imps.activities.CreateNewAccount_Mobile;
import app.imps.activities.CreateNewAccKycDetails;
import app.imps.activities.OnBoardingTakeSelfie;
import app.imps.activities.NewCreateAccountSelectAccType;
import app.imps.activities.OnBoardingHomeAddress;
import app.imps.activities.OpenSavingsAccount;
import app.imps.activities.SuccessAadharPage;
import app.imps.unity.R;

/** Opening an account (mobile + e-KYC, Aadhaar/CKYC OTP, existing customer). */
@RunWith(AppTestRunner.class)
public class OnboardingAccountTest extends OnboardingSupport {

    /**
     * Builds the activity through setup() and idles, so dialogs and other posted work exist before
     * the test looks for them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A bare intent for the screen; callers chain their extras onto it.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Types 123456 into the OTP sheet's six boxes, the sixth with focus, and confirms. */
    private static void enterOtp(Dialog sheet) {
        enterOtp(sheet, 6);
    }

    /** Types the first digits of 123456 into the OTP sheet's boxes and confirms. */
    private static void enterOtp(Dialog sheet, int digits) {
        // The six box ids in order; box i gets digit i+1, so a full entry is 123456.
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        for (int i = 0; i < digits; i++) {
            EditText box = sheet.findViewById(boxes[i]);
            // Focus is requested before each digit is typed, matching the order a tap and then
            // typing would give.
            box.requestFocus();
            box.setText(String.valueOf(i + 1));
        }
        // Confirm is tapped even after fewer than six digits, which lets a test check the
        // short-entry message.
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        idle();
    }

    /**
     * Builds a reply with a given action and code. The code is passed as an Object because screens
     * are fed both numbers and strings, and "OTP sent" is the message the mobile sheet displays.
     */
    private static JSONObject reply(String action, Object code) throws Exception {
        return new JSONObject().put("action", action).put("response_code", code).put("response_message", "OTP sent");
    }

    @Test
    public void mobileRegistrationVerifiesOtpAndOpensAccountType() throws Exception {
        CreateNewAccount_Mobile screen = open(CreateNewAccount_Mobile.class, intent(CreateNewAccount_Mobile.class));
        // An empty mobile number is refused, and sent.size() stays 0.
        screen.findViewById(R.id.btnVerify).performClick();
        assertEquals(screen.getString(R.string.validation_mobileno_message), snackbarText(screen));
        assertEquals(0, sent.size());

        ((EditText) screen.findViewById(R.id.edt_mobileNo)).setText("9876543210");
        screen.findViewById(R.id.btnVerify).performClick();
        assertEquals(1, sent.size());
        // Here results is a real JSONArray, while several later replies pass the array as a
        // string.
        screen.onResponse(reply("preLoginMobileRegistrationGetOtp", 1).put("results",
                new org.json.JSONArray("[{\"reference\":\"R1\",\"responseCode\":\"1\",\"responseMessage\":\"sent\"}]")));
        idle();
        // The OTP sheet is found by its confirm button; tvPopMsg shows the reply's
        // response_message.
        Dialog sheet = dialogWith(R.id.btn_confirmOTP);
        assertTrue(sheet.isShowing());
        assertEquals("OTP sent", ((TextView) sheet.findViewById(R.id.tvPopMsg)).getText().toString());
        enterOtp(sheet);
        // Confirming the sheet sends the second request.
        assertEquals(2, sent.size());

        // The server echoes the request id encrypted with the app key; with the stand-in key every
        // reply field decrypts to "", so the id is made to match what this reply decrypts to.
        ReflectionHelpers.setField(screen, "requestId", "");
        // A msgId of "00" with a matching request id opens the account type screen and forwards
        // the mobile number.
        screen.onResponse(reply("preLoginMobileRegistrationConfirmOtp", 1).put("results",
                new org.json.JSONArray("[{\"msgId\":\"00\"}]")));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewCreateAccountSelectAccType.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobileNo"));
    }

    /** The results of the e-KYC OTP reply: the customer's onboarding data, which Confirm details shows. */
    private static final String CUSTOMER = "[{\"responseCode\":\"1\",\"onboardingId\":\"OB3\",\"name\":\"Asha Rao\","
            + "\"aadharNo\":\"123456789012\",\"mobileNo\":\"9876543210\",\"gender\":\"F\",\"dob\":\"15-08-1990\"}]";

    @Test
    public void kycDetailsChecksFormThenAadhaarOtpOpensSelfieStep() throws Exception {
        // The mobile number and account type SB come in as extras, as the type screen would pass
        // them.
        Intent intent = intent(CreateNewAccKycDetails.class).putExtra("mobileNo", "9876543210").putExtra("checkedoptions", "SB");
        CreateNewAccKycDetails kyc = open(CreateNewAccKycDetails.class, intent);
        ((EditText) kyc.findViewById(R.id.edt_aadhaarNo)).setText("123456789012");
        // Typing the digits 15081990 into the DOB field yields "15/08/1990".
        ServicesTestSupport.typeKeys(kyc, R.id.tv_DOB, "15081990");
        assertEquals("15/08/1990", text(kyc, R.id.tv_DOB));
        ((EditText) kyc.findViewById(R.id.edtPanNo)).setText("ABCDE1234F");
        kyc.findViewById(R.id.btnproceed).performClick();
        // All fields are valid but no terms box is ticked, so the Aadhaar terms message comes
        // first and nothing is sent.
        assertEquals(kyc.getString(R.string.validation_checkaadhaartermsconditions_message), snackbarText(kyc));
        assertEquals(0, sent.size());

        ((CheckBox) kyc.findViewById(R.id.checkAadhaarTermsConditions)).setChecked(true);
        ((CheckBox) kyc.findViewById(R.id.checkCkycTermsConditions)).setChecked(true);
        ((CheckBox) kyc.findViewById(R.id.checkTermsConditions)).setChecked(true);
        // With all three boxes ticked, Proceed sends exactly one request.
        kyc.findViewById(R.id.btnproceed).performClick();
        assertEquals(1, sent.size());
        kyc.onResponse(reply("submitCustomerOnboardingData", 1).put("results", new org.json.JSONArray(
                "[{\"responseCode\":\"1\",\"rrn\":\"RRN7\",\"mobileNo\":\"9876543210\",\"onboardingId\":\"OB3\"}]")));
        idle();
        // OtpTextWatcher arms the confirm button once the sixth box is filled; OtpClickListener sends.
        enterOtp(dialogWith(R.id.btn_confirmOTP));
        assertEquals(2, sent.size());

        // The verified reply moves on to the selfie step. The onboarding id OB3 travels under
        // "checkedoptions", SB under "AccountOpeningType", and the whole results string under
        // "result".
        kyc.onResponse(reply("getCustomerOnboardingDataWithVerifyOtp", 1).put("results", new org.json.JSONArray(CUSTOMER)));
        Intent selfie = shadowOf(kyc).getNextStartedActivity();
        assertEquals(OnBoardingTakeSelfie.class.getName(), selfie.getComponent().getClassName());
        assertEquals("OB3", selfie.getStringExtra("checkedoptions"));
        assertEquals("SB", selfie.getStringExtra("AccountOpeningType"));
        assertEquals(CUSTOMER, selfie.getStringExtra("result"));
        // Building the selfie screen from that intent checks that it starts with these extras.
        open(OnBoardingTakeSelfie.class, selfie);
    }

    @Test
    public void selfieStepNeedsPhotoThenOpensSignatureUpload() {
        Intent intent = intent(OnBoardingTakeSelfie.class).putExtra("mobileNo", "9876543210")
                .putExtra("AccountOpeningType", "SB").putExtra("checkedoptions", "OB3").putExtra("result", CUSTOMER);
        OnBoardingTakeSelfie selfie = open(OnBoardingTakeSelfie.class, intent);
        // Proceed without a photo is refused with base_selfie_required.
        selfie.findViewById(R.id.btnSelfieProceed).performClick();
        assertEquals(selfie.getString(R.string.base_selfie_required), snackbarText(selfie));

        // CAMERA is granted first so the tap goes straight to the capture intent the next line
        // expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        selfie.findViewById(R.id.btnTakeSelfie).performClick();
        Intent camera = shadowOf(selfie).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer is a 40x40 bitmap in the "data" extra, the thumbnail form
        // ACTION_IMAGE_CAPTURE returns.
        Intent photo = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888));
        // receiveResult delivers the photo to the screen as the result of the capture request.
        shadowOf(selfie).receiveResult(camera, Activity.RESULT_OK, photo);
        selfie.findViewById(R.id.btnSelfieProceed).performClick();
        Intent next = shadowOf(selfie).getNextStartedActivity();
        assertEquals(app.imps.activities.OnboardingUploadSignature.class.getName(), next.getComponent().getClassName());
        assertEquals("OB3", next.getStringExtra("onBoardingId"));
        assertEquals(CUSTOMER, next.getStringExtra("result"));
        // The photo is stored as Base64 in the default shared preferences under strPhotoBase64.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(selfie).getString("strPhotoBase64", "").length() > 0);
        open(app.imps.activities.OnboardingUploadSignature.class, next);
    }

    @Test
    public void signatureStepNeedsPictureThenOpensConfirmDetails() {
        Intent intent = intent(app.imps.activities.OnboardingUploadSignature.class).putExtra("onBoardingId", "OB3")
                .putExtra("AccountOpeningType", "SB").putExtra("result", CUSTOMER);
        app.imps.activities.OnboardingUploadSignature upload = open(app.imps.activities.OnboardingUploadSignature.class, intent);
        // Proceed without a signature picture is refused with upload_signature.
        upload.findViewById(R.id.btnProcced).performClick();
        assertEquals(upload.getString(R.string.upload_signature), snackbarText(upload));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        upload.findViewById(R.id.btnUpload).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent photo = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(60, 30, android.graphics.Bitmap.Config.ARGB_8888));
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, photo);
        upload.findViewById(R.id.btnProcced).performClick();
        Intent next = null;
        // Proceed can start more than one activity, so the loop drains them all and keeps the
        // last, the confirm details screen.
        for (Intent started; (started = shadowOf(upload).getNextStartedActivity()) != null; ) next = started;
        assertEquals(app.imps.activities.OnBoardingConformDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("OB3", next.getStringExtra("onBoardingId"));
        String stored = android.preference.PreferenceManager.getDefaultSharedPreferences(upload).getString("strSignatureBase64", "");
        // The stored signature must be non-empty and free of newlines, meaning its Base64 text is
        // not line-wrapped.
        assertTrue(stored.length() > 0 && !stored.contains("\n"));
        app.imps.activities.OnBoardingConformDetails confirm = open(app.imps.activities.OnBoardingConformDetails.class, next);
        // Confirm details fills its fields from the "result" JSON; the next assert shows gender
        // "F" displayed as "Female".
        assertEquals("Asha Rao", text(confirm, R.id.edtName));
        assertEquals("Female", text(confirm, R.id.edtGender));
        assertEquals("9876543210", text(confirm, R.id.edtMobileNo));
    }

    /**
     * Opens the home address step with onboarding id OB3, a name and the given account type.
     */
    private OnBoardingHomeAddress homeAddress(String type) {
        return open(OnBoardingHomeAddress.class, intent(OnBoardingHomeAddress.class).putExtra("onBoardingId", "OB3")
                .putExtra("AccountOpeningType", type).putExtra("fullNameStr", "Asha Rao"));
    }

    /**
     * A successful account creation reply. Its results string carries customer C5, account 0012
     * and an FD minimum of 1000, which the SB and FD paths forward.
     */
    private static JSONObject accountCreated() throws Exception {
        return new JSONObject().put("action", "createCustomerAndAccountOfflineEkyc").put("response_code", "1")
                .put("results", "[{\"responseCode\":\"1\",\"responseMessage\":\"Account opened\",\"customerId\":\"C5\","
                        + "\"accountNo\":\"0012\",\"customerName\":\"Asha Rao\",\"kycStatus\":\"Min\",\"minFDAmt\":\"1000\",\"fdBookingRate\":\"7.1\"}]");
    }

    @Test
    public void homeAddressNeedsDeclarationThenSavingsAccountIsOpened() throws Exception {
        OnBoardingHomeAddress address = homeAddress("SB");
        // Submit without the declaration is refused and sends nothing.
        address.findViewById(R.id.btnSubmit).performClick();
        assertEquals(address.getString(R.string.validation_checktermsconditions_message), snackbarText(address));
        assertEquals(0, sent.size());

        // The reply is fed in directly; for type SB it opens SuccessAadharPage with the account
        // number and onboarding id.
        address.onResponse(accountCreated());
        Intent next = shadowOf(address).getNextStartedActivity();
        assertEquals(SuccessAadharPage.class.getName(), next.getComponent().getClassName());
        assertEquals("0012", next.getStringExtra("AccountNumber"));
        assertEquals("OB3", next.getStringExtra("onBoardingId"));
        SuccessAadharPage success = open(SuccessAadharPage.class, next);
        assertEquals("0012", text(success, R.id.textAccNo));
    }

    @Test
    public void refusedAccountRequestKeepsTheSignatureForTheRetry() throws Exception {
        // A signature is saved before the screen opens, so the request must take it from
        // preferences.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("strSignatureBase64", "U0lH").apply();
        // A nominee with retry count "0" is passed in as nominationData.
        app.imps.model.ServiceResponse nominee = new app.imps.model.ServiceResponse();
        nominee.setRetryCount("0");
        OnBoardingHomeAddress address = open(OnBoardingHomeAddress.class, intent(OnBoardingHomeAddress.class).putExtra("onBoardingId", "OB3")
                .putExtra("AccountOpeningType", "SB").putExtra("nominationData", nominee));
        // Ticking all three boxes lets Submit pass its checks and send.
        for (int box : new int[] {R.id.checkTermsConditionsFinal, R.id.checkCkycTermsConditions, R.id.checkTermsConditions}) {
            ((CheckBox) address.findViewById(box)).setChecked(true);
        }
        address.findViewById(R.id.btnSubmit).performClick();
        // A refusal with code "0" sits between the two submits.
        address.onResponse(new JSONObject().put("action", "createCustomerAndAccountOfflineEkyc").put("response_code", "0")
                .put("response_message", "Try again"));
        address.findViewById(R.id.btnSubmit).performClick();
        assertEquals(2, sent.size());
        // After the refusal the retry still sends the saved signature, so the failed attempt did
        // not clear it from preferences.
        assertEquals("U0lH", ((java.util.Map<?, ?>) ReflectionHelpers.getField(address, "requestParams")).get("signatureBase64"));
    }

    @Test
    public void depositAccountTypeGoesOnToFdBooking() throws Exception {
        // Type FD takes the same reply to NewFDBooking instead, passing minFDAmt along.
        OnBoardingHomeAddress address = homeAddress("FD");
        address.onResponse(accountCreated());
        Intent next = shadowOf(address).getNextStartedActivity();
        assertEquals(app.imps.activities.NewFDBooking.class.getName(), next.getComponent().getClassName());
        assertEquals("1000", next.getStringExtra("minFDAmt"));
        open(app.imps.activities.NewFDBooking.class, next);
    }

    @Test
    public void kycDetailsRefusesApplicantUnder18() {
        CreateNewAccKycDetails kyc = open(CreateNewAccKycDetails.class, intent(CreateNewAccKycDetails.class).putExtra("checkedoptions", "SB"));
        ((EditText) kyc.findViewById(R.id.edt_aadhaarNo)).setText("123456789012");
        // A date of birth exactly 17 years before today, formatted dd/MM/yyyy.
        String dob = java.time.LocalDate.now().minusYears(17).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        ((TextView) kyc.findViewById(R.id.tv_DOB)).setText(dob);
        ((EditText) kyc.findViewById(R.id.edtPanNo)).setText("ABCDE1234F");
        kyc.findViewById(R.id.btnproceed).performClick();
        // An applicant under 18 is refused with validation_above_below_18.
        assertEquals(kyc.getString(R.string.validation_above_below_18), snackbarText(kyc));
    }

    @Test
    public void kycDetailsAcceptsApplicantEighteenYearsAndTwoMonthsOld() {
        CreateNewAccKycDetails kyc = open(CreateNewAccKycDetails.class, intent(CreateNewAccKycDetails.class).putExtra("checkedoptions", "SB"));
        ((EditText) kyc.findViewById(R.id.edt_aadhaarNo)).setText("123456789012");
        // 18 years and 2 months passes the age check, so the next refusal is the terms message.
        String dob = java.time.LocalDate.now().minusYears(18).minusMonths(2).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        ((TextView) kyc.findViewById(R.id.tv_DOB)).setText(dob);
        ((EditText) kyc.findViewById(R.id.edtPanNo)).setText("ABCDE1234F");
        kyc.findViewById(R.id.btnproceed).performClick();
        assertEquals(kyc.getString(R.string.validation_checkaadhaartermsconditions_message), snackbarText(kyc));
    }

    @Test
    public void accountTypeChoiceLeadsToKycDetails() {
        NewCreateAccountSelectAccType type = open(NewCreateAccountSelectAccType.class,
                intent(NewCreateAccountSelectAccType.class).putExtra("mobileNo", "9876543210"));
        // With nothing ticked, Proceed shows Please_select_options in a dialog.
        type.findViewById(R.id.btnProcced).performClick();
        TextView message = dialogWith(android.R.id.message).findViewById(android.R.id.message);
        assertEquals(type.getString(R.string.Please_select_options), message.getText().toString());

        ((CheckBox) type.findViewById(R.id.checkbox_savingAcc)).setChecked(true);
        ((CheckBox) type.findViewById(R.id.checkbox_fdAcc)).setChecked(true);
        // Ticking FD after savings unticks savings, so only one account type can be chosen.
        assertTrue(!((CheckBox) type.findViewById(R.id.checkbox_savingAcc)).isChecked());
        type.findViewById(R.id.btnProcced).performClick();
        idle();
        // The confirmation dialog's OK starts KYC details with "FD" and the forwarded mobile
        // number.
        dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(CreateNewAccKycDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("FD", next.getStringExtra("checkedoptions"));
        assertEquals("9876543210", next.getStringExtra("mobileNo"));
    }

    @Test
    public void confirmReplyForAnotherRequestIsRefused() throws Exception {
        CreateNewAccount_Mobile screen = open(CreateNewAccount_Mobile.class, intent(CreateNewAccount_Mobile.class));
        // This request id differs from what the reply yields, so the confirm reply is refused with
        // invalid_response_from_SErver and no screen opens.
        ReflectionHelpers.setField(screen, "requestId", "0a1b2c");
        screen.onResponse(reply("preLoginMobileRegistrationConfirmOtp", 1).put("results",
                new org.json.JSONArray("[{\"msgId\":\"00\"}]")));
        assertNull(shadowOf(screen).getNextStartedActivity());
        TextView message = dialogWith(android.R.id.message).findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.invalid_response_from_SErver), message.getText().toString());
    }

    @Test
    public void aadhaarMethodSendsOtpRequestAndOpensOtpScreen() throws Exception {
        CreateNewAccountMethods methods = open(CreateNewAccountMethods.class, intent(CreateNewAccountMethods.class));
        // Proceed with no method chosen is refused with Please_select_method.
        methods.findViewById(R.id.btnproceed).performClick();
        assertEquals(methods.getString(R.string.Please_select_method), snackbarText(methods));
        ((CheckBox) methods.findViewById(R.id.checkbox_Aadhar)).setChecked(true);
        methods.findViewById(R.id.btnproceed).performClick();
        Intent form = shadowOf(methods).getNextStartedActivity();
        // The Aadhaar checkbox sends "AADHAAR" as checkedoptions to the form.
        assertEquals("AADHAAR", form.getStringExtra("checkedoptions"));

        CreateNewAccount account = open(CreateNewAccount.class, form);
        ((EditText) account.findViewById(R.id.edt_aadhar_number)).setText("12345678901");
        // An 11-digit Aadhaar number is refused; the 12-digit one below sends one request.
        account.findViewById(R.id.btnSubmit).performClick();
        assertEquals(account.getString(R.string.enter_aadhar_number), snackbarText(account));
        ((EditText) account.findViewById(R.id.edt_aadhar_number)).setText("123456789012");
        account.findViewById(R.id.btnSubmit).performClick();
        assertEquals(1, sent.size());
        account.onResponse(reply("getOtpFetchAadharDataThirdPartyByAadharNo", "1").put("results",
                "[{\"aadharNo\":\"123456789012\",\"rrn\":\"RRN5\",\"responseCode\":1}]"));
        Intent otp = shadowOf(account).getNextStartedActivity();
        assertEquals(AadhaarOTpAuthentication.class.getName(), otp.getComponent().getClassName());
        assertEquals("RRN5", otp.getStringExtra("rrn"));
        // The "activity" extra names the screen the OTP flow started from.
        assertEquals("CreateNewAccount", otp.getStringExtra("activity"));
        AadhaarOTpAuthentication otpScreen = open(AadhaarOTpAuthentication.class, otp);
        int before = sent.size();
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        for (int i = 0; i < 6; i++) {
            EditText box = otpScreen.findViewById(boxes[i]);
            box.requestFocus();
            // Robolectric answers getCurrentFocus from what the test says has focus, as a tap would.
            shadowOf(otpScreen).setCurrentFocus(box);
            // On this screen filling the sixth box sends the verify request by itself, with no
            // confirm tap, hence the one extra request.
            box.setText(String.valueOf(i + 1));
        }
        assertEquals(before + 1, sent.size());
        String person = "[{\"name\":\"Asha Rao\",\"aadharNo\":\"123456789012\",\"gender\":\"F\",\"dob\":\"15-08-1990\","
                + "\"house\":\"12\",\"loc\":\"MG Road\",\"pc\":\"560001\",\"dist\":\"Bengaluru\",\"country\":\"India\","
                + "\"pht\":\"\",\"state\":\"KA\",\"street\":\"1st\",\"subdist\":\"N\",\"vtc\":\"B\",\"fName\":\"Asha\","
                + "\"mName\":\"\",\"lName\":\"Rao\"}]";
        // The verified Aadhaar data opens AadharBasicDetails, which shows the name.
        otpScreen.onResponse(new JSONObject().put("action", "verifyOtpFetchAadharDataThirdPartyByAadharNo")
                .put("response_code", "1").put("results", person));
        Intent details = shadowOf(otpScreen).getNextStartedActivity();
        assertEquals(app.imps.activities.AadharBasicDetails.class.getName(), details.getComponent().getClassName());
        app.imps.activities.AadharBasicDetails basic = open(app.imps.activities.AadharBasicDetails.class, details);
        assertEquals("Asha Rao", text(basic, R.id.edtName));
        // Submitting basic details without a signature is refused with upload_signature.
        basic.findViewById(R.id.btnSubmit).performClick();
        assertEquals(basic.getString(R.string.upload_signature), snackbarText(basic));
    }

    @Test
    public void otpRequestRefusedInsideASuccessReplyShowsTheResultMessage() throws Exception {
        CreateNewAccount account = open(CreateNewAccount.class, intent(CreateNewAccount.class).putExtra("checkedoptions", "AADHAAR"));
        // The outer code is "1" but the inner responseCode is 0, so the inner responseMessage is
        // shown; the CKYC reply below behaves the same and no screen opens.
        account.onResponse(reply("getOtpFetchAadharDataThirdPartyByAadharNo", "1").put("results",
                "[{\"aadharNo\":\"123456789012\",\"rrn\":\"RRN5\",\"responseCode\":0,\"responseMessage\":\"Aadhaar not linked\"}]"));
        assertEquals("Aadhaar not linked", shownMessage());
        account.onResponse(reply("getOtpFetchCKycDataThirdPartyByCkycOrPanNo", "1").put("results",
                "[{\"reference\":\"R1\",\"cKycNo\":\"C1\",\"panNo\":\"ABCDE1234F\",\"responseCode\":0,\"responseMessage\":\"CKYC not found\"}]"));
        assertEquals("CKYC not found", shownMessage());
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    private static String shownMessage() {
        // Returns null when no dialog with a message view is showing.
        Dialog dialog = dialogWith(android.R.id.message);
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ckycOtpSuccessScreenNeedsSignatureThenCreatesAccount() throws Exception {
        // Opened as from CreateNewAccount with a minimal result; Submit without a signature is
        // refused and sends nothing.
        Intent intent = intent(app.imps.activities.AadharSuccess.class).putExtra("activity", "CreateNewAccount")
                .putExtra("result", "[{\"name\":\"Asha Rao\",\"aadharNo\":\"123456789012\"}]");
        app.imps.activities.AadharSuccess screen = open(app.imps.activities.AadharSuccess.class, intent);
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.upload_signature), snackbarText(screen));
        assertEquals(0, sent.size());
        screen.onResponse(accountCreated());
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuccessAadharPage.class.getName(), success.getComponent().getClassName());
        // The creation reply opens the success page with customer id C5.
        assertEquals("C5", success.getStringExtra("CustomerID"));
    }

    @Test
    public void aadhaarAddressAndNomineeStepsCreateTheAccount() throws Exception {
        Intent intent = intent(app.imps.activities.AadharHomeAddress.class).putExtra("fullNameStr", "Asha Rao")
                .putExtra("aadharNoStr", "123456789012").putExtra("registeredMobileNoStr", "9876543210");
        app.imps.activities.AadharHomeAddress address = open(app.imps.activities.AadharHomeAddress.class, intent);
        ((EditText) address.findViewById(R.id.edtUpdatepincode)).setText("560001");
        address.findViewById(R.id.btnSubmit).performClick();
        // Submit opens the nominee step and forwards the full name.
        Intent nomineeIntent = shadowOf(address).getNextStartedActivity();
        assertEquals("Asha Rao", nomineeIntent.getStringExtra("fullNameStr"));
        app.imps.activities.AadhaarNominee nominee = open(app.imps.activities.AadhaarNominee.class, nomineeIntent);
        int before = sent.size();
        nominee.findViewById(R.id.btnproceed).performClick();
        assertEquals(before + 1, sent.size());
        // Proceed sends exactly one request and disables itself while the reply is pending.
        assertFalse(nominee.findViewById(R.id.btnproceed).isEnabled());
        // The address pincode reaches the request as pinCodeLonMailing.
        assertEquals("560001", ((java.util.Map<?, ?>) ReflectionHelpers.getField(nominee, "requestParams")).get("pinCodeLonMailing"));
        nominee.onResponse(accountCreated());
        Intent success = shadowOf(nominee).getNextStartedActivity();
        assertEquals(SuccessAadharPage.class.getName(), success.getComponent().getClassName());
        assertEquals("0012", success.getStringExtra("AccountNumber"));
        // The success page gets the account number and the name carried from the address step.
        assertEquals("Asha Rao", success.getStringExtra("fullNameStr"));
    }

    @Test
    public void ckycPathChecksItsFieldsFirst() {
        CreateNewAccount account = open(CreateNewAccount.class, intent(CreateNewAccount.class).putExtra("checkedoptions", "CKYC"));
        ((android.widget.RadioButton) account.findViewById(R.id.rb_ckyc)).setChecked(true);
        account.findViewById(R.id.btnSubmit).performClick();
        assertEquals(account.getString(R.string.enter_ckyc), snackbarText(account));
        assertEquals(0, sent.size());
    }

    @Test
    public void existingCustomerOpensSavingsAccountAfterOtp() throws Exception {
        OpenSavingsAccount screen = open(OpenSavingsAccount.class, intent(OpenSavingsAccount.class));
        // The tap sends the OTP request at once, with no form to fill.
        screen.findViewById(R.id.btnsavingAcc).performClick();
        assertEquals(1, sent.size());
        screen.onResponse(reply("getOtpToCreateSavingAccount", 1).put("results", new org.json.JSONArray("[{\"reference\":\"REF9\"}]")));
        idle();
        Dialog sheet = dialogWith(R.id.btn_confirmOTP);
        // Only five digits are entered, so the sheet shows validation_otp_message in tvMsg and
        // sends nothing.
        enterOtp(sheet, 5);
        assertEquals(screen.getString(R.string.validation_otp_message), ((TextView) sheet.findViewById(R.id.tvMsg)).getText().toString());
        // The full entry fills the sixth box, and confirm sends the verify request.
        enterOtp(sheet);
        assertEquals(2, sent.size());

        screen.onResponse(reply("verifyOtpOpenSavingAccount", 1).put("results", "[{\"responseCode\":\"1\",\"responseMessage\":\"Done\","
                + "\"customerId\":\"C5\",\"accountNo\":\"0012\",\"kycStatus\":\"Full\"}]"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuccessAadharPage.class.getName(), next.getComponent().getClassName());
        assertEquals("0012", next.getStringExtra("AccountNumber"));
        // Existing customers are marked ETB_SB, and the success page then offers go_to_dashBooard.
        assertEquals("ETB_SB", next.getStringExtra("accountOpeningType"));
        SuccessAadharPage success = open(SuccessAadharPage.class, next);
        assertEquals(success.getString(R.string.go_to_dashBooard), text(success, R.id.btnGoToLogin));
    }

    @Test
    public void wrongSavingsOtpReopensSheetWithServerMessage() throws Exception {
        OpenSavingsAccount screen = open(OpenSavingsAccount.class, intent(OpenSavingsAccount.class));
        // A code of -2 reopens the OTP sheet with the server message in tvMsg and starts no
        // screen.
        screen.onResponse(new JSONObject().put("action", "verifyOtpOpenSavingAccount").put("response_code", -2)
                .put("response_message", "Wrong OTP"));
        idle();
        Dialog sheet = dialogWith(R.id.btn_confirmOTP);
        assertTrue(sheet.isShowing());
        assertEquals("Wrong OTP", ((TextView) sheet.findViewById(R.id.tvMsg)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
