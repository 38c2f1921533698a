/*
 * Shows the result screen after a banking operation: an IMPS funds transfer, a payee addition, a
 * bill payment, a mobile, DTH or data-card recharge, a fixed-deposit booking, or a
 * transaction-history record. onCreate calls initViews, which reads the intent extras and, keyed
 * on the "activity" extra or on successModel's action when that extra is absent, fills the
 * parallel labels and values lists and sets the title, header colour, animation and visible bottom
 * bar. onStart then binds the lists through setupResultList, or for a history record sends a
 * request and waits. Server replies reach onResponse, which rebuilds values with a leading status
 * code and hands them to updateResultList. A pending transfer is polled through confirmPayment
 * after 10-second delays, a limited number of times.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.SuccessListAdapter;
import app.imps.config.ClientPackageIds;
import app.imps.fragments.DataCardRechargeFragment;
import app.imps.fragments.DthRechargeFragment;
import app.imps.fragments.MobilePrepaidFragment;
import app.imps.model.ApiResponse;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.CustomerDetails;
import app.imps.model.FdAccountDetails2;
import app.imps.model.PaymentData;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BankingBaseActivity and uses inherited helpers such as openDashboardClearTop,
 * deactivateBeneficiary, showErrorAndLogout and the dialog methods. Each AsyncRequest here is
 * given this activity as its listener, so every server reply returns through the overridden
 * onResponse.
 */
public class SuccessListImps extends BankingBaseActivity {

    /**
     * Set to this in onCreate before initViews runs; initViews reads resources through it, and the
     * requests, adapters and intents all use it, so it must be assigned first.
     */
    Context context;
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Null until setupResultList or updateResultList first builds it; onStart tests it for null to
     * decide whether the list still has to be built or requested.
     */
    SuccessListAdapter resultAdapter;
    CoordinatorLayout coordinatorLayout;

    /**
     * Bar with the go-back, favourite and share items, used for funds transfers. Most branches
     * show one bar and hide the other, and a transfer starts with both hidden.
     */
    BottomNavigationView bottomNavigation;

    LottieAnimationView animationView;
    /**
     * bottomNavigationOthers is a single clickable layout whose click returns to the menu of the
     * calling flow; topLayout is the header whose background turns green, yellow or red with the
     * outcome.
     */
    LinearLayout bottomNavigationOthers, topLayout;

    /**
     * labels and values are parallel. Label i describes the values entry at i once the leading
     * status entry of a funds-transfer list or the message of a beneficiary-add list has been
     * removed.
     */
    private List<String> labels, values;
    /**
     * Payee that was just added; only the BeneficiaryAdd branch reads it, and it dereferences the
     * payee without a null check, so that flow must send the extra.
     */
    private BeneficiaryInfo beneficiaryInfo4;
    /**
     * Transfer being reported. Its account, bank, IFSC, amount, type and remark fill indexes 3 to
     * 8 of each funds-transfer list, and loadTransactionHistory sends its account number and
     * reference.
     */
    private TransactionDetails transactionDetails;
    /**
     * Read only when the "activity" extra is absent: its action selects the fixed-deposit branch,
     * and its own response code picks success or failure there.
     */
    private ApiResponse successModel;
    /**
     * Booking request for a fixed deposit; it supplies the principal, tenure and debit account in
     * both FD outcomes.
     */
    private PaymentData fdConfirmation;
    /**
     * Booked deposit as returned after booking: account number, maturity amount, rate and maturity
     * date. It is read only when the booking succeeded.
     */
    private FdAccountDetails2 fdAccountDetails;
    /**
     * Recharge request shared by the mobile, DTH and data-card branches; it supplies the BBPS
     * flag, biller name, subscriber number, debit account and amount.
     */
    private ConnectionConfig confirmRequest4;
    /**
     * Bill-payment details for the BillsInstaPayConfirm branch, including up to three named biller
     * parameters and the BBPS flag.
     */
    private CustomerDetails billDeskTransactionDetails;
    /**
     * Formatter with pattern "0.00", used for the FD maturity amount.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    TextView titleText;
    ImageView bbpsImage;
    /**
     * Set by saveScreenshot and read by shareScreenshot. The share item calls them in that order;
     * a share before any save would find this field still null.
     */
    private File screenshotFile;
    /**
     * isQuickTransfer stays "0" unless the caller sends it. With "1", a failed transfer
     * deactivates the payee given by benId and go-back returns to the dashboard. initViews fills
     * FILE_PROVIDER_AUTHORITY from the installed package name.
     */
    private String activityName, reference, message, isQuickTransfer = "0", beneficiaryId, timestamp,
            transactionId, paymentStatus, FILE_PROVIDER_AUTHORITY = "";
    /**
     * responseCode comes from the "response_code" extra and is -2 when absent. ackCounter counts
     * the status polls scheduled for a pending transfer; onResponse stops scheduling once it
     * reaches 3.
     */
    private int responseCode, ackCounter = 0;

    /**
     * Looks up the views, derives the file-provider authority, reads the extras, and builds labels
     * and values for the calling flow while setting title, header colour, animation and bar
     * visibility. It must run after setContentView and after context is set, and it never binds
     * the adapter; onStart does that later through setupResultList.
     */
    public void initViews() {

        // Each ID is looked up in the activity_success_list_imps layout that onCreate inflates
        // just before this method runs.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        bbpsImage = findViewById(R.id.imgBbps);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        titleText = findViewById(R.id.textTitle);
        recyclerView = findViewById(R.id.recyclerView);
        animationView = findViewById(R.id.animation_view);
        bottomNavigationOthers = findViewById(R.id.linearbottomNavigationOthers);
        topLayout = findViewById(R.id.linearTop);

        // The file provider authority depends on which client build is installed
        if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage01)) {
            // Example: a package equal to clientPackage01 yields clientPackage01 followed by
            // ".provider". A package that matches none of the checks leaves the field at its
            // initial value, and shareScreenshot passes that value to FileProvider from Android N
            // on.
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage01 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage02)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage02 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage03)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage03 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage06)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage06 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage04)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage04 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage07)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage07 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage08)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage08 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage09)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage09 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage10)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage10 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage11)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage11 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage05)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage05 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage12)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage12 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage13)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage13 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage14)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage14 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage16 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage17)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage17 + ".provider";
        } else if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage15)) {
            FILE_PROVIDER_AUTHORITY = ClientPackageIds.clientPackage15 + ".provider";
        }

        // Only Resources.NotFoundException is caught below. Any other exception, such as the one
        // raised when a branch dereferences a model extra that was never sent, leaves initViews
        // uncaught.
        try {

            // With no extras at all nothing is read, and labels and values stay null.
            if (getIntent().getExtras() != null) {

                // activityName selects a branch below. A null value sends control to the
                // fixed-deposit path, which is driven by successModel.
                activityName = getIntent().getStringExtra("activity");

                if (getIntent().hasExtra("isQuickTransfer")) {
                    isQuickTransfer = getIntent().getStringExtra("isQuickTransfer");
                }

                if (getIntent().hasExtra("benId")) {
                    beneficiaryId = getIntent().getStringExtra("benId");
                }

                // Every typed extra is read whatever the flow. Extras a flow does not send come
                // back null from getSerializableExtra and getStringExtra, and that flow's branch
                // does not use them.
                beneficiaryInfo4 = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryInfo");
                message = getIntent().getStringExtra("message");
                // -2 marks a missing code. The transfer switch sends it to default, which is the
                // failure display, and the bill and recharge branches treat any code other than 1
                // as a failure.
                responseCode = getIntent().getIntExtra("response_code", -2);
                transactionDetails = (TransactionDetails) getIntent().getSerializableExtra("transactionDetails");
                fdAccountDetails = (FdAccountDetails2) getIntent().getSerializableExtra("fdAccountDetails");
                fdConfirmation = (PaymentData) getIntent().getSerializableExtra("fdConfirmation");
                reference = getIntent().getStringExtra("reference");
                successModel = (ApiResponse) getIntent().getSerializableExtra("successModel");
                billDeskTransactionDetails = (CustomerDetails) getIntent().getSerializableExtra("billDeskTransactionDetails");
                transactionId = getIntent().getStringExtra("transactionId");
                paymentStatus = getIntent().getStringExtra("paymentStatus");
                timestamp = getIntent().getStringExtra("timestamp");
                confirmRequest4 = (ConnectionConfig) getIntent().getSerializableExtra("confirmRequest");

                // Branches match the simple class names of the calling screens, except the literal
                // "FUNDS_TRANSFER". The BeneficiaryAdd test is case-sensitive and the others
                // ignore case. A name that matches no branch, such as TransactionHistory's, builds
                // no lists here and depends on onStart and onResponse.
                if (activityName != null) {

                    if (activityName.equals(BeneficiaryAdd.class.getSimpleName())) {

                        // Payee additions show the others bar, whose click returns to
                        // BeneficiaryOptions.
                        bottomNavigationOthers.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.GONE);

                        values = new ArrayList<>();

                        // An amount limit of "N/A" means the bank asked for no limits: the added
                        // payee's eight values go under the shorter label array. Otherwise the two
                        // limits are appended for ten values and the label array with them is used.
                        if (beneficiaryInfo4.getAmountLimit().equalsIgnoreCase("N/A")) {

                            // Lottie loads done.json and its images from the images/ asset folder
                            // and loops the animation until the screen changes. The same four
                            // steps choose preloader.json or failed.json elsewhere.
                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                            titleText.setText(getString(R.string.Beneficiary_Added));
                            topLayout.setBackgroundColor(context.getResources().getColor(R.color.success_green));

                            labels = Arrays.asList(getResources().getStringArray(R.array.add_bene_success_labels));
                            // The message goes first only so that setupResultList can drop it.
                            // Seven entries remain to pair with the labels: type, name, account,
                            // bank, IFSC, mobile and MMID.
                            values.add(message);
                            values.add(beneficiaryInfo4.getBeneficiaryType());
                            values.add(beneficiaryInfo4.getName());
                            values.add(beneficiaryInfo4.getBeneficiaryAccount());
                            values.add(beneficiaryInfo4.getBankName());
                            values.add(beneficiaryInfo4.getIfscCode());
                            values.add(beneficiaryInfo4.getMobileNo());
                            values.add(beneficiaryInfo4.getMmid());

                        } else {

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                            titleText.setText(getString(R.string.Beneficiary_Added));
                            topLayout.setBackgroundColor(context.getResources().getColor(R.color.success_green));

                            labels = Arrays.asList(getResources().getStringArray(R.array.add_bene_qr_labels));
                            // With both limits this list holds ten entries, and nine once
                            // setupResultList drops the message.
                            values.add(message);
                            values.add(beneficiaryInfo4.getBeneficiaryType());
                            values.add(beneficiaryInfo4.getName());
                            values.add(beneficiaryInfo4.getBeneficiaryAccount());
                            values.add(beneficiaryInfo4.getBankName());
                            values.add(beneficiaryInfo4.getIfscCode());
                            values.add(beneficiaryInfo4.getMobileNo());
                            values.add(beneficiaryInfo4.getMmid());
                            values.add(beneficiaryInfo4.getAmountLimit());
                            values.add(beneficiaryInfo4.getCountLimit());

                        }

                    } else if (activityName.equalsIgnoreCase("FUNDS_TRANSFER")) {

                        // Both bars start hidden for a transfer. With back navigation disabled,
                        // the user can only leave once a final code below, onResponse or
                        // updateResultList makes bottomNavigation visible.
                        bottomNavigationOthers.setVisibility(View.GONE);
                        bottomNavigation.setVisibility(View.GONE);

                        values = new ArrayList<>();
                        // Fixed-size array of labels for indexes 1 to 8 of values. Index 0 holds
                        // the status code, which setupResultList or updateResultList removes
                        // before binding.
                        labels = Arrays.asList(getResources().getStringArray(R.array.funds_transfer_success_labels));

                        // 1 is a final success, 3 is pending and starts polling, and every other
                        // code, the missing-extra -2 included, is displayed as a failure.
                        switch (responseCode) {

                            case 1:

                                bottomNavigation.setVisibility(View.VISIBLE);
                                titleText.setText(getString(R.string.money_sent));
                                topLayout.setBackgroundColor(context.getResources().getColor(R.color.success_green));

                                // UserSession records "1" for success and also for pending, before
                                // the final outcome is known, and "0" for failure.
                                UserSession.setPaymentStatus("1");

                                animationView.setImageAssetsFolder("images/");
                                animationView.setAnimation("images/done.json");
                                animationView.loop(true);
                                animationView.playAnimation();

                                // The leading "1" matches the status code that onResponse puts
                                // first later, so both paths hand over the same nine-entry list:
                                // status, message, reference, account, bank, IFSC, amount, type
                                // and remark.
                                values.add("1");
                                values.add(message);
                                values.add(reference);
                                values.add(transactionDetails.getAccountNumber());
                                values.add(transactionDetails.getBankName());
                                values.add(transactionDetails.getIfscCode());
                                // The amount is displayed through AmountFormatter rather than as
                                // the raw value from transactionDetails.
                                values.add(AmountFormatter.formatAmount(transactionDetails.getAmount()));
                                values.add(transactionDetails.getTransferType());
                                values.add(transactionDetails.getRemark());

                                break;

                            case 3:

                                // No bar is made visible here. With back disabled, the user stays
                                // on this screen until a polled reply is final or the second
                                // pending reply raises ackCounter to 3.
                                titleText.setText(getString(R.string.money_transfering));
                                topLayout.setBackgroundColor(context.getResources().getColor(R.color.success_yellow));

                                UserSession.setPaymentStatus("1");

                                animationView.setImageAssetsFolder("images/");
                                animationView.setAnimation("images/preloader.json");
                                animationView.loop(true);
                                animationView.playAnimation();

                                // The leading "3" keeps this list in the same shape onResponse
                                // builds for a pending reply.
                                values.add("3");
                                values.add(message);
                                values.add(reference);
                                values.add(transactionDetails.getAccountNumber());
                                values.add(transactionDetails.getBankName());
                                values.add(transactionDetails.getIfscCode());
                                values.add(AmountFormatter.formatAmount(transactionDetails.getAmount()));
                                values.add(transactionDetails.getTransferType());
                                values.add(transactionDetails.getRemark());

                                // ackCounter becomes 1 here, so onResponse can schedule at most
                                // two more polls before the cap of 3 is reached, three polls in
                                // all.
                                ackCounter++;

                                // Ask for the final payment status again after 10 seconds
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("reference", reference);
                                        confirmPayment(reference);
                                    }
                                }, 10000);

                                break;

                            default:

                                // A failure is final, so the go-back bar appears at once.
                                bottomNavigation.setVisibility(View.VISIBLE);
                                UserSession.setPaymentStatus("0");

                                // For a quick transfer, a failure also calls deactivateBeneficiary
                                // with the benId extra.
                                if (isQuickTransfer.equalsIgnoreCase("1")) {
                                    deactivateBeneficiary(beneficiaryId);
                                }

                                titleText.setText(getString(R.string.money_not_sent));
                                topLayout.setBackgroundColor(context.getResources().getColor(R.color.failure_red));

                                animationView.setImageAssetsFolder("images/");
                                animationView.setAnimation("images/failed.json");
                                animationView.loop(true);
                                animationView.playAnimation();

                                values.add("0");
                                values.add(message);
                                values.add(reference);
                                values.add(transactionDetails.getAccountNumber());
                                values.add(transactionDetails.getBankName());
                                values.add(transactionDetails.getIfscCode());
                                values.add(AmountFormatter.formatAmount(transactionDetails.getAmount()));
                                values.add(transactionDetails.getTransferType());
                                values.add(transactionDetails.getRemark());

                                break;
                        }

                    } else if (activityName.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {

                        // Bill payments show the others bar, whose click returns to BillsOptions.
                        bottomNavigationOthers.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.GONE);

                        // The BBPS mark is shown only when the flag is "1" in any case. The flag
                        // is read without a null check, so this flow must send
                        // billDeskTransactionDetails.
                        if (billDeskTransactionDetails.getBbpsFlag().equalsIgnoreCase("1")) {
                            bbpsImage.setVisibility(View.VISIBLE);
                        } else {
                            bbpsImage.setVisibility(View.GONE);
                        }

                        values = new ArrayList<>();
                        // labels is a growable ArrayList here, unlike the fixed-size Arrays.asList
                        // lists of the transfer and FD branches, because its length depends on the
                        // biller parameters.
                        labels = new ArrayList<>();
                        titleText.setText(getString(R.string.Bill_Payment_Details));

                        // Success lists carry Transaction_ID and Transaction_Datetime and the
                        // failure list omits both, so for the same bill the two lists differ by
                        // two entries.
                        if (responseCode == 1) {

                            UserSession.setPaymentStatus("1");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Transaction_ID));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.mobile_no));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            // Parameter slots depend on which values are "NA". If values 2 and 3
                            // are both "NA", only slot 1 is shown. If only value 3 is "NA", slots
                            // 1 and 2 are shown. In every other case all three are shown,
                            // including when value 2 alone is "NA". Example: values "A", "B", "NA"
                            // give two labels here and the same two values below.
                            if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                            } else if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                            } else {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                                labels.add(billDeskTransactionDetails.getParameterName3());
                            }
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));
                            labels.add(getString(R.string.Transaction_Datetime));

                            // values follows labels position by position and uses the same
                            // parameter test, so the two lists stay equal in length: 18, 19 or 20
                            // entries on success for one, two or three parameters.
                            values.add(message);
                            values.add(reference);
                            values.add(transactionId);
                            // The approval reference is always "NA" in this list; no approval
                            // number is read from the details.
                            values.add("NA");
                            values.add(billDeskTransactionDetails.getCustomerName());
                            values.add(billDeskTransactionDetails.getMobileNumber());
                            values.add(billDeskTransactionDetails.getPaymentMode());
                            values.add(billDeskTransactionDetails.getPaymentThrough());
                            values.add(billDeskTransactionDetails.getBillDate());
                            values.add(billDeskTransactionDetails.getDueDate());
                            values.add(billDeskTransactionDetails.getBillNumber());
                            values.add(billDeskTransactionDetails.getBillerName());
                            if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                            } else if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                            } else {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                                values.add(billDeskTransactionDetails.getParameterValue3());
                            }
                            values.add(billDeskTransactionDetails.getDebitAccount());
                            values.add(billDeskTransactionDetails.getAmount());
                            values.add(billDeskTransactionDetails.getConvenienceFee());
                            values.add(billDeskTransactionDetails.getAmount());
                            // DateUtils.toDisplayDate turns the timestamp extra into the displayed
                            // date-time. Only success lists carry this entry.
                            values.add(DateUtils.toDisplayDate(timestamp));

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        } else {

                            // Failure lists hold 16, 17 or 18 parallel entries for one to three
                            // parameters, again with "NA" as the approval reference.
                            UserSession.setPaymentStatus("0");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.Customer_Mobile_No));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                            } else if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                            } else {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                                labels.add(billDeskTransactionDetails.getParameterName3());
                            }
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));

                            values.add(message);
                            values.add(reference);
                            values.add("NA");
                            values.add(billDeskTransactionDetails.getCustomerName());
                            values.add(billDeskTransactionDetails.getMobileNumber());
                            values.add(billDeskTransactionDetails.getPaymentMode());
                            values.add(billDeskTransactionDetails.getPaymentThrough());
                            values.add(billDeskTransactionDetails.getBillDate());
                            values.add(billDeskTransactionDetails.getDueDate());
                            values.add(billDeskTransactionDetails.getBillNumber());
                            values.add(billDeskTransactionDetails.getBillerName());
                            if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                            } else if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                            } else {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                                values.add(billDeskTransactionDetails.getParameterValue3());
                            }
                            values.add(billDeskTransactionDetails.getDebitAccount());
                            values.add(billDeskTransactionDetails.getAmount());
                            values.add(billDeskTransactionDetails.getConvenienceFee());
                            values.add(billDeskTransactionDetails.getAmount());

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/failed.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        }

                    } else if (activityName.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName())) {

                        // Recharge screens take the biller, subscriber number, debit account and
                        // amount from confirmRequest4, and take the customer's name and mobile
                        // from UserSession rather than from the request.
                        bottomNavigationOthers.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.GONE);

                        values = new ArrayList<>();
                        labels = new ArrayList<>();
                        titleText.setText(getString(R.string.Recharge_Payment_Details));

                        if (confirmRequest4.getBbpsFlag().equalsIgnoreCase("1")) {
                            bbpsImage.setVisibility(View.VISIBLE);
                        } else {
                            bbpsImage.setVisibility(View.GONE);
                        }

                        // Success gives 18 parallel entries; failure gives 16, without the
                        // transaction ID and the date-time.
                        if (responseCode == 1) {

                            UserSession.setPaymentStatus("1");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Transaction_ID));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.Customer_Mobile_No));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            labels.add(getString(R.string.Recharge_Mobile_No));
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));
                            labels.add(getString(R.string.Transaction_Datetime));

                            values.add(message);
                            values.add(reference);
                            values.add(transactionId);
                            values.add("NA");
                            values.add(UserSession.getCustomerName());
                            values.add(UserSession.getCustomerMobile());
                            // Payment mode and channel are fixed text, and the bill date, due date
                            // and bill number are "NA".
                            values.add("Internet Banking");
                            values.add("Mobile Banking");
                            values.add("NA");
                            values.add("NA");
                            values.add("NA");
                            values.add(confirmRequest4.getBillerName());
                            values.add(confirmRequest4.getSubscriberNumber());
                            values.add(confirmRequest4.getDebitAccount());
                            values.add(confirmRequest4.getAmount());
                            // The convenience fee is fixed at "0.00", and the total bill amount
                            // entry repeats the amount.
                            values.add("0.00");
                            values.add(confirmRequest4.getAmount());
                            values.add(DateUtils.toDisplayDate(timestamp));

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        } else {

                            UserSession.setPaymentStatus("0");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.Customer_Mobile_No));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            labels.add(getString(R.string.Recharge_Mobile_No));
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));

                            values.add(message);
                            values.add(reference);
                            values.add("NA");
                            values.add(UserSession.getCustomerName());
                            values.add(UserSession.getCustomerMobile());
                            values.add("Internet Banking");
                            values.add("Mobile Banking");
                            values.add("NA");
                            values.add("NA");
                            values.add("NA");
                            values.add(confirmRequest4.getBillerName());
                            values.add(confirmRequest4.getSubscriberNumber());
                            values.add(confirmRequest4.getDebitAccount());
                            values.add(confirmRequest4.getAmount());
                            values.add("0.00");
                            values.add(confirmRequest4.getAmount());

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/failed.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        }

                    } else if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {

                        bottomNavigationOthers.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.GONE);

                        values = new ArrayList<>();
                        labels = new ArrayList<>();
                        // This title is a literal rather than a string resource, so it is not
                        // localised with the other titles.
                        titleText.setText("DTH Payment Details");

                        if (confirmRequest4.getBbpsFlag().equalsIgnoreCase("1")) {
                            bbpsImage.setVisibility(View.VISIBLE);
                        } else {
                            bbpsImage.setVisibility(View.GONE);
                        }

                        if (responseCode == 1) {

                            UserSession.setPaymentStatus("1");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Transaction_ID));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.Customer_Mobile_No));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            labels.add(getString(R.string.Recharge_Mobile_No));
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));
                            labels.add(getString(R.string.Transaction_Datetime));

                            values.add(message);
                            values.add(reference);
                            values.add(transactionId);
                            values.add("NA");
                            values.add(UserSession.getCustomerName());
                            values.add(UserSession.getCustomerMobile());
                            values.add("Internet Banking");
                            values.add("Mobile Banking");
                            values.add("NA");
                            values.add("NA");
                            values.add("NA");
                            values.add(confirmRequest4.getBillerName());
                            values.add(confirmRequest4.getSubscriberNumber());
                            values.add(confirmRequest4.getDebitAccount());
                            values.add(confirmRequest4.getAmount());
                            values.add("0.00");
                            values.add(confirmRequest4.getAmount());
                            values.add(DateUtils.toDisplayDate(timestamp));

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        } else {

                            UserSession.setPaymentStatus("0");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.Customer_Mobile_No));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            // The failure list labels the subscriber number as subscriber_id,
                            // while the success list above labels the same value
                            // Recharge_Mobile_No.
                            labels.add(getString(R.string.subscriber_id));
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));

                            values.add(message);
                            values.add(reference);
                            values.add("NA");
                            values.add(UserSession.getCustomerName());
                            values.add(UserSession.getCustomerMobile());
                            values.add("Internet Banking");
                            values.add("Mobile Banking");
                            values.add("NA");
                            values.add("NA");
                            values.add("NA");
                            values.add(confirmRequest4.getBillerName());
                            values.add(confirmRequest4.getSubscriberNumber());
                            values.add(confirmRequest4.getDebitAccount());
                            values.add(confirmRequest4.getAmount());
                            values.add("0.00");
                            values.add(confirmRequest4.getAmount());

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/failed.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        }

                    } else if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {

                        bottomNavigationOthers.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.GONE);

                        values = new ArrayList<>();
                        labels = new ArrayList<>();
                        // The data-card branch has the same shape as the mobile branch, with the
                        // subscriber number labelled Datacard_No in both outcomes.
                        titleText.setText("Datacard Payment Details");

                        if (confirmRequest4.getBbpsFlag().equalsIgnoreCase("1")) {
                            bbpsImage.setVisibility(View.VISIBLE);
                        } else {
                            bbpsImage.setVisibility(View.GONE);
                        }

                        if (responseCode == 1) {

                            UserSession.setPaymentStatus("1");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Transaction_ID));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.Customer_Mobile_No));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            labels.add(getString(R.string.Datacard_No));
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));
                            labels.add(getString(R.string.Transaction_Datetime));

                            values.add(message);
                            values.add(reference);
                            values.add(transactionId);
                            values.add("NA");
                            values.add(UserSession.getCustomerName());
                            values.add(UserSession.getCustomerMobile());
                            values.add("Internet Banking");
                            values.add("Mobile Banking");
                            values.add("NA");
                            values.add("NA");
                            values.add("NA");
                            values.add(confirmRequest4.getBillerName());
                            values.add(confirmRequest4.getSubscriberNumber());
                            values.add(confirmRequest4.getDebitAccount());
                            values.add(confirmRequest4.getAmount());
                            values.add("0.00");
                            values.add(confirmRequest4.getAmount());
                            values.add(DateUtils.toDisplayDate(timestamp));

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        } else {

                            UserSession.setPaymentStatus("0");

                            labels.add(getString(R.string.Message));
                            labels.add(getString(R.string.Reference_Number));
                            labels.add(getString(R.string.Approval_Reference_Number));
                            labels.add(getString(R.string.customer_name));
                            labels.add(getString(R.string.Customer_Mobile_No));
                            labels.add(getString(R.string.Payment_Mode));
                            labels.add(getString(R.string.Payment_Through));
                            labels.add(getString(R.string.Bill_Date));
                            labels.add(getString(R.string.bill_due_date));
                            labels.add(getString(R.string.bill_number));
                            labels.add(getString(R.string.biller_name));
                            labels.add(getString(R.string.Datacard_No));
                            labels.add(getString(R.string.Debit_Account_Number));
                            labels.add(getString(R.string.amount));
                            labels.add(getString(R.string.ccf));
                            labels.add(getString(R.string.total_bill_amount));

                            values.add(message);
                            values.add(reference);
                            values.add("NA");
                            values.add(UserSession.getCustomerName());
                            values.add(UserSession.getCustomerMobile());
                            values.add("Internet Banking");
                            values.add("Mobile Banking");
                            values.add("NA");
                            values.add("NA");
                            values.add("NA");
                            values.add(confirmRequest4.getBillerName());
                            values.add(confirmRequest4.getSubscriberNumber());
                            values.add(confirmRequest4.getDebitAccount());
                            values.add(confirmRequest4.getAmount());
                            values.add("0.00");
                            values.add(confirmRequest4.getAmount());

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/failed.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                        }

                    }

                } else {

                    // Without an "activity" extra, only a successModel whose action equals
                    // FdBooking's simple name fills the lists. Any other action leaves labels and
                    // values null.
                    bottomNavigationOthers.setVisibility(View.VISIBLE);
                    bottomNavigation.setVisibility(View.GONE);

                    if (successModel.getAction().equals(FdBooking.class.getSimpleName())) {

                        titleText.setText(getString(R.string.FD_Booking_Details));

                        labels = Arrays.asList(getResources().getStringArray(R.array.fd_success_labels));

                        // Here successModel's own response code decides the outcome, not the
                        // response_code extra.
                        if (successModel.getResponseCode() == 1) {

                            UserSession.setPaymentStatus("1");

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                            values = new ArrayList<>();
                            // Entry order follows fd_success_labels: FD account number from
                            // successModel, fdAccountDetails account number, principal, maturity
                            // amount, rate, tenure, debit account and maturity date.
                            values.add(successModel.getFdAccountNo());
                            values.add(fdAccountDetails.getAccountNo());
                            values.add(fdConfirmation.getPrincipalAmount());
                            // The maturity amount gets two decimals, for example 10512.5 becomes
                            // "10512.50". The rate goes through String.valueOf without rounding.
                            String fdAmount = decimalFormat.format(fdAccountDetails.getMaturityAmount());
                            values.add(fdAmount);
                            values.add(String.valueOf(fdAccountDetails.getRoi()));
                            values.add(fdConfirmation.getTenure());
                            values.add(fdConfirmation.getDebitAccount());
                            values.add(fdAccountDetails.getMaturityDate());

                        } else {

                            UserSession.setPaymentStatus("0");

                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/failed.json");
                            animationView.loop(true);
                            animationView.playAnimation();

                            values = new ArrayList<>();
                            values.add(successModel.getFdAccountNo());
                            // On failure fdAccountDetails is not read. Account and maturity date
                            // show "NA", maturity amount and rate show "0", and the FD number
                            // still comes from successModel.
                            values.add("NA");
                            values.add(fdConfirmation.getPrincipalAmount());
                            values.add(String.valueOf(0));
                            values.add(String.valueOf(0));
                            values.add(fdConfirmation.getTenure());
                            values.add(fdConfirmation.getDebitAccount());
                            values.add("NA");

                        }

                    }

                }

            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a GET through AsyncRequest for the stored details of one transfer, using the account
     * number and reference from transactionDetails. onStart calls this for the TransactionHistory
     * flow, and the reply reaches onResponse, where a history record is turned into the list.
     */
    public void loadTransactionHistory() {

        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put("accountNumber", transactionDetails.getAccountNumber());
            params.put("reference", transactionDetails.getReference());
            // The address joins two ActivityProcess.decrypt results: a base held inline and an
            // endpoint taken from a string resource. If either call throws, the exception is
            // ignored and the request still goes out with url and params as far as they were set.
            url = (ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.history_details)));
        } catch (Exception ignored) {
        }

        // Passing this as the listener makes onResponse the receiver of the reply. Each request in
        // this class sends UserSession.getAttachments with it.
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getAttachments(), this);
        asyncRequest.execute();

    }

    /**
     * Asks by POST for the final state of a transfer by reference, and the reply drives the 1, 0
     * and 3 branches of onResponse. A reference equal to "NA", in any case, sends nothing, so no
     * further poll happens for such a transfer.
     */
    public void confirmPayment(String ref) {

        if (!ref.equalsIgnoreCase("NA")) {

            Map<String, Object> params = new LinkedHashMap<>();
            String url = "";
            try {
                // The parameter key is itself decrypted from the _reference resource, the same key
                // markFavourite uses.
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), ref);
                url = (ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.final_confirm_pay)));
            } catch (Exception ignored) {
            }

            AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAttachments(), this);
            asyncRequest.execute();

        }

    }

    /**
     * Returns to BeneficiaryOptions with CLEAR_TOP and NEW_TASK, so an instance already in the
     * task is brought forward with the screens above it removed, and then finishes this screen.
     * The four open methods below follow the same pattern for their own targets.
     */
    public void openBeneficiaryOptions() {

        Intent open = new Intent(context, BeneficiaryOptions.class);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(open);
        finish();

    }

    /**
     * Target of the others bar for bill payments and for the mobile, DTH and data-card recharges.
     */
    public void openBillsOptions() {

        Intent open = new Intent(context, BillsOptions.class);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(open);
        finish();

    }

    /**
     * Target of the others bar for a fixed-deposit result, that is when activityName is null.
     */
    public void openFixedDeposit() {

        Intent open = new Intent(context, FixedDeposit.class);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(open);
        finish();

    }

    /**
     * Target of the others bar for a transaction-history record.
     */
    public void openTransactionHistory() {

        Intent open = new Intent(context, TransactionHistory.class);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(open);
        finish();

    }

    /**
     * Go-back target for an ordinary funds transfer that is not a quick transfer.
     */
    public void openTransferOptions() {

        Intent open = new Intent(context, TransferOptions.class);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(open);
        finish();

    }

    /**
     * Posts the reference extra to the favourite endpoint, and onResponse answers the
     * set_favourite_transactions action with a dialog. The reference here is the extra, whereas
     * loadTransactionHistory sends transactionDetails' reference.
     */
    public void markFavourite() {

        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), reference);
            url = (ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.set_favourite_transactions)));
        } catch (Exception ignored) {
        }

        AsyncRequest transactionHistory = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAttachments(), this);
        transactionHistory.execute();

    }

    /**
     * Attaches the handlers for both bottom bars. The handlers read activityName and successModel
     * at click time, so initViews must already have run, as onCreate ensures.
     */
    public void setupListeners() {

        bottomNavigationOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // TransactionHistory is routed here even though initViews never shows this bar
                    // for it; the bar appears for that flow only after onResponse receives an
                    // imps_details reply.
                    if (activityName != null) {

                        // These comparisons are case-sensitive, unlike the equalsIgnoreCase tests
                        // initViews uses for the bill and recharge names.
                        if (activityName.equals(BeneficiaryAdd.class.getSimpleName())) {
                            openBeneficiaryOptions();
                        } else if (activityName.equals(TransactionHistory.class.getSimpleName())) {
                            openTransactionHistory();
                        } else if ((activityName.equals(BillsInstaPayConfirm.class.getSimpleName())) ||
                                (activityName.equals(MobilePrepaidFragment.class.getSimpleName())) ||
                                (activityName.equals(DthRechargeFragment.class.getSimpleName())) ||
                                (activityName.equals(DataCardRechargeFragment.class.getSimpleName()))) {
                            openBillsOptions();
                        }

                    } else {
                        // With no activityName, only an FdBooking action has a destination and any
                        // other action does nothing. A null successModel throws here, and the
                        // catch below absorbs the exception.
                        if (successModel.getAction().equalsIgnoreCase(FdBooking.class.getSimpleName())) {
                            openFixedDeposit();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.navigation_goback:

                        // Go-back is handled only for payee additions and funds transfers. For any
                        // other activityName the item is consumed without navigating.
                        if (activityName != null) {

                            if (activityName.equalsIgnoreCase(BeneficiaryAdd.class.getSimpleName())) {
                                openBeneficiaryOptions();
                            } else if (activityName.equalsIgnoreCase("FUNDS_TRANSFER")) {

                                // Quick transfers return to the dashboard through
                                // openDashboardClearTop; ordinary transfers go to TransferOptions.
                                if (isQuickTransfer.equalsIgnoreCase("1")) {
                                    openDashboardClearTop(context);
                                } else {
                                    openTransferOptions();
                                }

                            }

                        }

                        return true;

                    case R.id.navigation_favourite:
                        // Mark Favourite
                        markFavourite();
                        return true;

                    case R.id.navigation_share:

                        // The order matters: captureScreen renders the current screen,
                        // saveScreenshot writes it and sets screenshotFile, and only then can
                        // shareScreenshot build the URI.
                        Bitmap bitmap = captureScreen();
                        saveScreenshot(bitmap);
                        shareScreenshot(titleText.getText().toString());
                        return true;

                }

                // Returning false for an unhandled item tells BottomNavigationView not to mark it
                // as selected.
                return false;

            }
        });

    }

    /**
     * Writes the bitmap under one fixed file name, so each share overwrites the previous
     * screenshot. From Android O it uses the app-specific external files directory; before O it
     * uses a PMB folder at the root of shared external storage, which is created when absent.
     */
    public void saveScreenshot(Bitmap b) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // getExternalFilesDir(null) is app-specific external storage, which is removed
            // together with the app.
            screenshotFile = new File(context.getExternalFilesDir(null).getAbsolutePath(), "pmb_screenshot.png");

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(screenshotFile);
                // The bitmap is compressed as JPEG at quality 100 straight into the file stream.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                // Errors are only logged under the tag GREC. screenshotFile stays set to the path,
                // so the share step still runs with whatever that path holds.
                Log.e("GREC", e.getMessage(), e);
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
            }

        } else {

            // Shared external storage needs write permission on these older versions.
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "PMB");
            if (!folder.exists()) {
                // The result of mkdirs is not checked. If the folder cannot be created, opening
                // the stream below throws FileNotFoundException, and the catch logs it.
                folder.mkdirs();
            }

            screenshotFile = new File(Environment.getExternalStorageDirectory() + File.separator + "PMB" + File.separator + "pmb_screenshot.png");

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(screenshotFile);
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
            }

        }

    }

    /**
     * This binds the lists built in initViews to the adapter after dropping the leading status
     * entry of a funds-transfer list or the message of a beneficiary-add list.
     */
    public void setupResultList() {

        // Only the funds-transfer and beneficiary-add lists carry a leading entry that never
        // reaches the adapter, and it is dropped here. That entry is the status code "1", "3" or
        // "0", or the add's message. The entries after it pair by position with the labels.
        if ("FUNDS_TRANSFER".equalsIgnoreCase(activityName) || BeneficiaryAdd.class.getSimpleName().equals(activityName)) {
            // The removal changes the values field itself, so a second call would drop a real
            // entry. The resultAdapter check in onStart prevents that second call.
            values.remove(0);
        }
        resultAdapter = new SuccessListAdapter(context, labels, values);
        // The list is laid out vertically, with the horizontal_divider drawable drawn between
        // rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();

    }

    /**
     * Redisplays a transfer or history result from a list whose first entry is a status code: "1"
     * for success, "3" for pending, anything else for failure. It removes that code, sets the
     * title, colour and animation, and binds a new adapter with the transfer labels. onResponse
     * passes it the values field, so the removal also shortens the field.
     */
    public void updateResultList(List<String> values) {

        try {

            // Labels are reset to the transfer array for each call, including history records,
            // whose values also start with a status code.
            labels = Arrays.asList(getResources().getStringArray(R.array.funds_transfer_success_labels));

            if (values.get(0).equalsIgnoreCase("1")) {

                values.remove(0);

                titleText.setText(getString(R.string.money_sent));
                topLayout.setBackgroundColor(context.getResources().getColor(R.color.success_green));

                animationView.setImageAssetsFolder("images/");
                animationView.setAnimation("images/done.json");
                animationView.loop(true);
                animationView.playAnimation();

                // A new adapter is built for each reply, so the fresh labels and the trimmed
                // values are bound together.
                resultAdapter = new SuccessListAdapter(context, labels, values);
                recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
                mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(mDividerItemDecoration);
                recyclerView.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();

            } else if (values.get(0).equalsIgnoreCase("3")) {

                // ackCounter reaches 3 on the second pending reply: initViews sets it to 1, then
                // onResponse raises it to 2 and to 3. From that point the title asks the user to
                // contact the bank, and the go-back bar appears so the user can leave.
                if (ackCounter >= 3) {
                    titleText.setText(getString(R.string.please_cntact_bank));
                    bottomNavigation.setVisibility(View.VISIBLE);
                } else {
                    titleText.setText(getString(R.string.money_transfering));
                }

                values.remove(0);

                topLayout.setBackgroundColor(context.getResources().getColor(R.color.success_yellow));

                animationView.setImageAssetsFolder("images/");
                animationView.setAnimation("images/preloader.json");
                animationView.loop(true);
                animationView.playAnimation();

                resultAdapter = new SuccessListAdapter(context, labels, values);
                recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
                mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(mDividerItemDecoration);
                recyclerView.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();

            } else {

                // Any code other than "1" or "3" lands here, including the "0" that onResponse
                // gives a failed history record.
                values.remove(0);

                titleText.setText(getString(R.string.money_not_sent));
                topLayout.setBackgroundColor(context.getResources().getColor(R.color.failure_red));

                animationView.setImageAssetsFolder("images/");
                animationView.setAnimation("images/failed.json");
                animationView.loop(true);
                animationView.playAnimation();

                resultAdapter = new SuccessListAdapter(context, labels, values);
                recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
                mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(mDividerItemDecoration);
                recyclerView.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            // An empty list makes values.get(0) throw. The exception is caught and only printed,
            // and the screen stays as it was.
            e.printStackTrace();
        }

    }

    public void shareScreenshot(String title) {

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // From N on, the file is handed out as a content URI through FILE_PROVIDER_AUTHORITY.
            // screenshotFile must already have been set by saveScreenshot.
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, screenshotFile);

        } else {

            uri = Uri.fromFile(screenshotFile);

        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The text joins bank_name_header and the title with one space, for example the header
        // followed by the money_sent text.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bank_name_header) + " " + title);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share via"));

    }

    public Bitmap captureScreen() {
        // Enables the drawing cache on the window's root view and returns that cached bitmap,
        // which saveScreenshot then compresses to the file.
        View v = findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    /**
     * The user can leave only through the go-back item or the others bar, whose handlers start
     * another screen and finish this one.
     */
    @Override
    public void onBackPressed() {

        // Back navigation is disabled on this screen

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be inflated before initViews looks up views, context
        // must be set because initViews reads resources through it, and the listeners are attached
        // only once the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_list_imps);
        context = this;
        initViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {

            // Transaction history entries fetch their details over the network and fill the list
            // in onResponse. Every other flow already has values from initViews. This runs on each
            // start until the list has been shown.
            if (resultAdapter != null) {
                // Without this check, a restart after another screen covered this one would call
                // setupResultList again and remove another entry from values.
                return;
            }
            // TransactionHistory has no branch in initViews, so its list exists only once the
            // request started here is answered.
            if ((activityName != null) && (activityName.equalsIgnoreCase(TransactionHistory.class.getSimpleName()))) {
                loadTransactionHistory();
            } else {
                setupResultList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles each reply to the requests started here. Replies without an action are ignored. A
     * response_code of -1 logs out, and favourite replies show a dialog. Other replies turn a
     * transfer status or a history record into a values list that starts with a status code, and
     * pass it to updateResultList. The checks run in the order written, so -1 takes precedence
     * over any action and code 3 takes precedence over the imps_details branch.
     */
    @Override
    public void onResponse(JSONObject object) {

        try {

            // A reply without an action key leaves the screen unchanged.
            if (object.has("action")) {

                Log.i("resp", object.toString());

                if ((object.getString("response_code").equalsIgnoreCase("-1"))) {

                    // Code -1 ends the session through showErrorAndLogout, whatever action the
                    // reply carries.
                    showErrorAndLogout(context, object.getString("response_message"));
                    return;

                } else if (object.getString("action").equalsIgnoreCase("set_favourite_transactions")) {

                    if ((object.getString("response_code").equalsIgnoreCase("1"))) {
                        // Both outcomes use the two-button dialog, tagged with this class's name,
                        // and any other code shows nothing. The return keeps favourite replies
                        // from changing the list.
                        showTwoButtonConfirmDialog(context, getString(R.string.success), object.getString("response_message"), SuccessListImps.class.getSimpleName());
                    } else if ((object.getString("response_code").equalsIgnoreCase("0"))) {
                        showTwoButtonConfirmDialog(context, getString(R.string.failure), object.getString("response_message"), SuccessListImps.class.getSimpleName());
                    }
                    return;

                } else if (!object.getString("action").equalsIgnoreCase("imps_details") && (object.getString("response_code").equalsIgnoreCase("1"))) {

                    // A non-history reply with code 1 is a final success. values is rebuilt in the
                    // same nine-entry shape initViews uses, with the server's response_message in
                    // place of the original message.
                    bottomNavigation.setVisibility(View.VISIBLE);

                    values = new ArrayList<>();
                    message = object.getString("response_message");
                    titleText.setText(getString(R.string.money_sent));
                    topLayout.setBackgroundColor(context.getResources().getColor(R.color.success_green));

                    UserSession.setPaymentStatus("1");

                    animationView.setImageAssetsFolder("images/");
                    animationView.setAnimation("images/done.json");
                    animationView.loop(true);
                    animationView.playAnimation();

                    values.add("1");
                    values.add(message);
                    values.add(reference);
                    values.add(transactionDetails.getAccountNumber());
                    values.add(transactionDetails.getBankName());
                    values.add(transactionDetails.getIfscCode());
                    values.add(AmountFormatter.formatAmount(transactionDetails.getAmount()));
                    values.add(transactionDetails.getTransferType());
                    values.add(transactionDetails.getRemark());


                } else if (!object.getString("action").equalsIgnoreCase("imps_details") && (object.getString("response_code").equalsIgnoreCase("0"))) {

                    // A non-history reply with code 0 is a final failure. It is displayed like the
                    // default case in initViews, including the quick-transfer deactivation.
                    bottomNavigation.setVisibility(View.VISIBLE);

                    values = new ArrayList<>();
                    message = object.getString("response_message");

                    UserSession.setPaymentStatus("0");

                    if (isQuickTransfer.equalsIgnoreCase("1")) {
                        deactivateBeneficiary(beneficiaryId);
                    }

                    titleText.setText(getString(R.string.money_not_sent));
                    topLayout.setBackgroundColor(context.getResources().getColor(R.color.failure_red));

                    animationView.setImageAssetsFolder("images/");
                    animationView.setAnimation("images/failed.json");
                    animationView.loop(true);
                    animationView.playAnimation();

                    values.add("0");
                    values.add(message);
                    values.add(reference);
                    values.add(transactionDetails.getAccountNumber());
                    values.add(transactionDetails.getBankName());
                    values.add(transactionDetails.getIfscCode());
                    values.add(AmountFormatter.formatAmount(transactionDetails.getAmount()));
                    values.add(transactionDetails.getTransferType());
                    values.add(transactionDetails.getRemark());

                } else if ((object.getString("response_code").equalsIgnoreCase("3"))) {

                    // Code 3 is tested before the imps_details branch, so a pending history reply
                    // is also treated as a pending transfer here.
                    values = new ArrayList<>();
                    message = object.getString("response_message");

                    // Schedules another poll only while ackCounter is below 3. Trace: initViews
                    // sets it to 1; the first pending reply raises it to 2 and polls; the second
                    // raises it to 3 and polls once more; a third pending reply schedules nothing.
                    if (ackCounter < 3) {

                        ackCounter++;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("ackCounter", String.valueOf(ackCounter));
                                confirmPayment(reference);
                            }
                        }, 10000);

                    }

                    // updateResultList sets the title again and replaces this text with the
                    // contact-bank message once ackCounter is 3.
                    titleText.setText(getString(R.string.money_transfering));

                    values.add("3");
                    values.add(message);
                    values.add(reference);
                    values.add(transactionDetails.getAccountNumber());
                    values.add(transactionDetails.getBankName());
                    values.add(transactionDetails.getIfscCode());
                    values.add(AmountFormatter.formatAmount(transactionDetails.getAmount()));
                    values.add(transactionDetails.getTransferType());
                    values.add(transactionDetails.getRemark());

                } else if (object.getString("action").equalsIgnoreCase("imps_details")) {

                    if ((object.getString("response_code").equalsIgnoreCase("1"))) {

                        // History records use the others bar, whose click goes to
                        // TransactionHistory.
                        bottomNavigationOthers.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.GONE);

                        values = new ArrayList<>();

                        // results arrives as a string that holds a JSON array, and it is parsed
                        // here. Only its first element is read.
                        JSONArray jsonArray = new JSONArray(object.getString("results"));
                        // The impsHistory field is itself JSON text, so it is parsed a second
                        // time.
                        JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).getString("impsHistory"));

                        // The record's own responseCode picks the leading status and the message
                        // entry: "1" gives "1" with the success text, anything else gives "0" with
                        // the failure text, and updateResultList shows them in green or red.
                        if (jsonObject.getString("responseCode").equalsIgnoreCase("1")) {
                            values.add("1");
                            values.add(context.getString(R.string.success));
                        } else {
                            values.add("0");
                            values.add(context.getString(R.string.failure));
                        }

                        // With the status this record yields eleven entries, and ten remain after
                        // updateResultList drops the status.
                        values.add(jsonObject.getString("reference"));
                        values.add(jsonObject.getString("transactionTimeStr"));
                        values.add(jsonObject.getString("bankTransaction"));
                        values.add(jsonObject.getString("impsTransaction"));
                        // The amount is read as a double and printed with String.valueOf, so 1500
                        // is displayed as "1500.0", unlike the AmountFormatter output in the
                        // transfer lists.
                        values.add(String.valueOf(jsonObject.getDouble("amount")));
                        values.add(jsonObject.getString("account"));
                        values.add(jsonArray.getJSONObject(0).getString("beneficiaryAccount"));
                        values.add(jsonArray.getJSONObject(0).getString("beneficiaryBank"));
                        values.add(jsonArray.getJSONObject(0).getString("beneficiaryIfsc"));

                    } else {

                        if ((object.getString("response_code").equalsIgnoreCase("0"))) {

                            bottomNavigationOthers.setVisibility(View.VISIBLE);
                            bottomNavigation.setVisibility(View.GONE);

                            // A failed history lookup shows the server message in a dialog and
                            // builds no list. resultAdapter stays null, so the next onStart
                            // requests the record again. Other codes return with nothing shown.
                            showServerMessageDialog(context, object.getString("response_message"));

                        }
                        return;

                    }

                } else {
                    // For non-history actions, codes other than -1, 0, 1 and 3 are ignored.
                    return;
                }

                // Reached from the final-success, final-failure, pending and successful-history
                // branches, each of which rebuilt values with a leading status code.
                updateResultList(values);

            }

        } catch (Exception ignored) {
        }

    }

}
