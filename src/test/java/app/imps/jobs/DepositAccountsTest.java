package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.imps.AppTestRunner;
import app.imps.activities.ViewFDAccounts;
import app.imps.unity.R;

/** Job #73: the customer's FD/RD accounts; #74 premature closure. */
@RunWith(AppTestRunner.class)
public class DepositAccountsTest extends DepositTestBase {

    private static final String TWO_DEPOSITS = "{action:'getFDAccountDetailsByCustomerId',response_code:1,results:["
            + "{responseCode:1,accountNo:'0020001',accountStatus:'Active',accountOpenDate:'01-Jan-2024',maturityAmount:10700.5,"
            + "tdAmount:10000,maturityDate:'01-Jan-2025',printRate:7.0,accountTypeShort:'FD'},"
            + "{responseCode:1,accountNo:'0030001',accountStatus:'Active',accountOpenDate:'01-Feb-2024',maturityAmount:5300,"
            + "tdAmount:5000,maturityDate:'01-Feb-2025',printRate:6.0,accountTypeShort:'RD'}]}";

    @Test
    public void viewDepositAccountsListsEachAccount() throws Exception {
        ViewFDAccounts view = DepositBookingTest.open(ViewFDAccounts.class);
        assertEquals(1, requestsSent);
        view.onResponse(new JSONObject(TWO_DEPOSITS));
        settle();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A/C - 0020001", text(first, R.id.textFdAccountNo));
        assertEquals("7.0 %", text(first, R.id.textRoi));
        assertTrue(text(first, R.id.textAmount).endsWith("10,000.00"));
        assertEquals(View.GONE, view.findViewById(R.id.linearNoresults).getVisibility());
    }

    @Test
    public void viewDepositAccountsShowsNoResultsForAnEmptyList() throws Exception {
        ViewFDAccounts view = DepositBookingTest.open(ViewFDAccounts.class);
        view.onResponse(new JSONObject("{response_code:0,response_message:'No accounts',results:[]}"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.linearNoresults).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.llRecylerView).getVisibility());
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
