/*
 * Shows one card per RequestData. A card is either an account balance card or a panel for partial
 * KYC, completed KYC, deposit accounts or opening a savings account. Binding picks colours by
 * position and sets the balance text from the item's retry count and amount. It then lets each
 * status apply over the plain face in a fixed order. Taps either send requests through
 * AsyncRequest, with the hosting Context as the callback, or start other activities on that
 * Context. onResponse handles a video KYC reply by opening the returned link with ACTION_VIEW.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.activities.OpenSavingsAccount;
import app.imps.activities.SpendAnalysis;
import app.imps.activities.Statements;
import app.imps.activities.ViewFDAccounts;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceCardsAdapter extends RecyclerView.Adapter<BalanceCardsAdapter.BalanceCardViewHolder> implements ResponseCallback {

    Context context;
    List<RequestData> items;
    LayoutInflater inflater;

    public BalanceCardsAdapter(Context context, List<RequestData> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Starts OpenSavingsAccount on the adapter's Context. The card panel and the list button call
     * it when the item's savings flag is 1 and no earlier check in their order matched.
     */
    public void openSavingsAccount() {
        context.startActivity(new Intent(context, OpenSavingsAccount.class));
    }

    /**
     * Starts ViewFDAccounts on the adapter's Context. The panel and the list button call it when
     * the item's FD flag is "1".
     */
    public void viewFdAccounts() {
        context.startActivity(new Intent(context, ViewFDAccounts.class));
    }

    @Override
    public void onBindViewHolder(final BalanceCardViewHolder holder, int position) {
        final RequestData item = items.get(position);
        holder.accountNoText.setText(AmountFormatter.formatAccountNumber(item.getTitle()));
        holder.accountTypeText.setText(item.getKey());
        // The colour index wraps with modulo, so cards cycle through R.array.cardColors. With
        // three colours, position 4 gets index 1. The array is read twice here, once for its
        // length and once for the colour.
        int cardColorPosition = position % context.getResources().getIntArray(R.array.cardColors).length;
        holder.balanceCard.setCardBackgroundColor(context.getResources().getIntArray(R.array.cardColors)[cardColorPosition]);

        // A retry count of 0 shows the tappable View Balance label. Any other value shows the
        // item's amount and then resets the count to 0, so the next bind of this card shows the
        // label again.
        if (item.getRetryCount().intValue() == 0) {
            holder.balanceText.setText(context.getString(R.string.View_Balance));
        } else {
            // Two decimals are fixed before AmountFormatter gets the string, so 1234.5 is passed
            // on as "1234.50". The rupee sign and a space are put in front of the result.
            String balance = String.format("%.2f", item.getAmount());
            String amount = AmountFormatter.formatAmount(balance);
            holder.balanceText.setText(String.valueOf(context.getString(R.string.rupeeUnicode) + " " + amount));
            item.setRetryCount(0);
        }
        int[] cardTextColorArray = context.getResources().getIntArray(R.array.cardTextColors);
        int[] accTextColorArray = context.getResources().getIntArray(R.array.accTextColor);
        // The text colours and the account-number colours wrap separately, so the two arrays may
        // have different lengths.
        int textColorPosition = position % cardTextColorArray.length;
        int accTextColorPosition = position % accTextColorArray.length;
        holder.accountNoText.setTextColor(accTextColorArray[accTextColorPosition]);
        holder.accountTypeText.setTextColor(cardTextColorArray[textColorPosition]);
        holder.balanceText.setTextColor(cardTextColorArray[textColorPosition]);

        // When spend analysis is off, this step leaves the view's visibility untouched.
        if(UserSession.isSpendAnalysisEnabled()){
            holder.spendAnalysisText.setVisibility(View.VISIBLE);
        }
        Log.d("CanOpenSavingAcc",""+item.getCanOpenSavingAcc());
        // The panel tap checks the flags in the order P status, then FD flag, then savings flag. A
        // partial-KYC card therefore requests a video KYC link even when the other flags are also
        // set.
        holder.kycLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("VideoKyc","Clicked");
                if (item.getKycStatus().equalsIgnoreCase("P")) {
                    requestVideoKyc();
                } else if(item.getFdAccountFlag().equalsIgnoreCase("1")){
                    viewFdAccounts();
                } else if(item.getCanOpenSavingAcc()==1){
                    openSavingsAccount();
                }
            }
        });

        // A reused card may still show another item's face, so each bind starts from the plain
        // account face, with the KYC panel's parts as the layout gives them.
        holder.balanceLayout.setVisibility(View.VISIBLE);
        holder.accountNoText.setVisibility(View.VISIBLE);
        holder.bottomItemsLayout.setVisibility(View.VISIBLE);
        holder.accountTypeText.setVisibility(View.VISIBLE);
        holder.kycLayout.setVisibility(View.GONE);
        holder.kycImage.setVisibility(View.VISIBLE);
        holder.kycDescriptionText.setVisibility(View.VISIBLE);
        holder.kycText.setText("");
        holder.kycText.setGravity(Gravity.TOP | Gravity.START);
        holder.viewListButton.setText(context.getString(R.string.label_view));

        // Partial KYC hides the balance, the account details and the list button. It turns the
        // card the bank colour and shows the KYC panel.
        if (item.getKycStatus().equalsIgnoreCase("P")) {
            holder.balanceLayout.setVisibility(View.GONE);
            holder.accountNoText.setVisibility(View.INVISIBLE);
            holder.bottomItemsLayout.setVisibility(View.INVISIBLE);
            holder.accountTypeText.setVisibility(View.INVISIBLE);
            holder.viewListButton.setVisibility(View.GONE);
            holder.balanceCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.bankColor));
            holder.balanceText.setText(context.getString(R.string.Partial_KYC));
            holder.kycLayout.setVisibility(View.VISIBLE);
            holder.balanceLayout.setVisibility(View.GONE);
        }

        // Completed KYC keeps the position colour set above but swaps the details for the panel.
        // The list button is made INVISIBLE, so it still takes up its layout space.
        if (item.getKycStatus().equalsIgnoreCase("C")) {
            holder.accountNoText.setVisibility(View.INVISIBLE);
            holder.bottomItemsLayout.setVisibility(View.INVISIBLE);
            holder.accountTypeText.setVisibility(View.INVISIBLE);
            holder.viewListButton.setVisibility(View.INVISIBLE);
            holder.balanceText.setText(context.getString(R.string.KYC_Completed));
            holder.balanceLayout.setVisibility(View.GONE);
            holder.kycLayout.setVisibility(View.VISIBLE);
        }

        // The FD face is applied after the KYC faces and hides the KYC image and description, so
        // its centred text replaces a P or C face set above.
        if(item.getFdAccountFlag().equalsIgnoreCase("1")){
            holder.kycImage.setVisibility(View.GONE);
            holder.kycDescriptionText.setVisibility(View.GONE);
            holder.balanceLayout.setVisibility(View.GONE);
            holder.accountNoText.setVisibility(View.INVISIBLE);
            holder.bottomItemsLayout.setVisibility(View.INVISIBLE);
            holder.accountTypeText.setVisibility(View.INVISIBLE);
            holder.viewListButton.setVisibility(View.VISIBLE);
            holder.balanceCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.bankColor));
            holder.kycText.setText(context.getString(R.string.view_fD_rd_accounts));
            holder.kycText.setGravity(Gravity.CENTER);
            holder.kycLayout.setVisibility(View.VISIBLE);
            holder.balanceLayout.setVisibility(View.GONE);
        }
        // This face is applied last. When both the FD flag and the savings flag are set, the card
        // shows the savings text and the tap-to-open button label.
        if(item.getCanOpenSavingAcc()==1){
            Log.d("Inside","InsideIf");
            holder.kycImage.setVisibility(View.GONE);
            holder.kycDescriptionText.setVisibility(View.GONE);
            holder.balanceLayout.setVisibility(View.GONE);
            holder.accountNoText.setVisibility(View.INVISIBLE);
            holder.bottomItemsLayout.setVisibility(View.INVISIBLE);
            holder.accountTypeText.setVisibility(View.INVISIBLE);
            holder.viewListButton.setVisibility(View.VISIBLE);
            holder.viewListButton.setText(context.getString(R.string.tap_to_open_acc));
            holder.balanceCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.bankColor));
            holder.kycText.setText(context.getString(R.string.open_savings_account));
            holder.kycText.setGravity(Gravity.CENTER);
            holder.kycLayout.setVisibility(View.VISIBLE);
            holder.balanceLayout.setVisibility(View.GONE);
        }

        // The label doubles as state. Tapping it while it reads View Balance (ignoring case) sends
        // a balance request for the card's account number. Tapping it while it shows an amount
        // turns it back into the label without any request.
        holder.balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.balanceText.getText().toString().equalsIgnoreCase(context.getString(R.string.View_Balance))) {
                    fetchAccountBalance(item.getTitle());
                } else {
                    holder.balanceText.setText(context.getString(R.string.View_Balance));
                }
            }
        });
        holder.spendAnalysisText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SpendAnalysis.class));
            }
        });
        holder.miniStatementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, Statements.class));
            }
        });

        // As in the panel tap, the FD flag is checked before the savings flag.
        holder.viewListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.getFdAccountFlag().equalsIgnoreCase("1")) {
                    viewFdAccounts();
                }else if(item.getCanOpenSavingAcc()==1){
                    openSavingsAccount();
                }
            }
        });
    }

    @Override
    public BalanceCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.balance_cards_row, parent, false);
        return new BalanceCardViewHolder(view);
    }

    /**
     * Looks up each card view once per inflated row, so every bind reuses the same references.
     */
    public class BalanceCardViewHolder extends RecyclerView.ViewHolder {
        TextView balanceText;
        TextView accountNoText;
        TextView accountTypeText;
        CardView balanceCard;
        LinearLayout kycLayout;
        LinearLayout balanceLayout;
        LinearLayout bottomItemsLayout;
        LinearLayout balanceCardLayout;
        TextView miniStatementText;
        TextView spendAnalysisText;
        ImageView kycImage;
        TextView kycText;
        TextView kycDescriptionText;
        Button viewListButton;


        public BalanceCardViewHolder(View itemView) {
            super(itemView);
            balanceText = (TextView) itemView.findViewById(R.id.textShowBalance);
            accountNoText = (TextView) itemView.findViewById(R.id.textAccountNo);
            accountTypeText = (TextView) itemView.findViewById(R.id.textAccountsType);
            balanceCard = (CardView) itemView.findViewById(R.id.balanceCardView);
            kycLayout =(LinearLayout)itemView.findViewById(R.id.llKycCard);
            balanceLayout =(LinearLayout)itemView.findViewById(R.id.llBalanceCard);
            bottomItemsLayout =(LinearLayout)itemView.findViewById(R.id.llbottomItems);
            balanceCardLayout =(LinearLayout)itemView.findViewById(R.id.llBalanceCardView);
            miniStatementText = (TextView) itemView.findViewById(R.id.textMiniStmt);
            spendAnalysisText = (TextView) itemView.findViewById(R.id.textSpendAnalysis);
            kycImage=(ImageView) itemView.findViewById(R.id.kycImage);
            kycText=(TextView) itemView.findViewById(R.id.txtKycText);
            kycDescriptionText=(TextView)itemView.findViewById(R.id.txtKycDecription);
            viewListButton=(Button) itemView.findViewById(R.id.btnviewlist);
        }
    }
    /**
     * Sends a video KYC request with the customer id, mobile number, full name and first address
     * line from UserSession. The other fields get the fixed values 0 and -1. LinkedHashMap keeps
     * the keys in insertion order. The URL joins two decrypted parts, the second taken from a
     * string resource. The reply goes to the Context, which must implement ResponseCallback. If
     * the cast or any other step throws, the stack trace is printed and the method returns
     * quietly.
     */
    public void requestVideoKyc() {
        try {
            Map<String, Object> videoKyc = new LinkedHashMap<>();
            videoKyc.put("customerId", UserSession.getCustomerId());
            videoKyc.put("isKycDetails", 0);
            videoKyc.put("isPanDetails", 0);
            videoKyc.put("sexCodeLon", -1);
            videoKyc.put("registeredMobileNoStr", UserSession.getRegisteredMobileNo());
            videoKyc.put("fullNameStr", UserSession.getFullName());
            videoKyc.put("address1Str", UserSession.getAddress1());
            videoKyc.put("dateOfBirthDtm", -1);
            videoKyc.put("onBoardingId", -1);
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(context.getString(R.string.request_video_kyc));
            new AsyncRequest(context, url, RequestTypes.postType, videoKyc, UserSession.getSessionToken(), (ResponseCallback) context).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only replies whose action is requestVideoKyc are handled. With a response_code of "1" and a
     * results value, results is parsed as a JSON array. If its first element's responseCode parses
     * to 1, that element's videoKycLink is opened with ACTION_VIEW. A response_code of "0" or any
     * other action changes nothing. Missing keys, bad JSON or a non-numeric code land in the catch
     * and are only printed.
     */
    @Override
    public void onResponse(JSONObject object) {
        try {
            if (object.has("action")) {
                String action = object.getString("action");
                if (action.equals("requestVideoKyc")) {
                    if (object.getString("response_code").equalsIgnoreCase("1")) {
                        if (object.has("results")) {
                            // getString returns the value as text, so results parses here whether
                            // it arrives as an embedded array or as a JSON string holding one.
                            JSONArray array = new JSONArray(object.getString("results"));
                            if (Integer.parseInt(array.getJSONObject(0).getString("responseCode")) == 1) {
                                String videoKycLink = array.getJSONObject(0).getString("videoKycLink");
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(videoKycLink));
                                context.startActivity(browserIntent);
                            }
                        }
                    } else if(object.getString("response_code").equalsIgnoreCase("0")){

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the account number as accountNo to a URL built the same way as in requestVideoKyc. The
     * reply reaches the hosting Context's callback, not this adapter. Failures are printed and
     * swallowed.
     */
    public void fetchAccountBalance(String accNumber) {
        try {
            Map<String, Object> balance = new LinkedHashMap<>();
            balance.put("accountNo", accNumber);
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(context.getString(R.string.get_account_balance));
            new AsyncRequest(context, url, RequestTypes.postType, balance, UserSession.getSessionToken(), (ResponseCallback) context).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
