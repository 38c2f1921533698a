/*
 * Walks the complaint and feedback form: the category list loads, and choosing a category loads
 * its sub-categories. Submit is refused until a category, a sub-category and a remark are all
 * given. The request parameters are then read out of the sent request by reflection. A separate
 * check shows that this build lists only the bank's own row, and that the bill-desk action opens a
 * browser intent.
 */
package app.imps.jobs;

import static app.imps.jobs.ServicesTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import app.imps.AppTestRunner;
import app.imps.activities.BankingServicesComplaintFeedback;
import app.imps.activities.ComplaintFeedbackOptions;
import app.imps.unity.R;

/** Complaint, feedback or enquiry to the bank; BBPS complaint on the bill-desk site. */
@RunWith(AppTestRunner.class)
public class ServicesComplaintTest {
    /**
     * Takes four arguments: code prefix, description, code prefix, description. Prefix 2 yields
     * codes 21 and 22, and prefix 5 yields 51 and 52.
     */
    private static final String PICKLIST = "{\"action\":\"getPickListByTypeCode\",\"response_code\":\"1\",\"results\":"
            + "\"[{\\\"dataCode\\\":\\\"%s1\\\",\\\"dataDescription\\\":\\\"%s one\\\"},{\\\"dataCode\\\":\\\"%s2\\\",\\\"dataDescription\\\":\\\"%s two\\\"}]\"}";

    @Before
    public void setUp() {
        login();
    }

    @After
    public void tearDown() {
        logout();
    }

    /** Categories load, a category loads its sub-categories, the remark is required, the reply opens the result. */
    @Test
    public void complaintFeedback() throws Exception {
        ComplaintFeedbackOptions options = open(ComplaintFeedbackOptions.class);
        // Row 0 of the options menu leads to the bank's own complaint form.
        tapRow(options, R.id.recyclerView, 0, R.id.linearRow);
        Intent next = nextStarted(options);
        assertEquals(BankingServicesComplaintFeedback.class.getName(), next.getComponent().getClassName());
        BankingServicesComplaintFeedback screen = open(BankingServicesComplaintFeedback.class, next);
        assertEquals(1, sent());
        screen.onResponse(new JSONObject(String.format(PICKLIST, "2", "Category", "2", "Category")));
        Spinner category = screen.findViewById(R.id.spinnerCatogoryRequest);
        // The two categories from the reply plus one leading entry make three, so position 0 is
        // not a category.
        assertEquals(3, category.getCount());
        click(screen, R.id.btnSubmit);
        // With the leading entry still selected, submit is refused with the category message.
        assertEquals(str(R.string.valid_select_category), snackbar(screen));
        // Position 1 is the first category, code 21; choosing it starts the sub-category request
        // once the looper is idled.
        category.setSelection(1);
        idle();
        assertTrue(sent() > 0);
        screen.onResponse(new JSONObject(String.format(PICKLIST, "5", "Subject", "5", "Subject")));
        Spinner request = screen.findViewById(R.id.spinnerRequest);
        assertEquals(3, request.getCount());
        // Position 2 is the second subject, code 52.
        request.setSelection(2);
        idle();
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.validation_remark_message), snackbar(screen));
        type(screen, R.id.edtRemark, "Passbook not updated");
        click(screen, R.id.btnSubmit);
        // this$0 is the outer instance held by the first request in SENT, and params is the map
        // that submit built. Worked through: category position 1 gives 21 and subject position 2
        // gives 52. The next line confirms that this submit is the only request since the previous
        // count.
        java.util.Map<?, ?> params = ReflectionHelpers.getField(ReflectionHelpers.getField(SENT.get(0), "this$0"), "params");
        assertEquals("21", params.get("feedbackCategoryTypeCode"));
        assertEquals("52", params.get("feedbackCategorySubTypeCode"));
        assertEquals(1, sent());
        screen.onResponse(new JSONObject("{\"action\":\"complaint_feedback\",\"response_code\":\"1\",\"response_message\":\"Complaint registered\"}"));
        assertResult(screen, "BankingServicesComplaintFeedback", "Complaint registered");
    }

    /** A category picked without a sub-category is refused with the sub-category message. */
    @Test
    public void complaintNeedsSubCategory() throws Exception {
        BankingServicesComplaintFeedback screen = open(BankingServicesComplaintFeedback.class);
        screen.onResponse(new JSONObject(String.format(PICKLIST, "2", "Category", "2", "Category")));
        ((Spinner) screen.findViewById(R.id.spinnerCatogoryRequest)).setSelection(2);
        idle();
        screen.onResponse(new JSONObject(String.format(PICKLIST, "5", "Subject", "5", "Subject")));
        type(screen, R.id.edtRemark, "Remark");
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.valid_select_sub_category), snackbar(screen));
    }

    /**
     * The BBPS row is offered only to the four client packages, so this build lists the bank's
     * own row alone; the BBPS row's action hands the bill-desk page to the browser.
     */
    @Test
    public void bbpsComplaintOpensBillDesk() {
        ComplaintFeedbackOptions options = open(ComplaintFeedbackOptions.class);
        assertEquals(1, ((RecyclerView) options.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Called directly because the list holds no BBPS row to tap.
        options.openBillDesk();
        Intent browser = nextStarted(options);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertEquals("payments.billdesk.com", page.getHost());
        assertEquals("/ubp/BBPSCustomerlogin", page.getPath());
    }
}
