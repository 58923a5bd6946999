package com.zennora.network.spy.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Locale;

/**
 * While a listener is registered, hands it the bytes sent and received in each second.
 */
public class TrafficUtils {

    private final Handler mHandler;
    private final ArrayList<TrafficListener> mListeners = new ArrayList<>();
    private long mLastTx;
    private long mLastRx;

    private final Runnable mReader = new Runnable() {
        @Override
        public void run() {
            long tx = TrafficStats.getTotalTxBytes();
            long rx = TrafficStats.getTotalRxBytes();
            String[] up = format(tx - mLastTx);
            String[] down = format(rx - mLastRx);
            mLastTx = tx;
            mLastRx = rx;
            for (TrafficListener listener : mListeners) {
                listener.updateTraffic(up[0], up[1], down[0], down[1]);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public TrafficUtils(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void addTrafficListener(TrafficListener listener) {
        if (mListeners.isEmpty()) {
            mLastTx = TrafficStats.getTotalTxBytes();
            mLastRx = TrafficStats.getTotalRxBytes();
            mHandler.postDelayed(mReader, 1000);
        }
        mListeners.add(listener);
    }

    public void removeTrafficListener(TrafficListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mHandler.removeCallbacks(mReader);
        }
    }

    private static String[] format(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(bytes), "B/s"};
        }
        if (bytes < 1024 * 1024) {
            return new String[]{String.format(Locale.US, "%.1f", bytes / 1024.0), "KB/s"};
        }
        return new String[]{String.format(Locale.US, "%.1f", bytes / (1024.0 * 1024)), "MB/s"};
    }
}
