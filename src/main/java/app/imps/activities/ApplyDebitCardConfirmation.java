/*
 * Shows the outcome of a successful debit card application: the card number, expiry and holder
 * name from the launching intent, followed by a two-step slide animation. The card number is split
 * into groups of four for display. The home and card-feature links open Dashboard or ManageCard
 * and finish this screen, while the back arrow uses normal back navigation.
 */
package app.imps.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.unity.R;

public class ApplyDebitCardConfirmation extends AppCompatActivity {

    Toolbar toolbar;
    private LinearLayout congratsLayout, congratsLayout1, otherDataLayout;
    ImageView leftIcon;
    TextView toolbarText, homeText, cardFeatureText, accountNumberText, expiryDateText, holderNameText;
    /**
     * Read from the "activity" extra; ApplyDebitCard does not set it, so it is null when launched
     * from there.
     */
    String sourceActivity;


    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        congratsLayout = findViewById(R.id.ll_congratulations);
        congratsLayout1 = findViewById(R.id.ll_congratulations1);
        otherDataLayout = findViewById(R.id.ll_otherdata);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        homeText = findViewById(R.id.tv_home);
        cardFeatureText = findViewById(R.id.tv_card_feature);
        accountNumberText = findViewById(R.id.tv_account_number);
        expiryDateText = findViewById(R.id.tv_expiry_date);
        holderNameText = findViewById(R.id.tv_card_holder_name);
        ConstraintLayout constraintLayout = findViewById(R.id.cl_valid_thru);
        toolbarText.setText(getText(R.string.debit_card));
        // The card fields are shown only when extras exist, and then "cardNumber" must be present
        // because its length is read.
        if (getIntent().getExtras() != null) {
            sourceActivity = getIntent().getStringExtra("activity");
            String cardNumber = getIntent().getStringExtra("cardNumber");
            // show the card number in groups of four digits
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < cardNumber.length(); i++) {
                // A space goes before indices 4, 8 and 12, so "1234567812345678" becomes "1234
                // 5678 1234 5678" and "123456" becomes "1234 56".
                if (i > 0 && (i % 4) == 0) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(cardNumber.charAt(i));
            }
            accountNumberText.setText(stringBuilder);
            expiryDateText.setText(getIntent().getStringExtra("expiryDate"));
            holderNameText.setText(getIntent().getStringExtra("holderName"));
            accountNumberText.setVisibility(View.VISIBLE);
            constraintLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyDebitCardConfirmation.this, Dashboard.class);
                startActivity(intent);
                finish();
            }
        });
        cardFeatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyDebitCardConfirmation.this, ManageCard.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_debit_card_confirmation);
        bindViews();
        setListeners();
        startAnimations();
    }

    private void startAnimations() {
        // Waits for the first layout so getY and getHeight return real positions; removing the
        // listener first keeps the animation from restarting on later layouts.
        congratsLayout1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                congratsLayout1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Targeting minus the current Y slides the banner up until its top meets its
                // parent's top, e.g. Y of 600 gives a translationY of -600 over two seconds.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(congratsLayout1, "translationY", 0 - congratsLayout1.getY());
                animator1.setDuration(2000);
                animator1.start();
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // After the slide, the moving banner is swapped for the static one and the
                        // details block is revealed.
                        congratsLayout.setVisibility(View.VISIBLE);
                        congratsLayout1.setVisibility(View.GONE);
                        otherDataLayout.setVisibility(View.VISIBLE);

                        // Moves the details block so its top sits at the banner's bottom, e.g.
                        // banner Y 100 and height 200 with block Y 500 gives a translationY of
                        // -200.
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(otherDataLayout, "translationY",
                                (congratsLayout.getY() + congratsLayout.getHeight()) - otherDataLayout.getY());
                        animator2.setDuration(2000);
                        animator2.start();

                    }
                });
            }
        });
    }
}
