package com.zennora.network.spy.device;

import com.zennora.network.spy.bean.DeviceBean;

import java.util.List;

public class SpyProtectActivity extends OfflineDeviceActivity {

    @Override
    protected List<DeviceBean> devices() {
        List<DeviceBean> list = DeviceSqlManager.getmInstance().getList();
        list.addAll(DeviceSqlManager.getmInstance().getOfflineList());
        return list;
    }
}
