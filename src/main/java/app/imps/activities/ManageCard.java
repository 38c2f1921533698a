/*
 * Shows the customer's debit cards in a horizontal list, with a menu of actions for the card in
 * view whose rows depend on that card's numeric status. onCreate binds the views and listeners and
 * requests the card list, and onResume requests it again. Every request here passes this activity
 * as its callback, so replies reach onResponse, which branches on the reply's "action" and then on
 * its "response_code". Selecting a card, either the first one after loading or by scrolling,
 * copies its fields into shared fields such as kitNo, cardType and cardStatus, which later actions
 * and requests read. Freezing, blocking and unfreezing each run in order: request an OTP, keep the
 * returned reference in otpReference, optionally resend, then submit the OTP with that reference.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.CardAdapter;
import app.imps.adapters.FeatureAdapter;
import app.imps.adapters.ManageCardAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.DocumentSection;
import app.imps.model.TaskRecord;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.CardItemDecoration;
import app.imps.utilities.FingerScannerPrefs;
import app.imps.utilities.SwipeItemCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageCard extends BaseActivity implements ResponseCallback, SwipeItemCallback.OnSwipeListener
{
    /**
     * Remaining OTP resends. It starts at 2 and is passed to the OTP sheet and the countdown when
     * an OTP arrives. Each resend call overwrites it with the count its caller supplies. Once it
     * is 0 or below, the resend and -2 reply branches hide the resend view.
     */
    private int resendCount=2;
    String otpMessage;
    Toolbar toolbar4;
    TextView toolbarText,toolbarTitle;
    TextView applyCardButton,featureButton;
    Context context;
    RecyclerView menuRecyclerView,cardRecyclerView;
    CardAdapter cardAdapter;
    LinearLayout cardLayout,noCardLayout;
    private TextView applyCardNewButton,featureNewButton,cardHolderName;
    ManageCardAdapter menuAdapter;
    FeatureAdapter featureAdapter;
    ImageView leftIcon;
    /**
     * Four icons in a fixed order: limit, PIN, freeze, block. The whole array goes to the menu
     * adapter even when loadMenu builds only two or three rows.
     */
    int[] menuIcons={R.drawable.cardlimit, R.drawable.atmpin, R.drawable.freezecard, R.drawable.blockcard};
    boolean blockCheck;
    /**
     * selectCard sets these fields for the selected card, and the action and request methods read
     * them. otpReference comes from a getOtp reply and is sent by both resend and submit.
     * responseCode holds the raw code of the latest submit reply.
     */
    String cardNumber,maskedCardNumber,cardType,expiry,kitNo,otpReference,responseCode;
    int initialFlag=1;
    /**
     * Status of the selected card, stored by loadMenu. onCardAction branches on the values 1, 2, 3
     * and 4.
     */
    long cardStatus;
    /**
     * showCards replaces this list and hands the same list to CardAdapter. The scroll listener and
     * onResponse index into it by adapter position, so it must stay the list the adapter shows.
     */
    List<TaskRecord> cards =new ArrayList<>();
    TextView otpResendView;
    /**
     * The OTP sheet passed into blockCard, lockCard or unlockCard. It is kept so that the reply to
     * that submit can dismiss it.
     */
    com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    List<String> featureNames=new ArrayList<>();
    /**
     * The dialog passed to a request*Otp method. The matching getOtp reply dismisses it before
     * that reply's code is checked, except for a -1 reply, which goes to logout first.
     */
    AlertDialog otpDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_card);
        context=this;
        // Any exception while binding views, wiring listeners or sending the first request is
        // printed, and the screen keeps whatever was set up before it.
        try {
            initViews5();
            setListeners();
            loadCardDetails();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews5() {
        blockCheck= FingerScannerPrefs.getFlag(context,"BLOCK_CHECK");
        toolbar4=findViewById(R.id.toolbar);
        menuRecyclerView=findViewById(R.id.recyclerView);
        toolbarText=findViewById(R.id.toolbar_text);
        leftIcon=findViewById(R.id.img_left_icon);
        // toolbarText and toolbarTitle both look up R.id.toolbar_text, so both fields refer to the
        // same view.
        toolbarTitle=findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getText(R.string.debit_card));
        cardRecyclerView=findViewById(R.id.cardRecyclerView);
        applyCardButton=findViewById(R.id.tv_apply_card);
        featureButton=findViewById(R.id.tv_card_feature);
        cardLayout=findViewById(R.id.viewA);
        noCardLayout=findViewById(R.id.viewB);
        applyCardNewButton=findViewById(R.id.tv_apply_card_new);
        cardHolderName=findViewById(R.id.tv_card_holder_name);
        // The holder name comes from the session rather than from the card reply, so it stays the
        // same whichever card is in view.
        cardHolderName.setText(UserSession.getCustomerName());
        cardHolderName.setVisibility(View.VISIBLE);
        featureNewButton=findViewById(R.id.tv_card_feature_new);

    }

    private void loadCardDetails() {
        // The body holds only customerId. LinkedHashMap keeps the insertion order of the
        // parameters.
        Map<String,Object> params=new LinkedHashMap<>();
        String url="";
        try {
            params.put("customerId",UserSession.getCustomerId());
            // The URL is the decrypted fixed string followed by the decrypted string resource. If
            // either decrypt throws, the empty catch leaves url as "", and the request below is
            // still built and sent with it.
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.get_customer_card_details_by_customer_id));
        }catch (Exception e){}
        // onResponse receives the reply, and its getCustomerCardDetailsByCustId branch renders the
        // cards.
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();


    }

    @Override
    public void onBackPressed() {
        // Back always goes to Dashboard without calling super. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing Dashboard in the task forward and finishes the activities above it, this one
        // included.
        Intent a = new Intent(context, Dashboard.class);
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(a);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate, so on first start the card list is
        // requested twice. It is requested again whenever the screen returns to the foreground,
        // for example after ApplyDebitCard, ResetATMPin or CardLimitUsage closes.
        loadCardDetails();
    }

    public void setListeners() {

        featureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeatureDialog("Confirm Details");
            }
        });

        featureNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeatureDialog("Confirm Details");
            }
        });
        applyCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This apply button passes the selected card's kitNo, which is null until a card
                // has been selected. The no-card screen's apply button below passes no extra.
                startActivity(new Intent(context, ApplyDebitCard.class).putExtra("kitNo",kitNo));
            }
        });
        applyCardNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ApplyDebitCard.class));

            }
        });
        cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Keep the menu in step with the card scrolled into view
                try {
                    // findFirstVisibleItemPosition returns the leftmost card that is at least
                    // partly visible, or RecyclerView.NO_POSITION (-1) when nothing is laid out.
                    // In the -1 case cards.get throws and the empty catch ignores it. Every scroll
                    // callback rebuilds the menu through selectCard. The selection therefore
                    // follows the card at the left edge: swiping from card 0 to card 1 switches it
                    // only once card 0 has fully left the screen.
                    int visiblePosition = ((LinearLayoutManager) cardRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int currentItemPosition = visiblePosition;
                    TaskRecord taskRecord = cards.get(currentItemPosition);
                    selectCard(taskRecord);
                    if(cardAdapter!=null){
                        cardAdapter.updateSelection();
                    }

                } catch (Exception e) {
                }

            }

        });
    }

    public void selectCard(TaskRecord taskRecord) {

            // Maps the TaskRecord getters onto card fields. The timestamp is the status, the title
            // the card number, the note the masked number, the status the expiry, the
            // referenceCode the kitNo and the summary the card type. The status is a local here
            // and reaches the cardStatus field only through loadMenu, which onCardAction depends
            // on.
            long cardStatus=taskRecord.getTimestamp();
            cardNumber=taskRecord.getTitle();
            maskedCardNumber=taskRecord.getNote();
            expiry=taskRecord.getStatus();
            kitNo=taskRecord.getReferenceCode();
            cardType=taskRecord.getSummary();
            loadMenu(cardStatus);
    }

    public void showFeatureDialog(String title) {
        View dialogView;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = this.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.show_dialog_for_card_features, null);

        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        RecyclerView featureRecyclerView =dialogView.findViewById(R.id.feature_recyclerView);

        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();
        // The transparent window background lets only the inflated layout's own background show.
        // getWindow is called after create(), once the dialog's window exists.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        b.show();

        // The feature list is filled after show() and rebuilt each time the dialog opens.
        setupFeatures(featureRecyclerView);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });

    }

    private void setupFeatures(RecyclerView featureRecyclerView) {
        try {
            // Clearing first stops repeated openings from stacking rows. Without it, opening the
            // dialog a second time would show 10 features instead of 5, because the same list is
            // reused.
            featureNames.clear();
            featureNames.add("Domestic Merchant Offers");
            featureNames.add("Contactless Payments");
            featureNames.add("Online Transactions");
            featureNames.add("Quick and Easy Online shopping");
            featureNames.add("Secured with Verfication");

            featureAdapter = new FeatureAdapter(context, featureNames);
            featureRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            featureRecyclerView.setAdapter(featureAdapter);
            featureAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Handles a tap on menu row pos using the cardStatus that loadMenu stored. Rows 0 and 1 are
     * always PIN and limit, and rows 2 and 3 come from the status-dependent part of loadMenu. A
     * pos outside 0 to 3 matches no case and does nothing.
     */
    public void onCardAction(int pos){
        switch (pos) {
            case 0: // Reset ATM PIN
                if(cardStatus==3) {
                    showServerMessageDialog(context,getResources().getString(R.string.contact_bank));
                    break;
                }else if(cardStatus==2){
                    showServerMessageDialog(context,getResources().getString( R.string.un_block_card));
                    break;
                }else{
                    // The third argument is maskedCardNumber, taken from the TaskRecord note.
                    // openResetPin sends it under the extra "cardNumberWithoutMask".
                    openResetPin(kitNo,cardNumber,maskedCardNumber);
                    break;
                }

            case 1: // Card Limit and Usage
                if(cardStatus==3) {
                    showServerMessageDialog(context,getResources().getString(R.string.contact_bank));
                    break;
                }else if(cardStatus==2){
                    showServerMessageDialog(context,getResources().getString( R.string.un_block_card));
                    break;
                }else if(cardStatus==4){
                    showServerMessageDialog(context,getResources().getString( R.string.please_generate_pin));
                    break;
                }else{
                    openCardLimit(kitNo,cardNumber,expiry);
                    break;
                }
            case 2:
                // For status 1 this row asks to confirm with the label "Freeze Card", and for
                // status 2 with "Unfreeze Card" and an empty message. Statuses 4 and 3 get a
                // server-message dialog. Any other status falls into the last branch, which does
                // nothing.
                if(cardStatus==1) {
                    String temp_msg = getResources().getString(R.string.block_card_q2);
                    showCardActionDialog(ManageCard.this, getResources().getString(R.string.block_card_q3), temp_msg, "Freeze Card");
                    break;
                }else if(cardStatus==2) {
                    String temp_msg = "";
                    showCardActionDialog(ManageCard.this, getResources().getString(R.string.un_block_card), temp_msg, "Unfreeze Card");
                    break;
                }else if(cardStatus==4){
                    showServerMessageDialog(this.context,getResources().getString( R.string.please_generate_pin));
                    break;
                }else if(cardStatus==3){
                    showServerMessageDialog(this.context,getResources().getString(R.string.contact_bank));
                    break;
                }else{
                    break;
                }

            case 3:
                // Statuses 3 and 4 get a message. Every other status, including 1 and 2, asks to
                // confirm with the label "Block Card".
                if(cardStatus==3) {
                    showServerMessageDialog(context, getResources().getString(R.string.contact_bank));
                    break;
                }else if(cardStatus==4) {
                    showServerMessageDialog(context, getResources().getString(R.string.please_generate_pin));
                    break;
                }else{
                    String temp_msg = getResources().getString(R.string.freeze_card_q4);
                    showCardActionDialog(ManageCard.this, getResources().getString(R.string.freeze_card_q3), temp_msg, "Block Card");
                    break;
                }

        }
    }

    public void openCardLimit(String kitNo,String cardNumber,String expiry) {
        // The card number goes under the key "card" here, whereas openResetPin uses "cardNumber".
        Intent intent=new Intent(context,CardLimitUsage.class)
                .putExtra("kitNo",kitNo)
                .putExtra("card",cardNumber)
                .putExtra("expiry",expiry);
        startActivity(intent);
    }

    public void openResetPin(String kitNo, String cardNumber,String cardNumberWithoutMask) {
        Intent intent=new Intent(context,ResetATMPin.class)
                .putExtra("kitNo",kitNo)
                .putExtra("cardNumber",cardNumber)
                .putExtra("cardNumberWithoutMask",cardNumberWithoutMask);
        startActivity(intent);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Order of checks: a response_code of "-1" is tested before the action, so any reply
        // carrying -1 triggers showErrorAndLogout whatever request it answers. Codes are compared
        // as strings. If "response_code" or "action" is missing, org.json's getString throws, and
        // the outer catch only prints the error.
        try {
            // Only the submit branches fill this object, which they then pass to showApiResult.
            ApiResponse obj=new ApiResponse();
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(context, response.getString("response_message"));
            } else if (response.getString("action").equals("getCustomerCardDetailsByCustId")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    cardLayout.setVisibility(View.VISIBLE);
                    noCardLayout.setVisibility(View.GONE);
                    // "results" is read with getString and parsed again, which works whether the
                    // server sends a JSON array or a string holding one.
                    JSONArray responseArray=new JSONArray(response.getString("results"));

                    if(responseArray.length()>0) {
                        parseCardList(responseArray);
                        cardAdapter.notifyDataSetChanged();
                        // Selecting index 0 sets the shared card fields and builds the menu before
                        // any scroll. Without it the menu stays empty until the first scroll
                        // callback.
                        if (cardAdapter.getItemCount() > 0) {
                            TaskRecord selectedCard= cards.get(0);
                            selectCard(selectedCard);
                        }
                        cardRecyclerView.smoothScrollBy(0,0);
                        }else{
                        // A code of "1" with an empty array keeps the card layout visible and only
                        // shows the no_card_found message.
                        showServerMessageDialog(context,getResources().getString( R.string.no_card_found));
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    // Code "0" hides both layouts and shows the server's message. Code "2" shows
                    // the no-card layout. Any other code leaves the layouts unchanged.
                    cardLayout.setVisibility(View.GONE);
                    noCardLayout.setVisibility(View.GONE);
                    showServerMessageDialog(context,response.getString("response_message"));

                }else if(response.getString("response_code").equalsIgnoreCase("2")){
                    cardLayout.setVisibility(View.GONE);
                    noCardLayout.setVisibility(View.VISIBLE);
                }
            } else if (response.getString("action").equals("getOtpBlockCard")) {
                otpDialog.dismiss();
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray otpArray = new JSONArray(response.getString("results"));
                    JSONObject otpObject = otpArray.getJSONObject(0);
                    // The reference is taken from the first element of results, and getJSONObject
                    // throws if results is empty. Each new getOtp reply replaces otpReference, so
                    // later resends and submits use the latest reference.
                    otpReference = otpObject.getString("reference");
                    otpMessage=response.getString("response_message");
                    // Passes a flow tag ("BlockCard" here, "LockCard" and "UnlockCard" in the
                    // branches below) with the current resendCount. The countdown starts from the
                    // same count.
                    showOtpBottomSheet(ManageCard.this,"BlockCard","",resendCount);
                    startOtpCountdown(resendCount);

                }else if(response.getString("response_code").equalsIgnoreCase("0")){
                    showServerMessageDialog(context,response.getString("response_message"));
                    return;
                }
            } else if (response.getString("action").toString().equalsIgnoreCase("resendOtpBlockCard")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    // resendCount is the value the last resend call stored. At 0 or below, the
                    // resend view is hidden and only the message is shown. Otherwise the label is
                    // built from the strings. For example, resendCount 1 gives the otp_resend
                    // text, then "(1 ", the pending text and ")".
                    if(resendCount<=0){
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                        return;
                    }
                    otpMessageView.setVisibility(View.VISIBLE);
                    otpMessageView.setText(response.getString("response_message"));
                    resendOtpView.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendCount)+" "+getString(R.string.pending)+")");

                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    // On failure, each of the three resend branches gives the confirm dialog
                    // TransactionOnOff's simple name as its screen tag.
                    showTwoButtonConfirmDialog(context, getString(R.string.failure), response.getString("response_message"), TransactionOnOff.class.getSimpleName());
                }
            }else if (response.getString("action").equals("blockCardByCardDetails")) {
                obj.setScreenName(ManageCard.class.getSimpleName());
                responseCode=response.getString("response_code");
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    // Code "1" dismisses the OTP sheet. A reply without "results" returns here,
                    // and no result dialog is shown.
                    bottomSheet.dismiss();
                    if (!response.has("results")) return;
                    JSONArray array = new JSONArray(response.getString("results"));
                    obj.setResponseCode(response.getInt("response_code"));
                    obj.setResponseMessage(response.getString("response_message"));
                    showApiResult(obj);
                }else if (response.getString("response_code").equalsIgnoreCase("0")){
                    // Code "0" also dismisses the sheet, but it always shows the result dialog
                    // with the server's message.
                    bottomSheet.dismiss();
                    obj.setResponseCode(response.getInt("response_code"));
                    obj.setResponseMessage(response.getString("response_message"));
                    showApiResult(obj);
                }else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                    // Code "-2" leaves the OTP sheet open and writes the server message into it.
                    // The resend label is updated as in the resend branch.
                    if(resendCount<=0){
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                        return;
                    }
                    otpMessageView.setVisibility(View.VISIBLE);
                    otpMessageView.setText(response.getString("response_message"));
                    resendOtpView.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendCount)+" "+getString(R.string.pending)+")");

                } else if(response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context,response.getString("response_message"));
                }
            }else if (response.getString("action").equals("getOtpLockCard")) {
                otpDialog.dismiss();
                // The lock flow repeats the block flow with its own action names. Note that
                // "UnlockCardByCardDetails" below is compared case-sensitively, while the resend
                // actions use equalsIgnoreCase.
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray otpArray = new JSONArray(response.getString("results"));
                    JSONObject otpObject = otpArray.getJSONObject(0);
                    otpReference = otpObject.getString("reference");
                    otpMessage=response.getString("response_message");
                    showOtpBottomSheet(ManageCard.this,"LockCard","",resendCount);
                    startOtpCountdown(resendCount);

                }else if(response.getString("response_code").equalsIgnoreCase("0")){
                    showServerMessageDialog(context,response.getString("response_message"));
                    return;
                }
            } else if (response.getString("action").toString().equalsIgnoreCase("resendOtpLockCard")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if(resendCount<=0){
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                        return;
                    }
                    otpMessageView.setVisibility(View.VISIBLE);
                    otpMessageView.setText(response.getString("response_message"));
                    resendOtpView.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendCount)+" "+getString(R.string.pending)+")");

                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showTwoButtonConfirmDialog(context, getString(R.string.failure), response.getString("response_message"), TransactionOnOff.class.getSimpleName());
                }
            }else if (response.getString("action").equals("lockCardByCardDetails")) {
                obj.setScreenName(ManageCard.class.getSimpleName());
                responseCode=response.getString("response_code");
                // Same handling as the block submit: dismiss on "1" or "0", keep the sheet open on
                // "-2".
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    bottomSheet.dismiss();
                    if (!response.has("results")) return;
                    JSONArray array = new JSONArray(response.getString("results"));
                    obj.setResponseCode(response.getInt("response_code"));
                    obj.setResponseMessage(response.getString("response_message"));
                    showApiResult(obj);
                }else if (response.getString("response_code").equalsIgnoreCase("0")){
                    bottomSheet.dismiss();
                    obj.setResponseCode(response.getInt("response_code"));
                    obj.setResponseMessage(response.getString("response_message"));
                    showApiResult(obj);
                }else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                    if(resendCount<=0){
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                        return;
                    }
                    otpMessageView.setVisibility(View.VISIBLE);
                    otpMessageView.setText(response.getString("response_message"));
                    resendOtpView.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendCount)+" "+getString(R.string.pending)+")");

                } else if(response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context,response.getString("response_message"));
                }
            }else if (response.getString("action").equals("getOtpUnLockCard")) {
                otpDialog.dismiss();
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray otpArray = new JSONArray(response.getString("results"));
                    JSONObject otpObject = otpArray.getJSONObject(0);
                    otpReference = otpObject.getString("reference");
                    otpMessage=response.getString("response_message");
                    showOtpBottomSheet(ManageCard.this,"UnlockCard","",resendCount);
                    startOtpCountdown(resendCount);

                }else if(response.getString("response_code").equalsIgnoreCase("0")){
                    showServerMessageDialog(context,response.getString("response_message"));
                    return;
                }
            } else if (response.getString("action").toString().equalsIgnoreCase("resendOtpUnLockCard")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if(resendCount<=0){
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                        return;
                    }
                    otpMessageView.setVisibility(View.VISIBLE);
                    otpMessageView.setText(response.getString("response_message"));
                    resendOtpView.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendCount)+" "+getString(R.string.pending)+")");

                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showTwoButtonConfirmDialog(context, getString(R.string.failure), response.getString("response_message"), TransactionOnOff.class.getSimpleName());
                }
            }else if (response.getString("action").equals("UnlockCardByCardDetails")) {
                obj.setScreenName(ManageCard.class.getSimpleName());
                responseCode=response.getString("response_code");
                // Same handling as the block submit, keyed on the "UnlockCardByCardDetails"
                // action.
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    bottomSheet.dismiss();
                    if (!response.has("results")) return;
                    JSONArray array = new JSONArray(response.getString("results"));
                    obj.setResponseCode(response.getInt("response_code"));
                    obj.setResponseMessage(response.getString("response_message"));
                    showApiResult(obj);
                }else if (response.getString("response_code").equalsIgnoreCase("0")){
                    bottomSheet.dismiss();
                    obj.setResponseCode(response.getInt("response_code"));
                    obj.setResponseMessage(response.getString("response_message"));
                    showApiResult(obj);
                }else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                    if(resendCount<=0){
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                        return;
                    }
                    otpMessageView.setVisibility(View.VISIBLE);
                    otpMessageView.setText(response.getString("response_message"));
                    resendOtpView.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendCount)+" "+getString(R.string.pending)+")");

                } else if(response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context,response.getString("response_message"));
                }
            }



        } catch (Exception e) {
            // An exception stops the current branch partway. For example, an empty results array
            // in a getOtp reply throws after otpDialog has already been dismissed, and no OTP
            // sheet appears.
            e.printStackTrace();
        }

    }

    public void requestBlockOtp(AlertDialog dialog) {
        // The dialog is stored so the getOtpBlockCard reply can close it. The body is empty, and
        // only the session token goes with the request.
        otpDialog=dialog;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String url="";
        try{
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.get_otp_block_card));

        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();
    }

    public void requestLockOtp(AlertDialog dialog) {
        // Same as requestBlockOtp, but the URL uses the get_otp_lock_card resource, and the
        // getOtpLockCard branch handles the reply.
        otpDialog=dialog;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String url="";
        try{
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.get_otp_lock_card));

        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();

    }

    public void requestUnlockOtp(AlertDialog dialog) {
        // Same as requestBlockOtp, but the URL uses the get_otp_unlock_card resource, and the
        // getOtpUnLockCard branch handles the reply.
        otpDialog=dialog;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String url="";
        try{
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.get_otp_unlock_card));

        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();
    }

    public void resendBlockOtp(int i, TextView resendOtpView, String otpMessageView) {
        // The caller's remaining count is stored before sending, so the reply branch shows that
        // count in the resend label.
        this.resendCount=i;
        this.otpResendView=resendOtpView;
        Map<String, Object> params = new LinkedHashMap<>();
        String url="";
        try {
            // otpReference is sent under a key obtained by decrypting R.string._reference. If the
            // decrypt throws, the map stays empty and the request is still sent.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)),otpReference);
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.resend_otp_block_card));
        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();

    }

    public void resendLockOtp(int i, TextView resendOtpView, String otpMessageView) {
        // Same as resendBlockOtp, with the resend_otp_lock_card resource and the resendOtpLockCard
        // reply branch.
        this.resendCount=i;
        this.otpResendView=resendOtpView;
        Map<String, Object> params = new LinkedHashMap<>();
        String url="";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)),otpReference);
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.resend_otp_lock_card));
        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();

    }

    public void resendUnlockOtp(int i, TextView resendOtpView, String otpMessageView) {
        // Same as resendBlockOtp, with the resend_otp_unlock_card resource and the
        // resendOtpUnLockCard reply branch.
        this.resendCount=i;
        this.otpResendView=resendOtpView;
        Map<String, Object> params = new LinkedHashMap<>();
        String url="";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)),otpReference);
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.resend_otp_unlock_card));
        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();


    }

    public void blockCard(String otp, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        Map<String,Object> params=new LinkedHashMap<>();
        // The sheet is kept so the blockCardByCardDetails reply can dismiss it. otpReference is
        // null until a getOtp reply has set it.
        bottomSheet=dialog;
        String url="";
        try {
            // Sends the OTP together with the stored reference and the selected card's kitNo and
            // cardType, so the card in view when the OTP is submitted is the one acted on.
            params.put("customerId",UserSession.getCustomerId());
            params.put("kitNo",kitNo);
            params.put("operation", "BLOCK");
            params.put("otpReference",otpReference);
            params.put("otp",otp);
            params.put("cardType",cardType);
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.block_card_by_card_details));
        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();

    }

    public void loadMenu(long cardStatus)
    {
        try{
            // Storing the status first makes it visible to onCardAction even if building the rows
            // then fails.
            this.cardStatus=cardStatus;
            List<DocumentSection> items = new ArrayList<>();
            items.add(new DocumentSection(getResources().getString( R.string.generate_atm_pin),getResources().getString( R.string.forgot_reset_to_new_pin), ResetATMPin.class.getSimpleName()));
            items.add(new DocumentSection(getResources().getString( R.string.card_limit_and_usage), getResources().getString( R.string.set_limit_usage),CardLimitUsage.class.getSimpleName()));
            // Rows by status: 1 adds a block_card row, 2 an un_block_card row and 4 a freez_card
            // temporary row, and every status except 3 gets the permanent row. So status 1, 2 or 4
            // gives four rows, status 3 gives two, and any other value, such as 0, gives three.
            if(cardStatus==1){
                items.add(new DocumentSection(getResources().getString( R.string.block_card),getResources().getString( R.string.temp_block),ManageCard.class.getSimpleName()));
            }else if(cardStatus==2){
                items.add(new DocumentSection(getResources().getString( R.string.un_block_card),getResources().getString( R.string.temp_block),ManageCard.class.getSimpleName()));
            }
            if(cardStatus==4){
                items.add(new DocumentSection(getResources().getString( R.string.freez_card), getResources().getString( R.string.temp_block),ManageCard.class.getSimpleName()));
            }
            if(cardStatus!=3){
                items.add(new DocumentSection(getResources().getString( R.string.freez_card), getResources().getString( R.string.permenant_block),ManageCard.class.getSimpleName()));
            }
            // A new adapter is built on every call, and every scroll callback makes one through
            // selectCard. Errors are swallowed and leave the previous menu in place.
            menuAdapter = new ManageCardAdapter(context, items, menuIcons);
            menuRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            menuRecyclerView.setAdapter(menuAdapter);
            menuAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }

    }

    public void lockCard(String otp, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {

        Map<String,Object> params=new LinkedHashMap<>();
        // Same as blockCard, but with operation "LOCK", the lock_card_by_card_details resource and
        // the lockCardByCardDetails reply branch. It uses whichever OTP reference arrived last.
        bottomSheet=dialog;
        String url="";
        try {
            params.put("customerId",UserSession.getCustomerId());
            params.put("kitNo",kitNo);
            params.put("operation", "LOCK");
            params.put("otpReference",otpReference);
            params.put("otp",otp);
            params.put("cardType",cardType);
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.lock_card_by_card_details));
        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();
    }

    public void unlockCard(String otp, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {

        Map<String,Object> params=new LinkedHashMap<>();
        // Same as blockCard, but with operation "UNLOCK", the unlock_card_by_card_details resource
        // and the UnlockCardByCardDetails reply branch.
        bottomSheet=dialog;
        String url="";
        try {
            params.put("customerId",UserSession.getCustomerId());
            params.put("kitNo",kitNo);
            params.put("operation", "UNLOCK");
            params.put("otpReference",otpReference);
            params.put("otp",otp);
            params.put("cardType",cardType);
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.unlock_card_by_card_details));
        }catch (Exception e){}
        AsyncRequest getTask = new AsyncRequest(context,url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        getTask.execute();
    }

    /**
     * Swipe callbacks are accepted and ignored.
     */
    @Override
    public void onSwipeAction(RecyclerView.ViewHolder viewHolder, int direction, int position) {

    }

    public void showCards(List<TaskRecord> cards) {
        // The given list becomes cards and is the same list handed to CardAdapter, so the scroll
        // listener's indexes match adapter positions.
        this.cards=cards;
        if (this.cards.size() > 0) {
            cardAdapter = new CardAdapter(ManageCard.this, this.cards);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ManageCard.this, LinearLayoutManager.HORIZONTAL, false);
            cardRecyclerView.setLayoutManager(horizontalLayoutManager);
            cardRecyclerView.setAdapter(cardAdapter);
            cardRecyclerView.setHorizontalScrollBarEnabled(true);
            cardAdapter.notifyDataSetChanged();
            // Each call adds one more CardItemDecoration to the same RecyclerView, and decorations
            // from earlier calls remain.
            cardRecyclerView.addItemDecoration(new CardItemDecoration());
        } else {
            // An empty list hides the card layout and shows the no-card layout.
            cardLayout.setVisibility(View.GONE);
            noCardLayout.setVisibility(View.VISIBLE);
        }
    }
    public void showApiResult(ApiResponse response){
        // The object carries this screen's simple name, the numeric code and the server message
        // into the inherited showResultDialog.
        showResultDialog(response);
    }
}
