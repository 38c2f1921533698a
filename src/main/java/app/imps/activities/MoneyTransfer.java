/*
 * Collects the details of one money transfer and passes them to ConfirmationPage as intent extras:
 * the debit account, a payee picked from a searchable list or passed in by the launching intent,
 * the amount, a remark and the device's current location. onCreate binds the views, reads
 * PAGE_HEADER to fix the screen mode, wires the listeners, requests the beneficiary limit and
 * fills the account spinner. Picking an account triggers the beneficiary and balance requests, and
 * their JSON replies come back through onResponse, dispatched by "action". A GoogleApiClient
 * connected in onStart and disconnected in onStop drives the location flow: permission check,
 * settings resolution, then one fused fix that is reverse-geocoded into address fields.
 * transferType and transferModeLabel are shared state written by the radio listeners, the payee
 * selection, the submit handler and buildTransferData, so the value sent is the last one computed
 * during submit.
 */
package app.imps.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.adapters.AccountDropdownAdapter;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description This activity take money transfer related details from customer and submit it to next screen that is confirmation screen.
 */

public class MoneyTransfer extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Full payee list parsed from the latest account_beneficiaries reply. Each successful reply
     * replaces it, and it is the source list for the search dialog and for filterBeneficiaries.
     */
    List<BeneficiaryInfo> beneficiaries;
    List<BeneficiaryInfo> selfBeneficiaries;
    List<BeneficiaryInfo> otherBeneficiaries;

    ImageView backIcon;
    TextView toolbarText;

    AppCompatCheckBox termsCheckBox;
    TextView addBeneficiaryText, searchBeneficiaryText, bankNameText, accountBalanceText, ifscText, beneficiaryNameText;
    EditText amountInput, remarkInput;
    RadioGroup bankGroup, otherTransferTypeGroup, selfTransferTypeGroup;
    RadioButton impsButton, neftButton, rtgsButton, withinAccountButton, sameBankButton, otherBankButton, withinBankButton;
    LinearLayout payeeDetailsLayout, transferModeLayout;
    /**
     * remitterAccountNo is set from the spinner selection. beneficiaryAccountNo is set from the
     * "beneficiaryAccount" intent extra or from the payee tapped in the search dialog.
     */
    String remitterAccountNo, beneficiaryAccountNo, beneficiaryMobile, beneficiaryIfsc;
    /**
     * Text shown in the terms dialog. It is replaced only when a "disclaimer" reply with code "1"
     * arrives, so until then the dialog opens empty.
     */
    String disclaimer = "";
    TextView termsLink;
    /**
     * Fixes the balance to two decimals before AmountFormatter sees it, for example 1234.5 becomes
     * "1234.50" and 99 becomes "99.00".
     */
    DecimalFormat balanceFormat = new DecimalFormat("0.00");
    String addressLine, countryName, stateName, postalCode, locality, bankName, beneficiarySubtype;
    /**
     * Starts as an empty string so the equalsIgnoreCase calls in the submit handler and in
     * buildTransferData do not throw before a payee is picked. Empty matches neither "0" nor "1",
     * so those code paths leave transferType unchanged.
     */
    String beneficiaryType = "";
    /**
     * Boxed and null until the first location fix. buildLocationData passes them through
     * String.valueOf, so before a fix they are sent as the text "null".
     */
    Double longitude, latitude;
    Button submitButton;
    /**
     * Mode code sent as "transfer_type". The listeners below map IMPS to 0, RTGS to 1, NEFT to 2,
     * rb_within_account to 3 and rb_within_bank to 4. The default 0 stands until something
     * overwrites it.
     */
    int transferType = 0;
    Spinner fromAccountSpinner;
    ConstraintLayout rootLayout;
    BeneficiaryTypeAdapter accountSpinnerAdapter;

    String pageHeader;
    String beneficiaryId;

    /**
     * Cleared by the first reply with response_code "-1", so showErrorAndLogout runs once even
     * when several pending requests fail the same way.
     */
    boolean firstError = true;
    ListView payeeListView;
    /**
     * Taken from the first result of the getBeneficiaryLimit reply and forwarded to ManagePayee.
     * It stays null if the user leaves before that reply arrives.
     */
    String beneficiaryLimitValue;
    /**
     * Rebuilt on every tap of the search field. The item listener dismisses whichever dialog this
     * field holds at that moment.
     */
    Dialog searchDialog;
    AccountDropdownAdapter beneficiaryAdapter;
    String transferModeLabel;

    /**
     * Created anew in each onStart and disconnected in onStop. Its onConnected callback starts the
     * permission check, and validateForm refuses to submit while it is not connected.
     */
    private GoogleApiClient locationClient;
    /**
     * Replaced on every startLocationUpdates call after the previous callback is unregistered. It
     * unregisters itself after delivering the first non-null fix.
     */
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Copies the payee details supplied by the caller into the form and disables those views so
     * they cannot be edited. Each extra is applied only if present, so a partial intent prefills
     * only part of the form. It is called only from the PAGE_HEADER branches in bindViews and in
     * buildTransferData.
     */
    private void populateFromIntent() {
        if (getIntent().hasExtra("beneficiaryName")) {
            beneficiaryNameText.setText(getIntent().getStringExtra("beneficiaryName"));
        }

        if (getIntent().hasExtra("beneficiaryAccount")) {
            payeeDetailsLayout.setVisibility(View.VISIBLE);
            searchBeneficiaryText.setFocusable(false);
            searchBeneficiaryText.setEnabled(false);

            // The search field shows "name-account", for example "Payee-12345". If the "name"
            // extra is absent, the concatenation yields "null-12345".
            searchBeneficiaryText.setText(getIntent().getStringExtra("name") + "-" + getIntent().getStringExtra("beneficiaryAccount"));
            beneficiaryAccountNo = getIntent().getStringExtra("beneficiaryAccount");
        }

        // When both extras exist, "name" overwrites the text already set from "beneficiaryName",
        // because it runs later.
        if (getIntent().hasExtra("name")) {
            beneficiaryNameText.setFocusable(false);
            beneficiaryNameText.setEnabled(false);
            beneficiaryNameText.setText(getIntent().getStringExtra("name"));
        }

        if (getIntent().hasExtra("bankIFSC")) {
            ifscText.setFocusable(false);
            ifscText.setEnabled(false);
            ifscText.setText(getIntent().getStringExtra("bankIFSC"));
        }

        if (getIntent().hasExtra("benID")) {
            beneficiaryId = getIntent().getStringExtra("benID");
        }

        if (getIntent().hasExtra("bankName")) {
            bankName = getIntent().getStringExtra("bankName");
            bankNameText.setFocusable(false);
            bankNameText.setEnabled(false);
            bankNameText.setText(bankName);
        }

    }

    /**
     * If fine location is not granted, it asks for it with request code 2, and
     * onRequestPermissionsResult picks up the outcome. If it is already granted, it goes straight
     * to startLocationUpdates. Either way nothing happens unless the location client is connected,
     * which startLocationUpdates checks again.
     */
    private void checkLocationPermission3() {
        int i = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (i != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Looks up every view, then uses PAGE_HEADER to choose the screen mode. The three headers
     * select within-account (3), within-bank (4) or other-bank mode, and each branch then prefills
     * the payee from the intent. When the extra is missing or matches none of them, transferType
     * stays 0, transferModeLabel stays null and no intent payee fields are copied.
     */
    private void bindViews() {
        addBeneficiaryText = findViewById(R.id.tvAddbeneficary);
        payeeDetailsLayout = (LinearLayout) findViewById(R.id.llPayeeDetails);
        rootLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        termsLink = findViewById(R.id.txt_link);
        fromAccountSpinner = findViewById(R.id.spinnerFromAccountNo);
        searchBeneficiaryText = findViewById(R.id.tv_search_beneficary);
        accountBalanceText = (TextView) findViewById(R.id.txtAccountBalance);
        ifscText = findViewById(R.id.txtBenIfsc);
        beneficiaryNameText = (TextView) findViewById(R.id.txtBenName);
        amountInput = findViewById(R.id.edtAmount);
        // amountFilter is an instance field initializer, so it is already built when onCreate
        // calls this method.
        amountInput.setFilters(new InputFilter[]{amountFilter});
        remarkInput = findViewById(R.id.edtRemark);
        termsCheckBox = findViewById(R.id.checkTermsConditions);
        backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_money_transfer));
        bankGroup = findViewById(R.id.radiogroup_bank);
        otherTransferTypeGroup = findViewById(R.id.rg_other_transfer_type);
        selfTransferTypeGroup = findViewById(R.id.rg_self_transfer_type);
        impsButton = findViewById(R.id.rb_IMPS);
        neftButton = findViewById(R.id.rb_NEFT);
        rtgsButton = findViewById(R.id.rb_RTGS);
        sameBankButton = findViewById(R.id.rb_samebank);
        otherBankButton = findViewById(R.id.rb_otherbank);
        withinBankButton = findViewById(R.id.rb_within_bank);
        withinAccountButton = findViewById(R.id.rb_within_account);
        bankNameText = findViewById(R.id.txtBankName);
        transferModeLayout = (LinearLayout) findViewById(R.id.ll_money_transfer_mode);
        // The header is compared case-insensitively with localized string resources, so it has to
        // carry exactly one of those three texts to select a mode.
        if (getIntent().hasExtra("PAGE_HEADER")) {
            pageHeader = getIntent().getStringExtra("PAGE_HEADER");
            if (pageHeader
                    .equalsIgnoreCase(getString(R.string.nav_within_account))) {
                otherTransferTypeGroup.setVisibility(View.GONE);
                transferModeLayout.setVisibility(View.GONE);
                // Within-account mode hides the other-bank mode group and the mode layout. The
                // payee is then fixed by the intent instead of being picked by mode.
                transferType = 3;
                transferModeLabel = "Within Bank";
                populateFromIntent();
            }
            if (pageHeader
                    .equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                otherTransferTypeGroup.setVisibility(View.GONE);
                transferModeLayout.setVisibility(View.GONE);
                transferModeLabel = "Within Bank";
                transferType = 4;
                populateFromIntent();
            }
            if (pageHeader
                    .equalsIgnoreCase(getString(R.string.other_banks))) {
                otherTransferTypeGroup.setVisibility(View.VISIBLE);
                selfTransferTypeGroup.setVisibility(View.GONE);
                transferModeLayout.setVisibility(View.VISIBLE);
                // SET MONEY TRANSFER RADIO BUTTONS ENABLE OR DISABLE ...
                if (UserSession.isRtgsEnabled()) {
                    rtgsButton.setVisibility(View.VISIBLE);
                }
                if (UserSession.isImpsEnabled()) {
                    impsButton.setVisibility(View.VISIBLE);
                }
                if (UserSession.isNeftEnabled()) {
                    neftButton.setVisibility(View.VISIBLE);
                }

                // The mode is taken from the checked button; the layout checks IMPS.
                if (impsButton.isChecked()) {
                    transferModeLabel = "IMPS";
                    transferType = 0;
                } else if (neftButton.isChecked()) {
                    transferModeLabel = "NEFT";
                    transferType = 2;
                } else if (rtgsButton.isChecked()) {
                    transferModeLabel = "RTGS";
                    transferType = 1;
                }
                populateFromIntent();
            }
        }
    }

    /**
     * Case-insensitive substring match on either the payee name or the account number. For example
     * "ab" keeps a payee named "Abhi" and one whose account contains "AB". An empty search matches
     * everything. The filtered copy is swapped into beneficiaryAdapter, and beneficiaries itself
     * is not changed.
     */
    private void filterBeneficiaries(String search) {
        List<BeneficiaryInfo> tempList = new ArrayList<>();
        for (BeneficiaryInfo image : beneficiaries) {
            if (image.getName().toLowerCase().contains(search.toLowerCase()) || image.getBeneficiaryAccount().toLowerCase().contains(search.toLowerCase())) {
                tempList.add(image);
            }
        }
        beneficiaryAdapter.setAccounts(tempList);
    }

    /**
     * Sends a GET carrying only the key "beneficiary_limit_active_all", and onResponse handles the
     * reply. The address is a base produced by ActivityProcess.decrypt plus the decrypted config
     * endpoint resource. If either decrypt throws, the exception is dropped and the request still
     * goes out with whatever URL was built so far.
     */
    private void fetchBeneficiaryLimit() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("key", "beneficiary_limit_active_all");
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            url += ActivityProcess.decrypt(getString(R.string.customer_getImpsConfig));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(appContext, url, RequestTypes.getType, map, UserSession.getToken(), this);
        asyncRequest.execute();
    }

    /**
     * Does nothing unless the client is connected and fine location is granted, so onConnected,
     * the permission result and the settings result can all call it safely in any order. Any
     * earlier callback is removed first so repeated calls do not stack listeners.
     */
    private void startLocationUpdates() {
        if (locationClient != null && locationClient.isConnected()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (fusedLocationClient != null && locationCallback != null) {
                    fusedLocationClient.removeLocationUpdates(locationCallback);
                }
                // Takes the first non-null fix, reverse-geocodes it into the address fields, then
                // unregisters itself, so each call yields at most one address update.
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult result) {
                        super.onLocationResult(result);
                        if (result.getLastLocation() != null) {
                            updateAddress(result.getLastLocation());
                            if (fusedLocationClient != null) {
                                Log.i("removeLocationUpdates", "removeLocationUpdates");
                                fusedLocationClient.removeLocationUpdates(locationCallback);
                            }
                        }
                    }
                };
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
                // The last known location is only logged. The address fields are filled by the
                // callback above.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                Log.i("location", "" + location);
                            }
                        });

                // Balanced-power priority with updates about every 2000 ms and no faster than
                // every 500 ms. These only matter until the first fix, because the callback then
                // unregisters.
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mLocationRequest.setInterval(2000);
                mLocationRequest.setFastestInterval(500);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
                builder.setAlwaysShow(true);

                // Checks whether device settings satisfy the request. With setAlwaysShow the
                // system dialog can appear. Only RESOLUTION_REQUIRED is acted on: the dialog is
                // started with request code 1, and onActivityResult handles it. Other status codes
                // fall through silently.
                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    status.startResolutionForResult(MoneyTransfer.this, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                        }
                    }
                });
                // Requested without waiting for the settings result. Results are delivered on the
                // looper of the calling thread.
                fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
            }
        }

    }

    /**
     * Attaches every click and selection handler. It has to run after bindViews because every view
     * field it touches is set there, and before setupAccountSpinner so the spinner's first
     * selection reaches the listener.
     */
    private void setListeners() {
        // NEFT is pre-checked when IMPS or RTGS is off for this session. The group listeners are
        // attached further down, so this does not change transferType.
        if (!UserSession.isImpsEnabled() || !UserSession.isRtgsEnabled()) {
            neftButton.setChecked(true);
        }
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, Dashboard.class);
                startActivity(intent);
                finish();
            }
        });
        // Passes the loaded beneficiary limit to ManagePayee, and passes null if that reply has
        // not come back yet. This screen finishes, so returning requires a new launch.
        addBeneficiaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContext.startActivity(new Intent(appContext, ManagePayee.class)
                        .putExtra("beneficiaryLimitValue", beneficiaryLimitValue));
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is fixed. Validate first, then settle transferType from the payee
                // type, then build the two lists. buildTransferData recomputes transferType, and
                // only after that is "transfer_type" written, so its result is what gets sent.
                if (validateForm()) {
                    // Type "0" takes the checked mode button. Type "1" with subtype "1" gives 3,
                    // and with subtype "0" gives 4. A payee that came only from the intent leaves
                    // beneficiaryType empty, so the value from bindViews is kept.
                    if (beneficiaryType.equalsIgnoreCase("0")) {
                        if (impsButton.isChecked())
                            transferType = 0;
                        else if (neftButton.isChecked())
                            transferType = 2;
                        else if (rtgsButton.isChecked())
                            transferType = 1;
                    } else if (beneficiaryType.equalsIgnoreCase("1") && beneficiarySubtype.equalsIgnoreCase("1"))
                        transferType = 3;
                    else if (beneficiaryType.equalsIgnoreCase("1") && beneficiarySubtype.equalsIgnoreCase("0")) {
                        transferType = 4;
                    }
                    //call confirmationpage.class
                    Intent intent = new Intent(MoneyTransfer.this, ConfirmationPage.class);
                    // The casts rely on both builders returning an ArrayList. Each builder returns
                    // null if it throws partway, and that null is then put into the intent.
                    intent.putExtra("LOCATION_LIST", (Serializable) buildLocationData());
                    intent.putExtra("TRANSFER_DATA_LIST", (Serializable) buildTransferData());

                    intent.putExtra("transfer_type", String.valueOf(transferType));
                    intent.putExtra("remitterAccountNo", remitterAccountNo);
                    intent.putExtra("beneficiaryId", beneficiaryId);
                    intent.putExtra("remarks", remarkInput.getText().toString());

                    intent.putExtra("amount", amountInput.getText().toString());
                    intent.putExtra("beneficiaryName", beneficiaryNameText.getText().toString());
                    intent.putExtra("beneficiaryBank", bankNameText.getText().toString());
                    intent.putExtra("beneficiaryBankIfsc", ifscText.getText().toString());
                    // An intent-supplied account takes priority over a payee tapped later in the
                    // search dialog, although the name, bank and IFSC are read from whatever the
                    // views show now.
                    if (getIntent().hasExtra("beneficiaryAccount"))
                        intent.putExtra("beneficiaryAccountNo", getIntent().getStringExtra("beneficiaryAccount"));
                    else
                        intent.putExtra("beneficiaryAccountNo", beneficiaryAccountNo);
                    // The settled transfer type decides the "activity" extra. The layout keeps
                    // IMPS checked even when a payee hides the buttons.
                    if (transferType == 0) {
                        intent.putExtra("activity", "TransferIMPS");
                    } else if (transferType == 2 || transferType == 1) {
                        // RTGS (1) and NEFT (2) share one activity tag, so the receiver has to use
                        // "transfer_type" to tell them apart.
                        intent.putExtra("activity", "FUNDS_TRANSFER");
                    } else if (transferType == 3) {
                        intent.putExtra("activity", "TransferWithinAccount");
                    } else if (transferType == 4) {
                        intent.putExtra("activity", "5");
                    }
                    startActivity(intent);
                }
            }
        });

        // Each tap builds a new dialog from the current beneficiaries list.
        searchBeneficiaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //Create Dialog box
                searchDialog = new Dialog(MoneyTransfer.this);
                searchDialog.setContentView(R.layout.dialog_searchable_spinner);
                searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                searchDialog.setCancelable(true);

                searchDialog.show();
                EditText editText = (EditText) searchDialog.findViewById(R.id.edit_text);
                payeeListView = (ListView) searchDialog.findViewById(R.id.list_view);

                // drop the remitter's own account from the beneficiary list
                try {
                    // Removal edits the shared beneficiaries list itself, so the removed entry
                    // stays out of later searches until the next beneficiaries reply replaces the
                    // list. If the list has not been loaded yet, the exception is caught and the
                    // list view is left without an adapter.
                    for (int i = 0; i < beneficiaries.size(); i++) {
                        if (remitterAccountNo.equalsIgnoreCase(beneficiaries.get(i).getBeneficiaryAccount()))
                            beneficiaries.remove(i);
                        beneficiaryAdapter = new AccountDropdownAdapter(appContext, beneficiaries);
                        payeeListView.setAdapter(beneficiaryAdapter);
                    }
                } catch (Exception e) {
                }

                // Refilters on every character change, including deletions, through
                // filterBeneficiaries.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        filterBeneficiaries(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // The item is read from beneficiaryAdapter, which holds the filtered list, so the
                // position matches the row the user sees.
                payeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            payeeDetailsLayout.setVisibility(View.VISIBLE);
                            BeneficiaryInfo b = (BeneficiaryInfo) beneficiaryAdapter.getItem(position);
                            beneficiaryNameText.setText(b.getName());
                            ifscText.setText(b.getIfscCode());
                            bankNameText.setText(b.getBankName());
                            beneficiaryId = b.getBenId();
                            beneficiaryAccountNo = b.getBeneficiaryAccount();
                            beneficiaryMobile = b.getMobileNo();
                            beneficiaryIfsc = b.getIfscCode();
                            beneficiarySubtype = b.getIsSelf();
                            // isInternal and isSelf decide the mode. "0" is another bank with the
                            // mode buttons shown. "1" is an internal payee, where subtype "1"
                            // means own account and "0" means another account in the same bank.
                            beneficiaryType = b.getIsInternal();
                            bankName = b.getBankName();

                            if (beneficiaryType.equalsIgnoreCase("0")) {
                                otherTransferTypeGroup.setVisibility(View.VISIBLE);
                                selfTransferTypeGroup.setVisibility(View.GONE);
                                transferModeLayout.setVisibility(View.VISIBLE);
                                if (UserSession.isRtgsEnabled()) {
                                    rtgsButton.setVisibility(View.VISIBLE);
                                }
                                if (UserSession.isImpsEnabled()) {
                                    impsButton.setVisibility(View.VISIBLE);
                                }
                                if (UserSession.isNeftEnabled()) {
                                    neftButton.setVisibility(View.VISIBLE);
                                }
                            } else if (beneficiaryType.equalsIgnoreCase("1") && beneficiarySubtype.equalsIgnoreCase("1")) {
                                transferModeLayout.setVisibility(View.GONE);
                                otherTransferTypeGroup.setVisibility(View.GONE);
                                selfTransferTypeGroup.setVisibility(View.GONE);
                            } else if (beneficiaryType.equalsIgnoreCase("1") && beneficiarySubtype.equalsIgnoreCase("0")) {
                                transferModeLayout.setVisibility(View.GONE);
                                otherTransferTypeGroup.setVisibility(View.GONE);
                                selfTransferTypeGroup.setVisibility(View.GONE);
                            }

                            // Only the account is shown here, unlike the "name-account" text an
                            // intent prefill produces. validateForm checks this field for
                            // emptiness.
                            searchBeneficiaryText.setText(b.getBeneficiaryAccount());
                        } catch (Exception e) {
                        }
                        // Runs even when copying the payee fails, so the dialog always closes
                        // after a tap.
                        searchDialog.dismiss();
                    }
                });

            }
        });
        // Switching between same-bank and other-bank swaps which mode group is visible and wipes
        // the entered text. An unrecognised id returns before clearFields, so nothing is cleared.
        bankGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.rb_samebank:

                        otherTransferTypeGroup.setVisibility(View.GONE);
                        selfTransferTypeGroup.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_otherbank:

                        otherTransferTypeGroup.setVisibility(View.VISIBLE);
                        selfTransferTypeGroup.setVisibility(View.GONE);
                        break;
                    default:
                        return;
                }
                clearFields();
            }
        });

        // Sets 3 or 4 directly and clears the form. clearFields wipes only texts, so the
        // previously picked account, id and type remain in the fields.
        selfTransferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_within_account:
                        transferType = 3;
                        break;
                    case R.id.rb_within_bank:
                        transferType = 4;
                        break;
                    default:
                        return;
                }
                clearFields();
            }
        });
        // Unlike the other two groups, it has no clearFields and no return, so changing IMPS, NEFT
        // or RTGS keeps what the user entered. Unknown ids leave transferType unchanged.
        otherTransferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_IMPS:
                        transferType = 0;
                        break;
                    case R.id.rb_NEFT:
                        transferType = 2;
                        break;
                    case R.id.rb_RTGS:
                        transferType = 1;
                        break;
                }
            }
        });
        // Runs on every account choice, including the initial selection the spinner reports once
        // its adapter is set. Both beneficiary and balance requests go out each time, and replies
        // update state asynchronously.
        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fetchBeneficiaries();
                RequestData item = accountSpinnerAdapter.getItem(i);
                remitterAccountNo = item.getTitle();
                fetchAccountBalance(remitterAccountNo);
                // A caller-supplied payee that matches the new debit account is rejected. The form
                // is cleared and the four locked fields are re-enabled so the user can pick
                // another payee from the list.
                if (getIntent().hasExtra("beneficiaryAccount")) {
                    beneficiaryAccountNo = getIntent().getStringExtra("beneficiaryAccount");
                    if (remitterAccountNo.equalsIgnoreCase(beneficiaryAccountNo)) {
                        showLayoutSnackbar(rootLayout, getString(R.string.validation_sameaccount_msg));
                        clearFields();
                        searchBeneficiaryText.setFocusable(true);
                        searchBeneficiaryText.setEnabled(true);
                        beneficiaryNameText.setFocusable(true);
                        beneficiaryNameText.setEnabled(true);
                        ifscText.setFocusable(true);
                        ifscText.setEnabled(true);
                        bankNameText.setFocusable(true);
                        bankNameText.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the current disclaimer text inside a custom layout. The close icon is the
                // way out shown here, and the builder does not set cancelable to false.
                AlertDialog.Builder alertDial = new AlertDialog.Builder(MoneyTransfer.this);
                View mview = getLayoutInflater().inflate(R.layout.custom_terms_conditions_dialog, null);
                ImageView imgClose = (ImageView) mview.findViewById(R.id.imgClose);
                TextView textView = (TextView) mview.findViewById(R.id.textDisclaimer);
                textView.setText(disclaimer);
                alertDial.setView(mview);
                final AlertDialog dialog = alertDial.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds a new client on every onStart. The activity receives both the connection and failure
     * callbacks, and only onConnected acts, by checking the permission.
     */
    private void connectLocationClient() {

        locationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        locationClient.connect();

    }

    /**
     * Reads one entry by key. A missing key throws JSONException, which is printed, and the entry
     * is skipped. An entry is appended to the caller's list only when its getCurrency() equals "1"
     * ignoring case, and otherwise it is discarded. canPerformTransaction is stored but not
     * checked here.
     */
    public void parseBeneficiary(JSONArray jsonArray, int i, List<BeneficiaryInfo> Beneficiaries) {

        try {//parse one beneficiary and add it to the list if it may be used for transactions

            BeneficiaryInfo b = new BeneficiaryInfo();
            b.setBeneficiaryAccount(jsonArray.getJSONObject(i).getString("beneficiaryAccount"));
            b.setMobileNo(jsonArray.getJSONObject(i).getString("benificaryMobile"));
            b.setBankName(jsonArray.getJSONObject(i).getString("bankName"));
            b.setIfscCode(jsonArray.getJSONObject(i).getString("ifsc"));
            b.setName(jsonArray.getJSONObject(i).getString("name"));
            b.setAmountLimit(String.valueOf(jsonArray.getJSONObject(i).getString("txnAmountLimit")));
            b.setCountLimit(String.valueOf(jsonArray.getJSONObject(i).getString("txtCountLimit")));
            b.setBenId(String.valueOf(jsonArray.getJSONObject(i).getString("id")));
            b.setIsInternal(String.valueOf(jsonArray.getJSONObject(i).getString("isInternal")));
            b.setIsSelf(String.valueOf(jsonArray.getJSONObject(i).getString("isSelf")));
            b.setCanPerformTransaction(jsonArray.getJSONObject(i).getString("canPerformTransaction"));
            List<BeneficiaryInfo> beneficiariesList = new ArrayList<BeneficiaryInfo>();
            beneficiariesList.clear();
            beneficiariesList.add(b);

            for (int j = 0; j < beneficiariesList.size(); j++) {
                if ((beneficiariesList.get(j).getCurrency()).equalsIgnoreCase("1")) {
                    Beneficiaries.add(b);
                } else {
                    beneficiariesList.remove(j);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Checks run in order, and the first failure shows its snackbar and returns false. The order
     * is: same account, no payee, empty amount, decimal form, zero amount, empty remark, no
     * location connection, RTGS minimum. Example: "12." fails because no digit follows the point,
     * ".5" fails because there is nothing before it, and "12.5" passes.
     */
    public boolean validateForm() {
        if (remitterAccountNo.equalsIgnoreCase(beneficiaryAccountNo)) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_sameaccount_msg));
            return false;
        } else if (searchBeneficiaryText.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_select_message));
            return false;
        } else if (amountInput.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_amount_message));
            return false;
        }
        String amount = amountInput.getText().toString();
        String whole = "";
        if (amount.contains(".")) {
            whole = amountInput.getText().toString().substring(0, amountInput.getText().toString().indexOf('.'));
            int index = amount.indexOf('.');
            int digitsAfterDecimal = amount.length() - index - 1;
            if (whole.length() > 0 && digitsAfterDecimal > 0) {
            } else {
                showLayoutSnackbar(rootLayout, getString(R.string.validation_amount_valid_message));
                return false;
            }
        }
        // Rejects zero written in any of these four exact forms. Any other text passes this check.
        if (amountInput.getText().toString().equalsIgnoreCase("0") || amountInput.getText().toString().equalsIgnoreCase(".") || amountInput.getText().toString().equalsIgnoreCase("0.0") || amountInput.getText().toString().equalsIgnoreCase("0.00")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_amount_valid_message));
            return false;
        } else if (amountInput.getText().toString().equalsIgnoreCase("") || amountInput.getText().toString().equalsIgnoreCase("0")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_amount_message));
            return false;
        } else if (remarkInput.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_remark_message));
            return false;
        } else if (!(locationClient.isConnected() && locationClient
                .isConnected())) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_location_message));
            return false;
        } else if (UserSession.isRtgsEnabled() && transferType == 1) {
            double amt = Double.valueOf(amountInput.getText().toString());
            double amtLimit = Double.valueOf(UserSession.getRtgsMinAmount());
            if (amt < amtLimit) {
                showLayoutSnackbar(rootLayout, getString(R.string.validation_rtgs_txn_message));
                return false;
            }

        }
        return true;
    }

    /**
     * Clears only the visible texts. beneficiaryAccountNo, beneficiaryId and the payee type stay
     * set. Because the search text is now empty, validateForm blocks submission until a payee is
     * shown again.
     */
    public void clearFields() {
        searchBeneficiaryText.setText("");
        beneficiaryNameText.setText("");
        bankNameText.setText("");
        ifscText.setText("");
        amountInput.setText("");
        remarkInput.setText("");
    }

    /**
     * POSTs the account number to the decrypted balance endpoint. The reply goes to appContext
     * cast to ResponseCallback. If that cast or a decrypt fails, the exception is printed and no
     * request is sent.
     */
    public void fetchAccountBalance(String account) {
        try {
            Map<String, Object> map = new LinkedHashMap<String, Object>();

            map.put("accountNo", account);
            String url = ActivityProcess
                    .decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            url += ActivityProcess
                    .decrypt(appContext.getString(R.string.get_account_balance));
            AsyncRequest asyncRequest = new AsyncRequest(appContext, url,
                    RequestTypes.postType, map, UserSession.getToken(),
                    (ResponseCallback) appContext);
            asyncRequest.execute();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * POSTs an empty body, and the reply comes back to this activity's onResponse as the
     * account_beneficiaries action. As with the limit request, a decrypt failure is dropped and
     * the request still goes out.
     */
    public void fetchBeneficiaries() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            url += ActivityProcess.decrypt(getString(R.string.customer_account_beneficiaries));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(appContext, url,
                RequestTypes.postType, map, UserSession.getToken(),
                this);
        asyncRequest.execute();
    }

    /**
     * The position in the list carries the meaning. Index 0 is the payee name, 1 is an empty
     * string, 2 the formatted debit account, 3 the payee account, 4 the bank name, 5 the IFSC, 6
     * the rupee sign plus amount, 7 the mode label and 8 the remark. Reordering changes what each
     * index holds for the receiver.
     */
    public List<String> buildTransferData() {
        List<String> transferData = null;
        try {
            transferData = new ArrayList<>();
            transferData.add(beneficiaryNameText.getText().toString());
            transferData.add("");
            transferData.add(AmountFormatter.formatAccountNumber(remitterAccountNo));
            transferData.add(beneficiaryAccountNo);
            // The header sets a first mode. The payee-type block below then runs and overrides it
            // when a payee was picked from the list, so a picked payee wins over the header.
            if (getIntent().hasExtra("PAGE_HEADER")) {
                pageHeader = getIntent().getStringExtra("PAGE_HEADER");
                if (pageHeader
                        .equalsIgnoreCase(getString(R.string.nav_within_account))) {
                    transferType = 3;
                    transferModeLabel = "To My Account";
                    // Re-applies the intent extras here, so any edits to the prefilled texts are
                    // overwritten just before the confirmation data is read from the views.
                    populateFromIntent();
                }
                if (pageHeader
                        .equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                    transferModeLabel = "Within Bank";
                    transferType = 4;
                }
                if (pageHeader
                        .equalsIgnoreCase(getString(R.string.other_banks))) {
                    if (impsButton.isChecked()) {
                        transferModeLabel = "IMPS";
                        transferType = 0;
                    } else if (neftButton.isChecked()) {
                        transferModeLabel = "NEFT";
                        transferType = 2;
                    } else if (rtgsButton.isChecked()) {
                        transferModeLabel = "RTGS";
                        transferType = 1;
                    }
                }
            }
            if (beneficiaryType.equalsIgnoreCase("0")) {
                if (impsButton.isChecked()) {
                    transferModeLabel = "IMPS";
                    transferType = 0;
                } else if (neftButton.isChecked()) {
                    transferModeLabel = "NEFT";
                    transferType = 2;
                } else if (rtgsButton.isChecked()) {
                    transferModeLabel = "RTGS";
                    transferType = 1;
                }
            } else if (beneficiaryType.equalsIgnoreCase("1") && beneficiarySubtype.equalsIgnoreCase("1")) {
                // Uses "To My Account" for type 3, while bindViews labels within-account mode
                // "Within Bank". The label sent depends on which of these ran last.
                transferModeLabel = "To My Account";
                transferType = 3;
            } else if (beneficiaryType.equalsIgnoreCase("1") && beneficiarySubtype.equalsIgnoreCase("0")) {
                transferModeLabel = "Within Bank";
                transferType = 4;
            }
            transferData.add(bankName);
            transferData.add(ifscText.getText().toString());
            transferData.add("\u20b9" + amountInput.getText().toString());
            transferData.add(transferModeLabel);
            transferData.add(remarkInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transferData;
    }

    /**
     * Order: address line, locality, state, country, postal code, latitude, longitude. Address
     * parts are null until geocoding succeeds. The coordinates become "null" before any fix.
     */
    public List<String> buildLocationData() {
        List<String> locationData = null;
        try {
            locationData = new ArrayList<>();
            locationData.add(addressLine);
            locationData.add(locality);
            locationData.add(stateName);
            locationData.add(countryName);
            locationData.add(postalCode);
            locationData.add(String.valueOf(latitude));
            locationData.add(String.valueOf(longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationData;
    }

    /**
     * Reverse-geocodes one result for the fix. An empty or failed lookup throws inside the try,
     * which leaves the address fields with their previous values. The coordinates are outside the
     * try, so they always update.
     */
    public void updateAddress(Location location) {
        String latLong = "Updated Location: " +
                Double.toString(location.getLatitude()) + "," +
                Double.toString(location.getLongitude());
        try {
            Geocoder geoCoder = new Geocoder(
                    this, Locale.getDefault());
            List<Address> address = geoCoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            addressLine = address.get(0).getAddressLine(0);
            locality = address.get(0).getLocality();
            stateName = address.get(0).getAdminArea();
            countryName = address.get(0).getCountryName();
            postalCode = address.get(0).getPostalCode();
            address.get(0).getFeatureName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Fills the spinner from the cached account list. Setting the adapter makes the spinner select
     * an item, which triggers the selection listener and its requests, so this must run after
     * setListeners.
     */
    public void setupAccountSpinner() {
        List<RequestData> accountListItems = DataCache.getAccountList();
        accountSpinnerAdapter = new BeneficiaryTypeAdapter(appContext, accountListItems);
        accountSpinnerAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        fromAccountSpinner.setAdapter(accountSpinnerAdapter);
        accountSpinnerAdapter.notifyDataSetChanged();
    }


    /**
     * Request code 1 is the location-settings resolution started in startLocationUpdates.
     * Accepting restarts updates, and cancelling closes this screen, because validateForm cannot
     * pass without a connected client.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        startLocationUpdates();
                        break;
                    case RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }


    /**
     * Called after connect succeeds. Checking the permission here, rather than in onCreate, makes
     * sure startLocationUpdates sees a connected client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        checkLocationPermission3();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The order matters: views, then listeners, then requests, then the spinner whose first
     * selection fires the account requests. Any exception aborts the remaining steps silently,
     * leaving the screen partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        try {
            bindViews();
            setListeners();
            fetchBeneficiaryLimit();
            setupAccountSpinner();
        } catch (Exception e) {
        }
    }


    /**
     * Ignores the request code and results array and re-checks the permission itself. If it is
     * denied, nothing further happens and submission stays possible only once the client is
     * connected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        connectLocationClient();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the location updates and disconnects the client while the screen is not
        // visible; onStart reconnects and requests them again.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (locationClient != null) {
            locationClient.disconnect();
        }
    }

    /**
     * Dispatches replies by "action". A response_code of "-1" is checked before the action, so any
     * request's session failure logs out once through firstError. Code "0" shows the server
     * message, and other codes are ignored. Any parsing error is printed and the rest of the reply
     * is dropped.
     */
    @Override
    public void onResponse(JSONObject output) {
        try {
            if (output.has("action")) {
                if (output.getString("response_code").equalsIgnoreCase("-1")) {
                    if (firstError) {
                        firstError = false;
                        showErrorAndLogout(appContext, output.getString("response_message"));
                    }
                } else if (output.getString("action").equalsIgnoreCase("account_beneficiaries") || output.getString("action").equalsIgnoreCase("/imps/account/account_beneficiaries")) {
                    if (output.getString("response_code").equalsIgnoreCase("1")) {
                        beneficiaries = new ArrayList<BeneficiaryInfo>();
                        otherBeneficiaries = new ArrayList<BeneficiaryInfo>();
                        selfBeneficiaries = new ArrayList<BeneficiaryInfo>();
                        // getString returns the JSON text of an array value as well, so this
                        // parses whether "results" arrives as an array or as a string that holds
                        // one.
                        JSONArray jsonArray = new JSONArray(output.getString("results"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Entries without an "account" key are skipped. Both branches pick the
                            // same list, so "N/A" and real account values are treated alike.
                            if (jsonObject.has("account")) {
                                String beneficiaryName = jsonObject.getString("account");
                                List<BeneficiaryInfo> beneficiariesList;
                                if (beneficiaryName.toString().equalsIgnoreCase("N/A")) {
                                    // parse and store beneficiaryDetails in a list
                                    beneficiariesList = beneficiaries;
                                } else {
                                    beneficiariesList = beneficiaries;
                                }
                                parseBeneficiary(jsonArray, i, beneficiariesList);
                            }

                        }
                    } else if (output.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(appContext, output.getString("response_message"));
                    }
                } else if (output.getString("action").equalsIgnoreCase("disclaimer")) {
                    if (output.getString("response_code").equalsIgnoreCase("1")) {
                        disclaimer = output.getString("response_message").toString();
                    } else if (output.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(appContext, output.getString("response_message"));
                    }
                } else if (output.getString("action").equals("getBeneficiaryLimit")) {
                    if (output.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = new JSONArray(output.getString("results"));
                        beneficiaryLimitValue = jsonArray.getJSONObject(0).getString("value");
                    } else if (output.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(appContext, output.getString("response_message"));
                    }
                } else if (output.getString("action").equalsIgnoreCase("get_account_balance")) {
                    if (output.getString("response_code").equalsIgnoreCase("1")) {
                        String available;
                        JSONArray jsonArray = new JSONArray(output.getString("results"));
                        // An empty results array leaves the balance text showing the previous
                        // account's figure.
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            double balance = jsonObject.getDouble("balance");
                            available = balanceFormat.format(balance);
                            accountBalanceText.setText(getString(R.string.account_balance) + " - " + getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(available));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the whole text the edit would produce, not only the typed characters. Example: with
     * "1234567" shown, typing 8 builds "12345678", eight digits, so "" is returned and the key is
     * dropped. Typing "." into "12" builds "12." and is dropped too, as is a first digit of 0.
     */
    InputFilter amountFilter = new InputFilter() {
        final int maxLength = 7;

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {

            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source
                    .subSequence(start, end).toString());
            // allow only a whole amount of up to seven digits without a leading zero
            if (!builder.toString().matches("([1-9]{1})([0-9]{0,6})?")) {
                // Returning "" replaces the incoming text with nothing. Returning null below
                // accepts the edit unchanged.
                return "";
            }
            return null;
        }
    };

}
