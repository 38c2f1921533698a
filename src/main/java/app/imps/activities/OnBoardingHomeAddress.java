/*
 * Runs one step of account onboarding: it shows the customer's address, lets them choose between
 * that address and an Aadhaar address, collects consents and posts the whole profile to the
 * server. onCreate binds the views, copies intent extras into fields, wires the listeners and then
 * parses the "result" JSON to fill the Aadhaar fields and choose which layouts are shown. On
 * submit, the checkboxes and the optional mailing address are validated, and submitOnboarding
 * builds an ordered parameter map from the fields, the nominee object and the switch states, then
 * sends an asynchronous POST. onResponse re-enables submit and, on success, moves to a success
 * screen or a fixed-deposit booking screen, chosen by accountOpeningType. ckycViewable and the
 * address switch are shared by layout, validation and request building, so all three must stay
 * consistent.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.model.ServiceResponse;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * appContext, sessionHolder, the preference reader and the dialog and snackbar helpers are not
 * declared here, so they come from BankingBaseActivity; onResponse overrides a callback declared
 * there or in its interfaces.
 */
public class OnBoardingHomeAddress extends BankingBaseActivity {
    /**
     * Three address groups: the pre-filled address read from extras, the Aadhaar address read from
     * the result JSON, and the update group where the user types a separate mailing address.
     */
    EditText houseNoEdit, streetEdit, areaEdit, pinCodeEdit, aadhaarHouseEdit, aadhaarStreetEdit, aadhaarAreaEdit, aadhaarPinCodeEdit,
            updateHouseNoEdit, updateStreetEdit, updateAreaEdit, updatePinCodeEdit;
    RadioButton radioYes, radioNo;
    AppCompatCheckBox termsCheck, finalTermsCheck, ckycTermsCheck;
    Button submitButton;
    /**
     * A ServiceResponse used as a carrier for nominee data; submitOnboarding reads it without a
     * null check, so the nominationData extra is expected before submit.
     */
    ServiceResponse nomineeInfo;
    String fullName, dateOfBirth, aadharNo, sexCode, placeOfBirth, address1, pinCode, subdistrict, street,
            panNo, firstName, middleName, lastName, registeredMobileNo, photoBase64, signatureBase64, onBoardingId;
    /**
     * resultJson holds a JSON array, and only its first element is read, for the Aadhaar address
     * and the CKYC flag.
     */
    String resultJson, birthDateCopy, aadhaarStreet, aadhaarLocality, aadhaarState, aadhaarPinCode, aadhaarDistrict, aadhaarSubdistrict, aadhaarHouse;
    /**
     * Only "SB" and "FD" (case ignored) lead to a next screen in onResponse.
     */
    String accountOpeningType;
    /**
     * LinkedHashMap keeps the keys in the order they are put, so the request body follows the
     * order in submitOnboarding.
     */
    Map<String, Object> requestParams;
    ImageView leftIcon;
    TextView toolbarText, financialTermsLink;
    CoordinatorLayout coordinatorLayout;
    LinearLayout updateLayout, ckycTermsLayout, updatedAddressLayout, aadhaarAddressCheckLayout, ckycAddressLayout, aadhaarAddressLayout;
    SwitchCompat addressSwitch, aadharSwitch;
    List<String> addressList;

    /**
     * These five default to empty strings, so the request sends "" rather than null when their
     * extras are absent.
     */
    String occupation = "";
    String yearlyIncome = "";
    String maritalStatus = "";
    String motherName = "";
    String emailId = "";
    /**
     * Starts as "1" and is replaced by prefillFromAadhaar; any other value forces the Aadhaar
     * address into the request and hides the CKYC parts of the screen.
     */
    String ckycViewable = "1";

    /**
     * Must run before any other method in onCreate, because each of them uses these view fields.
     */
    private void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        houseNoEdit = findViewById(R.id.edt_houseNo);
        radioYes = findViewById(R.id.rb_yes);
        radioNo = findViewById(R.id.rb_no);
        streetEdit = findViewById(R.id.edtStreetName);
        areaEdit = findViewById(R.id.edtArea);
        pinCodeEdit = findViewById(R.id.edtpincode);
        aadhaarHouseEdit = findViewById(R.id.edt_aadhaar_houseNo);
        aadhaarStreetEdit = findViewById(R.id.edt_aadhaar_StreetName);
        aadhaarAreaEdit = findViewById(R.id.edt_aadhaar_Area);
        aadhaarPinCodeEdit = findViewById(R.id.edt_aadhaar_pincode);
        updateHouseNoEdit = findViewById(R.id.edt_UpdatehouseNo);
        updateStreetEdit = findViewById(R.id.edtUpdateStreetName);
        updateAreaEdit = findViewById(R.id.edtUpdateArea);
        updatePinCodeEdit = findViewById(R.id.edtUpdatepincode);
        submitButton = findViewById(R.id.btnSubmit);
        termsCheck = findViewById(R.id.checkTermsConditions);
        ckycTermsCheck = findViewById(R.id.checkCkycTermsConditions);
        ckycTermsLayout = findViewById(R.id.llCkycAddresstermsconditions);
        finalTermsCheck = findViewById(R.id.checkTermsConditionsFinal);
        updateLayout = findViewById(R.id.linearUpdate);

        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        financialTermsLink = findViewById(R.id.txt_link_fin);

        toolbarText.setText(getString(R.string.create_account));
        updatedAddressLayout = findViewById(R.id.ll_updated_address);
        aadhaarAddressCheckLayout = findViewById(R.id.ll_aadhar_address_check);
        ckycAddressLayout = findViewById(R.id.llCkycAddress);
        aadhaarAddressLayout = findViewById(R.id.ll_aadhar_address);
        addressSwitch = findViewById(R.id.switch_address);
        aadharSwitch = findViewById(R.id.switch_aadhar);
    }

    /**
     * Builds the full request from fields filled earlier by readIntentExtras8 and
     * prefillFromAadhaar and from the current switch and checkbox states, then starts the POST.
     */
    private void submitOnboarding() {
        requestParams = new LinkedHashMap<>();
        // Reading the stored signature here replaces any value taken from the "signature" extra;
        // "NA" is sent when nothing is stored.
        signatureBase64 = getPrefString("strSignatureBase64", appContext, "NA");
        // Device info is saved first and then loaded back, so sessionHolder carries current values
        // when the device ID is read below.
        DeviceInfo.saveToPrefs(appContext);
        sessionHolder = DeviceInfo.loadFromPrefs(appContext);
        requestParams.put("fullNameStr", fullName);
        requestParams.put("dateOfBirthDtm", dateOfBirth);
        requestParams.put("aadharNoStr", aadharNo);
        requestParams.put("sexCodeLon", sexCode);
        requestParams.put("placeOfBirthStr", "");
        requestParams.put("cityCodeLon", -1);
        requestParams.put("stateCodeLon", -1);
        requestParams.put("panNoStr", panNo);
        // Type "1" marks the pre-filled address and "2" the Aadhaar address, following the address
        // switch.
        if(!addressSwitch.isChecked()){
        requestParams.put("selectedAddressType", "1");}
        else
        {requestParams.put("selectedAddressType", "2");}

        /*Nomination Block Start*/
        requestParams.put("nameNomineeStr", nomineeInfo.getServiceId());
        // Each nominee value comes from a ServiceResponse getter under a different name; for
        // example, getServiceId supplies the nominee name and getRetryCount the guardian flag.
        requestParams.put("isNomineeDefined", nomineeInfo.getPendingCount());
        requestParams.put("emailIdNomineeStr", nomineeInfo.getServiceName());
        requestParams.put("relation", nomineeInfo.getMessage());
        requestParams.put("nomineeMobile", nomineeInfo.getRequestId());
        requestParams.put("nomineeAdd1Str", nomineeInfo.getResponseCode());
        requestParams.put("nomineeAdd2Str", nomineeInfo.getProviderName());
        requestParams.put("nomineeAdd3Str", nomineeInfo.getCircleName());
        requestParams.put("nomineeDateOfBirth", nomineeInfo.getDestinationAccount());
        requestParams.put("isGuardianDefined", nomineeInfo.getRetryCount());
        // Guardian fields are added only when the flag is "1"; with any other value those keys are
        // absent from the map.
        if (nomineeInfo.getRetryCount().equalsIgnoreCase("1")) {
            requestParams.put("guardianNameStr", nomineeInfo.getRequestType());
            requestParams.put("guardianRelationIdLon", nomineeInfo.getResponseStatus());
        }
        /*Nomination Block End*/

        requestParams.put("firstNameStr", firstName);
        requestParams.put("middleNameStr", middleName);
        requestParams.put("lastNameStr", lastName);
        requestParams.put("registeredMobileNoStr", registeredMobileNo);

        requestParams.put("customerProfileCodeInt", occupation);
        requestParams.put("annualIncomeCategoryCodeLon", yearlyIncome);
        requestParams.put("maritalStatusCodeLon", maritalStatus);
        requestParams.put("strMotherName", motherName);
        requestParams.put("strEmailId", emailId);


        String strAddress1 = placeOfBirth;
        String strAddress2 = street + " " + address1;
        String strAddress3 = subdistrict;
        String strPinCode = pinCode;

        // The Aadhaar address replaces it when the switch is on, or when CKYC data is not
        // viewable, because the Aadhaar layout is then the only address shown.
        if(addressSwitch.isChecked() || !ckycViewable.equalsIgnoreCase("1"))
        {
            // Here locality is grouped with the house number, while prefillFromAadhaar shows it
            // next to the street.
            strAddress1 = aadhaarHouse + " " + aadhaarLocality;
            strAddress2 = aadhaarStreet;
            strAddress3 = aadhaarDistrict+" "+aadhaarSubdistrict+" "+aadhaarState;
            strPinCode = aadhaarPinCode;
        }
        // When checked, the mailing address equals the chosen permanent address; otherwise the
        // mailing lines come from the update fields, which the submit handler has already checked
        // for being non-empty.
        if (termsCheck.isChecked()) {

            requestParams.put("address1StrMailing", strAddress1);
            requestParams.put("address2StrMailing", strAddress2);
            requestParams.put("address3StrMailing", strAddress3);
            requestParams.put("pinCodeLonMailing", strPinCode);

            requestParams.put("address1Str", strAddress1);
            requestParams.put("address2Str", strAddress2);
            requestParams.put("address3Str", strAddress3);
            requestParams.put("pinCodeLon", strPinCode);

        } else {

            requestParams.put("address1Str", strAddress1);
            requestParams.put("address2Str", strAddress2);
            requestParams.put("address3Str", strAddress3);
            requestParams.put("pinCodeLon", strPinCode);

            requestParams.put("address1StrMailing", updateHouseNoEdit.getText().toString());
            requestParams.put("address2StrMailing", updateStreetEdit.getText().toString());
            requestParams.put("address3StrMailing", updateAreaEdit.getText().toString());
            requestParams.put("pinCodeLonMailing", updatePinCodeEdit.getText().toString());
        }
        // City and state codes are sent as -1 for both the permanent and the mailing address.
        requestParams.put("cityCodeLonMailing", -1);
        requestParams.put("stateCodeLonMailing", -1);

        requestParams.put("deviceId", sessionHolder.getDeviceId());
        requestParams.put("onBoardingIdRequest", onBoardingId);
        requestParams.put("signatureBase64", signatureBase64);

        // The endpoint is built from two decrypted parts, a base and an action path kept in string
        // resources.
        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.create_customer_and_account_offline_ekyc));
        // Passing this makes the activity the listener, so the reply comes back through
        // onResponse.
        AsyncRequest postRequest = new AsyncRequest(appContext, url, RequestTypes.postType, requestParams, "", this);
        // The call is asynchronous. Its result reaches onResponse through the listener passed as
        // "this". Submit stays disabled until that reply arrives.
        submitButton.setEnabled(false);
        postRequest.execute();
    }

    /**
     * Parses the first JSON object, fills the Aadhaar fields and edits, stores the CKYC flag and
     * sets which address layouts are visible; it returns the addressList field as it stands, and
     * onCreate ignores the result.
     */
    private List<String> prefillFromAadhaar() {
        try {
            JSONArray array = new JSONArray(resultJson);
            // The value is discarded, but getString throws when the key is missing, so a result
            // without kycStatus skips all the prefilling below.
            array.getJSONObject(0).getString("kycStatus");

            aadhaarHouse = array.getJSONObject(0).getString("aadhaar_House");
            aadhaarHouseEdit.setText(aadhaarHouse);

            aadhaarLocality = array.getJSONObject(0).getString("aadhaar_Loc");
            aadhaarStreet = array.getJSONObject(0).getString("aadhaar_Street");
            // The edit shows street and locality together; the two parts are kept separately for
            // the request.
            aadhaarStreetEdit.setText(aadhaarStreet + " " + aadhaarLocality);

            aadhaarDistrict = array.getJSONObject(0).getString("aadhaar_Dist");
            aadhaarSubdistrict = array.getJSONObject(0).getString("aadhaar_Subdist");
            aadhaarState = array.getJSONObject(0).getString("aadhaar_State");
            aadhaarAreaEdit.setText(aadhaarDistrict + " " + aadhaarSubdistrict + " " + aadhaarState);

            aadhaarPinCode = array.getJSONObject(0).getString("aadhaar_Pc");
            aadhaarPinCodeEdit.setText(aadhaarPinCode);

            // Set after the address fields, so if parsing fails earlier the default "1" stays and
            // the CKYC layout remains as the layout file defines it.
            ckycViewable = array.getJSONObject(0).getString("isCkycDataViewable");

            // With viewable CKYC data, the CKYC address, the switch row and the CKYC declaration
            // are shown; otherwise only the Aadhaar address is shown.
            if(ckycViewable.equalsIgnoreCase("1")) {
                ckycAddressLayout.setVisibility(View.VISIBLE);
                aadhaarAddressCheckLayout.setVisibility(View.VISIBLE);
                ckycTermsLayout.setVisibility(View.VISIBLE);
            } else {
                aadhaarAddressLayout.setVisibility(View.VISIBLE);
                ckycAddressLayout.setVisibility(View.GONE);
                aadhaarAddressCheckLayout.setVisibility(View.GONE);
                ckycTermsLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // missing or malformed data leaves the fields as they are
        }
        return addressList;
    }

    /**
     * Wires the switches, the terms link, the back icon, submit and the terms checkbox;
     * setVisibility calls made elsewhere do not fire these listeners.
     */
    private void setListeners() {

        addressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on hides the CKYC declaration, which matches validateTerms skipping
                // that check while the switch is on.
                if (addressSwitch.isChecked()) {
                    aadhaarAddressLayout.setVisibility(View.VISIBLE);
                    ckycTermsLayout.setVisibility(View.GONE);
                } else{
                    aadhaarAddressLayout.setVisibility(View.GONE);
                    ckycTermsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        aadharSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap that leaves the switch off asks for confirmation; the dialog's cancel
                // button turns it back on.
                if (!aadharSwitch.isChecked()){
                    showVerificationDialog(appContext, getString(R.string.verification_for_address));
                }
            }
        });

        financialTermsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is created before its window is read, and the window background is
                // made transparent so the custom layout's own background shows at the edges.
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                LayoutInflater layoutInflater = getLayoutInflater();
                View dialogview = layoutInflater.inflate(R.layout.custom_terms_conditions_dialog1, null);
                Button button = (Button) dialogview.findViewById(R.id.tc_button);
                TextView declarationText = dialogview.findViewById(R.id.textDisclaimer);
                declarationText.setText(getString(R.string.tc_general_declaration));
                builder.setView(dialogview);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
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
                // Consents are checked first; the typed mailing address is validated only when the
                // terms box is unchecked, since only then is it sent.
                if (validateTerms()) {
                    if (termsCheck.isChecked() || validateUpdatedAddress()) {
                        submitOnboarding();
                    }
                }
            }
        });

        termsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the terms box reveals the mailing address fields, and checking it
                // hides them again.
                if (!termsCheck.isChecked()) {
                    updatedAddressLayout.setVisibility(View.VISIBLE);
                } else {
                    updatedAddressLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Each field is set only when its extra is present, so absent extras leave the field null, or
     * "" for the five fields that have defaults.
     */
    private void readIntentExtras8() {
        if (getIntent().hasExtra("nominationData")) {
            nomineeInfo = (ServiceResponse) getIntent().getSerializableExtra("nominationData");
        }
        if (getIntent().hasExtra("result")) {
            resultJson = getIntent().getStringExtra("result");
        }
        if (getIntent().hasExtra("onBoardingId")) {
            onBoardingId = getIntent().getStringExtra("onBoardingId");
        }
        if (getIntent().hasExtra("AccountOpeningType")) {

            accountOpeningType = getIntent().getStringExtra("AccountOpeningType");
        }

        if (getIntent().hasExtra("occupation")) {

            occupation = getIntent().getStringExtra("occupation");
        }

        if (getIntent().hasExtra("yearlyIncome")) {

            yearlyIncome = getIntent().getStringExtra("yearlyIncome");
        }

        if (getIntent().hasExtra("maritalStatusCodeLon")) {

            maritalStatus = getIntent().getStringExtra("maritalStatusCodeLon");
        }

        if (getIntent().hasExtra("motherName")) {

            motherName = getIntent().getStringExtra("motherName");
        }

        if (getIntent().hasExtra("strEmailId")) {

            emailId = getIntent().getStringExtra("strEmailId");
        }
        if (getIntent().hasExtra("fullNameStr")) {
            fullName = getIntent().getStringExtra("fullNameStr");
        }
        if (getIntent().hasExtra("dateOfBirthDtm")) {
            dateOfBirth = getIntent().getStringExtra("dateOfBirthDtm");
        }
        if (getIntent().hasExtra("aadharNoStr")) {
            aadharNo = getIntent().getStringExtra("aadharNoStr");
        }
        if (getIntent().hasExtra("sexCodeLon")) {
            sexCode = getIntent().getStringExtra("sexCodeLon");
        }
        if (getIntent().hasExtra("placeOfBirthStr")) {
            placeOfBirth = getIntent().getStringExtra("placeOfBirthStr");
        }
        if (getIntent().hasExtra("address1Str")) {
            address1 = getIntent().getStringExtra("address1Str");
        }
        if (getIntent().hasExtra("address2Str")) {
            placeOfBirth = getIntent().getStringExtra("address2Str");
        }
        if (getIntent().hasExtra("pinCodeLon")) {
            pinCode = getIntent().getStringExtra("pinCodeLon");
        }
        if (getIntent().hasExtra("strSubdist")) {
            subdistrict = getIntent().getStringExtra("strSubdist");
        }
        if (getIntent().hasExtra("strStreet")) {
            street = getIntent().getStringExtra("strStreet");
        }
        // Fills the pre-filled address edits; string concatenation turns a missing street or
        // address1 into the text "null".
        houseNoEdit.setText(placeOfBirth);
        streetEdit.setText(street + " " + address1);
        areaEdit.setText(subdistrict);
        pinCodeEdit.setText(pinCode);
        if (getIntent().hasExtra("dateOfBirthDtm")) {
            birthDateCopy = getIntent().getStringExtra("dateOfBirthDtm");
        }
        if (getIntent().hasExtra("panNoStr")) {
            panNo = getIntent().getStringExtra("panNoStr");
        }
        if (getIntent().hasExtra("photoBase64")) {
            photoBase64 = getIntent().getStringExtra("photoBase64");
        }
        if (getIntent().hasExtra("middleNameStr")) {
            middleName = getIntent().getStringExtra("middleNameStr");
        }
        if (getIntent().hasExtra("firstNameStr")) {
            firstName = getIntent().getStringExtra("firstNameStr");
        }
        if (getIntent().hasExtra("lastNameStr")) {
            lastName = getIntent().getStringExtra("lastNameStr");
        }
        if (getIntent().hasExtra("registeredMobileNoStr")) {
            registeredMobileNo = getIntent().getStringExtra("registeredMobileNoStr");
        }
        // The value stored here is replaced by the stored preference when submitOnboarding runs.
        if (getIntent().hasExtra("signature")) {
            signatureBase64 = getIntent().getStringExtra("signature");
        }
    }

    /**
     * Checks the four mailing fields in order and reports only the first empty one; only exact
     * emptiness fails, so text made only of spaces passes.
     */
    private boolean validateUpdatedAddress() {

        if (updateHouseNoEdit.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validate_house_number));
            return false;
        } else if (updateStreetEdit.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validate_locality));
            return false;
        } else if (updateAreaEdit.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validate_area));
            return false;
        } else if (updatePinCodeEdit.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validate_pin));
            return false;
        }
        return true;
    }

    /**
     * The final terms box is always required, and the CKYC declaration is required only while the
     * CKYC address is in use, that is, with the switch off and ckycViewable equal to "1".
     */
    private boolean validateTerms() {
        if (!finalTermsCheck.isChecked()) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
            return false;
        } else if(!addressSwitch.isChecked() && ckycViewable.equalsIgnoreCase("1") && !ckycTermsCheck.isChecked())
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checkckyctermsconditions_declaration));
            return false;
        }
        return true;
    }

    /**
     * Shows a bottom dialog that cannot be cancelled, so the user must press a button; cancel
     * restores the Aadhaar switch, and OK opens a second dialog about ending the process.
     */
    public void showVerificationDialog(Context context, String message) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.bottom_dialog_view, null);

        //buttons
        Button cancelButton = layout.findViewById(R.id.btnClose);
        Button okButton = layout.findViewById(R.id.btnSubmit);

        okButton.setText(getString(R.string.ok));

            // From setListeners the context is appContext, which is this activity, so the cancel
            // button is shown there.
            if (context instanceof OnBoardingHomeAddress) {
                cancelButton.setText("CANCEL");
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.INVISIBLE);
            }

        // The builder uses this activity, while the title string is read from the passed context.
        BottomDialog dialog = new BottomDialog.Builder(this)
                .setTitle(context.getString(R.string.bank_name_header))
                .setContent(message)
                .setCustomView(layout)
                .setCancelable(false)
                .show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                aadharSwitch.setChecked(true);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showUpdateDialog(context, getString(R.string.verification_for_process_termination));
            }
        });

    }

    /**
     * Back, including the toolbar icon, asks for confirmation instead of closing the screen at
     * once.
     */
    @Override
    public void onBackPressed() {
        showTwoButtonConfirmDialog(appContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), OnBoardingHomeAddress.class.getSimpleName());
    }

    /**
     * The order matters: views are bound before extras fill them, and prefillFromAadhaar runs
     * last, so the server's CKYC flag replaces the default before the user can submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_home_address);
        // Set before any call that passes appContext to a helper or dialog.
        appContext = OnBoardingHomeAddress.this;
        bindViews();
        readIntentExtras8();
        setListeners();
        prefillFromAadhaar();
    }


    /**
     * Handles the reply to submitOnboarding; submit is re-enabled first, so every outcome,
     * including an exception below, leaves it usable.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        submitButton.setEnabled(true);
        try {

            // Replies with another or missing action are ignored apart from re-enabling submit.
            if (jsonObject.has("action") && jsonObject.getString("action").equals("createCustomerAndAccountOfflineEkyc")) {
                // Signature preferences are cleared only on success, so a retry after a refusal
                // still sends the stored signature.
                if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                    // Preferences are cleared before the results are parsed, so a parse failure
                    // below happens after they are already gone.
                    clearSignaturePrefs();
                    if (jsonObject.has("results")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                        // A responseCode that is not an integer throws NumberFormatException,
                        // which the outer catch only logs.
                        int responsecode = Integer.parseInt(jsonArray.getJSONObject(0).getString("responseCode"));

                        // "SB" opens the success page and "FD" opens the deposit booking screen
                        // with its minimum amount and rate; any other type returns without
                        // finishing, so this screen stays open.
                        if(accountOpeningType.equalsIgnoreCase("SB"))
                        {
                        startActivity(new Intent(appContext, SuccessAadharPage.class)
                                .putExtra("RESPONSE_MESSAGE", jsonArray.getJSONObject(0).getString("responseMessage"))
                                .putExtra("PAGE_HEADER", getString(R.string.create_account))
                                .putExtra("CustomerID", jsonArray.getJSONObject(0).getString("customerId"))
                                .putExtra("AccountNumber", jsonArray.getJSONObject(0).getString("accountNo"))
                                .putExtra("CustomerName", jsonArray.getJSONObject(0).getString("customerName"))
                                .putExtra("kycStatus", jsonArray.getJSONObject(0).getString("kycStatus"))
                                .putExtra("accountOpeningType", accountOpeningType)
                                .putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes))
                                .putExtra("fullNameStr", fullName)
                                .putExtra("dateOfBirthDtm", dateOfBirth)
                                .putExtra("aadharNoStr", aadharNo)
                                .putExtra("sexCodeLon", sexCode)
                                .putExtra("placeOfBirthStr", placeOfBirth)
                                .putExtra("address1Str", address1)
                                .putExtra("pinCodeLon", pinCode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("panNoStr", panNo)
                                .putExtra("onBoardingId", onBoardingId)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("registeredMobileNoStr", registeredMobileNo)
                                .putExtra("RESPONSE_CODE", responsecode));}

                        else if(accountOpeningType.equalsIgnoreCase("FD")){
                            startActivity(new Intent(appContext, NewFDBooking.class)
                                .putExtra("RESPONSE_MESSAGE", jsonArray.getJSONObject(0).getString("responseMessage"))
                                .putExtra("PAGE_HEADER", getString(R.string.create_account))
                                .putExtra("CustomerID", jsonArray.getJSONObject(0).getString("customerId"))
                                .putExtra("AccountNumber", jsonArray.getJSONObject(0).getString("accountNo"))
                                .putExtra("CustomerName", jsonArray.getJSONObject(0).getString("customerName"))
                                .putExtra("kycStatus", jsonArray.getJSONObject(0).getString("kycStatus"))
                                .putExtra("minFDAmt", jsonArray.getJSONObject(0).getString("minFDAmt"))
                                .putExtra("fdBookingRate", jsonArray.getJSONObject(0).getString("fdBookingRate"))
                                .putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes))
                                .putExtra("fullNameStr", fullName)
                                .putExtra("dateOfBirthDtm", dateOfBirth)
                                .putExtra("aadharNoStr", aadharNo)
                                .putExtra("sexCodeLon", sexCode)
                                .putExtra("placeOfBirthStr", placeOfBirth)
                                .putExtra("address1Str", address1)
                                .putExtra("pinCodeLon", pinCode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("panNoStr", panNo)
                                .putExtra("onBoardingId", onBoardingId)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("registeredMobileNoStr", registeredMobileNo)
                                .putExtra("RESPONSE_CODE", responsecode));
                        } else{

                            return;
                        }
                        // Removes this screen, so back from the next screen does not return to the
                        // address form.
                        finish();
                    }

                } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                    // Codes "0" and "-3" show the server message; any other code shows nothing.
                    showOneButtonDialog(appContext, "", jsonObject.getString("response_message").toString(),"");
                } else if (jsonObject.getString("response_code").equalsIgnoreCase("-3")) {
                    showOneButtonDialog(appContext, "", jsonObject.getString("response_message").toString(),"");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
