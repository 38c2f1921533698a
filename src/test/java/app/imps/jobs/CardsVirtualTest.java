/*
 * Robolectric tests for the virtual card screen. VirtualCard lists cached accounts, and the card
 * button on a row sends a request. The reply goes to VirtualCardAdapter.onResponse, which opens
 * VirtualCardSuccess with the card's details. That screen formats the number and expiry and links
 * to Dashboard. With no cached accounts the screen shows a message and sets no adapter.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.imps.AppTestRunner;
import app.imps.activities.VirtualCard;
import app.imps.activities.VirtualCardSuccess;
import app.imps.adapters.VirtualCardAdapter;
import app.imps.model.DataCache;
import app.imps.unity.R;

/** Virtual card of an account (VirtualCard, VirtualCardAdapter -> VirtualCardSuccess). */
@RunWith(AppTestRunner.class)
public class CardsVirtualTest extends BillsTestBase {

    @Test
    public void accountRowFetchesItsVirtualCardAndShowsIt() throws Exception {
        VirtualCard screen = Robolectric.buildActivity(VirtualCard.class).setup().get();
        settle();
        RecyclerView cards = screen.findViewById(R.id.recyclerView);
        // The first row's account is asserted as 001122334455, the account the canned reply names
        // below.
        RecyclerView.ViewHolder row = cards.findViewHolderForAdapterPosition(0);
        assertEquals("A/C -001122334455", ((TextView) row.itemView.findViewById(R.id.tvAccNo)).getText().toString());
        row.itemView.findViewById(R.id.btnvirtualcard).performClick();
        // settle() lets the click's request work finish before the reply is delivered.
        settle();

        ((VirtualCardAdapter) cards.getAdapter()).onResponse(new JSONObject().put("action", "get-account-virtual-cards").put("response_code", "1")
                .put("results", new JSONArray().put(new JSONObject().put("card_no", "5081222233334444").put("card_expiry", "7/9")
                        .put("account", "001122334455")).toString()));
        Intent next = nextStarted();
        assertEquals(VirtualCardSuccess.class.getName(), next.getComponent().getClassName());
        VirtualCardSuccess card = Robolectric.buildActivity(VirtualCardSuccess.class, next).setup().get();
        // The 16-digit card number is shown in four groups of four.
        assertEquals("5081 2222 3333 4444", ((TextView) card.findViewById(R.id.tv_account_number)).getText().toString());
        // An expiry of "7/9" is zero-padded to "07/09".
        assertEquals("07/09", ((TextView) card.findViewById(R.id.tv_expiry_date)).getText().toString());
        // The holder name is not part of the reply, so the success screen shows it from other
        // state.
        assertEquals("Asha Rao", ((TextView) card.findViewById(R.id.tv_card_holder_name)).getText().toString());
        card.findViewById(R.id.btngotohome).performClick();
        assertEquals(app.imps.activities.Dashboard.class.getName(),
                org.robolectric.Shadows.shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    /** No cached accounts: the screen says so and lists nothing. */
    @Test
    public void noAccountsShowsMessage() {
        // Clearing the cached list is what drives the empty case.
        DataCache.accountList = null;
        VirtualCard screen = Robolectric.buildActivity(VirtualCard.class).setup().get();
        assertEquals(screen.getString(R.string.no_accounts_found), ((TextView) screen.findViewById(R.id.txt_virtualcard)).getText().toString());
        // With no accounts no adapter is ever set, rather than an empty one.
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter());
    }
}
