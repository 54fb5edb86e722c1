/*
 * Static formulas for motion stats: distance is steps times step length, calories are weight ×
 * distance × 1.036, pace is time over distance, and step length is height × 0.37. For example, a
 * height of 170 gives 62.9, and 1000 steps at that length give 62900.
 */
package com.quavidex.pedometer.ble.bleapi;

public class FormualMotion {


    /**
     * 获取运动的总距离
     */
    public static double getMotionDistance(int totalsteps, double steplens) {

        return totalsteps * steplens;
    }

    /**
     * 获取运动的消耗卡路里
     */
    public static double getCalories(double weight, double totalDistance) {

        return weight * totalDistance * 1.036;

    }

    /**
     * 获取配速
     *
     * @param totalTime 总时间
     * @param distance  里程
     */
    public static double getPace(int totalTime, double distance) {

        // A distance of exactly 0 returns 0 rather than dividing. Otherwise the int time is
        // widened, so 600 over 2.5 gives 240.0.
        if (distance != 0) {

            return totalTime / distance;

        } else {

            return 0;
        }


    }


    public static double getStepLen(float height) {

        return height * 0.37;
    }

}
