/*
 * Runs the joint-account flows. Adding a holder goes from an account-choice sheet to a details
 * form that checks customer id and remark. A pending request's status flags decide whether its
 * button sends an OTP or authorises. The OTP screen sends its verify request as soon as all six
 * boxes are filled. Each step's reply is hand-made JSON fed through onResponse, and the started
 * intents carry the account number and reference forward.
 */
package app.imps.jobs;

import static app.imps.jobs.ServicesTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.imps.AppTestRunner;
import app.imps.activities.AddJointAccount;
import app.imps.activities.AddJointAccountDetails;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.PendingRequest;
import app.imps.activities.PendingRequestDetails;
import app.imps.unity.R;

/** Add a joint account holder; approve or reject joint-account requests. */
@RunWith(AppTestRunner.class)
public class ServicesJointAccountTest {
    /**
     * Two %d placeholders set canPerformAuthorisation and canSendOtp: 0,1 labels the button Send
     * OTP and 1,0 labels it Authorize. ACCOUNT is joined in when the constant is built, so format
     * only fills the two flags.
     */
    private static final String STATUS = "{\"action\":\"get-status-for-joint-account-mapping-by-accountNo\",\"response_code\":\"1\",\"results\":"
            + "\"[{\\\"primaryMobileNo\\\":\\\"9800000001\\\",\\\"accountno\\\":\\\"" + ACCOUNT + "\\\",\\\"primaryCustomerName\\\":\\\"Asha\\\","
            + "\\\"primaryCustomerId\\\":\\\"101\\\",\\\"secondaryCustomerName\\\":\\\"Ravi\\\",\\\"secondaryMobileNo\\\":\\\"9800000002\\\","
            + "\\\"secondaryCustomerId\\\":\\\"202\\\",\\\"canPerformAuthorisation\\\":%d,\\\"canSendOtp\\\":%d}]\"}";

    @Before
    public void setUp() {
        login();
    }

    @After
    public void tearDown() {
        logout();
    }

    /** The account list comes in a sheet; the chosen account opens the details; customer id and remark are checked; the reply opens the result. */
    @Test
    public void addJointAccount() throws Exception {
        AddJointAccount screen = open(AddJointAccount.class);
        // Tapping the account field asks for the account list; the chooser sheet appears only
        // after that reply is handled and the looper idled.
        click(screen, R.id.tv_search_account);
        assertEquals(1, sent());
        screen.onResponse(new JSONObject("{\"action\":\"get-account-list-for-joint-account-mapping\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"account\\\":\\\"" + ACCOUNT + "\\\",\\\"name\\\":\\\"Asha\\\"}]\"}"));
        idle();
        // The latest shown dialog is the account sheet opened by the reply above.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The account's radio button is checked before Select, which then starts the details
        // screen with accountNumber set.
        sheet.findViewById(R.id.rb_select_account).performClick();
        idle();
        sheet.findViewById(R.id.btn_select).performClick();
        idle();
        Intent next = nextStarted(screen);
        assertEquals(AddJointAccountDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(ACCOUNT, next.getStringExtra("accountNumber"));

        // Opened with the started intent, so the details screen receives the accountNumber extra.
        AddJointAccountDetails details = open(AddJointAccountDetails.class, next);
        // The one request on opening is the relation lookup answered next.
        assertEquals(1, sent());
        details.onResponse(new JSONObject("{\"action\":\"getcustomerNomineeRelation\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"id\\\":\\\"1\\\",\\\"dataCode\\\":\\\"SP\\\",\\\"dataDescription\\\":\\\"Spouse\\\"}]\"}"));
        assertEquals(1, ((Spinner) details.findViewById(R.id.spinnerRelation)).getCount());
        // Verify is tapped with the customer id still empty, so it is refused with the customer-id
        // message.
        click(details, R.id.tv_verify);
        assertEquals(str(R.string.validation_custid_message), snackbar(details));
        type(details, R.id.et_cust_id, "202");
        click(details, R.id.tv_verify);
        assertEquals(1, sent());
        // results holds the verified name; handling it must fill the name field and reveal the
        // details block.
        details.onResponse(new JSONObject("{\"action\":\"verify-customer-for-joint-account-mapping\",\"response_code\":\"1\",\"results\":\"[\\\"Ravi\\\"]\"}"));
        assertEquals("Ravi", ((TextView) details.findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_details).getVisibility());
        // The remark is still empty, so submit is refused before any request counts.
        click(details, R.id.btnSubmit);
        assertEquals(str(R.string.validation_remark), snackbar(details));
        type(details, R.id.et_remark, "Add my spouse");
        click(details, R.id.btnSubmit);
        assertEquals(1, sent());
        details.onResponse(new JSONObject("{\"action\":\"submit-account-for-joint-account-mapping\",\"response_code\":\"1\",\"response_message\":\"Request sent\"}"));
        assertResult(details, "AddJointAccountDetails", "Request sent");
    }

    /** A pending request opens its details; send OTP opens the OTP screen, whose verify reply opens the result. */
    @Test
    public void approveWithOtp() throws Exception {
        PendingRequest list = open(PendingRequest.class);
        assertEquals(1, sent());
        list.onResponse(new JSONObject("{\"action\":\"get-pending-list-for-joint-account-mapping\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"accountNumber\\\":\\\"" + ACCOUNT + "\\\",\\\"name\\\":\\\"Asha\\\"}]\"}"));
        tapRow(list, R.id.recyclerView, 0, R.id.card);
        Intent next = nextStarted(list);
        assertEquals(ACCOUNT, next.getStringExtra("accountNumber"));

        PendingRequestDetails details = open(PendingRequestDetails.class, next);
        assertEquals(1, sent());
        // Flags 0,1: the user may not authorise but may send an OTP.
        details.onResponse(new JSONObject(String.format(STATUS, 0, 1)));
        assertEquals(str(R.string.send_otp), ((TextView) details.findViewById(R.id.btnSubmit)).getText().toString());
        assertEquals("Ravi", ((TextView) details.findViewById(R.id.tv_secondary_acc_name)).getText().toString());
        click(details, R.id.btnSubmit);
        assertEquals(1, sent());
        // The reference from this reply is passed on to the OTP screen together with the account.
        details.onResponse(new JSONObject("{\"action\":\"generate-otp-joint-account-mapping\",\"response_code\":\"1\",\"results\":\"[{\\\"reference\\\":\\\"R77\\\"}]\"}"));
        Intent otpIntent = nextStarted(details);
        assertEquals(OtpAuthentication.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("R77", otpIntent.getStringExtra("reference"));
        assertEquals(ACCOUNT, otpIntent.getStringExtra("account"));

        OtpAuthentication otp = open(OtpAuthentication.class, otpIntent);
        // Counted once without a check straight after opening, so that the later count of one
        // covers only what filling the OTP boxes caused.
        sent();
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        // No submit is tapped: once the sixth box is filled and the looper idled, the verify
        // request goes out.
        for (int box : boxes) type(otp, box, "4");
        idle();
        assertEquals(1, sent());
        otp.onResponse(new JSONObject("{\"action\":\"verify-otp-joint-account-mapping\",\"response_code\":\"1\",\"response_message\":\"Joint holder added\"}"));
        // The result carries PendingRequestDetails, not the OTP screen's own name.
        assertResult(otp, "PendingRequestDetails", "Joint holder added");
    }

    /** A request the user may authorise directly shows Authorize; reject sends the rejection and its reply opens the result. */
    @Test
    public void rejectRequest() throws Exception {
        // Built by hand with the accountNumber extra, instead of coming from a tap in the pending
        // list.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PendingRequestDetails.class).putExtra("accountNumber", ACCOUNT);
        PendingRequestDetails details = open(PendingRequestDetails.class, intent);
        // Flags 1,0: the user may authorise directly, so the button reads Authorize.
        details.onResponse(new JSONObject(String.format(STATUS, 1, 0)));
        assertEquals(str(R.string.authorize), ((TextView) details.findViewById(R.id.btnSubmit)).getText().toString());
        // Counted without a check so that only the rejection is counted after the tap.
        sent();
        click(details, R.id.btnReject);
        assertEquals(1, sent());
        details.onResponse(new JSONObject("{\"action\":\"reject-joint-account-mapping\",\"response_code\":\"1\",\"response_message\":\"Rejected\"}"));
        assertEquals("Rejected", successModel(details).getMessage());
    }

    /** An OTP with a box left empty is refused with the code's toast and sends nothing. */
    @Test
    public void shortOtpRefused() {
        // The extras are given by hand: the OTP reference, the account and the name of the screen
        // the OTP belongs to.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OtpAuthentication.class)
                .putExtra("reference", "R77").putExtra("account", ACCOUNT).putExtra("activity", "PendingRequestDetails");
        OtpAuthentication otp = open(OtpAuthentication.class, intent);
        sent();
        type(otp, R.id.et_mpin_one, "4");
        // Boxes two to five stay empty, so the code is four digits short.
        type(otp, R.id.et_mpin_six, "4");
        idle();
        // The refusal appears as a toast here rather than a snackbar, and no request follows.
        assertEquals(str(R.string.Invalid_Otp), ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent());
    }
}
