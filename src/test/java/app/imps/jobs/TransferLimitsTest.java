/*
 * Robolectric tests for the per-account channel limit screen. openWithLimits starts
 * TransactionChannelSettings and feeds it a getChannelSettingsMobile reply whose results is a real
 * JSON array of numbers, unlike the string-wrapped results in the other replies. A raised
 * per-transaction limit goes through the channelSettingsMobileInitiate reply to
 * AnswerSecurityQuestions, carrying a SearchCriteria under "quesObj". Changing the account spinner
 * is expected to queue background work, and a zero count is refused with a snackbar.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.imps.AppTestRunner;
import app.imps.activities.AnswerSecurityQuestions;
import app.imps.activities.TransactionChannelSettings;
import app.imps.model.SearchCriteria;
import app.imps.unity.R;

/** Per-channel transaction limits, confirmed through the security questions. */
@RunWith(AppTestRunner.class)
public class TransferLimitsTest {
    @Before
    public void setUp() {
        loggedIn();
    }

    private TransactionChannelSettings openWithLimits() throws Exception {
        TransactionChannelSettings activity = Robolectric.buildActivity(TransactionChannelSettings.class).setup().get();
        idle();
        // Here response_code is the number 1, not a string, and the limits are 5 transactions,
        // 10000 per transaction and 50000 per account.
        activity.onResponse(new JSONObject("{\"action\":\"getChannelSettingsMobile\",\"response_code\":1,\"results\":"
                + "[{\"maxTxnCountPerAccount\":5,\"maxAmountPerTxn\":10000,\"maxAmountPerAccount\":50000}]}"));
        return activity;
    }

    @Test
    public void newLimitsGoToSecurityQuestions() throws Exception {
        TransactionChannelSettings activity = openWithLimits();
        // The count field shows maxTxnCountPerAccount from the reply, turned into text.
        assertEquals("5", text(activity, R.id.et_max_txn_cnt_per_acnt));
        setText(activity, R.id.et_max_amnt_per_txn, "20000");
        activity.findViewById(R.id.btnSubmit).performClick();
        idle();
        // The questions arrive as a JSON string under "customer", and results is a string array
        // holding the request id REQ7.
        activity.onResponse(new JSONObject("{\"action\":\"channelSettingsMobileInitiate\",\"response_code\":\"1\","
                + "\"customer\":\"[{\\\"id\\\":1,\\\"question\\\":\\\"Pet?\\\"},{\\\"id\\\":2,\\\"question\\\":\\\"City?\\\"}]\","
                + "\"results\":\"[\\\"REQ7\\\"]\"}"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerSecurityQuestions.class.getName(), next.getComponent().getClassName());
        SearchCriteria request = (SearchCriteria) next.getSerializableExtra("quesObj");
        // The new per-transaction limit of 20000 travels in the minLimit slot; a delta of 0
        // demands an exact match.
        assertEquals(20000.0, request.getMinLimit(), 0);
        AnswerSecurityQuestions questions = Robolectric.buildActivity(AnswerSecurityQuestions.class, next).setup().get();

        // Wrong answers with attempts left bring new questions; the second try still carries the limits.
        questions.onResponse(new JSONObject("{action:channelSettingsMobileUpdate,response_code:'0',response_message:'Wrong answers',"
                + "results:'[{\"attempts_left\":1,\"list\":[{\"id\":5,\"question\":\"Birth city?\"},{\"id\":6,\"question\":\"Best friend?\"}]}]'}"));
        assertEquals("Birth city?", text(questions, R.id.txtquesOne));
        // What the retry sends (its cipher needs the real key, so the request itself can't be read here).
        SearchCriteria retry = org.robolectric.util.ReflectionHelpers.getField(questions, "securityQuestions");
        // The 5 matches maxTxnCountPerAccount from openWithLimits, so the old limits survive the
        // wrong-answer reply alongside the new 20000.
        assertEquals(5, retry.getPageSize());
        assertEquals("001100000001", retry.getSearchQuery());
        assertEquals(20000.0, retry.getMinLimit(), 0);
    }

    @Test
    public void anotherAccountFetchesItsOwnLimits() throws Exception {
        TransactionChannelSettings activity = openWithLimits();
        java.util.List<Runnable> sent = new java.util.ArrayList<>();
        // Replaces the AsyncTask executor so queued tasks are collected in the list instead of
        // run, letting the test see that a fetch was started without executing it.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(sent::add);
        ((android.widget.Spinner) activity.findViewById(R.id.spinnerAccountNo)).setSelection(1);
        idle();
        assertFalse(sent.isEmpty());
    }

    @Test
    public void zeroCountIsRefused() throws Exception {
        TransactionChannelSettings activity = openWithLimits();
        // A count of 0 is refused with the max-count snackbar.
        setText(activity, R.id.et_max_txn_cnt_per_acnt, "0");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.validation_maxcount_message), snackbar(activity));
    }
}
