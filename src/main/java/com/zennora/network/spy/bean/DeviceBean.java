package com.zennora.network.spy.bean;

public class DeviceBean {
    public String ip;
    // null until the user names the device
    public String name;

    public DeviceBean(String ip, String name) {
        this.ip = ip;
        this.name = name;
    }
}
