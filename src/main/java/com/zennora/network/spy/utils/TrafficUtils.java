/*
 * Reports device-wide upload and download rates to one listener once a second on the main looper.
 * addTrafficListener records the current byte totals as a baseline and schedules the first tick.
 * Each tick reports the growth since the previous tick and reschedules itself, until
 * removeTrafficListener cancels the pending tick.
 */
package com.zennora.network.spy.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import java.util.Locale;

public class TrafficUtils implements Runnable {

    private final Handler mHandler;
    private TrafficListener mListener;
    private long mLastTx;
    private long mLastRx;

    public TrafficUtils(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void addTrafficListener(TrafficListener listener) {
        mListener = listener;
        mLastTx = TrafficStats.getTotalTxBytes();
        mLastRx = TrafficStats.getTotalRxBytes();
        mHandler.postDelayed(this, 1000);
    }

    public void removeTrafficListener(TrafficListener listener) {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long tx = TrafficStats.getTotalTxBytes();
        long rx = TrafficStats.getTotalRxBytes();
        String[] up = format(tx - mLastTx);
        String[] down = format(rx - mLastRx);
        mLastTx = tx;
        mLastRx = rx;
        mListener.updateTraffic(up[0], up[1], down[0], down[1]);
        mHandler.postDelayed(this, 1000);
    }

    /**
     * Below 1024 bytes the raw count is shown as B/s; otherwise one decimal of KB or MB. For
     * example, 1536 gives 1.5 KB/s and 3145728 gives 3.0 MB/s.
     */
    private static String[] format(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(bytes), "B/s"};
        }
        boolean mega = bytes >= 1024 * 1024;
        return new String[]{String.format(Locale.US, "%.1f", bytes / (mega ? 1024.0 * 1024 : 1024.0)), mega ? "MB/s" : "KB/s"};
    }
}
