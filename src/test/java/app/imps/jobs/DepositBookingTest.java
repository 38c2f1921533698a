/*
 * Drives the fixed- and recurring-deposit screens end to end under Robolectric. Each test opens a
 * screen, fills or clicks its views and feeds a canned JSON reply straight into the screen's
 * onResponse. It then checks the next started intent and opens that intent as the next screen. The
 * @Before method puts one savings account into DataCache, and the booking tests rely on its
 * balance of 50000 and its header "001". nextStarted consumes the intent it returns, so each call
 * yields the next launch, and request sending is checked through the counter kept by
 * DepositTestBase.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.imps.AppTestRunner;
import app.imps.activities.FDRates;
import app.imps.activities.FdBooking;
import app.imps.activities.FixedDeposit;
import app.imps.activities.LoginSingle;
import app.imps.activities.NewConfirmationPage;
import app.imps.activities.NewFDBooking;
import app.imps.activities.SuccessAadharPage;
import app.imps.activities.RDBooking;
import app.imps.activities.SuccessList;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.unity.R;

/** Book a fixed or a recurring deposit, confirm it and see the receipt. */
@RunWith(AppTestRunner.class)
public class DepositBookingTest extends DepositTestBase {

    @Before
    public void oneSavingsAccount() {
        RequestData account = new RequestData();
        account.setTitle("001100012345");
        // The fixed-deposit limit check works against this amount: 60000 is refused as
        // insufficient funds while 5000 goes through.
        account.setAmount(50000.0);
        // This header reaches the rates screen as its branchCode extra, which the menu test
        // asserts as "001".
        account.setHeader("001");
        account.setKey("SB");
        List<RequestData> accounts = new ArrayList<>();
        accounts.add(account);
        DataCache.setAccountList(accounts);
    }

    /**
     * setup() takes the activity through create, start and resume. Frames are paused, so settle is
     * needed before views are laid out and row holders can be found.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Builds a bare explicit intent with no extras, for screens that need nothing passed in.
     */
    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Robolectric removes the intent it returns from its queue, so a second call gives the next
     * launch, or null when nothing else was started.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sets the state directly rather than by a click, for radio buttons and checkboxes alike. No
     * settle follows.
     */
    static void check(Activity activity, int id) {
        ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    @Test
    public void bookFixedDepositThroughConfirmationToReceipt() throws Exception {
        FdBooking fd = open(FdBooking.class);
        // Submitting with no amount and no deposit type must show the fixed-deposit amount
        // message.
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_fd_amount_message), snackbarText(fd));

        setText(fd, R.id.edtAmount, "5000");
        check(fd, R.id.rb_tax_saver);
        check(fd, R.id.checkTermsConditions);
        check(fd, R.id.cb_disclaimer);
        // Clicked without settling, so the request count is read straight after the click.
        fd.findViewById(R.id.btnSubmit).performClick();
        CalculatorJobsTest.assertRequestSent(fd);

        // org.json accepts the unquoted keys and single-quoted strings used in these canned
        // replies.
        fd.onResponse(new JSONObject("{action:'fd_get_maturity_details_v2',response_code:1,results:[{maturityAmount:'5170.5',"
                + "baseRoi:'6.5',maturityDate:'01-Jul-2027',totalInterest:'170.50'}]}"));
        Intent confirm = nextStarted(fd);
        assertEquals(NewConfirmationPage.class.getName(), confirm.getComponent().getClassName());
        // The confirmation intent carries parallel lists. Value 0 is the account, 1 is the typed
        // amount ("5000" becomes "₹5,000"), 2 is the tenure and 3 is the reply's maturityAmount
        // ("5170.5" becomes "₹5,170.50").
        ArrayList<String> values = confirm.getStringArrayListExtra("listValue");
        assertEquals("001100012345", values.get(0));
        assertEquals("\u20B95,000", values.get(1));
        // The tenure text comes from the booking screen, not from the reply, which has no tenure
        // field.
        assertEquals("0 year 0 month 201 days", values.get(2));
        assertEquals("\u20B95,170.50", values.get(3));
        // Each value needs a header of its own, so the two lists must be the same length.
        assertEquals(confirm.getStringArrayListExtra("listHeader").size(), values.size());

        NewConfirmationPage page = open(NewConfirmationPage.class, confirm);
        assertEquals(page.getString(R.string.confirm_fd_detail), text(page, R.id.tv_title));
        page.findViewById(R.id.btnProceed).performClick();
        // The button must already be disabled after the booking request goes out, before any reply
        // arrives.
        assertFalse(page.findViewById(R.id.btnProceed).isEnabled());
        CalculatorJobsTest.assertRequestSent(page);
        page.onResponse(new JSONObject("{action:'fd_booking_request',response_code:1,response_message:'FD created',results:[{depositeType:'FD',"
                + "accountNo:'0020001',roi:'6.5',maturityDate:'01-Jul-2027',maturityAmount:'5170.5',totalInterest:'170.5'}]}"));
        Intent receipt = nextStarted(page);
        assertEquals(SuccessList.class.getName(), receipt.getComponent().getClassName());

        SuccessList success = open(SuccessList.class, receipt);
        // The receipt header joins the resource text with the accountNo from the booking reply.
        assertEquals(success.getString(R.string.FD_ACc) + "0020001", text(success, R.id.tvBeneficaryHeader));
    }

    @Test
    public void fixedDepositAmountThatIsNotANumberIsRefused() {
        FdBooking fd = open(FdBooking.class);
        // "." alone is not a number. With no deposit type checked it gets the fixed-deposit amount
        // message, and once rb_others is checked the same input gets the general amount message,
        // so the message depends on the chosen type.
        setText(fd, R.id.edtAmount, ".");
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_fd_amount_message), snackbarText(fd));
        check(fd, R.id.rb_others);
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_amount_message), snackbarText(fd));
    }

    @Test
    public void fixedDepositAboveTheAccountBalanceIsRefused() {
        FdBooking fd = open(FdBooking.class);
        // 60000 is above the cached account's 50000, so the booking is refused before any request.
        setText(fd, R.id.edtAmount, "60000");
        check(fd, R.id.rb_tax_saver);
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_funds_insufficient), snackbarText(fd));
    }

    @Test
    public void bookRecurringDepositThroughConfirmationToReceipt() throws Exception {
        RDBooking rd = open(RDBooking.class);
        // A submit before the balance reply has arrived gets the recurring-deposit amount message.
        click(rd, R.id.btnSubmit);
        assertEquals(rd.getString(R.string.validation_rd_amount_message), snackbarText(rd));

        // Here response_code is the string '1', where other replies use the number 1. The balance
        // 20000 is shown with grouping and two decimals.
        rd.onResponse(new JSONObject("{action:'get_account_balance',response_code:'1',results:[{balance:20000}]}"));
        assertTrue(text(rd, R.id.txtAccountBalance).endsWith("20,000.00"));
        setText(rd, R.id.edtAmount, "1000");
        // One year with no months typed gives the "1 years 0 months" tenure asserted below.
        setText(rd, R.id.years, "1");
        check(rd, R.id.checkTermsConditions);
        rd.findViewById(R.id.btnSubmit).performClick();
        CalculatorJobsTest.assertRequestSent(rd);

        rd.onResponse(new JSONObject("{action:'fd_get_maturity_details_v2',response_code:1,results:[{maturityAmount:'12420',"
                + "baseRoi:'6.5',maturityDate:'01-Jan-2028',totalInterest:'420.00'}]}"));
        Intent confirm = nextStarted(rd);
        assertEquals(NewConfirmationPage.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1 years 0 months", confirm.getStringArrayListExtra("listValue").get(2));

        NewConfirmationPage page = open(NewConfirmationPage.class, confirm);
        androidx.recyclerview.widget.RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Seven labelled rows are expected for a recurring deposit.
        assertEquals(7, rows.getAdapter().getItemCount());
        // Every row is shown (as when the user scrolls): each value has its label.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // A child count equal to the item count means every row was bound at once, none left
        // unbound below the screen.
        assertEquals(7, rows.getChildCount());
        page.findViewById(R.id.btnProceed).performClick();
        CalculatorJobsTest.assertRequestSent(page);
        // This receipt reply has no totalInterest, unlike the fixed-deposit one.
        page.onResponse(new JSONObject("{action:'fd_booking_request',response_code:1,response_message:'RD created',results:[{depositeType:'RD',"
                + "accountNo:'0030001',roi:'6.5',maturityDate:'01-Jan-2028',maturityAmount:'12420'}]}"));
        SuccessList success = open(SuccessList.class, nextStarted(page));
        assertEquals(success.getString(R.string.RD_acc) + "0030001", text(success, R.id.tvBeneficaryHeader));
    }

    @Test
    public void recurringDepositAboveTheBalanceIsRefused() throws Exception {
        RDBooking rd = open(RDBooking.class);
        // The balance of 500 is below the typed 1000, so the balance message wins over the other
        // checks.
        rd.onResponse(new JSONObject("{action:'get_account_balance',response_code:'1',results:[{balance:500}]}"));
        setText(rd, R.id.edtAmount, "1000");
        click(rd, R.id.btnSubmit);
        assertEquals(rd.getString(R.string.validation_accountbalancegreater_message), snackbarText(rd));
    }

    @Test
    public void recurringDepositShorterThanSixMonthsIsRefused() throws Exception {
        RDBooking rd = open(RDBooking.class);
        rd.onResponse(new JSONObject("{action:'get_account_balance',response_code:'1',results:[{balance:20000}]}"));
        setText(rd, R.id.edtAmount, "1000");
        // Three months with no years typed is under the six-month minimum. The message is a
        // literal in the screen, not a resource.
        setText(rd, R.id.months, "3");
        check(rd, R.id.checkTermsConditions);
        click(rd, R.id.btnSubmit);
        assertEquals("The tenure must be at least 6 months", snackbarText(rd));
    }

    @Test
    public void onboardingFixedDepositGoesToPaymentPage() throws Exception {
        // The onboarding screen takes its customer, account and minimum amount from intent extras
        // rather than from DataCache.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFDBooking.class)
                .putExtra("CustomerID", "C9").putExtra("AccountNumber", "001100099999").putExtra("minFDAmt", "1000")
                .putExtra("fdBookingRate", "7.0").putExtra("RESPONSE_MESSAGE", "Account created").putExtra("fullNameStr", "A B");
        NewFDBooking fd = open(NewFDBooking.class, intent);
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_fd_amount_message), snackbarText(fd));
        setText(fd, R.id.edtAmount, ".");
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_fd_amount_message), snackbarText(fd));
        setText(fd, R.id.edtAmount, "500");
        click(fd, R.id.btnSubmit);
        // The minFDAmt extra "1000" appears in the message as " 1000.0", a double appended after
        // the resource text. 500 is below it.
        assertEquals(fd.getString(R.string.validation_amount_message_greter_than) + " 1000.0", snackbarText(fd));

        setText(fd, R.id.edtAmount, "5000");
        check(fd, R.id.rb_tax_saver);
        // This screen's terms checkbox has its own id, checkTermsConditions1.
        check(fd, R.id.checkTermsConditions1);
        check(fd, R.id.cb_disclaimer);
        fd.findViewById(R.id.btnSubmit).performClick();
        CalculatorJobsTest.assertRequestSent(fd);
        // The payment-initiate reply carries no results. The next screen still gets the typed
        // amount and the account from the extras.
        fd.onResponse(new JSONObject("{action:'fd_booking_request_v2_onboarding_with_PG_initiate',response_code:1,"
                + "response_message:'Pay to open the FD',results:[]}"));
        Intent pay = nextStarted(fd);
        assertEquals(SuccessAadharPage.class.getName(), pay.getComponent().getClassName());
        assertEquals("5000", pay.getStringExtra("FD_AMT"));
        assertEquals("001100099999", pay.getStringExtra("AccountNumber"));
    }

    @Test
    public void depositMenuOpensBookingAndBookingOpensTheBranchRates() {
        FixedDeposit menu = open(FixedDeposit.class);
        androidx.recyclerview.widget.RecyclerView rows = menu.findViewById(R.id.recyclerView);
        // Row 0 of the deposit menu opens the fixed-deposit booking. Its holder exists only
        // because open settled the layout.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearRow).performClick();
        Intent booking = nextStarted(menu);
        assertEquals(FdBooking.class.getName(), booking.getComponent().getClassName());

        FdBooking fd = open(FdBooking.class, booking);
        click(fd, R.id.linearFdRates);
        Intent ratesIntent = nextStarted(fd);
        assertEquals(FDRates.class.getName(), ratesIntent.getComponent().getClassName());
        assertEquals("001", ratesIntent.getStringExtra("branchCode"));
        // fd_deposit_type 1 is what the fixed-deposit booking passes, and getIntExtra's default of
        // 0 would show the extra is absent.
        assertEquals(1, ratesIntent.getIntExtra("fd_deposit_type", 0));
        FDRates rates = open(FDRates.class, ratesIntent);
        // Four slabs are listed, and no reply was fed to this screen.
        assertEquals(4, ((android.widget.ListView) rates.findViewById(R.id.listView)).getAdapter().getCount());
        android.widget.ListAdapter slabs = ((android.widget.ListView) rates.findViewById(R.id.listView)).getAdapter();
        String[] periods = {"8 to 45 days", "46 to 180 days", "181 days to 12 months", "12 to 120 months"};
        for (int i = 0; i < periods.length; i++) {
            // getView with no convertView and no parent inflates a fresh row for each slab, so
            // each label is read from its own view.
            assertEquals(periods[i], ((android.widget.TextView) slabs.getView(i, null, null).findViewById(R.id.tv_maturity_period)).getText().toString());
        }
    }

    @Test
    public void sessionEndReplyLogsOutFromTheBookingScreen() throws Exception {
        FdBooking fd = open(FdBooking.class);
        // A response_code of '-1' makes the booking screen show the reply's message in a dialog
        // instead of handling the result.
        fd.onResponse(new JSONObject("{action:'fd_get_maturity_details_v2',response_code:'-1',response_message:'Session expired'}"));
        assertEquals("Session expired", dialogMessage());
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by the dialog button run before its results are checked.
        settle();
        assertEquals(LoginSingle.class.getName(), nextStarted(fd).getComponent().getClassName());
        // The token set by DepositTestBase must be emptied on this logout path.
        assertEquals("", app.imps.model.UserSession.getAuthToken());
    }
}
