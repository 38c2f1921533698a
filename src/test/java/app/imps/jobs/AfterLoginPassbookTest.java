/*
 * Drives the e-passbook search tab and the e-statement subscription screen under Robolectric.
 * Server replies go straight into each screen's onResponse, so no network is used. Every test
 * starts from the shared login and the two-account list parsed in setUp, and closeAll runs after
 * each one. Frames are paused, so the tests call idle and layout themselves before they read
 * dialogs, spinners or started intents.
 */
package app.imps.jobs;

import static app.imps.jobs.AfterLoginSupport.idle;
import static app.imps.jobs.AfterLoginSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import app.imps.AppTestRunner;
import app.imps.activities.BankingBaseActivity;
import app.imps.activities.Epassbook;
import app.imps.activities.EstatementSubscription;
import app.imps.activities.Success;
import app.imps.fragments.EpassbookSearchFragment;
import app.imps.unity.R;

/** E-passbook and e-statement subscription (nothing in the code starts them: opened by Intent). */
@RunWith(AppTestRunner.class)
public class AfterLoginPassbookTest {
    @After
    public void tearDown() {
        AfterLoginSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // Frames stay paused, so no layout runs until a test asks for it with idle or layout.
        ShadowChoreographer.setPaused(true);
        AfterLoginSupport.login();
        // A new BankingBaseActivity is used here only to parse the shared account JSON. The
        // account spinners below count its two accounts.
        new BankingBaseActivity().parseAccountList(new JSONArray(AfterLoginDashboardTest.ACCOUNTS));
    }

    private static String dialogMessage() {
        // Reads the message of the most recently shown AlertDialog, so each call sees only the
        // latest prompt.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The search tab asks for the dates first; the e-mail reply's message is shown. */
    @Test
    public void passbookSearchChecksTheDatesAndShowsTheReply() throws Exception {
        Epassbook passbook = AfterLoginSupport.open(Epassbook.class);
        idle();
        EpassbookSearchFragment search = null;
        // The search tab is found among the activity's fragments by its type. If several matched,
        // the last one would be kept.
        for (Fragment fragment : passbook.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EpassbookSearchFragment) search = (EpassbookSearchFragment) fragment;
        }
        View page = search.getView();
        assertEquals(2, ((Spinner) page.findViewById(R.id.spinnerAccountNo)).getCount());
        // Submitting before any date is chosen gets the from-date prompt instead of a request.
        page.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals(passbook.getString(R.string.validation_fromdate_message), dialogMessage());

        // The action key picks which reply handler runs. A code of 1 with a message shows that
        // message in a dialog.
        passbook.onResponse(new JSONObject().put("action", "sendEmailStatement").put("response_code", "1")
                .put("response_message", "Statement sent to your e-mail"));
        idle();
        assertEquals("Statement sent to your e-mail", dialogMessage());

        page.findViewById(R.id.btnDownload).performClick();
        idle();
        // Download opens a dialog with a cancel button, and that dialog is closed before the dates
        // are typed.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btncancel).performClick();
        idle();
        ((TextView) page.findViewById(R.id.txtFromDate)).setText("01-Nov-2026");
        ((TextView) page.findViewById(R.id.txtToDate)).setText("30-Nov-2026");
        // Dates typed in dd-MMM-yyyy form reach the result screen's fromDate extra unchanged.
        page.findViewById(R.id.btnSubmit).performClick();
        // getNextStartedActivity takes the intent that the submit queued. Nothing is actually
        // launched.
        Intent result = shadowOf(passbook).getNextStartedActivity();
        assertEquals(app.imps.activities.EpassbookResult.class.getName(), result.getComponent().getClassName());
        assertEquals("01-Nov-2026", result.getStringExtra("fromDate"));
    }

    /** The pick list fills the frequencies; subscribing is confirmed, sent, and its reply opens the result. */
    @Test
    public void estatementSubscriptionIsConfirmedAndSent() throws Exception {
        EstatementSubscription subscription = AfterLoginSupport.open(EstatementSubscription.class);
        // The pick list arrives as a JSONArray with one entry, so the frequency spinner below
        // holds exactly one item.
        subscription.onResponse(new JSONObject().put("action", "getStatementSubscriptionPickList").put("response_code", "1")
                .put("results", new JSONArray("[{\"dataCode\":2,\"dataDescription\":\"Monthly\",\"id\":7}]")));
        // Layout is run by hand because frames are paused, and the spinner is read only after it.
        layout(subscription);
        idle();
        assertEquals(1, ((Spinner) subscription.findViewById(R.id.spinnerSubscriptionFrequency)).getCount());
        subscription.findViewById(R.id.btnSubscribe).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog's own submit button sends the subscription. The reply with code
        // 1 then queues Success.
        confirm.findViewById(R.id.btnSubmit).performClick();
        subscription.onResponse(new JSONObject().put("action", "statementSubscription").put("response_code", "1")
                .put("response_message", "Subscribed"));
        Intent result = shadowOf(subscription).getNextStartedActivity();
        assertEquals(Success.class.getName(), result.getComponent().getClassName());
    }
}
