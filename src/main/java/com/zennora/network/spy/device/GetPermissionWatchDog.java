/*
 * Polls once a second on the main looper until usage access is granted, then calls the registered
 * listener with request code 1. start schedules the first check. Each check that still finds
 * access missing schedules the next one, and stop cancels the pending check. If no listener is set
 * when access arrives, polling simply ends.
 */
package com.zennora.network.spy.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennora.network.spy.utils.GlobalContext;

public class GetPermissionWatchDog implements Runnable {

    public interface PermissionListener {
        void onPermissionGranted(int requestCode);
    }

    private static final GetPermissionWatchDog INSTANCE = new GetPermissionWatchDog();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single slot: adding a listener replaces the previous one.
     */
    private PermissionListener mListener;

    public static GetPermissionWatchDog getInstance(Context context) {
        return INSTANCE;
    }

    public void addWatchdogEventListener(PermissionListener listener) {
        mListener = listener;
    }

    public void removeWatchdogEventListener() {
        mListener = null;
    }

    public void start() {
        mHandler.postDelayed(this, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (UserStatsDialog.canShow(GlobalContext.getAppContext())) {
            mHandler.postDelayed(this, 1000);
        } else if (mListener != null) {
            mListener.onPermissionGranted(1);
        }
    }
}
