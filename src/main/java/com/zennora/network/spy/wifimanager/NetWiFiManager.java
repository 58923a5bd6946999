/*
 * Listens for Wi-Fi network-state broadcasts and reposts each one as a WiFiEvent on EventBus, so a
 * CONNECTED broadcast becomes state 1. The receiver registers itself on the application context
 * when built. getCurrentAP asks WifiManager afresh on every call and returns a new snapshot.
 */
package com.zennora.network.spy.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;

public class NetWiFiManager extends BroadcastReceiver {

    private static NetWiFiManager sInstance;
    private final Context mContext;

    private NetWiFiManager(Context context) {
        mContext = context;
        context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static synchronized NetWiFiManager getInstance(Context context) {
        // Rebuilt, and registered anew, whenever the application context differs from the stored
        // one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new NetWiFiManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public AccessPoint getCurrentAP() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return new AccessPoint(wifiManager.getConnectionInfo(), wifiManager.getDhcpInfo());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo.State state = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getState();
        EventBus.getDefault().post(new WiFiEvent(state == NetworkInfo.State.CONNECTED ? 1
                : state == NetworkInfo.State.DISCONNECTED ? 0 : 2));
    }
}
