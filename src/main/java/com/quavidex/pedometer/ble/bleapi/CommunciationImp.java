/*
 * Tracks, for each device MAC address, the channel (write characteristic plus notification flag)
 * used to talk to the pedometer. `getCommunication` asks BleApi for the write characteristic and
 * enables notifications, and stores a channel only if both succeed. `isCommunicte` combines
 * adapter state, connection state and the stored channel. The init methods drop one or all
 * channels, then reset the protocol through `BleApi.mProtocol.syncInit`. Every access to the map
 * goes through instance-synchronized helpers.
 */
package com.quavidex.pedometer.ble.bleapi;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.Communciation;

import java.util.HashMap;
import java.util.Map;

public class CommunciationImp implements Communciation<CommunicationChannelBean> {

    private static final String TAG = "Communciation";
    BleApi mBleApi;
    /**
     * Plain HashMap, guarded by synchronizing on this instance in each helper that touches it.
     */
    private Map<String, CommunicationChannelBean> communicationChannelMap = new HashMap<String, CommunicationChannelBean>();

    public CommunciationImp(BleApi bleApi) {
        mBleApi = bleApi;
    }


    private synchronized void addCommunicationChannel(String macAddr, CommunicationChannelBean communicationChannel) {
        // Null keys and channels are logged and ignored, so the map never holds null entries.
        if (macAddr == null || communicationChannel == null) {
            Log.e(TAG, "addCommunicationChannel addr == null || channel == null");
            return;
        }
        // A second successful setup for the same address replaces the earlier channel.
        communicationChannelMap.put(macAddr, communicationChannel);

    }

    private synchronized void removeCommunicationChannel(String macAddr) {
        if (macAddr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
            return;
        }
        communicationChannelMap.remove(macAddr);
    }

    @Override
    public synchronized CommunicationChannelBean getCommunicationChannel(String macAddr) {
        if (macAddr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
            return null;
        }
        return communicationChannelMap.get(macAddr);
    }


    private synchronized void removeAllCommunicationChannel() {
        communicationChannelMap.clear();
    }


    /**
     * 清除所有连接通道并通讯初始化
     */

    @Override
    public void commucateInitAall() {
        removeAllCommunicationChannel();
        mBleApi.mProtocol.syncInit();

    }

    /**
     * 清除连接通道并通讯初始化
     */
    @Override
    public void commucateInit(String macAddr) {
        // Removing the channel first means `isCommunicte` returns false for this address until
        // `getCommunication` succeeds again.
        removeCommunicationChannel(macAddr);
        mBleApi.mProtocol.syncInit();

    }

    /**
     * 获取通信通道
     */
    @Override
    public boolean getCommunication(String macAddr) {
        boolean success = false;
        // Both BleApi calls run every time, so notifications are enabled even when no write
        // characteristic is found.
        BluetoothGattCharacteristic writeCharateristic = mBleApi.getWriteCharateristic(macAddr, Protocol.PEDOMETER_SERVICE, Protocol.PEDOMETER_CHARATERISTIC_WRITE);
        boolean notificationSuccess = mBleApi.setCharateristicNotification(macAddr, Protocol.PEDOMETER_SERVICE, Protocol.PEDOMETER_CHARATERISTIC_NOTIFICATION);
        if (writeCharateristic != null && notificationSuccess) {
            // A stored channel therefore always starts with a non-null characteristic and a
            // notification flag of true.
            addCommunicationChannel(macAddr, new CommunicationChannelBean(writeCharateristic, notificationSuccess));
            success = true;
        }
        return success;

    }

    /**
     * 通讯条件判断蓝牙否关闭，通信通道是否建立
     */
    @Override
    public boolean isCommunicte(String macAddr) {
        // Both state codes are compared with fixed values: 0 for the adapter and 8 for this
        // address's connection. The channel check runs only when both match.
        if (mBleApi.getBleAdapterState() == 0 &&
                mBleApi.getConnectState(macAddr) == 8) {
            CommunicationChannelBean communicationChannelBean = getCommunicationChannel(macAddr);
            // The fields are rechecked because the bean's setters can change them after
            // `getCommunication` stored it.
            if (communicationChannelBean != null && communicationChannelBean.mWriteCharacteristic != null
                    && communicationChannelBean.mNotificationSuccess) {// 表明建立连接并寻找到指定模块需要的服务
                return true;
            }

        }
        return false;

    }

}
