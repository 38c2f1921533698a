/*
 * Shows a choice between net banking and UPI during account opening and passes the customer data
 * it received on to the result screen. onCreate first copies the launching intent's extras into
 * fields, then inflates the layout, binds the views and attaches listeners. The radio group
 * toggles which of the two input sections is visible. The verify click copies the stored fields
 * into a new intent for PaymentModeSuccess, so the fields must already be filled by the time it
 * fires.
 */
package app.imps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.unity.R;

public class PaymentMode extends BankingBaseActivity {

    RadioButton netBankingRadio, upiRadio;
    EditText vpaEdit;
    Button verifyButton;
    /**
     * Filled by readIntentExtras10 and forwarded by the verify click. headerText starts empty, and
     * fdAccountNumber starts as "NA", so the FDAccount extra sent onward is non-null when no
     * fdAccountNo extra arrived.
     */
    String panNumber, fullName, dateOfBirth, aadhaarNumber, sexCode, placeOfBirth, address, pinCode, firstName, middleName, lastName, registeredMobile, photoBase64, customerId, accountNumber, responseMessage, headerText = "", fdAccountNumber = "NA", customerName, kycStatus;
    /**
     * Stays 0 unless a RESPONSE_CODE extra is present, and is forwarded under the same key.
     */
    int responseCode;
    RadioGroup paymentModeGroup;
    LinearLayout netBankingLayout, upiLayout;
    String failedAnimationPath = "images/failed.json";
    ImageView leftIcon;
    TextView toolbarText;
    CoordinatorLayout coordinatorLayout;

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout. A
     * null toolbarText here would throw when the title is set.
     */
    private void bindViews() {
        netBankingRadio = findViewById(R.id.rb_netbanking);
        upiRadio = findViewById(R.id.rb_upi);
        vpaEdit = findViewById(R.id.edtVPA);
        verifyButton = findViewById(R.id.btnVerify);
        paymentModeGroup = findViewById(R.id.radioGroup);
        upiLayout = findViewById(R.id.ll_UPI);
        netBankingLayout = findViewById(R.id.ll_netBanking);
        coordinatorLayout = findViewById(R.id.coordinatorLayout_paymentMode);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.Payement_Mode));

    }

    /**
     * Needs bindViews to have run first, since every listener is attached to a bound view field.
     */
    private void setListeners() {
        //initiating the listeners of the xml components
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back icon behaves exactly like the system back action.
                onBackPressed();
            }
        });

        // The listener fires only when the selection changes, so the layout's own initial
        // visibility decides what shows before the first tap.
        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                switch (checkedId) {
                    // Net banking hides the UPI section, so only one section is visible at a time.
                    case R.id.rb_netbanking:
                        upiLayout.setVisibility(View.GONE);
                        netBankingLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_upi:
                        upiLayout.setVisibility(View.VISIBLE);
                        netBankingLayout.setVisibility(View.GONE);
                        break;
                    // Any other id, such as the -1 reported when the group is cleared, leaves both
                    // sections as they are.
                    default:
                        break;
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response message is always the fixed "Success", and textHeader is two string
                // resources joined by one space. City and state codes are sent as the int -1,
                // while the other customer fields go as the strings read from the incoming intent,
                // null where an extra was missing.
                startActivity(new Intent(appContext, PaymentModeSuccess.class)
                        .putExtra("RESPONSE_MESSAGE", "Success")
                        .putExtra("PAGE_HEADER", getString(R.string.create_account))
                        .putExtra("CustomerID", customerId)
                        .putExtra("AccountNumber", accountNumber)
                        .putExtra("FDAccount", fdAccountNumber)
                        .putExtra("CustomerName", customerName)
                        .putExtra("kycStatus", kycStatus)
                        .putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes))
                        .putExtra("fullNameStr", fullName)
                        .putExtra("dateOfBirthDtm", dateOfBirth)
                        .putExtra("aadharNoStr", aadhaarNumber)
                        .putExtra("sexCodeLon", sexCode)
                        .putExtra("placeOfBirthStr", placeOfBirth)
                        .putExtra("address1Str", address)
                        .putExtra("pinCodeLon", pinCode)
                        .putExtra("cityCodeLon", -1)
                        .putExtra("stateCodeLon", -1)
                        .putExtra("panNoStr", panNumber)
                        .putExtra("photoBase64", photoBase64)
                        .putExtra("firstNameStr", firstName)
                        .putExtra("middleNameStr", middleName)
                        .putExtra("lastNameStr", lastName)
                        .putExtra("registeredMobileNoStr", registeredMobile)
                        .putExtra("RESPONSE_CODE", responseCode));
            }
        });

    }

    /**
     * Keys checked with hasExtra keep their field defaults when absent. The unchecked keys become
     * null when absent, because getStringExtra returns null for a missing extra.
     */
    public void readIntentExtras10() {
        //Read input from the intent
        if (getIntent().hasExtra("RESPONSE_CODE")) {
            // getIntExtra also returns the default 0 if the extra exists but is not an int.
            responseCode = getIntent().getIntExtra("RESPONSE_CODE", 0);
        }
        if (getIntent().hasExtra("RESPONSE_MESSAGE")) {
            responseMessage = getIntent().getStringExtra("RESPONSE_MESSAGE");
        }
        if (getIntent().hasExtra("textHeader")) {
            headerText = getIntent().getStringExtra("textHeader");
        }

        if (getIntent().hasExtra("CustomerID")) {
            customerId = getIntent().getStringExtra("CustomerID");
        }

        if (getIntent().hasExtra("kycStatus")) {
            kycStatus = getIntent().getStringExtra("kycStatus");
        }
        fullName = getIntent().getStringExtra("fullNameStr");
        dateOfBirth = getIntent().getStringExtra("dateOfBirthDtm");
        aadhaarNumber = getIntent().getStringExtra("aadharNoStr");
        sexCode = getIntent().getStringExtra("sexCodeLon");
        placeOfBirth = getIntent().getStringExtra("placeOfBirthStr");
        address = getIntent().getStringExtra("address1Str");
        panNumber = getIntent().getStringExtra("panNoStr");
        pinCode = getIntent().getStringExtra("pinCodeLon");
        photoBase64 = getIntent().getStringExtra("photoBase64");
        firstName = getIntent().getStringExtra("firstNameStr");
        middleName = getIntent().getStringExtra("middleNameStr");
        lastName = getIntent().getStringExtra("lastNameStr");
        registeredMobile = getIntent().getStringExtra("registeredMobileNoStr");
        if (getIntent().hasExtra("AccountNumber")) {
            accountNumber = getIntent().getStringExtra("AccountNumber");
        }
        // Read from fdAccountNo but forwarded as FDAccount; without the extra the value stays
        // "NA".
        if (getIntent().hasExtra("fdAccountNo")) {
            fdAccountNumber = getIntent().getStringExtra("fdAccountNo");
        }
        if (getIntent().hasExtra("CustomerName")) {
            customerName = getIntent().getStringExtra("CustomerName");
        }
        // Runs after the textHeader read, so when both extras exist PAGE_HEADER is the value left
        // in headerText.
        if (getIntent().hasExtra("PAGE_HEADER")) {
            headerText = getIntent().getStringExtra("PAGE_HEADER");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext must be set before the verify click, which uses it as the context for the
        // next intent.
        appContext = this;
        // Reading extras touches no views, so it can come before setContentView.
        readIntentExtras10();
        setContentView(R.layout.activity_payment_mode);
        bindViews();
        // Listeners come last because they dereference the views bound just above.
        setListeners();
    }

}
