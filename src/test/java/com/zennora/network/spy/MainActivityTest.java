package com.zennora.network.spy;

import static com.zennora.network.spy.AppLauncher.awaitScan;
import static com.zennora.network.spy.AppLauncher.connectWifi;
import static com.zennora.network.spy.AppLauncher.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zennora.network.spy.device.OfflineDeviceActivity;
import com.zennora.network.spy.device.SpyProtectActivity;
import com.zennora.network.spy.device.UserStatsDialog;
import com.zennora.network.spy.settings.SettingsActivity;
import com.zennora.network.spy.utils.Preference;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<LanDevice> devices = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        for (LanDevice device : devices) {
            device.close();
        }
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    private Activity startScanned() throws Exception {
        Activity activity = start(MainActivity.class, null).get();
        awaitScan(activity);
        return activity;
    }

    private void wifiAndDevices() throws Exception {
        connectWifi();
        devices.add(new LanDevice("127.0.0.2"));
        devices.add(new LanDevice("127.0.0.3"));
    }

    private <T extends Activity> Activity next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rename(ListView list, String name) {
        list.performItemClick(null, 1, 1);
        ((EditText) dialog().findViewById(android.R.id.edit)).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private static void broadcast(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), 1, 0, true, state);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String speedAfter(Activity activity, int sent, int received) {
        ShadowTrafficStats.setTotalTxBytes(sent);
        ShadowTrafficStats.setTotalRxBytes(received);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text(activity, R.id.dp) + text(activity, R.id.dq) + " " + text(activity, R.id.dr) + text(activity, R.id.ds);
    }

    @Test
    public void scanShowsSsidDevicesAndCount() throws Exception {
        wifiAndDevices();
        Activity activity = startScanned();
        assertEquals("HomeWiFi", text(activity, R.id.dm));
        assertEquals(View.GONE, visibility(activity, R.id.e4));
        assertEquals("3", text(activity, R.id.dw));
        assertEquals("robolectric 127.0.0.1", row(list(activity, R.id.e3), 0));
        assertEquals("127.0.0.2 127.0.0.2", row(list(activity, R.id.e3), 1));
        assertEquals("127.0.0.3 127.0.0.3", row(list(activity, R.id.e3), 2));
    }

    @Test
    public void withoutWifiShowsNoWifiPanelAndScansNothing() {
        Activity activity = start(MainActivity.class, null).get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.e4));
        assertEquals(View.GONE, visibility(activity, R.id.dt));
        assertEquals(View.GONE, visibility(activity, R.id.dm));
        assertEquals("", text(activity, R.id.dw));
    }

    @Test
    public void renameSurvivesRescanAndEmptyNameKeepsIt() throws Exception {
        wifiAndDevices();
        ListView list = list(startScanned(), R.id.e3);
        rename(list, "Printer");
        assertEquals("Printer 127.0.0.2", row(list, 1));
        rename(list, "");
        assertEquals("Printer 127.0.0.2", row(list(startScanned(), R.id.e3), 1));
    }

    @Test
    public void offlineDeviceShowsInFooterItsScreenAndHistory() throws Exception {
        wifiAndDevices();
        startScanned();
        devices.remove(1).close();
        Activity activity = startScanned();
        assertEquals("2", text(activity, R.id.dw));
        assertEquals(View.VISIBLE, visibility(activity, R.id.hd));
        ((View) activity.findViewById(R.id.hd).getParent()).performClick();
        ListView offline = list(next(activity, OfflineDeviceActivity.class), android.R.id.list);
        assertEquals(1, offline.getCount());
        assertEquals("127.0.0.3 127.0.0.3", row(offline, 0));
        click(activity, R.id.e2);
        ListView history = list(next(activity, SpyProtectActivity.class), android.R.id.list);
        assertEquals(3, history.getCount());
        assertEquals("127.0.0.3 127.0.0.3", row(history, 2));
    }

    @Test
    public void speedRowShowsEachUnitAndStopsAfterPause() {
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        ActivityController<MainActivity> controller = start(MainActivity.class, null);
        Activity activity = controller.get();
        assertEquals("2.0KB/s 3.0MB/s", speedAfter(activity, 2048, 3 << 20));
        assertEquals("500B/s 1.5KB/s", speedAfter(activity, 2548, (3 << 20) + 1536));
        controller.pause();
        assertEquals("500B/s 1.5KB/s", speedAfter(activity, 5000, 5000));
    }

    @Test
    public void wifiEventsSwitchToNoWifiAndBackWithNewScan() throws Exception {
        connectWifi();
        Activity activity = startScanned();
        broadcast(NetworkInfo.State.DISCONNECTED);
        assertEquals(View.VISIBLE, visibility(activity, R.id.e4));
        assertEquals(View.GONE, visibility(activity, R.id.dm));
        broadcast(NetworkInfo.State.CONNECTED);
        assertEquals(View.VISIBLE, visibility(activity, R.id.dt));
        assertEquals(View.VISIBLE, visibility(activity, R.id.dm));
        assertEquals(View.VISIBLE, visibility(activity, R.id.dx));
        awaitScan(activity);
        assertEquals("1", text(activity, R.id.dw));
    }

    @Test
    public void enableAndDisableSaveTheFlagOnlyWhenConfirmed() {
        Activity activity = start(MainActivity.class, null).get();
        click(activity, R.id.dz);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(Preference.getBoolean("is_spy_enabled", false));
        click(activity, R.id.dz);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Preference.getBoolean("is_spy_enabled", false));
        assertEquals(View.GONE, visibility(activity, R.id.dz));
        click(activity, R.id.e1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(Preference.getBoolean("is_spy_enabled", false));
        assertEquals(View.GONE, visibility(activity, R.id.e0));
    }

    @Test
    public void settingsSwitchShowsTheFlagAndSavesItForTheNextScan() throws Exception {
        Preference.setBoolean("is_spy_enabled", true);
        Activity activity = start(MainActivity.class, null).get();
        click(activity, R.id.dk);
        Switch spySwitch = (Switch) next(activity, SettingsActivity.class).findViewById(android.R.id.toggle);
        assertTrue(spySwitch.isChecked());
        spySwitch.performClick();
        connectWifi();
        Activity scanned = startScanned();
        assertEquals(View.VISIBLE, visibility(scanned, R.id.dz));
        assertEquals(View.GONE, visibility(scanned, R.id.e0));
    }

    @Test
    public void usageAccessPromptThenWatchdogBringsMainActivityToFront() {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        String op = AppOpsManager.OPSTR_GET_USAGE_STATS;
        shadowOf(appOps).setMode(op, Process.myUid(), "com.zennora.network.spy", AppOpsManager.MODE_IGNORED);
        Activity activity = start(MainActivity.class, null).get();
        assertTrue(dialog() instanceof UserStatsDialog && dialog().isShowing());
        shadowOf(appOps).setMode(op, Process.myUid(), "com.zennora.network.spy", AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
    }
}
