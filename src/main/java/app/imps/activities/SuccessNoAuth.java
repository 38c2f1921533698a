/*
 * Shows a result message and a Lottie success or failure animation, then sends the user on when
 * the button is pressed. onCreate binds views, attaches the submit handler and then reads
 * RESPONSE_CODE, RESPONSE_MESSAGE and PAGE_HEADER from the intent. The handler compares the header
 * with string resources to choose the next screen, and for some outcomes it also clears or stores
 * the cached customer name.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.imps.model.UserSession;
import app.imps.unity.R;

import com.airbnb.lottie.LottieAnimationView;

public class SuccessNoAuth extends BankingBaseActivity {


    Context context;
    TextView headerText, messageText;
    /**
     * Starts as the failure animation and switches to images/done.json only when RESPONSE_CODE
     * equals 1.
     */
    String animationFile = "images/failed.json";
    int responseCode;
    /**
     * Stays empty when no PAGE_HEADER extra arrives, which sends the button to the final login
     * branch.
     */
    String pageHeader = "";
    Button submitButton;
    LottieAnimationView animationView;
    ImageView imageView;

    public void bindViews() {
        messageText = findViewById(R.id.textMessage);
        headerText = findViewById(R.id.textHeader);
        submitButton = findViewById(R.id.btnSubmit);
        imageView = findViewById(R.id.imageView);
        animationView = findViewById(R.id.animation_view);
    }

    /**
     * pageHeader and responseCode are read when the button is clicked, not when the listener is
     * attached, so it can be set before readIntentAndPlayAnimation runs.
     */
    public void setSubmitAction() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageHeader.equals(getString(R.string.set_tpin))) {
                    // A successful TPIN setup opens the dashboard and, if no customer name is
                    // cached, stores the first space-separated word of the session name; a failure
                    // logs the customer out.
                    if (responseCode == 1) {
                        Intent intent = new Intent(SuccessNoAuth.this.context, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        finish();
                        if (getCustName().equals("NA") || getCustName() == null || getCustName().equals("")) {
                            SharedPreferences.Editor cn_editor = context.getSharedPreferences("CustNameSharedPref", MODE_PRIVATE).edit();
                            // Splitting on a single space always yields at least one element, so
                            // index 0 exists even for a name without spaces.
                            String[] name=UserSession.getCustomerName().split(" ");
                            Log.i("name", String.valueOf(name));
                            cn_editor.putString("custName",name[0]);
                            cn_editor.apply();
                        }
                    }
                    else {
                        logoutCustomer();
                    }

                } else  if (pageHeader.equals(getString(R.string.nav_reset_device))) {
                    clearCustNamePrefs();
                    Intent intent = new Intent(context, LoginSingle.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    finish();
                }else if (pageHeader.equals(getString(R.string.generate_mpin))) {
                    // Both outcomes open login; only a failure clears the cached customer name
                    // first.
                    if (responseCode == 1) {
                        Intent intent = new Intent(context, LoginSingle.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        finish();
                    }else{
                        clearCustNamePrefs();
                        Intent intent = new Intent(context, LoginSingle.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        finish();
                    }
                }else {
                    // Any other header returns to login, passing the cached name unless it is
                    // "NA".
                    if(getCustName().equalsIgnoreCase("NA")) {
                        openLoginWithStatus(0);
                    }else{
                        openLoginWithCustName(0, getCustName());
                    }
                }
            }
        });

    }

    /**
     * The RESPONSE_CODE check comes first because setAnimation uses the file it chooses. Image
     * assets are looked up under images/, and the animation loops until the screen closes.
     */
    public void readIntentAndPlayAnimation() {
        if (getIntent().hasExtra("RESPONSE_CODE")) {
            responseCode = getIntent().getIntExtra("RESPONSE_CODE", 0);
            if (responseCode == 1) {
                animationFile = "images/done.json";
            }
        }
        if (getIntent().hasExtra("RESPONSE_MESSAGE")) {
            String message = getIntent().getStringExtra("RESPONSE_MESSAGE");
            messageText.setText(message);
        }
        if (getIntent().hasExtra("PAGE_HEADER")) {
            pageHeader = getIntent().getStringExtra("PAGE_HEADER");
        }
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation(animationFile);
        animationView.loop(true);
        animationView.playAnimation();

    }

    /**
     * Back is ignored, so the button is the only way off this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_no_auth);
        context = this;
        try {
            bindViews();
            setSubmitAction();
            readIntentAndPlayAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
