/*
 * Closes an overdraft held against fixed deposits by removing their lien after OTP verification,
 * for the OD account given in the "accountNo" extra. onCreate posts a security-details request,
 * and a list reply fills fdAccounts and the recycler view. Proceed joins the numbers of deposits
 * whose isAutoRenew flag is set into a comma-separated list and requests an OTP. The OTP reply
 * stores creationId and the reference, which resendOtp and verifyOtp send back along with the same
 * account list and OD account. A verified reply shows a dialog whose button opens ODAgianstFD, and
 * all replies are dispatched in onResponse by their "action" string.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.CloseOdAccountsAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.FdAccountDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that each AsyncRequest given this as its callback delivers its
 * reply to onResponse.
 */
public class FDAccountListForOD extends BankingBaseActivity implements ResponseCallback {
    Context context;
    CoordinatorLayout coordinatorLayout;
    TextView toolbarTitle;
    ImageView leftIcon;
    RecyclerView recyclerView;
    CloseOdAccountsAdapter fdAccountAdapter;
    List<FdAccountDetails> fdAccounts;
    LinearLayout noResultsLayout;
    LinearLayout listLayout;
    Button proceedButton;
    Button secondProceedButton;
    /**
     * creationId and otpReference are set only by a successful OTP reply. Until then, resendOtp
     * and verifyOtp send nulls for both.
     */
    String creationId;
    String otpReference;
    /**
     * Kept from requestOtpUnlien so that verifyOtp submits the same account list the OTP was
     * issued for.
     */
    String selectedAccountNos;
    /**
     * Read from the launching intent in initViews and sent with every request. It is null if the
     * extra is absent.
     */
    String odAccountNo;
    String otpMessage;
    /**
     * Works only as a first-item flag while the Proceed handler builds its list; it never counts
     * beyond 1.
     */
    int selectedCount=0;
    /**
     * Stored by verifyOtp so that the verify reply can dismiss the sheet.
     */
    com.google.android.material.bottomsheet.BottomSheetDialog otpSheet;
    TextView resendOtpText;
    /**
     * Starts at 2 and is overwritten by whatever resendOtp receives. The OTP reply passes it to
     * the sheet and the countdown, and the resend reply uses it to choose what to show.
     */
    private int pendingResendCount = 2;

    private void initViews(){
        toolbarTitle = (TextView)findViewById(R.id.toolbar_text);
        leftIcon = (ImageView)findViewById(R.id.img_left_icon);
        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
        proceedButton = (Button) findViewById(R.id.btnProcced);
        secondProceedButton = (Button) findViewById(R.id.btnProcced);
        toolbarTitle.setText("Close OD");
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        listLayout = (LinearLayout) findViewById(R.id.llRecylerView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // If the activity is recreated, it reads the same extra again.
        odAccountNo = getIntent().getStringExtra("accountNo");

    }
    private void setListeners(){
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting here rebuilds the list from scratch on every tap. With A and C flagged
                // and B not, the builder produces "A,C". isAutoRenew is the selection flag read
                // here.
                selectedCount=0;
                StringBuilder builder=new StringBuilder();
                for (int i=0;fdAccounts!=null && i<fdAccounts.size();i++) {
                    if (fdAccounts.get(i).isAutoRenew()) {
                        if (selectedCount == 0){
                            builder.append(fdAccounts.get(i).getAccountNo());
                            selectedCount=1;
                        }else {
                            builder.append(",");
                            builder.append(fdAccounts.get(i).getAccountNo());
                        }

                    }
                }
                // An empty builder means no deposit was flagged, so a snackbar is shown and no OTP
                // is requested.
                if (builder.length()>=1){
                    requestOtpUnlien(builder.toString());

                }else {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.select_acc_no));
                }

            }
        });

    }

    //Shows the success dialog with the OD lien account number; the ok button opens ODAgianstFD.
    private void showSuccessDialog(String accountNo, String message){
        // Inflates the OD success layout, shows its account block and hides the plain message
        // text. The server message goes into the header.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.success_dialog_one_btn_od, null);
        final TextView header = (TextView) dialogLayout.findViewById(R.id.textHeader);
        final TextView text = (TextView) dialogLayout.findViewById(R.id.textMessage);
        final TextView accountNumber= (TextView) dialogLayout.findViewById(R.id.tv_account_number);
        final Button ok = (Button) dialogLayout.findViewById(R.id.btn_ok);
        final ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.imageview);
        LinearLayout linearLayout = (LinearLayout) dialogLayout.findViewById(R.id.ll_ODcreatesuccess);
        linearLayout.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.ic_success_yellow);
        header.setText(message);
        accountNumber.setText(accountNo);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // With the dialog non-cancelable, the OK button is its only exit, and that button also
        // moves the user on to ODAgianstFD.
        dialog.setCancelable(false);
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(FDAccountListForOD.this, ODAgianstFD.class);

                startActivity(intent);
            }
        });
    }


    /**
     * Stores the count and view it receives before sending, so the resend reply reads the updated
     * count. The stored creationId and reference identify which OTP is resent.
     */
    public void resendOtp(int pendingResendCount, TextView resendOtpText){
        this.pendingResendCount = pendingResendCount;
        this.resendOtpText = resendOtpText;
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put("creationId", creationId);
            params.put("reference", otpReference);
            // As with the other requests, a decryption failure is swallowed and the request goes
            // out with an empty URL.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.resend_otp_unlien_fd_for_od_account));
        }catch(Exception ex){}

        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType,
                params, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    private void fetchSecurityDetails(){
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            // The only parameter is the OD account number from the intent extra.
            params.put("accountNo", odAccountNo);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.get_security_details_by_od_account));
        }catch(Exception ex){}
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType,
                params, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    private void requestOtpUnlien(String accountNoList){
        // Saved before the request so that verifyOtp can send it again.
        this.selectedAccountNos = accountNoList;
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put("accountNoList", accountNoList);
            params.put("odAccountNo", this.odAccountNo);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.get_otp_unlien_fd_for_od_account));
        }catch(Exception ex){}
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType,
                params, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    private void showUnlienSuccess(String accountNumber, String message){

        showSuccessDialog(accountNumber, message);
    }





    public void setupList(){
        // The adapter is built over the fdAccounts list itself. A later reply that creates a new
        // list needs another call here for the screen to show it.
        fdAccountAdapter=new CloseOdAccountsAdapter(context,fdAccounts);
        RecyclerView.LayoutManager mLayoutManager =new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration divider=new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(fdAccountAdapter);
        fdAccountAdapter.notifyDataSetChanged();
    }
    /**
     * Sends the OTP together with creationId, reference, the saved account list and the OD
     * account. The sheet is stored for dismissal when the reply arrives.
     */
    public void verifyOtp(String otp, com.google.android.material.bottomsheet.BottomSheetDialog sheet){
        Map<String, Object> params = new LinkedHashMap<>();
        otpSheet = sheet;
        String url = "";
        try {
            params.put("creationId", creationId);
            params.put("reference", otpReference);
            params.put("otp", otp);
            params.put("accountNoList", selectedAccountNos);
            params.put("odAccountNo", this.odAccountNo);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.verify_otp_unlien_fd_for_od_account));
        }catch(Exception ex){}
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType,
                params, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before leaving. ODAgianstFD is opened with CLEAR_TOP, and super
        // is not called.
        hideKeyboard();
        Intent intent = new Intent(context,ODAgianstFD.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdaccount_list_for_od);
        context = this;
        // initViews must run before setListeners, which uses the views it binds. The list request
        // goes last so its reply finds the layouts ready.
        initViews();
        setListeners();
        fetchSecurityDetails();

    }



    @Override
    public void onResponse(JSONObject response) {
        try {
            ApiResponse result = new ApiResponse();

            // Unlike a presence check, this reads "response_code" and "action" directly, so a
            // reply missing either key lands in the catch block. "-1" logs the user out before any
            // action is handled.
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(context,response.getString("response_message"));
            } else {
                if (response.getString("action").toString().equalsIgnoreCase("get-od-account-list-unlien-fd") ) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray results = response.getJSONArray("results");
                            int length = results.length();
                            // A fresh list is made on each reply. When results are empty, the
                            // no-results layout is shown and setupList is not called.
                            fdAccounts = new ArrayList<>();
                            if(length > 0) {
                                noResultsLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                                for (int i = 0 ; i < length; i++) {
                                    JSONObject jsonObject = results.getJSONObject(i);
                                    FdAccountDetails fdAccountDetails = new FdAccountDetails();
                                    fdAccountDetails.setAccountNo(jsonObject.getString("depositAccountNo"));
                                    fdAccountDetails.setMaturityDate(jsonObject.getString("depositExpiryDate"));
                                    // The rate arrives as a string and is parsed. A non-numeric
                                    // value throws, and the catch below drops the entire list.
                                    fdAccountDetails.setPrintRate(Double.parseDouble(jsonObject.getString("rateOfInterest")));

                                    fdAccounts.add(fdAccountDetails);

                                }
                                setupList();

                            }
                            else {
                                noResultsLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            }


                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        // The results lookup throws if the key is missing, which would skip the
                        // message dialog.
                        response.getJSONArray("results");
                        showServerMessageDialog(context, response.getString("response_message"));
                    }

                } else if (response.getString("action").toString().equalsIgnoreCase("get-otp-unlien-fd-for-od-account") ) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray results = response.getJSONArray("results");
                        // Only the first result entry is read. Its reference and creationId must
                        // be kept because resend and verify depend on them.
                        otpReference = results.getJSONObject(0).getString("reference");
                        otpMessage = response.getString("response_message");
                        creationId = results.getJSONObject(0).getString("creationId");
                        // The sheet and the countdown both receive the current pendingResendCount,
                        // which is 2 unless resendOtp has changed it.
                        showOtpBottomSheet(this, this.context.getClass().getSimpleName(), "", pendingResendCount);
                        startOtpCountdown(pendingResendCount);
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }

                } else if(response.getString("action").equals("resend-otp-unlien-fd-for-od-account")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // The results value is read as a string and parsed again as an array.
                        JSONArray jsonResponse = new JSONArray(response.getString("results"));
                        // With no resends left, the resend link is hidden and only the message is
                        // updated. Otherwise the label shows the remaining count; for example, a
                        // count of 1 gives otp_resend + "(1 " + pending + ")".
                        if(pendingResendCount <= 0) {
                            resendOtpView.setVisibility(View.GONE);
                            otpMessageView.setText(jsonResponse.getJSONObject(0).getString("responseMessage"));
                        }
                        else {
                            otpMessageView.setVisibility(View.VISIBLE);
                            otpMessageView.setText(jsonResponse.getJSONObject(0).getString("responseMessage"));
                            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingResendCount) + " " + getString(R.string.pending) + ")");
                        }

                    }
                    else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                } else if(response.getString("action").toString().equalsIgnoreCase("verify-otp-unlien-fd-for-od-account")){
                        // The sheet is dismissed before the code is checked, so it closes on
                        // success and failure alike. If verifyOtp never ran, otpSheet is null and
                        // the exception goes to the catch block.
                        otpSheet.dismiss();
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray results = response.getJSONArray("results");
                        String message=response.getString("response_message");
                        // The OD lien account number from the first result is shown in the success
                        // dialog alongside the server message.
                        showUnlienSuccess(results.getJSONObject(0).getString("odLienAccountNumber"), message);

                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            }
        }
            catch(Exception ex){
                // Any parse failure is printed, and the remainder of that reply is ignored.
                ex.printStackTrace();
            }
        }
}
