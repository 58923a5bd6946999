/*
 * Confirms turning spy protection on, for type 0, or off, for any other type. OK runs the given
 * callback, and Cancel only closes the dialog.
 */
package com.zennora.network.spy.wifimanager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class WiFiSpyDialog extends AlertDialog {

    public interface EnableCallBack {
        void enableCallBack();
    }

    public WiFiSpyDialog(Context context, int type, final EnableCallBack callBack) {
        super(context);
        setMessage("Turn spy protection " + (type == 0 ? "on?" : "off?"));
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.enableCallBack();
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
    }
}
