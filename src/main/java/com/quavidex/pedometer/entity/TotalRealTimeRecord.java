/*
 * Extends the fields of RealTimeRecord with a walking step count as an int and a running step
 * count as a float, all filled through setters. toString prints only the five motion values shared
 * with RealTimeRecord.
 */
package com.quavidex.pedometer.entity;

public class TotalRealTimeRecord {
	int id;
	String mac;
	int motionType;//运动状态类型
	int motionStepCounts;//运动步数
	long motionTimeCounts;//运动的时间
	double MotionDistanceCounts;//运动的距离
	double MotionCaloriesCounts;//运动的热量
	int walkStepCounts;
	/**
	 * Stored as a float while walkStepCounts is an int, so adding the two gives a float in Java.
	 */
	float runStepCounts;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getWalkStepCounts() {
		return walkStepCounts;
	}
	public void setWalkStepCounts(int walkStepCounts) {
		this.walkStepCounts = walkStepCounts;
	}
	public float getRunStepCounts() {
		return runStepCounts;
	}
	public void setRunStepCounts(float runStepCounts) {
		this.runStepCounts = runStepCounts;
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
		// Leaves out id, mac, walkStepCounts and runStepCounts; only the shared motion values
		// appear, the time with "%d" and the doubles with one decimal.
		String infoString="";
		infoString += "motionType =" + motionType + "\n";
		infoString += "motionStepCounts =" + motionStepCounts + "\n";
		infoString += "motionTimeCounts =" + String.format("%d", motionTimeCounts) + "\n";
		infoString += "MotionDistanceCounts =" + String.format("%.1f", MotionDistanceCounts) + "\n";
		infoString += "MotionCaloriesCounts =" + String.format("%.1f", MotionCaloriesCounts) + "\n";
	    
		return infoString;
	}
	
	

}
