/*
 * Walks the FD/RD screens: ViewFDAccounts lists deposits and filters them by a search query.
 * PrematureClosure lists the closable deposits and hands the chosen one to
 * PrematureClosureConfirmation, which sends an OTP request with a remark, and OtpAuthentication
 * then verifies the six-digit OTP and returns to the Dashboard. Screens are opened with
 * DepositBookingTest.open and replies are fed to onResponse, while requestsSent from
 * DepositTestBase counts the requests each step sends. A malformed deposit is kept out of the
 * list, and a deposit that cannot be closed is refused with the server's message.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.imps.AppTestRunner;
import app.imps.activities.Dashboard;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.PrematureClosure;
import app.imps.activities.PrematureClosureConfirmation;
import app.imps.activities.ViewFDAccounts;
import app.imps.model.ExpiringValue;
import app.imps.unity.R;

/** The customer's FD/RD accounts and premature closure. */
@RunWith(AppTestRunner.class)
public class DepositAccountsTest extends DepositTestBase {

    /**
     * The reply uses the lenient syntax org.json accepts, with unquoted keys and single-quoted
     * strings; the amounts here are numbers, unlike in the closure replies.
     */
    private static final String TWO_DEPOSITS = "{action:'getFDAccountDetailsByCustomerId',response_code:1,results:["
            + "{responseCode:1,accountNo:'0020001',accountStatus:'Active',accountOpenDate:'01-Jan-2024',maturityAmount:10700.5,"
            + "tdAmount:10000,maturityDate:'01-Jan-2025',printRate:7.0,accountTypeShort:'FD'},"
            + "{responseCode:1,accountNo:'0030001',accountStatus:'Active',accountOpenDate:'01-Feb-2024',maturityAmount:5300,"
            + "tdAmount:5000,maturityDate:'01-Feb-2025',printRate:6.0,accountTypeShort:'RD'}]}";

    @Test
    public void viewDepositAccountsListsEachAccount() throws Exception {
        ViewFDAccounts view = DepositBookingTest.open(ViewFDAccounts.class);
        // Opening the screen sends exactly one request, for the list.
        assertEquals(1, requestsSent);
        view.onResponse(new JSONObject(TWO_DEPOSITS));
        settle();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A/C - 0020001", text(first, R.id.textFdAccountNo));
        // printRate 7.0 is shown with a space and a percent sign after it.
        assertEquals("7.0 %", text(first, R.id.textRoi));
        // tdAmount 10000 is formatted with a thousands separator and two decimals; only the end is
        // checked, so the prefix is left open.
        assertTrue(text(first, R.id.textAmount).endsWith("10,000.00"));
        assertEquals(View.GONE, view.findViewById(R.id.linearNoresults).getVisibility());
    }

    @Test
    public void viewDepositAccountsSearchKeepsAccountsWhoseAmountHoldsTheDigits() throws Exception {
        ViewFDAccounts view = DepositBookingTest.open(ViewFDAccounts.class);
        view.onResponse(new JSONObject(TWO_DEPOSITS));
        settle();
        androidx.appcompat.widget.Toolbar toolbar = view.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // 500 occurs only in the second deposit's tdAmount 5000, since 10000, 10700.5 and 5300
        // don't hold it, so one row remains.
        search.setQuery("500", false);
        settle();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("A/C - 0030001", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.textFdAccountNo));
    }

    @Test
    public void viewDepositAccountsShowsNoResultsForAnEmptyList() throws Exception {
        ViewFDAccounts view = DepositBookingTest.open(ViewFDAccounts.class);
        // Code 0 with empty results shows the no-results block and hides the list container.
        view.onResponse(new JSONObject("{response_code:0,response_message:'No accounts',results:[]}"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.linearNoresults).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.llRecylerView).getVisibility());
    }

    @Test
    public void prematureClosureFromListThroughOtpToResult() throws Exception {
        PrematureClosure closure = DepositBookingTest.open(PrematureClosure.class);
        // The login reply's account list gives the credit-account choices.
        closure.parseAccountList(new JSONArray("[{accountNumber:'001100012345',accountTypeShort:'SB',balance:50000}]"));
        // An account is listed only when its canPerformTdLiquidation is 1.
        closure.onResponse(new JSONObject("{action:'getAccountsTdLiquidation',response_code:'1',"
                + "results:[{accountType:'FD',account:'0020001',canPerformTdLiquidation:'1'}]}"));
        settle();
        RecyclerView list = closure.findViewById(R.id.rv_account);
        // Tapping the account text of row 0 starts the confirmation screen with that deposit.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textAcount).performClick();
        Intent next = DepositBookingTest.nextStarted(closure);
        assertEquals(PrematureClosureConfirmation.class.getName(), next.getComponent().getClassName());

        int before = requestsSent;
        PrematureClosureConfirmation confirm = DepositBookingTest.open(PrematureClosureConfirmation.class, next);
        // Opening the confirmation screen sends one request, for the deposit's liquidation
        // details.
        assertEquals(before + 1, requestsSent);
        confirm.onResponse(new JSONObject("{action:'getAccountDetailsTdLiquidation',response_code:'1',results:[{canPerformTdLiquidation:'1',"
                + "finalDebitAmount:'10150.25',maturityDate:'01-Jan-2026',penalInt:'1.00',prematureRate:'5.5',availableBalance:'10150.25',"
                + "tdAmount:'10000',operatingInstruction:'Single',accountOpenDate:'01-Jan-2024',maturityAmount:'11000',"
                + "payInPrincipalAccountNo:'001100012345',depositeType:'FD',tdAccountNo:'0020001'}]}"));
        // finalDebitAmount 10150.25 is shown after the currency sign with grouping, as 10,150.25.
        assertEquals("\u20B9 10,150.25", text(confirm, R.id.tv_debit_amount));
        assertEquals("0020001", text(confirm, R.id.tv_deposit_account_number));
        click(confirm, R.id.btnSubmit);
        // Submit without a remark is refused with a snackbar.
        assertEquals(confirm.getString(R.string.validation_remark), snackbarText(confirm));
        setText(confirm, R.id.et_remark, "Need funds");
        confirm.findViewById(R.id.btnSubmit).performClick();
        CalculatorJobsTest.assertRequestSent(confirm);
        confirm.onResponse(new JSONObject("{action:'getOtpliquidateTdAccount',response_code:'1',results:[{reference:'REF77'}]}"));
        Intent otpIntent = DepositBookingTest.nextStarted(confirm);
        assertEquals(OtpAuthentication.class.getName(), otpIntent.getComponent().getClassName());
        // The OTP reply's reference is passed on to the OTP screen as the reference extra.
        assertEquals("REF77", otpIntent.getStringExtra("reference"));

        OtpAuthentication otp = DepositBookingTest.open(OtpAuthentication.class, otpIntent);
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five};
        // Fills boxes one to four with the digits 1 to 4, leaving the fifth box empty.
        for (int i = 0; i < 4; i++) setText(otp, boxes[i], String.valueOf(i + 1));
        enterLastDigit(otp);
        // With the fifth box empty the six digits are incomplete, so a toast refuses them.
        assertEquals(otp.getString(R.string.Invalid_Otp), ShadowToast.getTextOfLatestToast());
        setText(otp, R.id.et_mpin_five, "5");
        before = requestsSent;
        enterLastDigit(otp);
        // With all six boxes full, typing the last digit sends exactly one verify request.
        assertEquals(before + 1, requestsSent);
        otp.onResponse(new JSONObject("{action:'verifyOtpliquidateTdAccount',response_code:'1',response_message:'Deposit closed'}"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Deposit closed", ((TextView) result.findViewById(R.id.textMessage)).getText().toString());
        // The result dialog's button leads to the Dashboard.
        result.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Dashboard.class.getName(), DepositBookingTest.nextStarted(otp).getComponent().getClassName());
    }

    @Test
    public void prematureClosureListsTheAccountsBesideAMalformedOne() throws Exception {
        PrematureClosure closure = DepositBookingTest.open(PrematureClosure.class);
        // Of the three rows, the first says yes rather than 1 and the second lacks the flag, so
        // only the RD deposit 0030001 is listed.
        closure.onResponse(new JSONObject("{action:'getAccountsTdLiquidation',response_code:'1',results:["
                + "{accountType:'FD',account:'0020001',canPerformTdLiquidation:'yes'},{accountType:'FD',account:'0020002'},"
                + "{accountType:'RD',account:'0030001',canPerformTdLiquidation:'1'}]}"));
        settle();
        RecyclerView list = closure.findViewById(R.id.rv_account);
        // The null check lets an unset adapter count as zero rows instead of throwing.
        assertEquals(1, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
        assertEquals("0030001", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.textAcount));
    }

    @Test
    public void prematureClosureRefusedForADepositThatCannotBeClosed() throws Exception {
        // The deposit is passed as an ExpiringValue whose key is its account number.
        ExpiringValue deposit = new ExpiringValue();
        deposit.setKey("0020009");
        PrematureClosureConfirmation confirm = DepositBookingTest.open(PrematureClosureConfirmation.class,
                new Intent(RuntimeEnvironment.getApplication(), PrematureClosureConfirmation.class).putExtra("obj", deposit));
        confirm.onResponse(new JSONObject("{action:'getAccountDetailsTdLiquidation',response_code:'1',"
                + "results:[{canPerformTdLiquidation:'0',responseMessage:'Deposit under lien'}]}"));
        // Code 1 with canPerformTdLiquidation 0 hides the details and shows the server's message
        // in a dialog.
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.linearMain).getVisibility());
        assertEquals("Deposit under lien", dialogMessage());
    }

    /**
     * Types the sixth OTP digit the way a user would: the box is emptied, focused, reported as the
     * window's focus and then given 6.
     */
    private static void enterLastDigit(OtpAuthentication otp) {
        EditText six = otp.findViewById(R.id.et_mpin_six);
        six.setText("");
        six.requestFocus();
        shadowOf(otp).setCurrentFocus(six); // the focused view a phone's window reports
        six.setText("6");
        settle();
    }

    /**
     * Reads the text of a TextView found by id inside a list row.
     */
    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
