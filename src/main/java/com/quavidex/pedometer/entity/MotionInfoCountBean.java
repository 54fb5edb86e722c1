/*
 * Holds motion totals with no device or date: step count and time as ints, and distance, calories
 * and pace as floats, filled through setters.
 */
package com.quavidex.pedometer.entity;

public class MotionInfoCountBean {
	
	int motionStepCounts;//运动步数
	/**
	 * Held as an int here, while MotionInfoBean keeps time as a float, so copying a value across
	 * needs a cast that drops the fraction.
	 */
	int motionTimeCounts;//运动的时间
	float MotionDistanceCounts;//运动的距离
	float MotionCaloriesCounts;//运动的热量
	float MotionPaceCounts;//运动的步速
	public MotionInfoCountBean() {
		super();
	}
	public int getMotionStepCounts() {
		return motionStepCounts;
	}
	public void setMotionStepCounts(int motionStepCounts) {
		this.motionStepCounts = motionStepCounts;
	}
	public int getMotionTimeCounts() {
		return motionTimeCounts;
	}
	public void setMotionTimeCounts(int motionTimeCounts) {
		this.motionTimeCounts = motionTimeCounts;
	}
	public float getMotionDistanceCounts() {
		return MotionDistanceCounts;
	}
	public void setMotionDistanceCounts(float motionDistanceCounts) {
		MotionDistanceCounts = motionDistanceCounts;
	}
	public float getMotionCaloriesCounts() {
		return MotionCaloriesCounts;
	}
	public void setMotionCaloriesCounts(float motionCaloriesCounts) {
		MotionCaloriesCounts = motionCaloriesCounts;
	}
	public float getMotionPaceCounts() {
		return MotionPaceCounts;
	}
	public void setMotionPaceCounts(float motionPaceCounts) {
		MotionPaceCounts = motionPaceCounts;
	}
	
	@Override
	public String toString() {
		String infoString="";
		infoString += "motionStepCounts =" + motionStepCounts + "\n";
		// The cast is needed because "%.1f" rejects an int and throws
		// IllegalFormatConversionException; 125 prints "125.0".
		infoString += "motionTimeCounts =" + String.format("%.1f", (float) motionTimeCounts) + "\n";
		infoString += "MotionDistanceCounts =" + String.format("%.1f", MotionDistanceCounts) + "\n";
		infoString += "MotionCaloriesCounts =" + String.format("%.1f", MotionCaloriesCounts) + "\n";
		infoString += "MotionPaceCounts =" + String.format("%.1f", MotionPaceCounts) + "\n";
	
		return infoString;
	}

}
