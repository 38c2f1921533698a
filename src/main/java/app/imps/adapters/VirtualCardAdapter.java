/*
 * Shows one row per account with the account number and the session's customer name, plus a button
 * that asks the server for that account's virtual cards. A tap posts the account number through
 * AsyncRequest with the session token and names this adapter as the callback. onResponse later
 * turns each returned card into a VirtualCardSuccess screen. The request and its reply are matched
 * only by the action field of the response.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.activities.VirtualCardSuccess;
import app.imps.model.RequestData;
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

public class VirtualCardAdapter extends RecyclerView.Adapter<VirtualCardAdapter.VirtualCardViewHolder> implements ResponseCallback {


    List<RequestData> items;
    LayoutInflater inflater;
    Context context;

    public VirtualCardAdapter(Context context, List<RequestData> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    private void loadVirtualCards(String accountNumber) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accountNo", accountNumber);
        // The endpoint URL joins two values passed through ActivityProcess.decrypt: a literal and
        // the get_account_virtual_cards string resource.
        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(context.getString (R.string.get_account_virtual_cards));
        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
    }

    @Override
    public void onBindViewHolder(final VirtualCardViewHolder holder, final int position) {
        holder.accountNo.setText("A/C -" +items.get(position).getTitle());
        holder.customerName.setText(UserSession.getCustomerName());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at tap time from the captured position. If the list
                // changes after binding without a rebind, the tap uses whichever entry is now at
                // that index.
                loadVirtualCards(items.get(position).getTitle());
            }
        });

    }

    @Override
    public VirtualCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = inflater.inflate(R.layout.virtual_card_row, viewGroup, false);
        VirtualCardViewHolder holder = new VirtualCardViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows, because the resulting exception is caught and 0
        // is returned.
        try {
            return items.size();
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The response carries card numbers and expiry dates, so it is not logged
            Log.i("virtualCard", "virtual card response received");
            // A reply is acted on only when its action is get-account-virtual-cards and its
            // response_code equals "1", ignoring case.
            if (response.has("action") && response.getString("action").equals("get-account-virtual-cards")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if (response.has("results")) {

                        // results is read as a string and parsed into a JSONArray, which works
                        // whether the server sends an array or a string holding one.
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        // Each card in results starts its own VirtualCardSuccess activity, so a
                        // reply with three cards starts three screens, the last one on top.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Intent intent = new Intent(context, VirtualCardSuccess.class);
                            intent.putExtra("CardNumber", jsonArray.getJSONObject(i).getString("card_no"));
                            intent.putExtra("CardExpiry", jsonArray.getJSONObject(i).getString("card_expiry"));
                            intent.putExtra("AccNo", jsonArray.getJSONObject(i).getString("account"));
                            context.startActivity(intent);
                        }
                    }
                } else {
                    response.getString("response_code").equalsIgnoreCase("0");
                }
            }
        } catch (Exception e) {
            // Any JSON error, such as a missing card_no key, is caught and printed here.
            // Activities already started before the failure stay open.
            e.printStackTrace();
        }

    }

    public class VirtualCardViewHolder extends RecyclerView.ViewHolder {
        TextView accountNo, customerName;
        Button button;


        public VirtualCardViewHolder(View itemView) {
            super(itemView);

            accountNo = itemView.findViewById(R.id.tvAccNo);
            customerName = itemView.findViewById(R.id.tvCustomerName);
            button = (Button) itemView.findViewById(R.id.btnvirtualcard);
        }
    }

}
