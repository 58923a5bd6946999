package com.zennora.network.spy.device;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.zennora.network.spy.bean.DeviceBean;

import java.util.List;

public class OfflineDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        DevicesAdapter adapter = new DevicesAdapter(this);
        adapter.updateList(devices());
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    protected List<DeviceBean> devices() {
        return DeviceSqlManager.getmInstance().getOfflineList();
    }
}
