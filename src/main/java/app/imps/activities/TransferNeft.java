/*
 * Runs a screen that sends an NEFT or RTGS transfer from one of the user's accounts to a saved
 * payee. onCreate binds the views, fills the from-account spinner and, when RTGS is enabled, the
 * transfer-type spinner, wires the listeners and fires the disclaimer and beneficiary-limit
 * requests; each from-account selection then fetches the payee list. Every server reply comes back
 * through onResponse, which branches on the "action" field to rebuild the payee list, store the
 * disclaimer text or open TPIN or OTP authentication after an initiate call. Meanwhile onStart
 * connects a GoogleApiClient, and its connection leads to a permission check and a one-shot
 * location fix whose reverse-geocoded fields travel with the transfer request. Submit runs
 * validateTransfer before a confirmation dialog, and submitTransfer posts the initiate request.
 */
package app.imps.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.adapters.AccountDropdownAdapter;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.DecimalInputFilter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferNeft extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Passed as the RequestData extra when the add-beneficiary link opens ManagePayee.
     */
    RequestData selectedAccount;
    /**
     * Rebuilt over the full beneficiaries list each time the search dialog opens;
     * filterBeneficiaries swaps its contents while the user types.
     */
    AccountDropdownAdapter beneficiaryAdapter;
    /**
     * Backs the from-account spinner with the accounts in DataCache; its items supply
     * selectedAccountNumber through getTitle().
     */
    BeneficiaryTypeAdapter accountAdapter;
    StringDropdownAdapter transferTypeAdapter;
    Context context;
    /**
     * Null until the first successful account_beneficiaries reply, then replaced with a new list
     * on every such reply, so a payee list from a previous from-account selection does not
     * persist.
     */
    List<BeneficiaryInfo> beneficiaries;
    CoordinatorLayout coordinatorLayout;
    Spinner fromAccountSpinner, toAccountSpinner, transferTypeSpinner;
    RelativeLayout transferTypeLayout;
    EditText amountInput, remarkInput;
    AppCompatCheckBox termsCheckBox;
    TextView ifscView, nameView, disclaimerView, termsLink, addBeneficiaryView, toolbarHeader;
    Button submitSlider;
    Toolbar toolbar;
    LinearLayout mainLayout, noResultsLayout, transferTypeContainer;
    /**
     * selectedAccountNumber comes from the from-account spinner; beneficiaryId and
     * beneficiaryAccount come from the item picked in the search dialog and stay set until another
     * pick; beneficiaryLimit is only read as an extra for ManagePayee.
     */
    String selectedAccountNumber, beneficiaryId, beneficiaryAccount, beneficiaryLimit;
    /**
     * Starts empty so the terms dialog shows blank text until the disclaimer reply stores the
     * server message here.
     */
    String disclaimerText = "";
    /**
     * Null until updateLocation runs; submitTransfer joins them as "lat,long", which gives
     * "null,null" before the first fix.
     */
    Double latitude, longitude;
    /**
     * Filled from the first geocoder address; submitTransfer sends only country, remitterState and
     * area.
     */
    String area, city, remitterState, country, remitterPostalCode;
    TextView beneficiarySearchView;
    Dialog searchDialog;
    ListView beneficiaryListView;
    /**
     * 0 until the transfer-type spinner reports a choice, then 1 for RTGS and 2 for NEFT;
     * validateTransfer and submitTransfer both branch on these values.
     */
    int requestType = 0;
    /**
     * Rebuilt in every onStart and disconnected in onStop; its connection callback is what starts
     * the location flow.
     */
    private GoogleApiClient apiClient;
    /**
     * Created inside startLocationUpdates only after locationCallback, so whenever this is
     * non-null the callback is too, which onStop relies on.
     */
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;

    /**
     * Asks for fine location with request code 2 when it is missing; the answer arrives in
     * onRequestPermissionsResult, which rechecks the permission and starts updates. With the
     * permission already held, updates start straight away.
     */
    private void requestLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> permissions = new ArrayList<>();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // Request permissions.
            if (!permissions.isEmpty()) {
                // The list holds at most the one permission added above, so the empty check always
                // passes on this path.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 2);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Keeps entries whose name or account contains the query, ignoring case; for example "12"
     * matches account "001234", and an empty query keeps every entry because contains("") is true.
     * Returns without touching the adapter while no payee list has arrived.
     */
    private void filterBeneficiaries(String query) {
        if (beneficiaries == null) {
            return;
        }
        List<BeneficiaryInfo> filteredList = new ArrayList<>();
        for (BeneficiaryInfo benList : beneficiaries) {
            if (benList.getName().toLowerCase().contains(query.toLowerCase()) || benList.getBeneficiaryAccount().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(benList);
            }
        }
        // Called only from the search dialog's text watcher, after that dialog has created
        // beneficiaryAdapter.
        beneficiaryAdapter.setAccounts(filteredList);
    }

    /**
     * Sends a GET with the key "beneficiary_limit_active_all" to an address formed by joining two
     * decrypted strings; the reply is delivered to this activity's onResponse because the activity
     * is passed as the listener.
     */
    private void fetchBeneficiaryLimit() {
        String url = "";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("key", "beneficiary_limit_active_all");
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_getImpsConfig));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionHeaders(), this);
        asyncRequest.execute();
    }

    /**
     * Does nothing unless the client is connected and fine location is granted. It can be reached
     * from onConnected, the permission result and the settings-dialog result, so it first drops
     * any earlier callback to keep repeated calls from stacking listeners.
     */
    private void startLocationUpdates() {
        // Check client connection and location permission
        if (apiClient != null && apiClient.isConnected()) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (locationClient != null && locationCallback != null) {
                    // On the first call locationClient is still null, so there is nothing to
                    // remove yet.
                    locationClient.removeLocationUpdates(locationCallback);
                }
                //Creating location callback
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // The callback removes itself after the first non-null fix, so only one
                        // location is stored per call of startLocationUpdates.
                        super.onLocationResult(locationResult);
                        // Storing location data
                        if (locationResult.getLastLocation() != null) {
                            // Updating values based on location update
                            updateLocation(locationResult.getLastLocation());

                            if (locationClient != null) {
                                Log.i("removeLocationUpdates", "removeLocationUpdates");
                                locationClient.removeLocationUpdates(locationCallback);
                            }
                        }
                    }
                };

                //Instantiating location client
                locationClient = LocationServices.getFusedLocationProviderClient(context);

                //getting last location from location client
                locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {

                    @Override
                    public void onSuccess(Location location) {
                        // The last known location is only logged here; the stored fields are
                        // filled solely through updateLocation.
                        Log.i("location", "" + location);
                    }
                });

                //Creating new location request and setting parameters
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(102);
                // Intervals are in milliseconds: updates every 2000 ms, or as often as every 500
                // ms when available, though the callback stops after its first result.
                locationRequest.setInterval(2000);
                locationRequest.setFastestInterval(500);

                //Checking location service state in the device
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                // Asks the settings check to offer the resolution dialog to the user whenever
                // location settings fall short.
                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        // Only RESOLUTION_REQUIRED is handled: it opens the system settings dialog
                        // with request code 1, answered in onActivityResult. Updates are requested
                        // below whatever the settings check reports.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    //Show dialog with button
                                    status.startResolutionForResult(TransferNeft.this, 1);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                        }
                    }
                });
                //Triggering location updates
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            }
        }
    }

    /**
     * Creates a fresh client on every onStart with this activity as both connection and failure
     * listener; connect() is asynchronous and onConnected continues the flow.
     */
    private void buildApiClient() {
        //initializing gms client for location fetch and updates
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * Builds one BeneficiaryInfo from the object at index counter and appends it to the caller's
     * list. Each field is a required string key, so a missing key throws before the add and that
     * entry is skipped while the loop in onResponse carries on.
     */
    public void addBeneficiary(JSONArray jsonArray, int counter, List<BeneficiaryInfo> beneficiaryAdapterList) {
        List<BeneficiaryInfo> benList = beneficiaryAdapterList;
        JSONArray jarray = jsonArray;
        try {
            BeneficiaryInfo beneficiaryInfo = new BeneficiaryInfo();

            beneficiaryInfo.setBeneficiaryAccount(jarray.getJSONObject(counter).getString("beneficiaryAccount"));
            beneficiaryInfo.setBankName(jarray.getJSONObject(counter).getString("bankName"));
            beneficiaryInfo.setIfscCode(jarray.getJSONObject(counter).getString("ifsc"));
            beneficiaryInfo.setName(jarray.getJSONObject(counter).getString("name"));
            beneficiaryInfo.setAmountLimit(String.valueOf(jarray.getJSONObject(counter).getString("txnAmountLimit")));
            beneficiaryInfo.setCountLimit(String.valueOf(jarray.getJSONObject(counter).getString("txtCountLimit")));
            beneficiaryInfo.setBenId(String.valueOf(jarray.getJSONObject(counter).getString("id")));
            beneficiaryInfo.setIsInternal(String.valueOf(jarray.getJSONObject(counter).getString("isInternal")));
            beneficiaryInfo.setIsSelf(String.valueOf(jarray.getJSONObject(counter).getString("isSelf")));

            benList.add(beneficiaryInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errorMsg is the location message, used whenever apiClient is not connected, so a transfer
     * cannot pass while location services are unavailable.
     */
    public boolean validateTransfer() {
        boolean isValidated = false;
        String msg = "";
        CoordinatorLayout layout = coordinatorLayout;
        int errorMsg = R.string.validation_location_message;

        // Checks run in a fixed order and the first failure picks the single message shown. True
        // is returned only from the innermost branch, after the same-account, amount, remark,
        // terms, payee, client and RTGS checks all pass. The account comparison ignores case.
        if (!selectedAccountNumber.equalsIgnoreCase(beneficiaryAccount)) {

            if (!amountInput.getText().toString().equalsIgnoreCase("")) {

                // An amount with a dot needs digits on both sides: "12.5" passes, "12." fails
                // because decimalLength is 0, and ".5" fails because str1 is empty.
                String str = amountInput.getText().toString();
                boolean contains = str.contains(".");
                if (contains) {
                    String str1 = amountInput.getText().toString().substring(0, amountInput.getText().toString().indexOf('.'));

                    int indexOfDecimal = str.indexOf('.');
                    int decimalLength = str.length() - indexOfDecimal - 1;

                    if (str1.length() <= 0 || decimalLength <= 0) {
                        msg = getString(R.string.validation_amount_valid_message);
                        showCoordinatorSnackbar(layout, msg);
                        return isValidated;
                    }
                }


                // Rejects the zero spellings listed here; any other value that reached this point
                // is non-empty and has digits around any dot.
                if (amountInput.getText().toString().equalsIgnoreCase("0") || amountInput.getText().toString().equalsIgnoreCase(".") || amountInput.getText().toString().equalsIgnoreCase("0.0")
                        || amountInput.getText().toString().equalsIgnoreCase("0.00")) {
                    msg = getString(R.string.validation_amount_valid_message);
                } else if (amountInput.getText().toString().equalsIgnoreCase("") || amountInput.getText().toString().equalsIgnoreCase("0")) {
                    msg = getString(R.string.validation_amount_message);
                } else if (remarkInput.getText().toString().equalsIgnoreCase("")) {
                    msg = getString(R.string.validation_remark_message);
                } else if (!termsCheckBox.isChecked()) {
                    msg = getString(R.string.validation_checktermsconditions_message);
                } else if (beneficiaryAccount == null) {
                    msg = getString(R.string.validation_beneacc_message);
                } else if (apiClient.isConnected()) {
                    // An IFSC containing "IBKL" is refused only when RTGS is the chosen type.
                    if (ifscView.getText().toString().contains("IBKL") && requestType == 1) {
                        msg = getString(R.string.validation_ifsc_message);
                    } else if (apiClient.isConnected()) {
                        // With RTGS enabled and chosen, amounts below 200000 are refused: 150000
                        // fails, 200000 passes. The earlier checks leave a parseable number here.
                        if (UserSession.isRtgsEnabled() && requestType == 1 && Double.parseDouble(amountInput.getText().toString()) < 200000) {
                            msg = getString(R.string.validation_rtgs_txn_message);
                        } else {
                            Log.i("Inside validation", "after rtgs");
                            isValidated = true;
                            return isValidated;
                        }
                    } else {
                        msg = getString(errorMsg);
                    }
                } else {
                    msg = getString(errorMsg);
                }
            } else {
                msg = getString(R.string.validation_amount_message);
            }
        } else {
            msg = getString(R.string.validation_sameaccount_msg);
        }
        showCoordinatorSnackbar(layout, msg);
        return isValidated;
    }

    /**
     * Builds the initiate request with keys taken from decrypted string resources, in insertion
     * order because the map is a LinkedHashMap, and posts it; the reply returns to onResponse
     * under a neft_rtgs_initiate or p2a_initiate action.
     */
    public void submitTransfer() {
        String request_url = "";
        Map<String, Object> requestPack = new LinkedHashMap<>();
        try {

            requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(selectedAccountNumber));
            String accountType = ActivityProcess.decrypt(getResources().getString(R.string._accountType));
            // The account type value is fixed at "S" for every transfer from this screen.
            requestPack.put(accountType, "S");
            requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), selectedAccountNumber);
            requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarkInput.getText().toString());
            requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amountInput.getText().toString());

            // With RTGS enabled the request type follows requestType ("1" RTGS, "2" NEFT) and no
            // entry is added while it is still 0; with RTGS disabled it is always "2".
            if (UserSession.isRtgsEnabled()) {
                if (requestType == 1) {
                    requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "1");
                } else if (requestType == 2) {
                    requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "2");
                }
            } else {
                requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "2");
            }

            requestPack.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), beneficiaryId);
            // Location fields come from updateLocation; they are null if no fix or address has
            // been obtained yet.
            requestPack.put("country", country);
            requestPack.put("state", remitterState);
            requestPack.put("area", area);
            requestPack.put("latlong", latitude + "," + longitude);

            // The TPIN setting picks between two initiate endpoints; the rest of the request is
            // the same.
            if (UserSession.isTpinEnabled()) {
                request_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.neft_rtgs_initiate_tpin));
            } else {
                request_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.neft_rtgs_initiate));
            }
        } catch (Exception e) {

        }

        AsyncRequest transferRequest = new AsyncRequest(context, request_url, RequestTypes.postType, requestPack, UserSession.getSessionHeaders(), this);
        transferRequest.execute();
    }

    /**
     * Must run before the spinner setup and setupListeners, which use these fields. The
     * transfer-type views are looked up only when RTGS is enabled, so they stay null otherwise;
     * every later use sits behind the same UserSession.isRtgsEnabled() check.
     */
    public void bindViews() {
        beneficiarySearchView = (TextView) findViewById(R.id.tv_search_beneficary);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        fromAccountSpinner = (Spinner) findViewById(R.id.spinnerFromAccountNo);
        toAccountSpinner = (Spinner) findViewById(R.id.spinnerToAccountNo);
        ifscView = (TextView) findViewById(R.id.txtBenIfsc);
        nameView = (TextView) findViewById(R.id.txtBenName);
        disclaimerView = (TextView) findViewById(R.id.textDisclaimer);
        amountInput = (EditText) findViewById(R.id.edtAmount);
        remarkInput = (EditText) findViewById(R.id.edtRemark);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        submitSlider = (Button) findViewById(R.id.btnSubmit);
        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
        termsLink = (TextView) findViewById(R.id.txt_link);
        addBeneficiaryView = (TextView) findViewById(R.id.tvAddbeneficary);

        if (UserSession.isRtgsEnabled()) {
            transferTypeSpinner = (Spinner) findViewById(R.id.spinnerTransferType);
            transferTypeContainer = (LinearLayout) findViewById(R.id.transfer_type_ll);
            transferTypeLayout = (RelativeLayout) findViewById(R.id.transfer_type_rl);
            transferTypeContainer.setVisibility(View.VISIBLE);
            transferTypeLayout.setVisibility(View.VISIBLE);
        }

        toolbarHeader = (TextView) findViewById(R.id.tv_ToolbarHeader);
        // The toolbar title reflects whether RTGS is offered alongside NEFT.
        if (UserSession.isRtgsEnabled())
            toolbarHeader.setText(getString(R.string.nav_neft_rtgs_transfer));
        else
            toolbarHeader.setText(getString(R.string.nav_neft_transfer));
        // Restricts what can be typed into the amount field through DecimalInputFilter;
        // validateTransfer still checks the dot placement and zero values.
        amountInput.setFilters(new InputFilter[]{
                new DecimalInputFilter(7, 2, (double) Integer.MAX_VALUE)
        });
    }

    /**
     * Requests the disclaimer with id "3"; a reply with action "disclaimer" and code "1" stores
     * the text in disclaimerText for the terms dialog.
     */
    public void fetchDisclaimer() {
        String url = "";
        Map<String, Object> requestPack = new LinkedHashMap<>();
        try {
            requestPack.put("disclaimerId", "3");
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.disclaimer));
        } catch (Exception e) {
        }
        AsyncRequest fetchDisclaimerRequest = new AsyncRequest(context, url, RequestTypes.getType, requestPack, UserSession.getSessionHeaders(), this);
        fetchDisclaimerRequest.execute();
    }

    /**
     * Sends an empty-parameter GET for the payee list; it runs on every from-account selection,
     * and onResponse rebuilds beneficiaries from the reply.
     */
    public void fetchBeneficiaries() {
        String request_url = "";
        LinkedHashMap<String, Object> requestPack = new LinkedHashMap<String, Object>();
        try {
            request_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_account_beneficiaries));
        } catch (Exception e) {

        }
        AsyncRequest fetchbeneficiariesRequest = new AsyncRequest(context, request_url, RequestTypes.getType, requestPack, UserSession.getSessionHeaders(), this);
        fetchbeneficiariesRequest.execute();
    }

    /**
     * Gives the confirmation dialog the payee name, amount, payee account, source account and
     * remark in that order, passed next to the labels from funds_transfer_confirm_labels, so order
     * changes here must match that array.
     */
    public List<String> getTransactionSummary() {
        List<String> transactionTextData = null;
        try {
            transactionTextData = new ArrayList<>();
            transactionTextData.add(nameView.getText().toString());
            transactionTextData.add(amountInput.getText().toString());
            transactionTextData.add(beneficiaryAccount);
            transactionTextData.add(selectedAccountNumber);
            transactionTextData.add(remarkInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transactionTextData;
    }

    /**
     * Packs the current form values into the TransactionDetails extra that onResponse hands to the
     * TPIN or OTP authentication screen.
     */
    public TransactionDetails buildTransactionDetails() {
        TransactionDetails txnDetails = null;
        try {
            txnDetails = new TransactionDetails();
            txnDetails.setAccountNumber(selectedAccountNumber);
            txnDetails.setAmount(amountInput.getText().toString());
            txnDetails.setBeneficiaryAccount(beneficiaryAccount);
            txnDetails.setRemarks(remarkInput.getText().toString());
            txnDetails.setBeneficiaryId(beneficiaryId);
            txnDetails.setBeneficiaryName(nameView.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return txnDetails;
    }

    /**
     * Wires every interactive view; must follow bindViews, and the transfer-type listener is added
     * only when RTGS is enabled, matching where that spinner is looked up.
     */
    public void setupListeners() {

        addBeneficiaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Clicked", Toast.LENGTH_SHORT).show();
                // Opens ManagePayee with the limit and the RequestData extra, then closes this
                // screen, so returning needs a fresh launch.
                context.startActivity(new Intent(context, ManagePayee.class).putExtra("beneficiaryLimitValue", beneficiaryLimit).putExtra(RequestData.class.getSimpleName(), selectedAccount));
                finish();
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferNeft.this);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = (View) inflater.inflate(R.layout.custom_terms_conditions_dialog, null);
                ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgClose);
                TextView textDisclaimer = (TextView) convertView.findViewById(R.id.textDisclaimer);
                // Shows whatever disclaimerText holds at click time, which is empty if the
                // disclaimer reply has not arrived.
                textDisclaimer.setText(disclaimerText);
                alertDialog.setView(convertView);
                final AlertDialog show = alertDialog.create();
                show.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                show.show();
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                //close activity and go back on navigation back icon press
                onBackPressed();
            }
        });

        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // Fires on every selection, including the spinner's initial one, so the payee list
                // is fetched once the accounts load; an earlier payee pick is not cleared by a
                // change of account.
                fetchBeneficiaries();
                RequestData item = accountAdapter.getItem(position);
                selectedAccountNumber = item.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        beneficiarySearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and a new adapter over the full beneficiaries list are built on
                // each click, so a filter typed earlier does not carry over. The window is sized
                // 1000 by 1200 pixels.
                searchDialog = new Dialog(TransferNeft.this);
                searchDialog.setContentView(R.layout.dialog_searchable_spinner);
                searchDialog.getWindow().setLayout(1000, 1200);
                searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                searchDialog.show();

                EditText editText = (EditText) searchDialog.findViewById(R.id.edit_text);
                beneficiaryListView = (ListView) searchDialog.findViewById(R.id.list_view);

                beneficiaryAdapter = new AccountDropdownAdapter(context, beneficiaries);
                beneficiaryListView.setAdapter(beneficiaryAdapter);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Filters on every keystroke with the whole current text.
                        filterBeneficiaries(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                beneficiaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The adapter holds the filtered list, so position refers to the
                            // filtered entries shown, not to beneficiaries. The picked payee fills
                            // the name, IFSC, id and account used by validation and the request,
                            // and the search label becomes "name-account".
                            BeneficiaryInfo item = (BeneficiaryInfo) beneficiaryAdapter.getItem(position);
                            nameView.setText(item.getName());

                            ifscView.setText(item.getIfscCode());
                            beneficiaryId = item.getBenId();
                            beneficiaryAccount = item.getBeneficiaryAccount();
                            beneficiarySearchView.setText(item.getName() + "-" + item.getBeneficiaryAccount());
                        } catch (Exception e) {

                        }
                        // The dialog closes even when reading the picked item throws.
                        searchDialog.dismiss();
                    }
                });
            }
        });

        if (UserSession.isRtgsEnabled()) {
            transferTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Matched on the display text from setupTransferTypeSpinner, so renaming those
                    // entries would leave requestType unchanged.
                    String type = parent.getItemAtPosition(position).toString();
                    if (type.equalsIgnoreCase("RTGS")) {
                        requestType = 1;
                    } else if (type.equalsIgnoreCase("NEFT")) {
                        requestType = 2;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        submitSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a passing check opens the confirmation dialog.
                if (validateTransfer()) {
                    List<String> labels = Arrays.asList(getResources().getStringArray(R.array.funds_transfer_confirm_labels));
                    // show a view that shows transaction details
                    showConfirmPaymentDialog(context, getString(R.string.confirm_payment), getString(R.string.confirm_payment_msg), labels, getTransactionSummary());
                }
            }
        });
    }

    /**
     * Reverse-geocodes the fix into at most one address. If the geocoder fails or returns an empty
     * list, get(0) throws, the catch keeps the previous address fields, and latitude and longitude
     * are still updated below.
     */
    public void updateLocation(Location currentLocation) {
        String msg = "Updated Location: " + Double.toString(currentLocation.getLatitude()) + "," + Double.toString(currentLocation.getLongitude());
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1); // at most 1 result

            area = addresses.get(0).getAddressLine(0);
            this.city = addresses.get(0).getLocality();
            remitterState = addresses.get(0).getAdminArea();
            this.country = addresses.get(0).getCountryName();
            remitterPostalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try block so coordinates are stored even when no address could be
        // resolved.
        latitude = currentLocation.getLatitude();
        longitude = currentLocation.getLongitude();

    }

    /**
     * Fills the from-account spinner from DataCache; setting the adapter triggers the selection
     * listener that fetches payees.
     */
    public void setupAccountSpinner() {
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        accountAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        fromAccountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * NEFT sits at position 0, the spinner's default selection, so requestType starts as 2 once
     * the first selection is reported.
     */
    public void setupTransferTypeSpinner() {
        List<String> transferTypeList = new ArrayList<>();
        transferTypeList.add("NEFT");
        transferTypeList.add("RTGS");
        transferTypeAdapter = new StringDropdownAdapter(context, transferTypeList);
        transferTypeSpinner.setAdapter(transferTypeAdapter);
        transferTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the location-settings dialog started in startLocationUpdates:
        // accepting restarts updates, and cancelling closes the screen, so the form is not left
        // usable without location.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        // A connected client is the trigger for the permission check and then the location
        // request.
        requestLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in a fixed order inside one try, so an exception in any step skips the steps
        // after it, including the two fetches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        context = this;
        Log.d("NEFT", "NEFT");

        try {
            bindViews();
            setupAccountSpinner();

            if (UserSession.isRtgsEnabled()) {
                setupTransferTypeSpinner();
            }

            setupListeners();
            fetchDisclaimer();
            fetchBeneficiaryLimit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the request code and grant array and rechecks the live permission, so a grant from
     * any request leads to startLocationUpdates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop: each visible period gets its own connected client.
        buildApiClient();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops pending updates and disconnects so no location callback runs after the screen
        // leaves view.
        if (locationClient != null)
            locationClient.removeLocationUpdates(locationCallback);
        if (apiClient != null)
            apiClient.disconnect();
    }

    /**
     * Dispatches on "action". A response_code of "-1" on any action shows the error and logs out
     * before the other branches are tried; a reply without "action", or whose fields fail to
     * parse, is dropped after the stack trace is printed.
     */
    @Override
    public void onResponse(JSONObject jsonResponse) {
        String errorMessage = "";
        try {
            if (jsonResponse.has("action")) {
                if (jsonResponse.getString("response_code").equalsIgnoreCase("-1")) {
                    errorMessage = jsonResponse.getString("response_message");
                    showErrorAndLogout(context, errorMessage);
                } else if (jsonResponse.getString("action").equalsIgnoreCase("account_beneficiaries") || jsonResponse.getString("action").equalsIgnoreCase("/imps/account/account_beneficiaries")) {
                    if (jsonResponse.getString("response_code").equalsIgnoreCase("1")) {
                        beneficiaries = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("results"));
                        // The main layout is shown as soon as code "1" arrives, so the no-results
                        // layout stays hidden even when no entry passes the filter.
                        mainLayout.setVisibility(View.VISIBLE);
                        noResultsLayout.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.has("account")) {
                                if (jsonObject.getString("account").toString().equalsIgnoreCase("N/A")) {
                                    if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("0") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0")) {
                                        addBeneficiary(jsonArray, i, beneficiaries);
                                        mainLayout.setVisibility(View.VISIBLE);
                                        noResultsLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("0") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0")) {
                                        addBeneficiary(jsonArray, i, beneficiaries);
                                        mainLayout.setVisibility(View.VISIBLE);
                                        noResultsLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                        if (mainLayout.getVisibility() == View.VISIBLE)
                            noResultsLayout.setVisibility(View.GONE);

                    } else if (jsonResponse.getString("response_code").equalsIgnoreCase("0")) {
                        errorMessage = jsonResponse.getString("response_message");
                        showServerMessageDialog(context, errorMessage);
                    }
                } else if (jsonResponse.getString("action").equalsIgnoreCase("disclaimer")) {

                    if (jsonResponse.getString("response_code").equalsIgnoreCase("1")) {
                        disclaimerText = jsonResponse.getString("response_message").toString();
                    } else if (jsonResponse.getString("response_code").equalsIgnoreCase("0")) {
                        errorMessage = jsonResponse.getString("response_message");
                        showServerMessageDialog(context, errorMessage);
                    }
                } else if (jsonResponse.getString("action").equalsIgnoreCase("p2a_initiate") || jsonResponse.getString("action").toString().equalsIgnoreCase("neft_rtgs_initiate")) {
                    if (jsonResponse.getString("response_code").equalsIgnoreCase("1")) {

                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("results"));
                        Intent authenticationIntent;
                        ConnectionConfig config = new ConnectionConfig();

                        config.setHostName(jsonArray.getJSONObject(0).getString("requestId").toString());
                        config.setPortNumber(jsonArray.getJSONObject(0).getString("reference").toString());
                        config.setUserName(jsonArray.getJSONObject(0).getString("isInternal").toString());
                        config.setSecretKey(amountInput.getText().toString());

                        // Auth type 1 opens TpinAuthentication only when TPIN is enabled, and no
                        // screen opens if it is not; any other auth type opens OtpAuthentication.
                        if (UserSession.getAuthType() == 1) {
                            if (UserSession.isTpinEnabled()) {
                                authenticationIntent = new Intent(context, TpinAuthentication.class).putExtra("confirmRequest", config).putExtra("activity", "FUNDS_TRANSFER").putExtra("transactionDetails", buildTransactionDetails());
                                startActivity(authenticationIntent);
                            }
                        } else {
                            authenticationIntent = new Intent(context, OtpAuthentication.class).putExtra("confirmRequest", config).putExtra("activity", "FUNDS_TRANSFER").putExtra("transactionDetails", buildTransactionDetails());
                            startActivity(authenticationIntent);
                        }
                    } else if (jsonResponse.getString("response_code").equalsIgnoreCase("0")) {
                        errorMessage = jsonResponse.getString("response_message");
                        // A failed initiate with code "0" is shown through the security-question
                        // dialog rather than the plain server-message dialog used by the other
                        // actions.
                        showSecurityQuestionDialog(context, errorMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
