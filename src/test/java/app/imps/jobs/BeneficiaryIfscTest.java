/*
 * Robolectric tests for the IFSC search that the add-payee form opens. ManagePayee, set to another
 * bank and given a mobile number, starts IfscSearch. A canned banks_details reply fills the result
 * list, and choosing a row and confirming its dialog sends a ServiceInfo back to a new
 * ManagePayee. That form must show the IFSC and still hold the mobile number. A second test checks
 * that a search with no bank name is refused with a snackbar.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.imps.AppTestRunner;
import app.imps.activities.IfscSearch;
import app.imps.activities.ManagePayee;
import app.imps.model.ServiceInfo;
import app.imps.unity.R;

/** IFSC and branch search from the add-payee form, the branch goes back to ManagePayee. */
@RunWith(AppTestRunner.class)
public class BeneficiaryIfscTest {
    @Before
    public void setUp() {
        // Both tests open ManagePayee, so each starts from the same loggedIn() state.
        loggedIn();
    }

    /**
     * Opens the form, picks the other-bank option, types a mobile number, taps the IFSC search
     * link and checks that IfscSearch is the next started activity. It builds IfscSearch from that
     * same intent, so the search screen gets any extras the form put there.
     */
    private IfscSearch openFromManagePayee() {
        ManagePayee payee = Robolectric.buildActivity(ManagePayee.class).setup().get();
        payee.findViewById(R.id.rb_otherbank).performClick();
        // The same number is asserted on the form built from the returned intent, which proves it
        // survives the round trip.
        setText(payee, R.id.edt_mobileNo, "9876543210");
        payee.findViewById(R.id.tv_search_bank_ifsc).performClick();
        Intent search = shadowOf(payee).getNextStartedActivity();
        assertEquals(IfscSearch.class.getName(), search.getComponent().getClassName());
        return Robolectric.buildActivity(IfscSearch.class, search).setup().get();
    }

    @Test
    public void branchPickedFromSearchReturnsToForm() throws Exception {
        IfscSearch search = openFromManagePayee();
        setText(search, R.id.autoBankName, "OTHER BANK");
        setText(search, R.id.autoCityName, "PUNE");
        // The results field is a JSON array encoded as a string, which is why its quotes are
        // escaped; it holds one branch with IFSC OTHR0000002.
        search.onResponse(new JSONObject("{\"action\":\"banks_details\",\"response_code\":\"1\",\"results\":\"[{\\\"address\\\":\\\"MG Road \\\","
                + "\\\"city\\\":\\\"Pune\\\",\\\"state\\\":\\\"MH\\\",\\\"bankId\\\":12,\\\"bankName\\\":\\\"OTHER BANK\\\",\\\"ifsc\\\":\\\"OTHR0000002\\\",\\\"branch\\\":\\\"Camp\\\"}]\"}"));
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        // The list is measured and laid out at 1080x1920 so it binds view holders; without that,
        // findViewHolderForAdapterPosition(0) would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Ticking the row's checkbox raises an AlertDialog, and its OK button is what starts
        // ManagePayee.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bankdetails_checkBox).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_ok).performClick();

        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(ManagePayee.class.getName(), back.getComponent().getClassName());
        // The chosen branch comes back as a Serializable ServiceInfo under "bankInfo", and its
        // service code carries the IFSC.
        ServiceInfo branch = (ServiceInfo) back.getSerializableExtra("bankInfo");
        assertEquals("OTHR0000002", branch.getServiceCode());
        ManagePayee form = Robolectric.buildActivity(ManagePayee.class, back).setup().get();
        assertEquals("OTHR0000002", text(form, R.id.edt_IfscCode));
        assertEquals("9876543210", text(form, R.id.edt_mobileNo));
    }

    @Test
    public void searchWithoutBankIsRefused() {
        IfscSearch search = openFromManagePayee();
        // The bank field is left empty, so the tap is refused before any search.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(str(R.string.validation_bank_message), snackbar(search));
    }
}
