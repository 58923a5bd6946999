/*
 * Builds a rename dialog for one device. It is titled with the device's IP and its text field
 * starts with the current name. On Save, any non-empty text goes to the shared database manager,
 * which stores it and announces the change.
 */
package com.zennora.network.spy.device;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.zennora.network.spy.bean.DeviceBean;

public class DeviceDialog extends AlertDialog {

    public DeviceDialog(Context context, final DeviceBean device) {
        super(context);
        final EditText editText = new EditText(context);
        // The fixed id is the only handle on the field from outside, since the dialog is built in
        // code.
        editText.setId(android.R.id.edit);
        editText.setText(device.name);
        setTitle(device.ip);
        setView(editText);
        setButton(BUTTON_POSITIVE, "Save", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An emptied field saves nothing, so the stored name stays as it was.
                if (editText.length() > 0) {
                    DeviceSqlManager.getInstance().rename(device, editText.getText().toString());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
    }
}
