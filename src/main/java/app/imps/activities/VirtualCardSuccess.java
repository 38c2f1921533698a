/*
 * Shows an issued virtual card built from Intent extras. The card number is grouped in fours, the
 * expiry month and year are padded to two digits, and the holder name comes from UserSession. The
 * CVV section is hidden. The back icon goes through onBackPressed, and the home button goes
 * through openDashboardClearTop.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.model.UserSession;
import app.imps.unity.R;

public class VirtualCardSuccess extends BankingBaseActivity {
    TextView easyCardText,expiryText,accountNumberView,cardHolderText;
    String accountNo,cardNumber,cardExpiry;
    Button goHomeButton;
    Context context;
    TextView toolbarText;
    ImageView backIcon;
    private ConstraintLayout  cvvLayout;

    private void bindViews(){
        easyCardText=findViewById(R.id.txteasyCard);
        // Html.fromHtml renders the bold tag, so only EASY appears in bold.
        easyCardText.setText(Html.fromHtml("<b>#EASY</b>CARD"));
        expiryText=findViewById(R.id.tv_expiry_date);
        accountNumberView=findViewById(R.id.tv_account_number);
        cardHolderText=findViewById(R.id.tv_card_holder_name);
        goHomeButton=findViewById(R.id.btngotohome);
        toolbarText=findViewById(R.id.toolbar_text);
        backIcon=findViewById(R.id.img_left_icon);
        toolbarText.setText(getText(R.string.virtualcard));
        cvvLayout=findViewById(R.id.cl_cvv);
        // The CVV block is hidden here and nothing on this screen shows it again.
        cvvLayout.setVisibility(View.GONE);
    }

    private void setListeners(){
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDashboardClearTop(context);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_card_success_1);
        context=VirtualCardSuccess.this;
        bindViews();
        setListeners();

        accountNo=getIntent().getStringExtra("AccNo");
        // The CardNumber extra must be present, because the loop below calls length() on it and
        // onCreate has no catch.
        cardNumber=getIntent().getStringExtra("CardNumber");
        cardExpiry=getIntent().getStringExtra("CardExpiry");

        // group the card number in blocks of four digits
        StringBuilder formattedCardNumberBuilder = new StringBuilder();
        // Example: 1234567812345678 becomes 1234 5678 1234 5678. A space goes before each index
        // that is a positive multiple of four.
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formattedCardNumberBuilder.append(" ");
            }
            formattedCardNumberBuilder.append(cardNumber.charAt(i));
        }
        accountNumberView.setText(formattedCardNumberBuilder);

        // An empty or missing expiry is passed straight to the view, which leaves the field blank.
        if(cardExpiry==null || cardExpiry.equalsIgnoreCase("")){
            expiryText.setText(cardExpiry);
        }else {
            // pad month and year to two digits
            String[]  parts=cardExpiry.split("/");
            String m = parts[0];
            String y = parts[1];
            if (m.length() == 1) {
                m = "0" + m;
            }
            if (y.length() == 1) {
                y = "0" + y;
            }
            expiryText.setText(m + "/" + y);
        }
            cardHolderText.setText(UserSession.getCustomerName());

    }
}
