/*
 * Asks for usage access, and its Settings button opens the system screen where that access is
 * granted. canShow tells whether the prompt is still needed.
 */
package com.zennora.network.spy.device;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class UserStatsDialog extends AlertDialog {

    public UserStatsDialog(final Context context) {
        super(context);
        setMessage("This app needs usage access.");
        setButton(BUTTON_POSITIVE, "Settings", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        });
    }

    public static boolean canShow(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Returns true for any mode other than allowed, such as ignored or default. checkOpNoThrow
        // returns a mode instead of throwing a SecurityException.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                != AppOpsManager.MODE_ALLOWED;
    }
}
