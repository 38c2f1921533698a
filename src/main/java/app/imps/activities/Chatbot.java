/*
 * Sets up a chat screen with a toolbar, a message field, a send button and a message list.
 * onCreate inflates chatbot_layout and then runs bindViews, setupChat and setListeners in that
 * order inside one try block. An exception in any of these steps is printed, and the steps after
 * it are skipped.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

/**
 * Chat screen with a toolbar, a message input and a message list.
 */

public class Chatbot extends BankingBaseActivity implements ResponseCallback {

    //Activity context
    Context context;

    //Layout hosting snackbar messages
    CoordinatorLayout coordinatorLayout;
    EditText messageInput;
    ImageView sendButton;
    androidx.appcompat.widget.Toolbar toolbar;
    RecyclerView chatRecyclerView;



    /**
     * Initializes views and the toolbar
     */
    public void bindViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar first, so the calls that follow configure it:
        // the up arrow is shown and the title text is hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        messageInput =  findViewById(R.id.edtText);
        sendButton =  findViewById(R.id.imgSendText);
        chatRecyclerView =  findViewById(R.id.recyclerView);
    }

    /*******
     * Sets click listeners on the toolbar navigation and the send button.
     *******/
    public void setListeners() {


        // Tapping the toolbar's navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void setupChat(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatbot_layout);
        context = Chatbot.this;
        try {
            // bindViews must come first, because setListeners attaches to the toolbar and send
            // button it finds.
            bindViews();
            setupChat();
            setListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
