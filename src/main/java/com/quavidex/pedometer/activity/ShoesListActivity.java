/*
 * Shows the devices handed over by the scan screen and keeps rescanning while this screen is open.
 * onCreate reads the list, builds the views and binds the BLE service. Once the service connects,
 * a background thread starts a scan with a timeout. The timeout task publishes a copy of the
 * collected devices to the adapter, then stops the scan, pauses and starts it again, so a cycle
 * lasts about 8000 + 1000 ms. Scan results are merged into deviceList by MAC address, and the
 * destory flag, set and checked under the activity's lock, ends the cycle.
 */
package com.quavidex.pedometer.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quavidex.blelib.ble.blesdk.callback.BleScanCallback;
import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.adpater.DeviceAdapter;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.entity.DeviceScanBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ShoesListActivity extends BaseActivity {
    private static final String TAG = "ShoesListActivity";
    /**
     * Shown together with the retry button and text whenever the device list is empty, in place of
     * lv_device.
     */
    RelativeLayout layout_no_device;
    private TextView tv_scan;
    private RelativeLayout layout_title;
    private BackButton btn_back;
    private TextView tvTitle;
    private SwipeMenuListView lv_device;
    private DeviceAdapter myadapter;
    private PedometerApplication application;
    /**
     * Filled by every scan result through addDevice; the adapter never holds this list itself.
     */
    private ArrayList<DeviceScanBean> deviceList;
    /**
     * Snapshot handed to the adapter at each timeout; it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<DeviceScanBean> deviceListscan;
    private TextView retryTextView;
    private Button retryScanButton;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * 扫描时间
     */
    private final static int SCAN_TIMEOUT_COUNTS = 8000;
    /**
     * 扫描timer（用于控制扫描开始与停止）
     */
    private Timer scanTimeoutTimer;
    /**
     * 控制扫描开始于停止的间隔
     */
    private final static int SCAN_SLEEP_TIME = 1000;

    // 停止扫描后重新扫描
    private View.OnClickListener mOncClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With Bluetooth off only a toast is shown and the screen stays. Otherwise the scan
            // screen replaces this one, and finishing here runs onDestroy, which ends the rescan
            // cycle.
            if (v.getId() == R.id.retry_scan) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Toast.makeText(ShoesListActivity.this, R.string.belclose,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            ShoesScanActivity.class);
                    startActivity(intent);
                    ShoesListActivity.this.finish();
                }
            }
        }
    };
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; every scan and connect call
     * goes through it.
     */
    private BleApi mBleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoeslist);
        application = (PedometerApplication) getApplication();
        application.addActivity(this);
        // Null when the screen is opened without the extra, as the scan screen does after a failed
        // bind, start or stop. The list then starts empty and the rescan fills it.
        deviceList = getIntent().getParcelableArrayListExtra("EXTRA_DEVICE");
        deviceListscan = new ArrayList<DeviceScanBean>();
        if (deviceList != null) {
            for (int i = 0; i < deviceList.size(); i++) {

            }
        } else {
            deviceList = new ArrayList<DeviceScanBean>();
        }
        // deviceList is never null from here on, because the adapter created in initUI copies it
        // and addDevice iterates it.
        initUI();
        // Binding comes after initUI, so the views and adapter the timeout task touches exist
        // before any scan can start.
        BindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(this);
        // Set before stopping, so a timeout task that is already running sees it and skips
        // restarting the scan. The workers check it and schedule under the same lock, so a timer
        // one of them schedules is cancelled here.
        synchronized (this) {
            destory = true;
            if (scanTimeoutTimer != null) {
                scanTimeoutTimer.cancel();
                scanTimeoutTimer = null;
            }
        }
        Log.e(TAG, "ondestory stopScan ");
        if (mBleService != null) {
            // The stop call runs on its own thread, so onDestroy returns without waiting for it;
            // it passes the same callback that startScan registered.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.e(TAG, "ondestory stopScan start");
                    mBleService.stopScan(mBleScanCallback);
                    Log.e(TAG, "ondestory stopScan stop");
                }
            }).start();
        }

        unbindService(onServicecon);
    }

    /**
     * Also called again from startScanErrorDeal after deviceList is cleared, which rebuilds the
     * adapter from an empty copy and shows the empty state.
     */
    private void initUI() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        layout_no_device = (RelativeLayout) findViewById(R.id.layout_no_device);
        btn_back = (BackButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.search_device));

        lv_device = (SwipeMenuListView) findViewById(R.id.lv_device);
        retryScanButton = (Button) findViewById(R.id.retry_scan);
        retryTextView = (TextView) findViewById(R.id.retry_textview);
        retryScanButton.setOnClickListener(mOncClickListener);
        // The adapter holds a copy of deviceList, as after each timeout, so scan callbacks adding
        // to deviceList do not change its rows behind the list's back.
        myadapter = new DeviceAdapter(new ArrayList<DeviceScanBean>(deviceList), this);
        lv_device.setAdapter(myadapter);


        // Same rule as showEmptyScan: an empty list shows the no-device layout with the retry
        // button and text, otherwise only the list is visible.
        if (deviceList == null || deviceList.size() <= 0) {
            layout_no_device.setVisibility(View.VISIBLE);
            lv_device.setVisibility(View.GONE);
            retryScanButton.setVisibility(View.VISIBLE);
            retryTextView.setVisibility(View.VISIBLE);
        } else {
            layout_no_device.setVisibility(View.GONE);
            lv_device.setVisibility(View.VISIBLE);
            retryScanButton.setVisibility(View.GONE);
            retryTextView.setVisibility(View.GONE);
        }

        // Each row's swipe menu gets one item: a red 80 dp wide delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        ShoesListActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };

        lv_device.setMenuCreator(creator);


    }

    /**
     * Returns 0 when the system has no "status_bar_height" dimension, since getIdentifier then
     * returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Scales by the display density and truncates, e.g. 80 dp at density 2.75 gives 220 px and at
     * 1.5 gives 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * If binding fails, onServiceConnected never runs, so no scan starts and only the toast is
     * shown.
     */
    private void BindService() {
        Intent bindIntent = new Intent(this, BleApi.class);
        if (this.bindService(bindIntent, onServicecon, Context.BIND_AUTO_CREATE)) {
            Log.i(TAG, "bind service success");
        } else {
            Log.e(TAG, "bind service error");
            Toast.makeText(this, R.string.BindBleServicError, Toast.LENGTH_LONG).show();
        }
    }

    private ServiceConnection onServicecon = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            Log.i(TAG, "ServiceConnection success");
            mBleService = ((BleApi.LocalBinder) rawBinder).getService();
            // Scanning waits for the connection, because startScanWithTimeout calls straight into
            // mBleService.
            thread.start();
        }

        public void onServiceDisconnected(ComponentName classname) {
            // onDestroy skips its stopScan call while this is null.
            mBleService = null;
            Log.e(TAG, "ServiceConnection fail");

        }
    };

    /**
     * Runs only the first start. Later starts come from ScanTimeoutTask, and an exception here is
     * only printed, so no timeout is scheduled.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                startScanWithTimeout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * Starts a scan, unless the screen is destroyed, and schedules its timeout. The check and the
     * schedule run under onDestroy's lock, so a timer scheduled here is cancelled there.
     */
    private void startScanWithTimeout() {
        synchronized (ShoesListActivity.this) {
            if (!destory) {
                int state = mBleService.startScan(mBleScanCallback);
                Log.e(TAG, "start scan result state =" + state);
                // 0: scan started, 4: already scanning
                if (state == 0
                        || state == 4) {
                    Log.i(TAG, "start scan success;state=" + state);
                    // Any earlier timer is dropped, so only one timeout is ever pending. After a
                    // timeout it has already fired its only task, and cancelling it ends its thread.
                    if (scanTimeoutTimer != null) {
                        scanTimeoutTimer.cancel();
                        scanTimeoutTimer = null;
                    }
                    scanTimeoutTimer = new Timer();
                    scanTimeoutTimer.schedule(new ScanTimeoutTask(),
                            SCAN_TIMEOUT_COUNTS);
                } else {
                    // No timer is scheduled on this path, so the cycle stops and the empty screen
                    // with the retry button remains.
                    startScanErrorDeal(state);
                }
            }
        }
    }

    /**
     * 连接设备
     *
     * @param addr
     */
    public void connectDevice(String addr) {
        Log.e(TAG, "connectDevice stopScan");
        // The scan is stopped before connecting, and both returned states are only logged.
        int state = mBleService.stopScan(mBleScanCallback);
        Log.e(TAG, "stopScan state = " + state);
        Log.i(TAG, "connect address =" + addr);
        state = mBleService.autoConnectDirectly(addr, null);
        Log.i(TAG, "state = " + state);
    }

    private BleScanCallback mBleScanCallback = new BleScanCallback() {

        @Override
        public void onScanCallback(BluetoothDevice device, int rssi,
                                   byte[] scanRecord) {
            // The new result goes into deviceList only; the list on screen changes at the next
            // timeout snapshot.
            addDevice(device, rssi, scanRecord);
        }
    };
    /**
     * Set once in onDestroy and never reset; checked by startScanWithTimeout and by the restart
     * thread.
     */
    private boolean destory = false;

    /**
     * Each instance fires once. It pushes the snapshot on the UI thread and restarts the scan on a
     * separate thread, and these two parts run independently.
     */
    private class ScanTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // The adapter and views are only touched on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceListscan.clear();
                    deviceListscan.addAll(deviceList);
                    // The snapshot is taken from deviceList here, so results that arrive later
                    // stay out of the adapter until the next timeout.
                    myadapter.setDataChange(deviceListscan);
                    showEmptyScan();
                }
            });

            // The restart gets its own thread, so the 1000 ms pause does not hold the Timer's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!destory) {

                            mBleService.stopScan(null);
                            // Pause between stop and restart; with the 8000 ms timeout, one cycle
                            // is about 9000 ms plus the time of the calls.
                            Thread.sleep(SCAN_SLEEP_TIME);

                            startScanWithTimeout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 添加设备到列表
     *
     * @param device
     * @param rssi
     */
    private void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Linear search by MAC address. A repeat sighting only updates the rssi and keeps the
        // first scanRecord, e.g. the same address seen at -70 and then -55 leaves one entry with
        // -55.
        boolean deviceFound = false;

        for (DeviceScanBean listDev : deviceList) {
            if (listDev.getMacAddress().equals(device.getAddress())) {
                deviceFound = true;
                listDev.setRssi(rssi);
                break;
            }
        }
        if (!deviceFound) {
            DeviceScanBean dsb = new DeviceScanBean(device, rssi, scanRecord);
            deviceList.add(dsb);
        }
    }

    /**
     * 开始扫描错误处理
     *
     * @param state
     */
    private void startScanErrorDeal(int state) {
        // The clear comes before initUI, so the rebuilt adapter and the visibility check both see
        // an empty list.
        deviceList.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initUI();
            }
        });

    }

    /**
     * 停止扫描的错误处理
     *
     * @param state
     */
    private void stopScanErrorDeal(int state) {
    }


    private void showEmptyScan() {
        // deviceList was copied into the snapshot just before this runs, so both give the same
        // empty-or-not result.
        if (deviceList == null || deviceList.size() <= 0) {
            layout_no_device.setVisibility(View.VISIBLE);
            lv_device.setVisibility(View.GONE);
            retryScanButton.setVisibility(View.VISIBLE);
            retryTextView.setVisibility(View.VISIBLE);
        } else {
            layout_no_device.setVisibility(View.GONE);
            lv_device.setVisibility(View.VISIBLE);
            retryScanButton.setVisibility(View.GONE);
            retryTextView.setVisibility(View.GONE);
        }
    }

}
