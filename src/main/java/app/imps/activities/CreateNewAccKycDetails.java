/*
 * Runs the KYC step of opening a new account. It collects an Aadhaar number, a date of birth and a
 * PAN, checks them and three consent boxes, and posts them with the device id and a location fix.
 * It then shows an OTP bottom sheet and posts the entered code back for verification. Once
 * connected and permitted, a Google API client built in onStart makes a one-shot location request
 * that fills latitude and longitude. Both network calls go through AsyncRequest with this activity
 * as the listener, and onResponse tells them apart by the "action" field.
 */
package app.imps.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.MaskTransformation;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The GoogleApiClient callbacks are implemented here so that the connection result, not onCreate,
 * starts the location permission check.
 */
public class CreateNewAccKycDetails extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    CoordinatorLayout coordinatorLayout;
    TextView dobEdit,termsText, aadhaarTermsText, ckycTermsText,timerText,toolbarTitle;
    EditText panEdit, aadhaarEdit;
    AppCompatCheckBox termsCheckBox, aadhaarTermsCheckBox, ckycTermsCheckBox;
    /**
     * Updated in place by the date-set listener built in setListeners; being final, the same
     * instance is mutated for each pick.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Resends left for the OTP sheet. Each resend click takes one, and at 0 the resend link stays
     * hidden both when a sheet opens and when the countdown ends.
     */
    private int resendAttempts = 2;
    /**
     * rrn, onboardingId and responseMobile come from a successful submit response. mobileNo and
     * accountType come from the launching intent, and dob is refreshed from the field just before
     * each submit.
     */
    String rrn, mobileNo ="",dob,onboardingId,accountType,responseMobile;
    /**
     * Message of the last successful submit response, shown as the OTP sheet's title.
     */
    String responseMessage;
    /**
     * startOtpCountdown multiplies this by 30000 ms, so the value 1 gives a 30 second countdown.
     */
    int timerMinutes = 1;
    private GoogleApiClient apiClient;
    ImageView cancelButton, backButton;
    /**
     * Set by startLocationUpdates. The callback removes itself after its first fix, and onStop
     * also removes it, guarded by the null check on locationClient.
     */
    private LocationCallback locationCallback;
    private FusedLocationProviderClient locationClient;
    Button proceedButton;
    /**
     * Boxed, so both stay null until the first fix; string concatenation then sends "null,null" as
     * latLong.
     */
    Double latitude, longitude;

    /**
     * Must run after setContentView and before setListeners, which attach handlers to the views
     * found here.
     */
    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        dobEdit = findViewById(R.id.tv_DOB);
        aadhaarEdit = findViewById(R.id.edt_aadhaarNo);
        panEdit = findViewById(R.id.edtPanNo);
        // Caps the PAN at 10 characters and turns typed letters to upper case as they are entered.
        panEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10),new InputFilter.AllCaps()});
        backButton = findViewById(R.id.img_left_icon);
        proceedButton = findViewById(R.id.btnproceed);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.create_account));

        termsCheckBox = findViewById(R.id.checkTermsConditions);
        ckycTermsCheckBox = findViewById(R.id.checkCkycTermsConditions);
        aadhaarTermsCheckBox = findViewById(R.id.checkAadhaarTermsConditions);
        termsText = findViewById(R.id.txt_validation_tc);
        aadhaarTermsText = findViewById(R.id.txt_validation_tc_aadhaar);
        ckycTermsText = findViewById(R.id.txt_validation_tc_ckyc);
    }

    /**
     * Called from onConnected. With fine location already granted it starts updates at once;
     * otherwise it asks for it with request code 2, and onRequestPermissionsResult continues from
     * there.
     */
    private void checkLocationPermission2() {
        int permissionLocation = ContextCompat.checkSelfPermission(CreateNewAccKycDetails.this,
                    Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(CreateNewAccKycDetails.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2);
            }
        } else {
            startLocationUpdates();
        }
    }
    /**
     * Only the YEAR fields are compared, so the result is the current year minus the given year,
     * whatever the month and day. For a year 19 before the current one it returns "19";
     * validateForm refines the borderline cases with Period.
     */
    public static String calculateAge(int year, int month, int day)  {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Returned as text; validateForm parses it straight back to an int.
        return new Integer(age).toString();
    }
    /**
     * The suppression rests on the explicit permission check in the guard below.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {

        // Does nothing unless the client is connected and fine location is granted. Both
        // onConnected and onRequestPermissionsResult call it, so the later of the two events can
        // start updates.
        if (apiClient != null && apiClient.isConnected() && ContextCompat.checkSelfPermission(CreateNewAccKycDetails.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Storing the fix before removing the callback turns the request into a
                    // one-shot read, and the fields keep that fix from then on.
                    if (locationResult.getLastLocation() != null) {
                        //Location changed
                        saveLocation(locationResult.getLastLocation());
                        if (locationClient != null) {
                            Log.i("removeLocationUpdates", "removeLocationUpdates");
                            locationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }

            };

            // The provider client is built on appContext, while the success listener below is
            // bound to this activity.
            locationClient = LocationServices.getFusedLocationProviderClient(appContext);
            // The cached last location is only logged; the stored coordinates come from the update
            // callback.
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    Log.i("location", "" + location);
                }
            });
            // Balanced power accuracy, with updates wanted every 2000 ms and accepted as often as
            // every 500 ms.
            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(2000L);
            locationRequest.setFastestInterval(500L);
            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // setAlwaysShow asks the settings check to show its dialog when location settings need
            // changing.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED is acted on, by showing the system settings dialog
                    // with request code 1. Any other status, and a failure to send that intent, is
                    // passed over.
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(CreateNewAccKycDetails.this, 1);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
            // Updates are delivered on the current thread's looper. The request goes out without
            // waiting for the settings result above.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }

    }

    /**
     * Wires the three consent links, the date-of-birth formatter, the back arrow and the proceed
     * button; findViews must have run first.
     */
    private void setListeners() {
        // The three consent links share one dialog layout and differ only in the disclaimer
        // string. Each click inflates a fresh dialog whose button just dismisses it.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.custom_terms_conditions_dialog1, null);
                dialogBuilder.setView(dialogView);

                Button tcButton = dialogView.findViewById(R.id.tc_button);
                TextView textDisclaimer = dialogView.findViewById(R.id.textDisclaimer);
                textDisclaimer.setText(getString(R.string.tc_create_acc_info_sharing));
                final AlertDialog dialog = dialogBuilder.create();
                // A transparent window background leaves only the inflated layout's own background
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                tcButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        aadhaarTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.custom_terms_conditions_dialog1, null);
                dialogBuilder.setView(dialogView);

                Button tcButton = dialogView.findViewById(R.id.tc_button);
                TextView textDisclaimer = dialogView.findViewById(R.id.textDisclaimer);
                textDisclaimer.setText(getString(R.string.tc_create_acc_aadhar_input));
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                tcButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        ckycTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.custom_terms_conditions_dialog1, null);
                dialogBuilder.setView(dialogView);

                Button tcButton = dialogView.findViewById(R.id.tc_button);
                TextView textDisclaimer = dialogView.findViewById(R.id.textDisclaimer);
                textDisclaimer.setText(getString(R.string.tc_create_acc_ckcy_input));
                final AlertDialog dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                tcButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Copies a picked year, month and day into calendar, then refreshes dob from the field
        // text.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDobField();
            }

        };
        // Inserts the slashes of a DD/MM/YYYY entry while the user types.
        dobEdit.addTextChangedListener(new TextWatcher() {
            int afterCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the number of characters about to be inserted: 1 for a single typed
                // character, 0 for a deletion.
                afterCount = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("s", "" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // When typing reaches 2 or 5 characters through one inserted character, a slash is
                // appended, e.g. "07" becomes "07/" and "07/01" becomes "07/01/". The append calls
                // this watcher again at length 3 or 6, so it does not repeat. On a deletion the
                // text is left unchanged, so backspacing over a slash does not bring it back.
                if (str.length() == 2 || str.length() == 5) {
                    if (afterCount == 1)
                        s.append("/");
                    else
                        s.delete(s.length(), s.length());

                }
            }
        });

        // Routed through onBackPressed so the arrow also asks for confirmation.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Submission happens only after every check in validateForm passes. A
        // NumberFormatException from its date parsing lands in this catch and is only printed,
        // leaving the screen as it is.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (validateForm()) {
                        submitOnboardingData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on every onStart, each time replacing apiClient with a new client. Connecting it leads
     * to onConnected and so to the location permission check.
     */
    private void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }


    /**
     * Must follow showOtpSheet, which assigns the timerText and resendOtpView this timer writes
     * to. The resend link stays hidden during the countdown and is shown at the end only while
     * resends remain.
     */
    private void startOtpCountdown() {
        resendOtpView.setVisibility(View.GONE);

        // With timerMinutes 1 the timer runs 30000 ms and ticks every 1000 ms.
        new CountDownTimer(timerMinutes * 30000, 1000) {
            public void onTick(long millisUntilFinished) {

                NumberFormat f = new DecimalFormat("00");
                // With 29500 ms left, sec is 29 and min is 0, so the label ends in "00:29".
                long sec = (millisUntilFinished / 1000) % 60;
                long min = ((millisUntilFinished / (60000)) % 60);
                timerText.setText(getString(R.string.fetching_otp) + " " + f.format(min) + ":" + f.format(sec));
            }

            public void onFinish() {
                timerText.setVisibility(View.GONE);
                if (resendAttempts == 0) {
                    resendOtpView.setVisibility(View.GONE);
                } else {
                    resendOtpView.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * Only sets dob from the field's current text. submitOnboardingData calls it so that dob
     * matches what was typed at submit time.
     */
    private void updateDobField() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob = dobEdit.getText().toString();
    }

    @Override
    public boolean validateOtpLength() {
        String otp = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() +
                otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString();
        if (otp.length() < 6) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_otp_message));
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own message. The
     * order is: Aadhaar present and at least 12 characters; date present, accepted by isValidDate
     * and at least 10 characters; PAN present and accepted by isValidPan; then age; then the
     * Aadhaar, CKYC and general consent boxes.
     */
    public boolean validateForm() {
        if (aadhaarEdit.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.enter_aadhar_number));
            return false;
        } else if (aadhaarEdit.getText().toString().length() < 12) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.enter_aadhar_valid_number));
            return false;
        }
        Pattern.compile("^([0]?[1-9]|[1|2][0-9]|[3][0|1])[./-]([0]?[1-9]|[1][0-2])[./-]([0-9]{4}|[0-9]{2})$");
        if (dobEdit.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_date_of_birth));
            return false;
        } else if (!AmountFormatter.isValidDate(dobEdit.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, "Please enter in DD/MM/YYYY format");
            return false;
        } else if (dobEdit.getText().toString().length() < 10) {
            showErrorDialog(getString(R.string.validation_dd_mm_formate));
            return false;
        }
        if (panEdit.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_panno_message));
            return false;
        }else if (!AmountFormatter.isValidPan(panEdit.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_valid_panno_message));
            return false;
        }

        // A non-digit in those positions throws NumberFormatException out of this method, to the
        // catch in the proceed button's handler.
        int age = Integer.parseInt(calculateAge(Integer.parseInt(dobEdit.getText().toString().substring(6, 10)),
                Integer.parseInt(dobEdit.getText().toString().substring(3, 5)),
                Integer.parseInt(dobEdit.getText().toString().substring(0, 2))));

        LocalDate todayDate = LocalDate.now();

        // Period gives the exact years, months and days from the birth date to today, and the
        // check below combines it with the year-only age.
        Period period = Period.between(LocalDate.of(Integer.parseInt(dobEdit.getText().toString().substring(6, 10)),
                Integer.parseInt(dobEdit.getText().toString().substring(3, 5)),
                Integer.parseInt(dobEdit.getText().toString().substring(0, 2))),
                todayDate);

        // Fewer than 18 whole years always fails, and a year difference of 19 or more always
        // passes. In between, the form passes only when Period reports 18 years with a months or
        // days part of at least 1.
        if (age <= 18 && !(period.getYears() == 18 && (period.getMonths() >= 1 || period.getDays() >= 1))) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_above_below_18));
            return false;
        } else if (!aadhaarTermsCheckBox.isChecked()) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checkaadhaartermsconditions_message));
            return false;
        } else if (!ckycTermsCheckBox.isChecked()) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checkckyctermsconditions_message));
            return false;
        } else if (!termsCheckBox.isChecked()) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
            return false;
        }
        return true;
    }

    /**
     * Posts the entered OTP with the rrn, mobile number and onboarding id of the sheet it came
     * from, plus the Aadhaar number, device details and location. The reply reaches onResponse
     * under the action getCustomerOnboardingDataWithVerifyOtp.
     */
    public void verifyAadhaarOtp(String otp, String rrn, String mobileNo, String onboardingId) {
        try {
            Map<String, Object> parameters = new LinkedHashMap<>();
            // Device info is saved to preferences and read back first, so sessionHolder holds
            // current values for the fields below.
            DeviceInfo.saveToPrefs(appContext);
            sessionHolder = DeviceInfo.loadFromPrefs(appContext);

            String modelNo = android.os.Build.MODEL;
            String deviceName = android.os.Build.MANUFACTURER;

            parameters.put("mobileNo", mobileNo);
            parameters.put("rrn", rrn);
            // Only the OTP is passed through CryptoUtils.encrypt; the other values go as entered.
            parameters.put("otp", CryptoUtils.encrypt(otp));
            parameters.put("onboardingId", onboardingId);
            parameters.put("aadharNo", aadhaarEdit.getText().toString());
            parameters.put("deviceId", sessionHolder.getDeviceId());
            parameters.put("deviceManufacture", deviceName);
            parameters.put("deviceName", sessionHolder.getDeviceName());
            parameters.put("deviceModelNo", modelNo);
            parameters.put("deviceOSVersion", sessionHolder.getOsVersion());
            parameters.put("platformName", "android");
            parameters.put("appVersion", sessionHolder.getAppVersion());
            parameters.put("latLong", latitude + "," + longitude);

            // The URL joins a base and a path, each stored encrypted and passed through
            // ActivityProcess.decrypt. The base is the same one submitOnboardingData uses.
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_customer_onboarding_data_verify_aadhar_otp));
            // The request runs asynchronously and its result arrives in onResponse. An exception
            // while building it is only printed, and nothing is sent.
            AsyncRequest mTask = new AsyncRequest(appContext, url,
                    RequestTypes.postType, parameters, UserSession.getSession(),
                    CreateNewAccKycDetails.this);
            mTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the location callback with that result's last fix.
     */
    public void saveLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Builds and shows the OTP sheet. It assigns the shared otpBox1–otpBox6, timerText,
     * otpMessageView and resendOtpView fields that validateOtpLength and startOtpCountdown read,
     * so it must run before either. rrn, mobileNo and onboardingId are passed on to the sixth
     * box's OtpTextWatcher.
     */
    public void showOtpSheet(final Context context, String otpMessage, final String rrn,
                             final String mobileNo, final String onboardingId) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_view_otp, null);
        otpBox1 = bottomSheetView.findViewById(R.id.et_mpin_one);
        otpBox2 = bottomSheetView.findViewById(R.id.et_mpin_two);
        otpBox3 = bottomSheetView.findViewById(R.id.et_mpin_three);
        otpBox4 = bottomSheetView.findViewById(R.id.et_mpin_four);
        otpBox5 = bottomSheetView.findViewById(R.id.et_mpin_five);
        otpBox6 = bottomSheetView.findViewById(R.id.et_mpin_six);

        timerText = bottomSheetView.findViewById(R.id.tv_timer);

        otpMessageView = bottomSheetView.findViewById(R.id.tvMsg);
        final Button confirmButton = bottomSheetView.findViewById(R.id.btn_confirmOTP);
        confirmButton.setVisibility(View.VISIBLE);

        TextView popupTitle = bottomSheetView.findViewById(R.id.tvPopMsg);

        popupTitle.setText(responseMessage);

        Log.d("otpMsg", otpMessage);
        // An empty otpMessage leaves the message view as the layout defines it; onResponse passes
        // an empty one in each call.
        if (!otpMessage.equalsIgnoreCase("")) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(otpMessage);
        }

        otpBox1.setTransformationMethod(new MaskTransformation());
        otpBox2.setTransformationMethod(new MaskTransformation());
        otpBox3.setTransformationMethod(new MaskTransformation());
        otpBox4.setTransformationMethod(new MaskTransformation());
        otpBox5.setTransformationMethod(new MaskTransformation());
        otpBox6.setTransformationMethod(new MaskTransformation());

        cancelButton = bottomSheetView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });

        resendOtpView = bottomSheetView.findViewById(R.id.tv_resendOtp);
        // With resendAttempts at 2, the label is the otp_resend text, then "(2 ", the pending text
        // and ")".
        if (resendAttempts == 0) {
            resendOtpView.setVisibility(View.GONE);
        } else {
            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendAttempts)
                    + " " + getString(R.string.pending) + ")");
        }
        // A resend uses one attempt, closes this sheet and resubmits the whole form. A successful
        // submit response then opens a fresh sheet that shows the lowered count.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendAttempts--;
                bottomSheetDialog.dismiss();
                submitOnboardingData();
            }
        });
        // This listener only closes the sheet on a valid length. The OTP is sent by the
        // OtpClickListener that OtpTextWatcher installs in its place once the sixth box is filled.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateOtpLength()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });

        // The touch handlers keep entry in order: touching a box while an earlier box is empty
        // moves focus back and consumes the touch. The second box consumes every touch. Later
        // boxes return false once all earlier boxes are filled, so normal touch handling goes on.
        otpBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                }
                return true;
            }
        });
        otpBox3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });
        otpBox4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });
        otpBox5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else if (otpBox4.length() == 0) {
                    otpBox5.clearFocus();
                    otpBox4.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });
        otpBox6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else if (otpBox4.length() == 0) {
                    otpBox5.clearFocus();
                    otpBox4.requestFocus();
                } else if (otpBox5.length() == 0) {
                    otpBox6.clearFocus();
                    otpBox5.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });

        // Each of the first five watchers moves focus to the next box once its own box holds one
        // character.
        otpBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox2.requestFocus();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox3.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox4.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox5.requestFocus();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox6.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The sixth box's watcher carries this sheet, its confirm button and the submit response
        // values, so confirming sends the OTP together with this sheet's values.
        otpBox6.addTextChangedListener(new OtpTextWatcher(this, confirmButton, bottomSheetDialog, rrn, mobileNo, onboardingId));

        // The delete-key handlers, from the sixth box down to the second, clear their own box on
        // key down and move focus one box back. Returning false lets the event go on to normal
        // handling.
        otpBox6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    otpBox6.setText("");
                    otpBox5.requestFocus();
                }

                return false;
            }
        });
        otpBox5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    otpBox5.setText("");
                    otpBox4.requestFocus();
                }

                return false;
            }
        });
        otpBox4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    otpBox4.setText("");
                    otpBox3.requestFocus();
                }

                return false;

            }
        });
        otpBox3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    otpBox3.setText("");
                    otpBox2.requestFocus();
                }

                return false;

            }
        });
        otpBox2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    otpBox2.setText("");
                    otpBox1.requestFocus();
                }

                return false;
            }
        });
        // Tapping outside and the back key cannot close the sheet; only cancel, resend and confirm
        // do.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    /**
     * Posts the form: Aadhaar, PAN, the dob text, the intent's mobile number, device id, location
     * and account type. The resend link also leads here, and the reply reaches onResponse under
     * the action submitCustomerOnboardingData.
     */
    public void submitOnboardingData() {
        try {
            updateDobField();
            DeviceInfo.saveToPrefs(appContext);
            sessionHolder = DeviceInfo.loadFromPrefs(appContext);
            Map<String, Object> parameters = new LinkedHashMap<>();

            parameters.put("aadharNo", aadhaarEdit.getText().toString());
            parameters.put("panNo", panEdit.getText().toString());
            parameters.put("dob", dob);
            parameters.put("mobileNo", mobileNo);
            parameters.put("deviceId", sessionHolder.getDeviceId());
            // Until the location callback has run, this sends "null,null".
            parameters.put("latLong", latitude + "," + longitude);
            parameters.put("accountType",accountType);


            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.submit_customer_onboarding_data));
            AsyncRequest mTask = new AsyncRequest(appContext, url,
                    RequestTypes.postType, parameters, UserSession.getSession(),
                    CreateNewAccKycDetails.this);
            mTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back goes through a cancel confirmation instead of leaving the screen directly.
     */
    @Override
    public void onBackPressed()
    {
        showCancelConfirmation(appContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), CreateNewAccKycDetails.class.getSimpleName());
    }

    /**
     * Location work starts only once the client has connected.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkLocationPermission2();
    }

    /**
     * Suspension and connection failure are ignored, so latitude and longitude stay null unless a
     * fix has already arrived.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_acc_kyc_details);
        Intent i = getIntent();

        // When the extras are absent, mobileNo keeps "" and accountType stays null; the account
        // type arrives under the key checkedoptions.
        if (getIntent().getExtras() != null) {
            if(getIntent().hasExtra("mobileNo")){
                mobileNo = getIntent().getStringExtra("mobileNo");
            }
            if(getIntent().hasExtra("checkedoptions")){
                accountType = i.getStringExtra("checkedoptions");
            }
        }


        // findViews must come before setListeners.
        findViews();
        setListeners();
    }
    /**
     * The request code is not checked: after any permission result, updates start if fine location
     * is now granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

            if (ContextCompat.checkSelfPermission(CreateNewAccKycDetails.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
        buildApiClient();
    }

    /**
     * Stops location updates when the screen leaves view. The next onStart builds a new client,
     * and its connection can start them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Receives both AsyncRequest replies and tells them apart by "action". A missing key or a type
     * mismatch throws a JSONException that is caught and printed, so nothing is shown for that
     * reply.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("action")) {
                if (jsonObject.getString("action").equals("submitCustomerOnboardingData")) {
                    if (jsonObject.has("response_code")) {
                        // On response_code 1, each entry in results whose responseCode is "1"
                        // stores its rrn, mobile number and onboarding id and opens an OTP sheet
                        // with its countdown. Other codes show response_message in a server
                        // dialog, and without a response_code key nothing happens.
                        if (jsonObject.getInt("response_code") == 1) {
                            responseMessage = jsonObject.getString("response_message");

                            JSONArray jArr = jsonObject.getJSONArray("results");

                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jData = jArr.getJSONObject(i);

                                if (jData.getString("responseCode").equalsIgnoreCase("1")) {

                                    rrn = jData.getString("rrn");
                                    responseMobile = jData.getString("mobileNo");
                                    onboardingId = jData.getString("onboardingId");

                                    final String otpMsg = "";
                                    showOtpSheet(this, otpMsg, rrn, responseMobile, onboardingId);
                                    startOtpCountdown();
                                }
                            }

                        } else {
                            showServerMessageDialog(appContext, jsonObject.getString("response_message"));
                        }
                    }
                }else if(jsonObject.getString("action").equals("getCustomerOnboardingDataWithVerifyOtp")){
                    if (jsonObject.has("response_code")) {
                        // For the verify reply, code 1 walks the results: "1" moves on to the
                        // selfie screen and "-1" shows that entry's responseMessage.
                        if (jsonObject.getInt("response_code") == 1) {

                            JSONArray jArr = jsonObject.getJSONArray("results");

                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jData = jArr.getJSONObject(i);

                                if (jData.getString("responseCode").equalsIgnoreCase("1")) {

                                    String verifiedOnboardingId = jData.getString("onboardingId");
                                    // The next screen receives the verified onboarding id under
                                    // "checkedoptions", the key this screen reads as the account
                                    // type. The account type itself goes under
                                    // "AccountOpeningType", and the customer's data (the results)
                                    // under "result", which the selfie screen hands on to the
                                    // confirmation. finish() removes this screen from the back stack.
                                    Intent intent = new Intent(this,OnBoardingTakeSelfie.class);
                                    intent.putExtra("mobileNo",mobileNo);
                                    intent.putExtra("AccountOpeningType",accountType);
                                    intent.putExtra("checkedoptions",verifiedOnboardingId);
                                    intent.putExtra("result",jArr.toString());
                                    startActivity(intent);
                                    finish();

                                }else if (jData.getString("responseCode").equalsIgnoreCase("-1")) {
                                    showOneButtonDialog(appContext, "On Boarding ",jData.getString("responseMessage").toString(), "");
                                }
                            }
                        } else if(jsonObject.getInt("response_code") == 0){

                            // Code 0 reads only the first result and shows its responseMessage
                            // whatever its responseCode.
                            JSONArray jArr = jsonObject.getJSONArray("results");

                                JSONObject jData = jArr.getJSONObject(0);

                                if (jData.getString("responseCode").equalsIgnoreCase("-1")) {
                                    showOneButtonDialog(appContext, "On Boarding ",jData.getString("responseMessage").toString(), "");
                                }else {
                                    showOneButtonDialog(appContext, "On Boarding ",jData.getString("responseMessage").toString(), "");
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
