package com.zennora.network.spy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.InetAddress;

import lan.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

// The start: the launcher's part on a Wi-Fi of this machine with two stand-in devices.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    // "HomeWiFi", with this device at 127.0.0.1 on 127.0.0.0/24
    static void connectWifi() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    // Runs the main looper until the scan's result has hidden the progress bar.
    static void awaitScan(Activity activity) throws Exception {
        for (int i = 0; i < 200 && activity.findViewById(R.id.dx).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void launch() throws Exception {
        connectWifi();
        try (LanDevice first = new LanDevice("127.0.0.2"); LanDevice second = new LanDevice("127.0.0.3")) {
            Activity activity = Robolectric.setupActivity(MainActivity.class);
            awaitScan(activity);
            System.out.println("Wi-Fi " + ((TextView) activity.findViewById(R.id.dm)).getText()
                    + ", devices " + ((TextView) activity.findViewById(R.id.dw)).getText());
            ListView list = activity.findViewById(R.id.e3);
            for (int i = 0; i < list.getCount() - 1; i++) {
                System.out.println(row(list, i));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        }
    }
}
