/*
 * Lists the devices the latest scan missed, read once in onCreate and not reloaded afterwards.
 * Subclasses change what is listed by overriding devices().
 */
package com.zennora.network.spy.device;

import android.app.ListActivity;
import android.os.Bundle;

import com.zennora.network.spy.bean.DeviceBean;

import java.util.List;

public class OfflineDeviceActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicesAdapter adapter = new DevicesAdapter(this);
        adapter.updateList(devices());
        setListAdapter(adapter);
    }

    protected List<DeviceBean> devices() {
        return DeviceSqlManager.getInstance().getOfflineList();
    }
}
