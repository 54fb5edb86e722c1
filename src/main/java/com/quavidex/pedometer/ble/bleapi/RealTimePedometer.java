/*
 * Runs a one-second stopwatch that adds up elapsed seconds, and turns step-count packets into run
 * and walk totals. Each tick stamps those totals with the elapsed time and hands them to the
 * registered callback. Stopwatch status, start and pause times, the accumulated seconds and the
 * last run and walk totals are kept in shared preferences. A new instance restores them in its
 * constructor and resumes counting if the stored status was start. dealRealTimePedometer only
 * replaces the stored beans; the timer alone delivers them.
 */
package com.quavidex.pedometer.ble.bleapi;

import android.util.Log;

import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.entity.RealTimePedometerBean;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class RealTimePedometer {
    RealTimePedometerCallback realTimePedometerCallback;

    private static final String TAG = "RealTimePedometer";

    private BleApi mBleApi;
    // Timer for stopwatch
    private Timer realTimeTimer;
    // 自测
    private Timer simulationTimer;
    private int steps;

    /**
     * Elapsed stopwatch seconds, advanced once per timer tick and rebuilt from preferences on
     * construction.
     */
    private long realTimeAccumulationSencond = 0; // 秒为单位

    /**
     * Latest run totals; the first constructor argument is the run flag, 0 for run and 1 for walk,
     * as dealRealTimePedometer sets it.
     */
    RealTimePedometerBean rtpbRun = new RealTimePedometerBean(0, 0, 0, 0, 0.0);
    RealTimePedometerBean rtpbWalk = new RealTimePedometerBean(1, 0, 0, 0, 0.0);

    public RealTimePedometer(BleApi bleApi) {
        super();
        initRealTimePedometer(bleApi);
    }

    private void initRealTimePedometer(BleApi bleApi) {
        mBleApi = bleApi;
        /*
         * Resume timer if it was running, restore accumulated time if paused
         */
        int stopwatchStatus = SharePreferecnceUtil.getLastStopwatchStatus(mBleApi);
        Log.e(TAG, "stopwatch status =" + stopwatchStatus);
        if (stopwatchStatus == SharePreferecnceUtil.LAST_STOPWATCH_STATUS_START) {
            long timeStart = SharePreferecnceUtil.getLastStopwatchTimeStart(mBleApi);

            long stop = Calendar.getInstance().getTimeInMillis();
            // While running, the total is the interval TimeUtil.calSecondInterval returns between
            // now and the stored start, plus the seconds saved at the last pause.
            realTimeAccumulationSencond = TimeUtil.calSecondInterval(stop, timeStart);

            realTimeAccumulationSencond += SharePreferecnceUtil.getLastStopwatchTimeAccumulation(mBleApi);

            // Resumes ticking from the restored total; this also rewrites the status as start.
            startRealTimeTimer();
        } else if (stopwatchStatus == SharePreferecnceUtil.LAST_STOPWATCH_STATUS_PAUSE) {
            realTimeAccumulationSencond = SharePreferecnceUtil.getLastStopwatchTimeAccumulation(mBleApi);
        }

        // get last pause data
        rtpbWalk.setMotionStepCounts(SharePreferecnceUtil.getLastStopwatchWalkSteps(mBleApi));
        rtpbWalk.setMotionDistanceCounts(SharePreferecnceUtil.getLastStopwatchWalkKiolemeter(mBleApi));
        rtpbWalk.setMotionCaloriesCounts(SharePreferecnceUtil.getLastStopwatchWalkCalories(mBleApi));

        rtpbRun.setMotionStepCounts(SharePreferecnceUtil.getLastStopwatchRunSteps(mBleApi));
        rtpbRun.setMotionDistanceCounts(SharePreferecnceUtil.getLastStopwatchRunKiolemeter(mBleApi));
        rtpbRun.setMotionCaloriesCounts(SharePreferecnceUtil.getLastStopwatchRunCalories(mBleApi));
    }

    /**
     * Schedules a tick every second after a one-second delay on the Timer's own thread, cancelling
     * any earlier timer first so only one timer advances the counter.
     */
    private void startRealTimeTimer() {
        if (realTimeTimer != null) {
            realTimeTimer.cancel();
            realTimeTimer = null;
        }
        realTimeTimer = new Timer();
        realTimeTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // The counter advances even without a callback; only delivery and persistence need
                // one.
                realTimeAccumulationSencond++;
                if (realTimePedometerCallback != null) {
                    rtpbRun.setMotionTimeCounts(realTimeAccumulationSencond);
                    rtpbWalk.setMotionTimeCounts(realTimeAccumulationSencond);
                    realTimePedometerCallback.onDataReceive(rtpbRun);
                    realTimePedometerCallback.onDataReceive(rtpbWalk);

                    Log.e(TAG, "realTimeAccumulationSencond =" + realTimeAccumulationSencond);

                    /**
                     * 暂停后再次运行，前台会获取不到数据，用于读取上次的临时数据
                     */
                    SharePreferecnceUtil.setLastStopwatchWalkSteps(mBleApi, rtpbWalk.getMotionStepCounts());
                    SharePreferecnceUtil.setLastStopwatchWalkKiolemeter(mBleApi, rtpbWalk.getMotionDistanceCounts());
                    SharePreferecnceUtil.setLastStopwatchWalkCalories(mBleApi, rtpbWalk.getMotionCaloriesCounts());

                    SharePreferecnceUtil.setLastStopwatchRunSteps(mBleApi, rtpbRun.getMotionStepCounts());
                    SharePreferecnceUtil.setLastStopwatchRunKiolemeter(mBleApi, rtpbRun.getMotionDistanceCounts());
                    SharePreferecnceUtil.setLastStopwatchRunCalories(mBleApi, rtpbRun.getMotionCaloriesCounts());
                } else {
                    Log.i(TAG, "realTimePedometerCallback == null");
                }

            }

        }, 1000, 1000);

        // Marks the stopwatch running, so pause adds a segment and a new instance resumes
        // counting.
        SharePreferecnceUtil.setLastStopwatchStatus(mBleApi, SharePreferecnceUtil.LAST_STOPWATCH_STATUS_START);
    }

    private void pauseRealTimeTimer() {
        if (realTimeTimer != null) {
            realTimeTimer.cancel();
            realTimeTimer = null;
        }

        // Only a running stopwatch has a segment to add; paused or never started, the saved total
        // stays as it is.
        boolean running = SharePreferecnceUtil.getLastStopwatchStatus(mBleApi) == SharePreferecnceUtil.LAST_STOPWATCH_STATUS_START;
        long currentMillis = Calendar.getInstance().getTimeInMillis();

        // The status was read above, before this write, because afterwards it would always read as
        // pause.
        SharePreferecnceUtil.setLastStopwatchTimePause(mBleApi, currentMillis);
        SharePreferecnceUtil.setLastStopwatchStatus(mBleApi, SharePreferecnceUtil.LAST_STOPWATCH_STATUS_PAUSE);

        long timeStart = SharePreferecnceUtil.getLastStopwatchTimeStart(mBleApi);
        long timePause = SharePreferecnceUtil.getLastStopwatchTimePause(mBleApi);
        // For example, an interval of 90 seconds with 30 seconds already stored saves 120.
        long timeAccumulation = running ? TimeUtil.calSecondInterval(timePause, timeStart) : 0;
        timeAccumulation += SharePreferecnceUtil.getLastStopwatchTimeAccumulation(mBleApi);

        Log.e(TAG, "starttime =" + timeStart);
        Log.e(TAG, "pausetime =" + timePause);
        Log.e(TAG, "accumulation =" + timeAccumulation);
        // The in-memory counter is left alone; a later instance's constructor reads this total
        // back.
        SharePreferecnceUtil.setLastStopwatchTimeAccumulation(mBleApi, timeAccumulation);
    }

    private void stopRealTimeTimer() {
        if (realTimeTimer != null) {
            realTimeTimer.cancel();
            realTimeTimer = null;
        }

        // Clears memory and preferences together, so neither a later tick nor a new instance
        // brings back old values.
        realTimeAccumulationSencond = 0;
        rtpbRun = new RealTimePedometerBean(0, 0, 0, 0, 0.0);
        rtpbWalk = new RealTimePedometerBean(1, 0, 0, 0, 0.0);

        SharePreferecnceUtil.setLastStopwatchTimeStart(mBleApi, 0);
        SharePreferecnceUtil.setLastStopwatchTimePause(mBleApi, 0);
        SharePreferecnceUtil.setLastStopwatchStatus(mBleApi, SharePreferecnceUtil.LAST_STOPWATCH_STATUS_STOP);
        SharePreferecnceUtil.setLastStopwatchTimeAccumulation(mBleApi, 0);

        // Writes the zeroed beans' totals over those saved by the last tick.
        SharePreferecnceUtil.setLastStopwatchWalkSteps(mBleApi, rtpbWalk.getMotionStepCounts());
        SharePreferecnceUtil.setLastStopwatchWalkKiolemeter(mBleApi, rtpbWalk.getMotionDistanceCounts());
        SharePreferecnceUtil.setLastStopwatchWalkCalories(mBleApi, rtpbWalk.getMotionCaloriesCounts());

        SharePreferecnceUtil.setLastStopwatchRunSteps(mBleApi, rtpbRun.getMotionStepCounts());
        SharePreferecnceUtil.setLastStopwatchRunKiolemeter(mBleApi, rtpbRun.getMotionDistanceCounts());
        SharePreferecnceUtil.setLastStopwatchRunCalories(mBleApi, rtpbRun.getMotionCaloriesCounts());
    }

    public void setRealTimePedometerCallback(RealTimePedometerCallback realTimePedometerCallback) {
        this.realTimePedometerCallback = realTimePedometerCallback;
    }

    public void startRealTimePedometer(String address) {
        // Only the start time is stamped here; seconds from earlier segments stay in memory and
        // preferences, so resuming after a pause continues from the old total.
        SharePreferecnceUtil.setLastStopwatchTimeStart(mBleApi, Calendar.getInstance().getTimeInMillis());
        startRealTimeTimer();
    }

    public void pauseRealTimePedometer(String address) {
        pauseRealTimeTimer();
    }

    public void stopRealTimePedometer(String address) {
        stopRealTimeTimer();
    }

    /**
     * Reads indices 3 to 7, so the packet needs at least eight bytes. It computes distance and
     * calories from the stored person record and replaces the run or walk bean, which the next
     * timer tick sends.
     */
    public void dealRealTimePedometer(String address, byte[] data) {
        byte type = (byte) (data[3] & 0xFF);
        byte run; // 0:Run,1:Walk

        // Only type 0 (walk) and 0xFF (run) are handled; the mask is needed because 0xFF is -1 as
        // a signed byte.
        if (type == 0 || (type & 0xFF) == 0xFF) {
            if ((type & 0xFF) == 0xFF) {
                run = 0;
            } else {
                run = 1;
            }

            // Big-endian; for example, bytes 0x01 and 0x2C give 1 * 256 + 44 = 300 steps.
            int stepCounts = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);

            long stepTimes = ((data[6] & 0xFF) << 8) + (data[7] & 0xFF);
            // The packet's time field is replaced by the stopwatch seconds, so both beans carry
            // the same elapsed time.
            stepTimes = realTimeAccumulationSencond;

            PersonInfoServerimpl pii = new PersonInfoServerimpl(mBleApi);
            PersonInfoBean pib = pii.select("Master");
            // Without a person record no bean is built, and the previous totals stay in place.
            if (pib == null) {
                Log.e(TAG, "have not personinfo table");
            } else {
                double stepLength = pib.getSteps();
                double weight = pib.getWeight();
                float height = pib.getHeight();
                // A step length under 1.0 is treated as unset and derived from height.
                if (stepLength < 1.0) {
                    stepLength = FormualMotion.getStepLen(height);
                }
                // Scales by 0.01 and then 0.001 before the distance is computed; for example, 70
                // becomes 0.0007.
                stepLength = stepLength * 0.01 * 0.001;
                double distanceCounts = FormualMotion.getMotionDistance(stepCounts, stepLength);
                double caloriesCounts = FormualMotion.getCalories(weight, distanceCounts);
                RealTimePedometerBean rtpb = new RealTimePedometerBean(run, stepCounts, stepTimes, distanceCounts,
                        caloriesCounts);
                Log.e(TAG, rtpb.toString());
                if (run == 0) {
                    rtpbRun = rtpb;
                } else {
                    rtpbWalk = rtpb;
                }

            }
        } else {
            Log.i(TAG, "type!=0 && type!=0xFF");
        }
    }

    /**
     * Every two seconds, starting at once, passes a synthetic packet with a rising step count to
     * dealRealTimePedometer; byte 3 alternates between 0 and 1.
     */
    private void startRealTimeSimulation() {
        if (simulationTimer != null) {
            simulationTimer.cancel();
            simulationTimer = null;
        }
        simulationTimer = new Timer();
        simulationTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                steps++;
                byte[] simulationData = new byte[8];
                simulationData[0] = 'W';
                simulationData[3] = (byte) (steps % 2);
                // Split high byte first, matching how bytes 4 and 5 are read back.
                simulationData[4] = (byte) ((steps >> 8) & 0xff);
                simulationData[5] = (byte) (steps & 0xff);
                dealRealTimePedometer("", simulationData);
            }

        }, 0, 2000);
    }

    private void pauseRealTimeSimulation() {
        if (simulationTimer != null) {
            simulationTimer.cancel();
            simulationTimer = null;
        }
    }

    /**
     * Unlike pause, stop also resets the simulated step count.
     */
    private void stopRealTimeSimulation() {
        if (simulationTimer != null) {
            simulationTimer.cancel();
            simulationTimer = null;
        }
        steps = 0;
    }

}
