/*
 * Checks the Form 15G/15H screens. Submitting reads a customer-type reply and a customer-details
 * reply, recomputes the estimated total from the interest fields and requires the other-bank
 * income. The enquiry screen shows the stored form and offers Download only after a submission. It
 * turns the download reply into a PDF in the Downloads folder, a toast, a notification and a
 * dialog. Shared storage is pointed at a temporary folder before that reply arrives.
 */
package app.imps.jobs;

import static app.imps.jobs.ServicesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.imps.AppTestRunner;
import app.imps.activities.Form15GH;
import app.imps.activities.Form15GHEnquiry;
import app.imps.activities.SubmitForm15GH;
import app.imps.unity.R;

/** Submit Form 15G/15H; review and download it. */
@RunWith(AppTestRunner.class)
public class ServicesForm15GHTest {
    /**
     * JUnit creates the folder before each test and deletes it, with its contents, afterwards, so
     * a saved PDF never carries over to the next test.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    private static final String TYPES = "{\"action\":\"get-customer-type-pick-list\",\"response_code\":\"1\",\"results\":"
            + "\"[{\\\"pickListCode\\\":\\\"G\\\",\\\"pickListDescription\\\":\\\"Below 60\\\"}]\"}";
    /**
     * The single %s fills form15ghSubmittedNo, the one field the tests vary: 1 for a form already
     * submitted, 0 for none.
     */
    private static final String DETAILS = "{\"action\":\"get-customer-details\",\"response_code\":\"1\",\"results\":\"[{"
            + "\\\"customerId\\\":\\\"101\\\",\\\"form15GHDescription\\\":\\\"Form 15G\\\",\\\"finStartDate\\\":\\\"01-Apr-2026\\\","
            + "\\\"finEndDate\\\":\\\"31-Mar-2027\\\",\\\"formType\\\":\\\"G\\\",\\\"submissionDate\\\":\\\"14-Dec-2026\\\","
            + "\\\"otherBankInterestIncome\\\":\\\"200\\\",\\\"form15ghSubmittedNo\\\":\\\"%s\\\",\\\"status\\\":\\\"Pending\\\","
            + "\\\"submissionBranch\\\":\\\"Main\\\",\\\"ownBankInterestIncome\\\":\\\"1000\\\",\\\"annualIncome\\\":\\\"1200\\\","
            + "\\\"expiryDate\\\":\\\"31-Mar-2027\\\",\\\"customerStatus\\\":\\\"G\\\",\\\"uinNo\\\":\\\"UIN1\\\"}]\"}";

    @Before
    public void setUp() {
        login();
    }

    @After
    public void tearDown() {
        logout();
    }

    /** The menu opens the form; the customer's details fill it; other-bank income is required and sums into the total; the reply's message is shown. */
    @Test
    public void submitForm15GH() throws Exception {
        Form15GH menu = open(Form15GH.class);
        tapRow(menu, R.id.recyclerView, 0, R.id.linearRow);
        Intent next = nextStarted(menu);
        assertEquals(SubmitForm15GH.class.getName(), next.getComponent().getClassName());
        SubmitForm15GH screen = open(SubmitForm15GH.class, next);
        // Opening sends two requests, answered below by the customer-type list and then the
        // customer details.
        assertEquals(2, sent());
        screen.onResponse(new JSONObject(TYPES));
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinner_customerStatus)).getCount());
        screen.onResponse(new JSONObject(String.format(DETAILS, "1")));
        // form15ghSubmittedNo 1 from DETAILS shows here as 2.
        assertEquals("2", ((EditText) screen.findViewById(R.id.edt_noof15gsubmitted)).getText().toString());
        // 1200 is both annualIncome and own-bank 1000 plus other-bank 200 from DETAILS.
        assertEquals("1200", ((EditText) screen.findViewById(R.id.edt_estimatedtotalIncome)).getText().toString());
        // Clearing the other-bank field makes the next submit fail on it.
        type(screen, R.id.edt_Other_bank_Intrest_Income, "");
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.validation_Other_bank_intrest_income), snackbar(screen));
        type(screen, R.id.edt_Other_bank_Intrest_Income, "500");
        // Own-bank 1000 plus the typed 500 gives 1500, so the total follows the interest fields,
        // not annualIncome plus 500, which would be 1700.
        assertEquals("1500", ((EditText) screen.findViewById(R.id.edt_estimatedtotalIncome)).getText().toString());
        click(screen, R.id.btnSubmit);
        assertEquals(1, sent());
        screen.onResponse(new JSONObject("{\"action\":\"insert-customer-data\",\"response_code\":\"1\",\"response_message\":\"Form submitted\",\"results\":\"[1]\"}"));
        assertEquals("Form submitted", dialogMessage());
    }

    /** The menu opens the review; a submitted form shows Download, whose reply saves the PDF, tells the user and posts a notification. */
    @Test
    public void reviewAndDownload() throws Exception {
        Form15GH menu = open(Form15GH.class);
        tapRow(menu, R.id.recyclerView, 1, R.id.linearRow);
        Intent next = nextStarted(menu);
        assertEquals(Form15GHEnquiry.class.getName(), next.getComponent().getClassName());
        Form15GHEnquiry screen = open(Form15GHEnquiry.class, next);
        // As on the submit screen, opening sends the customer-type and customer-details requests.
        assertEquals(2, sent());
        screen.onResponse(new JSONObject(TYPES));
        screen.onResponse(new JSONObject(String.format(DETAILS, "1")));
        assertEquals("Pending", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        // A submitted number of 1 makes Download visible; noDownloadBeforeSubmission checks the
        // case of 0.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnDownload).getVisibility());
        click(screen, R.id.btnDownload);
        // Download sends one request. The storage below has to be in place before its reply is
        // handled, because that reply writes the file.
        assertEquals(1, sent());
        // The phone's shared storage, with its Download folder.
        File storage = sdcard.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The storage root and the public-directory base both point at the same folder, so
        // DIRECTORY_DOWNLOADS resolves inside it.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The temporary folder starts empty, so Downloads is created here and the reply finds it
        // in place.
        downloads.mkdirs();
        // Unlike the other replies, results here is a real JSON array, not a string, holding the
        // document content as one string.
        screen.onResponse(new JSONObject("{\"action\":\"get-form15GH-document\",\"response_code\":\"1\",\"response_message\":\"Downloaded\",\"results\":[\"JVBERi0xLjQK\"]}"));
        // The file name takes customerId 101 from DETAILS.
        assertTrue(new File(downloads, "Form_15_101.pdf").exists());
        assertEquals(str(R.string.file_download_msg), ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must have been posted for the download.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Downloaded", dialogMessage());
    }

    /** A customer with no form submitted yet gets no Download button. */
    @Test
    public void noDownloadBeforeSubmission() throws Exception {
        Form15GHEnquiry screen = open(Form15GHEnquiry.class);
        screen.onResponse(new JSONObject(String.format(DETAILS, "0")));
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.btnDownload).getVisibility());
    }
}
