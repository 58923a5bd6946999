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
import java.util.Arrays;
import java.util.TreeSet;

public class DevicesUtils {

    /**
     * Sends a NetBIOS node-status query to every other host of the subnet and takes replies until
     * none comes for a second. Stores this device, then the hosts that replied in address order.
     */
    public static ArrayList<DeviceBean> getDevcesList(DatagramSocket socket) throws IOException {
        AccessPoint ap = NetWiFiManager.getInstance(GlobalContext.getAppContext()).getCurrentAP();
        int self = Integer.reverseBytes(ap.address);
        int mask = Integer.reverseBytes(ap.netmask);
        int network = self & mask;
        // RFC 1002 4.2.17 for the name "*": id 1, one question, the name encoded, NBSTAT, IN
        byte[] query = new byte[50];
        query[1] = query[5] = query[49] = 1;
        query[12] = 32;
        query[13] = 'C';
        query[14] = 'K';
        Arrays.fill(query, 15, 45, (byte) 'A');
        query[47] = 0x21;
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
                int host = ByteBuffer.wrap(reply.getAddress().getAddress()).getInt();
                if ((host & mask) == network && host != self) {
                    hosts.add(host);
                }
            }
        } catch (SocketTimeoutException e) {
            // none came for a second
        }
        ArrayList<DeviceBean> list = new ArrayList<>();
        list.add(new DeviceBean(toAddress(self).getHostAddress(), Build.MODEL));
        for (int host : hosts) {
            list.add(new DeviceBean(toAddress(host).getHostAddress(), null));
        }
        DeviceSqlManager.getmInstance().saveScan(list);
        return DeviceSqlManager.getmInstance().getList();
    }

    private static InetAddress toAddress(int host) throws IOException {
        return InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(host).array());
    }
}
