/*
 * Holds one device's IP address and its name; the name may be null.
 */
package com.zennora.network.spy.bean;

public class DeviceBean {
    public String ip;
    public String name;

    public DeviceBean(String ip, String name) {
        this.ip = ip;
        this.name = name;
    }
}
