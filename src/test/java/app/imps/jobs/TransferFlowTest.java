/*
 * Follows a transfer from the confirmation page, through OTP or TPIN entry, to a receipt screen.
 * confirmation() builds the Intent the page expects, and INITIATED is the initiate reply that
 * moves the page on. UserSession.authType and tpinEnabled decide whether OtpAuthentication or
 * TPINActivity follows; they are set in setUp and overridden per test. Each next screen is built
 * from the Intent the previous one started, and every reply is handed to onResponse.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.imps.AppTestRunner;
import app.imps.activities.ConfirmationPage;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.SuccessList;
import app.imps.activities.SuccessListImps;
import app.imps.activities.TPINActivity;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** After MoneyTransfer: ConfirmationPage -> OTP or TPIN -> the receipt in SuccessList. */
@RunWith(AppTestRunner.class)
public class TransferFlowTest {
    @Before
    public void setUp() {
        loggedIn();
        // authType 2 with tpinEnabled 0 is the OTP path, as the first and last tests show.
        UserSession.authType = 2;
        UserSession.tpinEnabled = 0;
    }

    /** The intent MoneyTransfer starts for an IMPS transfer to payee 5550001. */
    static Intent confirmation(String transferType, String activity) {
        // transfer_type and activity are the two values the tests vary. The other extras describe
        // the same transfer of 1500 to account 5550001.
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmationPage.class)
                .putExtra("LOCATION_LIST", new ArrayList<>(Arrays.asList("Street 1", "Mumbai", "MH", "India", "400001", "19.07", "72.87")))
                .putExtra("TRANSFER_DATA_LIST", new ArrayList<>(Arrays.asList("Asha", "", "0011 0000 0001", "5550001", "Other Bank", "OTHR0000001", "\u20b91500", "IMPS", "rent")))
                .putExtra("transfer_type", transferType).putExtra("activity", activity)
                .putExtra("remitterAccountNo", "001100000001").putExtra("beneficiaryId", "7").putExtra("remarks", "rent")
                .putExtra("amount", "1500").putExtra("beneficiaryName", "Asha").putExtra("beneficiaryBank", "Other Bank")
                .putExtra("beneficiaryBankIfsc", "OTHR0000001").putExtra("beneficiaryAccountNo", "5550001");
    }

    /**
     * results is a JSON array encoded as a string, hence the doubled escapes. The TPIN test reuses
     * this reply with only the action renamed.
     */
    static final String INITIATED = "{\"action\":\"p2a_initiate\",\"response_code\":\"1\",\"results\":"
            + "\"[{\\\"requestId\\\":\\\"R1\\\",\\\"reference\\\":\\\"REF9\\\",\\\"isInternal\\\":\\\"0\\\"}]\"}";

    static void typeOtp(Activity activity, String otp) {
        // The six OTP boxes, in order. A box past the end of otp gets an empty string, so 1234
        // leaves boxes five and six blank.
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        for (int i = 0; i < boxes.length; i++) {
            EditText box = activity.findViewById(boxes[i]);
            // Each box gets the focus first, as it would when a user moves from box to box.
            box.requestFocus();
            shadowOf(activity).setCurrentFocus(box);
            box.setText(i < otp.length() ? otp.substring(i, i + 1) : "");
        }
    }

    @Test
    public void impsTransferWithOtpEndsOnReceipt() throws Exception {
        ConfirmationPage confirm = Robolectric.buildActivity(ConfirmationPage.class, confirmation("0", "TransferIMPS")).setup().get();
        confirm.findViewById(R.id.btnProceed).performClick();
        // idle() after Proceed runs what the tap posted. The initiate request itself stays unsent,
        // so its reply is supplied next.
        idle();
        confirm.onResponse(new JSONObject(INITIATED));
        Intent otpIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OtpAuthentication.class.getName(), otpIntent.getComponent().getClassName());

        OtpAuthentication otp = Robolectric.buildActivity(OtpAuthentication.class, otpIntent).setup().get();
        // Six digits fill every box, and the idle() after them lets the screen react to the last
        // box before the reply arrives.
        typeOtp(otp, "123456");
        idle();
        otp.onResponse(new JSONObject("{\"action\":\"confirm\",\"response_code\":\"1\",\"response_message\":\"ok\","
                + "\"results\":\"[{\\\"reference\\\":\\\"IMPS42\\\",\\\"message\\\":\\\"Transfer successful\\\"}]\"}"));
        Intent done = shadowOf(otp).getNextStartedActivity();
        assertEquals(SuccessList.class.getName(), done.getComponent().getClassName());
        // The receipt screen gets the reply's reference as an extra.
        assertEquals("IMPS42", done.getStringExtra("reference"));

        SuccessList receipt = Robolectric.buildActivity(SuccessList.class, done).setup().get();
        idle();
        assertEquals("Transfer successful", text(receipt, R.id.textTitle));
        androidx.recyclerview.widget.RecyclerView rows = receipt.findViewById(R.id.recyclerView);
        // The receipt list holds 11 rows for this IMPS transfer; adding or dropping a receipt
        // field changes this count.
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    @Test
    public void tpinLoginGoesToTpinScreen() throws Exception {
        UserSession.authType = 1;
        UserSession.tpinEnabled = 1;
        // There is no Proceed tap here: the initiate reply alone moves the page on, here with
        // transfer type 2 and the neft_rtgs_initiate action.
        ConfirmationPage confirm = Robolectric.buildActivity(ConfirmationPage.class, confirmation("2", "FUNDS_TRANSFER")).setup().get();
        confirm.onResponse(new JSONObject(INITIATED.replace("p2a_initiate", "neft_rtgs_initiate")));
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(TPINActivity.class.getName(), next.getComponent().getClassName());
        TPINActivity tpin = Robolectric.buildActivity(TPINActivity.class, next).setup().get();
        typeOtp(tpin, "246810");
        idle();
        // code 3: the transfer is pending with the bank; the IMPS receipt screen shows it
        tpin.onResponse(new JSONObject("{\"action\":\"confirm\",\"response_code\":\"3\",\"response_message\":\"ok\","
                + "\"results\":\"[{\\\"reference\\\":\\\"N77\\\",\\\"message\\\":\\\"Transfer in process\\\"}]\"}"));
        Intent receipt = shadowOf(tpin).getNextStartedActivity();
        assertEquals(SuccessListImps.class.getName(), receipt.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<SuccessListImps> screen = Robolectric.buildActivity(SuccessListImps.class, receipt).setup();
        SuccessListImps imps = screen.get();
        idle();
        // The title is the money_transfering string, not the reply's message.
        assertEquals(str(R.string.money_transfering), text(imps, R.id.textTitle));
        assertEquals("OTHR0000001", beside(imps.findViewById(R.id.recyclerView), "IFSC"));
        assertEquals("N77", beside(imps.findViewById(R.id.recyclerView), "Reference Number"));
        // stopped and started again (another app in front), the rows keep their values
        screen.stop().start();
        idle();
        assertEquals("OTHR0000001", beside(imps.findViewById(R.id.recyclerView), "IFSC"));
        assertEquals("N77", beside(imps.findViewById(R.id.recyclerView), "Reference Number"));
        // Once the transfer is through, its favourite reply shows in a dialog
        imps.onResponse(new JSONObject("{\"action\":\"confirm\",\"response_code\":\"1\",\"response_message\":\"ok\"}"));
        ((com.google.android.material.bottomnavigation.BottomNavigationView) imps.findViewById(R.id.bottomNavigation))
                .setSelectedItemId(R.id.navigation_favourite);
        // The favourite reply comes after a confirm reply and after the favourite tab is selected.
        // PreLogin.alertMessage reads the dialog the reply shows.
        imps.onResponse(new JSONObject("{\"action\":\"set_favourite_transactions\",\"response_code\":\"1\",\"response_message\":\"Marked as favourite\"}"));
        assertEquals("Marked as favourite", PreLogin.alertMessage());
    }

    @Test
    public void shortOtpIsRefused() throws Exception {
        ConfirmationPage confirm = Robolectric.buildActivity(ConfirmationPage.class, confirmation("0", "TransferIMPS")).setup().get();
        confirm.onResponse(new JSONObject(INITIATED));
        OtpAuthentication otp = Robolectric.buildActivity(OtpAuthentication.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        typeOtp(otp, "1234");
        EditText six = otp.findViewById(R.id.et_mpin_six);
        six.requestFocus();
        shadowOf(otp).setCurrentFocus(six);
        // Setting the sixth box while the fifth is still empty gives the Invalid_Otp toast. The
        // check runs on the text change, with no idle() or submit.
        six.setText("9");
        assertEquals(str(R.string.Invalid_Otp), ShadowToast.getTextOfLatestToast());
    }
}
