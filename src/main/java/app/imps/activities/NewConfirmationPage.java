/*
 * Confirmation screen for a fixed or recurring deposit booking. onCreate reads the header and
 * value lists, an optional interest value and the calling screen's name from the intent, and
 * setupDetailsGrid shows the lists in two columns and sets the title. The stored activityName
 * picks FD or RD. Back and close reopen that booking screen, and proceed disables itself and posts
 * a booking built from the PaymentData extra "fdConfirmation". onResponse enables proceed again
 * and, on a successful fd_booking_request, fills FdAccountDetails2 and ApiResponse and opens
 * SuccessList.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.PaymentConfirmAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.FdAccountDetails2;
import app.imps.model.PaymentData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewConfirmationPage extends BankingBaseActivity {

    ImageView leftIcon;
    Button proceedButton, closeButton;
    RecyclerView detailsRecycler;
    /**
     * Row labels and row values from the intent, handed together to PaymentConfirmAdapter.
     */
    ArrayList<String> headers, values;
    Context context;
    TextView titleText;
    TextView toolbarText;
    PaymentData fdConfirmation;
    /**
     * Simple class name of the booking screen, compared with FdBooking and RDBooking. Each click
     * handler calls a method on it, so the intent must carry "activity".
     */
    String activityName;
    /**
     * Taken from the "interestPaidvalue" extra and passed on unchanged to SuccessList. Its
     * presence also shows the disclaimer.
     */
    String interestPaidValue;
    ImageView headerImage;
    TextView disclaimerText;

    private void bindViews() {
        leftIcon = findViewById(R.id.img_left_icon);
        proceedButton = findViewById(R.id.btnProceed);
        closeButton = findViewById(R.id.btnClose);
        titleText = findViewById(R.id.tv_title);
        headerImage = findViewById(R.id.imageView3);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.confirm_details));
        disclaimerText = findViewById(R.id.tv_fd_desclaimer);
    }

    private void setupDetailsGrid() {
        try {
            // Each list is read through the bundle first and read again as Serializable when the
            // key exists, so the later read wins.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                headers = bundle.getStringArrayList("listHeader");
                values = bundle.getStringArrayList("listValue");
            }
            if (getIntent().hasExtra("listHeader")) {
                headers = (ArrayList<String>) getIntent().getSerializableExtra("listHeader");
            }
            if (getIntent().hasExtra("listValue")) {
                values = (ArrayList<String>) getIntent().getSerializableExtra("listValue");
            }

            if (getIntent().hasExtra("activity")) {
                activityName = getIntent().getStringExtra("activity");
                // An FD name gives the FD title, and any other value gives the RD title. With no
                // "activity" extra, the title is left unchanged.
                if (FdBooking.class.getSimpleName().equalsIgnoreCase(activityName)) {
                    titleText.setText(getString(R.string.confirm_fd_detail));
                } else {
                    titleText.setText(getString(R.string.confirm_rd_detail));
                }
            }

            if (getIntent().hasExtra("fdConfirmation")) {
                fdConfirmation = (PaymentData) getIntent().getSerializableExtra("fdConfirmation");
            }
            detailsRecycler = findViewById(R.id.recyclerView);
            RecyclerView.Adapter<PaymentConfirmAdapter.ConfirmRowHolder> adapter = new PaymentConfirmAdapter(this, headers, values);
            // Two columns, so each header and its value can sit side by side.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            detailsRecycler.setLayoutManager(manager);
            detailsRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }

    private void setClickListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and close both return to the booking screen named by activityName and
                // finish this page. Proceed submits to the matching endpoint.
                if (activityName.equalsIgnoreCase(FdBooking.class.getSimpleName())) {
                    openFdBooking();
                } else if (activityName.equalsIgnoreCase(RDBooking.class.getSimpleName())) {
                    openRdBooking();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityName.equalsIgnoreCase(FdBooking.class.getSimpleName())) {
                    openFdBooking();
                } else if (activityName.equalsIgnoreCase(RDBooking.class.getSimpleName())) {
                    openRdBooking();
                }
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so a second tap cannot send a second booking. The
                // submit methods enable it again on an exception, and onResponse enables it on any
                // reply.
                proceedButton.setEnabled(false);
                if (activityName.equalsIgnoreCase(FdBooking.class.getSimpleName())) {
                    submitFdBooking();
                } else if (activityName.equalsIgnoreCase(RDBooking.class.getSimpleName())) {
                    submitRdBooking();
                }
            }
        });

    }

    //Submitting RD booking
    private void submitRdBooking() {
        // Posts to the same endpoint as submitFdBooking with the same field mapping. The only
        // difference is that interestPayout, atMaturity and isShortTerm are fixed at "0".
        try {
            Map<String, Object> paramMap = new LinkedHashMap<>();
            // The PaymentData getters hold booking values under unrelated names; for example,
            // amount comes from getPaymentMode. Changing this mapping changes what the server
            // receives.
            paramMap.put("amount", fdConfirmation.getPaymentMode());
            paramMap.put("month", fdConfirmation.getPayerPhone());
            paramMap.put("year", fdConfirmation.getPayerName());
            paramMap.put("day", fdConfirmation.getCurrency());
            paramMap.put("accountNoInterest", fdConfirmation.getCancelUrl());
            paramMap.put("accountNoPrincipal", fdConfirmation.getTransactionStatus());
            paramMap.put("accountNo", fdConfirmation.getRequestId());
            // The customer id comes from the session, not from the confirmation data.
            paramMap.put("customerId", UserSession.getCustomerId());
            paramMap.put("depositType", fdConfirmation.getMerchantId());
            paramMap.put("isNomineeDefined", fdConfirmation.getRetryFlag());
            paramMap.put("NomineeDetails", fdConfirmation.getErrorMessage());
            paramMap.put("interestPayout", "0");
            paramMap.put("atMaturity", "0");
            paramMap.put("isShortTerm", "0");
            // Unlike the other screens, decryption here is inside the outer try, so a failure
            // skips the request and enables proceed again.
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt((getString(R.string.fd_booking_request_v2)));
            new AsyncRequest(context, url, RequestTypes.postType, paramMap, UserSession.getSessionToken(), this).execute();

        } catch (Exception e) {
            proceedButton.setEnabled(true);
            e.printStackTrace();
        }

    }

    private void openFdBooking() {
        // Opens a new booking screen and finishes this page, so back from the booking screen does
        // not return here.
        Intent intent = new Intent(NewConfirmationPage.this, FdBooking.class);
        startActivity(intent);
        finish();
    }

    private void openRdBooking() {
        Intent intent = new Intent(NewConfirmationPage.this, RDBooking.class);
        startActivity(intent);
        finish();
    }

    public void submitFdBooking() {
        try {
            Map<String, Object> paramMap = new LinkedHashMap<>();
            paramMap.put("amount", fdConfirmation.getPaymentMode());
            paramMap.put("month", fdConfirmation.getPayerPhone());
            paramMap.put("year", fdConfirmation.getPayerName());
            paramMap.put("day", fdConfirmation.getCurrency());
            paramMap.put("accountNoInterest", fdConfirmation.getCancelUrl());
            paramMap.put("accountNoPrincipal", fdConfirmation.getTransactionStatus());
            paramMap.put("accountNo", fdConfirmation.getRequestId());
            paramMap.put("customerId", UserSession.getCustomerId());
            paramMap.put("depositType", fdConfirmation.getMerchantId());
            paramMap.put("isNomineeDefined", fdConfirmation.getRetryFlag());
            paramMap.put("NomineeDetails", fdConfirmation.getErrorMessage());
            // For FD, the payout, maturity and short-term flags come from the confirmation data
            // instead of being fixed.
            paramMap.put("interestPayout", fdConfirmation.getPaymentId());
            paramMap.put("atMaturity", fdConfirmation.getPayAmount());
            paramMap.put("isShortTerm", fdConfirmation.getCallbackUrl());
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt((getString(R.string.fd_booking_request_v2)));
            new AsyncRequest(context, url, RequestTypes.postType, paramMap, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            proceedButton.setEnabled(true);
            e.printStackTrace();
        }

    }

    public void openSuccessPage(FdAccountDetails2 fdAccountDetails, PaymentData fdConfirmation, ApiResponse response) {
        Intent intent = new Intent(context, SuccessList.class);
        // CLEAR_TOP removes activities above an existing SuccessList. This page is not finished
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("successModel", response);
        intent.putExtra("fdAccountDetails", fdAccountDetails);
        intent.putExtra("fdConfirmation", fdConfirmation);
        // May be null when the intent had no interest value.
        intent.putExtra("interestPaidvalue",interestPaidValue);
        // Disabled again after onResponse enabled it, so a booking that went through cannot be
        // sent twice.
        proceedButton.setEnabled(false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_confirmation_page);
        context = this;
        bindViews();
        setClickListeners();
        try {

            // These reads run before setupDetailsGrid, which reads the same extras again. The only
            // extra read solely here is interestPaidvalue.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                headers = bundle.getStringArrayList("listHeader");
                values = bundle.getStringArrayList("listValue");
            }
            if (getIntent().hasExtra("interestPaidvalue")) {
                interestPaidValue = getIntent().getStringExtra("interestPaidvalue");
                Log.d("interestPaidvalueBefore", interestPaidValue);
                // The disclaimer is shown only when the interest extra is present.
                disclaimerText.setVisibility(View.VISIBLE);
            }
            if (getIntent().hasExtra("activity")) {
                activityName = getIntent().getStringExtra("activity");
            }
        } catch (Exception e) {
        }

        // Runs after the reads above. It reads the lists and activityName again from the same
        // intent, and sets the title.
        setupDetailsGrid();
    }


    @Override
    public void onResponse(JSONObject response) {
        // Enabled first on every reply. openSuccessPage disables it again when the booking goes
        // through.
        proceedButton.setEnabled(true);
        try {
            // Code -1 logs out. Otherwise only the exact action "fd_booking_request" is handled,
            // and any other action is ignored.
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(context, response.getString("response_message"));
            } else {
                if (response.getString("action").equals("fd_booking_request")) {

                    FdAccountDetails2 fdAccountDetails = new FdAccountDetails2();
                    ApiResponse ApiResponse = new ApiResponse();
                    if (response.has("response_code")) {
                        // getInt also accepts a numeric string such as "1".
                        if (response.getInt("response_code") == 1) {
                            // Only the first result is read. An empty array throws, which is
                            // caught and printed, and no page opens.
                            JSONArray result = response.getJSONArray("results");

                            // The first result's depositeType picks the branch. "RD" and "FD" both
                            // open SuccessList with a matching source activity, and any other type
                            // shows the server message as a validation message.
                            if (result.getJSONObject(0).getString("depositeType").equals("RD")) {
                                if (response.getInt("response_code") == 1) {
                                    ApiResponse.setSourceActivity(RDBooking.class.getSimpleName());
                                    String account_no = result.getJSONObject(0).getString("accountNo");
                                    String roi = result.getJSONObject(0).getString("roi");
                                    String maturity_date = result.getJSONObject(0).getString("maturityDate");
                                    String maturity_amount = result.getJSONObject(0).getString("maturityAmount");
                                    fdAccountDetails.setAccountNo(account_no);
                                    fdAccountDetails.setMaturityDate(maturity_date);
                                    // Numbers arrive as strings and are parsed; for example,
                                    // "7.25" becomes 7.25. A non-numeric value throws before
                                    // openSuccessPage, and the catch only prints it.
                                    fdAccountDetails.setMaturityAmount(Double.valueOf(maturity_amount));
                                    fdAccountDetails.setRoi(Double.valueOf(roi));
                                    ApiResponse.setResponseCode(response.getInt("response_code"));
                                    ApiResponse.setResponseMessage(response.getString("response_message"));
                                    openSuccessPage(fdAccountDetails, fdConfirmation, ApiResponse);
                                } else {
                                    ApiResponse.setSourceActivity(RDBooking.class.getSimpleName());
                                    ApiResponse.setResponseCode(response.getInt("response_code"));
                                    ApiResponse.setResponseMessage(response.getString("response_message"));
                                    openSuccessPage(fdAccountDetails, fdConfirmation, ApiResponse);
                                }
                            } else if (result.getJSONObject(0).getString("depositeType").equals("FD")) {
                                if (response.getInt("response_code") == 1) {
                                    ApiResponse.setSourceActivity(FdBooking.class.getSimpleName());
                                    String account_no = result.getJSONObject(0).getString("accountNo");
                                    String roi = result.getJSONObject(0).getString("roi");
                                    String maturity_date = result.getJSONObject(0).getString("maturityDate");
                                    String maturity_amount = result.getJSONObject(0).getString("maturityAmount");

                                    // Only the FD branch reads totalInterest, so an RD reply does
                                    // not need that key.
                                    String total_interest = result.getJSONObject(0).getString("totalInterest");
                                    fdAccountDetails.setTotalInterest(Double.valueOf(total_interest));
                                    fdAccountDetails.setAccountNo(account_no);
                                    fdAccountDetails.setMaturityDate(maturity_date);
                                    fdAccountDetails.setMaturityAmount(Double.valueOf(maturity_amount));
                                    fdAccountDetails.setRoi(Double.valueOf(roi));
                                    ApiResponse.setResponseCode(response.getInt("response_code"));
                                    ApiResponse.setResponseMessage(response.getString("response_message"));
                                    openSuccessPage(fdAccountDetails, fdConfirmation, ApiResponse);

                                } else {
                                    ApiResponse.setSourceActivity(FdBooking.class.getSimpleName());
                                    ApiResponse.setResponseCode(response.getInt("response_code"));
                                    ApiResponse.setResponseMessage(response.getString("response_message"));
                                    openSuccessPage(fdAccountDetails, fdConfirmation, ApiResponse);

                                }

                            } else {
                                showValidationMessage(response.getString("response_message"));
                            }
                        } else {
                            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                                showErrorAndLogout(context, response.getString("response_message"));
                            } else {
                                // Any code other than 1 shows the server message in a confirm
                                // dialog.
                                showConfirmDialog(context, response.getString("response_message"));
                            }

                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
