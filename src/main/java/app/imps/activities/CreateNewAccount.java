/*
 * Collects identity details to begin opening a new account, either an Aadhaar number or a CKYC
 * number or PAN together with a date of birth, and asks the server for an OTP. The caller's
 * "checkedoptions" extra picks the mode: AADHAAR, compared case-insensitively, shows only the
 * Aadhaar field, and any other value shows the CKYC/PAN radio choice. The submit button validates
 * the visible fields, posts them with AsyncRequest and receives the reply in onResponse. On a
 * success reply whose first result has a nonzero responseCode, the returned identifiers go to
 * AadhaarOTpAuthentication and this screen finishes; other replies show a message or log the user
 * out.
 */
package app.imps.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewAccount extends BankingBaseActivity implements ResponseCallback {
    EditText dobEdit;
    EditText panDobEdit;
    EditText aadharNumberEdit;
    LinearLayout aadharLayout;
    LinearLayout radioButtonsLayout, ckycLayout,panLayout;
    RadioGroup methodGroup;
    RadioButton ckycRadio, panRadio;
    android.widget.EditText ckycNumberEdit;
    android.widget.EditText panNumberEdit;
    Button submitButton;
    ImageView leftIcon;
    TextView toolbarText;
    CoordinatorLayout coordinatorLayout;
    /**
     * checkedOption holds the mode taken from the intent. dob holds the last picked date text; it
     * is set only when the date picker is used, and it is forwarded after a CKYC success.
     */
    String activityName, checkedOption,dob;
    Context context;
    /**
     * Both date fields share one calendar. It starts at the current date and keeps the last picked
     * date, so the picker reopens on that date.
     */
    final Calendar calendar =  Calendar.getInstance();

    /**
     * Both strings start empty so they can be compared before onCreate runs; onCreate then
     * replaces checkedOption with the intent extra.
     */
    public CreateNewAccount() {
        activityName = "";
        checkedOption = "";
    }

    private void bindViews(){
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        aadharLayout = (LinearLayout) findViewById(R.id.llaadharCard);
        aadharNumberEdit = (EditText) findViewById(R.id.edt_aadhar_number);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        radioButtonsLayout = (LinearLayout) findViewById(R.id.ll_radiobuttons);
        ckycLayout = (LinearLayout) findViewById(R.id.ll_ckyc);
        panLayout = (LinearLayout)findViewById(R.id.ll_PAN);
        methodGroup = (RadioGroup) findViewById(R.id.radiogroup_method);
        ckycRadio = (RadioButton) findViewById(R.id.rb_ckyc);
        panRadio = (RadioButton) findViewById(R.id.rb_PAN);
        ckycNumberEdit = (android.widget.EditText) findViewById(R.id.edt_ckyc_number);
        panNumberEdit = (android.widget.EditText)findViewById(R.id.edt_pan_number);
        dobEdit = (EditText) findViewById(R.id.edt_dob);
        panDobEdit = (EditText)findViewById(R.id.edt_pan_dob);

        // This must run after onCreate has read checkedOption. In the non-Aadhaar mode, panLayout
        // keeps its layout-defined visibility until the PAN radio changes.
        if (checkedOption.equalsIgnoreCase("AADHAAR")) {
            aadharLayout.setVisibility(View.VISIBLE);
            ckycLayout.setVisibility(View.GONE);
            panLayout.setVisibility(View.GONE);
            radioButtonsLayout.setVisibility(View.GONE);
        } else {
            radioButtonsLayout.setVisibility(View.VISIBLE);
            ckycLayout.setVisibility(View.VISIBLE);
            aadharLayout.setVisibility(View.GONE);
        }
        // PAN input is capped at 10 characters and letters are upper-cased as they are typed; the
        // format is still checked in validateInputs.
        panNumberEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});

        // Only the PAN radio has a listener. In a RadioGroup, selecting CKYC unchecks PAN, which
        // fires this listener with false and switches back to the CKYC fields.
        panRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (panRadio.isChecked()) {
                    panLayout.setVisibility(View.VISIBLE);
                    ckycLayout.setVisibility(View.GONE);
                } else {
                    panLayout.setVisibility(View.GONE);
                    ckycLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setListeners(){
        // Both date fields share this listener. updateDobField picks the field to fill from the
        // CKYC radio state at the moment the date is set, not from which field was tapped.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDobField();
            }

        };
        panDobEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(context, dateSetListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The maximum date is now, so a future date of birth cannot be chosen.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();

            }
        });
        dobEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(context, dateSetListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every visible field passes validateInputs.
                if(validateInputs()) {
                    try{
                        AsyncRequest requestForLogin;
                        if(checkedOption.equalsIgnoreCase("AADHAAR")){
                            // Device info is saved and then read back into the inherited
                            // sessionHolder before the request is built; the CKYC/PAN branch below
                            // does the same.
                            DeviceInfo.saveToPrefs(context);
                            sessionHolder = DeviceInfo.loadFromPrefs(context);
                            // LinkedHashMap keeps the parameters in insertion order.
                            Map<String, Object> params = new LinkedHashMap<>();
                            params.put("aadharNo", aadharNumberEdit.getText().toString());
                            // The endpoint joins two decrypted parts: a fixed base, and a path
                            // from a string resource used for the Aadhaar OTP request.
                            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fetch_aadhar_data_third_party_get_otp));
                            requestForLogin = new AsyncRequest(context, url, RequestTypes.postType, params,"",  CreateNewAccount.this);
                        }else{
                            DeviceInfo.saveToPrefs(context);
                            sessionHolder = DeviceInfo.loadFromPrefs(context);
                            Map<String, Object> params = new LinkedHashMap<>();
                            // All three keys are always sent, and the one the chosen radio does
                            // not use is an empty string. For CKYC the PAN is blank, for PAN the
                            // cKycNo is blank, and dob comes from the date field that matches the
                            // choice.
                            if (ckycRadio.isChecked()) {
                                params.put("cKycNo", ckycNumberEdit.getText().toString());
                                params.put("dob", dobEdit.getText().toString());
                                params.put("panNo", "");
                            }else{
                                params.put("panNo", panNumberEdit.getText().toString());
                                params.put("cKycNo", "");
                                params.put("dob",panDobEdit.getText().toString());
                                }
                            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.ckyc_data_third_party_get_otp));
                            requestForLogin = new AsyncRequest(context, url, RequestTypes.postType, params, "", CreateNewAccount.this);
                        }
                        // The reply arrives in onResponse because this activity is passed as the
                        // callback. An exception while building the request is only printed, and
                        // nothing is sent.
                        requestForLogin.execute();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void updateDobField() {
        // The dd-MM-yyyy pattern with Locale.US gives ASCII digits on any device locale. For
        // example, picking 5 March 1990 gives monthOfYear 2, because months count from zero, and
        // produces the text 05-03-1990.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The field written follows the CKYC radio, and the same text is kept in dob for the CKYC
        // success handoff.
        if(ckycRadio.isChecked()){
            dobEdit.setText(sdf.format(calendar.getTime()));
            dob = dobEdit.getText().toString();
        }
        else {
            panDobEdit.setText(sdf.format(calendar.getTime()));
            dob = panDobEdit.getText().toString();
        }

    }
    /**
     * Checks run in order and stop at the first failure, whose message appears in a snackbar. CKYC
     * needs a number and a date. PAN needs a non-empty number that passes
     * AmountFormatter.isValidPan, plus a date. Aadhaar needs exactly 12 characters after trimming,
     * so an 11-digit entry is rejected with the enter-Aadhaar message.
     */
    private boolean validateInputs() {
        if (!checkedOption.equalsIgnoreCase("AADHAAR")) {
            if(ckycRadio.isChecked()){
                if (ckycNumberEdit.getText().toString().equalsIgnoreCase("")) {
                    showCoordinatorSnackbar(CreateNewAccount.this.coordinatorLayout, getString(R.string.enter_ckyc));
                    return false;
                } else if (dobEdit.getText().toString().equalsIgnoreCase("")) {
                    showCoordinatorSnackbar(CreateNewAccount.this.coordinatorLayout, getString(R.string.validation_date_of_birth));
                    return false;
                }
            }else {
                if (panNumberEdit.getText().toString().equalsIgnoreCase("")) {
                    showCoordinatorSnackbar(CreateNewAccount.this.coordinatorLayout, getString(R.string.enter_pan_number));
                    return false;
                } else if (!AmountFormatter.isValidPan(panNumberEdit.getText().toString())) {
                    showCoordinatorSnackbar(CreateNewAccount.this.coordinatorLayout, getString(R.string.validation_valid_panno_message));
                    return false;
                } else if (panDobEdit.getText().toString().equalsIgnoreCase("")) {
                    showCoordinatorSnackbar(CreateNewAccount.this.coordinatorLayout, getString(R.string.validation_date_of_birth));
                    return false;
                }

            }

        } else if (aadharNumberEdit.getText().toString().equals("") || aadharNumberEdit.getText().toString().trim().length() != 12) {
            showCoordinatorSnackbar(CreateNewAccount.this.coordinatorLayout, getString(R.string.enter_aadhar_number));
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_account);
        context = this;
        // checkedOption must be set before bindViews, which reads it to decide which fields to
        // show.
        checkedOption = getIntent().getStringExtra("checkedoptions");

        try {
            bindViews();
            setListeners();

            // ACTIVITY is optional. activityName stays "" when it is absent.
            if (getIntent().hasExtra("ACTIVITY"))
                activityName = getIntent().getStringExtra("ACTIVITY");

        } catch (Exception e) {}
    }

    @Override
    public void onResponse(JSONObject serverResponse) {
        // Replies are matched first by exact, case-sensitive action name and then by
        // response_code. The results value arrives as a JSON string that is parsed into an array,
        // and only its first element is read. A missing key throws JSONException, which is printed
        // without any message to the user.
        try { if (serverResponse.has("action")) {
            if ((serverResponse.getString("action")).equals("getOtpFetchAadharDataThirdPartyByAadharNo")) {
                if ((serverResponse.getString("response_code")).equalsIgnoreCase("1")) {

                    if (serverResponse.has("results")) {
                        JSONArray jsonArrayResults = new JSONArray(serverResponse.getString("results"));
                        String aadhaarNo = jsonArrayResults.getJSONObject(0).getString("aadharNo");
                        String referenceNo = jsonArrayResults.getJSONObject(0).getString("rrn");

                        if(referenceNo == "null" || referenceNo == null){
                            referenceNo = "0";
                        }else{
                            referenceNo = jsonArrayResults.getJSONObject(0).getString("rrn");
                        }

                        // A nonzero inner responseCode moves on: the Aadhaar number and rrn go to
                        // the OTP screen along with this class's simple name. finish removes this
                        // screen, so back does not return to it.
                        if (jsonArrayResults.getJSONObject(0).getInt("responseCode") != 0) {
                            Intent openNext = new Intent(context, AadhaarOTpAuthentication.class);
                            openNext.putExtra("aadharNo", aadhaarNo);
                            openNext.putExtra("rrn", referenceNo);
                            openNext.putExtra("activity", CreateNewAccount.class.getSimpleName());
                            startActivity(openNext);
                            finish();
                        } else {
                            // Reached when the outer code is 1 but the inner responseCode is 0.
                            // The message is read from the first result's "responseMessage" key.
                            showServerMessageDialog(context, jsonArrayResults.getJSONObject(0).getString("responseMessage"));
                        }

                    }

                } else if ((serverResponse.getString("response_code")).equalsIgnoreCase("0")) {
                    // With response_code 0, the first result must still contain aadharNo, or the
                    // read throws. Its responseMessage is shown only when the inner responseCode
                    // is 0; otherwise nothing is shown.
                    if (serverResponse.has("results")) {
                        JSONArray jsonArrayResults = new JSONArray(serverResponse.getString("results"));
                        jsonArrayResults.getJSONObject(0).getString("aadharNo");

                        if (jsonArrayResults.getJSONObject(0).getInt("responseCode") == 0) {
                            showServerMessageDialog(context, jsonArrayResults.getJSONObject(0).getString("responseMessage"));
                        }

                    }
                } else if ((serverResponse.getString("response_code")).equalsIgnoreCase("-1")) {
                    // A response_code of -1 logs the user out with the server's message.
                    showErrorAndLogout(context, serverResponse.getString("response_message"));
                }
            } else if((serverResponse.getString("action")).equals("getOtpFetchCKycDataThirdPartyByCkycOrPanNo")) {
                if ((serverResponse.getString("response_code")).equalsIgnoreCase("1")) {
                    if (serverResponse.has("results")) {
                        // The CKYC reply's reference, cKycNo and panNo are all read before the
                        // responseCode check, so a missing one throws even when only the message
                        // branch would apply.
                        JSONArray jsonArrayResults = new JSONArray(serverResponse.getString("results"));
                        String reference = jsonArrayResults.getJSONObject(0).getString("reference");
                        String ckyc = jsonArrayResults.getJSONObject(0).getString("cKycNo");
                        String panNo = jsonArrayResults.getJSONObject(0).getString("panNo");

                        if (jsonArrayResults.getJSONObject(0).getInt("responseCode") != 0) {
                            Intent openNext = new Intent(context, AadhaarOTpAuthentication.class);
                            openNext.putExtra("reference", reference);
                            openNext.putExtra("cKycNo",ckyc);
                            openNext.putExtra("panNo",panNo);
                            // dob comes from the last date picker selection, not from the reply.
                            openNext.putExtra("dob", dob);
                            openNext.putExtra("activity", CreateNewAccount.class.getSimpleName());
                            startActivity(openNext);
                            finish();
                        } else {
                            showServerMessageDialog(context, jsonArrayResults.getJSONObject(0).getString("responseMessage"));
                        }

                    }

                } else if ((serverResponse.getString("response_code")).equalsIgnoreCase("0")) {
                    // Unlike the Aadhaar branch, code 0 here shows the top-level response_message
                    // rather than one taken from results.
                    showServerMessageDialog(context, serverResponse.getString("response_message"));
                } else if ((serverResponse.getString("response_code")).equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, serverResponse.getString("response_message"));
                }
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
