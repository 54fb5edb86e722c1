/*
 * Carries the same motion values as RealTimePedometerBean plus an int id and a MAC string, filled
 * only through setters. It is not Serializable, and toString leaves out id and mac.
 */
package com.quavidex.pedometer.entity;

public class RealTimeRecord {
	/**
	 * Stays 0 until setId is called.
	 */
	int id;
	String mac;
	int motionType;//运动状态类型
	int motionStepCounts;//运动步数
	long motionTimeCounts;//运动的时间
	double MotionDistanceCounts;//运动的距离
	double MotionCaloriesCounts;//运动的热量
	
	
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
		// Prints only the five motion values; id and mac never appear, so two records from
		// different devices can print alike.
		String infoString="";
		infoString += "motionType =" + motionType + "\n";
		infoString += "motionStepCounts =" + motionStepCounts + "\n";
		infoString += "motionTimeCounts =" + String.format("%d", motionTimeCounts) + "\n";
		infoString += "MotionDistanceCounts =" + String.format("%.1f", MotionDistanceCounts) + "\n";
		infoString += "MotionCaloriesCounts =" + String.format("%.1f", MotionCaloriesCounts) + "\n";
	    
		return infoString;
	}
	
	

}
