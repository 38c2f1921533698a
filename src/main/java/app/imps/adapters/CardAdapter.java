/*
 * Shows cards as rows with the number from getNote grouped in fours, and fetches a CVV over the
 * network when a row's CVV label is tapped. The tap records that row in boundHolder and sends a
 * getCvv request whose callback is this adapter. On success onResponse toggles boundHolder between
 * two states: the CVV with the getTitle number, or the "CVV" label with the getNote number. One
 * maskState shared by every row decides which state is drawn next. The masked and full number
 * fields are also shared, are overwritten by each bind and are reset to the tapped card on each
 * tap.
 */
package app.imps.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.model.TaskRecord;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> implements ResponseCallback {

    Context context;
    List<TaskRecord> cards;
    LayoutInflater inflater;
    /**
     * 1 means the next successful response shows the CVV, and 0 means it restores the label; it is
     * shared across all rows, not kept per card.
     */
    int maskState = 1;
    TextView cvvTextView, accountNumberView;
    String maskedCardNumber, fullCardNumber;
    StringBuilder formattedNumber;
    private CardViewHolder boundHolder;

    public CardAdapter(Context context, List<TaskRecord> cards) {
        this.context = context;
        this.cards = cards;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        TaskRecord card = cards.get(position);
        // These overwrite the shared fields for every bound row, so after a scroll they hold the
        // last-bound card until a tap resets them.
        maskedCardNumber = cards.get(position).getTitle();
        fullCardNumber = cards.get(position).getNote();

        // Every row shows its own number from getNote, so rebinding the row whose CVV is showing
        // hides it again.
        if (holder == boundHolder) maskState = 1;
        holder.cvvView.setText("CVV");
        formattedNumber = new StringBuilder();
        // Inserts a space before every fourth character except the first, e.g. "1234567812345678"
        // becomes "1234 5678 1234 5678".
        for (int i = 0; i < fullCardNumber.length(); i++) {
            if (i > 0 && i % 4 == 0) formattedNumber.append(" ");
            formattedNumber.append(fullCardNumber.charAt(i));
        }
        holder.accountNumberView.setText(formattedNumber);
        holder.holderNameView.setText(card.getOwner());
        holder.expiryView.setText(card.getStatus());
        holder.easyCardView.setText(Html.fromHtml("<b>#EASY</b>CARD"));

        // These always point at the most recently bound row, which the response_code "0" branch in
        // onResponse uses.
        cvvTextView = holder.cvvView;
        accountNumberView = holder.accountNumberView;

        holder.cvvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the shared numbers to this card so that onResponse formats the tapped
                // card and not whichever row was bound last.
                maskedCardNumber = card.getTitle();
                fullCardNumber = card.getNote();
                fetchCvv(card.getReferenceCode());
                // onResponse writes to boundHolder, so this must be set before the response is
                // handled.
                boundHolder = holder;
            }
        });

        holder.validThruLayout.setVisibility(View.VISIBLE);
        holder.accountNumberView.setVisibility(View.VISIBLE);
        holder.holderNameView.setVisibility(View.VISIBLE);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.manage_card_row_new, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        TextView accountNumberView, holderNameView, expiryView, cvvView, easyCardView;
        ConstraintLayout cvvLayout, validThruLayout;

        public CardViewHolder(View view) {
            super(view);
            accountNumberView = (TextView) view.findViewById(R.id.tv_account_number);
            holderNameView = (TextView) view.findViewById(R.id.tv_card_holder_name);
            holderNameView = (TextView) view.findViewById(R.id.tv_card_holder_name);
            expiryView = (TextView) view.findViewById(R.id.tv_expiry_date);
            easyCardView = (TextView) view.findViewById(R.id.txteasyCard);
            cvvView = (TextView) view.findViewById(R.id.tv_cvv);
            validThruLayout = (ConstraintLayout) view.findViewById(R.id.cl_valid_thru);
            cvvLayout = (ConstraintLayout) view.findViewById(R.id.cl_cvv);
        }
    }

    /**
     * Sends the card's reference code as "kitNo" in a POST to a URL joined from two values passed
     * through ActivityProcess.decrypt, one of them a string resource. If building the URL throws,
     * iurl keeps its initial value and the request is still made.
     */
    private void fetchCvv(String kitNo) {
        Map<String, Object> keyVal = new LinkedHashMap<>();
        String iurl = "";
        try {
            keyVal.put("kitNo", kitNo);
            String grpurl =  "083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054";
            String grpsuburl = ActivityProcess.decrypt(grpurl);
            iurl = grpsuburl + ActivityProcess.decrypt(context.getString(R.string.getCvv));
        } catch (Exception e) {
        }
        // The session data goes with the request, and this adapter receives the reply through
        // onResponse.
        AsyncRequest request = new AsyncRequest(context, iurl, RequestTypes.postType, keyVal, UserSession.getSessionData(), CardAdapter.this);
        request.execute();
    }

    @Override
    public void onResponse(JSONObject result) {
        String cvv;
        try {
            // Only a reply whose action is "getCvv" is handled, and any other reply is ignored.
            if (result.has("action")) {
                if (result.getString("action").equals("getCvv")) {
                    if (result.getString("response_code").equalsIgnoreCase("1")) {
                        if (result.has("results")) {
                            // "results" holds a JSON array in string form, and the CVV is read
                            // from its first object. An empty or malformed array throws into the
                            // catch below and leaves the views unchanged.
                            JSONArray array = new JSONArray(result.getString("results"));
                            cvv = array.getJSONObject(0).getString("cvv");
                            Log.i("getDisplay", String.valueOf(maskState));
                            if (maskState == 1) {
                                boundHolder.cvvView.setText(cvv);
                                StringBuilder formattedNumber = new StringBuilder();
                                // Uses the same grouping by four as onBindViewHolder.
                                for (int i = 0; i < maskedCardNumber.length(); i++) {
                                    if (i > 0 && i % 4 == 0) formattedNumber.append(" ");
                                    formattedNumber.append(maskedCardNumber.charAt(i));
                                }
                                boundHolder.accountNumberView.setText(formattedNumber);
                                maskState = 0;
                            } else {
                                boundHolder.cvvView.setText("CVV");
                                StringBuilder formattedNumber = new StringBuilder();
                                for (int i = 0; i < fullCardNumber.length(); i++) {
                                    if (i > 0 && i % 4 == 0) formattedNumber.append(" ");
                                    formattedNumber.append(fullCardNumber.charAt(i));
                                }
                                boundHolder.accountNumberView.setText(formattedNumber);
                                maskState = 1;
                            }
                        }
                    } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                        // On failure the shared state goes back to 1 and the label is reset on
                        // cvvTextView, which is the last-bound row and not necessarily
                        // boundHolder.
                        maskState = 1;
                        cvvTextView.setText("CVV");
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing or key error is only logged, so the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    // Re-binds the rows after the selected card changes.
    public void updateSelection() {
        notifyDataSetChanged();
    }

    /**
     * Acts only while a CVV is showing. It sets maskState to 1 before requesting again for
     * boundHolder's card, so the response takes the branch that shows the CVV. boundHolder must
     * already be set from an earlier tap.
     */
    public void toggleCvvView() {
        if (maskState == 0) {
            maskState = 1;
            fetchCvv(cards.get(boundHolder.getAdapterPosition()).getReferenceCode());
        }
    }
}
