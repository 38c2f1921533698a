/*
 * Robolectric tests for the calculator screens. The CalculatorActivity menu lists two rows (FD,
 * RD), or three rows led by the loan calculator when the intent carries ACTIVITY=login_other. The
 * FD, RD, loan and EMI-schedule calculators each reject bad input with a snackbar and send a
 * request, which is detected through the progress dialog fragment. A canned onResponse reply then
 * shows the formatted result. Reset hides the figures, and the EMI calculator hands its schedule
 * rows to CalculatorResult. Failure codes show the server message in a dialog.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.imps.AppTestRunner;
import app.imps.activities.Calculator;
import app.imps.activities.CalculatorActivity;
import app.imps.activities.CalculatorResult;
import app.imps.activities.Dashboard;
import app.imps.activities.FDCalculator;
import app.imps.activities.LoanCalculator;
import app.imps.activities.RDcalculator;
import app.imps.fragments.ProgressDialogFragment;
import app.imps.model.EmiResult;
import app.imps.unity.R;

/** The calculators menu, FD, RD and loan EMI calculators, the EMI schedule. */
@RunWith(AppTestRunner.class)
public class CalculatorJobsTest extends DepositTestBase {

    /** The click sent the request through AsyncRequest: its progress dialog is up. */
    static void assertRequestSent(android.app.Activity activity) {
        // Commits the pending transaction that adds the progress dialog, so findFragmentByTag can
        // see it; settle() then runs the remaining queued work.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
        settle();
    }

    /**
     * Builds the activity through setup() and settles, so work posted during start-up is done
     * before the test asserts.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static <T extends android.app.Activity> T open(Class<T> type) {
        // A plain intent with no extras, which gives the menu its two-row form.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The result figures are on screen; Reset takes them off with the inputs. */
    private static void assertResetHidesResult(android.app.Activity activity, int resultId) {
        // isShown is true only when the view and all its ancestors are visible, so this also
        // covers a hidden result container.
        assertTrue(activity.findViewById(resultId).isShown());
        click(activity, R.id.btnReset);
        assertFalse(activity.findViewById(resultId).isShown());
    }

    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The click goes to the row's linearRow child rather than to itemView itself.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linearRow).performClick();
    }

    @Test
    public void menuOpensFdAndRdCalculatorsAndBackGoesToDashboard() {
        CalculatorActivity menu = open(CalculatorActivity.class);
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // Position 0 opens FDCalculator and position 1 opens RDcalculator, as the next asserts
        // show.
        assertEquals(2, list.getAdapter().getItemCount());
        clickRow(list, 0);
        assertEquals(FDCalculator.class.getName(), nextStarted(menu).getComponent().getClassName());
        clickRow(list, 1);
        assertEquals(RDcalculator.class.getName(), nextStarted(menu).getComponent().getClassName());
        // The left header icon leaves the menu for Dashboard.
        menu.findViewById(R.id.img_left_icon).performClick();
        assertEquals(Dashboard.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void menuFromOtherServicesLeadsWithTheLoanCalculator() {
        CalculatorActivity menu = open(CalculatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalculatorActivity.class).putExtra("ACTIVITY", "login_other"));
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // With ACTIVITY=login_other there is one more row, and position 0 becomes LoanCalculator.
        assertEquals(3, list.getAdapter().getItemCount());
        clickRow(list, 0);
        assertEquals(LoanCalculator.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void fdCalculatorChecksAmountSendsAndShowsMaturity() throws Exception {
        FDCalculator fd = open(FDCalculator.class);
        // An empty amount and a lone "." both get validation_deposit_msg, so a decimal point alone
        // does not count as an amount.
        click(fd, R.id.btnCalculate);
        assertEquals(fd.getString(R.string.validation_deposit_msg), snackbarText(fd));
        setText(fd, R.id.edt_depositAmt, ".");
        click(fd, R.id.btnCalculate);
        assertEquals(fd.getString(R.string.validation_deposit_msg), snackbarText(fd));

        setText(fd, R.id.edt_depositAmt, "10000");
        setText(fd, R.id.edt_tenureYear, "2");
        click(fd, R.id.radio_cumulative_interest);
        java.util.List<Runnable> sent = new java.util.ArrayList<>();
        // The executor only collects the AsyncTask's runnable, so the request never runs but its
        // parameters can still be read.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(sent::add);
        fd.findViewById(R.id.btnCalculate).performClick();
        assertRequestSent(fd);
        // The request's params map is reached through the runnable's enclosing instance, this$0;
        // choosing cumulative interest puts depositType "2" there.
        assertEquals("2", ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(sent.get(0), "this$0"), "params")).get("depositType"));

        // Worked figures: an input of 10000 shows "Rs. 10,000.00", maturityAmount '11449.50' shows
        // "Rs. 11,449.50", the numeric totalInterest 1449.5 is padded to "Rs. 1,449.50", and
        // baseRoi 7.0 shows "7.0 %".
        fd.onResponse(new JSONObject("{action:'fd_calculator_v2',response_code:'1',results:[{maturityAmount:'11449.50',baseRoi:7.0,totalInterest:1449.5}]}"));
        assertEquals("Rs. 10,000.00", text(fd, R.id.tv_depositAmt));
        assertEquals("Rs. 11,449.50", text(fd, R.id.tv_maturityvalue));
        assertEquals("Rs. 1,449.50", text(fd, R.id.tv_total_interest));
        assertEquals("7.0 %", text(fd, R.id.tv_roi));
        assertResetHidesResult(fd, R.id.tv_maturityvalue);
    }

    @Test
    public void fdCalculatorRejectsAmountBelowMinimumAndTenureOverTenYears() {
        FDCalculator fd = open(FDCalculator.class);
        setText(fd, R.id.edt_depositAmt, "999");
        click(fd, R.id.btnCalculate);
        // 999 is below the minimum, and the message is the string resource with "1000" appended.
        assertEquals(fd.getString(R.string.validation_amount_message_greter_than) + "1000", snackbarText(fd));

        setText(fd, R.id.edt_depositAmt, "1000");
        setText(fd, R.id.edt_tenureYear, "12");
        // settle() lets the tenure field react to "12" before the snackbar is read.
        settle();
        assertEquals("The tenure cannot be more than 10 years, so it is set to 10 years", snackbarText(fd));
        // Years above ten are clamped to 10 (months and days locked at 00): exactly ten years passes.
        assertEquals("10", text(fd, R.id.edt_tenureYear));
        assertEquals("00", text(fd, R.id.edt_tenureMonths));
        // Ten years plus one day is over the limit, so Calculate is refused with
        // max_tenure_10_yrs.
        setText(fd, R.id.edt_tenureDays, "1");
        click(fd, R.id.btnCalculate);
        assertEquals(fd.getString(R.string.max_tenure_10_yrs), snackbarText(fd));
    }

    @Test
    public void fdCalculatorShowsServerMessageOnFailureCode() throws Exception {
        FDCalculator fd = open(FDCalculator.class);
        // A response_code of '0' shows response_message in a dialog instead of the result figures.
        fd.onResponse(new JSONObject("{action:'fd_calculator_v2',response_code:'0',response_message:'Rate not found'}"));
        assertEquals("Rate not found", dialogMessage());
    }

    @Test
    public void rdCalculatorNeedsTenureThenShowsMaturity() throws Exception {
        RDcalculator rd = open(RDcalculator.class);
        click(rd, R.id.btnCalculate);
        // The RD screen checks an empty amount and "." first, then a valid amount with no tenure
        // chosen.
        assertEquals(rd.getString(R.string.validation_deposit_amount), snackbarText(rd));
        setText(rd, R.id.edTextPrincipalAmt, ".");
        click(rd, R.id.btnCalculate);
        assertEquals(rd.getString(R.string.validation_deposit_amount), snackbarText(rd));
        setText(rd, R.id.edTextPrincipalAmt, "500");
        click(rd, R.id.btnCalculate);
        assertEquals(rd.getString(R.string.Please_Select_Tenure), snackbarText(rd));

        Spinner tenure = rd.findViewById(R.id.spinnerRDTenure);
        tenure.setSelection(4); // 6, 9, 12, 15 months: "15"
        assertEquals("15", tenure.getSelectedItem().toString());
        rd.findViewById(R.id.btnCalculate).performClick();
        assertRequestSent(rd);

        // baseRoi comes as the string '6.5' here and still shows as "6.5 %", as the numeric 7.0
        // does on the FD screen; the deposit shown is the typed 500.
        rd.onResponse(new JSONObject("{action:'fd_calculator_v2',response_code:'1',results:[{maturityAmount:'7812.25',baseRoi:'6.5',totalInterest:312.25}]}"));
        assertEquals("Rs. 500.00", text(rd, R.id.tv_depositAmt));
        assertEquals("Rs. 7,812.25", text(rd, R.id.tv_maturityvalue));
        assertEquals("Rs. 312.25", text(rd, R.id.tv_earnInterest));
        assertEquals("6.5 %", text(rd, R.id.tv_roi));
        assertResetHidesResult(rd, R.id.tv_maturityvalue);
    }

    @Test
    public void loanCalculatorChecksFieldsAndShowsEmi() throws Exception {
        LoanCalculator loan = open(LoanCalculator.class);
        setText(loan, R.id.edt_depositAmt, "100000");
        click(loan, R.id.btnCalculate);
        // An amount with no rate is refused first with validation_rateofIntrest_msg.
        assertEquals(loan.getString(R.string.validation_rateofIntrest_msg), snackbarText(loan));
        setText(loan, R.id.edt_rateofInterest, "10");
        setText(loan, R.id.edt_tenureYear, "1");
        // Months above 12 are clamped: "15" reads back as "12" once settled.
        setText(loan, R.id.edt_tenureMonths, "15");
        settle();
        assertEquals("12", text(loan, R.id.edt_tenureMonths));
        loan.findViewById(R.id.btnCalculate).performClick();
        assertRequestSent(loan);

        loan.onResponse(new JSONObject("{action:'getLoanInstallmentDetails',response_code:'1',results:[{installmentAmount:'4614.49',principalAmount:'110747.76',interestAmount:'10747.76'}]}"));
        assertEquals("Rs. 4,614.49", text(loan, R.id.tv_LoanEMI));
        assertEquals("Rs. 10,747.76", text(loan, R.id.tv_totalInterest));
        // Amounts use Indian digit grouping: 110747.76 becomes "Rs. 1,10,747.76", while 10747.76
        // becomes "Rs. 10,747.76".
        assertEquals("Rs. 1,10,747.76", text(loan, R.id.tv_totalPayment));
        assertResetHidesResult(loan, R.id.tv_LoanEMI);
    }

    @Test
    public void emiScheduleOpensResultWithOneRowPerMonth() throws Exception {
        Calculator calculator = open(Calculator.class);
        click(calculator, R.id.btnCalculate);
        // This screen's message is checked as a literal, not as a string resource.
        assertEquals("Please enter principal amount", snackbarText(calculator));
        setText(calculator, R.id.edtPrincipalAmount, "1200");
        setText(calculator, R.id.edtNoOfYears, "1");
        setText(calculator, R.id.edtRoi, "12");
        calculator.findViewById(R.id.btnCalculate).performClick();
        assertRequestSent(calculator);

        // response_code is the number 1 here, not a string, and the schedule has two monthly rows.
        calculator.onResponse(new JSONObject("{action:'emi_calculate',response_code:1,results:["
                + "{startamount:'1200',endamount:'1106.38',installment:'106.62',roi:'12',interest:'12.00',principle:'94.62'},"
                + "{startamount:'1106.38',endamount:'1011.83',installment:'106.62',roi:'12',interest:'11.06',principle:'95.56'}]}"));
        Intent next = nextStarted(calculator);
        assertEquals(CalculatorResult.class.getName(), next.getComponent().getClassName());
        // A successful reply clears the principal field while the result screen opens.
        assertEquals("", text(calculator, R.id.edtPrincipalAmount));
        @SuppressWarnings("unchecked")
        ArrayList<EmiResult> rows = (ArrayList<EmiResult>) next.getSerializableExtra(EmiResult.class.getSimpleName());
        assertEquals(2, rows.size());

        CalculatorResult result = open(CalculatorResult.class, next);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The row at position 1 reads "month 2", so the month number is the position plus one.
        assertEquals("Emi for month 2 is 106.62", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.textEmi));
        assertEquals("95.56", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.textPrincipalAmount));
    }

    @Test
    public void emiScheduleShowsServerMessageWhenCodeIsZero() throws Exception {
        Calculator calculator = open(Calculator.class);
        calculator.onResponse(new JSONObject("{action:'emi_calculate',response_code:0,response_message:'Invalid tenure'}"));
        assertEquals("Invalid tenure", dialogMessage());
        // A failure code shows the message and starts no result screen.
        assertTrue(nextStarted(calculator) == null);
    }

    /**
     * Reads a TextView's text inside any view, such as a list row's itemView.
     */
    private static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
