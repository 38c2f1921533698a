/*
 * Drives the cheque screens with a logged-in session. The menu's rows must start the matching
 * screens in order. Each form is fed hand-made JSON replies through onResponse, in the order the
 * screen sends its requests, to check spinner contents, validation snackbars and the result model
 * built from the last reply.
 */
package app.imps.jobs;

import static app.imps.jobs.ServicesTestSupport.*;
import static org.junit.Assert.*;

import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.imps.AppTestRunner;
import app.imps.activities.ChequeServices;
import app.imps.activities.ChequeStatus;
import app.imps.activities.ChequebookRequest;
import app.imps.activities.StopChequeRequest;
import app.imps.model.ApiResponse;
import app.imps.unity.R;

/** Chequebook request, stop cheque, cheque status. */
@RunWith(AppTestRunner.class)
public class ServicesChequeTest {
    @Before
    public void setUp() {
        login();
    }

    @After
    public void tearDown() {
        logout();
    }

    /** The cheque services menu opens the request, stop and status screens. */
    @Test
    public void chequeServicesMenu() {
        // The array index is the menu row, so row 0 must start ChequebookRequest, row 1
        // StopChequeRequest and row 2 ChequeStatus.
        Class<?>[] screens = {ChequebookRequest.class, StopChequeRequest.class, ChequeStatus.class};
        ChequeServices menu = open(ChequeServices.class);
        for (int row = 0; row < screens.length; row++) {
            tapRow(menu, R.id.recyclerView, row, R.id.linearRow);
            assertEquals(screens[row].getName(), nextStarted(menu).getComponent().getClassName());
        }
    }

    /** The account's sizes fill the leaves spinner; submit sends the request; the reply opens the result. */
    @Test
    public void chequebookRequest() throws Exception {
        ChequebookRequest screen = open(ChequebookRequest.class);
        // Opening the screen sends one request, the size lookup answered on the next line.
        assertEquals(1, sent());
        // results is a JSON string holding an array; [25,50] gives two spinner items, with 25
        // selected first.
        screen.onResponse(new JSONObject("{\"action\":\"getChequeBookSize\",\"response_code\":\"1\",\"results\":\"[25,50]\"}"));
        Spinner leaves = screen.findViewById(R.id.spinnerNoLeaves);
        assertEquals(2, leaves.getCount());
        assertEquals("25", leaves.getSelectedItem().toString());
        click(screen, R.id.btnSubmit);
        // Submit sends exactly one request, the one the cheque_book_request reply below answers.
        assertEquals(1, sent());
        screen.onResponse(new JSONObject("{\"action\":\"cheque_book_request\",\"response_code\":\"1\",\"response_message\":\"Request placed\"}"));
        ApiResponse result = successModel(screen);
        assertEquals("ChequebookRequest", result.getActivityName());
        assertEquals("Request placed", result.getMessage());
        assertEquals(1, result.getResponseCode());
    }

    /** An empty cheque number gives the code's message; the stop reply opens the result. */
    @Test
    public void stopCheque() throws Exception {
        StopChequeRequest screen = open(StopChequeRequest.class);
        assertEquals(1, sent());
        // Two reasons in the reply give exactly two spinner items, so no leading prompt entry is
        // added ahead of them.
        screen.onResponse(new JSONObject("{\"action\":\"getPickListByTypeCode\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"dataCode\\\":1,\\\"dataDescription\\\":\\\"Lost\\\"},{\\\"dataCode\\\":2,\\\"dataDescription\\\":\\\"Others\\\"}]\"}"));
        assertEquals(2, ((Spinner) screen.findViewById(R.id.Spinner_stop_reason)).getCount());
        // No cheque number has been typed yet, so submit must be refused with the
        // cheque_validation text.
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.cheque_validation), snackbar(screen));
        type(screen, R.id.edt_from_ChequeNo, "123456");
        click(screen, R.id.btnSubmit);
        assertEquals(1, sent());
        screen.onResponse(new JSONObject("{\"action\":\"cheque_stop_payment\",\"response_code\":\"1\",\"response_message\":\"Stopped\"}"));
        assertResult(screen, "StopChequeRequest", "Stopped");
    }

    /** A short cheque number is refused; the inward reply's status is the result. */
    @Test
    public void chequeStatus() throws Exception {
        ChequeStatus screen = open(ChequeStatus.class);
        // Three digits fail the six-digit check; the 123456 typed next passes it and sends one
        // request.
        type(screen, R.id.edtChequeNo, "123");
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.validation_cheque_no_six_digits_message), snackbar(screen));
        type(screen, R.id.edtChequeNo, "123456");
        click(screen, R.id.btnSubmit);
        assertEquals(1, sent());
        // The narration is null in this reply, and the last assertion requires it to come out as
        // an empty string in the result.
        screen.onResponse(new JSONObject("{\"action\":\"inward\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"status\\\":\\\"Paid\\\",\\\"postDate\\\":\\\"01-02-2026\\\",\\\"amount\\\":\\\"500.00\\\",\\\"narration\\\":null}]\"}"));
        ApiResponse result = successModel(screen);
        assertEquals("Paid", result.getMessage());
        // The amount is kept exactly as the reply gives it, two decimals included.
        assertEquals("500.00", result.getAmount());
        assertEquals("", result.getNarration());
    }
}
