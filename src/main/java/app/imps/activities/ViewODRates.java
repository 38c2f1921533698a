/*
 * Runs an OTP-confirmed overdraft creation flow. The screen shows the sanctionAmount passed in the
 * Intent, and Proceed posts the accountList extra to get an OTP. The reply's reference and
 * creationId are kept in fields and sent back by verifyOtp and resendOtp. onResponse routes each
 * reply by its action value: get-otp opens the OTP bottom sheet with a countdown, verify closes
 * the sheet and shows the new account number, and resend updates the resend text. verifyOtp and
 * resendOtp depend on a successful get-otp reply, and verifyOtp must set otpSheet before its reply
 * is handled.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewODRates extends BankingBaseActivity {

    TextView titleText,sanctionAmountText, resendText;
    Button proceedButton;
    Button cancelButton;
    /**
     * reference and creationId come from the first result of a successful get-otp reply and
     * identify the request in later verify and resend calls. Both are null before that reply.
     */
    String responseMessage,reference,creationId,accountList;
    Context context;
    ImageView backIcon;
    String sanctionAmount;
    com.google.android.material.bottomsheet.BottomSheetDialog otpSheet;
    /**
     * Remaining resends. It starts at 2 for the first OTP sheet, and each resendOtp call
     * overwrites it with the count its caller passes.
     */
    private int resendCount=2;
    private void bindViews(){
    titleText = findViewById(R.id.toolbar_text);
    backIcon = findViewById(R.id.img_left_icon);
    sanctionAmountText = findViewById(R.id.tv_ODAmount);
    proceedButton = findViewById(R.id.btnProcced);
    cancelButton = findViewById(R.id.btnCancel);
    titleText.setText("Create OD");
    // Both extras are read once here. A missing sanctionAmount leaves the amount text empty, and a
    // missing accountList is put into the OTP request map as null.
    sanctionAmount=getIntent().getStringExtra("sanctionAmount");
    sanctionAmountText.setText(sanctionAmount);
    accountList=getIntent().getStringExtra("accountList");


    }

    /**
     * Starts the flow. Its reply carries action get-otp-create-od-account and is handled in
     * onResponse.
     */
    private void requestOtp() {
        Map<String, Object> requestParams = new LinkedHashMap<>();
        String urlConstructed="";
        try {
            requestParams.put("accountNoList",accountList);
            String baseUrl=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            String baseString = ActivityProcess.decrypt(getString(R.string.get_otp_create_od_account));
            urlConstructed=baseUrl+baseString;
        } catch (Exception e) {
        }
        new AsyncRequest(context, urlConstructed, RequestTypes.postType, requestParams, UserSession.getSessionToken(), this).execute();
    }

    private void setListeners() {
    backIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    });

    proceedButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestOtp();
        }
    });
    }

    public void onOdCreated(String accountNo) {
        showSuccessDialog(accountNo);
    }
    /**
     * Uses the OD variant of the success layout: the block with the account number is shown and
     * the generic message line is hidden. The dialog cannot be cancelled, so the done button is
     * the only way out; it opens ODAgianstFD without extra flags.
     */
    public void showSuccessDialog(String accountNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.success_dialog_one_btn_od, null);
        TextView title = dialogView.findViewById(R.id.textHeader);
        TextView message = dialogView.findViewById(R.id.textMessage);
        TextView accountNumber=dialogView.findViewById(R.id.tv_account_number);
        Button doneButton = (Button) dialogView.findViewById(R.id.btn_ok);
        ImageView img = (ImageView) dialogView.findViewById(R.id.imageview);
        LinearLayout linearLayout=(LinearLayout)dialogView.findViewById(R.id.ll_ODcreatesuccess);
        linearLayout.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);

        img.setImageResource(R.drawable.ic_success_yellow);
        title.setText("OD created Successfully");
        accountNumber.setText(accountNo);
        builder.setView(dialogView);
        AlertDialog b = builder.create();
        // A transparent window background lets only the inflated layout's own drawing show, not
        // the default dialog frame.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        b.setCancelable(false);
        b.show();
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                Intent intent=new Intent(ViewODRates.this,ODAgianstFD.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Stores the caller's remaining count and text view before sending, because onResponse reads
     * resendCount when the resend reply arrives. Sends the same creationId and reference as
     * verifyOtp, but without an OTP.
     */
    public void resendOtp(int resendCount,TextView resendOtpTextview){
        this.resendCount=resendCount;
        this.resendText=resendOtpTextview;
        Map<String, Object> requestParams = new LinkedHashMap<>();
        String urlConstructed="";
        try {
            requestParams.put("creationId",creationId);
            requestParams.put("reference",reference);
            String baseUrl=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            String baseString = ActivityProcess.decrypt(getString(R.string.resend_otp_create_od_account));
            urlConstructed=baseUrl+baseString;
        } catch (Exception e) {
        }
        new AsyncRequest(context, urlConstructed, RequestTypes.postType, requestParams, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Keeps the sheet so that onResponse can dismiss it when the verify reply arrives.
     */
    public void verifyOtp(String otp,com.google.android.material.bottomsheet.BottomSheetDialog otpSheet) {
        Map<String, Object> requestParams = new LinkedHashMap<>();
        this.otpSheet=otpSheet;
        String urlConstructed="";
        try {
            requestParams.put("creationId",creationId);
            requestParams.put("reference",reference);
            requestParams.put("otp",otp);
            String baseUrl=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            String baseString = ActivityProcess.decrypt(getString(R.string.verify_otp_create_od_account));
            urlConstructed=baseUrl+baseString;
        } catch (Exception e) {
        }
        new AsyncRequest(context, urlConstructed, RequestTypes.postType, requestParams, UserSession.getSessionToken(), this).execute();
    }
    @Override
    public void onBackPressed() {
        // Hides the keyboard, then returns to ODAgianstFD with FLAG_ACTIVITY_CLEAR_TOP instead of
        // calling super.
        hideKeyboard();
        Intent intent=new Intent(context,ODAgianstFD.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_odrates);
        context = ViewODRates.this;
        bindViews();
        setListeners();


    }
    @Override
    public void onResponse(JSONObject response) {
        try {
            ApiResponse apiResponse = new ApiResponse();
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
            } else if (response.getString("action").toString().equalsIgnoreCase("get-otp-create-od-account")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonResults = response.getJSONArray("results");
                        // Only the first result is used. An empty results array throws into the
                        // catch, so no sheet opens.
                        reference = jsonResults.getJSONObject(0).getString("reference");
                        responseMessage = response.getString("response_message");
                        creationId = jsonResults.getJSONObject(0).getString("creationId");
                        // The sheet and countdown start with the current resendCount, which is 2
                        // on the first request.
                        showOtpBottomSheet(this, context.getClass().getSimpleName(), "", resendCount);
                        startOtpCountdown(resendCount);
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            else  if (response.getString("action").toString().equalsIgnoreCase("verify-otp-create-od-account")){
                    // The sheet is dismissed before the code is checked, so it closes on failure
                    // too. otpSheet is the sheet passed to the latest verifyOtp.
                    otpSheet.dismiss();
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonResults = response.getJSONArray("results");
                        String accountNo=jsonResults.getJSONObject(0).getString("accountNo");
                        onOdCreated(accountNo);
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
            }
            else if (response.getString("action").equals("resend-otp-create-od-account")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // Parsing the text from getString works whether results arrives as a JSON
                        // array or as a string holding one.
                        JSONArray jsonResults = new JSONArray(response.getString("results"));

                        // Example: a resendCount of 1 keeps the resend view and sets it to the
                        // otp_resend text followed by "(1 " plus the pending text and ")". At 0,
                        // the resend view is hidden and only the server message shows.
                        if (resendCount<=0){
                            resendOtpView.setVisibility(View.GONE);
                            otpMessageView.setText(jsonResults.getJSONObject(0).getString("responseMessage"));
                        }else{
                            otpMessageView.setVisibility(View.VISIBLE);
                            otpMessageView.setText(jsonResults.getJSONObject(0).getString("responseMessage"));
                            resendOtpView.setText(getString(R.string.otp_resend)+"(" + String.valueOf(resendCount) + " " + getString(R.string.pending)+")");
                        }
                    }else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
