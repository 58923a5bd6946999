package com.zennora.network.spy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.zennora.network.spy.utils.Preference;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lan.LanDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<LanDevice> devices = new ArrayList<>();

    /**
     * Destroys each started activity and closes each device socket, so that port 137 on those
     * addresses is free for the next test.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        for (LanDevice device : devices) {
            device.close();
        }
    }

    // Wi-Fi "HomeWiFi" with this device on 127.0.0.1/24, and stand-in devices on .2 and .3
    private void connect() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        devices.add(new LanDevice("127.0.0.2"));
        devices.add(new LanDevice("127.0.0.3"));
    }

    private Activity start(Intent intent) throws Exception {
        // A null intent means the main activity, plus a wait for its scan. Otherwise the class
        // named in the intent is built, and every controller is kept for tearDown.
        Class<?> type = intent == null ? MainActivity.class : Class.forName(intent.getComponent().getClassName());
        started.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
        Activity activity = (Activity) started.get(started.size() - 1).get();
        return intent == null ? scanned(activity) : activity;
    }

    private static Activity scanned(Activity activity) throws Exception {
        // Runs at least once, then keeps draining the main looper every 50 ms while dx is shown,
        // for at most 200 rounds, which is about 10 seconds.
        for (int i = 0; i < 200 && (i == 0 || activity.findViewById(R.id.dx).isShown()); i++) {
            idle(0);
            Thread.sleep(50);
        }
        return activity;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Each view's text, "-" if not shown; a list gives the first line of each row.
    private static String text(Activity activity, int... ids) {
        String text = "";
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view instanceof ListView) {
                ListView list = (ListView) view;
                // Stops before the footer rows, which getCount includes, and builds each row
                // afresh from the adapter.
                for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
                    text += ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText() + ", ";
                }
            } else {
                text += (view.isShown() ? ((TextView) view).getText() : "-") + " ";
            }
        }
        return text;
    }

    private static void broadcast(NetworkInfo.State state) {
        // Network type 1 is Wi-Fi. After sending, idle(0) runs the main-looper tasks that are
        // already due.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(null, 1, 0, true, state)));
        idle(0);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // The README's start: prints the screen.
    @Test
    public void launch() throws Exception {
        connect();
        // The scan lists this device first, under Robolectric's Build.MODEL value robolectric,
        // then the two repliers in address order; dn is not shown and dw reads 3.
        String screen = text(start(null), R.id.dm, R.id.dn, R.id.dw, R.id.e3);
        System.out.println(screen);
        assertEquals("HomeWiFi - 3 robolectric, 127.0.0.2, 127.0.0.3, ", screen);
    }

    @Test
    public void renameThenOfflineFooterItsScreenAndHistory() throws Exception {
        connect();
        Activity activity = start(null);
        // Position 1 is 127.0.0.2. Renaming it to Printer is saved, but the empty name that
        // follows is not, so Printer stays.
        for (String name : new String[]{"Printer", ""}) {
            ((ListView) activity.findViewById(R.id.e3)).performItemClick(null, 1, 1);
            ((TextView) dialog().findViewById(android.R.id.edit)).setText(name);
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        String screens = text(activity, R.id.e3);
        devices.remove(1).close();
        activity = start(null);
        ((View) activity.findViewById(R.id.hd).getParent()).performClick();
        screens += text(activity, R.id.dw, R.id.hd, R.id.e3) + text(start(shadowOf(activity).getNextStartedActivity()), android.R.id.list);
        activity.findViewById(R.id.e2).performClick();
        screens += text(start(shadowOf(activity).getNextStartedActivity()), android.R.id.list);
        assertEquals("robolectric, Printer, 127.0.0.3, 2 Offline devices robolectric, Printer, 127.0.0.3, "
                + "robolectric, Printer, 127.0.0.3, ", screens);
    }

    @Test
    public void panelsFollowTheConnectionAndSpeedRowTheTraffic() throws Exception {
        Activity activity = start(null);
        // With no Wi-Fi set up, dm is hidden, dn reads No Wi-Fi and dw is empty.
        String screens = text(activity, R.id.dm, R.id.dn) + ((TextView) activity.findViewById(R.id.dw)).length() + " ";
        connect();
        broadcast(NetworkInfo.State.CONNECTED);
        screens += text(scanned(activity), R.id.dm, R.id.dn, R.id.dw, R.id.hd);
        // Pairs of sent and received totals, one pair per simulated second. The second pair grows
        // by 500 and 1536 bytes, which reads as 500 B/s and 1.5 KB/s.
        int[] totals = {2048, 3 << 20, 2548, (3 << 20) + 1536, 0, 0};
        for (int i = 0; i < 6; i += 2) {
            // After pause the readings stop changing, so the drop to zero totals is never shown
            // and the last pair repeats.
            if (i == 4) {
                started.get(0).pause();
            }
            ShadowTrafficStats.setTotalTxBytes(totals[i]);
            ShadowTrafficStats.setTotalRxBytes(totals[i + 1]);
            idle(1);
            screens += text(activity, R.id.dp, R.id.dq, R.id.dr, R.id.ds);
        }
        broadcast(NetworkInfo.State.DISCONNECTED);
        assertEquals("- No Wi-Fi 0 HomeWiFi - 3 - 2.0 KB/s 3.0 MB/s 500 B/s 1.5 KB/s 500 B/s 1.5 KB/s - No Wi-Fi ",
                screens + text(activity, R.id.dm, R.id.dn));
    }

    @Test
    public void usageAccessPromptAndWatchdogThenSpyProtectionOnConfirmAndFromSettings() throws Exception {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Mode 1 is MODE_IGNORED, so usage access is missing and the prompt shows. Setting mode 0,
        // MODE_ALLOWED, below lets the watchdog's next one-second check fire.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.zennora.network.spy", 1);
        connect();
        Activity activity = start(null);
        String screens = dialog().getClass().getSimpleName() + dialog().isShowing() + " ";
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.zennora.network.spy", 0);
        idle(1);
        // The expected intent restarts MainActivity with FLAG_ACTIVITY_REORDER_TO_FRONT.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        screens += intent.getComponent().getShortClassName() + intent.getFlags() + " ";
        // Cancelling leaves the preference false. Confirming from dz sets it true and confirming
        // from e1 sets it false, and dz and e1 swap between Enable and Disable, with one hidden at
        // a time.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(i < 2 ? R.id.dz : R.id.e1).performClick();
            dialog().getButton(i == 0 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            screens += Preference.getBoolean("is_spy_enabled", false) + " " + text(activity, R.id.dz, R.id.e1);
        }
        activity.findViewById(R.id.dk).performClick();
        // The toggle starts unchecked to match the preference. Clicking it stores true, which a
        // freshly started main activity shows as Disable.
        View spySwitch = start(shadowOf(activity).getNextStartedActivity()).findViewById(android.R.id.toggle);
        screens += ((Checkable) spySwitch).isChecked() + " ";
        spySwitch.performClick();
        assertEquals("UserStatsDialogtrue .MainActivity" + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                + " false Enable - true - Disable false Enable - false - Disable ", screens + text(start(null), R.id.dz, R.id.e1));
    }
}
