/*
 * Follows a quick transfer to a same-bank account that is not saved as a payee. The path runs
 * through QuickMoneyTransfer's form, ConfirmationPage, the quick_pay_initiate reply and
 * OtpAuthentication, ending at the SuccessList receipt. It also checks the refusals for an amount
 * above the balance and for mismatched account numbers. setUp writes static UserSession fields and
 * a location before every test, and every screen built afterwards reads those statics.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.imps.AppTestRunner;
import app.imps.activities.ConfirmationPage;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.QuickMoneyTransfer;
import app.imps.activities.SuccessList;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** Quick transfer without saving the payee, on to its receipt. */
@RunWith(AppTestRunner.class)
@Config(shadows = {TransferTestSupport.ShadowPlayServicesClient.class, TransferTestSupport.ShadowFusedLocationClient.class})
public class TransferQuickTest {
    // A balance of 5000, sent as JSON text inside results. fill feeds it, so 1200 passes the funds
    // check and 9000 fails it.
    static final String BALANCE = "{\"action\":\"get_account_balance\",\"response_code\":\"1\",\"results\":\"[{\\\"balance\\\":5000}]\"}";

    @Before
    public void setUp() {
        loggedIn();
        UserSession.authType = 2;
        // A ceiling of 200000 sits far above every test amount, so only the balance can limit
        // them.
        UserSession.maxQuickAmount = "200000";
        giveLocation();
    }

    // Order matters here. The same-bank radio is clicked before the balance reply arrives. The
    // account, confirm account, name, amount and remark are then typed, terms ticked and submit
    // clicked, and the caller reads the outcome.
    private QuickMoneyTransfer fill(String amount) throws Exception {
        QuickMoneyTransfer activity = Robolectric.buildActivity(QuickMoneyTransfer.class).setup().get();
        idle();
        // onConnected is called by hand once the location from setUp is in place, and idle lets it
        // settle before the form is filled.
        activity.onConnected(null);
        idle();
        activity.findViewById(R.id.rb_samebank).performClick();
        activity.onResponse(new JSONObject(BALANCE));
        setText(activity, R.id.et_ben_acc, "001100000099");
        setText(activity, R.id.et_ben_acc_confirm, "001100000099");
        setText(activity, R.id.et_ben_name, "Ravi");
        setText(activity, R.id.edtAmount, amount);
        setText(activity, R.id.edtRemark, "fees");
        ((CheckBox) activity.findViewById(R.id.checkTermsConditions)).setChecked(true);
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void quickTransferIsConfirmedThenSentForOtp() throws Exception {
        QuickMoneyTransfer activity = fill("1200");
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertNotNull(snackbar(activity), confirm);
        assertEquals("QUICK_TRANSFER", confirm.getStringExtra("activity"));
        assertEquals("001100000099", confirm.getStringExtra("beneficiaryAccountNo"));

        ConfirmationPage page = Robolectric.buildActivity(ConfirmationPage.class, confirm).setup().get();
        // beside reads the value shown next to a label in the confirmation list, so the typed
        // account must appear under To Account.
        assertEquals("001100000099", beside(page.findViewById(R.id.recyclerView), "To Account"));
        // The amount is shown as the rupee sign, a space and then the typed 1200.
        assertEquals("\u20b9 1200", beside(page.findViewById(R.id.recyclerView), "Amount"));
        page.findViewById(R.id.btnProceed).performClick();
        idle();
        // The beneficiaryId 44 in this reply is what reaches the OTP intent as benId, and request
        // id R2 and reference Q1 travel on with it.
        page.onResponse(new JSONObject("{\"action\":\"quick_pay_initiate\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"requestId\\\":\\\"R2\\\",\\\"reference\\\":\\\"Q1\\\",\\\"isInternal\\\":\\\"1\\\",\\\"beneficiaryId\\\":\\\"44\\\"}]\"}"));
        Intent otp = shadowOf(page).getNextStartedActivity();
        assertEquals(OtpAuthentication.class.getName(), otp.getComponent().getClassName());
        assertEquals("1", otp.getStringExtra("isQuickTransfer"));
        assertEquals("44", otp.getStringExtra("benId"));

        OtpAuthentication sheet = Robolectric.buildActivity(OtpAuthentication.class, otp).setup().get();
        // typeOtp is shared with TransferFlowTest. After it, the hand-fed confirm reply moves the
        // sheet on to SuccessList.
        TransferFlowTest.typeOtp(sheet, "123456");
        sheet.onResponse(new JSONObject("{\"action\":\"confirm\",\"response_code\":\"1\",\"response_message\":\"ok\","
                + "\"results\":\"[{\\\"reference\\\":\\\"Q1\\\",\\\"message\\\":\\\"Transfer successful\\\"}]\"}"));
        // The receipt's payee name and account come from what fill typed, while reference Q1 comes
        // from the replies, so both ends of the flow are checked.
        SuccessList receipt = Robolectric.buildActivity(SuccessList.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
        assertEquals("Ravi", beside(receipt.findViewById(R.id.recyclerView), "Payee Name"));
        assertEquals("001100000099", beside(receipt.findViewById(R.id.recyclerView), "To Account"));
        assertEquals("Q1", beside(receipt.findViewById(R.id.recyclerView), "Reference Number"));
    }

    @Test
    public void amountWithPaiseIsPassedOnAsTyped() throws Exception {
        Intent confirm = shadowOf(fill("150.50")).getNextStartedActivity();
        // 150.50 keeps its trailing zero, so the amount travels as the typed string and is not
        // turned into a number on the way.
        assertEquals("150.50", confirm.getStringExtra("amount"));
    }

    @Test
    public void amountAboveBalanceIsRefused() throws Exception {
        // 9000 is above the 5000 balance and below the 200000 ceiling, so only the funds check can
        // refuse it.
        QuickMoneyTransfer activity = fill("9000");
        assertEquals(str(R.string.validation_funds_insufficient), snackbar(activity));
    }

    @Test
    public void mismatchedConfirmAccountIsRefused() throws Exception {
        // No balance, location, name or amount is given. The mismatch snackbar therefore shows
        // only if the confirm-account check runs before the checks on those fields.
        QuickMoneyTransfer activity = Robolectric.buildActivity(QuickMoneyTransfer.class).setup().get();
        setText(activity, R.id.et_ben_acc, "001100000099");
        setText(activity, R.id.et_ben_acc_confirm, "001100000098");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.validation_beneacc_message), snackbar(activity));
    }
}
