/*
 * Pairs a device's write characteristic with a flag for whether notification setup succeeded.
 * CommunciationImp stores one per address and reads the package-private fields directly in
 * `isCommunicte`. The setters can change either value after the bean is built.
 */
package com.quavidex.pedometer.ble.bleapi;

import android.bluetooth.BluetoothGattCharacteristic;

public class CommunicationChannelBean {

    BluetoothGattCharacteristic mWriteCharacteristic; // 通信通道

    boolean mNotificationSuccess;   // 通信通道建立标志

    public CommunicationChannelBean(BluetoothGattCharacteristic writeCharacteristic, boolean notificationSuccess) {
        mWriteCharacteristic = writeCharacteristic;
        mNotificationSuccess = notificationSuccess;
    }

    public boolean ismNotificationSuccess() {
        return mNotificationSuccess;
    }

    public void setmNotificationSuccess(boolean mNotificationSuccess) {
        this.mNotificationSuccess = mNotificationSuccess;
    }

    public BluetoothGattCharacteristic getmWriteCharacteristic() {
        return mWriteCharacteristic;
    }

    public void setmWriteCharacteristic(
            BluetoothGattCharacteristic mWriteCharacteristic) {
        this.mWriteCharacteristic = mWriteCharacteristic;
    }


}
