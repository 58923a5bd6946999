package com.zennora.network.spy.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennora.network.spy.utils.GlobalContext;

// Once started, checks each second whether usage access is allowed; when it is, stops and calls back.
public class GetPermissionWatchDog {

    public interface PermissionListener {
        void onPermissionGrandted(int requestCode);
    }

    public static final int REQUEST_USAGE_ACCESS = 1;
    private static final GetPermissionWatchDog INSTANCE = new GetPermissionWatchDog();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PermissionListener mListener;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            if (UserStatsDialog.canShow(GlobalContext.getAppContext())) {
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onPermissionGrandted(REQUEST_USAGE_ACCESS);
            }
        }
    };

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
        stop();
        mHandler.postDelayed(mCheck, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mCheck);
    }
}
