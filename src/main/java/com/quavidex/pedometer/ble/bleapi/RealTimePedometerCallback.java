/*
 * Receives each run or walk bean the stopwatch sends every second.
 */
package com.quavidex.pedometer.ble.bleapi;

import com.quavidex.pedometer.entity.RealTimePedometerBean;

public interface RealTimePedometerCallback {
    public void onDataReceive(RealTimePedometerBean bean);
}
