/*
 * Shows identity details from an earlier onboarding step for the user to confirm, optionally
 * collects nominee and guardian details, and hands everything to OnBoardingPersonalDetails.
 * onCreate binds the views and wires the listeners, then reads the intent extras. When an
 * AccountOpeningType extra is present, it also requests the nominee relation picklist. The reply
 * arrives in onResponse, which fills relationList and binds one adapter to both relation spinners.
 * Typing a full date of birth runs checkDateOfBirth, which sets dateOfBirthFormatted and the
 * guardian flag. The submit button runs validateForm and, if it passes, starts the next activity
 * with the parsed fields and the result of buildNomineeRequest.
 */
package app.imps.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter4;
import app.imps.model.RelationItem;
import app.imps.model.ServiceResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBoardingConformDetails extends BankingBaseActivity {
    EditText mobileNoField;
    EditText nameField, genderField, dobField, mobileField;
    EditText guardianNameField, nomineeNameField, addressField, address2Field, address3Field, emailField, nomineeMobileField;
    LinearLayout nomineeLayout, noNomineeLayout, guardianLayout;
    EditText dobTextField;
    Spinner spinnerFatherRelation, relationSpinner;
    /**
     * result holds the raw JSON array text from the "result" extra, which populateFromResult
     * parses. onBoardingId is passed through unchanged to the next screen.
     */
    String result, onBoardingId;

    AppCompatCheckBox termsCheckBox;
    Button submitButton;
    ImageView leftIconView;

    CoordinatorLayout coordinatorLayout;
    Dialog loadingDialog;
    String activityName;
    Context context;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    public static ImageView profileImage;
    private File photoFile = null;
    String imagePath = "";
    String imageFileName = "";
    String imageUrl = "";
    private String imageCacheKey = "";
    TextView toolbarText, fatcaText;

    String photoBase64;
    /**
     * Used only as a holder for two flags: pendingCount is "1" or "0" as set by the nominee
     * switch, and retryCount is "1" or "0" as set by checkDateOfBirth. buildNomineeRequest copies
     * both flags out of it.
     */
    ServiceResponse requestData = new ServiceResponse();
    final java.util.Calendar calendar = java.util.Calendar.getInstance();
    String fullName;
    String aadharNo;
    String mobileNo;
    String gender;
    String dob;
    String houseName;
    String location;
    String pincode;
    String district;
    String country;
    String photo;
    String state;
    String street;
    String subDistrict;
    String villageTownCity;
    String firstName;
    String middleName;
    String lastName;
    String accountOpeningType;

    List<String> relations;
    Switch nomineeSwitch;
    SwitchCompat nomineeSwitchCompat;
    RadioButton yesRadio, noRadio;
    DropdownAdapter4 relationAdapter;
    private java.util.List<RelationItem> relationList;
    /**
     * Set by the nominee relation spinner. They stay empty until the spinner reports a selection.
     */
    String nomineeRelationCode = "", nomineeRelationDescription = "";
    /**
     * dateOfBirthFormatted stays empty until checkDateOfBirth accepts a date. validateForm treats
     * an empty value as a missing nominee birth date.
     */
    String guardianRelationCode, guardianRelationDescription, dateOfBirthFormatted = "";
    /**
     * Becomes true once the FATCA text has been tapped. validateForm will not pass without it,
     * even when the checkbox is ticked.
     */
    boolean termsViewed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below runs inside one try block whose catch is empty. So if one step throws
        // (for example a view lookup or a missing extra value), the steps after it in the block
        // are silently skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_conform_details);
        context = this;

        try {
            findViews();
            setListeners();
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("activity")) {
                    activityName = getIntent().getStringExtra("activity");
                }
                if (getIntent().hasExtra("result")) {
                    result = getIntent().getStringExtra("result");
                }
                if (getIntent().hasExtra("onBoardingId")) {
                    onBoardingId = getIntent().getStringExtra("onBoardingId");
                }
                if (getIntent().hasExtra("AccountOpeningType")) {
                    accountOpeningType = getIntent().getStringExtra("AccountOpeningType");
                    // The picklist request is sent whenever the extra exists. The nomination
                    // section, however, is only shown when the type equals "SB", ignoring case.
                    loadRelationPicklist();
                    if (accountOpeningType.equalsIgnoreCase("SB")) {
                        nominationLayout.setVisibility(View.VISIBLE);
                        relationList = new ArrayList<>();

                    }
                }

            }
            // Must run after the extras are read, because it parses the result field filled from
            // the "result" extra.
            populateFromResult();

        } catch (Exception ex) {
        }

        // Created outside the try block, so it exists even if setup above failed part way.
        loadingDialog = new Dialog(this);
    }

    /*
     * Logic for Calling the Pick List
     */
    private void loadRelationPicklist() {
        LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();
        String strUrl = "";
        try {
            // The endpoint is built by joining two decrypted pieces: a fixed value and a string
            // resource. If decryption throws, the assignment is skipped and strUrl stays empty.
            strUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_nomination_relation_picklist));
        } catch (Exception e) {
        }
        // Sends a GET with no parameters and the session headers. This activity is the callback,
        // so the reply is handled in onResponse.
        AsyncRequest asyncRequest = new AsyncRequest(context, strUrl, RequestTypes.getType, parameters, UserSession.getHeaders(), OnBoardingConformDetails.this);
        asyncRequest.execute();

    }

    /**
     * Declared here but looked up in findViews. onCreate makes it visible only for "SB" accounts.
     */
    LinearLayout nominationLayout;

    private void findViews() {
        yesRadio = (RadioButton) findViewById(R.id.rb_yes);
        noRadio = (RadioButton) findViewById(R.id.rb_no);
        leftIconView = findViewById(R.id.img_left_icon);
        mobileNoField = findViewById(R.id.edt_mobileNo);
        nominationLayout = findViewById(R.id.llAddNomination);
        profileImage = findViewById(R.id.img_profile);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        submitButton = findViewById(R.id.btnSubmit);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.create_account));

        nameField = (EditText) findViewById(R.id.edtName);
        genderField = (EditText) findViewById(R.id.edtGender);
        dobField = (EditText) findViewById(R.id.edtDOB);
        mobileField = (EditText) findViewById(R.id.edtMobileNo);

        Log.d("DefineWidgets", "DefineWeidgets");
        nomineeSwitchCompat = (SwitchCompat) findViewById(R.id.switch_nominee);
        // The profile photo comes from a stored Base64 preference, with "NA" as the fallback
        // value. It is decoded to bytes and then to a Bitmap for profileImage, a static field.
        photoBase64 = getPrefString("strPhotoBase64", context, "NA");
        byte[] decodedString = Base64.decode(photoBase64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        profileImage.setImageBitmap(decodedByte);

        nomineeSwitch = (Switch) findViewById(R.id.rdbooking_switch_add_nominee);
        nomineeLayout = (LinearLayout) findViewById(R.id.ll_nominee_layout);
        noNomineeLayout = (LinearLayout) findViewById(R.id.ll_no_nominee);
        guardianNameField = (EditText) findViewById(R.id.edt_guardian_name);
        nomineeNameField = (EditText) findViewById(R.id.edt_NomineeName);
        addressField = (EditText) findViewById(R.id.edt_Address);
        address2Field = (EditText) findViewById(R.id.edt_Address_2);
        address3Field = (EditText) findViewById(R.id.edt_Address_3);
        emailField = (EditText) findViewById(R.id.edt_emailId);
        nomineeMobileField = (EditText) findViewById(R.id.edt_MobileNo);
        relationSpinner = (Spinner) findViewById(R.id.spinner_relation);
        spinnerFatherRelation = (Spinner) findViewById(R.id.spinner_guardian_relation);
        guardianLayout = (LinearLayout) findViewById(R.id.llguardian);
        dobTextField = (EditText) findViewById(R.id.tv_DOB);

        termsCheckBox = findViewById(R.id.checkTermsConditions);
        fatcaText = (TextView) findViewById(R.id.txt_validation_tc);
        // The text is underlined so it reads as tappable. Tapping it opens the FATCA terms and
        // sets termsViewed.
        fatcaText.setText(R.string.FATCA_Self_declaration);
        fatcaText.setPaintFlags(fatcaText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }


    /**
     * Reads only the first object of the JSON array. getString throws on a missing key, and the
     * catch leaves any fields read before the failure set and the rest null. The return value is
     * the relations field, and onCreate ignores it.
     */
    private List<String> populateFromResult() {
        try {

            JSONArray obj = new JSONArray(result);
            fullName = obj.getJSONObject(0).getString("name");
            aadharNo = obj.getJSONObject(0).getString("aadharNo");
            mobileNo = obj.getJSONObject(0).getString("mobileNo");
            gender = obj.getJSONObject(0).getString("gender");
            dob = obj.getJSONObject(0).getString("dob");

            // Maps "M" to Male and "F" to Female, ignoring case. Any other code, including an
            // empty one, becomes "Other".
            gender = gender.equalsIgnoreCase("M") ? "Male" : gender.equalsIgnoreCase("F") ? "Female" : "Other";

            nameField.setText(fullName);
            genderField.setText(gender);
            dobField.setText(dob);
            mobileField.setText(mobileNo);
            houseName = obj.getJSONObject(0).getString("house");
            location = obj.getJSONObject(0).getString("loc");
            Log.d("location", location);
            pincode = obj.getJSONObject(0).getString("pc");
            Log.d("pincode", pincode);
            district = obj.getJSONObject(0).getString("dist");
            country = obj.getJSONObject(0).getString("country");
            photo = obj.getJSONObject(0).getString("pht");
            state = obj.getJSONObject(0).getString("state");
            street = obj.getJSONObject(0).getString("street");
            Log.d("strStreet", street);
            subDistrict = obj.getJSONObject(0).getString("subdist");
            villageTownCity = obj.getJSONObject(0).getString("vtc");
            firstName = obj.getJSONObject(0).getString("fName");
            middleName = obj.getJSONObject(0).getString("mName");
            lastName = obj.getJSONObject(0).getString("lName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relations;
    }


    private void setListeners() {

        // Inserts the "/" separators of dd/MM/yyyy while typing
        dobTextField.addTextChangedListener(new TextWatcher() {

            int beforeCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the number of characters being inserted by this edit, so
                // afterTextChanged can tell a single typed character from a deletion (0) or a
                // paste (more than 1).
                beforeCount = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("s", "" + s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strDate = editable.toString();
                // Example: typing "1" then "2" gives length 2 with beforeCount 1, so "/" is
                // appended to make "12/". Appending fires the watcher again at length 3, which
                // does nothing. Typing "0" and "5" then gives "12/05/". A backspace down to length
                // 2 has beforeCount 0, so no slash is added back.
                if (strDate.length() == 2 || strDate.length() == 5) {
                    if (beforeCount == 1) {
                        editable.append("/");
                    } else {
                        editable.delete(editable.length(), editable.length());
                    }
                }
                // Ten characters is a complete dd/MM/yyyy value, so only then is the date checked
                // and the guardian section updated.
                if (strDate.length() == 10) {
                    try {
                        checkDateOfBirth();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        fatcaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsViewed = true;
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                LayoutInflater factory = getLayoutInflater();

                final View alertDialogView = factory.inflate(
                        R.layout.custom_terms_conditions_dialog1, null);
                final Button okButton = (Button) alertDialogView.findViewById(R.id.tc_button);

                TextView textDisclaimer = (TextView) alertDialogView.findViewById(R.id.textDisclaimer);
                textDisclaimer.setText(getString(R.string.tc_fatca));

                builder.setView(alertDialogView);
                final android.app.AlertDialog dialog = builder.create();
                // The window background is made transparent so the custom layout's own background
                // and shape show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        nomineeSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch state drives both layouts and the pendingCount flag that
                // buildNomineeRequest later copies.
                if (nomineeSwitchCompat.isChecked()) {
                    nomineeLayout.setVisibility(View.VISIBLE);
                    noNomineeLayout.setVisibility(View.GONE);
                    requestData.setPendingCount("1");
                } else {
                    nomineeLayout.setVisibility(View.GONE);
                    noNomineeLayout.setVisibility(View.VISIBLE);
                    requestData.setPendingCount("0");
                }

            }
        });
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes relationList directly. This holds because
                // bindRelationAdapters builds the adapter from that same list.
                RelationItem item = relationList.get(i);
                nomineeRelationCode = item.getDataCode();
                nomineeRelationDescription = item.getDataDescription();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerFatherRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                RelationItem itemRelation;
                // Both spinners share one adapter, so the same index maps into the same
                // relationList for the guardian relation.
                itemRelation = relationList.get(i);
                guardianRelationCode = itemRelation.getDataCode();
                guardianRelationDescription = itemRelation.getDataDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the next screen is started and this one is finished, so Back from the
                // next screen does not return here.
                if (validateForm()) {
                    try {
                        startActivity(new Intent(context, OnBoardingPersonalDetails.class)
                                .putExtra("fullNameStr", fullName)
                                .putExtra("onBoardingId", onBoardingId)
                                .putExtra("dateOfBirthDtm", dob)
                                .putExtra("aadharNoStr", aadharNo)
                                .putExtra("sexCodeLon", gender)
                                .putExtra("placeOfBirthStr", "")
                                .putExtra("address1Str", location)
                                .putExtra("address2Str", houseName)
                                .putExtra("pinCodeLon", pincode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("strStreet", street)
                                .putExtra("strSubdist", subDistrict)
                                .putExtra("result", result)
                                .putExtra("nominationData", buildNomineeRequest())
                                .putExtra("AccountOpeningType", accountOpeningType)
                                .putExtra("registeredMobileNoStr", mobileField.getText().toString()));
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void checkDateOfBirth() throws Exception {
        // An invalid date only shows a snackbar. dateOfBirthFormatted keeps its earlier value,
        // which validateForm checks again via isValidDate.
        if (!AmountFormatter.isValidDate(dobTextField.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_validdates_message_date_to));
        } else {
            // Converts the typed value from the dd/MM/yyyy pattern to the dd-MMM-yyyy pattern.
            // Both the isAdult check here and the one in validateForm use the converted text.
            dateOfBirthFormatted = DateUtils.reformatDate("dd/MM/yyyy", "dd-MMM-yyyy", dobTextField.getText().toString());
            // When isAdult returns true, the guardian section is shown and retryCount is set to
            // "1". Otherwise the section is hidden and the flag is "0".
            if (DateUtils.isAdult(dateOfBirthFormatted, "dd-MMM-yyyy")) {
                guardianLayout.setVisibility(View.VISIBLE);
                requestData.setRetryCount("1");
            } else {
                guardianLayout.setVisibility(View.GONE);
                requestData.setRetryCount("0");
            }
        }
    }

    /**
     * The checks run in order and only the first failure is reported. A branch either sets
     * strMessage, which shows a snackbar and returns false, or returns true directly.
     */
    private boolean validateForm() {

        String strMessage;
        CoordinatorLayout layout = coordinatorLayout;
        strMessage = "";
        // The applicant mobile must be exactly 10 characters. Both an empty field and any other
        // length fail.
        if (mobileField.getText().toString().equalsIgnoreCase("") || (mobileField.getText().toString().length() >= 1 && mobileField.getText().toString().length() != 10)) {
            strMessage = getString(R.string.validation_mobileno_message);

        } else if (!termsCheckBox.isChecked()) {
            strMessage = getString(R.string.please_accept_Fatca_self_declaration);
        } else if (termsViewed) {
            if (nomineeSwitchCompat.isChecked()) {
                if (nomineeNameField.getText().toString().equalsIgnoreCase("")) {
                    strMessage = getString(R.string.validation_nominee_name);
                } else if (dobTextField.getText().toString().equalsIgnoreCase("") || dateOfBirthFormatted.equalsIgnoreCase("") || !AmountFormatter.isValidDate(dobTextField.getText().toString())) {
                    strMessage = getString(R.string.validation_date_of_birth);
                } else if (nomineeMobileField.getText().toString().equalsIgnoreCase("") || nomineeMobileField.getText().toString().length() >= 1 && nomineeMobileField.getText().toString().length() < 10) {
                    strMessage = getString(R.string.validation_mobileno_message);
                } else if (emailField.getText().toString().equalsIgnoreCase("")) {
                    strMessage = getString(R.string.validation_email);
                } else if (!AmountFormatter.isValidEmail(emailField.getText().toString())) {
                    strMessage = getString(R.string.validation_email_match);
                } else if (addressField.getText().toString().equalsIgnoreCase("")) {
                    strMessage = getString(R.string.validation_nominee_address);
                } else if (DateUtils.isAdult(dateOfBirthFormatted, "dd-MMM-yyyy")) {

                    if (guardianNameField.getText().toString().equalsIgnoreCase("")) {
                        strMessage = "Please Enter Guardian Name";
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }


        } else {
            strMessage = getString(R.string.validation_view_fatca);
        }


        if (!strMessage.equalsIgnoreCase("")) {
            showCoordinatorSnackbar(layout, strMessage);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Packs the nominee form into a ServiceResponse by reusing its setters. The name goes to
     * serviceId, the formatted birth date to destinationAccount, and the three address lines to
     * responseCode, providerName and circleName. The mobile goes to requestId, the email to
     * serviceName, the guardian name to requestType, the guardian relation code to responseStatus
     * and the nominee relation code to message. The receiving screen must read the same mapping.
     */
    public ServiceResponse buildNomineeRequest() {
        ServiceResponse serviceResponse = new ServiceResponse();
        serviceResponse.setServiceId(nomineeNameField.getText().toString());
        serviceResponse.setDestinationAccount(dateOfBirthFormatted);
        serviceResponse.setResponseCode(addressField.getText().toString());
        serviceResponse.setProviderName(address2Field.getText().toString());
        serviceResponse.setCircleName(address3Field.getText().toString());
        serviceResponse.setRequestId(nomineeMobileField.getText().toString());
        serviceResponse.setServiceName(emailField.getText().toString());
        serviceResponse.setRequestType(guardianNameField.getText().toString());
        serviceResponse.setResponseStatus(guardianRelationCode);
        // These flags are set only by the nominee switch listener and checkDateOfBirth. If neither
        // has run, they carry whatever requestData was created with.
        serviceResponse.setPendingCount(requestData.getPendingCount());
        serviceResponse.setRetryCount(requestData.getRetryCount());
        serviceResponse.setMessage(nomineeRelationCode);
        return serviceResponse;
    }

    /**
     * One adapter serves both spinners, so a spinner position is always a valid index into the
     * current relationList.
     */
    public void bindRelationAdapters() {
        relationAdapter = new DropdownAdapter4(context, relationList);
        relationSpinner.setAdapter(relationAdapter);
        spinnerFatherRelation.setAdapter(relationAdapter);
        relationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back shows a confirmation dialog instead of calling super, so whether the screen closes
        // depends on that dialog.
        showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), OnBoardingConformDetails.class.getSimpleName());
    }

    @Override
    public void onResponse(JSONObject result) {
        try {
            // A response code of "-1" shows the server message and logs the user out, whatever the
            // action was.
            if (result.getString("response_code").equalsIgnoreCase("-1")) {

                showErrorAndLogout(context, result.getString("response_message"));

            } else {
                // Only a successful nominee-relation reply that contains "results" is handled.
                // Other actions or codes are ignored.
                if (result.getString("action").equals("getcustomerNomineeRelation") &&
                        result.getString("response_code").equalsIgnoreCase("1") && result.has("results")) {
                    // The list is replaced rather than appended to, so a repeated reply does not
                    // duplicate entries. Each item takes id, dataCode and dataDescription from its
                    // JSON object.
                    relationList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(result.getString("results"));
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject obj = jsonArray.getJSONObject(k);
                        RelationItem item = new RelationItem();
                        item.setId(obj.getString("id"));
                        item.setDataCode(obj.getString("dataCode"));
                        item.setDataDescription(obj.getString("dataDescription"));
                        relationList.add(item);
                    }
                    bindRelationAdapters();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
