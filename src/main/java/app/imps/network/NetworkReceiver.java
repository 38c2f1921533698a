/*
 * Receives connectivity-change broadcasts and reports two things to one registered listener: the
 * transport type (Wi-Fi, mobile or none) and whether the active network is connected. On API 23
 * and above the type comes from the active network's capabilities. Older devices query the Wi-Fi
 * and mobile NetworkInfo and also rebroadcast the type as an Intent extra. After the type report,
 * the active network's state sets the public connected flag and calls onConnected2 or
 * onDisconnected2. setListener must be called before a broadcast arrives, because listener is used
 * without a null check; the resulting NullPointerException is caught and logged, and the rest of
 * that update is dropped.
 */
package app.imps.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.imps.config.AppConstants;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Action of the rebroadcast Intent, sent only on the pre-API-23 path, with the type under the
     * "networkType" extra.
     */
    private String action = "NetworkConnectionType";
    NetworkListener listener;
    /**
     * Holds the result of the latest connectivity broadcast; it stays false until the first one is
     * handled.
     */
    public boolean connected;


    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Other broadcast actions are ignored, so neither the flag nor the listener changes for
        // them.
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

                    // With no active network the capabilities are null and no type is reported
                    // here; the state check below still reports the disconnect.
                    if (networkCapabilities != null) {
                        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular
                        // transports is reported as WIFI.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            listener.onNetworkTypeChanged(AppConstants.ConnectionType.WIFI);
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            listener.onNetworkTypeChanged(AppConstants.ConnectionType.MOBILENETWORK);
                        } else {
                            listener.onNetworkTypeChanged(AppConstants.ConnectionType.NOCONNECTION);
                        }
                    }
                } else {
                    NetworkInfo wifiInfo;
                    NetworkInfo mobileInfo;

                    wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    // Wi-Fi must be fully CONNECTED, while mobile below counts even while still
                    // connecting.
                    if (wifiInfo.isConnectedOrConnecting() && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Intent broadIntent = new Intent(action).putExtra("networkType", AppConstants.ConnectionType.WIFI);
                        context.sendBroadcast(broadIntent);
                        listener.onNetworkTypeChanged(AppConstants.ConnectionType.WIFI);
                    } else if (mobileInfo.isConnectedOrConnecting()) {
                        Intent broadIntent = new Intent(action).putExtra("networkType", AppConstants.ConnectionType.MOBILENETWORK);
                        context.sendBroadcast(broadIntent);
                        listener.onNetworkTypeChanged(AppConstants.ConnectionType.MOBILENETWORK);
                    } else {
                        Intent broadIntent = new Intent(action).putExtra("networkType", AppConstants.ConnectionType.NOCONNECTION);
                        context.sendBroadcast(broadIntent);
                        listener.onNetworkTypeChanged(AppConstants.ConnectionType.NOCONNECTION);
                    }

                }

                // Runs on every API level after the type report, so the listener always gets the
                // type callback before the connected or disconnected callback.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                    listener.onConnected2();
                } else {
                    connected = false;
                    listener.onDisconnected2();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks for the receiver's owner, all called on the thread that delivers the broadcast.
     */
    public interface NetworkListener {

        void onDisconnected2();
        void onConnected2();
        public void onNetworkTypeChanged(AppConstants.ConnectionType connectionType);
    }
}
