/*
 * Shows a two-column confirmation grid for a money transfer or a new beneficiary, built from
 * intent extras, and on Proceed posts the matching request to the server. onCreate runs
 * populateDetails, which fills the shared fields (amount, accounts, location, activityType,
 * transferType), and then setClickListeners, whose Proceed handler picks a submit method from
 * activityType and transferType. Each submit method builds a request map whose keys are
 * ActivityProcess.decrypt of string resources and sends it with AsyncRequest. onResponse
 * dispatches each reply on its "action" field: a started transfer opens a TPIN or OTP screen, and
 * an added beneficiary gets an OTP dialog with a countdown. The public confirmBeneficiary and
 * resendOtp post the OTP confirmation and resend requests for that dialog.
 */
package app.imps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.ConfirmPaymentAdapter;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.TransactionDetails;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provide transaction and Beneficiary details to User for confirmation
 */
public class ConfirmationPage extends BankingBaseActivity {

    /**
     * Looked up inside populateDetails, so setClickListeners depends on that lookup having run
     * first.
     */
    Button proceedButton, closeButton;
    ImageView leftIcon;
    RecyclerView detailsList;
    /**
     * Checked when the OTP countdown ends: any value other than 0 shows the resend view, so
     * starting at 2 makes it appear.
     */
    private int otpVisibilityState = 2;
    /**
     * Scales the OTP countdown: at 1 the timer runs 30000 ms, at 2 it would run 60000 ms.
     */
    int timerMultiplier = 1;

    /**
     * Values for the confirmation grid, handed to ConfirmPaymentAdapter together with a label
     * array chosen per activityType.
     */
    ArrayList<String> transferDataList;
    /**
     * Most are copied from intent extras in populateDetails and read by the submit methods.
     * transferMode is set from the spinnerTransferType extra on a quick-transfer Proceed and is
     * overwritten by both build...TransactionDetails methods.
     */
    String remitterAccountNo, amount, remarks, mobileNo, transferMode, beneficiaryId, beneficiaryAccountNo, beneficiaryName, beneficiaryBank, beneficiaryBankIfsc;
    /**
     * Set only when Proceed is tapped in the beneficiary-add or quick-transfer flow, from the
     * beneficiaryStored extra. submitAddBeneficiary and submitQuickTransfer dereference it.
     */
    BeneficiaryInfo beneficiary;
    String beneficiaryType;
    /**
     * Location extra read at fixed positions: 0 area, 1 city, 2 state, 3 country, 4 postal code, 5
     * latitude, 6 longitude.
     */
    ArrayList<String> locationList;
    String locationArea;
    String locationCity;
    String locationState;
    String locationCountry;
    String locationPostalCode;
    /**
     * Parsed from positions 5 and 6. They stay null when no location extra arrives, and the
     * latlong request value then reads "null,null".
     */
    Double latitude, longitude;
    /**
     * Parsed from the transfer_type extra. On Proceed, 1 and 2 go to submitNeftRtgsTransfer, 3 to
     * submitP2aTransfer, 4 to submitP2aTransferLogged and any other code to
     * submitBeneficiaryTransfer. It keeps its default 0 in the beneficiary-add flow.
     */
    int transferType;
    TextView toolbarText, titleText;
    /**
     * Selects the flow, compared ignoring case: "BeneficiaryAdd", "QUICK_TRANSFER", or any of
     * "FUNDS_TRANSFER", "TransferIMPS", "TransferWithinAccount" and "5", which are handled alike.
     */
    String activityType;
    ImageView headerImage;
    /**
     * Stores the code last passed to resendOtp.
     */
    int resendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_confirmation_page);
        titleText = findViewById(R.id.tv_title);
        headerImage = findViewById(R.id.imageView3);
        // populateDetails catches its own exceptions, so setClickListeners still runs. If setup
        // stopped before the views were found, the first setOnClickListener throws on a null view,
        // this catch logs it, and no listener after it is attached.
        try {
            populateDetails();
            setClickListeners();
        } catch (Exception ex) {
            Log.d("ExceptionQuick", ex.getLocalizedMessage());
        }
    }

    /*
     * Function to retrieve set of corresponding values from intents
     */
    private void populateDetails() {

        // Any exception below is logged and the rest of setup is skipped. For example, with no
        // activity extra, activityType stays null, the first equalsIgnoreCase throws, and the
        // toolbar views are never looked up.
        try {

            // The loop body reads fixed positions, so the list needs at least seven entries. An
            // empty list leaves every location field null, and a non-empty list shorter than seven
            // throws IndexOutOfBoundsException into the outer catch.
            if (getIntent().hasExtra("LOCATION_LIST")) {
                locationList = (ArrayList<String>) getIntent().getSerializableExtra("LOCATION_LIST");
                for (int i = 0; i < locationList.size(); i++) {
                    locationArea = locationList.get(0);
                    locationCity = locationList.get(1);
                    locationState = locationList.get(2);
                    locationCountry = locationList.get(3);
                    locationPostalCode = locationList.get(4);
                    // A non-numeric coordinate makes Double.valueOf throw NumberFormatException,
                    // which also ends setup here.
                    latitude = Double.valueOf(locationList.get(5));
                    longitude = Double.valueOf(locationList.get(6));
                }
            }
            // The direct TRANSFER_DATA_LIST extra takes precedence over the ARRAYLIST entry inside
            // the BUNDLE extra. With neither present, transferDataList stays null and the adapter
            // receives null.
            if (getIntent().hasExtra("TRANSFER_DATA_LIST")) {
                transferDataList = (ArrayList<String>) getIntent().getSerializableExtra("TRANSFER_DATA_LIST");
            } else if (getIntent().hasExtra("BUNDLE")) { // TransferIMPS, TransferWithinBank and TransferWithinAccount send it so
                transferDataList = (ArrayList<String>) getIntent().getBundleExtra("BUNDLE").getSerializable("ARRAYLIST");
            }
            Intent intent = getIntent();
            detailsList = findViewById(R.id.recyclerView);
            proceedButton = findViewById(R.id.btnProceed);
            closeButton = findViewById(R.id.btnClose);

            if (getIntent().hasExtra("activity")) {
                activityType = getIntent().getStringExtra("activity");
            }

            // Each branch picks its own label array for the grid. The two transfer branches also
            // set the header image and title and copy the transfer extras into fields.
            if (activityType.equalsIgnoreCase("BeneficiaryAdd")) {
                Log.d("BENEFICIARY_ADD", "Inside BENEFICIARY_ADD");
                ConfirmPaymentAdapter confirmPaymentAdapter = null;
                confirmPaymentAdapter = new ConfirmPaymentAdapter(this, Arrays.asList(getResources().getStringArray(R.array.add_bene_confirm_labels)), transferDataList);
                // Two grid columns per row.
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
                detailsList.setLayoutManager(mGridLayoutManager);
                detailsList.setAdapter(confirmPaymentAdapter);
                confirmPaymentAdapter.notifyDataSetChanged();

            } else if (activityType.equalsIgnoreCase("FUNDS_TRANSFER") || activityType.equalsIgnoreCase("TransferIMPS") || activityType.equalsIgnoreCase("TransferWithinAccount") || activityType.equalsIgnoreCase("5")) {
                // Copies the transfer extras into the fields that the submit methods and the
                // build...TransactionDetails methods read later.
                beneficiaryId = intent.getStringExtra("beneficiaryId");
                remitterAccountNo = intent.getStringExtra("remitterAccountNo");
                remarks = intent.getStringExtra("remarks");
                amount = intent.getStringExtra("amount");
                String transferTypeStr = intent.getStringExtra("transfer_type");
                beneficiaryName = intent.getStringExtra("beneficiaryName");
                beneficiaryAccountNo = intent.getStringExtra("beneficiaryAccountNo");
                beneficiaryBankIfsc = intent.getStringExtra("beneficiaryBankIfsc");
                beneficiaryBank = intent.getStringExtra("beneficiaryBank");
                // parseInt throws on a null or non-numeric transfer_type, such as "NEFT". That
                // ends setup through the outer catch, leaving the back icon and toolbar unset.
                transferType = Integer.parseInt(transferTypeStr);
                headerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_transfer_confirm_page));
                titleText.setText(R.string.Confirm_Money_Transfer_Details);
                ConfirmPaymentAdapter confirmPaymentAdapter = null;
                confirmPaymentAdapter = new ConfirmPaymentAdapter(this, Arrays.asList(getResources().getStringArray(R.array.funds_transfer_confirm_labels_new)), transferDataList);
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
                detailsList.setLayoutManager(mGridLayoutManager);
                detailsList.setAdapter(confirmPaymentAdapter);
                confirmPaymentAdapter.notifyDataSetChanged();
            } else if (activityType.equalsIgnoreCase("QUICK_TRANSFER")) {
                // Reads the same extras as the funds-transfer branch. Only the label array
                // differs, and transferMode is left for the Proceed handler to read.
                beneficiaryId = intent.getStringExtra("beneficiaryId");
                remitterAccountNo = intent.getStringExtra("remitterAccountNo");
                remarks = intent.getStringExtra("remarks");
                amount = intent.getStringExtra("amount");
                String transferTypeStr = intent.getStringExtra("transfer_type");
                beneficiaryName = intent.getStringExtra("beneficiaryName");
                beneficiaryAccountNo = intent.getStringExtra("beneficiaryAccountNo");
                beneficiaryBank = intent.getStringExtra("beneficiaryBank");
                beneficiaryBankIfsc = intent.getStringExtra("beneficiaryBankIfsc");
                transferType = Integer.parseInt(transferTypeStr);
                headerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_transfer_confirm_page));
                titleText.setText(R.string.Confirm_Money_Transfer_Details);
                ConfirmPaymentAdapter confirmPaymentAdapter = null;
                confirmPaymentAdapter = new ConfirmPaymentAdapter(this, Arrays.asList(getResources().getStringArray(R.array.quick_transfer_confirm_labels)), transferDataList);
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
                detailsList.setLayoutManager(mGridLayoutManager);
                detailsList.setAdapter(confirmPaymentAdapter);
                confirmPaymentAdapter.notifyDataSetChanged();
            }
            // Found after the branches, so an exception above leaves these null and the later
            // listener setup fails on leftIcon.
            leftIcon = findViewById(R.id.img_left_icon);
            toolbarText = findViewById(R.id.toolbar_text);
            toolbarText.setText(getString(R.string.confirm_details));
        } catch (Exception ex) {
            Log.i("InitExcetion", ex.toString());
        }

    }


    /*
     * Function to submit Add beneficiary request
     */
    private void submitAddBeneficiary() {

        // A HashMap, so its iteration order is not insertion order, unlike the LinkedHashMap used
        // by every other request in this class.
        Map<String, Object> reqMap = new HashMap<>();
        String uri = "";
        try {
            // Every key is the decrypted text of a string resource. beneficiary must already be
            // set by the Proceed handler; otherwise the NullPointerException lands in the catch
            // below.
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryIfsc)), beneficiary.getIfscCode());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._bankId)), beneficiary.getBankId());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMmid)), "1111111");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryName)), beneficiary.getName());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryAccount)), beneficiary.getBeneficiaryAccount());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMobile)), "0000000000");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMode)), beneficiary.getBeneficiaryMode());
            // A beneficiary type equal to the Same_Bank string, ignoring case, sends "2"; anything
            // else, including null, sends "0", because equalsIgnoreCase(null) returns false.
            if (getString(R.string.Same_Bank).equalsIgnoreCase(beneficiary.getBeneficiaryType())) {
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryType)), "2");
            } else {
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryType)), "0");
            }
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._amt)), "999999999");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._count)), "999999999");
            // The endpoint is a decrypted base string followed by the decrypted path resource.
            uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_add_beneficiary_account));
        } catch (Exception e) {
            // The send below sits outside the try, so after a failure the request still goes out
            // with the entries added so far and possibly an empty uri.
            Log.i("addBeneficiary", e.toString());
        }
        // onResponse handles the reply under the action add_beneficiary_account.
        AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
        asyncPostRequest.execute();
    }

    /*
     * Function to submit fund transfer request from existing beneficiary list
     */
    private void submitQuickTransfer() {
        // A LinkedHashMap keeps entries in the order they are put.
        Map<String, Object> reqMap = new LinkedHashMap<>();
        try {
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryIfsc)), beneficiary.getIfscCode());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._bankId)), beneficiary.getBankId());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMmid)), "1111111");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryName)), beneficiary.getName());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryAccount)), beneficiary.getBeneficiaryAccount());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMobile)), beneficiary.getMobileNo());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMode)), beneficiary.getBeneficiaryMode());

            // Unlike submitAddBeneficiary, this calls equalsIgnoreCase on the beneficiary's own
            // type, so a null type throws here. The empty catch then swallows it and no request is
            // sent.
            if (beneficiary.getBeneficiaryType().equalsIgnoreCase(getString(R.string.nav_within_account))) {
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryType)), "1");
            } else {
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryType)), "0");
            }

            // Amount and count limits come from the stored beneficiary rather than from fixed
            // values.
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._amt)), beneficiary.getAmountLimit());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._count)), beneficiary.getCountLimit());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            // The remitter MMID is looked up with getMmidForAccount for the chosen debit account.
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(remitterAccountNo));
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), remitterAccountNo);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarks);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amount);

            // Request type: within-account or within-bank beneficiaries send "0". Otherwise
            // transferMode decides: NEFT sends "2", RTGS sends "1", anything else sends "0".
            // Example: an other-bank beneficiary with the RTGS spinner value sends "1".
            if (beneficiary.getBeneficiaryType().equalsIgnoreCase(getString(R.string.nav_within_account)) || beneficiary.getBeneficiaryType().equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "0");
            } else {
                // transferMode comes from the spinnerTransferType extra. A null value throws here,
                // and because the send is inside this try, nothing is posted.
                if (transferMode.equalsIgnoreCase(getString(R.string.nav_neft_transfer)))
                    reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "2");
                else if (transferMode.equalsIgnoreCase(getString(R.string.nav_rtgs_transfer)))
                    reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "1");
                else
                    reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "0");
            }

            Log.i("country", "" + locationCountry);
            Log.i("state", "" + locationState);
            Log.i("area", "" + locationArea);
            Log.i("latlong", latitude + "," + longitude);
            // The location keys are plain literals, not decrypted resources.
            reqMap.put("country", locationCountry);
            reqMap.put("state", locationState);
            reqMap.put("area", locationArea);
            // Example: latitude 12.97 and longitude 77.59 give "12.97,77.59".
            reqMap.put("latlong", latitude + "," + longitude);

            String uri1 = "";
            // TPIN-enabled sessions post to the tpin variant of the quick-pay endpoint. onResponse
            // handles quick_pay_initiate replies.
            if (UserSession.isTpinEnabled()) {
                uri1 = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.quick_pay_initiate_tpin));
            } else {
                uri1 = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.quick_pay_initiate));
            }

            // Sent only if every step above succeeded, since the send is inside the try.
            AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri1, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
            asyncPostRequest.execute();
        } catch (Exception e) {
        }
    }

    /*
     * Function to submit NEFT or RTGS fund transfer request
     */
    private void submitNeftRtgsTransfer() {
        // Request for transferType 1 or 2, the only codes the Proceed handler routes here.
        Map<String, Object> reqMap = new LinkedHashMap<>();
        String uri = "";
        try {
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(remitterAccountNo));
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), remitterAccountNo);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarks);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amount);

            // For a same-bank session the request type follows transferType (1 sends "1", 2 sends
            // "2"); for any other session it is always "2". Example: transferType 1 outside a
            // same-bank session sends "2".
            if (UserSession.isSameBankTransfer()) {
                if (transferType == 1) {
                    reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "1");
                } else if (transferType == 2) {
                    reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "2");
                }
            } else {
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "2");
            }
            // The beneficiary is identified by beneficiaryId only, without the beneficiary account
            // fields the quick-transfer request carries.
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), beneficiaryId);
            reqMap.put("country", locationCountry);
            reqMap.put("state", locationState);
            reqMap.put("area", locationArea);
            reqMap.put("latlong", latitude + "," + longitude);
            // TPIN-enabled sessions post to the tpin variant of the NEFT/RTGS endpoint.
            if (UserSession.isTpinEnabled()) {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.neft_rtgs_initiate_tpin));
            } else {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.neft_rtgs_initiate));

            }

        } catch (Exception e) {
        }
        // Outside the try, so a failure above still sends a partly filled map, possibly to an
        // empty uri.
        AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
        asyncPostRequest.execute();
    }

    /*
     * Function to submit Within Account fund transfer
     */
    private void submitP2aTransfer() {

        // Request for transferType 3: remitter details, amount, beneficiaryId and location, with
        // no request-type entry.
        Map<String, Object> reqMap = new LinkedHashMap<>();
        String uri = "";
        try {

            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(remitterAccountNo));
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), remitterAccountNo);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarks);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amount);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), beneficiaryId);
            reqMap.put("country", locationCountry);
            reqMap.put("state", locationState);
            reqMap.put("area", locationArea);
            reqMap.put("latlong", latitude + "," + longitude);
            // TPIN-enabled sessions post to the tpin variant of the p2a endpoint. onResponse
            // handles p2a_initiate replies.
            if (UserSession.isTpinEnabled()) {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate_with_tpin));
            } else {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate));
            }

        } catch (Exception e) {
        }

        // Outside the try, so a failure above still sends what was built.
        AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
        asyncPostRequest.execute();
    }

    /*
     * Function to submit Within Bank fund transfer
     */
    private void submitP2aTransferLogged() {
        // Request for transferType 4. The map and endpoints match submitP2aTransfer; only the
        // logging of a caught exception differs.
        Map<String, Object> reqMap = new LinkedHashMap<>();
        String uri = "";
        try {
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(remitterAccountNo));
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), remitterAccountNo);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarks);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amount);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), beneficiaryId);
            reqMap.put("country", locationCountry);
            reqMap.put("state", locationState);
            reqMap.put("area", locationArea);
            reqMap.put("latlong", latitude + "," + longitude);
            // TPIN-enabled sessions post to the tpin variant of the p2a endpoint.
            if (UserSession.isTpinEnabled()) {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate_with_tpin));
            } else {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate));
            }
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
        }
        // Sent even after a caught failure, with the entries added so far.
        AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
        asyncPostRequest.execute();
    }

    /*
     * Function to set click listeners
     */
    private void setClickListeners() {

        // Returns to the screen that matches the flow and finishes this one. An unrecognised
        // activityType does nothing.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityType.equalsIgnoreCase("FUNDS_TRANSFER") || activityType.equalsIgnoreCase("TransferIMPS") || activityType.equalsIgnoreCase("TransferWithinAccount") || activityType.equalsIgnoreCase("5")) {
                    startActivity(new Intent(appContext, MoneyTransfer.class));
                    finish();
                } else if (activityType.equalsIgnoreCase("BeneficiaryAdd")) {
                    startActivity(new Intent(appContext, Dashboard.class));
                    finish();
                } else if (activityType.equalsIgnoreCase("QUICK_TRANSFER")) {
                    startActivity(new Intent(appContext, QuickMoneyTransfer.class));
                    finish();
                }
            }
        });

        // Behaves exactly like the back icon above.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityType.equalsIgnoreCase("FUNDS_TRANSFER") || activityType.equalsIgnoreCase("TransferIMPS") || activityType.equalsIgnoreCase("TransferWithinAccount") || activityType.equalsIgnoreCase("5")) {
                    startActivity(new Intent(appContext, MoneyTransfer.class));
                    finish();
                } else if (activityType.equalsIgnoreCase("BeneficiaryAdd")) {
                    startActivity(new Intent(appContext, Dashboard.class));
                    finish();
                } else if (activityType.equalsIgnoreCase("QUICK_TRANSFER")) {
                    startActivity(new Intent(appContext, QuickMoneyTransfer.class));
                    finish();
                }
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initiate Transaction
                if (activityType.equalsIgnoreCase("FUNDS_TRANSFER") || activityType.equalsIgnoreCase("TransferIMPS") || activityType.equalsIgnoreCase("TransferWithinAccount") || activityType.equalsIgnoreCase("5")) {
                    // Example: transferType 3 calls submitP2aTransfer. Codes 0 and 5, and any code
                    // outside 1 to 4, fall through to submitBeneficiaryTransfer.
                    if (transferType == 1 || transferType == 2) {
                        //neft or rtgs transfer
                        submitNeftRtgsTransfer();
                    } else if (transferType == 3) {
                        // within account transfer
                        submitP2aTransfer();
                    } else if (transferType == 4) {
                        // within bank transfer
                        submitP2aTransferLogged();
                    } else {
                        // beneficiary transfer
                        submitBeneficiaryTransfer();
                    }
                } else if (activityType.equalsIgnoreCase("BeneficiaryAdd")) {
                    // Without a beneficiaryStored extra, the tap does nothing.
                    if (getIntent().hasExtra("beneficiaryStored")) {
                        beneficiary = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryStored");
                        beneficiaryType = getIntent().getStringExtra("beneficiaryType");
                        submitAddBeneficiary();
                    }
                } else if (activityType.equalsIgnoreCase("QUICK_TRANSFER")) {
                    // Read again on every tap, so a value overwritten by buildTransactionDetails
                    // after an earlier reply is restored before submitQuickTransfer uses it.
                    transferMode = getIntent().getStringExtra("spinnerTransferType");
                    if (getIntent().hasExtra("beneficiaryStored")) {
                        beneficiary = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryStored");
                        submitQuickTransfer();
                    }
                }
            }
        });
    }

    /* OTP visibility switch for fetch otp option */
    private void startOtpCountdown() {

        // The inherited resend view stays hidden until the countdown finishes.
        resendOtpView.setVisibility(View.GONE);
        // Runs 30000 × timerMultiplier ms and ticks every 1000 ms; with the multiplier at 1 that
        // is 30 seconds.
        CountDownTimer waitTimer = new CountDownTimer(30000 * timerMultiplier, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Example: 25400 ms left gives sec 25 and min 0, shown as "00:25". 95000 ms left
                // would give min 1 and sec 35, shown as "01:35".
                long sec = (millisUntilFinished / 1000) % 60;
                long min = ((millisUntilFinished / 60000) % 60);
                otpTimerText.setText(getString(R.string.fetching_otp) + " " + f.format(min) + ":" + f.format(sec));
            }

            @Override
            public void onFinish() {
                otpTimerText.setText("done!");
                otpTimerText.setVisibility(View.GONE);
                // otpVisibilityState 0 keeps the resend view hidden; any other value shows it.
                if (otpVisibilityState == 0) {
                    resendOtpView.setVisibility(View.GONE);
                } else {
                    resendOtpView.setVisibility(View.VISIBLE);
                }
            }

        }.start();
    }

    /*
     * Function to submit beneficiary confirmation with the entered otp
     */
    public void confirmBeneficiary(String otpValue, BeneficiaryInfo beneficiaryInfo, ConnectionConfig confirmRequest) {

        // Posts the OTP entered in the beneficiary dialog to the confirm endpoint. onResponse
        // handles the reply as confirm_beneficiary.
        Map<String, Object> reqMap = new LinkedHashMap<>();
        String uri = "";
        try {
            // The OTP is passed through CryptoUtils.encryptValue before it goes into the map.
            reqMap.put(ActivityProcess.decrypt(getString(R.string._otp)), CryptoUtils.encryptValue(otpValue));
            // The beneficiary id sent is the ConnectionConfig protocol name. onResponse fills that
            // name from the reference of the add_beneficiary_account reply.
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), confirmRequest.getProtocolName());
            uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_confirm_beneficiary));

        } catch (Exception ignored) {
        }
        AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
        asyncPostRequest.execute();
    }

    /*
     * Function to submit fund transfer request from existing beneficiary list
     */
    public void submitBeneficiaryTransfer() {
        // Same p2a endpoints and fields as submitP2aTransfer, except the remitter MMID is a fixed
        // literal instead of a getMmidForAccount lookup.
        Map<String, Object> reqMap = new LinkedHashMap<>();
        String uri = "";
        try {
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), "1111111");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), remitterAccountNo);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarks);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amount);
            reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), beneficiaryId);
            reqMap.put("country", locationCountry);
            reqMap.put("state", locationState);
            reqMap.put("area", locationArea);
            reqMap.put("latlong", latitude + "," + longitude);
            // TPIN-enabled sessions post to the tpin variant of the p2a endpoint.
            if (UserSession.isTpinEnabled()) {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate_with_tpin));
            } else {
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate));
            }
        } catch (Exception ignored) {
        }

        // Outside the try, so a caught failure still sends the partly built map.
        AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
        asyncPostRequest.execute();


    }

    /*
     * Function to create an object of transacion details
     */
    public TransactionDetails buildTransactionDetails() {
        // Assigned before the setters run, so an exception part-way returns a partly filled object
        // rather than null.
        TransactionDetails transactionDetails = null;
        try {
            transactionDetails = new TransactionDetails();
            transactionDetails.setRemitterAccountNo(remitterAccountNo);
            transactionDetails.setAmount(amount);
            transactionDetails.setBeneficiaryAccountNo(beneficiaryAccountNo);
            transactionDetails.setRemarks(remarks);
            // The switch below assigns transferMode again for every code, so its mapping is the
            // one stored.
            if (transferType == 0) {
                transferMode = "IMPS";
            } else if (transferType == 2) {
                transferMode = "NEFT";
            } else if (transferType == 1) {
                transferMode = "RTGS";
            }

            // 0 gives IMPS, 1 RTGS, 2 NEFT, 3 Within Account, 4 Within Bank, 5 NEFT, and any other
            // code IMPS. Example: transferType 4 stores "Within Bank".
            switch (transferType) {
                case 0:
                    transferMode = "IMPS";
                    break;
                case 1:
                    transferMode = "RTGS";
                    break;
                case 2:
                    transferMode = "NEFT";
                    break;
                case 3:
                    transferMode = "Within Account";
                    break;
                case 4:
                    transferMode = "Within Bank";
                    break;
                case 5:
                    transferMode = "NEFT";
                    break;
                default:
                    transferMode = "IMPS";
                    break;
            }
            // Writes to the shared transferMode field as well, so a later submitQuickTransfer
            // would see this value unless the Proceed handler reads the spinner extra again first.
            transactionDetails.setTransferMode(transferMode);
            transactionDetails.setBeneficiaryId(beneficiaryId);
            transactionDetails.setBeneficiaryName(beneficiaryName);
            transactionDetails.setBeneficiaryBank(beneficiaryBank);
            transactionDetails.setBeneficiaryBankIfsc(beneficiaryBankIfsc);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return transactionDetails;
    }

    /*
     * Function to create an object of simple transacion details
     */
    public TransactionDetails buildSimpleTransactionDetails() {
        // Used for p2a and NEFT/RTGS replies. Differs from buildTransactionDetails in that code 3
        // gives "To My Account" and there is no default.
        TransactionDetails transactionDetails = null;
        try {
            transactionDetails = new TransactionDetails();
            transactionDetails.setRemitterAccountNo(remitterAccountNo);
            transactionDetails.setAmount(amount);
            transactionDetails.setBeneficiaryAccountNo(beneficiaryAccountNo);
            transactionDetails.setRemarks(remarks);

            // With no default, a code outside 0 to 5 keeps whatever transferMode already held.
            // Example: transferType 7 on the funds-transfer path, where transferMode was never
            // set, stores null.
            switch (transferType) {
                case 0:
                    transferMode = "IMPS";
                    break;
                case 1:
                    transferMode = "RTGS";
                    break;
                case 2:
                    transferMode = "NEFT";
                    break;
                case 3:
                    transferMode = "To My Account";
                    break;
                case 4:
                    transferMode = "Within Bank";
                    break;
                case 5:
                    transferMode = "NEFT";
                    break;
            }
            transactionDetails.setBeneficiaryBank(beneficiaryBank);
            transactionDetails.setBeneficiaryBankIfsc(beneficiaryBankIfsc);
            transactionDetails.setTransferMode(transferMode);
            transactionDetails.setBeneficiaryId(beneficiaryId);
            transactionDetails.setBeneficiaryName(beneficiaryName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transactionDetails;
    }

    /*
     * Function to retrieve update status of transaction on/off
     */
    public void onTransactionOnOffUpdated(ApiResponse response) {
        // Passes the response to the inherited notifyResult.
        notifyResult(response);
    }

    /*
     * Function to resend otp
     */
    public void resendOtp(int resendCode, TextView tvResendOtp, BeneficiaryInfo beneficiaryInfo, ConnectionConfig confirmRequest) {
        // Stored in the resendCode field.
        this.resendCode = resendCode;
        String uri = "";
        Log.d("tvResendResendOtp", "" + resendCode);
        Map<String, Object> reqMap = new LinkedHashMap<>();
        // With a null beneficiaryInfo the map stays empty and the uri stays empty, yet the request
        // below is still sent.
        if (beneficiaryInfo != null) {
            try {
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterAccount)), "N/A");
                // The protocol name goes out encrypted under beneficiaryIdEncy, while the regular
                // beneficiary id key carries 0.
                reqMap.put("beneficiaryIdEncy", CryptoUtils.encryptValue(confirmRequest.getProtocolName()));
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), 0);
                reqMap.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), "1");
                uri = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_resend_otp_beneficiary));
            } catch (Exception ignored) {
            }
        }
        // onResponse handles the reply as resend_otp_beneficiary.
        AsyncRequest asyncPostRequest = new AsyncRequest(appContext, uri, RequestTypes.postType, reqMap, UserSession.getAuthToken(), this);
        asyncPostRequest.execute();
    }

    /*
     * Override function for default API responses
     */
    @Override
    public void onResponse(JSONObject response) {
        // Replies without an "action" key are ignored. Response codes are compared as strings, for
        // example "1", "0", "-1" and "-2".
        try {
            ApiResponse apiResponse = new ApiResponse();
            Log.i("obj", "" + response);
            if (response.has("action")) {
                // "-1" logs the user out with the server message, whatever the action.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(appContext, response.getString("response_message"));
                } else {

                    //Disclaimer Action
                    if (response.getString("action").equalsIgnoreCase("disclaimer")) {

                        // A disclaimer reply with code 1 takes no action; code 0 shows the server
                        // message.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(appContext, response.getString("response_message"));
                        }
                    }

                    //action for fund transfer request
                    else if (response.getString("action").equalsIgnoreCase("p2a_initiate") || response.getString("action").toString().equalsIgnoreCase("neft_rtgs_initiate")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            Intent intent;
                            // "results" holds a JSON array encoded as a string, and only its first
                            // element is read.
                            JSONArray array = new JSONArray(response.getString("results"));
                            ConnectionConfig confirmRequest = new ConnectionConfig();
                            confirmRequest.setHostName(array.getJSONObject(0).getString("requestId").toString());
                            confirmRequest.setPortNumber(array.getJSONObject(0).getString("reference").toString());
                            confirmRequest.setUserName(array.getJSONObject(0).getString("isInternal").toString());
                            // The secret key slot carries the transfer amount, and the host, port
                            // and user slots carry requestId, reference and isInternal.
                            confirmRequest.setSecretKey(amount);

                            // In login mode 1 the TPIN screen opens only when TPIN is enabled;
                            // otherwise nothing opens. Every other login mode opens the OTP
                            // screen.
                            if (UserSession.getLoginMode() == 1) { // tpin
                                if (UserSession.isTpinEnabled()) {
                                    intent = new Intent(appContext, TPINActivity.class)
                                            .putExtra("confirmRequest", confirmRequest)
                                            .putExtra("activity", "FUNDS_TRANSFER")
                                            .putExtra("transactionDetails", buildSimpleTransactionDetails());
                                    startActivity(intent);
                                }
                            } else {
                                intent = new Intent(appContext, OtpAuthentication.class)
                                        .putExtra("confirmRequest", confirmRequest)
                                        .putExtra("activity", "FUNDS_TRANSFER")
                                        .putExtra("transactionDetails", buildSimpleTransactionDetails());
                                startActivity(intent);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(appContext, response.getString("response_message"));
                        }
                    }
                    //action for adding beneficiary
                    else if (response.getString("action").toString().equalsIgnoreCase("add_beneficiary_account")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // The first result supplies the reference and message that the OTP
                            // dialog and confirmBeneficiary use.
                            JSONArray array = new JSONArray(response.getString("results"));
                            JSONObject obj = new JSONObject(array.getJSONObject(0).toString());
                            ConnectionConfig confirmRequest = new ConnectionConfig();
                            confirmRequest.setProtocolName(obj.getString("reference"));
                            confirmRequest.setLogLevel(obj.getString("msg"));
                            // The dialog and the countdown start together, so the resend link
                            // appears once the timer finishes.
                            showBeneficiaryOtpDialog(this, beneficiary, confirmRequest, "BeneficiaryAdd", "");
                            startOtpCountdown();
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            // Code 0 on beneficiary add shows the security-question dialog instead
                            // of the plain message dialog.
                            showSecurityQuestionDialog(appContext, response.getString("response_message"));
                        }

                    }
                    //action for confirm beneficiary
                    else if (response.getString("action").equalsIgnoreCase("confirm_beneficiary")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // Success clears the activities above the target with
                            // FLAG_ACTIVITY_CLEAR_TOP, opens SuccessList with the beneficiary and
                            // message, and finishes this screen.
                            startActivity(new Intent(appContext, SuccessList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("activity", ManagePayee.class.getSimpleName()).putExtra("beneficiaryInfo", beneficiary).putExtra("message", response.getString("response_message")));
                            finish();
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            // Codes 0 and -2 both reopen the OTP dialog with the server message
                            // and restart the countdown, so the user can retry.
                            String responseMsg = response.getString("response_message");
                            Log.d("response_message", responseMsg);
                            showBeneficiaryOtpDialog(this, beneficiary, confirmRequest, "BeneficiaryAdd", responseMsg);
                            startOtpCountdown();
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            String responseMsg = response.getString("response_message");
                            Log.d("response_message", responseMsg);
                            showBeneficiaryOtpDialog(this, beneficiary, confirmRequest, "BeneficiaryAdd", responseMsg);
                            startOtpCountdown();
                        }
                    }
                    //action for resend otp
                    else if (response.getString("action").toString().equalsIgnoreCase("resend_otp_beneficiary")) {

                        // A successful resend reopens the OTP dialog with the server message and
                        // restarts the countdown.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            String responseMsg = response.getString("response_message");
                            Log.d("response_message", responseMsg);
                            showBeneficiaryOtpDialog(this, beneficiary, confirmRequest, "BeneficiaryAdd", responseMsg);
                            startOtpCountdown();
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            // A failed resend shows a two-button failure dialog tied to
                            // BeneficiaryAdd.
                            showTwoButtonConfirmDialog(appContext, getString(R.string.failure), response.getString("response_message"), BeneficiaryAdd.class.getSimpleName());
                        }
                    }
                    //action for turn transaction on off
                    else if (response.getString("action").toString().equalsIgnoreCase("updateCustomerTransactionOnOff")) {
                        // The activity name is set before the code checks, so replies with code 1
                        // and code 0 both carry it to notifyResult; code -2 only shows a toast.
                        apiResponse.setActivityName(TransactionOnOff.class.getSimpleName());
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            apiResponse.setMessage(response.getString("response_message"));
                            // getInt parses the string code, so "1" becomes 1.
                            apiResponse.setResponseCode(response.getInt("response_code"));
                            onTransactionOnOffUpdated(apiResponse);
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            apiResponse.setMessage(response.getString("response_message"));
                            apiResponse.setResponseCode(response.getInt("response_code"));
                            onTransactionOnOffUpdated(apiResponse);
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            String responseMsg = response.getString("response_message");
                            Toast.makeText(appContext, responseMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    //action for quick transfer request
                    else if (response.getString("action").toString().equalsIgnoreCase("quick_pay_initiate")) {

                        // Handled like the p2a reply, but beneficiaryId from the first result is
                        // also kept as the protocol name and sent as the benId extra.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            Intent intent;
                            JSONArray array = new JSONArray(response.getString("results"));
                            ConnectionConfig confirmRequest = new ConnectionConfig();
                            confirmRequest.setHostName(array.getJSONObject(0).getString("requestId").toString());
                            confirmRequest.setPortNumber(array.getJSONObject(0).getString("reference").toString());
                            confirmRequest.setUserName(array.getJSONObject(0).getString("isInternal").toString());
                            confirmRequest.setSecretKey(amount);
                            confirmRequest.setProtocolName(array.getJSONObject(0).getString("beneficiaryId").toString());

                            if (UserSession.getLoginMode() == 1) { // tpin
                                if (UserSession.isTpinEnabled()) {
                                    intent = new Intent(appContext, TPINActivity.class)
                                            .putExtra("confirmRequest", confirmRequest)
                                            .putExtra("activity", "FUNDS_TRANSFER")
                                            .putExtra("isQuickTransfer", "1")
                                            .putExtra("benId", confirmRequest.getProtocolName())
                                            .putExtra("transactionDetails", buildTransactionDetails());
                                    startActivity(intent);
                                }
                            } else {
                                // The OTP path also passes mobileNo and the beneficiary IFSC as
                                // extras.
                                intent = new Intent(appContext, OtpAuthentication.class)
                                        .putExtra("confirmRequest", confirmRequest)
                                        .putExtra("activity", "FUNDS_TRANSFER")
                                        .putExtra("isQuickTransfer", "1")
                                        .putExtra("benId", confirmRequest.getProtocolName())
                                        .putExtra("transactionDetails", buildTransactionDetails())
                                        .putExtra("mobileNo", mobileNo)
                                        .putExtra("beneficiaryBankIfsc", beneficiaryBankIfsc);
                                startActivity(intent);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(appContext, response.getString("response_message"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // JSON errors, such as a missing response_code or results, are only printed, and the
            // screen stays as it was.
            e.printStackTrace();
        }
    }
}
