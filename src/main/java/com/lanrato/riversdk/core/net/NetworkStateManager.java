/*
 * Keeps a list of listeners and one connectivity BroadcastReceiver, registered on the application
 * context from RiverSDKApplicationProxy. registerListener adds the listener and, if that context
 * is new, moves the receiver to it. Each broadcast then asks NetworkUtils whether a network is
 * available and calls every listener's onConnected or onDisconnected.
 */
package com.lanrato.riversdk.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the system's connectivity broadcasts on to its listeners as connected/disconnected.
 * It starts listening to the broadcast when the first listener registers.
 */
public class NetworkStateManager {

    public interface NetworkStateListener {

        void onConnected();

        void onDisconnected();
    }

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    /**
     * Copy-on-write, so onReceive can iterate while another thread registers a listener. The same
     * listener added twice is called twice.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();

    private Context receiverContext;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh from NetworkUtils rather than from the intent, so every
            // listener gets the same answer for one broadcast.
            boolean connected = NetworkUtils.isNetworkAvailable(context);
            for (NetworkStateListener listener : listeners) {
                if (connected) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }
        }
    };

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(NetworkStateListener listener) {
        listeners.add(listener);
        Context context = RiverSDKApplicationProxy.getContext();
        synchronized (this) {
            // If the application context is still null, the listener is stored but no receiver is
            // registered until a later call finds a context.
            if (context != null && receiverContext != context) {
                if (receiverContext != null) {
                    try {
                        receiverContext.unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        // that context already dropped its receivers
                    }
                }
                context.registerReceiver(receiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                receiverContext = context;
            }
        }
    }
}
