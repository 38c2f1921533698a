/*
 * Covers the overdraft screens: creating an overdraft against chosen fixed deposits, and closing
 * one to release the lien on its deposits. Each flow starts from a row of the ODAgianstFD menu,
 * then feeds canned replies into each screen's onResponse and follows the intents with
 * DepositBookingTest.open and nextStarted. requestsSent counts the background request tasks run so
 * far. An exact count shows which screens send a request as they open, and a before/after
 * difference shows that confirming an OTP sends exactly one request. OTP entry happens in the
 * latest dialog, whose six single-character boxes confirmOtp fills.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.CloseOD;
import app.imps.activities.CreateOD;
import app.imps.activities.FDAccountListForOD;
import app.imps.activities.ODAgianstFD;
import app.imps.activities.ViewODRates;
import app.imps.unity.R;

/** Create an overdraft against FDs, and close it and release the FD lien. */
@RunWith(AppTestRunner.class)
public class DepositOverdraftTest extends DepositTestBase {

    /**
     * Row 0 leads to CreateOD and row 1 to CloseOD. The holder lookup needs the layout run by
     * settle in open, or it yields null.
     */
    private static Intent openRow(ODAgianstFD menu, int position) {
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linearRow).performClick();
        return DepositBookingTest.nextStarted(menu);
    }

    /** Types the OTP into the sheet's six boxes and confirms it. */
    private static void confirmOtp(Dialog sheet, String otp) {
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        // Fills only as many boxes as the OTP has characters, so "12" leaves four boxes empty. An
        // OTP longer than six would run past the array.
        for (int i = 0; i < otp.length(); i++) ((TextView) sheet.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        settle();
    }

    /**
     * Reads a text view inside a dialog rather than an activity.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void createOverdraftAgainstSelectedDeposits() throws Exception {
        ODAgianstFD menu = DepositBookingTest.open(ODAgianstFD.class);
        Intent next = openRow(menu, 0);
        assertEquals(CreateOD.class.getName(), next.getComponent().getClassName());

        CreateOD create = DepositBookingTest.open(CreateOD.class, next);
        // CreateOD sends its account-list request while opening, so one task has already run.
        assertEquals(1, requestsSent);
        // Both deposits allow an overdraft (canPerformOdCreation '1'), so both are listed.
        create.onResponse(new JSONObject("{action:'get-accounts-for-od',response_code:'1',results:["
                + "{responseCode:1,canPerformOdCreation:'1',accountNo:'0020001',accountStatus:'Active',accountOpenDate:'01-Jan-2024',"
                + "maturityAmount:10700,tdAmount:10000,maturityDate:'01-Jan-2026',printRate:7.0,accountTypeShort:'FD'},"
                + "{responseCode:1,canPerformOdCreation:'1',accountNo:'0020002',accountStatus:'Active',accountOpenDate:'01-Feb-2024',"
                + "maturityAmount:5350,tdAmount:5000,maturityDate:'01-Feb-2026',printRate:7.0,accountTypeShort:'FD'}]}"));
        settle();
        click(create, R.id.btnProcced);
        // Proceeding with nothing selected must be refused with the select-account message.
        assertEquals(create.getString(R.string.select_acc_no), snackbarText(create));

        RecyclerView list = create.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_select).performClick();
        create.findViewById(R.id.btnProcced).performClick();
        CalculatorJobsTest.assertRequestSent(create);
        create.onResponse(new JSONObject("{action:'get-sanction-amount-by-fd-list',response_code:'1',results:[{responseCode:1,sanctionAmount:'4500'}]}"));
        Intent rates = DepositBookingTest.nextStarted(create);
        assertEquals(ViewODRates.class.getName(), rates.getComponent().getClassName());
        // Only the selected deposit is passed on, as one account number in the accountList extra.
        assertEquals("0020001", rates.getStringExtra("accountList"));

        ViewODRates view = DepositBookingTest.open(ViewODRates.class, rates);
        // The sanctionAmount from the reply is shown exactly as sent, "4500".
        assertEquals("4500", text(view, R.id.tv_ODAmount));
        view.findViewById(R.id.btnProcced).performClick();
        CalculatorJobsTest.assertRequestSent(view);
        view.onResponse(new JSONObject("{action:'get-otp-create-od-account',response_code:'1',response_message:'OTP sent',"
                + "results:[{reference:'R1',creationId:'C1'}]}"));
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        confirmOtp(sheet, "12");
        // Two digits fail the OTP length check inside the sheet, and no request is sent.
        assertEquals(view.getString(R.string.validation_otp_message), dialogText(sheet, R.id.tvMsg));
        int before = requestsSent;
        confirmOtp(sheet, "123456");
        // A complete six-digit OTP sends exactly one verify request.
        assertEquals(before + 1, requestsSent);

        view.onResponse(new JSONObject("{action:'verify-otp-create-od-account',response_code:'1',results:[{accountNo:'0090001'}]}"));
        settle();
        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog shows the new overdraft account from the verify reply.
        assertEquals("0090001", dialogText(done, R.id.tv_account_number));
        done.findViewById(R.id.btn_ok).performClick();
        assertEquals(ODAgianstFD.class.getName(), DepositBookingTest.nextStarted(view).getComponent().getClassName());
    }

    @Test
    public void closeOverdraftReleasesTheLienOnSelectedDeposits() throws Exception {
        ODAgianstFD menu = DepositBookingTest.open(ODAgianstFD.class);
        Intent next = openRow(menu, 1);
        assertEquals(CloseOD.class.getName(), next.getComponent().getClassName());

        CloseOD close = DepositBookingTest.open(CloseOD.class, next);
        // CloseOD also sends its account-list request on opening.
        assertEquals(1, requestsSent);
        close.onResponse(new JSONObject("{action:'get-od-account-list-unlien-fd',response_code:'1',results:[{accountNumber:'0090001'}]}"));
        settle();
        // One overdraft account in the reply gives one spinner entry, which is preselected, so
        // proceeding needs no further choice.
        assertEquals(1, ((Spinner) close.findViewById(R.id.spinnerAccountNo)).getCount());
        click(close, R.id.btnProcced);
        Intent list = DepositBookingTest.nextStarted(close);
        assertEquals(FDAccountListForOD.class.getName(), list.getComponent().getClassName());
        assertEquals("0090001", list.getStringExtra("accountNo"));

        FDAccountListForOD deposits = DepositBookingTest.open(FDAccountListForOD.class, list);
        // The second request is the deposit list that FDAccountListForOD asks for when it opens.
        assertEquals(2, requestsSent);
        deposits.onResponse(new JSONObject("{action:'get-od-account-list-unlien-fd',response_code:'1',results:["
                + "{depositAccountNo:'0020001',depositExpiryDate:'01-Jan-2026',rateOfInterest:'7.0'}]}"));
        settle();
        click(deposits, R.id.btnProcced);
        assertEquals(deposits.getString(R.string.select_acc_no), snackbarText(deposits));
        RecyclerView rows = deposits.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_select).performClick();
        deposits.findViewById(R.id.btnProcced).performClick();
        CalculatorJobsTest.assertRequestSent(deposits);

        deposits.onResponse(new JSONObject("{action:'get-otp-unlien-fd-for-od-account',response_code:'1',response_message:'OTP sent',"
                + "results:[{reference:'R2',creationId:'C2'}]}"));
        settle();
        int before = requestsSent;
        confirmOtp(ShadowDialog.getLatestDialog(), "654321");
        assertEquals(before + 1, requestsSent);
        deposits.onResponse(new JSONObject("{action:'verify-otp-unlien-fd-for-od-account',response_code:'1',response_message:'Lien released',"
                + "results:[{odLienAccountNumber:'0090001'}]}"));
        settle();
        Dialog done = ShadowDialog.getLatestDialog();
        // The dialog header takes the verify reply's response_message.
        assertEquals("Lien released", dialogText(done, R.id.textHeader));
        assertEquals(View.VISIBLE, done.findViewById(R.id.ll_ODcreatesuccess).getVisibility());
    }

    @Test
    public void createOverdraftProceedBeforeTheAccountListAsksForAnAccount() {
        // Opened with a bare intent and no reply fed, so the list is empty when proceed is
        // pressed.
        CreateOD create = DepositBookingTest.open(CreateOD.class);
        click(create, R.id.btnProcced);
        assertEquals(create.getString(R.string.select_acc_no), snackbarText(create));
    }

    @Test
    public void createOverdraftListsOnlyDepositsThatAllowIt() throws Exception {
        CreateOD create = DepositBookingTest.open(CreateOD.class);
        // The first deposit has canPerformOdCreation '0' and must be left out, so one row remains.
        create.onResponse(new JSONObject("{action:'get-accounts-for-od',response_code:'1',results:["
                + "{responseCode:1,canPerformOdCreation:'0',accountNo:'0020001'},"
                + "{responseCode:1,canPerformOdCreation:'1',accountNo:'0020002',accountStatus:'Active',accountOpenDate:'01-Feb-2024',"
                + "maturityAmount:5350,tdAmount:5000,maturityDate:'01-Feb-2026',printRate:7.0,accountTypeShort:'FD'}]}"));
        settle();
        RecyclerView list = create.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row label prefixes the account number with "A/C - ".
        assertEquals("A/C - 0020002", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textFdAccountNo)).getText().toString());
    }
}
