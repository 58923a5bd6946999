package com.zennora.network.spy.wifimanager;

public class AccessPoint {
    private final String mSsid;
    private final boolean mConnected;
    // This device's address and the netmask as WifiManager gives them, the first octet lowest.
    public final int address;
    public final int netmask;

    AccessPoint(String ssid, boolean connected, int address, int netmask) {
        mSsid = ssid;
        mConnected = connected;
        this.address = address;
        this.netmask = netmask;
    }

    public String getSsid() {
        return mSsid.replaceAll("^\"(.*)\"$", "$1");
    }

    public boolean isConnected() {
        return mConnected;
    }
}
