/*
 * Robolectric tests drive the standing-instruction screens through the ServicesTestSupport
 * helpers, feeding hand-written server replies straight into each screen's onResponse. Each test
 * runs between login() in setUp and logout() in tearDown. openCreate is shared by the create
 * tests: it taps the menu's first row, opens the screen named by the resulting Intent, expects
 * sent() to be 1, and answers with a one-entry frequency list. The tests then check their outcome
 * through sent() counts, snackbar text, dialog messages and the next started activity.
 */
package app.imps.jobs;

import static app.imps.jobs.ServicesTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import app.imps.AppTestRunner;
import app.imps.activities.SelfAccounts;
import app.imps.activities.StandingInstruction;
import app.imps.activities.ViewCancelSIList;
import app.imps.activities.ViewCancelStandingInstruction;
import app.imps.unity.R;

/** Create a standing instruction; view or cancel standing instructions. */
@RunWith(AppTestRunner.class)
public class ServicesStandingInstructionTest {
    @Before
    public void setUp() {
        login();
    }

    @After
    public void tearDown() {
        logout();
    }

    /**
     * Returns a SelfAccounts screen whose frequency spinner is already filled, so callers can go
     * straight to filling the form.
     */
    private SelfAccounts openCreate() throws Exception {
        StandingInstruction menu = open(StandingInstruction.class);
        // Row 0 of the menu list is the create entry; R.id.linearRow is the view clicked inside
        // that row.
        tapRow(menu, R.id.recyclerView, 0, R.id.linearRow);
        Intent next = nextStarted(menu);
        assertEquals(SelfAccounts.class.getName(), next.getComponent().getClassName());
        // Opening with the captured Intent hands SelfAccounts whatever extras the menu put on it.
        SelfAccounts screen = open(SelfAccounts.class, next);
        assertEquals(1, sent());
        // The results value is a JSON string holding an array, hence the double escaping; its
        // single Monthly entry (dataCode 3) is why the spinner count below is 1.
        screen.onResponse(new JSONObject("{\"action\":\"getFrequencyPickList\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"dataCode\\\":\\\"3\\\",\\\"dataDescription\\\":\\\"Monthly\\\"}]\"}"));
        return screen;
    }

    /** The same account on both sides is refused; a full form sends the instruction and its reply opens the result. */
    @Test
    public void createStandingInstruction() throws Exception {
        SelfAccounts screen = openCreate();
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinnerFreqPayment)).getCount());
        // The beneficiary spinner is still at its default position here, which is the case the
        // account validation snackbar covers.
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.standing_instruction_account_validation), snackbar(screen));
        ((Spinner) screen.findViewById(R.id.spinnerBeneAccNO)).setSelection(1);
        // Lets the selection listener run on the main looper before the text fields are typed.
        idle();
        type(screen, R.id.edt_Amt_transfer, "1500");
        type(screen, R.id.edt_remarks, "Rent");
        type(screen, R.id.tv_Date, "10-Jan-2027");
        type(screen, R.id.tv_end_Date, "10-Dec-2027");
        click(screen, R.id.btnSubmit);
        // Exactly one request is expected for the complete form.
        assertEquals(1, sent());
        // An empty results array is enough; only the response_message is checked on the result
        // screen.
        screen.onResponse(new JSONObject("{\"action\":\"insertUpdateStandingInstructionForAccount\",\"response_code\":\"1\","
                + "\"response_message\":\"Instruction created\",\"results\":\"[]\"}"));
        assertResult(screen, "SelfAccounts", "Instruction created");
    }

    /** An end date before the start date is refused and nothing is sent. */
    @Test
    public void endBeforeStartRefused() throws Exception {
        SelfAccounts screen = openCreate();
        ((Spinner) screen.findViewById(R.id.spinnerBeneAccNO)).setSelection(1);
        idle();
        type(screen, R.id.edt_Amt_transfer, "1500");
        type(screen, R.id.edt_remarks, "Rent");
        // The start date is 10-Dec-2027 and the end date 10-Jan-2027, eleven months earlier, so
        // date_validation fires.
        type(screen, R.id.tv_Date, "10-Dec-2027");
        type(screen, R.id.tv_end_Date, "10-Jan-2027");
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.date_validation), snackbar(screen));
        // The validation stops the submit before any request is counted.
        assertEquals(0, sent());
    }

    /** A reply with code -1 ends the session. */
    @Test
    public void sessionExpiredLogsOut() throws Exception {
        SelfAccounts screen = openCreate();
        // The code arrives as the string "-1" with no results field.
        screen.onResponse(new JSONObject("{\"action\":\"insertUpdateStandingInstructionForAccount\",\"response_code\":\"-1\",\"response_message\":\"Session expired\"}"));
        assertEquals("Session expired", dialogMessage());
        // Confirming the dialog's positive button is what moves the app on to the login screen;
        // idle lets that start run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("app.imps.activities.LoginSingle", nextStarted(screen).getComponent().getClassName());
    }

    /** The menu's second row opens the view/cancel list (a title only); opening the cancel screen cancels nothing. */
    @Test
    public void viewCancelStandingInstructions() throws Exception {
        StandingInstruction menu = open(StandingInstruction.class);
        // Row 1 is the second menu entry, the view/cancel list.
        tapRow(menu, R.id.recyclerView, 1, R.id.linearRow);
        Intent next = nextStarted(menu);
        assertEquals(ViewCancelSIList.class.getName(), next.getComponent().getClassName());
        ViewCancelSIList list = open(ViewCancelSIList.class, next);
        assertEquals(str(R.string.View_Cancel_SI), ((TextView) list.findViewById(R.id.toolbar_text)).getText().toString());

        // Opened without an Intent; the zero count below shows the screen sends no request of its
        // own on opening.
        ViewCancelStandingInstruction cancel = open(ViewCancelStandingInstruction.class);
        assertEquals(0, sent());
        cancel.onResponse(new JSONObject("{\"action\":\"getStandingInstructionListAccountWise\",\"response_code\":\"1\",\"results\":\"[]\"}"));
        // An empty instruction list neither starts another screen nor closes this one.
        assertNull(nextStarted(cancel));
        assertFalse(cancel.isFinishing());
    }
}
