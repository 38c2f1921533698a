/*
 * Shows a notification screen whose toolbar back icon and the system back key both lead to the
 * dashboard.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.imps.unity.R;

public class NewNotification extends AppCompatActivity {

    Context context;
     ImageView leftIcon;
    TextView toolbarText;

    private void bindViews(){

        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.notification));
    }

    private void setListeners(){

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // With FLAG_ACTIVITY_CLEAR_TOP, an existing Dashboard in the task is brought forward and
        // the activities above it, this one included, are cleared; this method never calls finish
        // itself.
        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_notification);
        // context must be set before the back handler can run, since it builds the Intent from it.
        context = this;

        bindViews();
        setListeners();
    }


}
