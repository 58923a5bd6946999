/*
 * Shows the current Wi-Fi network, scans it for connected devices and lists them, and shows live
 * upload and download speeds. In onCreate the views are bound and, if Wi-Fi is connected,
 * startScan runs. startScan clears the list and animates the progress bar, then runs
 * DevicesUtils.getDevicesList on a worker thread; the result goes as a what -1 message to the
 * handler, which calls setListViewAdapter on the main thread. The shared devicesList is replaced
 * by scans, by dialog dismissals and by DeviceUpdate events. Traffic callbacks are added in
 * onResume and removed in onPause; EventBus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zennora.network.spy;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solid.lock.init.ScreenLock;
import com.zennora.network.spy.bean.DeviceBean;
import com.zennora.network.spy.device.DeviceDialog;
import com.zennora.network.spy.device.DeviceSqlManager;
import com.zennora.network.spy.device.DevicesAdapter;
import com.zennora.network.spy.device.GetPermissionWatchDog;
import com.zennora.network.spy.device.OfflineDeviceActivity;
import com.zennora.network.spy.device.SpyProtectActivity;
import com.zennora.network.spy.device.UserStatsDialog;
import com.zennora.network.spy.settings.SettingsActivity;
import com.zennora.network.spy.utils.DeviceUpdate;
import com.zennora.network.spy.utils.DevicesUtils;
import com.zennora.network.spy.utils.GlobalContext;
import com.zennora.network.spy.utils.Preference;
import com.zennora.network.spy.utils.ThreadManager;
import com.zennora.network.spy.utils.TrafficListener;
import com.zennora.network.spy.utils.TrafficUtils;
import com.zennora.network.spy.utils.Utils;
import com.zennora.network.spy.widget.HorizontalProgressBar;
import com.zennora.network.spy.wifimanager.NetWiFiManager;
import com.zennora.network.spy.wifimanager.WiFiEvent;
import com.zennora.network.spy.wifimanager.WiFiSpyDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the list's item-click listener, the permission watchdog's listener (through startUser)
 * and the traffic listener for its own TrafficUtils.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, GetPermissionWatchDog.PermissionListener,TrafficListener {

    private ListView deviceListView;
    private DevicesAdapter devicesAdapter;
    private TextView tvConnectedNumber;
    private TextView tvSsid;
    private ImageView ivWiFiType;
    private HorizontalProgressBar prHorizontal;
    private LinearLayout llScanned;
    private TextView tvEnable;
    private TextView tvDisable;
    private TextView tvHistory;
    private LinearLayout llEnabled;
    /**
     * Field that each scan result, dialog dismissal or DeviceUpdate event replaces with a new
     * list; onItemClick indexes it by list position, so it must match what the adapter was last
     * given.
     */
    private ArrayList<DeviceBean> devicesList = new ArrayList<DeviceBean>();
    TextView tvTitleSsid;
    TextView tvUpSpeed;
    TextView tvUpSpeedUnit;
    TextView tvDownSpeed;
    TextView tvDownSpeedUnit;
    private ImageView ivSettings;
    private GifImageView gifIcon;
    private LinearLayout llSpeed;
    private LinearLayout llWifi;
    private RelativeLayout rlNoWiFi;
    private TextView tvNoWiFi;
    /**
     * Stays false until the first scan result reaches setListViewAdapter; onResume checks it so it
     * never starts a scan before one has finished.
     */
    private boolean mScanned;
    /**
     * List footer whose click opens OfflineDeviceActivity; its text shows only while
     * DeviceSqlManager reports offline devices.
     */
    private View mFooterView;
    private TextView mFooterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        deviceListView = (ListView) findViewById(R.id.e3);
        tvConnectedNumber = (TextView) findViewById(R.id.dw);
        tvSsid = (TextView) findViewById(R.id.dv);
        ivWiFiType = (ImageView) findViewById(R.id.du);
        prHorizontal = (HorizontalProgressBar) findViewById(R.id.dx);
        llScanned = (LinearLayout) findViewById(R.id.dy);
        tvEnable = (TextView) findViewById(R.id.dz);
        tvDisable = (TextView) findViewById(R.id.e1);
        tvHistory = (TextView) findViewById(R.id.e2);
        llEnabled = (LinearLayout) findViewById(R.id.e0);
        devicesAdapter = new DevicesAdapter(this);
        deviceListView.setAdapter(devicesAdapter);
        deviceListView.setOnItemClickListener(this);
        // Inflated with no parent because addFooterView attaches it to the list below.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.aw, null);
        mFooterText = mFooterView.findViewById(R.id.hd);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OfflineDeviceActivity.class));
            }
        });
        mFooterText.setVisibility(View.GONE);
        deviceListView.addFooterView(mFooterView);
        // A 0 to 100 range to match the values the animator in startAnimation drives.
        prHorizontal.setMax(100);
        prHorizontal.setProgress(0);
        tvEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets 0 here and 1 from the disable button; on confirm the callback
                // saves is_spy_enabled as true and swaps the enable button for the enabled panel,
                // as setListViewAdapter does when it reads the same flag.
                WiFiSpyDialog dialog = new WiFiSpyDialog(MainActivity.this, 0, new WiFiSpyDialog.EnableCallBack() {
                    @Override
                    public void enableCallBack() {
                        Preference.setBoolean("is_spy_enabled", true);
                        llScanned.setVisibility(View.VISIBLE);
                        llEnabled.setVisibility(View.VISIBLE);
                        tvEnable.setVisibility(View.GONE);
                    }
                });
                // Width is the screen width minus 56 dp and height is 220 dp; for example, with a
                // 1080 px screen and dip2px(56) returning 168, the dialog is 912 px wide.
                dialog.getWindow().setLayout(Utils.getScreenWidth() - Utils.dip2px(56), Utils.dip2px(220));
                dialog.show();
            }
        });
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SpyProtectActivity.class));
            }
        });
        tvDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiSpyDialog dialog = new WiFiSpyDialog(MainActivity.this, 1, new WiFiSpyDialog.EnableCallBack() {
                    @Override
                    public void enableCallBack() {
                        // Saving false makes later scan results show the enable button again
                        // instead of the enabled panel.
                        Preference.setBoolean("is_spy_enabled", false);
                        llScanned.setVisibility(View.VISIBLE);
                        tvEnable.setVisibility(View.VISIBLE);
                        llEnabled.setVisibility(View.GONE);
                    }
                });
                dialog.getWindow().setLayout(Utils.getScreenWidth() - Utils.dip2px(56), Utils.dip2px(220));
                dialog.show();
            }
        });
        tvTitleSsid = (TextView) findViewById(R.id.dm);
        tvUpSpeed = (TextView) findViewById(R.id.dp);
        tvUpSpeedUnit = (TextView) findViewById(R.id.dq);
        tvDownSpeed = (TextView) findViewById(R.id.dr);
        tvDownSpeedUnit = (TextView) findViewById(R.id.ds);
        ivSettings = (ImageView) findViewById(R.id.dk);
        // Sets the title SSID before the connectivity check; the connected branch below sets it
        // again along with the second SSID view.
        tvTitleSsid.setText(NetWiFiManager.getInstance(this).getCurrentAP().getSsid());
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        gifIcon = (GifImageView) findViewById(R.id.dj);
        gifIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLock.getInstance().showGiftAd("gift_slots", ContextCompat.getColor(GlobalContext.getAppContext(), R.color.a3), 5000L);
            }
        });
        llSpeed = (LinearLayout) findViewById(R.id.ev);
        llWifi = (LinearLayout) findViewById(R.id.dt);
        rlNoWiFi = (RelativeLayout) findViewById(R.id.e4);
        tvNoWiFi = (TextView) findViewById(R.id.dn);
        // Chooses between the network panel and the no-Wi-Fi panel; a scan starts only when
        // connected, and later connections start one through WiFiEvent state 1.
        if (NetWiFiManager.getInstance(this).getCurrentAP().isConnected()) {
            tvTitleSsid.setText(NetWiFiManager.getInstance(this).getCurrentAP().getSsid());
            tvSsid.setText(NetWiFiManager.getInstance(this).getCurrentAP().getSsid());
            tvNoWiFi.setVisibility(View.GONE);
            llWifi.setVisibility(View.VISIBLE);
            rlNoWiFi.setVisibility(View.GONE);
            llSpeed.setVisibility(View.VISIBLE);
            startScan();
        } else {
            tvNoWiFi.setVisibility(View.VISIBLE);
            tvTitleSsid.setVisibility(View.GONE);
            llWifi.setVisibility(View.GONE);
            rlNoWiFi.setVisibility(View.VISIBLE);
            llSpeed.setVisibility(View.GONE);
        }
        // EventBus throws if an already registered subscriber registers again, so the check keeps
        // onCreate from failing on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created here, before onResume first runs, so mTrafficUtils is set when onResume adds the
        // listener.
        mTrafficUtils = new TrafficUtils(this);
        startUser();
    }

    TrafficUtils mTrafficUtils;

    @Override
    protected void onPause() {
        super.onPause();
        // Traffic updates stop while the screen is not in the foreground; onResume adds the
        // listener again.
        mTrafficUtils.removeTrafficListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTrafficUtils.addTrafficListener(this);
        tvTitleSsid.setText(NetWiFiManager.getInstance(this).getCurrentAP().getSsid());
        tvSsid.setText(NetWiFiManager.getInstance(this).getCurrentAP().getSsid());
        // Rescans on return only if connected, a scan has finished and its result was empty; for
        // example, a scan that found no devices is retried on the next resume.
        if (NetWiFiManager.getInstance(this).getCurrentAP().isConnected() && mScanned && (devicesList == null || devicesList.size() == 0)) {
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps only the first entry of the previous results, the one onItemClick never opens, in a
     * new list object so the adapter shows just that row during the scan.
     */
    private void startScan() {
        startAnimation();
        if (devicesList.size() > 0) {
            DeviceBean bean = devicesList.get(0);
            devicesList = new ArrayList<>();
            devicesList.add(bean);
        } else {
            devicesList = new ArrayList<>();
        }
        if (devicesAdapter != null)
            devicesAdapter.updateList(devicesList);
        // The scan runs on a worker thread. Its result is handed to the handler, which updates the
        // views on the main thread. If the scan throws, an empty result is sent.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device list is built from the socket held in GlobalContext; this call
                    // runs off the main thread.
                    ArrayList<DeviceBean> list = DevicesUtils.getDevicesList(GlobalContext.getSocket());
                    Message message = handler.obtainMessage();
                    message.obj = list;
                    // -1 is the only code the handler acts on.
                    message.what = -1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty message carries a null obj, which the handler turns into an empty
                    // list.
                    handler.sendEmptyMessage(-1);
                }
            }
        });
    }

    /**
     * Runs on the main thread through the handler; it swaps in the scan result, sets the device
     * count, hides the progress bar and picks the enable or enabled panel from the saved flag.
     */
    private void setListViewAdapter(ArrayList<DeviceBean> list) {
        // Set when a result arrives, so onResume rescans only after a scan has run.
        mScanned = true;
        try {
            if (devicesList != null) {
                devicesList.clear();
            }
            devicesList = list;
            deviceListView.requestLayout();
            devicesAdapter.updateList(devicesList);
            // A null list shows a count of 0; the handler always passes a list.
            if (list == null) {
                tvConnectedNumber.setText("0");
            } else {
                tvConnectedNumber.setText(String.valueOf(list.size()));
            }

            // Hides the bar even if its 3000 ms animation is still running, so a fast scan ends
            // the progress display early.
            prHorizontal.setVisibility(View.GONE);
            if (Preference.getBoolean("is_spy_enabled", false)) {
                llScanned.setVisibility(View.VISIBLE);
                llEnabled.setVisibility(View.VISIBLE);
                tvEnable.setVisibility(View.GONE);
            } else {
                llScanned.setVisibility(View.VISIBLE);
                tvEnable.setVisibility(View.VISIBLE);
                llEnabled.setVisibility(View.GONE);
            }
            // The footer text shows only when the stored offline list has at least one device.
            List<DeviceBean> offList = DeviceSqlManager.getInstance().getOfflineList();
            if (offList != null && offList.size() > 0) {
                mFooterText.setVisibility(View.VISIBLE);
            } else {
                mFooterText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Position 0 never opens a dialog. A position past the end of devicesList makes get throw,
     * which the catch swallows, so nothing opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position != 0 && devicesList.get(position) != null) {
                DeviceDialog dialog = new DeviceDialog(this, devicesList.get(position));
                dialog.show();
                // On dismiss the list is reloaded from DeviceSqlManager rather than from the last
                // scan, so the stored data replaces the scan result on screen.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            devicesList = DeviceSqlManager.getInstance().getList();
                            devicesAdapter.updateList(devicesList);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets the count to 0 and runs the bar from 0 to 100 over 3000 ms, speeding up toward the
     * end. ObjectAnimator sets "progress" through the bar's setProgress method. The animation is
     * not tied to the scan itself; setListViewAdapter hides the bar when results arrive.
     */
    private void startAnimation() {
        tvConnectedNumber.setText("0");
        prHorizontal.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofInt(prHorizontal, "progress", 0, 100);
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        // The scanned panel stays hidden until setListViewAdapter shows it again.
        llScanned.setVisibility(View.GONE);
    }

    /**
     * Reloads the list from DeviceSqlManager whenever a DeviceUpdate is posted. With no thread
     * mode given, EventBus calls this on the posting thread, whatever the method name says.
     */
    @Subscribe
    public void onEventMainThread(DeviceUpdate deviceUpdate) {
        try {
            devicesList = DeviceSqlManager.getInstance().getList();
            devicesAdapter.updateList(devicesList);
        } catch (Exception e) {
        }
    }

    /**
     * State 0 shows the no-Wi-Fi panel; state 1 refreshes both SSID views, shows the network panel
     * and starts a new scan. Any other state is ignored.
     */
    @Subscribe
    public void onEventMainThread(WiFiEvent event) {
        if (event.state == 0) {
            tvNoWiFi.setVisibility(View.VISIBLE);
            tvTitleSsid.setVisibility(View.GONE);
            llWifi.setVisibility(View.GONE);
            rlNoWiFi.setVisibility(View.VISIBLE);
            llSpeed.setVisibility(View.GONE);
        } else if (event.state == 1) {
            tvTitleSsid.setText(NetWiFiManager.getInstance(this).getCurrentAP().getSsid());
            tvSsid.setText(NetWiFiManager.getInstance(this).getCurrentAP().getSsid());
            tvTitleSsid.setVisibility(View.VISIBLE);
            tvNoWiFi.setVisibility(View.GONE);
            llWifi.setVisibility(View.VISIBLE);
            rlNoWiFi.setVisibility(View.GONE);
            llSpeed.setVisibility(View.VISIBLE);
            // Removing before adding keeps exactly one footer, placed at the end of the list,
            // however many times state 1 arrives.
            deviceListView.removeFooterView(mFooterView);
            deviceListView.addFooterView(mFooterView);
            startScan();
        }
    }

    /**
     * Receives already formatted speed values and units from TrafficUtils while this activity is
     * registered; any exception while setting the text is dropped.
     */
    @Override
    public void updateTraffic(String upStr, String upUnit, String downStr, String downUnit) {
        try {
            tvUpSpeed.setText(upStr);
            tvUpSpeedUnit.setText(upUnit);
            tvDownSpeed.setText(downStr);
            tvDownSpeedUnit.setText(downUnit);
        } catch (Exception e) {
        }
    }

    /**
     * Only when UserStatsDialog.canShow allows it: the listener is added before the watchdog
     * starts so no grant is missed, and then the dialog is shown.
     */
    private void startUser() {
        if (UserStatsDialog.canShow(this)) {
            GetPermissionWatchDog.getInstance(this).addWatchdogEventListener(this);
            GetPermissionWatchDog.getInstance(this).start();
            new UserStatsDialog(this).show();
        }
    }


    /**
     * Stops the watchdog and removes the listener, then uses REORDER_TO_FRONT to bring the
     * existing MainActivity back on top instead of creating a new one. The request code is not
     * used.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        try {
            GetPermissionWatchDog.getInstance(this).stop();
            GetPermissionWatchDog.getInstance(this).removeWatchdogEventListener();
        } catch (Exception e) {
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage can update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    // The cast matches what startScan puts in obj; obj is null after
                    // sendEmptyMessage, which the branch below replaces with an empty list.
                    ArrayList<DeviceBean> list = (ArrayList<DeviceBean>) msg.obj;
                    if (list != null) {
                        setListViewAdapter(list);
                    } else {
                        setListViewAdapter(new ArrayList<DeviceBean>());
                    }
                    break;
            }
        }
    };
}
