/*
 * Reads the app's display metrics: screen width in pixels, and dp converted to pixels, rounded by
 * adding 0.5 before truncation, so 3 dp at density 2.75 gives 8.
 */
package com.zennora.network.spy.utils;

public class Utils {

    public static int getScreenWidth() {
        return GlobalContext.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        return (int) (dp * GlobalContext.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
