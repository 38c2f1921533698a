/*
 * Exercises the account summary, mini statement, statement by period, advanced search, statement
 * download, remark editing and spend analysis screens. Each test opens a screen through
 * AfterLoginSupport after the shared login and the two-account list from setUp. It then feeds
 * replies through onResponse, where action names the request and response_code 1 means success.
 * Frames are paused, so idle and layout are called before any dialog, snackbar or RecyclerView row
 * is read. The TXN reply and the text, shown and dialogMessage helpers are shared by the tests,
 * and queued intents stand in for moves between screens.
 */
package app.imps.jobs;

import static app.imps.jobs.AfterLoginSupport.idle;
import static app.imps.jobs.AfterLoginSupport.layout;
import static app.imps.jobs.AfterLoginSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.imps.AppTestRunner;
import app.imps.activities.AccountsSummary;
import app.imps.activities.BankingBaseActivity;
import app.imps.activities.EpassbookResult;
import app.imps.activities.SpendAnalysis;
import app.imps.activities.Statements;
import app.imps.activities.UpdateRemark;
import app.imps.unity.R;

/** Account summary, mini statement, statement by period, download, remark, spend analysis. */
@RunWith(AppTestRunner.class)
public class AfterLoginStatementsTest {
    /**
     * One credit transaction reused by the list tests. tnxNature C shows as Cr, tnxAmount 500
     * shows as ₹ 500.00, and balance 1500.0 shows as Balance:₹ 1,500.00.
     */
    static final String TXN = "{\"tnxAmount\":\"500\",\"tnxLongRem\":\"NEFT from Ravi\",\"tnxDate\":\"2026-12-01\",\"tnxNature\":\"C\","
            + "\"tnxType\":\"T\",\"remarks\":\"rent\",\"headTxt\":\"N/A\",\"balance\":1500.0,\"txnIdentifier\":\"TX1\","
            + "\"accountNumber\":\"001100000123\",\"headId\":-1}";

    @After
    public void tearDown() {
        AfterLoginSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // Frames stay paused, so layout runs only when a test calls layout or idle.
        ShadowChoreographer.setPaused(true);
        AfterLoginSupport.login();
        // The account list as the login's dashboard reply leaves it.
        new BankingBaseActivity().parseAccountList(new JSONArray(AfterLoginDashboardTest.ACCOUNTS));
    }

    /** The statement screen, laid out once so that its account spinner reports the first account. */
    private static Statements statements() {
        Statements statements = AfterLoginSupport.open(Statements.class);
        layout(statements);
        idle();
        return statements;
    }

    /**
     * Takes a View rather than an activity, so it can read both list rows and a window's decor
     * view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** How many of the views with these ids are on screen. */
    private static int shown(Statements statements, int... ids) {
        int count = 0;
        // isShown is true only if the view and all its parents are visible, so a field inside a
        // hidden container counts as not shown. Four visible ids give 4.
        for (int id : ids) count += statements.findViewById(id).isShown() ? 1 : 0;
        return count;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no AlertDialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The summary reply of the selected account fills the card. */
    @Test
    public void accountSummaryShowsTheDetailsOfTheReply() throws Exception {
        AccountsSummary summary = AfterLoginSupport.open(AccountsSummary.class);
        Spinner accounts = summary.findViewById(R.id.spinnerAccountNo);
        // Both accounts from setUp are listed.
        assertEquals(2, accounts.getCount());
        // results is a string holding a one-element JSON array, and the card is filled from that
        // element.
        summary.onResponse(new JSONObject().put("action", "account_summary").put("response_code", "1").put("results",
                "[{\"fullName\":\"Asha\",\"customerId\":\"77\",\"accountType\":\"Savings\",\"clearBalance\":\"2500.5\","
                        + "\"operatingInstruction\":\"Single\",\"jointNames\":[null],\"nomineeNames\":[\"Ravi\"],\"branchDetails\":"
                        + "{\"address\":\"1 Bank St \",\"state\":\"TS\",\"district\":\"Hyd\",\"branchName\":\"Main\",\"phone\":\"040-1\","
                        + "\"pinCode\":\"500001\",\"ifsc\":\"BANK0000001\"}}]"));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.rvCardView).getVisibility());
        // clearBalance 2500.5 shows as ₹2,500.50, with no space after the sign, unlike the ₹
        // 500.00 of the list rows.
        assertEquals("₹2,500.50", text(summary.getWindow().getDecorView(), R.id.txtAccountBalance));
        assertEquals("BANK0000001", text(summary.getWindow().getDecorView(), R.id.txtIfsc));
        // A joint-holder list that holds only null shows as a dash.
        assertEquals("-", text(summary.getWindow().getDecorView(), R.id.textJointHolder));
        assertEquals("Ravi", text(summary.getWindow().getDecorView(), R.id.txtNomeinee));
    }

    /** A reply code other than 1, 0 or -1 for the summary also ends the session. */
    @Test
    public void accountSummaryUnknownCodeLogsOut() throws Exception {
        AccountsSummary summary = AfterLoginSupport.open(AccountsSummary.class);
        // Code 2 is outside 1, 0 and -1. Its message shows in a dialog whose positive button leads
        // to the login screen.
        summary.onResponse(new JSONObject().put("action", "account_summary").put("response_code", "2").put("response_message", "Blocked"));
        idle();
        assertEquals("Blocked", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The login screen is compared by its class name as a string.
        assertEquals("app.imps.activities.LoginSingle", shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    /** A customer with one account gets the mini statement on opening; the reply lists the transactions, credits marked Cr. */
    @Test
    public void miniStatementListsTheTransactionsOfTheReply() throws Exception {
        JSONArray oneAccount = new JSONArray(AfterLoginDashboardTest.ACCOUNTS);
        // Removing the second element leaves only account 001100000123.
        oneAccount.remove(1);
        new BankingBaseActivity().parseAccountList(oneAccount);
        java.util.List<Runnable> sent = new java.util.ArrayList<>();
        // AsyncTask work is collected in this list instead of running, so the test can count what
        // was sent without a network.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(sent::add);
        Statements statements = statements();
        assertTrue(((android.widget.RadioButton) statements.findViewById(R.id.rdMiniStmt)).isChecked());
        // Opening with one account sent exactly one task.
        assertEquals(1, sent.size());
        statements.onResponse(new JSONObject().put("action", "miniStatement").put("response_code", "1").put("results", "[" + TXN + "]"));
        idle();
        // Rows are bound only after layout, because frames are paused.
        layout(statements);
        RecyclerView list = statements.findViewById(R.id.rvministatment);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("₹ 500.00 Cr", text(row, R.id.textAmount));
        assertEquals("NEFT from Ravi", text(row, R.id.textParticulars));
        assertEquals("Balance:₹ 1,500.00", text(row, R.id.textBalance));
    }

    /** The mini statement screen (opened by Intent) lists the accounts and the transactions of the reply. */
    @Test
    public void miniStatementScreenListsTheReply() throws Exception {
        app.imps.activities.MiniStatement mini = AfterLoginSupport.open(app.imps.activities.MiniStatement.class);
        // This screen has its own account spinner, listing both accounts.
        assertEquals(2, ((Spinner) mini.findViewById(R.id.spinnerAccountNo)).getCount());
        mini.onResponse(new JSONObject().put("action", "miniStatement").put("response_code", "1").put("results", "[" + TXN + "]"));
        idle();
        layout(mini);
        // Layout after idle binds the first row, which the test then reads.
        View row = ((RecyclerView) mini.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("₹ 500.00 Cr", text(row, R.id.textAmount));
    }

    /** A period opens the statement result, which lists the page of the reply. */
    @Test
    public void statementByPeriodOpensTheResultList() throws Exception {
        Statements statements = statements();
        // Submitting with the screen's default period queues the result screen for the first
        // account.
        statements.findViewById(R.id.btnSubmit).performClick();
        Intent open = shadowOf(statements).getNextStartedActivity();
        assertEquals(EpassbookResult.class.getName(), open.getComponent().getClassName());
        assertEquals("001100000123", open.getStringExtra("accno"));
        assertNotNull(open.getStringExtra("fromDate"));

        EpassbookResult result = AfterLoginSupport.open(EpassbookResult.class, open);
        // A total_pages of 1 means there is no further page, so the next link is INVISIBLE. The 11
        // pages below make it VISIBLE.
        result.onResponse(new JSONObject().put("action", "statement").put("response_code", "1").put("total_pages", 1)
                .put("results", "[" + TXN + "]"));
        idle();
        layout(result);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        // One transaction in the reply gives one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.textNext).getVisibility());
        result.onResponse(new JSONObject().put("action", "statement").put("response_code", "1").put("total_pages", 11)
                .put("results", "[" + TXN + "]"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.textNext).getVisibility());
    }

    /** The dates and buttons show once Detailed Statement is checked; typed dates are checked: none, then one too short. */
    @Test
    public void statementDatesAreChecked() {
        Statements statements = statements();
        int[] detailed = {R.id.txtFromDate, R.id.txtToDate, R.id.btnSubmit, R.id.btnDownload};
        // Before Detailed Statement is chosen, none of the four views are shown.
        assertEquals(0, shown(statements, detailed));
        statements.findViewById(R.id.rdDetailedStmt).performClick();
        assertEquals(4, shown(statements, detailed));
        TextView from = statements.findViewById(R.id.txtFromDate);
        // A one-character entry gets the from-date prompt.
        from.setText("0");
        statements.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Please select the from date", dialogMessage());
        // A five-character entry like 01/12 gets the format prompt instead.
        from.setText("01/12");
        statements.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Please enter the date as DD/MM", dialogMessage());
        // Neither bad date queued any screen.
        assertEquals(null, shadowOf(statements).getNextStartedActivity());
    }

    /** The advanced search needs both amounts, then opens the search result with them. */
    @Test
    public void advancedSearchNeedsTheAmounts() {
        Statements statements = statements();
        // The advanced search adds the amount fields, so dates alone fail the amount check.
        statements.findViewById(R.id.tvAdvanceSearch).performClick();
        ((EditText) statements.findViewById(R.id.txtFromDate)).setText("01/11/2026");
        ((EditText) statements.findViewById(R.id.txtToDate)).setText("30/11/2026");
        statements.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals(statements.getString(R.string.validation_amount_message), dialogMessage());
        ((EditText) statements.findViewById(R.id.edtAmountGreaterThan)).setText("100");
        ((EditText) statements.findViewById(R.id.edtAmountLessThan)).setText("900");
        statements.findViewById(R.id.btnSubmit).performClick();
        Intent open = shadowOf(statements).getNextStartedActivity();
        // The activity extra epassAdvSearch tells the result screen where the search came from.
        assertEquals("epassAdvSearch", open.getStringExtra("activity"));
        assertEquals("001100000123", open.getStringExtra("accno"));
        // Typed dd/MM/yyyy dates are sent as dd-MMM-yyyy, so 01/11/2026 becomes 01-Nov-2026.
        assertEquals("01-Nov-2026", open.getStringExtra("fromDate"));
        assertEquals("900", open.getStringExtra("amountLessThan"));
    }

    /** The download reply is written to Downloads and the screen says the statement is on its way. */
    @Test
    public void statementDownloadSavesThePdf() throws Exception {
        // A phone's shared storage, which holds the Download folder.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The Download folder is created first, so the app has a folder to write into.
        downloads.mkdirs();
        // The shadow's external storage root is set to that folder's parent, so the app's Download
        // path points at the same folder.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        Statements statements = statements();
        statements.findViewById(R.id.btnDownload).performClick();
        // The download reply with code 1 is what produces the file here. The click alone only
        // sends a request.
        statements.onResponse(new JSONObject().put("action", "downloadStatement").put("response_code", "1").put("response_message", "0A1B"));
        idle();
        assertEquals(statements.getString(R.string.Statement_Download_msg), dialogMessage());
        File[] saved = downloads.listFiles();
        // Exactly one file is saved, and its name starts with the account number followed by an
        // underscore.
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().startsWith("001100000123_"));
    }

    /** A statement row's edit icon opens the remark screen; head and remark are required; the reply's message shows. */
    @Test
    public void remarkIsCheckedAndSaved() throws Exception {
        Statements statements = statements();
        // The mini statement is chosen, so its rows are listed, each with an edit icon.
        statements.findViewById(R.id.rdMiniStmt).performClick();
        statements.onResponse(new JSONObject().put("action", "miniStatement").put("response_code", "1").put("results", "[" + TXN + "]"));
        idle();
        layout(statements);
        RecyclerView list = statements.findViewById(R.id.rvministatment);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit_remark).performClick();
        // The edit icon queues an UpdateRemark intent, and the remark screen is then opened from
        // it.
        Intent open = shadowOf(statements).getNextStartedActivity();
        assertEquals(UpdateRemark.class.getName(), open.getComponent().getClassName());

        UpdateRemark remark = AfterLoginSupport.open(UpdateRemark.class, open);
        // The first head is an empty string and stands for no choice. A submit while it is still
        // selected asks for a head.
        remark.onResponse(new JSONObject().put("action", "customerHead").put("response_code", "1").put("results", "[\"\",\"Rent\"]"));
        idle();
        remark.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Please select a remark head", snackbarText(remark));
        ((Spinner) remark.findViewById(R.id.spinneReRemarkHead)).setSelection(1);
        ((EditText) remark.findViewById(R.id.edtRemark)).setText("");
        // With Rent chosen but an empty remark, the second check fails.
        remark.findViewById(R.id.btnSubmit).performClick();
        // 3500 ms of looper time pass before the next snackbar is read.
        AfterLoginSupport.idleFor(3500);
        assertEquals("Please enter a remark", snackbarText(remark));
        ((EditText) remark.findViewById(R.id.edtRemark)).setText("house rent");
        remark.findViewById(R.id.btnSubmit).performClick();
        // insertHead with code 1 shows its message, and the positive button on that dialog
        // finishes the screen.
        remark.onResponse(new JSONObject().put("action", "insertHead").put("response_code", "1").put("response_message", "Remark saved")
                .put("results", "[\"\",\"Rent\"]"));
        assertEquals("Remark saved", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(remark.isFinishing());
    }

    /** Submit tapped before the head list arrives asks for a head. */
    @Test
    public void remarkSubmittedBeforeTheHeadsArriveAsksForAHead() {
        // The transaction extra is built by hand and no customerHead reply is fed, so the head
        // spinner has no head to select.
        app.imps.model.PaymentRequest txn = new app.imps.model.PaymentRequest();
        txn.setPaymentMode("N/A");
        txn.setCurrencyCode("500");
        UpdateRemark remark = AfterLoginSupport.open(UpdateRemark.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UpdateRemark.class).putExtra("obj", txn));
        remark.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Please select a remark head", snackbarText(remark));
    }

    /** The spend reply shows the total and a row per head. */
    @Test
    public void spendAnalysisShowsTheTotalOfTheReply() throws Exception {
        SpendAnalysis spend = AfterLoginSupport.open(SpendAnalysis.class);
        idle();
        // Two heads of 1000 and 250.5 add up to 1250.5, shown as ₹ 1,250.50.
        spend.onResponse(new JSONObject().put("action", "spendAnalysis").put("response_code", "1")
                .put("results", "[{\"head\":\"Rent\",\"amount\":\"1000\"},{\"head\":\"Food\",\"amount\":\"250.5\"}]"));
        assertEquals(View.VISIBLE, spend.findViewById(R.id.rvCardView).getVisibility());
        assertEquals("₹ 1,250.50", text(spend.getWindow().getDecorView(), R.id.tvSpendTotal));
        assertEquals(2, ((RecyclerView) spend.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The same reply again still shows 1,250.50 and not 2,501.00, so each reply's total starts
        // from zero.
        spend.onResponse(new JSONObject().put("action", "spendAnalysis").put("response_code", "1")
                .put("results", "[{\"head\":\"Rent\",\"amount\":\"1000\"},{\"head\":\"Food\",\"amount\":\"250.5\"}]"));
        assertEquals("₹ 1,250.50", text(spend.getWindow().getDecorView(), R.id.tvSpendTotal));
    }

    /** Another period hides the old result and starts the total afresh. */
    @Test
    public void spendAnalysisPeriodChangeRestartsTheTotal() throws Exception {
        SpendAnalysis spend = AfterLoginSupport.open(SpendAnalysis.class);
        JSONObject reply = new JSONObject().put("action", "spendAnalysis").put("response_code", "1")
                .put("results", "[{\"head\":\"Rent\",\"amount\":\"1000\"}]");
        spend.onResponse(reply);
        // Choosing another period hides the card before any new reply arrives.
        spend.findViewById(R.id.rbLast3Months).performClick();
        assertEquals(View.GONE, spend.findViewById(R.id.rvCardView).getVisibility());
        spend.onResponse(reply);
        // The second reply gives 1,000.00 and not 2,000.00, because the period change reset the
        // total.
        assertEquals("₹ 1,000.00", text(spend.getWindow().getDecorView(), R.id.tvSpendTotal));
    }
}
