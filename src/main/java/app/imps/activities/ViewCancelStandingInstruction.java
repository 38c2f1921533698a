/*
 * Sets up a screen with a list view, a toolbar title and a back arrow, and can post a
 * cancel-standing-instruction request whose reply arrives in onResponse. onCreate assigns context
 * first and then the views and listeners. submitCancelRequest needs that context and the session
 * token from UserSession. onResponse branches on the reply's action field and catches every
 * parsing error.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.model.UserSession;
import app.imps.network2.RequestTypes;
import app.imps.network2.AsyncRequest;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View_Cancel_SI
 */

public class ViewCancelStandingInstruction extends BankingBaseActivity implements ResponseCallback {
    /**
     * Screen for viewing and cancelling standing instructions.
     */
    RecyclerView instructionList;
    ImageView leftIcon;
    TextView toolbarText;
    Context context;

    /**
     * This method is used initialize the views in this class
     */
    private void initViews(){
        // All three lookups need the layout that onCreate sets just before calling this method.
        instructionList = findViewById(R.id.recyclerView);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.View_Cancel_SI));
    }

    /**
     * This method sets the click listener that goes back.
     */
    private void setListeners(){
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends a cancel standing instruction request with fixed sample values.
     */
    public void submitCancelRequest() {
        String url = null;
        // A HashMap, so the order of the parameters when iterated is unspecified.
        Map<String, Object> requestParams = new HashMap<>();
        // Every value is sent as a string, including the amount, the counts and the ids.
        requestParams.put("debitAccountNameStr", "test");
        requestParams.put("debitAccountNoStr", "024620011000019");
        requestParams.put("debitAmountDou", "500");
        requestParams.put("loanAccountNo", "024620011000019");
        requestParams.put("startDateStr", "01-Sep-2022");
        requestParams.put("endDateStr", "30-Sep-2022");
        requestParams.put("frequencyLon", "1");
        requestParams.put("maxRetryCountInt", "0");
        requestParams.put("siInstructionIdLon", "1");
        requestParams.put("beneficiaryAccountNo", "006743311000099");
        requestParams.put("remarksStr", "test");
        try {
            // The URL is the decrypted base string followed by the decrypted path resource. If
            // either step throws, the exception is swallowed and no request is sent, because the
            // request is created inside the same try.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.cancel_standing_instruction_for_account));
            // The token is read from UserSession at call time, and the reply is delivered to this
            // activity's onResponse.
            new AsyncRequest(context, url, RequestTypes.postType, requestParams, UserSession.getToken(), this).execute();
        }catch (Exception ignored){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cancel_standing_instruction);
        // Set before anything passes it to AsyncRequest.
        context = this;
        initViews();
        setListeners();
    }

    @Override
    public void onResponse(JSONObject response) {
        try{
            // Replies without an action are ignored. For getFrequencyPickList, results are parsed
            // only when response_code is "1", and each element is read as a JSON object.
            if(response.has("action")){
                if(response.getString("action").equals("getFrequencyPickList")){
                    if(response.getString("response_code").equalsIgnoreCase("1")){
                        if(response.has("results")){

                            JSONArray instructionJsonArray = new JSONArray
                                    (response.getString("results"));
                            for(int i = 0; i < instructionJsonArray.length(); i++){
                                JSONObject instructionsObject = instructionJsonArray.getJSONObject(i);

                            }
                        }
                    }
                }else if(response.getString("action").equals("getStandingInstructionListAccountWise")){

                }
            }
        }catch (Exception e){
            // Parsing failures are printed and otherwise ignored, leaving the screen unchanged.
            e.printStackTrace();
        }
    }
}
