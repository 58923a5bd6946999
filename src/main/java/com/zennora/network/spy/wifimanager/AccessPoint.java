/*
 * A snapshot of the Wi-Fi connection and its DHCP data, built only within this package.
 */
package com.zennora.network.spy.wifimanager;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;

public class AccessPoint {
    public final WifiInfo info;
    public final DhcpInfo dhcp;

    AccessPoint(WifiInfo info, DhcpInfo dhcp) {
        this.info = info;
        this.dhcp = dhcp;
    }

    public String getSsid() {
        // Strips one pair of surrounding quotes, turning "HomeWiFi" into HomeWiFi; an unquoted
        // SSID passes unchanged.
        return info.getSSID().replaceAll("^\"(.*)\"$", "$1");
    }

    public boolean isConnected() {
        // A network id of -1 means no configured network, and an IP of 0 means none is assigned.
        return info.getNetworkId() != -1 && info.getIpAddress() != 0;
    }
}
