package app.imps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.DropdownArrayAdapter;
import app.imps.model.BankItem;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.ServiceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DecimalInputFilter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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

public class QuickMoneyTransfer extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Two-decimal pattern used for balances and for the maximum-amount label, so 1500 is shown as
     * "1500.00". The pattern takes its symbols from the default locale, so the decimal separator
     * follows the device locale.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    EditText bankIfsc, beneficiaryAccountEdit, accountNoReEnter, beneficiaryMobileEdit, beneficiaryNameEdit,
            amountEdit, remarkEdit;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Balance of the selected source account, taken from the latest get_account_balance reply. A
     * double field starts at 0, so until that reply arrives validateInputs rejects every positive
     * amount as insufficient funds.
     */
    double accountBalance;
    /**
     * Taken from the first result of a getBeneficiaryLimit reply and forwarded to IfscSearch; it
     * stays null until such a reply has been handled.
     */
    String beneficiaryLimit;
    /**
     * Rebuilt on each submit by collectTransferData and sent as TRANSFER_DATA_LIST. Entries are
     * identified only by their index.
     */
    List<String> transferDataList = null;
    TextView disclaimerText;
    private LocationCallback locationCallback;
    RadioButton quickBankRadio;
    RadioButton impsRadio;
    RadioButton neftRadio;
    RadioButton rtgsRadio;
    ImageView leftIcon;
    ConstraintLayout coordinatorLayout;
    TextView accountBalanceText;
    AppCompatCheckBox termsCheckBox;
    Spinner spinnerfromAccountNo;
    BeneficiaryTypeAdapter beneficiaryTypeAdapter;
    /**
     * remitterAccountNo comes from the spinner selection and transferTypeCode from
     * collectTransferData. bankId stays empty until the IFSC lookup or an autocomplete pick
     * supplies the other bank's id, and validateInputs refuses other-bank transfers while it is
     * empty.
     */
    String remitterAccountNo, transferTypeCode, bankId = "";
    /**
     * Boxed coordinates that stay null until the first location fix; buildLocationList turns a
     * null coordinate into the text "null".
     */
    Double latitude, longitude;
    /**
     * The address parts stay null, or keep their previous values, whenever reverse geocoding
     * throws.
     */
    String address = null;
    String city = null;
    String country = null;
    String state = null;
    String postalCode = null;
    AppCompatAutoCompleteTextView bankNameEdit;
    List<BankItem> bankList;
    DropdownArrayAdapter bankAdapter;
    Button submitButton;
    TextView txtIfscSearch, txtGetIfcs, maxQuickAmount, toolbarText, txtPayeeName;
    /**
     * Comes from the "bankInfo" intent extra. While it is non-null, applyTransferMode fills the
     * other-bank form from it. A click on the same-bank radio sets it back to null so that prefill
     * is not applied again.
     */
    ServiceInfo bankInfo;
    /**
     * Filled from the disclaimer reply and shown by updateMaxAmountLabel.
     */
    String disclaimerMessage = "";
    RadioButton withinBankRadio, withinAccountRadio, radioother;
    RadioGroup radioGroupBank, radioGroupTransferother, radioGroupTransferself;
    LinearLayout layoutTransferModes,ll_bankdetails,ll_details;
    /**
     * Display label picked by collectTransferData. It is also copied into the beneficiary details
     * as the beneficiary type.
     */
    String transferType;
    /**
     * Starts as the decimal text of the resource id, not the resource's string. applyTransferMode
     * only asks whether this equals the other-banks text, so the starting value takes the
     * same-bank branch until a click or onCreate assigns a real label.
     */
    String bankTypeLabel = String.valueOf(R.string.Same_Bank);
    /**
     * Makes sure the first -1 response code triggers showErrorAndLogout only once, even if several
     * replies fail.
     */
    boolean errorPending = true;


    /**
     * 1 means same bank and 2 means other bank. applyTransferMode stores it under
     * QUICKTRANSFER_SELECTION, and restoreTransferSelection reads it back.
     */
    private int selectedtransfermodes;
    /**
     * Recomputed from the radio buttons in buildBeneficiaryDetails, which decides which bank id
     * the beneficiary details carry.
     */
    String transferMode = "Other Bank";
    /**
     * Opened in onCreate; setupListeners and applyTransferMode rely on it, so they must run after
     * it is assigned.
     */
    SharedPreferences sharedPreferences;


    //Location request variable//
    private GoogleApiClient mGoogleApiClient;
    /**
     * Builds a fresh client on every onStart and registers this activity for both connection
     * callbacks. onConnected starts the permission and location flow; a connection failure is
     * ignored.
     */
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect is asynchronous. Nothing here waits for it: validateInputs just reports a
        // missing location while the client is not yet connected.
        mGoogleApiClient.connect();
    }


    ////Ask for the location permission, or start updates when it is already granted////
    private void LocationPermissionRequest()
    {
        // Runs from onConnected, so the client is already connected when startLocationUpdates
        // checks it. When permission is missing, the request uses code 2, but
        // onRequestPermissionsResult ignores the code and simply checks the permission again.
        int ACCESS_FINE_LOCATION_CHECK = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);


        List<String> listPermissionsNeeded = new ArrayList<>();



        if (ACCESS_FINE_LOCATION_CHECK != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2);
            }
        }
        else
        {
            startLocationUpdates();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The client is rebuilt here because onStop disconnects the previous one. Each return to
        // the screen therefore repeats the connect, permission and location sequence.
        buildGoogleApiClient();
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Stops location delivery. The callback may already have removed itself after its first
        // fix, in which case this call has nothing left to remove.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);

        }
        if (mGoogleApiClient != null) {
            // After this, validateInputs fails the location check until onStart reconnects.
            mGoogleApiClient.disconnect();
        }

    }

    /**
     * Fills the address fields from the first of at most one geocoder match. Any exception, such
     * as missing geocoder support, a network error or an empty result list at get(0), is caught
     * and leaves the earlier address values in place. Latitude and longitude are stored after the
     * try, so they are set even when geocoding fails.
     */
    public void reverseGeocode(Location location) {
        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            // Address Line On Getting Location //
            address = addresses.get(0).getAddressLine(0);
            // City On Getting Location //
             city = addresses.get(0).getLocality();
            //State On Getting Location //
             state = addresses.get(0).getAdminArea();
            //Country On Getting Location //
            country = addresses.get(0).getCountryName();
            //Postal Code On Getting Location //
             postalCode = addresses.get(0).getPostalCode();

        } catch (Exception e) {

            e.printStackTrace();
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Does nothing unless the client exists, is connected and fine-location permission is granted.
     * It is called again after a permission grant and after the settings dialog returns RESULT_OK,
     * which is why each call first clears any earlier registration.
     */
    private void startLocationUpdates() {

        if (mGoogleApiClient != null)
            if (mGoogleApiClient.isConnected())
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Unregisters the callback from an earlier call, so repeated calls do not
                    // leave several callbacks delivering fixes.
                    if (fusedLocationClient != null && locationCallback != null) {
                        fusedLocationClient.removeLocationUpdates(locationCallback);
                    }
                    // Single-use callback: the first non-null fix is geocoded, and the callback
                    // then unregisters itself, so the stored location is the first fix after each
                    // start.
                    locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            Location location = locationResult.getLastLocation();
                            if (location != null) {
                                reverseGeocode(location);

                                if (fusedLocationClient != null) {

                                    Log.i("removeLocationUpdates", "removeLocationUpdates");
                                    fusedLocationClient.removeLocationUpdates(locationCallback);
                                }
                            }
                        }
                    };


                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
                    // The last known location is only logged. The form's location values come only
                    // from the update callback.
                    fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            Log.i("location", "" + location);
                        }
                    });


                    LocationRequest mLocationRequest = LocationRequest.create();
                    mLocationRequest.setPriority(102);
                    // Asks for a fix every 2000 ms and accepts one as often as every 500 ms. The
                    // callback stops after the first useful fix.
                    mLocationRequest.setInterval(2000);
                    mLocationRequest.setFastestInterval(500);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
                    builder.setAlwaysShow(true);

                    // Checks whether the device settings can satisfy the request. Only
                    // RESOLUTION_REQUIRED is acted on: it opens the system dialog with request
                    // code 1, which onActivityResult handles. Other status codes, and a failure to
                    // send the dialog intent, are silently ignored.
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult locationSettingsResult) {

                            Status status = locationSettingsResult.getStatus();

                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        status.startResolutionForResult(QuickMoneyTransfer.this, 1);
                                    } catch (IntentSender.SendIntentException e) {

                                    }
                                    break;
                            }

                        }
                    });

                    // Updates are requested right away, without waiting for the settings result,
                    // and are delivered on the calling thread's looper.
                    fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
                }
    }
    //Location request Code End//


    private void updateMaxAmountLabel() {
        // Runs only after the disclaimer reply, so the disclaimer and the maximum-amount label
        // appear together. A maximum of "25000" is shown as "25000.00". A non-numeric maximum
        // makes Double.valueOf throw, and onResponse's catch stops the update.
        disclaimerText.setText(disclaimerMessage);
        String maxAmt = amountFormat.format(Double.valueOf(UserSession.getMaxQuickAmount()));
        maxQuickAmount.setText(getString(R.string.max) + " - " + getString(R.string.rupeeUnicode) + " " + maxAmt + " " + getString(R.string.max_quick_amt));
    }

    /**
     * Must run before setupListeners and applyTransferMode, because both use these fields without
     * null checks.
     */
    private void bindViews() {
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.coordinatorLayout);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        spinnerfromAccountNo = (Spinner) findViewById(R.id.spinnerFromAccountNo);
        accountBalanceText = (TextView) findViewById(R.id.txtAccountBalance);
        beneficiaryNameEdit = (EditText) findViewById(R.id.et_ben_name);
        beneficiaryAccountEdit = (EditText) findViewById(R.id.et_ben_acc);
        accountNoReEnter = (EditText) findViewById(R.id.et_ben_acc_confirm);
        bankNameEdit = (AppCompatAutoCompleteTextView) findViewById(R.id.et_bank_name);
        bankIfsc = (EditText) findViewById(R.id.et_bank_ifsc);
        txtGetIfcs = (TextView) findViewById(R.id.tv_get_bank_ifsc);
        txtIfscSearch = (TextView) findViewById(R.id.tv_search_bank_ifsc);
        beneficiaryMobileEdit = (EditText) findViewById(R.id.et_ben_mobile_no);
        amountEdit = (EditText) findViewById(R.id.edtAmount);
        remarkEdit = (EditText) findViewById(R.id.edtRemark);
        disclaimerText = (TextView) findViewById(R.id.txt_link);
        layoutTransferModes = (LinearLayout) findViewById(R.id.ll_money_transfer_mode);
        ll_bankdetails = (LinearLayout) findViewById(R.id.llBankdetails);
        // IFSC input is capped at 11 characters and forced to upper case. The IFSC watcher starts
        // its lookup when the 11th character arrives.
        bankIfsc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new InputFilter.AllCaps()});
        bankNameEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The amount filter set here is replaced by a plain length filter once a
        // get_account_balance reply is handled in onResponse.
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, 2147483647d)});
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.quick_transfer));
        maxQuickAmount = (TextView) findViewById(R.id.txtQuickMaxAmt);
        radioGroupBank = (RadioGroup) findViewById(R.id.radiogroup_bank);
        radioGroupTransferother = (RadioGroup) findViewById(R.id.rg_other_transfer_type);
        radioGroupTransferself = (RadioGroup) findViewById(R.id.rg_self_transfer_type);
        impsRadio = (RadioButton) findViewById(R.id.rb_IMPS);
        neftRadio = (RadioButton) findViewById(R.id.rb_NEFT);
        rtgsRadio = (RadioButton) findViewById(R.id.rb_RTGS);
        quickBankRadio = (RadioButton) findViewById(R.id.rb_samebank);
        radioother = (RadioButton) findViewById(R.id.rb_otherbank);
        withinBankRadio = (RadioButton) findViewById(R.id.rb_within_bank);
        withinAccountRadio = (RadioButton) findViewById(R.id.rb_within_account);
        txtPayeeName = (TextView)findViewById(R.id.tv_payee_name);
        ll_details = (LinearLayout)findViewById(R.id.ll_details);
    }


    /**
     * Sends a GET request with the session token. The reply, with action "disclaimer", fills the
     * disclaimer text and the maximum label. If building the URL throws, the exception is
     * swallowed and neither text is shown.
     */
    private void fetchDisclaimer() {
        Map<String, Object> jsonParams = new LinkedHashMap<>();
        jsonParams.put("disclaimerId", "7");
        try{
            // The endpoint is the base string joined with a resource path, each returned by
            // ActivityProcess.decrypt.
            String url= ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.disclaimer));
            new AsyncRequest(appContext,url,RequestTypes.getType,jsonParams,UserSession.getSessionToken(),QuickMoneyTransfer.this).execute();
        }catch (Exception e){

        }
    }

    /**
     * Called from the bank-name watcher for each change of two or more characters in other-bank
     * mode. Each banks_suggest reply replaces bankList and the dropdown adapter.
     */
    private void fetchBankSuggestions(String bankName) {
        Map<String, Object> jsonParams = new LinkedHashMap<>();
        try {
            jsonParams.put("name", bankName);
            String url= null;
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.banks_suggest));
            new AsyncRequest(appContext,url,RequestTypes.getType,jsonParams,UserSession.getSessionToken(),"1",QuickMoneyTransfer.this).execute();
        } catch (Exception e) {
            Log.i("Crypto",e.toString());
        }
    }


    /**
     * A saved 2 checks the other-bank radio and any other saved value checks the same-bank radio.
     * When nothing has been saved (-1), the current selection stays. Checking a radio fires its
     * checked-change listener, which clears the form.
     */
    private void restoreTransferSelection() {
        int segmentvalue = sharedPreferences.getInt("QUICKTRANSFER_SELECTION", -1);

        if (segmentvalue != -1) {
            Log.i("spinner on start", "" + segmentvalue);
            if (segmentvalue == 2) {
                radioother.setChecked(true);
            } else {
                quickBankRadio.setChecked(true);
            }
        }
    }

    /**
     * Both bank radios have a checked-change listener and a click listener. On a tap,
     * CompoundButton toggles the check before it dispatches the click, so clearFields runs first
     * and applyTransferMode runs after it.
     */
    private void setupListeners() {
        radioother.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    // The label is set before applyTransferMode because that method picks its
                    // branch by comparing this label with the other-banks text.
                    bankTypeLabel = getString(R.string.other_banks);

                    layoutTransferModes.setVisibility(View.VISIBLE);
                    ll_bankdetails.setVisibility(View.VISIBLE);
                    txtPayeeName.setVisibility(View.VISIBLE);
                    ll_details.setVisibility(View.VISIBLE);

                    quickBankRadio.setChecked(false);
                    // Set just before applyTransferMode saves it, so the saved preference always
                    // matches the last tapped radio.
                    selectedtransfermodes = 2;
                    applyTransferMode();

                } catch (Exception e) {
                }


            }
        });
        quickBankRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {

                    bankTypeLabel = getString(R.string.Same_Bank);
                    // Dropping bankInfo keeps a later switch to other bank from refilling the form
                    // with the intent's prefill data.
                    bankInfo = null;

                    layoutTransferModes.setVisibility(View.GONE);
                    ll_bankdetails.setVisibility(View.GONE);

                    // Clearing the IFSC fires its watcher. The text is under 11 characters, but
                    // radioother may not be checked yet at that point, so the watcher's reset may
                    // not apply.
                    bankIfsc.setText("");
                    bankNameEdit.setText("");
                    radioother.setChecked(false);
                    selectedtransfermodes = 1;
                    applyTransferMode();

                } catch (Exception e) {
                }


            }
        });

        // A one-time adjustment based on the checked states at the moment setupListeners runs,
        // which is before onCreate checks quickBankRadio. Later mode changes go through the
        // listeners below instead.
        if (quickBankRadio.isChecked() &&(withinAccountRadio.isChecked()||withinBankRadio.isChecked())) {
            radioGroupTransferother.setVisibility(View.GONE);
            radioGroupTransferself.setVisibility(View.VISIBLE);
            txtGetIfcs.setVisibility(View.VISIBLE);
            txtPayeeName.setVisibility(View.INVISIBLE);
            ll_details.setVisibility(View.GONE);
            beneficiaryNameEdit.setFocusableInTouchMode(false);
            beneficiaryNameEdit.setFocusable(false);
            bankIfsc.setFocusableInTouchMode(false);
            bankIfsc.setFocusable(false);
            bankNameEdit.setFocusableInTouchMode(false);
            bankNameEdit.setFocusable(false);
            beneficiaryMobileEdit.setFocusableInTouchMode(false);
            beneficiaryMobileEdit.setFocusable(false);

        }



        // On Click of Left Icon
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
                hideKeyboard();
            }
        });



        // IMPS and NEFT are shown only when the session enables them; RTGS visibility is not
        // changed here.
        if (UserSession.isImpsEnabled()) {
            impsRadio.setVisibility(View.VISIBLE);
        }
        if (UserSession.isNeftEnabled()) {
            neftRadio.setVisibility(View.VISIBLE);
        }
        // NEFT is preselected whenever IMPS is disabled or is not the session default.
        if(!UserSession.isImpsEnabled()||!UserSession.isImpsDefault()){
            neftRadio.setChecked(true);
        }

        // Runs once during setup; afterwards disablebeneficiarydetails fills the bank name
        // whenever same-bank mode is applied.
        if(withinBankRadio.isChecked()||withinAccountRadio.isChecked()){
            bankNameEdit.setText(UserSession.getBankName());
        }

        //other bank radiocheck
        radioother.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Other-bank mode: clears the form, shows the IFSC search and the IMPS/NEFT/RTGS
                // group, and makes the beneficiary fields editable again.
                if (radioother.isChecked()) {
                    selectedtransfermodes = 2;

                    clearFields();
                    txtIfscSearch.setVisibility(View.VISIBLE);
                    radioGroupTransferother.setVisibility(View.VISIBLE);
                    radioGroupTransferself.setVisibility(View.GONE);
                    txtGetIfcs.setVisibility(View.GONE);
                    ll_bankdetails.setVisibility(View.VISIBLE);
                    txtPayeeName.setVisibility(View.VISIBLE);
                    ll_details.setVisibility(View.VISIBLE);
                    enablebeneficiarydetails();

                }

            }
        });

        //same bank radiocheck
        quickBankRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same-bank mode: clears the form, hides the other-bank bank details, and makes
                // the beneficiary fields non-focusable. Those fields can then only be filled by
                // the account lookup.
                if (quickBankRadio.isChecked()) {

                    selectedtransfermodes = 1;

                    clearFields();
                    txtIfscSearch.setVisibility(View.GONE);
                    radioGroupTransferother.setVisibility(View.GONE);
                    radioGroupTransferself.setVisibility(View.VISIBLE);
                    txtGetIfcs.setVisibility(View.VISIBLE);
                    ll_bankdetails.setVisibility(View.GONE);
                    txtPayeeName.setVisibility(View.INVISIBLE);
                    ll_details.setVisibility(View.GONE);
                    disablebeneficiarydetails();
                }

            }
        });

        withinBankRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Clears the form when the within-bank option is picked. transferMode is set here,
                // but buildBeneficiaryDetails recomputes it from the radios anyway.
                if (withinBankRadio.isChecked()) {
                    transferMode = "within_bank";

                    clearFields();
                    disablebeneficiarydetails();



                }

            }
        });

        //within account radiocheck
        withinAccountRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (withinAccountRadio.isChecked()) {
                    transferMode = "within_account";


                    clearFields();
                    disablebeneficiarydetails();



                }

            }
        });

        spinnerfromAccountNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item's amount gives an immediate balance display from cached data.
                // fetchAccountBalance then asks for the current balance, which overwrites this
                // text and sets accountBalance.
                RequestData requestData = beneficiaryTypeAdapter.getItem(i);
                String bal = amountFormat.format(requestData.getAmount());
                accountBalanceText.setText(
                        getString(R.string.account_balance) + " - " +
                                getString(R.string.rupeeUnicode) + " " +
                                AmountFormatter.formatAmount(bal));
                // The item's title is used as the source account number. validateInputs compares
                // it with the beneficiary account, and collectTransferData formats it.
                remitterAccountNo = requestData.getTitle();
                fetchAccountBalance(remitterAccountNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // On Click of submit button //


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check passes. collectTransferData runs before the
                // intent is built because it sets transferType and transferTypeCode, which both
                // the extras and buildBeneficiaryDetails read.
                if (validateInputs()) {
                    collectTransferData();


                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(QuickMoneyTransfer.this, ConfirmationPage.class);
                    // Location values travel as a seven-entry list: address, city, state, country,
                    // postal code, latitude and longitude.
                    intent.putExtra("LOCATION_LIST", (Serializable) buildLocationList());
                    intent.putExtra("TRANSFER_DATA_LIST", (Serializable) transferDataList);
                    intent.putExtra("transfer_type",transferTypeCode);
                    intent.putExtra("remitterAccountNo", remitterAccountNo);
                    intent.putExtra("beneficiaryBank", bankNameEdit.getText().toString());
                    intent.putExtra("beneficiaryBankIfsc", bankIfsc.getText().toString());
                    intent.putExtra("remarks", remarkEdit.getText().toString());
                    // Appends ".00" to the text as typed when it has no decimal part; "500" is sent
                    // as "500.00".
                    intent.putExtra("amount", amountEdit.getText().toString().contains(".") ? amountEdit.getText().toString() : amountEdit.getText().toString()+".00");
                    intent.putExtra("beneficiaryName", beneficiaryNameEdit.getText().toString());
                    // The confirmation field is sent as the beneficiary account; validateInputs
                    // has already required it to match the first entry.
                    intent.putExtra("beneficiaryAccountNo", accountNoReEnter.getText().toString());
                    intent.putExtra("beneficiaryStored", buildBeneficiaryDetails());
                    intent.putExtra("activity", "QUICK_TRANSFER");
                    intent.putExtra("spinnerTransferType", transferType);

                    startActivity(intent);
                }


            }
        });

        txtGetIfcs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both account fields must match, ignoring case, and be at least 13 characters
                // before the lookup is sent; for example, a matching 12-digit number gets the
                // length message.
                if (accountNoReEnter.getText().toString().equalsIgnoreCase(beneficiaryAccountEdit.getText().toString())) {

                    if (accountNoReEnter.getText().toString().length() >= 13) {
                        fetchBeneficiaryByAccount(accountNoReEnter.getText().toString());
                    } else {
                        showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_acc_no_length));
                    }

                } else {
                    showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_beneacc_message));
                }
            }
        });

        bankNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                try {
                    // Suggestions are fetched only in other-bank mode and once there are at least
                    // two characters. The watcher also fires on programmatic setText, so filling
                    // the bank name from an IFSC reply sends a suggestions request too.
                    if (radioother.isChecked()) {

                        String bankname = charSequence.toString();
                        if (bankname.length() > 1) {

                            fetchBankSuggestions(charSequence.toString());
                        }

                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        bankIfsc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The length filter caps IFSC at 11 characters, so the lookup starts exactly when
                // the 11th character is entered, and again on any edit that keeps the length at
                // 11.
                if (radioother.isChecked()) {
                    if (bankIfsc.getText().toString().length() > 1) {
                        if (bankIfsc.getText().toString().length() >= 11) {
                            fetchBankByIfsc(bankIfsc.getText().toString());
                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Dropping below 11 characters in other-bank mode clears the looked-up bank name
                // and removes the success icon that onResponse added.
                if (bankIfsc.getText().toString().length() < 11 && radioother.isChecked()) {
                    bankNameEdit.setText("");
                    bankIfsc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        });


        bankNameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the adapter position to index bankList, so this relies on the dropdown
                // listing the items in bankList order. The picked item supplies bankId, which
                // validateInputs requires for other-bank transfers.
                BankItem bankItem = bankList.get(i);
                bankNameEdit.setText(bankItem.getName());
                bankId = bankItem.getId();

                Log.i("bankIdItemClick", "" + bankId);

            }
        });

        txtIfscSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens IfscSearch with the current beneficiary limit and a snapshot of the form
                // from buildBeneficiaryDetails.
                startActivity(new Intent(appContext, IfscSearch.class)
                        .putExtra("beneficiaryLimitValue", beneficiaryLimit)
                        .putExtra("Activity", "QUICK_TRANSFER").putExtra("beneficiaryStored", buildBeneficiaryDetails()));
            }
        });
    }

    /**
     * Reverses disablebeneficiarydetails for other-bank entry. Only focusability changes; enabled
     * states are set separately in applyTransferMode and onResponse.
     */
    private void enablebeneficiarydetails() {

        beneficiaryNameEdit.setFocusableInTouchMode(true);
        beneficiaryNameEdit.setFocusable(true);

        bankIfsc.setFocusableInTouchMode(true);
        bankIfsc.setFocusable(true);

        bankNameEdit.setFocusableInTouchMode(true);
        bankNameEdit.setFocusable(true);

        beneficiaryMobileEdit.setFocusableInTouchMode(true);
        beneficiaryMobileEdit.setFocusable(true);
    }

    /**
     * Saves the mode, then sets the account-length filters and the bank fields for that mode. In
     * other-bank mode with bankInfo present, it also fills the form from bankInfo and
     * beneficiaryInfo.
     */
    private void applyTransferMode() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("QUICKTRANSFER_SELECTION", selectedtransfermodes);
        // apply writes to disk in the background, but the in-memory value is visible at once, so
        // the read below returns the number just stored.
        editor.apply();


        int segmentvalue = sharedPreferences.getInt("QUICKTRANSFER_SELECTION", -1);
        Log.i("sharedPreferences", "" + segmentvalue);


        if (bankTypeLabel.equalsIgnoreCase(getString(R.string.other_banks))) {

            // setFilters replaces the whole filter array. Other-bank account numbers may be up to
            // 25 characters and same-bank ones up to 16.
            accountNoReEnter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            beneficiaryAccountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            if (segmentvalue == 2) {

                // Without bankInfo, the other-bank fields are cleared and enabled for manual
                // entry, and IFSC search is offered in place of the account lookup.
                if (bankInfo == null) {
                    txtIfscSearch.setVisibility(View.VISIBLE);
                    txtGetIfcs.setVisibility(View.GONE);

                    bankNameEdit.setText("");
                    bankNameEdit.setEnabled(true);
                    bankIfsc.setEnabled(true);
                    beneficiaryMobileEdit.setEnabled(true);
                    beneficiaryNameEdit.setEnabled(true);
                } else {
                    layoutTransferModes.setVisibility(View.VISIBLE);
                    txtIfscSearch.setVisibility(View.VISIBLE);
                    txtGetIfcs.setVisibility(View.GONE);

                    // bankInfo's service code fills the IFSC and its service URL fills the bank
                    // name. beneficiaryInfo is read with no null check, so this branch expects the
                    // beneficiaryStored extra to come along with bankInfo.
                    bankIfsc.setText(bankInfo.getServiceCode());
                    bankNameEdit.setText(bankInfo.getServiceUrl());
                    bankNameEdit.setEnabled(true);
                    beneficiaryNameEdit.setText(beneficiaryInfo.getName());
                    beneficiaryAccountEdit.setText(beneficiaryInfo.getBeneficiaryAccount());
                    accountNoReEnter.setText(beneficiaryInfo.getBeneficiaryAccount());
                    beneficiaryMobileEdit.setText(beneficiaryInfo.getMobileNo());
                    bankNameEdit.setFocusable(false);
                    bankNameEdit.setFocusableInTouchMode(false);


                }

            } else {

                Log.i("else", "else");
            }

        } else

        {
            accountNoReEnter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            beneficiaryAccountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            txtIfscSearch.setVisibility(View.GONE);
            txtGetIfcs.setVisibility(View.VISIBLE);
            // Same-bank transfers always show the user's own bank, taken from the session, in a
            // disabled field.
            bankNameEdit.setText(UserSession.getBankName());
            bankNameEdit.setEnabled(false);
        }


    }

    /**
     * Locks the beneficiary fields against touch focus. setText still works, which is how the
     * account lookup reply fills them.
     */
    private void disablebeneficiarydetails() {
        beneficiaryNameEdit.setFocusableInTouchMode(false);
        beneficiaryNameEdit.setFocusable(false);

        bankIfsc.setFocusableInTouchMode(false);
        bankIfsc.setFocusable(false);

        bankNameEdit.setText(UserSession.getBankName());
        bankNameEdit.setFocusableInTouchMode(false);
        bankNameEdit.setFocusable(false);

        beneficiaryMobileEdit.setFocusableInTouchMode(false);
        beneficiaryMobileEdit.setFocusable(false);

    }

    /**
     * A new adapter is built on each suggestions reply. A threshold of 1 lets the dropdown open as
     * soon as one character is in the field.
     */
    private void setupBankAutocomplete() {
        bankAdapter = new DropdownArrayAdapter(appContext, bankList);
        bankNameEdit.setThreshold(1);
        bankNameEdit.setAdapter(bankAdapter);
        bankAdapter.notifyDataSetChanged();
    }


    @Override
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = QuickMoneyTransfer.this.getCurrentFocus();
            if (view == null) {
                view = new View(appContext);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Check Edit Text Fields Validations//
    public boolean validateInputs() {
        // Checks run in a fixed order, and the first failure shows its message in a snackbar and
        // returns false. The account-number checks apply to both modes, the payee and IFSC checks
        // only to other-bank mode, and the amount checks again to both.
        String message = null;
        if (beneficiaryAccountEdit.getText().toString().equalsIgnoreCase("")) {
            message = getString(R.string.validation_benaccno_message);
            showLayoutSnackbar(coordinatorLayout, message);
            return false;
        }
        if (accountNoReEnter.getText().toString().equalsIgnoreCase("")) {
            message = getString(R.string.validation_confirmbenaccno_message);
            showLayoutSnackbar(coordinatorLayout, message);
            return false;
        }
        if (!accountNoReEnter.getText().toString().equalsIgnoreCase(beneficiaryAccountEdit.getText().toString())) {
            message = getString(R.string.validation_beneacc_message);
            showLayoutSnackbar(coordinatorLayout, message);
            return false;
        }


        // Payee name, IFSC and bank id are checked only when sending to another bank. In same-bank
        // mode these come from the account lookup.
        if (radioother.isChecked()) {


            if (beneficiaryNameEdit.getText().toString().equalsIgnoreCase("")) {
                message = getString(R.string.validation_payee_name);
                showLayoutSnackbar(coordinatorLayout, message);
                return false;
            }

            // The mobile number is optional. An empty field passes, but a number of 1 to 9
            // characters, such as "98765", is rejected.
            if (beneficiaryMobileEdit.getText().toString().length() >= 1 &&beneficiaryMobileEdit.getText().toString().length() <10) {
                message = getString(R.string.enter_mobile_valid_number);
                showLayoutSnackbar(coordinatorLayout, message);
                return false;
            }


            if (bankIfsc.getText().toString().equalsIgnoreCase("")) {
                message = getString(R.string.validation_bankifsc_message);
                showLayoutSnackbar(coordinatorLayout, message);
                return false;
            }

            // Any IFSC shorter than 11 characters is rejected; the input filter already blocks
            // anything longer.
            if(bankIfsc.getText().toString().length() >= 1 && bankIfsc.getText().toString().length() < 11){
                message = getString(R.string.validation_bank_ifsc_message);
                showLayoutSnackbar(coordinatorLayout, message);
                return false;
            }

            if(bankIfsc.getText().toString().equalsIgnoreCase("NA")||bankIfsc.getText().toString().equalsIgnoreCase("N/A"))
            {
                message = getString(R.string.validation_bankifsc_message);
                showLayoutSnackbar(coordinatorLayout, message);
                return false;
            }
            // bankId must have been set by the IFSC lookup or an autocomplete pick. The bank name
            // must also be non-empty and differ from the user's own bank. Without a bankId, the
            // IFSC message is shown instead.
            if (!bankId.equalsIgnoreCase("")) {
                if (bankNameEdit.getText().toString().equalsIgnoreCase("") || bankNameEdit.getText().toString().equalsIgnoreCase(UserSession.getBankName())) {
                    message = getString(R.string.validation_bankname_message);
                    showLayoutSnackbar(coordinatorLayout, message);
                    return false;
                }


            } else {
                message = getString(R.string.validation_bank_ifsc_message);
                showLayoutSnackbar(coordinatorLayout, message);
                return false;
            }


        }
        {
            // This braced block is not attached to the if above, so it runs for both modes.
            // Sending to the source account itself is refused first.
            if (remitterAccountNo.equalsIgnoreCase(accountNoReEnter.getText().toString())) {
                message = getString(R.string.validation_sameaccount_msg);
                showLayoutSnackbar(coordinatorLayout, message);
                return false;
            } else {


                String number = amountEdit.getText().toString(); //12345456.56

                if (number.contains(".")) {
                    String beforeDot = amountEdit.getText().toString().substring(0, amountEdit.getText().toString().indexOf('.')); //12345456

                    int dotIndex = number.indexOf('.'); //8

                    int afterDot = number.length() - dotIndex - 1; //2

                    // Examples: ".5" fails because nothing comes before the dot, "5." fails
                    // because nothing comes after it, and "5.5" passes.
                    if (beforeDot.length() <= 0 || afterDot <= 0) {
                        message = getString(R.string.validation_amount_valid_message);
                        showLayoutSnackbar(coordinatorLayout, message);
                        return false;
                    }
                }
                //check before entering amount is 0 or not//
                if (amountEdit.getText().toString().equalsIgnoreCase("0") || amountEdit.getText().toString().equalsIgnoreCase(".") || amountEdit.getText().toString().equalsIgnoreCase("0.0")|| amountEdit.getText().toString().equalsIgnoreCase("0.00")) {
                    message = getString(R.string.validation_amount_valid_message);
                    showLayoutSnackbar(coordinatorLayout, message);
                    return false;
                } else if (amountEdit.getText().toString().equalsIgnoreCase("")) {
                    message = getString(R.string.validation_amount_message);
                    showLayoutSnackbar(coordinatorLayout, message);
                    return false;
                } else if (!mGoogleApiClient.isConnected()) {
                    // getting location //
                    message = getString(R.string.validation_location_message);
                    showLayoutSnackbar(coordinatorLayout, message);
                    return false;
                } else {
                    Double amt = Double.valueOf(amountEdit.getText().toString());
                    if (amountEdit.getText().toString().equalsIgnoreCase("0")) {
                        message = getString(R.string.validation_amount_message);
                        showLayoutSnackbar(coordinatorLayout, message);
                        return false;
                    }
                    Double balance = 0.00;
                    if (balance == null) {
                        message = getString(R.string.validation_accountbalance_message);
                        showLayoutSnackbar(coordinatorLayout, message);
                        return false;
                    } else {
                        try {
                            // balance takes the value from the latest balance reply, which is 0 if
                            // none has arrived.
                            balance = Double.valueOf(accountBalance);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                    if (Double.valueOf("0") == null) {
                        message = getString(R.string.validation_amount_message);

                        showLayoutSnackbar(coordinatorLayout, message);
                        return false;
                    } else {
                        Double avlBal = Double.parseDouble(amountEdit.getText().toString());
                        // Example: with a balance of 1000.00, an amount of 1500 gets the
                        // insufficient-funds message. With a balance of 5000 and a session maximum
                        // of "2000", an amount of 2500 gets the maximum message instead.
                        if (balance < avlBal) {
                            message = getString(R.string.validation_funds_insufficient);
                            showLayoutSnackbar(coordinatorLayout, message);
                            return false;
                        } else if (avlBal > Double.parseDouble(UserSession.getMaxQuickAmount())) {

                            message = getString(R.string.max) + " - " + getString(R.string.rupeeUnicode) + " " + UserSession.getMaxQuickAmount() + " " + getString(R.string.max_quick_amt);
                            showLayoutSnackbar(coordinatorLayout, message);
                            return false;
                        } else if (remarkEdit.getText().toString().equalsIgnoreCase("")) {
                            message = getString(R.string.validation_remark_message);
                            showLayoutSnackbar(coordinatorLayout, message);
                            return false;
                        } else if (bankId.equalsIgnoreCase("") && radioother.isChecked()) {
                            message = getString(R.string.validation_bankid_message);
                            showLayoutSnackbar(coordinatorLayout, message);
                            return false;
                        }
                    }

                }
            }
        }


        return true;
    }

    public void clearFields() {
        // Focus moves to the account field before clearing. Clearing the IFSC and bank-name fields
        // fires their watchers with short or empty text, so no lookups are sent.
        beneficiaryAccountEdit.requestFocus();
        beneficiaryAccountEdit.setText("");
        accountNoReEnter.setText("");
        beneficiaryNameEdit.setText("");
        bankNameEdit.setText("");
        bankIfsc.setText("");
        beneficiaryMobileEdit.setText("");
        amountEdit.setText("");
        remarkEdit.setText("");
    }

    /**
     * Sends a POST request with the session token. The callback is appContext, which onCreate sets
     * to this activity, cast to ResponseCallback. The reply's get_account_balance action updates
     * accountBalance and the balance text.
     */
    public void fetchAccountBalance(String accNo) {
        try {
            Map<String, Object> jsonParams = new LinkedHashMap<>();
            jsonParams.put("accountNo", accNo);

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(this.appContext.getString(R.string.get_account_balance));
            new AsyncRequest(appContext, url, RequestTypes.postType, jsonParams, UserSession.getSessionToken(),
                    (ResponseCallback) appContext).execute();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends the account number under a key name returned by ActivityProcess.decrypt from a string
     * resource. The reply is handled by action in onResponse, which fills the payee name, mobile
     * number and IFSC.
     */
    public void fetchBeneficiaryByAccount(String accNo) {
        String url = "";
        Map<String, Object> jsonParams = new LinkedHashMap<>();
        try {
            jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._account_no)),accNo);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.benficiary_account_details));
        } catch (Exception e) {
            Log.i("Crypto",e.toString());
        }
        new AsyncRequest(appContext, url, RequestTypes.postType, jsonParams, UserSession.getSessionToken(), QuickMoneyTransfer.this).execute();
    }

    /**
     * Builds a snapshot of the form for the confirmation and IFSC search screens. Any exception is
     * swallowed and the partly filled object is still returned.
     */
    public BeneficiaryInfo buildBeneficiaryDetails() {
        BeneficiaryInfo addBeneficiaryInfo = new BeneficiaryInfo();
        String mobileNo, countLimit, amountLimit;
        try {
            mobileNo = !beneficiaryMobileEdit.getText().toString().equals("") ? beneficiaryMobileEdit.getText().toString() : "";
            // The count limit, amount limit and mode letter are fixed values; they are not read
            // from the form.
            countLimit = "2";
            amountLimit = "5000";
            addBeneficiaryInfo.setCountLimit(countLimit);
            addBeneficiaryInfo.setAmountLimit(amountLimit);
            addBeneficiaryInfo.setName(beneficiaryNameEdit.getText().toString());
            addBeneficiaryInfo.setMobileNo(mobileNo);
            addBeneficiaryInfo.setBeneficiaryAccount(accountNoReEnter.getText().toString());
            addBeneficiaryInfo.setBeneficiaryMode("M");
            addBeneficiaryInfo.setBeneficiaryType(transferType);


            // transferMode is taken from the radios each time. If same bank is checked but neither
            // within option is, the previous transferMode stays.
            if (quickBankRadio.isChecked()) {
                if (withinBankRadio.isChecked()) {
                    transferMode = "within_bank";

                } else if (withinAccountRadio.isChecked()) {
                    transferMode = "within_account";

                }
            } else {
                transferMode = "Other Bank";

            }

            Log.d("TransType", transferMode);
            // Same-bank transfers use the session's bank id, and other-bank transfers use the
            // bankId found by lookup or autocomplete.
            if (transferMode.equalsIgnoreCase("within_bank") || transferMode.equalsIgnoreCase("within_account")) {
                addBeneficiaryInfo.setBankId(UserSession.getBankId());
                addBeneficiaryInfo.setBankName(bankNameEdit.getText().toString());
                addBeneficiaryInfo.setIfscCode(bankIfsc.getText().toString());
                Log.d("QuickBankId", UserSession.getBankId());
            } else {
                Log.d("ElseBankId", bankId);
                addBeneficiaryInfo.setBankId(bankId);
                addBeneficiaryInfo.setBankName(bankNameEdit.getText().toString());
                addBeneficiaryInfo.setIfscCode(bankIfsc.getText().toString());
            }

            // Some beneficiary fields carry other form data: branch code holds the source account
            // number, bank address holds the amount text, and status holds the remark.
            addBeneficiaryInfo.setBranchCode(remitterAccountNo);
            addBeneficiaryInfo.setBankAddress(amountEdit.getText().toString());
            addBeneficiaryInfo.setStatus(remarkEdit.getText().toString());

        } catch (Exception e) {
        }
        return addBeneficiaryInfo;
    }

    /**
     * Sets transferType and transferTypeCode from the radios: IMPS gives "0", RTGS "1", NEFT "2"
     * and same bank "4". If no type radio is checked in other-bank mode, the earlier values stay.
     * The list is then rebuilt with nine positional entries.
     */
    public List<String> collectTransferData() {
        try {

            transferDataList = new ArrayList<>();
            if (radioother.isChecked()) {
                if (impsRadio.isChecked()) {
                    transferType = "IMPS";
                    transferTypeCode = "0";
                } else if (neftRadio.isChecked()) {
                    transferType = getString(R.string.nav_neft_transfer);
                    transferTypeCode = "2";
                } else if (rtgsRadio.isChecked()) {
                    transferType = getString(R.string.nav_rtgs_transfer);
                    transferTypeCode = "1";
                }
            } else if (quickBankRadio.isChecked()) {
                transferType = getString(R.string.nav_within_bank);
                transferTypeCode = "4";
            }

            transferDataList.add(beneficiaryNameEdit.getText().toString());
            // The second entry is always an empty string, which keeps the later entries at their
            // fixed positions.
            transferDataList.add("");
            transferDataList.add(AmountFormatter.formatAccountNumber(remitterAccountNo));
            transferDataList.add(accountNoReEnter.getText().toString());
            transferDataList.add(bankIfsc.getText().toString());
            transferDataList.add(beneficiaryMobileEdit.getText().toString());
            // The amount is prefixed with the rupee sign and a space, for display.
            transferDataList.add("\u20b9 " + amountEdit.getText().toString());
            transferDataList.add(transferType);
            transferDataList.add(remarkEdit.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return transferDataList;
    }

    /**
     * Sends a GET request with the IFSC under a key name returned by ActivityProcess.decrypt. The
     * getBankDetailFromIfsc reply fills the bank name and bankId.
     */
    public void fetchBankByIfsc(String ifsc) {

        String url = "";
        try {
            Map<String, Object> jsonParams = new LinkedHashMap<>();
            jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._ifsc)),ifsc );
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.bank_detail_from_ifsc));
            new AsyncRequest(appContext, url, RequestTypes.getType, jsonParams, UserSession.getSessionToken(), QuickMoneyTransfer.this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps this order: address, city, state, country, postal code, latitude, longitude. Missing
     * address parts stay as null entries, while missing coordinates become the text "null".
     */
    public List<String> buildLocationList() {
        List<String> locationList = null;

        try {
            locationList = new ArrayList<String>();
            locationList.add(address);
            locationList.add(city);
            locationList.add(state);
            locationList.add(country);
            locationList.add(postalCode);
            locationList.add(String.valueOf(latitude));
            locationList.add(String.valueOf(longitude));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return locationList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 comes from the location-settings dialog. Accepting it restarts
            // updates, and cancelling it closes this screen, so the form can only be used with
            // location turned on.
            case 1:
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
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        //In Case Of success in Connection//
        LocationPermissionRequest();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext is set right after the layout, before any request, because the requests and
        // adapters below use it.
        setContentView(R.layout.activity_quick_money_transfer);
        appContext = this;
        try {

            sharedPreferences = getSharedPreferences("SharedPref", Context.MODE_PRIVATE);//Here Shared Preferences Instance Created//

            bindViews();
            // Views must be bound before the listeners are attached. The listeners must be
            // attached before setChecked below, so that checking the same-bank radio runs its
            // handler.
            setupListeners();
            fetchDisclaimer();
            setupAccountSpinner();

            // Same bank is the starting mode. Its checked-change listener clears the form and
            // locks the beneficiary fields.
            quickBankRadio.setChecked(true);

            // Coming back with bankInfo switches to other-bank mode. restoreTransferSelection can
            // check radioother, whose listener clears the form; applyTransferMode then refills it
            // from bankInfo.
            if (getIntent().hasExtra("bankInfo")) {
                bankInfo = (ServiceInfo) getIntent().getSerializableExtra("bankInfo");
                restoreTransferSelection();
                bankTypeLabel = getString(R.string.other_banks);
                selectedtransfermodes = 2;
            }

            if (getIntent().hasExtra("beneficiaryStored")) {
                beneficiaryInfo = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryStored");

            }
            // Runs last so that any prefill happens after the clears triggered by the radio
            // changes above.
            applyTransferMode();

        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Whatever the request code, updates start as soon as fine location is granted. A denial
        // leaves the location unset, and validateInputs still checks only the connection.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }


    }


    /**
     * Only replies with an "action" field are handled. Code -1 logs the user out once, code 0
     * shows the server message in a dialog, and code 1 is dispatched by action. The actions
     * banks_suggest, getBankDetailFromIfsc and getBeneficiaryLimit are matched case-sensitively;
     * the others ignore case.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("action")) {
                Context dialogContext = null;
                String message = null;

                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    // The flag stays false after the first -1 reply, so later failing replies do
                    // not trigger showErrorAndLogout again.
                    if (errorPending) {
                        errorPending = false;
                        showErrorAndLogout(appContext, jsonObject.getString("response_message"));
                    }
                }else if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                    if (jsonObject.getString("action").equalsIgnoreCase("disclaimer")) {
                        if(jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            disclaimerMessage = jsonObject.getString("response_message");
                            String strDiclaimer = disclaimerMessage;
                            Log.d("strDiclaimer", strDiclaimer);
                            updateMaxAmountLabel();
                        }else if(jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                            dialogContext = appContext;
                            message = jsonObject.getString("response_message");
                        }


                    }else if (jsonObject.getString("action").equalsIgnoreCase("ifsc_for_account")) {

                        // The first element of the results array is used as the IFSC, and the IFSC
                        // field is then disabled.
                        JSONArray resultsIfscAmt = new JSONArray(jsonObject.getString("results"));
                        String Ifsc = resultsIfscAmt.getString(0);
                        bankIfsc.setText(Ifsc);
                        bankIfsc.setEnabled(false);


                    } else if (jsonObject.getString("action").equals("banks_suggest")) {

                        // Each reply replaces the whole suggestion list. Ids arrive as integers
                        // and are stored as text, so an id of 45 becomes "45".
                        bankList = new ArrayList<>();
                        JSONArray results = new JSONArray(jsonObject.getString("results"));
                        for (int i = 0; i < results.length(); i++) {
                            BankItem bankItem = new BankItem();


                            bankItem.setId(String.valueOf(results.getJSONObject(i).getInt("id")));
                            bankItem.setName(results.getJSONObject(i).getString("name"));
                            bankList.add(bankItem);
                        }

                        setupBankAutocomplete();
                    } else if (jsonObject.getString("action").equalsIgnoreCase("getCustomerAccountDetails")) {
                        JSONArray results = new JSONArray(jsonObject.getString("results"));

                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {

                            // A results array holding one empty string is taken to mean no match
                            // for the account.
                            if(results.toString().equals("[\"\"]")){
                                showLayoutSnackbar(coordinatorLayout,getString(R.string.no_ifsc_found));
                            }else {
                                // If several results arrive, each one overwrites the fields, so
                                // the last result is the one shown.
                                for (int i = 0; i < results.length(); i++) {

                                    beneficiaryNameEdit.setText(results.getJSONObject(i).getString("customerName"));
                                    beneficiaryMobileEdit.setText(results.getJSONObject(i).getString("mobileNo"));
                                    bankIfsc.setText(results.getJSONObject(i).getString("ifscno"));
                                }
                                txtPayeeName.setVisibility(View.VISIBLE);
                                ll_details.setVisibility(View.VISIBLE);
                                beneficiaryMobileEdit.setEnabled(false);
                                bankIfsc.setEnabled(false);
                                bankNameEdit.setEnabled(false);
                            }
                        } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                            dialogContext = appContext;
                            message = jsonObject.getString("response_message");
                        }


                    } else if (jsonObject.getString("action").equals("getBankDetailFromIfsc")) {
                        if(jsonObject.getString("response_code").equalsIgnoreCase("1")) {

                            JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                            // An empty result clears bankId, so an IFSC that matches no bank fails
                            // the other-bank checks.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObjectBranch = new JSONObject(jsonArray.getJSONObject(0).toString());
                                bankNameEdit.setText(jsonObjectBranch.getString("bankName"));
                                bankId = jsonObjectBranch.getString("bankId");
                                Log.d("bankIdGetBank", bankId);
                                // The success icon marks a resolved IFSC. The IFSC watcher removes
                                // it when the code becomes shorter than 11 characters.
                                bankIfsc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_success), null);

                            } else {
                                bankId = "";
                            }

                        }else if(jsonObject.getString("response_code").equalsIgnoreCase("0")){
                            dialogContext = appContext;
                            message = jsonObject.getString("response_message");
                        }

                    } else if (jsonObject.getString("action").equals("getBeneficiaryLimit")) {
                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                            beneficiaryLimit = jsonArray.getJSONObject(0).getString("value");
                        }else if(jsonObject.getString("response_code").equalsIgnoreCase("0")){
                            dialogContext = appContext;
                            message = jsonObject.getString("response_message");
                        }
                    } else if (jsonObject.getString("action").equalsIgnoreCase("get_account_balance")) {
                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray results = new JSONArray(jsonObject.getString("results"));
                            if (results.length() > 0) {
                                JSONObject item = results.getJSONObject(0);
                                String bal = amountFormat.format(item.getDouble("balance"));
                                // This value feeds the insufficient-funds check in validateInputs.
                                accountBalance = item.getDouble("balance");

                                int maxamount_length = UserSession.getMaxQuickAmount().length();
                                // Replaces the amount filter from bindViews. Entry is limited to
                                // as many characters as the maximum amount's text, dot included;
                                // with "200000" that is six characters, so "1234.5" fits.
                                amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxamount_length)});

                                accountBalanceText.setText(
                                        getString(R.string.account_balance) + " - " +
                                                getString(R.string.rupeeUnicode) + " " +
                                                AmountFormatter.formatAmount(bal));
                            }
                        }
                    }
                } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                    // A top-level code 0 for any action shows the server's message.
                    dialogContext = appContext;
                    message = jsonObject.getString("response_message");
                }

                // A dialog is shown only when a branch above has set both the context and the
                // message.
                if (dialogContext != null && message != null)
                    showServerMessageDialog(dialogContext, message);
            }
        } catch (Exception e) {
            // Missing keys or malformed JSON end up here, and the reply is only printed.
            e.printStackTrace();
        }

    }


    public void setupAccountSpinner() {
        // The accounts come from DataCache. Setting the adapter lets the spinner select an item,
        // and its listener then requests that account's balance.
        beneficiaryTypeAdapter = new BeneficiaryTypeAdapter(appContext, DataCache.getAccountList());
        beneficiaryTypeAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        spinnerfromAccountNo.setAdapter(beneficiaryTypeAdapter);
        beneficiaryTypeAdapter.notifyDataSetChanged();
    }


}
