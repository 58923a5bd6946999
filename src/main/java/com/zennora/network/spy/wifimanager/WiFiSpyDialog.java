package com.zennora.network.spy.wifimanager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zennora.network.spy.R;

// Asks to turn spy protection on (type 0) or off (type 1).
public class WiFiSpyDialog extends AlertDialog {

    public interface EnableCallBack {
        void enableCallBack();
    }

    public WiFiSpyDialog(Context context, int type, final EnableCallBack callBack) {
        super(context);
        setMessage(context.getString(type == 0 ? R.string.enable_message : R.string.disable_message));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.enableCallBack();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
