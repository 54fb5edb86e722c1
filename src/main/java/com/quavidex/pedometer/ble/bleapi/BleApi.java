/*
 * Runs the pedometer's Bluetooth LE layer as a bound Android service built on BlePublicApi.
 * `onCreate` first sets the base class's reconnect, status-broadcast and pre-connect scan options,
 * then creates a CommunciationImp and a Protocol. Channel setup and status overrides go to the
 * CommunciationImp. Sending commands, parsing received bytes and write callbacks go to the
 * Protocol. Clients bind and receive this instance through LocalBinder. Both delegates exist only
 * after `onCreate`, so the overrides depend on it having run.
 */
package com.quavidex.pedometer.ble.bleapi;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.blelib.ble.bleapi.Communciation;
import com.quavidex.blelib.ble.blesdk.callback.BleScanCallback;

import java.util.UUID;

public class BleApi extends BlePublicApi {

    private static final String TAG = "BlePublicApi";
    public final static String BLEAPI_PEDOMETER_VERSION = "V1.0.0";// 蓝牙api版本
    /**
     * Public so that CommunciationImp can call `syncInit` on it through its BleApi reference.
     */
    public Protocol mProtocol;

    private static final boolean NEED_CONNECT_STATUS_BROADCAST = true; // 是否需要连接状态监听广播

    /**
     * Passed to the base class in `onCreate`, together with the broadcast flag above.
     */
    private static final boolean NEED_AUTO_RECONNECT = true;            // 是否需要断开后自动重连接
    private final IBinder binder = new LocalBinder();

    /**
     * Passed to `setStartTimeBeforConnect`. It is built as 1000 * 10, which is 10000.
     */
    private static final int SCAN_TIME_BEFORE_CONNECT = 1000 * 10;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onbind");
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        super.setNeedAutoReConnect(NEED_AUTO_RECONNECT);// 是否需要断开后自动重连接
        super.setNeedConnectStatusBroadcast(NEED_CONNECT_STATUS_BROADCAST); // 是否需要连接状态监听广播
        super.setStartTimeBeforConnect(SCAN_TIME_BEFORE_CONNECT);
        // False keeps the auto-reconnect device list when Bluetooth is turned off.
        super.setNeedClearReConnectSetAfterBleOff(false);// 蓝牙关闭后是否需要清除自动连接设备列表
        Log.e(TAG, "oncreat");
        // Created before `mProtocol`, but CommunciationImp only stores this service in its
        // constructor. Its init methods use `mProtocol` later, so both fields must be set before
        // any channel call.
        mCommunciation = new CommunciationImp(this);
        mProtocol = new Protocol(this);

    }

    /**
     * Hands the service object itself to a binding client. This works only for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        /**
         * 返回本Service对象实例
         */
        public BleApi getService() {
            return BleApi.this;
        }

    }

    /**
     * Typed to the shared Communciation interface but package-private. It is null until `onCreate`
     * assigns it.
     */
    Communciation<CommunicationChannelBean> mCommunciation;

    @Override
    public void commucateInit(String macAddr) {
        mCommunciation.commucateInit(macAddr);
    }

    // api外部业务接口start -----------------------------
    @Override
    public void commucateInitAall() {
        mCommunciation.commucateInitAall();
    }

    @Override
    public boolean getCommunication(String macAddr) {
        return mCommunciation.getCommunication(macAddr);
    }

    @Override
    public boolean isCommunicte(String macAddr) {

        return mCommunciation.isCommunicte(macAddr);
    }

    // 发送协议请求
    @Override
    public void sendCmdAfterConnected(String macAddr) {

        mProtocol.sendCmdAfterConnected(macAddr);

    }


    // 接收协议处理
    @Override
    public void prasedata(String macAddr, byte[] data) {
        mProtocol.prasedata(macAddr, data);

    }


    // api外部业务接口end -----------------------------

    // 可靠写数据回调
    @Override
    public void reliableWriteDataCallback(String macAddr, byte[] data, int status) {
        mProtocol.reliableWriteDataCallback(macAddr, data, status);
    }

    // ble蓝牙发送数据回调
    @Override
    public void writeDataCallback(String macAddr, byte[] data) {
        mProtocol.writeDataCallback(macAddr, data);

    }

    public int startScanFilterByService(BleScanCallback bleScanCallback) {
        // Restricts the base scan to devices advertising `Protocol.PEDOMETER_SERVICE` and returns
        // the base method's result unchanged.
        return super.startScanFilterByService(bleScanCallback, new UUID[]{Protocol.PEDOMETER_SERVICE});
    }


}
