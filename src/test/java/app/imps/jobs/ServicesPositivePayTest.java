/*
 * Checks the positive-pay screens: the dashboard leading to cheque upload, the cheque status
 * lookup that reveals the MICR fields, and the cheque history form leading to its detail list. A
 * screen is opened either with the Intent the previous screen started, read through nextStarted,
 * or with an Intent built by hand. Because the kept requests never run, server replies are handed
 * straight to each screen's onResponse.
 */
package app.imps.jobs;

import static app.imps.jobs.ServicesTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.imps.AppTestRunner;
import app.imps.activities.ChequeHistory;
import app.imps.activities.ChequeHistoryDetailActivity;
import app.imps.activities.ChequeUpload;
import app.imps.activities.PositivePayDashboard;
import app.imps.unity.R;

/** Positive-pay cheque upload and cheque history. */
@RunWith(AppTestRunner.class)
public class ServicesPositivePayTest {
    @Before
    public void setUp() {
        login();
    }

    @After
    public void tearDown() {
        logout();
    }

    /** The dashboard's first row opens the upload; the typed date gets its dashes; an amount under the limit is refused; the upload reply opens the result. */
    @Test
    public void chequeUpload() throws Exception {
        PositivePayDashboard dashboard = open(PositivePayDashboard.class);
        // Row 0 of the dashboard list is the upload entry. tapRow lays the list out first so that
        // the row exists.
        tapRow(dashboard, R.id.recyclerView, 0, R.id.linearRow);
        Intent next = nextStarted(dashboard);
        assertEquals(ChequeUpload.class.getName(), next.getComponent().getClassName());
        // Opened with the very Intent the dashboard started, so any extras it carries reach the
        // upload screen.
        ChequeUpload screen = open(ChequeUpload.class, next);
        type(screen, R.id.activity_sp_cheque_number, "123456");
        type(screen, R.id.ed_benefic_name, "Ravi Kumar");
        typeKeys(screen, R.id.activity_cheque_date, "10122026");
        // Eight digits typed as keys come out as day-month-year with dashes: 10122026 becomes
        // 10-12-2026.
        assertEquals("10-12-2026", ((android.widget.TextView) screen.findViewById(R.id.activity_cheque_date)).getText().toString());
        type(screen, R.id.activity_amount, "1000");
        click(screen, R.id.scan_btn);
        // An amount of 1000 is refused by the amount rule and nothing is sent, while 60000 below
        // passes the same check.
        assertEquals(str(R.string.validation_amount), snackbar(screen));
        assertEquals(0, sent());
        type(screen, R.id.activity_amount, "60000");
        click(screen, R.id.scan_btn);
        assertEquals(1, sent());
        // This reply carries no results array; its response_message alone is what the result
        // record shows.
        screen.onResponse(new JSONObject("{\"action\":\"upload_cheque_details\",\"response_code\":\"1\",\"response_message\":\"Uploaded\"}"));
        assertResult(screen, "ChequeUpload", "Uploaded");
    }

    /** An unused cheque ("U") shows the MICR fields the status reply fills. */
    @Test
    public void unusedChequeShowsMicr() throws Exception {
        ChequeUpload screen = open(ChequeUpload.class);
        type(screen, R.id.activity_sp_cheque_number, "123456");
        click(screen, R.id.tv_get_micr);
        assertEquals(1, sent());
        // Status U marks the cheque as unused. The reply's micr and transactionCode values are
        // copied into the two fields checked below.
        screen.onResponse(new JSONObject("{\"action\":\"getChequeStatus\",\"response_code\":\"1\",\"response_message\":\"ok\",\"results\":"
                + "\"[{\\\"chequeStatus\\\":\\\"U\\\",\\\"micr\\\":\\\"400002001\\\",\\\"shortAcctNo\\\":\\\"000123\\\",\\\"transactionCode\\\":\\\"10\\\"}]\"}"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_turing_banks_feture).getVisibility());
        assertEquals("400002001", ((EditText) screen.findViewById(R.id.ed_micr_code)).getText().toString());
        assertEquals("10", ((EditText) screen.findViewById(R.id.ed_transaction_code)).getText().toString());
    }

    /** A from date after the to date is refused; valid dates open the detail, whose reply fills the list. */
    @Test
    public void chequeHistory() throws Exception {
        ChequeHistory screen = open(ChequeHistory.class);
        type(screen, R.id.txt_from_date, "10/02/2026");
        type(screen, R.id.txt_to_date, "01/02/2026");
        // A from date of 10/02/2026 that is later than the to date of 01/02/2026 is refused before
        // any screen opens.
        click(screen, R.id.btn_submit);
        assertEquals(str(R.string.validate_from_date_to_date), snackbar(screen));
        type(screen, R.id.txt_from_date, "01/01/2026");
        click(screen, R.id.btn_submit);
        // With 01/01/2026 as the from date the form passes. The detail screen is started with the
        // first cached account and the from date as extras.
        Intent next = nextStarted(screen);
        assertEquals(ChequeHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ACCOUNT, next.getStringExtra("accno"));
        assertEquals("01/01/2026", next.getStringExtra("fromDate"));
        ChequeHistoryDetailActivity detail = open(ChequeHistoryDetailActivity.class, next);
        assertEquals(1, sent());
        // Unlike the other replies in these tests, results here is a plain JSON array rather than
        // a string holding one.
        detail.onResponse(new JSONObject("{\"action\":\"get_cheque_history\",\"response_code\":\"1\",\"results\":"
                + "[{\"chequeNo\":\"123456\",\"chequeDate\":\"2026-01-05\",\"amount\":\"60000\",\"benfName\":\"Ravi Kumar\",\"ppayStatus\":\"Accepted\"}]}"));
        // idle() runs the main looper so that work the reply posts is done before the views are
        // read.
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linearMain).getVisibility());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** A reply with code 0 shows the no-results view and the server's message. */
    @Test
    public void chequeHistoryNoRecords() throws Exception {
        // The Intent is built by hand with accno, fromDate and toDate, so the detail screen is
        // tested without the history form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChequeHistoryDetailActivity.class)
                .putExtra("accno", ACCOUNT).putExtra("fromDate", "01/01/2026").putExtra("toDate", "10/01/2026");
        ChequeHistoryDetailActivity detail = open(ChequeHistoryDetailActivity.class, intent);
        // Code 0 hides the list, shows the empty view and puts response_message in a dialog.
        detail.onResponse(new JSONObject("{\"action\":\"get_cheque_history\",\"response_code\":\"0\",\"response_message\":\"No cheques\"}"));
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linearNoresults).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linearMain).getVisibility());
        assertEquals("No cheques", dialogMessage());
    }
}
