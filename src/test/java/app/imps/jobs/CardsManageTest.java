/*
 * Covers the card-management screen: a getCustomerCardDetailsByCustId reply fills a horizontal
 * card list and a four-row menu, whose rows open the PIN screen (0), the limits screen (1), a
 * temporary block (2) and a permanent block (3). cards(status) builds a one-card reply whose
 * cardStatus decides what the rows do, and openCards feeds it to a fresh screen. Blocking asks in
 * an AlertDialog, then requests an OTP and ends on the Success screen, while the CVV toggle is
 * answered through CardAdapter.onResponse rather than through the activity. The last tests check
 * that the tapped card keeps its own number, that a card without a PIN is refused limits, and the
 * no-card layout.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.CardLimitUsage;
import app.imps.activities.ManageCard;
import app.imps.activities.ResetATMPin;
import app.imps.activities.Success;
import app.imps.adapters.CardAdapter;
import app.imps.model.ApiResponse;
import app.imps.unity.R;

/** Manage debit cards (ManageCard with CardAdapter and ManageCardAdapter). */
@RunWith(AppTestRunner.class)
public class CardsManageTest extends BillsTestBase {

    /**
     * Statuses used below: 1 for an active card, 2 for one blocked for now, 4 for one with no PIN
     * yet.
     */
    static JSONObject cards(int status) throws Exception {
        // cardNumber is the masked text, while cardNumberWithoutMask and kitNo are what identify
        // the card to the PIN and limit screens.
        JSONObject card = new JSONObject().put("cardNumber", "4111 XXXX XXXX 1234").put("cardNumberWithoutMask", "4111222233331234")
                .put("kitNo", "KIT77").put("expDate", "12/29").put("cardType", "RUPAY").put("cardStatus", status);
        return new JSONObject().put("action", "getCustomerCardDetailsByCustId").put("response_code", "1")
                .put("results", new JSONArray().put(card).toString());
    }

    static ManageCard openCards(int status) throws Exception {
        ManageCard screen = Robolectric.buildActivity(ManageCard.class).setup().get();
        settle();
        screen.onResponse(cards(status));
        settle();
        return screen;
    }

    @Test
    public void freezeCardAsksThenLocksByOtp() throws Exception {
        ManageCard screen = openCards(1);
        // viewA is the card layout; with a card in the reply it is visible, while the no-card test
        // expects it gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewA).getVisibility());
        RecyclerView menu = screen.findViewById(R.id.recyclerView);
        // Four rows: PIN, limits, block for now and block for good.
        assertEquals(4, menu.getAdapter().getItemCount());
        BillsPayTest.clickRow(menu, 2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The OTP is requested only after this confirmation is accepted.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        screen.onResponse(new JSONObject().put("action", "getOtpLockCard").put("response_code", "1").put("response_message", "OTP sent")
                .put("results", new JSONArray().put(new JSONObject().put("reference", "OTPREF")).toString()));
        settle();
        // The OTP reply opens the OTP sheet, which must now be the latest dialog and still
        // showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmOtp("123456");
        screen.onResponse(new JSONObject().put("action", "lockCardByCardDetails").put("response_code", "1")
                .put("response_message", "Card frozen").put("results", "[]"));
        // Drains intents started before Success, stopping at null if none of them is Success.
        Intent result = nextStarted();
        while (result != null && !Success.class.getName().equals(result.getComponent().getClassName())) result = nextStarted();
        ApiResponse model = (ApiResponse) result.getSerializableExtra("successModel");
        assertEquals("Card frozen", model.getMessage());
    }

    /**
     * Joins the latest AlertDialog's title and message with " / " so that a single assertion
     * checks both.
     */
    private static String dialogTitleAndMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return org.robolectric.Shadows.shadowOf(dialog).getTitle() + " / " + dialogMessage();
    }

    /** Row 2 blocks for now (LOCK), row 3 for good (BLOCK); a card blocked for now offers to unblock it. */
    @Test
    public void blockDialogsSayWhatEachRowDoes() throws Exception {
        RecyclerView menu = openCards(1).findViewById(R.id.recyclerView);
        BillsPayTest.clickRow(menu, 2);
        assertEquals("Do you want to block this card for now? / A blocked card cannot be used until you unblock it.", dialogTitleAndMessage());
        BillsPayTest.clickRow(menu, 3);
        assertEquals("Do you want to block this card permanently? / A permanently blocked card cannot be used again. "
                + "You will need to apply for a new card.", dialogTitleAndMessage());
        // A fresh screen with status 2 turns row 2 from a block into an unblock, both on the row's
        // label and in the dialog it opens.
        menu = openCards(2).findViewById(R.id.recyclerView);
        BillsPayTest.clickRow(menu, 2);
        assertEquals("Unblock Card", ((TextView) menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.textAccountHeader)).getText().toString());
        assertEquals("Unblock Card", org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void menuRowsOpenPinAndLimitScreensForTheSelectedCard() throws Exception {
        ManageCard screen = openCards(1);
        RecyclerView menu = screen.findViewById(R.id.recyclerView);
        BillsPayTest.clickRow(menu, 0);
        Intent pin = nextStarted();
        assertEquals(ResetATMPin.class.getName(), pin.getComponent().getClassName());
        // The PIN screen gets the card's kit number and its unmasked digits, not the masked text.
        assertEquals("KIT77", pin.getStringExtra("kitNo"));
        assertEquals("4111222233331234", pin.getStringExtra("cardNumberWithoutMask"));
        BillsPayTest.clickRow(menu, 1);
        Intent limits = nextStarted();
        assertEquals(CardLimitUsage.class.getName(), limits.getComponent().getClassName());
        // The limits screen gets the expiry exactly as given in the card reply.
        assertEquals("12/29", limits.getStringExtra("expiry"));
    }

    /** CVV tap on the card: the reply shows the CVV, a second reply hides it again. */
    @Test
    public void cvvTapShowsThenHidesTheCvv() throws Exception {
        ManageCard screen = openCards(1);
        RecyclerView cardList = screen.findViewById(R.id.cardRecyclerView);
        View card = cardList.getChildAt(0); // each scroll callback re-binds the rows, so no holder keeps its position
        // Tapping the CVV asks for it; the reply below goes to the adapter, which handles the
        // getCvv action itself.
        card.findViewById(R.id.tv_cvv).performClick();
        settle();
        CardAdapter adapter = (CardAdapter) cardList.getAdapter();
        JSONObject cvv = new JSONObject().put("action", "getCvv").put("response_code", "1")
                .put("results", new JSONArray().put(new JSONObject().put("cvv", "321")).toString());
        adapter.onResponse(cvv);
        assertEquals("321", ((TextView) card.findViewById(R.id.tv_cvv)).getText().toString());
        // Feeding the same reply a second time toggles the field back to the CVV label.
        adapter.onResponse(cvv);
        assertEquals("CVV", ((TextView) card.findViewById(R.id.tv_cvv)).getText().toString());
        // The unmasked digits 4111222233331234 are expected grouped in fours.
        assertEquals("4111 2222 3333 1234", ((TextView) card.findViewById(R.id.tv_account_number)).getText().toString());
    }

    /** Two cards: the CVV tapped on the first card, after the second was drawn, shows the first card's number. */
    @Test
    public void cvvTapShowsTheTappedCardsNumber() throws Exception {
        JSONObject two = cards(1);
        JSONArray list = new JSONArray(two.getString("results"));
        // The spaces are dropped here, so the expected text below proves the screen groups the
        // digits itself.
        list.getJSONObject(0).put("cardNumber", "4111XXXXXXXX1234");
        // The second card is a copy of the first with its own number, unmasked digits and kit, so
        // only those fields tell the two apart.
        list.put(new JSONObject(list.getJSONObject(0).toString()).put("cardNumber", "5222XXXXXXXX9876").put("cardNumberWithoutMask", "5222333344449876").put("kitNo", "KIT88"));
        ManageCard screen = Robolectric.buildActivity(ManageCard.class).setup().get();
        screen.onResponse(two.put("results", list.toString()));
        settle();
        RecyclerView cardList = screen.findViewById(R.id.cardRecyclerView);
        cardList.scrollBy(100, 0); // the second card slides into view and is drawn
        settle();
        // Holder 0 is fetched after the scroll, once the second card's row has been bound as well.
        View card = cardList.findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(R.id.tv_cvv).performClick();
        ((CardAdapter) cardList.getAdapter()).onResponse(new JSONObject().put("action", "getCvv").put("response_code", "1")
                .put("results", new JSONArray().put(new JSONObject().put("cvv", "321")).toString()));
        // The first card must still show its own 4111 number, grouped in fours, and not the second
        // card's 5222 one.
        assertEquals("4111 XXXX XXXX 1234", ((TextView) card.findViewById(R.id.tv_account_number)).getText().toString());
    }

    /** Status 4 (PIN never set): the limit row refuses and asks for a PIN first. */
    @Test
    public void cardWithoutPinCannotSetLimits() throws Exception {
        ManageCard screen = openCards(4);
        BillsPayTest.clickRow(screen.findViewById(R.id.recyclerView), 1);
        assertEquals(screen.getString(R.string.please_generate_pin), dialogMessage());
        // No screen is started when the limit row is refused.
        assertNull(nextStarted());
    }

    /** Code 2: the customer has no card, the apply-for-a-card layout shows. */
    @Test
    public void noCardShowsApplyLayout() throws Exception {
        ManageCard screen = Robolectric.buildActivity(ManageCard.class).setup().get();
        // Code 2 comes with no results; the screen swaps viewA for viewB.
        screen.onResponse(new JSONObject().put("action", "getCustomerCardDetailsByCustId").put("response_code", "2"));
        assertEquals(View.GONE, screen.findViewById(R.id.viewA).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewB).getVisibility());
    }
}
