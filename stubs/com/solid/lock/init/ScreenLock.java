package com.solid.lock.init;

import android.util.Log;

// Stand-in for the lock-screen ad SDK, which no registry serves: it shows no ad and logs the slot.
public class ScreenLock {

    private static final ScreenLock INSTANCE = new ScreenLock();

    public static ScreenLock getInstance() {
        return INSTANCE;
    }

    public void showGiftAd(String slot, int color, long delay) {
        Log.i("ScreenLock", "no gift ad in slot " + slot);
    }
}
