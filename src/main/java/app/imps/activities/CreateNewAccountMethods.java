/*
 * Lets the user pick one of two account-opening methods with two checkboxes kept mutually
 * exclusive, then opens CreateNewAccount with the choice in the "checkedoptions" extra. Proceeding
 * is blocked with a snackbar until one box is checked. This screen is not finished, so back from
 * CreateNewAccount returns here.
 */
package app.imps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.unity.R;

public class CreateNewAccountMethods extends BankingBaseActivity {
    Button proceedButton;
    CheckBox aadharCheckBox,ckycCheckBox;
    /**
     * This is set only when a box becomes checked, so whenever a box is checked it matches that
     * box; it stays null until the first check.
     */
    String selectedMethod ;
    CoordinatorLayout coordinatorLayout;
    ImageView leftIcon;

    private boolean validateSelection() {
        if (!aadharCheckBox.isChecked() && !ckycCheckBox.isChecked()) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.Please_select_method));
            return false;
        }
        return true;
    }

    private void bindViews(){
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        proceedButton = findViewById(R.id.btnproceed);
        aadharCheckBox = findViewById(R.id.checkbox_Aadhar);
        ckycCheckBox = findViewById(R.id.checkbox_Ckyc);
        leftIcon = findViewById(R.id.img_left_icon);
    }

    private void setListeners(){
        // Checking one box unchecks the other. That fires the other box's listener with false,
        // which changes nothing, so selectedMethod keeps the newly checked value.
        aadharCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                    if(aadharCheckBox.isChecked()) {
                        ckycCheckBox.setChecked(false);
                        selectedMethod="AADHAAR";
                    }
                }
        });
        ckycCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                    if(ckycCheckBox.isChecked()){
                        selectedMethod="CKYC";
                        aadharCheckBox.setChecked(false);
                    }
                }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateSelection()) {
                    Intent next = new Intent(CreateNewAccountMethods.this, CreateNewAccount.class);
                    // CreateNewAccount treats AADHAAR as the Aadhaar mode and treats CKYC, like
                    // any other value, as the CKYC/PAN mode.
                    next.putExtra("checkedoptions",selectedMethod);
                    startActivity(next);
                }
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_account_methods);
        bindViews();
        setListeners();
    }
}
