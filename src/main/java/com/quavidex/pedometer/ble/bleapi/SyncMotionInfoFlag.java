/*
 * Key for one expected hourly record, made of a relative day, an hour and a type byte, where -1
 * and 0 are the two types used. Equality compares all three fields, and toString prints the type
 * in hex, so -1 shows as ff.
 */
package com.quavidex.pedometer.ble.bleapi;

public class SyncMotionInfoFlag {
    private byte day,hour,motionType;
    public SyncMotionInfoFlag(byte day,byte hour,byte motionType){
        this.day=day;
        this.hour=hour;
        this.motionType=motionType;
    }
	public byte getDay() {
		return day;
	}
	public void setDay(byte day) {
		this.day = day;
	}
	public byte getHour() {
		return hour;
	}
	public void setHour(byte hour) {
		this.hour = hour;
	}
	public byte getMotionType() {
		return motionType;
	}
	public void setMotionType(byte motionType) {
		this.motionType = motionType;
	}
    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;     
        if(o instanceof SyncMotionInfoFlag
        	&& day==((SyncMotionInfoFlag)o).getDay()
        	&& hour==((SyncMotionInfoFlag)o).getHour()
        	&& motionType==((SyncMotionInfoFlag)o).getMotionType())
            return true;
        else
            return false;
    }
    @Override
    public String toString() {
        return  "motionType = " +  Integer.toHexString(motionType&0xFF)+";day = " + day+";hour="+hour;
        }
    
    
}
