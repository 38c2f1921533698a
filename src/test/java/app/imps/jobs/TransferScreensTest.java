/*
 * Runs the transfer screens reached from TransferOptions: IMPS, NEFT/RTGS, within bank and within
 * account. A few shared paths cover them all: an empty-amount refusal followed by a hand-fed
 * initiate reply that must open OtpAuthentication, and a full payee-and-amount submission. Further
 * checks cover the payee search before any payee list arrives and a missing payee. setUp turns on
 * static UserSession settings for every test, and each screen's action is formatted into one
 * INITIATED reply template.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.imps.AppTestRunner;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.SuccessList;
import app.imps.activities.TransferIMPS;
import app.imps.activities.TransferNeft;
import app.imps.activities.TransferOptions;
import app.imps.activities.TransferWithinAccount;
import app.imps.activities.TransferWithinBank;
import app.imps.model.UserSession;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

/** From TransferOptions: the IMPS, NEFT/RTGS, within-bank and own-account screens. */
@RunWith(AppTestRunner.class)
@Config(shadows = {TransferTestSupport.ShadowPlayServicesClient.class, TransferTestSupport.ShadowFusedLocationClient.class})
public class TransferScreensTest {
    // %s takes the action name. results is JSON text holding request id R1 and reference REF9.
    static final String INITIATED = "{\"action\":\"%s\",\"response_code\":\"1\",\"results\":"
            + "\"[{\\\"requestId\\\":\\\"R1\\\",\\\"reference\\\":\\\"REF9\\\",\\\"isInternal\\\":\\\"0\\\"}]\"}";

    // Holds one external payee, account 5550001, which submitted picks as row 0 of the picker.
    static final String PAYEES = "{\"action\":\"account_beneficiaries\",\"response_code\":\"1\",\"results\":\"[{\\\"account\\\":\\\"N/A\\\","
            + "\\\"beneficiaryAccount\\\":\\\"5550001\\\",\\\"bankName\\\":\\\"Other Bank\\\",\\\"ifsc\\\":\\\"OTHR0000001\\\",\\\"name\\\":\\\"Asha\\\","
            + "\\\"txnAmountLimit\\\":\\\"50000\\\",\\\"txtCountLimit\\\":\\\"5\\\",\\\"id\\\":\\\"7\\\",\\\"isInternal\\\":\\\"0\\\",\\\"isSelf\\\":\\\"0\\\"}]\"}";

    @Before
    public void setUp() {
        loggedIn();
        UserSession.authType = 2;
        UserSession.impsP2aEnabled = true;
    }

    // Resolves the header from its string resource id, runs the screen's lifecycle and idles, so
    // setup work is done before the test touches the screen.
    private <T extends Activity> T open(Class<T> screen, int header) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PAGE_HEADER", str(header));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen checks an empty amount, then hands a started transfer on to the OTP screen. */
    private void emptyAmountThenInitiated(Activity activity, String action) throws Exception {
        ((CheckBox) activity.findViewById(R.id.checkTermsConditions)).setChecked(true);
        // Terms are ticked but the amount is empty, so the amount check is the one that must
        // refuse.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.validation_amount_message), snackbar(activity));
        ((ResponseCallback) activity).onResponse(new JSONObject(String.format(INITIATED, action)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpAuthentication.class.getName(), next.getComponent().getClassName());
        assertEquals("FUNDS_TRANSFER", next.getStringExtra("activity"));
    }

    @Test
    public void transferOptionsOpensOtherBanksScreen() {
        TransferOptions options = Robolectric.buildActivity(TransferOptions.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferOptions.class).putExtra("Activity", SuccessList.class.getSimpleName())).setup().get();
        RecyclerView rows = options.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // rows: within bank, within account, other banks (IMPS), history
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.linearRow).performClick();
        // Row index 2 is only correct while the option order stays as the comment above lists it.
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(TransferIMPS.class.getName(), next.getComponent().getClassName());
        assertEquals(str(R.string.other_banks), next.getStringExtra("PAGE_HEADER"));
    }

    @Test
    public void imps() throws Exception {
        emptyAmountThenInitiated(open(TransferIMPS.class, R.string.other_banks), "p2a_initiate");
    }

    /** The other-bank screen with its location connected, a payee picked from the list reply, 1500 for "rent", sent. */
    private <T extends Activity & ResponseCallback & com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks> T submitted(Class<T> screen) throws Exception {
        // The type bound lets one helper call onConnected and onResponse on each of these screens.
        // giveLocation runs first so a location is ready when onConnected is called.
        giveLocation();
        T activity = open(screen, R.string.other_banks);
        activity.onConnected(null);
        idle();
        activity.onResponse(new JSONObject(PAYEES));
        activity.findViewById(R.id.tv_search_beneficary).performClick();
        android.widget.ListView payees = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Clicking row 0 with a null view is enough for the list's item listener to pick the
        // payee.
        payees.performItemClick(null, 0, 0);
        setText(activity, R.id.edtAmount, "1500");
        setText(activity, R.id.edtRemark, "rent");
        ((CheckBox) activity.findViewById(R.id.checkTermsConditions)).setChecked(true);
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    /** The whole IMPS screen: payee picked from the list, form sent to ConfirmationPage, then initiated. */
    @Test
    public void impsTransferIsConfirmed() throws Exception {
        TransferIMPS imps = submitted(TransferIMPS.class);
        Intent confirm = shadowOf(imps).getNextStartedActivity();
        org.junit.Assert.assertNotNull(snackbar(imps), confirm);
        assertEquals("5550001", confirm.getStringExtra("beneficiaryAccountNo"));

        app.imps.activities.ConfirmationPage page = Robolectric.buildActivity(app.imps.activities.ConfirmationPage.class, confirm).setup().get();
        RecyclerView details = page.findViewById(R.id.recyclerView);
        // This test only checks that the confirmation lists some rows. The exact labels are
        // checked for NEFT below.
        org.junit.Assert.assertTrue(details.getAdapter().getItemCount() > 0);
        page.findViewById(R.id.btnProceed).performClick();
        idle();
        page.onResponse(new JSONObject(String.format(INITIATED, "p2a_initiate")));
        assertEquals(OtpAuthentication.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void neftRtgs() throws Exception {
        emptyAmountThenInitiated(open(TransferNeft.class, R.string.other_banks), "neft_rtgs_initiate");
    }

    /** NEFT: the confirm dialog shows each value of the form under its own label. */
    @Test
    public void neftConfirmShowsEachValueUnderItsLabel() throws Exception {
        // For NEFT the confirmation rows are read from the latest dialog, unlike IMPS, which
        // starts ConfirmationPage.
        TransferNeft neft = submitted(TransferNeft.class);
        RecyclerView rows = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals("Asha", beside(rows, "Payee Name"));
        assertEquals("1500", beside(rows, "Amount"));
        assertEquals("5550001", beside(rows, "To Account"));
        assertEquals("rent", beside(rows, "Remark"));
    }

    @Test
    public void withinBank() throws Exception {
        // The within-bank screen answers to the same p2a_initiate action as IMPS.
        emptyAmountThenInitiated(open(TransferWithinBank.class, R.string.nav_within_bank), "p2a_initiate");
    }

    @Test
    public void withinAccount() throws Exception {
        // The own-account screen also answers to p2a_initiate.
        emptyAmountThenInitiated(open(TransferWithinAccount.class, R.string.nav_within_account), "p2a_initiate");
    }

    /** The payee search typed into before the payee list reply has come: an empty list, no crash. */
    @Test
    public void payeeSearchBeforePayeeListShowsNone() {
        // Each screen is built fresh with no payee reply. Typing "As" into the search must then
        // filter an empty source to zero rows without failing.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(TransferIMPS.class, TransferNeft.class, TransferWithinBank.class)) {
            Activity activity = open(screen, R.string.other_banks);
            activity.findViewById(R.id.tv_search_beneficary).performClick();
            android.app.Dialog search = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((android.widget.EditText) search.findViewById(R.id.edit_text)).setText("As");
            assertEquals(screen.getSimpleName(), 0, ((android.widget.ListView) search.findViewById(R.id.list_view)).getAdapter().getCount());
        }
    }

    /** Amount, remark and terms filled but no payee picked: the screen asks for the payee. */
    @Test
    public void noPayeePickedIsRefused() throws Exception {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(TransferIMPS.class, TransferNeft.class, TransferWithinBank.class, TransferWithinAccount.class)) {
            // Snackbars left by the previous screen in the loop are cleared, so snackbar reads
            // this screen's message.
            BillsTestBase.clearSnackbars();
            Activity activity = open(screen, R.string.other_banks);
            setText(activity, R.id.edtAmount, "1500");
            setText(activity, R.id.edtRemark, "rent");
            ((CheckBox) activity.findViewById(R.id.checkTermsConditions)).setChecked(true);
            activity.findViewById(R.id.btnSubmit).performClick();
            // The screen's name is the assertion message, so a failure says which of the four
            // screens differed.
            assertEquals(screen.getSimpleName(), str(R.string.validation_beneacc_message), snackbar(activity));
        }
    }
}
