/*
 * Shows devices in two-line list rows: the name on top, or the IP where the name is null, and the
 * IP below. updateList replaces the whole contents.
 */
package com.zennora.network.spy.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennora.network.spy.bean.DeviceBean;

import java.util.List;

public class DevicesAdapter extends ArrayAdapter<DeviceBean> {

    public DevicesAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    public void updateList(List<DeviceBean> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super call inflates or reuses the row and fills text1 from the item's string form.
        // The lines below then overwrite both lines of the row.
        View view = super.getView(position, convertView, parent);
        DeviceBean device = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(device.name != null ? device.name : device.ip);
        ((TextView) view.findViewById(android.R.id.text2)).setText(device.ip);
        return view;
    }
}
