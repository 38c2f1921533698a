/*
 * Shows a screen titled with the View_Cancel_SI string and a back arrow that returns to the
 * previous screen. It sends no requests.
 */
package app.imps.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.imps.unity.R;

public class ViewCancelSIList extends AppCompatActivity {
    ImageView leftIcon;
    TextView toolbarText;

    /**
     * This method is used initialize the views in this class
     */
    private void initViews(){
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
            public void onClick(View v) {
                // Gives the back arrow the same behaviour as the system back action.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cancel_silist);
        // If a view lookup or listener setup throws, the exception is printed and the screen stays
        // open without them.
        try {
            initViews();
            setListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
