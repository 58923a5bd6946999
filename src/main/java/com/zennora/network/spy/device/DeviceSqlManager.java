/*
 * Keeps a SQLite table of devices keyed by IP address, reached through one lazily built instance.
 * A scan result goes in through saveScan, which records each device's index in that scan. getList
 * and getOfflineList read back the devices found and the devices missed. rename changes a stored
 * name and posts a DeviceUpdate event so that subscribers can reload.
 */
package com.zennora.network.spy.device;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennora.network.spy.bean.DeviceBean;
import com.zennora.network.spy.utils.DeviceUpdate;
import com.zennora.network.spy.utils.GlobalContext;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

// Every device ever seen, with its place in the latest scan, or -1 where that scan missed it.
public class DeviceSqlManager extends SQLiteOpenHelper {

    private static DeviceSqlManager mInstance;
    private final Context mContext;

    private DeviceSqlManager(Context context) {
        super(context, "devices.db", null, 1);
        mContext = context;
    }

    public static synchronized DeviceSqlManager getInstance() {
        // The helper is rebuilt whenever the application context differs from the one it was made
        // with, so a new Application object gets a helper bound to it.
        if (mInstance == null || mInstance.mContext != GlobalContext.getAppContext()) {
            mInstance = new DeviceSqlManager(GlobalContext.getAppContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE device (address TEXT PRIMARY KEY, name TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveScan(List<DeviceBean> scan) {
        SQLiteDatabase db = getWritableDatabase();
        // The reset and all new positions commit together, or not at all if a statement throws.
        db.beginTransaction();
        try {
            db.execSQL("UPDATE device SET position = -1");
            for (int i = 0; i < scan.size(); i++) {
                Object[] row = {scan.get(i).ip, scan.get(i).name, i};
                db.execSQL("INSERT OR IGNORE INTO device VALUES (?, ?, ?)", row);
                db.execSQL("UPDATE device SET position = ? WHERE address = ?", new Object[]{i, row[0]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<DeviceBean> getList() {
        return query("position >= 0 ORDER BY position");
    }

    public ArrayList<DeviceBean> getOfflineList() {
        return query("position < 0");
    }

    private ArrayList<DeviceBean> query(String where) {
        ArrayList<DeviceBean> list = new ArrayList<>();
        // Columns come back in table order, address then name. Without ORDER BY, as in the offline
        // query, rows come in no defined order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM device WHERE " + where, null);
        while (cursor.moveToNext()) {
            list.add(new DeviceBean(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public void rename(DeviceBean device, String name) {
        getWritableDatabase().execSQL("UPDATE device SET name = ? WHERE address = ?", new Object[]{name, device.ip});
        EventBus.getDefault().post(new DeviceUpdate());
    }
}
