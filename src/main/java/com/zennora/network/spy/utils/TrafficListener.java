/*
 * Receives upload and download rates, each split into number text and unit text.
 */
package com.zennora.network.spy.utils;

public interface TrafficListener {
    void updateTraffic(String upStr, String upUnit, String downStr, String downUnit);
}
