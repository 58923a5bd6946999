/*
 * An Application subclass that stores itself for static access once onCreate has run; before that,
 * getAppContext returns null. getSocket lazily builds one UDP socket on any free port, shared by
 * every caller, and synchronization keeps two concurrent first calls from creating two sockets.
 */
package com.zennora.network.spy.utils;

import android.app.Application;
import android.content.Context;

import java.net.DatagramSocket;
import java.net.SocketException;

public class GlobalContext extends Application {

    private static Context sContext;
    private static DatagramSocket sSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static synchronized DatagramSocket getSocket() throws SocketException {
        if (sSocket == null) {
            sSocket = new DatagramSocket();
        }
        return sSocket;
    }
}
