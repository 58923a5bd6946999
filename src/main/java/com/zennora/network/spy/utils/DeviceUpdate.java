/*
 * An empty event posted on EventBus after a device is renamed; it carries no data.
 */
package com.zennora.network.spy.utils;

public class DeviceUpdate {
}
