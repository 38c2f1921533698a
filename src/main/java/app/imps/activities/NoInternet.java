/*
 * Shows a no-connection screen that listens for connectivity broadcasts through a NetworkReceiver
 * and closes itself once the receiver reports a connection. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package app.imps.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.imps.network.NetworkReceiver;
import app.imps.unity.R;
import app.imps.config.AppConstants.ConnectionType;

public class NoInternet extends AppCompatActivity implements NetworkReceiver.NetworkListener {

    private NetworkReceiver networkReceiver;
    TextView messageView;



    @Override
    public void onNetworkTypeChanged(final ConnectionType connType) {

    }

    @Override
    public void onDisconnected2() {

    }

    @Override
    public void onConnected2() {

        Log.i("Network","Available");
        // Finishing returns to the screen below once the receiver reports a connection.
        finish();
    }

    /**
     * Back is ignored, so the user cannot leave this screen until connectivity returns.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.no_internet);

        networkReceiver = new NetworkReceiver();
        networkReceiver.setListener(this);
        // The listener is set before registering, so the first broadcast already reaches this
        // activity.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        messageView=(TextView) findViewById(R.id.textMessage);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.i("NetworkListener","Destroyed");
        // Unregistering pairs with the registration in onCreate so the receiver does not outlive
        // the activity.
        unregisterReceiver(networkReceiver);
    }


}
