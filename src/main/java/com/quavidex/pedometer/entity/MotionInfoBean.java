/*
 * Serializable record of one motion sample for a device: MAC address, date, an int time value,
 * type and step count, with float totals for time, distance, calories and pace. The full
 * constructor sets every field. The shorter one leaves distance, calories and pace at 0.0f.
 * toString prints the float totals to one decimal place.
 */
package com.quavidex.pedometer.entity;

import java.io.Serializable;
import java.util.Date;

/**
 *运动信息主类
 */
public class MotionInfoBean implements Serializable{
	
	String macAddress;//该设备的MAC地址
	Date motionDate;//获取运动信息的日期
	int motionTime;//运动信息获取时间
	int motionType;//运动状态类型
	int motionStepCounts;//运动步数
	float motionTimeCounts;//运动的时间
	/**
	 * These field names start with a capital letter, so the lower-case constructor and setter
	 * parameters differ from them and can be assigned without this.
	 */
	float MotionDistanceCounts;//运动的距离
	float MotionCaloriesCounts;//运动的热量
	float MotionPaceCounts;//运动的步速
	
	public MotionInfoBean() {
		super();
	}

	public MotionInfoBean(String macAddress, Date motionDate, int motionTime,
			int motionType, int motionStepCounts, float motionTimeCounts,
			float motionDistanceCounts, float motionCaloriesCounts,
			float motionPaceCounts) {
		super();
		this.macAddress = macAddress;
		this.motionDate = motionDate;
		this.motionTime = motionTime;
		this.motionType = motionType;
		this.motionStepCounts = motionStepCounts;
		this.motionTimeCounts = motionTimeCounts;
		MotionDistanceCounts = motionDistanceCounts;
		MotionCaloriesCounts = motionCaloriesCounts;
		MotionPaceCounts = motionPaceCounts;
	}
	
	/**
	 * Distance, calories and pace are not set here and stay 0.0f until their setters are called.
	 */
	public MotionInfoBean(String macAddress, Date motionDate, int motionTime,
			int motionType, int motionStepCounts, float motionTimeCounts
			) {
		super();
		this.macAddress = macAddress;
		this.motionDate = motionDate;
		this.motionTime = motionTime;
		this.motionType = motionType;
		this.motionStepCounts = motionStepCounts;
		this.motionTimeCounts = motionTimeCounts;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public Date getMotionDate() {
		return motionDate;
	}

	public void setMotionDate(Date motionDate) {
		this.motionDate = motionDate;
	}

	public int getMotionTime() {
		return motionTime;
	}

	public void setMotionTime(int motionTime) {
		this.motionTime = motionTime;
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

	public float getMotionTimeCounts() {
		return motionTimeCounts;
	}

	public void setMotionTimeCounts(float motionTimeCounts) {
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
		infoString += "macAddress =" + macAddress + "\n";
		infoString += "motionTime =" + motionTime + "\n";
		infoString += "motionType =" + motionType + "\n";
		infoString += "motionStepCounts =" + motionStepCounts + "\n";
		// String.format with "%.1f" rounds to one decimal in the default locale, e.g. 12.345f
		// prints "12.3", and some locales use a comma.
		infoString += "motionTimeCounts =" + String.format("%.1f", motionTimeCounts) + "\n";
		infoString += "MotionDistanceCounts =" + String.format("%.1f", MotionDistanceCounts) + "\n";
		infoString += "MotionCaloriesCounts =" + String.format("%.1f", MotionCaloriesCounts) + "\n";
		infoString += "MotionPaceCounts =" + String.format("%.1f", MotionPaceCounts) + "\n";
		// The date goes last and only when non-null, so toString also works on a bean built with
		// the empty constructor.
		if(motionDate!=null){
			infoString += "motionDate =" + motionDate.toString() + "\n";
		}
		
		return infoString;
	}

}
