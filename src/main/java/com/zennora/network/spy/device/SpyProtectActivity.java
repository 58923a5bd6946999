/*
 * Lists every stored device: those in the latest scan, in scan order, followed by those it missed.
 */
package com.zennora.network.spy.device;

import com.zennora.network.spy.bean.DeviceBean;

import java.util.List;

public class SpyProtectActivity extends OfflineDeviceActivity {

    @Override
    protected List<DeviceBean> devices() {
        List<DeviceBean> list = DeviceSqlManager.getInstance().getList();
        list.addAll(DeviceSqlManager.getInstance().getOfflineList());
        return list;
    }
}
