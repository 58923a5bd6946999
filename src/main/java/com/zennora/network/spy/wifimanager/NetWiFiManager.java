package com.zennora.network.spy.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;

public class NetWiFiManager {

    private static NetWiFiManager sInstance;
    private final Context mContext;
    private final WifiManager mWifiManager;

    private NetWiFiManager(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo.State state = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getState();
                EventBus.getDefault().post(new WiFiEvent(state == NetworkInfo.State.CONNECTED ? 1
                        : state == NetworkInfo.State.DISCONNECTED ? 0 : 2));
            }
        }, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static synchronized NetWiFiManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new NetWiFiManager(appContext);
        }
        return sInstance;
    }

    public AccessPoint getCurrentAP() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        DhcpInfo dhcp = mWifiManager.getDhcpInfo();
        return new AccessPoint(info.getSSID(), info.getNetworkId() != -1 && info.getIpAddress() != 0,
                info.getIpAddress(), dhcp == null ? 0 : dhcp.netmask);
    }
}
