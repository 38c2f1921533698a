/*
 * Shows one saved beneficiary's details and lets the user transfer to it, edit it, or deactivate
 * it through a POST request. onCreate sets appContext, then initViews reads the BeneficiaryInfo
 * passed as the "obj" extra and fills the views, then setListeners wires the buttons; every
 * listener and the delete request rely on that object. deleteBeneficiary sends the beneficiary id
 * with the session token and passes this activity as the callback, so the reply lands in
 * onResponse. onResponse logs out on a -1 code and otherwise shows either a success text or the
 * server message.
 */
package app.imps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.imps.ActivityProcess;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ManagePayeeDelete extends BankingBaseActivity implements ResponseCallback {

    TextView maxAmountText,maxCountText,accountNoText,ifscText,toolbarText,deleteButton,beneficiaryName,bankAccountText,transferButton;
    /**
     * Set once in initViews from the launching intent and shared by all click handlers and the
     * delete request.
     */
    BeneficiaryInfo beneficiary;
    ImageView leftIcon,editIcon,editIconSecond;
    /**
     * Read from the "selectedBeneficiaryType" extra and passed on unchanged as PAGE_HEADER when a
     * transfer starts.
     */
    String beneficiaryType;

    private void initViews() {
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.manage_beneficiary));
        accountNoText=findViewById(R.id.tvBenAccountNo);
        maxCountText=findViewById(R.id.edtMaxCountLimit);
        editIcon=findViewById(R.id.imgEdit);
        editIconSecond=findViewById(R.id.imgEdit1);
        maxAmountText=findViewById(R.id.edtMaxAmountLimit);
        deleteButton=findViewById(R.id.btnDelete);
        beneficiaryName=findViewById(R.id.tvBenName);
        bankAccountText=findViewById(R.id.tvBankNameAccNo);
        ifscText=findViewById(R.id.tvBenIfsc);
        // The caller must supply a BeneficiaryInfo under "obj"; without it the getters below throw
        // a NullPointerException before any listener is set.
        beneficiary= (BeneficiaryInfo) getIntent().getSerializableExtra("obj");
        beneficiaryType=getIntent().getStringExtra("selectedBeneficiaryType");
        transferButton=findViewById(R.id.btnTransfer);
        ifscText.setText(beneficiary.getIfscCode());
        accountNoText.setText(beneficiary.getBeneficiaryAccount());
        maxCountText.setText(beneficiary.getCountLimit());
        maxAmountText.setText(beneficiary.getAmountLimit());
        beneficiaryName.setText(beneficiary.getName());
        bankAccountText.setText(beneficiary.getBankName()+ " - "+beneficiary.getBeneficiaryAccount());

    }

    private void setListeners(){

        // Sends the beneficiary's account, name, IFSC, id and the selected type to MoneyTransfer
        // as separate extras, not as the whole object.
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(appContext,MoneyTransfer.class);
                intent.putExtra("beneficiaryAccount",beneficiary.getBeneficiaryAccount());
                intent.putExtra("name",beneficiary.getName());
                intent.putExtra("bankIFSC",beneficiary.getIfscCode());
                intent.putExtra("benID",beneficiary.getBenId());
                intent.putExtra("PAGE_HEADER",beneficiaryType);
                startActivity(intent);
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The deactivation request goes out on the first tap, and its outcome is shown by
        // onResponse.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteBeneficiary(beneficiary);
            }
        });

        // Both edit icons open the same update screen, passing the whole serializable beneficiary
        // object under "obj".
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext,ManagePayeeUpdate.class).putExtra("obj",beneficiary));
            }
        });

        editIconSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext,ManagePayeeUpdate.class).putExtra("obj",beneficiary));
            }
        });
    }

    /**
     * Sends only beneficiaryId, as a POST with the session token from UserSession. The URL joins
     * two values passed through ActivityProcess.decrypt, a fixed base and the deactivation
     * endpoint resource; if either throws, url stays empty and the request is still sent.
     */
    public void deleteBeneficiary(BeneficiaryInfo beneficiaryInfo) {
        Map<String, Object> values = new LinkedHashMap<>();
        String url = "";
        Log.d("beneficiaryId",beneficiaryInfo.getBenId());
        values.put("beneficiaryId", beneficiaryInfo.getBenId());
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_deactivate_beneficiaries));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(appContext, url, RequestTypes.postType, values, UserSession.getToken(), ManagePayeeDelete.this);
        asyncRequest.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_payee_delete);
        // appContext is assigned before initViews and setListeners because the click handlers and
        // the request use it.
        appContext=this;
        initViews();
        setListeners();
    }

    @Override
    public void onResponse(JSONObject jobj) {

        try {
            Log.i("jobj","" + jobj.toString());

            if (jobj.has("action")) {
                // The -1 check runs before the action match, so a -1 code on any reply that has an
                // action triggers showErrorAndLogout.
                if (jobj.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(appContext, jobj.getString("response_message"));
                } else if (jobj.getString("action").equalsIgnoreCase("deactivate_beneficiary") ||
                        jobj.getString("action").equalsIgnoreCase("/imps/account/deactivate_beneficiary")) {
                    // Code 1 shows a fixed success text from resources instead of the server
                    // message, code 0 shows the server's response_message, and any other code
                    // shows nothing.
                    if (jobj.getString("response_code").equalsIgnoreCase("1")) {
                        showServerMessageDialog(appContext, getString(R.string.delete_beneficiary_success));
                    } else if (jobj.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(appContext, jobj.getString("response_message"));
                    }

                }
            }

        } catch (Exception e) {
        }
    }
}
