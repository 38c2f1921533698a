/*
 * Tracks connectivity broadcasts and relays them to registered listeners as onConnected or
 * onDisconnected. The connected field has three states: null until the first usable broadcast,
 * then true or false. Listeners hear nothing while it is null. Every broadcast that reaches
 * notifyListeners tells every listener the current state, even when it has not changed. A listener
 * added later is told the last known state at once.
 */
package com.pelnenix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * A HashSet, so adding the same listener twice keeps one entry; a null listener is kept but
     * skipped when notifying.
     */
    protected Set<NetworkListener> listeners = new HashSet<>();;
    protected Boolean connected = null;

    public NetworkStateReceiver(){
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null || intent.getExtras() == null)
            return;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager != null) {
            NetworkInfo ni = manager.getActiveNetworkInfo();

            if(ni != null && ni.getState()==NetworkInfo.State.CONNECTED) {
                connected = true;
            } else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                connected = false;
            }
            notifyListeners();
        }
    }

    private void notifyListeners(){
        for (NetworkListener listener : listeners) {
            notifyListener(listener);
        }
    }

    private void notifyListener(NetworkListener listener){
        if(connected == null || listener == null)
            return;
        if(connected == true)
            listener.onConnected();
        else
            listener.onDisconnected();
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkListener {
        void onConnected();
        void onDisconnected();
    }
}
