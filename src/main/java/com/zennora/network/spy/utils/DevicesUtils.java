/*
 * Scans the current Wi-Fi subnet for devices that answer NetBIOS on UDP port 137, stores the
 * result through DeviceSqlManager and returns the stored list of devices seen in this scan. It
 * sends one query to each host address and collects replies until a second passes with none. It
 * then saves this device first, named by Build.MODEL, followed by the repliers in ascending
 * address order.
 */
package com.zennora.network.spy.utils;

import android.os.Build;

import com.zennora.network.spy.bean.DeviceBean;
import com.zennora.network.spy.device.DeviceSqlManager;
import com.zennora.network.spy.wifimanager.AccessPoint;
import com.zennora.network.spy.wifimanager.NetWiFiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.TreeSet;

public class DevicesUtils {

    public static ArrayList<DeviceBean> getDevicesList(DatagramSocket socket) throws IOException {
        AccessPoint ap = NetWiFiManager.getInstance(GlobalContext.getAppContext()).getCurrentAP();
        int self = Integer.reverseBytes(ap.info.getIpAddress());
        int mask = Integer.reverseBytes(ap.dhcp.netmask);
        int network = self & mask;
        // a NetBIOS node-status query (RFC 1002 4.2.17) for the name "*"
        byte[] query = "\0\1\0\0\0\1\0\0\0\0\0\0 CKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\0\0\41\0\1".getBytes();
        for (int host = network + 1; host < (network | ~mask); host++) {
            if (host != self) {
                socket.send(new DatagramPacket(query, query.length, toAddress(host), 137));
            }
        }
        TreeSet<Integer> hosts = new TreeSet<>();
        DatagramPacket reply = new DatagramPacket(new byte[576], 576);
        socket.setSoTimeout(1000);
        try {
            while (true) {
                socket.receive(reply);
                // ByteBuffer reads big-endian, matching the reversed form above. Replies from
                // outside the subnet or from this device are dropped, and the TreeSet merges
                // repeated replies.
                int host = ByteBuffer.wrap(reply.getAddress().getAddress()).getInt();
                if ((host & mask) == network && host != self) {
                    hosts.add(host);
                }
            }
        } catch (SocketTimeoutException e) {
            // no reply for a second: the scan is over
        }
        ArrayList<DeviceBean> list = new ArrayList<>();
        list.add(new DeviceBean(toAddress(self).getHostAddress(), Build.MODEL));
        for (int host : hosts) {
            list.add(new DeviceBean(toAddress(host).getHostAddress(), null));
        }
        DeviceSqlManager.getInstance().saveScan(list);
        return DeviceSqlManager.getInstance().getList();
    }

    private static InetAddress toAddress(int host) throws IOException {
        return InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(host).array());
    }
}
