/*
 * Turns the card list reply into TaskRecord rows for ManageCard, and shows a confirm dialog whose
 * yes button starts the OTP request for freezing, unfreezing or blocking a card. Both methods
 * assume the running screen is ManageCard. parseCardList delivers its rows only when this is a
 * ManageCard. showCardActionDialog casts the context, so it must be one.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Context;

import app.imps.model.TaskRecord;
import app.imps.model.UserSession;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the card and cheque screens: the BankingBaseActivity helpers plus the card list and the
 * card action dialog of ManageCard.
 */
public class BaseActivity extends BankingBaseActivity {

    /**
     * Card rows of the card list reply, in the fields ManageCard and CardAdapter read: title = card
     * number (masked), note = card number without mask, referenceCode = kit number, status = expiry,
     * summary = card type, timestamp = card status, owner = holder name (the customer's).
     */
    public void parseCardList(JSONArray cardArray) {
        List<TaskRecord> cards = new ArrayList<>();
        for (int i = 0; i < cardArray.length(); i++) {
            JSONObject card = cardArray.optJSONObject(i);
            // optJSONObject gives null for entries that are not JSON objects, so such entries are
            // skipped instead of breaking the loop.
            if (card == null) continue;
            TaskRecord record = new TaskRecord();
            record.setTitle(card.optString("cardNumber"));
            record.setNote(card.optString("cardNumberWithoutMask"));
            record.setReferenceCode(card.optString("kitNo"));
            record.setStatus(card.optString("expDate"));
            record.setSummary(card.optString("cardType"));
            // Read as a number: a missing or non-numeric status becomes 0.
            record.setTimestamp(card.optLong("cardStatus"));
            record.setOwner(UserSession.getCustomerName());
            cards.add(record);
        }
        // On any other screen the list is built and then dropped.
        if (this instanceof ManageCard) ((ManageCard) this).showCards(cards);
    }

    /**
     * Confirms a card action ("Freeze Card", "Unfreeze Card" or "Block Card"); yes asks for its OTP
     * and the OTP reply closes the dialog.
     */
    public void showCardActionDialog(Context context, String title, String message, String action) {
        ManageCard screen = (ManageCard) context;
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.yes, null).setNegativeButton(R.string.no, null).create();
        // The button exists only once the dialog is shown, hence the show listener. Replacing the
        // button's own click listener stops the automatic dismiss, so the dialog stays open until
        // the OTP reply closes it.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Any action text other than the two freeze strings falls through to the block OTP
            // request.
            if ("Freeze Card".equals(action)) screen.requestLockOtp(dialog);
            else if ("Unfreeze Card".equals(action)) screen.requestUnlockOtp(dialog);
            else screen.requestBlockOtp(dialog);
        }));
        dialog.show();
    }
}
