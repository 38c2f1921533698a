/*
 * Drives MoneyTransfer from the beneficiary list reply through payee pick, transfer mode, amount
 * and remark to the intent it starts for ConfirmationPage. It also checks the refusals for a
 * missing payee and for RTGS below the minimum, and that an ended session is reported only once.
 * Location comes from the shadow Play Services and fused location clients named in Config, with
 * giveLocation called before the screen connects. Tests share the static session that loggedIn
 * prepares before each one, and server replies are fed to onResponse by hand.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.imps.AppTestRunner;
import app.imps.activities.ConfirmationPage;
import app.imps.activities.MoneyTransfer;
import app.imps.unity.R;

/** MoneyTransfer picks payee, mode and amount, then opens ConfirmationPage. */
@RunWith(AppTestRunner.class)
@Config(shadows = {TransferTestSupport.ShadowPlayServicesClient.class, TransferTestSupport.ShadowFusedLocationClient.class})
public class TransferMoneyTest {
    // Two payees that differ in account, mobile, name, id and canPerformTransaction. pickPayee
    // relies on the second one, with canPerformTransaction 0, being left out of the picker. Tests
    // derive variants with String.replace, so the exact isInternal text here must stay as written.
    static final String BENEFICIARIES = "{\"action\":\"account_beneficiaries\",\"response_code\":\"1\",\"results\":["
            + "{\"account\":\"x\",\"beneficiaryAccount\":\"5550001\",\"benificaryMobile\":\"9800000001\",\"bankName\":\"Other Bank\","
            + "\"ifsc\":\"OTHR0000001\",\"name\":\"Asha\",\"txnAmountLimit\":\"50000\",\"txtCountLimit\":\"5\",\"id\":\"7\","
            + "\"isInternal\":\"0\",\"isSelf\":\"0\",\"canPerformTransaction\":\"1\"},"
            + "{\"account\":\"x\",\"beneficiaryAccount\":\"5550002\",\"benificaryMobile\":\"9800000002\",\"bankName\":\"Other Bank\","
            + "\"ifsc\":\"OTHR0000001\",\"name\":\"Blocked\",\"txnAmountLimit\":\"50000\",\"txtCountLimit\":\"5\",\"id\":\"8\","
            + "\"isInternal\":\"0\",\"isSelf\":\"0\",\"canPerformTransaction\":\"0\"}]}";

    @Before
    public void setUp() {
        loggedIn();
    }

    private MoneyTransfer open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyTransfer.class)
                .putExtra("PAGE_HEADER", str(R.string.other_banks));
        MoneyTransfer activity = Robolectric.buildActivity(MoneyTransfer.class, intent).setup().get();
        idle();
        return activity;
    }

    // Feeds the list reply, opens the payee picker dialog and clicks row 0. Because the assertion
    // proves only one row is offered, that row is the payee with account 5550001.
    private void pickPayee(MoneyTransfer activity, String beneficiaries) throws Exception {
        activity.onResponse(new JSONObject(beneficiaries));
        activity.findViewById(R.id.tv_search_beneficary).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        assertEquals("only the payee that may take transfers is offered", 1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
    }

    /** The form with a payee of the list reply picked, the mode's button checked (0: none), 1500 for rent, sent. */
    private MoneyTransfer submitted(String beneficiaries, int mode) throws Exception {
        // The location is given before the screen is built. onConnected is then called by hand
        // with a null hint, and idle lets the location result settle before the payee is picked.
        giveLocation();
        MoneyTransfer activity = open();
        activity.onConnected(null);
        idle();
        pickPayee(activity, beneficiaries);
        // Mode 0 skips the radio buttons, which suits within-bank payees whose mode group is
        // hidden. Any other value must be the id of a RadioButton in this layout.
        if (mode != 0) ((android.widget.RadioButton) activity.findViewById(mode)).setChecked(true);
        setText(activity, R.id.edtAmount, "1500");
        setText(activity, R.id.edtRemark, "rent");
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void impsTransferGoesToConfirmation() throws Exception {
        MoneyTransfer activity = submitted(BENEFICIARIES, R.id.rb_IMPS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The snackbar text serves as the failure message, so a refused form reports why no intent
        // was started.
        assertNotNull(snackbar(activity), next);
        assertEquals(ConfirmationPage.class.getName(), next.getComponent().getClassName());
        // The IMPS choice yields transfer_type "0", while the within-bank case below yields "4".
        assertEquals("0", next.getStringExtra("transfer_type"));
        assertEquals("TransferIMPS", next.getStringExtra("activity"));
        assertEquals("5550001", next.getStringExtra("beneficiaryAccountNo"));
        // The remitter account appears nowhere in the reply or the form, so it comes from the
        // logged-in state.
        assertEquals("001100000001", next.getStringExtra("remitterAccountNo"));
        // LOCATION_LIST is read through an unchecked cast of a Serializable extra. Index 5 must
        // read "19.07", so any change in the list's order breaks this check.
        List<String> where = (List<String>) next.getSerializableExtra("LOCATION_LIST");
        assertEquals("19.07", where.get(5));
    }

    /** A within-bank payee hides the mode buttons; the confirmation still shows the transfer's rows. */
    @Test
    public void withinBankPayeeGoesToConfirmationRows() throws Exception {
        // Flipping isInternal to 1 on both payees makes the picked payee a within-bank one. Mode 0
        // is passed because the radio group is GONE and cannot be used.
        MoneyTransfer activity = submitted(BENEFICIARIES.replace("\"isInternal\":\"0\"", "\"isInternal\":\"1\""), 0);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rg_other_transfer_type).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("4", next.getStringExtra("transfer_type"));

        // Building ConfirmationPage from the started intent checks that its extras render the
        // title and a Transfer Mode row reading Within Bank.
        ConfirmationPage confirm = Robolectric.buildActivity(ConfirmationPage.class, next).setup().get();
        assertEquals(str(R.string.Confirm_Money_Transfer_Details), text(confirm, R.id.tv_title));
        assertEquals("Within Bank", beside(confirm.findViewById(R.id.recyclerView), "Transfer Mode"));
    }

    @Test
    public void noPayeeGivesSelectMessage() throws Exception {
        // No location and no beneficiary reply are given, so the payee field is still empty when
        // submit is pressed.
        MoneyTransfer activity = open();
        setText(activity, R.id.edtAmount, "1500");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.validation_select_message), snackbar(activity));
    }

    /** A session that ended (response code -1) is reported once, however many replies say so. */
    @Test
    public void endedSessionIsReportedOnce() throws Exception {
        MoneyTransfer activity = open();
        // The dialogs already shown are counted first, so the assertion measures only what the two
        // ended replies add.
        int before = ShadowDialog.getShownDialogs().size();
        String ended = "{\"action\":\"account_beneficiaries\",\"response_code\":\"-1\",\"response_message\":\"Session expired\"}";
        activity.onResponse(new JSONObject(ended));
        // The second reply has a different action but the same -1 code. It must not raise a second
        // dialog.
        activity.onResponse(new JSONObject(ended.replace("account_beneficiaries", "get_account_balance")));
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Session expired", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** RTGS takes only amounts from the session's RTGS minimum up. */
    @Test
    public void rtgsBelowMinimumIsRefused() throws Exception {
        // 1500 with RTGS checked must be refused, so this test relies on the RTGS minimum set by
        // loggedIn being above 1500.
        MoneyTransfer activity = submitted(BENEFICIARIES, R.id.rb_RTGS);
        assertEquals(str(R.string.validation_rtgs_txn_message), snackbar(activity));
    }
}
