/*
 * Shows the cached accounts as horizontally scrolling cards and starts a virtual card OTP flow
 * from the proceed button. onCreate binds the views and listeners. It then builds the card list
 * when DataCache.getAccountList() is non-null and shows a no-accounts message otherwise.
 * onResponse checks replies only for the -1 code, which logs the user out.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.VirtualCardAdapter;
import app.imps.model.DataCache;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.CardItemDecoration;

import org.json.JSONObject;

public class VirtualCard extends BankingBaseActivity implements ResponseCallback {
    Context context;
    Spinner accountSpinner;
    TextView messageText,toolbarText;
    Button proceedButton;
    ImageView backIcon;
    RecyclerView cardsRecycler;
    VirtualCardAdapter cardAdapter;

    private void bindViews() {
        accountSpinner=findViewById(R.id.spinnerAccountNo);
        messageText=findViewById(R.id.txt_virtualcard);
        proceedButton=findViewById(R.id.btnvirtualcard);
        backIcon=findViewById(R.id.img_left_icon);
        toolbarText=findViewById(R.id.toolbar_text);
        cardsRecycler=findViewById(R.id.recyclerView);
        toolbarText.setText(getText(R.string.virtualcard));
    }
    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Hands off to the inherited showVirtualCardOtp with the tag virtualcard and an
                // empty third argument; this class builds no request of its own here.
                showVirtualCardOtp(VirtualCard.this,"virtualcard","");

            }

        });

    }
    /**
     * Runs for any non-null list, including an empty one. In that case no cards show and
     * messageText keeps its layout text.
     */
    public  void setupCards(){
        cardAdapter=new VirtualCardAdapter(context,DataCache.getAccountList());
        // Horizontal and not reversed, so the cards scroll sideways starting from the first
        // account.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        cardsRecycler.setLayoutManager(linearLayoutManager);
        cardsRecycler.setAdapter(cardAdapter);
        cardsRecycler.setHorizontalScrollBarEnabled(false);
        cardAdapter.notifyDataSetChanged();
        // Each call adds another CardItemDecoration to the same RecyclerView.
        cardsRecycler.addItemDecoration(new CardItemDecoration());
    }
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(context,Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_card);
        context=VirtualCard.this;
        // Exceptions during setup are caught and ignored, so a failure leaves the screen only
        // partly set up.
        try {
            bindViews();
            setListeners();
             Log.d("AccountNoSize",""+DataCache.getAccountList());
            if(DataCache.getAccountList()!=null){
                setupCards();
            }else{
                messageText.setText(getString(R.string.no_accounts_found));
            }
        }catch (Exception e){

        }
    }
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            Log.i("virtualCard",""+jsonObject);
            // Only -1 is acted on. Any other code, including success, leaves the screen unchanged.
            if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(context, jsonObject.getString("response_message"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
