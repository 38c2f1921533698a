/*
 * Covers what follows a completed transfer: a history row opening its SuccessList details, a
 * receipt marked favourite, a receipt shared as text, and the rows and saved PDF from the download
 * button. receipt() builds one IMPS transfer receipt intent that several tests reuse, and
 * ShadowPdfDocument from Config takes part in the PDF drawing. Replies are handed to onResponse by
 * hand. The download is timed on the main looper so the PDF file can be checked both before and
 * after its delay.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.imps.AppTestRunner;
import app.imps.ShadowPdfDocument;
import app.imps.activities.SuccessList;
import app.imps.activities.TransactionHistory;
import app.imps.model.TransactionDetails;
import app.imps.unity.R;

/** Mark a favourite, history and details, and share or save the receipt. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class TransferReceiptTest {
    @Before
    public void setUp() {
        loggedIn();
    }

    /**
     * Builds a complete FUNDS_TRANSFER receipt: a 1500 IMPS transfer with remark rent, response
     * code 1, not quick, reference IMPS42. The share, favourite and download tests look for these
     * values.
     */
    static Intent receipt() {
        TransactionDetails details = new TransactionDetails();
        details.setBeneficiaryName("Asha");
        details.setRemitterAccountNo("001100000001");
        details.setBeneficiaryAccountNo("5550001");
        details.setBeneficiaryBank("Other Bank");
        details.setBeneficiaryBankIfsc("OTHR0000001");
        details.setAmount("1500");
        details.setTransferMode("IMPS");
        details.setRemarks("rent");
        return new Intent(RuntimeEnvironment.getApplication(), SuccessList.class).putExtra("activity", "FUNDS_TRANSFER")
                .putExtra("transactionDetails", details).putExtra("message", "Transfer successful").putExtra("response_code", 1)
                .putExtra("isQuickTransfer", "0").putExtra("reference", "IMPS42");
    }

    @Test
    public void historyRowOpensItsDetails() throws Exception {
        TransactionHistory history = Robolectric.buildActivity(TransactionHistory.class).setup().get();
        idle();
        // results is JSON text holding a single entry, so the history adapter must end up with
        // exactly one row.
        history.onResponse(new JSONObject("{\"action\":\"imps_history\",\"response_code\":\"1\",\"total_pages\":1,\"total_size\":1,"
                + "\"results\":\"[{\\\"reference\\\":\\\"IMPS42\\\",\\\"impsTransaction\\\":\\\"P2A\\\",\\\"amount\\\":\\\"1500\\\","
                + "\\\"transactionTimeStr\\\":\\\"10:00\\\",\\\"bankTransaction\\\":\\\"DR\\\",\\\"responseCode\\\":\\\"1\\\","
                + "\\\"createdDate\\\":\\\"2026-12-01\\\",\\\"account\\\":\\\"001100000001\\\",\\\"isInternal\\\":0}]\"}"));
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // Measuring and laying the list out at 1080 by 1920 makes the RecyclerView create its row
        // views. Without this, findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        // The click may be handled on the whole row or on its linearRow child. When the row itself
        // started nothing, the fallback clicks the child.
        if (next == null) {
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearRow).performClick();
            next = shadowOf(history).getNextStartedActivity();
        }
        // The details screen is told where it came from by TransactionHistory's simple class name.
        assertEquals(TransactionHistory.class.getSimpleName(), next.getStringExtra("activity"));

        SuccessList details = Robolectric.buildActivity(SuccessList.class, next).setup().get();
        idle();
        // impsHistory is a JSON string inside an entry that is itself a string inside results,
        // which gives three levels of escaping. The beneficiary fields sit beside it at the
        // entry's level.
        details.onResponse(new JSONObject("{\"action\":\"imps_details\",\"response_code\":\"1\",\"results\":\"[{"
                + "\\\"impsHistory\\\":\\\"{\\\\\\\"responseCode\\\\\\\":\\\\\\\"1\\\\\\\",\\\\\\\"reference\\\\\\\":\\\\\\\"IMPS42\\\\\\\","
                + "\\\\\\\"transactionTimeStr\\\\\\\":\\\\\\\"10:00\\\\\\\",\\\\\\\"bankTransaction\\\\\\\":\\\\\\\"DR\\\\\\\","
                + "\\\\\\\"impsTransaction\\\\\\\":\\\\\\\"P2A\\\\\\\",\\\\\\\"amount\\\\\\\":1500,\\\\\\\"account\\\\\\\":\\\\\\\"001100000001\\\\\\\"}\\\","
                + "\\\"beneficiaryAccount\\\":\\\"5550001\\\",\\\"beneficiaryBank\\\":\\\"Other Bank\\\",\\\"beneficiaryIfsc\\\":\\\"OTHR0000001\\\"}]\"}"));
        assertEquals(str(R.string.money_sent), text(details, R.id.textTitle));
        // One transfer's details give 10 rows here, against 9 in the download dialog below. A
        // change to the set of rows breaks both counts.
        assertEquals(10, ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void receiptIsMarkedFavourite() throws Exception {
        SuccessList activity = Robolectric.buildActivity(SuccessList.class, receipt()).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigation);
        nav.setVisibility(android.view.View.VISIBLE);
        // Selecting the favourite item comes first. The reply fed next is for
        // set_favourite_transactions, and its message is what the alert must show.
        nav.setSelectedItemId(R.id.navigation_favourite);
        idle();
        activity.onResponse(new JSONObject("{\"action\":\"set_favourite_transactions\",\"response_code\":\"1\",\"response_message\":\"Added to favourites\"}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Added to favourites", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void receiptIsSharedAsText() {
        SuccessList activity = Robolectric.buildActivity(SuccessList.class, receipt()).setup().get();
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the share intent sits inside it as EXTRA_INTENT.
        // Its text must carry the reference IMPS42.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("IMPS42"));
    }

    /** A failed recharge lists each value beside its own label; a transfer receipt keeps its rows after two downloads. */
    @Test
    public void receiptValuesStayBesideTheirLabels() {
        // A failed recharge receipt is built from a ConnectionConfig with response code 0. Its
        // list must show NA for the approval reference, the mobile number under its own label and
        // 17 rows in all.
        app.imps.model.ConnectionConfig recharge = new app.imps.model.ConnectionConfig();
        recharge.setSecretKey("199");
        recharge.setEndpoint("9876543210");
        recharge.setAuthMode("Airtel");
        recharge.setTimeoutSeconds("001100000001");
        recharge.setRegion("0");
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), SuccessList.class).putExtra("activity", "MobilePrepaidFragment")
                .putExtra("confirmRequest", recharge).putExtra("message", "Recharge failed").putExtra("response_code", 0).putExtra("reference", "RC9");
        RecyclerView rows = Robolectric.buildActivity(SuccessList.class, failed).setup().get().findViewById(R.id.recyclerView);
        assertEquals("NA", beside(rows, "Approval Reference Number"));
        assertEquals("9876543210", beside(rows, "Recharge Mobile Number"));
        assertEquals(17, rows.getAdapter().getItemCount());

        org.robolectric.android.controller.ActivityController<SuccessList> transfer = Robolectric.buildActivity(SuccessList.class, receipt()).setup();
        // The first download click is followed by a second one.
        transfer.get().findViewById(R.id.iv_download).performClick();
        transfer.get().findViewById(R.id.iv_download).performClick();
        // The second click's dialog must still hold all 9 rows, and stopping and starting the
        // activity then checks that the screen's own list still shows the Remark row.
        assertEquals(9, ((RecyclerView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        transfer.stop().start();
        assertEquals("rent", beside(transfer.get().findViewById(R.id.recyclerView), "Remark"));
    }

    /**
     * The download shows the transfer dialog; a second later PdfSaver draws its details frame into
     * Documents/<millis>.pdf, one page of the frame's size.
     */
    @Test
    public void receiptIsSavedAsPdf() throws Exception {
        // A phone's shared storage, which holds the Documents folder.
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // Pointing external storage at the parent of Documents makes the folder the app writes
        // into the same one the test lists.
        ShadowEnvironment.setExternalStorageDirectory(documents.getParentFile().toPath());
        SuccessList activity = Robolectric.buildActivity(SuccessList.class, receipt()).setup().get();
        activity.findViewById(R.id.iv_download).performClick();
        // After 500 ms the dialog is up but no file is written yet. The second 500 ms carries the
        // clock past the one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.thank_you), ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(9, ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse("not before the delay", documents.exists() && documents.list().length > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File[] saved = documents.listFiles();
        assertEquals(1, saved.length);
        View frame = dialog.findViewById(R.id.fl_details);
        String pdf = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.US_ASCII);
        // The file is read as ASCII text. It must open with the PDF header and declare a MediaBox
        // equal to the details frame's width and height.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("/MediaBox [0 0 " + frame.getWidth() + " " + frame.getHeight() + "]"));
    }
}
