package com.zennora.network.spy.wifimanager;

public class WiFiEvent {
    // 1 connected, 0 disconnected, 2 a state between
    public int state;

    public WiFiEvent(int state) {
        this.state = state;
    }
}
