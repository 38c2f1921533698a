/*
 * Shows the online nomination form, binding its toolbar title, two spinners, account and CIF
 * number fields and register button; only the back icon gets a listener, which calls
 * onBackPressed.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.imps.unity.R;

public class OnlineNomination extends AppCompatActivity {
    ImageView backIcon;
    TextView toolbarText;
    Context activityContext;
Spinner accountTypeSpinner,accountSpinner;
EditText accountNumberField,cifNumberField;
Button registerButton;
    /**
     * Binds the form's views and sets the toolbar title from the Online_Nomination string.
     */
    public void initViews() {
        backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(R.string.Online_Nomination);
        accountTypeSpinner = findViewById(R.id.spinnerAccountType);
        accountSpinner = findViewById(R.id.spinnerAccount);
        accountNumberField = findViewById(R.id.edt_AccNo);
        cifNumberField = findViewById(R.id.edt_CIF_No);
        registerButton = findViewById(R.id.btnRegister);
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_nomination);
        activityContext = OnlineNomination.this;
        // View setup is wrapped so that an exception while binding views or listeners is printed
        // instead of ending onCreate with a crash.
        try {
            initViews();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
