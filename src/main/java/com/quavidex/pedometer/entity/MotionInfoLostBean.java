/*
 * Identifies a motion record by calendar day and motionTime, with the time of day inside
 * motionDate ignored. equals and hashCode both use only those two values, so instances can serve
 * as HashSet or HashMap keys. equals, hashCode and toString all need motionDate to be non-null.
 */
package com.quavidex.pedometer.entity;

import java.util.Calendar;
import java.util.Date;

public class MotionInfoLostBean {
	
	Date motionDate;//获取运动信息的日期
	int motionTime;//运动信息获取时间
	
	public MotionInfoLostBean() {
		super();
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
	
	@Override
	public boolean equals(Object o) {
		// Two beans are equal when motionTime matches and both dates fall on the same year and day
		// of year, e.g. 08:15 and 22:40 of one day with motionTime 5. A null date on either side
		// throws in Calendar.setTime.
		if (o == null) 
			return false;
		
		if(o instanceof MotionInfoLostBean) {
			if (this.motionTime != ((MotionInfoLostBean)o).getMotionTime()){
				return false;
			}else{
				// Calendar.getInstance uses the default time zone, so which day a date falls on
				// depends on the device setting.
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(this.motionDate);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(((MotionInfoLostBean)o).getMotionDate());
				if(		cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)){
					if(		cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)){
						if(		cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
							return true;
						}
					}
				}
			}
		}	
		return false;
	}

	/**
	 * The same calendar day and motionTime as equals uses, so equal beans hash alike. Requires a
	 * non-null motionDate.
	 */
	@Override
	public int hashCode() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(motionDate);
		// Day of year is at most 366, below 400, so different days give different year*400+day
		// values, and the factor 24 keeps motionTime values 0 to 23 apart across days; larger
		// values can only add collisions.
		return (cal.get(Calendar.YEAR) * 400 + cal.get(Calendar.DAY_OF_YEAR)) * 24 + motionTime;
	}
	
	@Override
	public String toString() {
		String infoString="";
		// Prints the date line, then motionTime with no trailing newline.
		infoString += motionDate.toString() + "\n";
		infoString += motionTime;
		return infoString;
	}

}
