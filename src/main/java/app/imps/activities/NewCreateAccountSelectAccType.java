/*
 * Lets the user pick one of two account types through a pair of check boxes that act as a single
 * choice, then, after a confirmation dialog, opens the KYC details screen with the chosen type
 * code and the mobile number taken from the launching intent. onCreate binds views, wires
 * listeners and then clears both boxes. The check listeners record "SB" or "FD" in
 * selectedAccType, which the dialog's OK handler reads. Back navigation goes through a two-button
 * confirmation from the base class.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.imps.unity.R;

public class NewCreateAccountSelectAccType extends BankingBaseActivity  {

    Button proceedButton;

    ImageView leftIcon;
    TextView toolbarText;

    CheckBox savingAccCheckBox, fdAccCheckBox;
    /**
     * selectedAccType is set only by the check listeners and stays null until a box is checked;
     * mobileNo is copied from the incoming intent and passed on unchanged, null when that extra is
     * absent.
     */
    String selectedAccType, mobileNo;


    private void bindViews(){

        savingAccCheckBox = (CheckBox) findViewById(R.id.checkbox_savingAcc);
        fdAccCheckBox = (CheckBox) findViewById(R.id.checkbox_fdAcc);

        proceedButton =(Button) findViewById(R.id.btnProcced);

        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.create_account));

    }

    private void setListeners(){

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Proceeding needs at least one box checked; otherwise a base-class message dialog
                // is shown and nothing else happens.
                if((savingAccCheckBox.isChecked()) || (fdAccCheckBox.isChecked())){
                    showConfirmDialog();
                }else{

                    showServerMessageDialog(appContext,getString(R.string.Please_select_options));
                }
            }
        });
        savingAccCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only the checking transition acts; unchecking leaves selectedAccType as it was.
                // Clearing the other box fires that box's listener, but its isChecked is false
                // there, so the two listeners do not bounce off each other.
                if(savingAccCheckBox.isChecked()){
                    fdAccCheckBox.setChecked(false);
                    selectedAccType = "SB";
                }
            }
        });
        fdAccCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(fdAccCheckBox.isChecked()){
                    savingAccCheckBox.setChecked(false);
                    selectedAccType = "FD";
                    savingAccCheckBox.setChecked(false);

                }
            }
        });
    }

    public void showConfirmDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_ntb_doc, null);

        Button btnOk = (Button) dialogLayout.findViewById(R.id.btn_ok);
        builder.setView(dialogLayout);

        final AlertDialog dialog = builder.create();
        // The transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent it=new Intent(NewCreateAccountSelectAccType.this,CreateNewAccKycDetails.class);
                it.putExtra("mobileNo",mobileNo);
                it.putExtra("checkedoptions",selectedAccType);
                startActivity(it);
                // Finishing removes this screen, so going back from the KYC screen does not return
                // here.
                finish();

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back does not close the screen directly; it passes the title, message and this class's
        // simple name to the base class's two-button dialog.
        showTwoButtonConfirmDialog(appContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), NewCreateAccountSelectAccType.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appContext is the base-class field the dialogs here use, so it is set before any
        // listener can fire.
        appContext = this;
        setContentView(R.layout.activity_new_create_account_select_acc_type);

        if(getIntent().getExtras() != null){

            if(getIntent().hasExtra("mobileNo")){
                mobileNo = getIntent().getStringExtra("mobileNo");
            }
        }

        bindViews();
        setListeners();

        // Both boxes start unchecked, so selectedAccType stays null until the user makes a choice.
        savingAccCheckBox.setChecked(false);
        fdAccCheckBox.setChecked(false);
    }
}
