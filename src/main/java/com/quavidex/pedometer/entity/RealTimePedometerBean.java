/*
 * Serializable snapshot of live activity: motion type, step count, elapsed time as a long, and
 * distance and calories as doubles, with no device, date or pace. Values come from the full
 * constructor or from setters.
 */
package com.quavidex.pedometer.entity;

import java.io.Serializable;

/**
 * 实时运动信息主类
 */
public class RealTimePedometerBean implements Serializable {
	int motionType;// 运动状态类型
	int motionStepCounts;// 运动步数
	long motionTimeCounts;// 运动的时间
	/**
	 * The capital field names differ from the lower-case parameters, so the constructor and
	 * setters assign them without this.
	 */
	double MotionDistanceCounts;// 运动的距离
	double MotionCaloriesCounts;// 运动的热量

	public RealTimePedometerBean() {
		super();
	}
	
	public RealTimePedometerBean(int motionType, int motionStepCounts,
			long motionTimeCounts, double motionDistanceCounts,
			double motionCaloriesCounts) {
		super();
		this.motionType = motionType;
		this.motionStepCounts = motionStepCounts;
		this.motionTimeCounts = motionTimeCounts;
		MotionDistanceCounts = motionDistanceCounts;
		MotionCaloriesCounts = motionCaloriesCounts;
	}

	public int getMotionType() {
		return motionType;
	}

	public void setMotionType(int motionType) {
		this.motionType = motionType;
	}

	public int getMotionStepCounts() {
		return motionStepCounts;
	}

	public void setMotionStepCounts(int motionStepCounts) {
		this.motionStepCounts = motionStepCounts;
	}

	public long getMotionTimeCounts() {
		return motionTimeCounts;
	}

	public void setMotionTimeCounts(long motionTimeCounts) {
		this.motionTimeCounts = motionTimeCounts;
	}

	public double getMotionDistanceCounts() {
		return MotionDistanceCounts;
	}

	public void setMotionDistanceCounts(double motionDistanceCounts) {
		MotionDistanceCounts = motionDistanceCounts;
	}

	public double getMotionCaloriesCounts() {
		return MotionCaloriesCounts;
	}

	public void setMotionCaloriesCounts(double motionCaloriesCounts) {
		MotionCaloriesCounts = motionCaloriesCounts;
	}

	@Override
	public String toString() {
		String infoString = "";
		infoString += "motionType =" + motionType + "\n";
		infoString += "motionStepCounts =" + motionStepCounts + "\n";
		// "%d" prints the long as a full integer, while the two doubles are rounded to one
		// decimal, e.g. 3.25 prints "3.3" in the default locale.
		infoString += "motionTimeCounts ="
				+ String.format("%d", motionTimeCounts) + "\n";
		infoString += "MotionDistanceCounts ="
				+ String.format("%.1f", MotionDistanceCounts) + "\n";
		infoString += "MotionCaloriesCounts ="
				+ String.format("%.1f", MotionCaloriesCounts) + "\n";

		return infoString;
	}

}
