/*
 * Shows the Aadhaar address step. onCreate binds the views, loadIntentExtras copies the extras
 * sent by AadharBasicDetails into fields and pre-fills the permanent address, and setListeners
 * wires the controls. The checkbox shows the mailing address block while unchecked and hides it
 * when checked. Submit forwards all received values, plus the four mailing address fields, to
 * AadhaarNominee without validation and finishes.
 */
package app.imps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.unity.R;

public class AadharHomeAddress extends BankingBaseActivity {



    /**
     * Permanent address fields, filled from the incoming extras.
     */
    EditText houseNoField,streetField, areaField, pincodeField;
    /**
     * Mailing address fields; submit always sends their text, even while their layout is hidden.
     */
    EditText updateHouseNoField,updateStreetField,updateAreaField, updatePincodeField;
    AppCompatCheckBox termsCheckBox;
    LinearLayout updateLayout;
    Button submitButton;
    ImageView backIcon;
    TextView toolbarText;
    CoordinatorLayout coordinatorLayout;
    LinearLayout updatedAddressLayout;

    /**
     * Values copied from the incoming intent; any extra that is absent leaves its field null.
     */
    String fullName, aadharNumber, gender,
            dateOfBirth, placeOfBirth, address1, pinCode, panNumber, cityCode,
            birthDateCopy, photoBase64, signatureBase64, mobileNumber, middleName, firstName, lastName, street, subDistrict;
    private void bindViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        houseNoField = findViewById(R.id.edt_houseNo);
        streetField = findViewById(R.id.edtStreetName);
        areaField = findViewById(R.id.edtArea);
        pincodeField = findViewById(R.id.edtpincode);

        updateHouseNoField = findViewById(R.id.edt_UpdatehouseNo);
        updateStreetField = findViewById(R.id.edtUpdateStreetName);
        updateAreaField = findViewById(R.id.edtUpdateArea);
        updatePincodeField = findViewById(R.id.edtUpdatepincode);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        updateLayout = findViewById(R.id.linearUpdate);
        backIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        updatedAddressLayout = findViewById(R.id.ll_updated_address);
    }
    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City and state codes for both addresses go as the int -1. The mailing pincode
                // goes as the raw text of its field, so an empty field sends "".
                startActivity(new Intent(appContext,AadhaarNominee.class)
                                .putExtra("fullNameStr", fullName)
                                .putExtra("dateOfBirthDtm", dateOfBirth)
                                .putExtra("aadharNoStr", aadharNumber)
                                .putExtra("sexCodeLon", gender)
                                .putExtra("placeOfBirthStr", placeOfBirth)
                                .putExtra("address1Str", address1)
                                .putExtra("pinCodeLon", pinCode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("panNoStr", panNumber)
                                .putExtra("photoBase64", photoBase64)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("strStreet", street)
                                .putExtra("strSubdist", subDistrict)
                                .putExtra("registeredMobileNoStr", mobileNumber)
                                .putExtra("address1StrMailing", updateHouseNoField.getText().toString())
                                .putExtra("address2StrMailing", updateStreetField.getText().toString())
                                .putExtra("address3StrMailing", updateAreaField.getText().toString())
                                .putExtra("pinCodeLonMailing", updatePincodeField.getText().toString())
                                .putExtra("cityCodeLonMailing", -1)
                                .putExtra("stateCodeLonMailing", -1)
                                .putExtra("signature", signatureBase64));
                // Finishing removes this screen from the back stack, so back from the nominee step
                // does not return here.
                finish();

            }
        });
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the checkbox's own state, which matches the isChecked argument; unchecked
                // shows the block for a separate mailing address.
                if (!termsCheckBox.isChecked()) {
                    updatedAddressLayout.setVisibility(View.VISIBLE);
                } else {
                    updatedAddressLayout.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Must run after bindViews because it ends by writing to the address fields, which would still
     * be null before binding.
     */
    private void loadIntentExtras(){
        if (getIntent().hasExtra("fullNameStr")) {
            fullName = getIntent().getStringExtra("fullNameStr");
        }
        if (getIntent().hasExtra("dateOfBirthDtm")) {
            dateOfBirth = getIntent().getStringExtra("dateOfBirthDtm");
        }
        if (getIntent().hasExtra("aadharNoStr")) {
            aadharNumber = getIntent().getStringExtra("aadharNoStr");
        }
        if (getIntent().hasExtra("sexCodeLon")) {
            gender = getIntent().getStringExtra("sexCodeLon");
        }
        if (getIntent().hasExtra("placeOfBirthStr")) {
            placeOfBirth = getIntent().getStringExtra("placeOfBirthStr");
        }
        if (getIntent().hasExtra("address1Str")) {
            address1 = getIntent().getStringExtra("address1Str");
        }
        if (getIntent().hasExtra("pinCodeLon")) {
            pinCode = getIntent().getStringExtra("pinCodeLon");
        }
        // The sender stores cityCodeLon as the int -1, and getStringExtra returns null for a value
        // that is not a String, so cityCode ends up null.
        if (getIntent().hasExtra("cityCodeLon")) {
            cityCode = getIntent().getStringExtra("cityCodeLon");
        }
        // Reads the same key as dateOfBirth, so birthDateCopy always holds the same value.
        if (getIntent().hasExtra("dateOfBirthDtm")) {
            birthDateCopy = getIntent().getStringExtra("dateOfBirthDtm");
        }
        if (getIntent().hasExtra("panNoStr")) {
            panNumber = getIntent().getStringExtra("panNoStr");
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
            mobileNumber = getIntent().getStringExtra("registeredMobileNoStr");
        }
        if (getIntent().hasExtra("signature")) {
            signatureBase64 = getIntent().getStringExtra("signature");
        }
        if (getIntent().hasExtra("strStreet")) {
            street = getIntent().getStringExtra("strStreet");
        }
        if (getIntent().hasExtra("strSubdist")) {
            subDistrict = getIntent().getStringExtra("strSubdist");
        }



        // The Aadhaar house value fills the house number, and the sub-district fills the area.
        houseNoField.setText(placeOfBirth);
        // Joins locality and street with a space, so "MG Road" and "Ward 5" give "MG Road Ward 5".
        // A missing extra shows as the text "null", because Java string concatenation renders null
        // that way.
        streetField.setText(address1+" "+street);
        areaField.setText(subDistrict);
        pincodeField.setText(pinCode);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_home_address);
        // Binding first gives loadIntentExtras and setListeners non-null views to write to and to
        // attach listeners on.
        bindViews();
        loadIntentExtras();
        setListeners();

    }




}
