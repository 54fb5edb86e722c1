/*
 * Tracks one pedometer history sync over Bluetooth. A get method builds the list of (day, hour,
 * type) records it expects and starts a timeout sized to that list. dealSyncResult then strikes
 * records off as 16-byte packets arrive, saving each record to the database on a five-thread pool.
 * When the packet for the stop hour arrives or the timeout fires, the sync ends with success if
 * nothing is missing; otherwise the missing hours are asked for again one by one, 2 seconds apart,
 * and the result is success, part or fail. Instance fields are shared by the caller's thread and
 * the Timer threads and are guarded by this object's lock in dealSyncResult and the timer tasks.
 * syncInit resets them, and progress and results go out as broadcasts.
 */
package com.quavidex.pedometer.ble.bleapi;

import android.content.Intent;
import android.util.Log;

import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncMotionData {

	private static final String TAG = "SyncMotionData";
	private Protocol mProtocol;
	/**
	 * True from a get call until syncInit; packets arriving while it is false are dropped.
	 */
	private boolean syncing = false;
	/**
	 * Set once the re-request phase starts. It stops the stop-hour check in dealSyncResult from
	 * ending the sync again, and it lets ReSyncTimeTask act.
	 */
	private boolean resync = false;
	/**
	 * Records still awaited in the current sync. Entries are removed as packets match, so its size
	 * against dataRequireCounts gives both the progress and the final result.
	 */
	List<SyncMotionInfoFlag> mExpectMotionInfoList=new ArrayList<SyncMotionInfoFlag>();
	List<SyncMotionInfoFlag> mExpectResyncMotionInfoList=new ArrayList<SyncMotionInfoFlag>();

	/**
	 * Base date for turning a packet's relative day into a calendar date, where day 1 is this
	 * date's own day; on success it is also stored as LastSyncTime.
	 */
	Calendar syncStartDate;
	/**
	 * Day and hour whose packet marks the end of the normal request phase.
	 */
	int mStopDay;
	int mStopHour;
	Timer syncTimeout;
	SyncTimeTask syncTimeTask;
    Timer resyncTimeout;
    ReSyncTimeTask reSyncTimeTask;	

	private static final int SYNC_TYPE_NONE = 0;
	private static final int SYNC_TYPE_DAYS = 1;
	private static final int SYNC_TYPE_DAY = 2;
	private static final int SYNC_TYPE_HOUR = 3;
	/**
	 * Kind of the current sync. syncInit does not reset it, so sendSyncResult can still read it
	 * after clearing the other state.
	 */
	private int syncType = SYNC_TYPE_NONE;

	private static final int SAVE_THREAD_MAX_SIZE = 5;
	/**
	 * Database writes run on this pool, off the thread that calls dealSyncResult, so saves may
	 * finish in any order.
	 */
	ExecutorService saveMotionInfoToDbES;

    public SyncMotionData(Protocol protocol) {
        this.mProtocol = protocol;
        saveMotionInfoToDbES = Executors.newFixedThreadPool(SAVE_THREAD_MAX_SIZE);
    }

   //发送同步结果
    void sendSyncResult(String address, int result) {
		
		// The start date is read before syncInit clears it; a failed or partial sync leaves
		// LastSyncTime unchanged.
		if(result==Protocol.SYNC_SUCCESS&&syncStartDate!=null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String syncTime=sdf.format(syncStartDate.getTime());
			DeviceServerimpl dsi=new DeviceServerimpl(mProtocol.mBleApi);
			Map<String, String> map=new HashMap<String, String>();
			map.put("LastSyncTime", syncTime);
			dsi.updata(address, map);
		}
    	// Listeners tell a result from a progress broadcast of the same action by its extra:
    	// EXTRA_SYNC_RESULT here, EXTRA_SYNC_PROCESS in sendSyncProcess.
    	Intent intent = new Intent();
    	intent.setAction("ACTION_SYNC_COMPLETED");
    	intent.putExtra("EXTRA_MACADDRESS", address);
    	intent.putExtra("EXTRA_SYNC_RESULT", result);
    	mProtocol.mBleApi.sendBroadcast(intent);
    	syncInit();
    	// A successful day or multi-day sync is followed by a one-hour sync of the current hour
    	// through the protocol object; any other outcome sets the type back to none.
    	if(result==Protocol.SYNC_SUCCESS&&(syncType==SYNC_TYPE_DAY||syncType==SYNC_TYPE_DAYS)){
    		mProtocol.getMoitionInfoByHour(address, Calendar.getInstance());
    	}else{
    		syncType=SYNC_TYPE_NONE;
    	}
    }
    
    //从mExpectMotionInfoList项中筛选需要重新补发的项
    private void resyncOperate(String macAddr){
    	// Only day and hour are asked for again, so the two type entries of one hour collapse into
    	// a single request.
    	mExpectResyncMotionInfoList =getResyncSendList(mExpectMotionInfoList);
		resync=true;
		  for (int i = 0;i<mExpectResyncMotionInfoList.size();i++){
	    		Log.e(TAG, mExpectResyncMotionInfoList.get(i).toString());
	    	}
	    resyncTimeout = new Timer();
	    reSyncTimeTask = new ReSyncTimeTask(macAddr);
	    // A delay of 0 sends the first re-request at once; each ReSyncTimeTask run then schedules
	    // the next one.
	    resyncTimeout.schedule(reSyncTimeTask, 0);
    }
   
    //判断并处理mExpectMotionInfoList中同一时间的数据,避免补发req时丢失数据.
    private List<SyncMotionInfoFlag>  getResyncSendList(List<SyncMotionInfoFlag> src){
    	List<SyncMotionInfoFlag> temp=new ArrayList<SyncMotionInfoFlag>();
    	// An element is kept only if no later element shares its day and hour, so the last of each
    	// group survives: [(1,3,-1),(1,3,0),(1,4,0)] gives [(1,3,0),(1,4,0)].
    	for(int i=0;i<src.size();i++){
    		SyncMotionInfoFlag tempElement=src.get(i);
    		boolean isRepeat=false;
    		for(int j=i+1;j<src.size();j++){
    			if(tempElement.getDay()==src.get(j).getDay()&&tempElement.getHour()==src.get(j).getHour()){
    				isRepeat=true;
    				break;	
    			}
    		}
    		if(!isRepeat){
    			temp.add(src.get(i));
    		}
    	}
    	return temp;
    }
    
    /**
     * days 1..7 expects every hour of day 1 up to nowHour, plus all 24 hours of days 2..days, each
     * hour twice (types -1 and 0). The hour argument is only used when days is 0. Example: days=2,
     * nowHour=10 gives 22+48=70 entries, stop day 2, stop hour 23.
     */
    private List<SyncMotionInfoFlag> getExpectMotionInfoList(byte days, byte day, byte hour, int nowHour) {
    	
    		// Out-of-range arguments return null, which the caller reports as SYN_PAREMETER_ERROR.
    		if(days<0||days>7||day<0||day>7||hour<00||hour>23){
    			return null;
    		}else{
		        List<SyncMotionInfoFlag> syncFlagList=new ArrayList<SyncMotionInfoFlag>();

	            // A days value of 0 asks for one hour of the given day, so both of its entries are
	            // expected and that hour is also the stop point.
	            if (days == 0) {
	            	syncFlagList.add(new SyncMotionInfoFlag(day,hour,(byte)-1));
	    			syncFlagList.add(new SyncMotionInfoFlag(day,hour,(byte)0));
	    			
	    			mStopDay=day;
	    			mStopHour=hour;
				} else {
					// The stop fields are rewritten on each day of the loop, so the final values
					// are (1, nowHour) when days is 1 and (days, 23) otherwise.
					for(byte i=1;i<=days;i++){
		            	if(i==1){
		            		for (byte j=0;j<=nowHour;j++) {
		            			syncFlagList.add(new SyncMotionInfoFlag(i,j,(byte)-1));
			            		syncFlagList.add(new SyncMotionInfoFlag(i,j,(byte)0));
							}

		                    mStopDay=days;
		                    mStopHour=nowHour;
						}else{
			        			for (byte j=0;j<=23;j++) {
			        				syncFlagList.add(new SyncMotionInfoFlag(i,j,(byte)-1));
				            		syncFlagList.add(new SyncMotionInfoFlag(i,j,(byte)0));
								}
							
							mStopDay=days;
		                    mStopHour=23;
						}

				}
				}
			Log.e(TAG, "syncFlagList.size() = "+syncFlagList.size());
			return syncFlagList;
		}
	}

    
    private List<SyncMotionInfoFlag> getExpectMotionInfoListOneday(byte day,byte starthour,int stophour){
    	List<SyncMotionInfoFlag> syncFlagList=new ArrayList<SyncMotionInfoFlag>();
		// Covers hours starthour through stophour inclusive, two entries each; 8 to 10 gives 6
		// entries. If starthour is greater than stophour the list is empty, and the 3000 ms
		// timeout then reports success.
		for(byte i=starthour;i<=stophour;i++){
			syncFlagList.add(new SyncMotionInfoFlag(day,i,(byte)-1));
			syncFlagList.add(new SyncMotionInfoFlag(day,i,(byte)0));
		}
		mStopDay=day;
		mStopHour=stophour;
		Log.e(TAG, "syncFlagList.size() = "+syncFlagList.size());
		return syncFlagList;
    	
    }
    
    private Date getDate(Calendar start, int day, int hour) {
    	Calendar tempDate=(Calendar) start.clone();
    	// Packet day d lands d-1 days before the start date. With the start on day-of-year 100,
    	// day 3 hour 14 gives day 98 at 14:00:00; a lenient Calendar carries results below day 1
    	// into the previous year.
    	tempDate.set(Calendar.DAY_OF_YEAR, start.get(Calendar.DAY_OF_YEAR)-day);
    	tempDate.set(Calendar.HOUR_OF_DAY, hour);
    	tempDate.set(Calendar.MINUTE, 0);
    	tempDate.set(Calendar.SECOND, 0);
    	return tempDate.getTime();
    }
    
    private boolean isExistExpectMotionInfoListElement(SyncMotionInfoFlag element){
    	boolean result=false;
    	// Linear search using SyncMotionInfoFlag.equals, which compares day, hour and type.
    	for(int i=0;i<mExpectMotionInfoList.size();i++){
    		if(mExpectMotionInfoList.get(i).equals(element)){
    			result=true;
    			break;
    		}
    	}
    	return result;
    }
    
    private void removeExpectMotionInfoListElement(SyncMotionInfoFlag element){
    	int i=0;
    	// Only the first match is removed; the lists built here hold each triple once.
    	for(;i<mExpectMotionInfoList.size();i++){
    		if(mExpectMotionInfoList.get(i).equals(element)){
    			break;
    		}
    	}
    	if(i<mExpectMotionInfoList.size()){ 
    		mExpectMotionInfoList.remove(i);
    	}
    }

    int dataRequireCounts=0;
    private void sendProcess(String address){
    	// Zero means no sync has been set up, since syncInit resets it, so no ratio is computed.
    	if(dataRequireCounts==0){
    		Log.e(TAG, "dataRequireCounts == 0");
    		return ;
    	}else{
        	// Fraction of expected records received: with 70 expected and 14 left, (70-14)/70 =
        	// 0.8. A full 1.0 is not sent, because sendSyncResult reports completion.
        	double process=(dataRequireCounts-mExpectMotionInfoList.size())*1.0/dataRequireCounts;
        	if(process!=1.0){
        		sendSyncProcess(address, process);
        	}
    	}
    }
    
    private void sendSyncProcess(String address, double process) {
    	Intent intent = new Intent();
    	intent.setAction("ACTION_SYNC_COMPLETED");
    	intent.putExtra("EXTRA_MACADDRESS", address);
    	intent.putExtra("EXTRA_SYNC_PROCESS", process);
    	mProtocol.mBleApi.sendBroadcast(intent);
    
    }

    public boolean isSync() {
    	return syncing;
	}
    
	/**
	 * @param addr bluetooth address
	 * @param days number of days to sync, value of 0-7
	 * @param day day to sync when days is 0, value of 0-7
	 * @param hour hour to sync when days is 0, value of 0-23
	 * @return 4 if a parameter is out of range, otherwise 0
	 */
    public int getMoitionInfo(final String addr, byte days, byte day,byte hour) {
    	// The flags are set before validation; on bad input syncInit clears syncing again.
    	syncType=SYNC_TYPE_DAYS;
    	syncing = true;
    	int result = 0;
    	// Captured once, so every packet in this sync is dated against the same moment; its hour
    	// is the last hour expected for day 1.
    	syncStartDate=Calendar.getInstance();
    	Log.e(TAG, "getMoitionInfo syncStartDate = "+syncStartDate.getTime().toLocaleString());
    	mExpectMotionInfoList = getExpectMotionInfoList(days, day, hour,syncStartDate.get(Calendar.HOUR_OF_DAY));
    	

        if (mExpectMotionInfoList==null) {
            result = Protocol.SYN_PAREMETER_ERROR;
            syncInit();
            Log.e(TAG, "SYN_PAREMETER_ERROR");
        }else{
	        	dataRequireCounts=mExpectMotionInfoList.size();
	        	syncTimeout=new Timer();
	        	syncTimeTask=new SyncTimeTask(addr);
	        	// The timeout grows with the list at 200 ms per expected record plus 3000 ms, so
	        	// 70 records give 17000 ms.
	        	syncTimeout.schedule(syncTimeTask, mExpectMotionInfoList.size()*200+3000);	        	 
	        	Log.i(TAG, "sync timeout time ="+(mExpectMotionInfoList.size()*200+3000));
        }

        return result;
    }
    
    public int getMoitionInfoOneday(final String addr, byte day,byte starthour,byte stophour,Calendar stopDate) {
    	syncType=SYNC_TYPE_DAY;
    	syncing = true;
    	int result = 0;
    	// The caller's stopDate becomes the base for packet dates, so day numbers count back from
    	// it, not from the current time.
    	syncStartDate=stopDate;
    	Log.e(TAG, "getMoitionInfo syncStartDate = "+syncStartDate.getTime().toLocaleString());
    	mExpectMotionInfoList = getExpectMotionInfoListOneday( day, starthour,stophour);
    	

        if (mExpectMotionInfoList==null) {
            result = Protocol.SYN_PAREMETER_ERROR;
            syncInit();
            Log.e(TAG, "SYN_PAREMETER_ERROR");
        }else{
	        	dataRequireCounts=mExpectMotionInfoList.size();
	        	syncTimeout=new Timer();
	        	syncTimeTask=new SyncTimeTask(addr);
	        	syncTimeout.schedule(syncTimeTask, mExpectMotionInfoList.size()*200+3000);		        	 
	        	Log.i(TAG, "sync timeout time ="+(mExpectMotionInfoList.size()*200+3000));
        }

        return result;
    }
    
    
    public int getMoitionInfoByHour(final String addr, Calendar stopDate) {
    	syncType=SYNC_TYPE_HOUR;
    	syncing = true;
    	int result = 0;
    	syncStartDate=stopDate;
    	Log.e(TAG, "getMoitionInfo syncStartDate = "+syncStartDate.getTime().toLocaleString());
    	// Day 1 is stopDate's own day, and its hour is both the only hour expected and the stop
    	// point; the two entries give a 3400 ms timeout.
    	mStopDay=1;
        mStopHour=stopDate.get(Calendar.HOUR_OF_DAY);
        mExpectMotionInfoList=new ArrayList<SyncMotionInfoFlag>();
        mExpectMotionInfoList.add(new SyncMotionInfoFlag((byte)mStopDay,(byte)mStopHour,(byte)-1));
		mExpectMotionInfoList.add(new SyncMotionInfoFlag((byte)mStopDay,(byte)mStopHour,(byte)0));

        if (mExpectMotionInfoList==null) {
            result = Protocol.SYN_PAREMETER_ERROR;
            syncInit();
            Log.e(TAG, "SYN_PAREMETER_ERROR");
        }else{
	        	dataRequireCounts=mExpectMotionInfoList.size();
	        	syncTimeout=new Timer();
	        	syncTimeTask=new SyncTimeTask(addr);
	        	syncTimeout.schedule(syncTimeTask, mExpectMotionInfoList.size()*200+3000);		        	 
	        	Log.i(TAG, "sync timeout time ="+(mExpectMotionInfoList.size()*200+3000));
        }

        return result;
    }

    /**
     * <p>
     *  motionInfo format : length=16byte
     *  <p>byte1: current day. 1-7
     *  <p>byte2: current hour. 0-23
     *  <p>byte3: data type. 0 or 0xFF
     *  <p>byte4: steps high 8  bits
     *  <p>byte5: steps low 8 bits
     *  <p>byte6: step times high 8  bits
     *  <p>byte7: step times low 8 bits
     *  
     *  <p>byte9: current day. 1-7
     *  <p>byte10: current hour. 0-23
     *  <p>byte11: data type. 0 or 0xFF
     *  <p>byte12: steps high 8  bits
     *  <p>byte13: steps low 8 bits
     *  <p>byte14: step times high 8  bits
     *  <p>byte15: step times low 8 bits
     *  
     * @param macAddr
     * @param motionInfo
     */
    
    public synchronized void dealSyncResult(String macAddr, byte[] motionInfo) {
    	if(!syncing){
	    	Log.i(TAG, "receive data but not in syning");
	    	return;   
	    }
    	if(motionInfo.length<16){ 
	    	Log.e(TAG, "receive data length <16");
	    	return; 
    	}
    	// Masking and then casting back to byte makes raw values above 127 negative, so the range
    	// check rejects them too.
    	byte day=(byte)(motionInfo[1]&0xFF);
    	if(day<1||day>7){ 
    	Log.i(TAG, "day<1 || day>7"); 
    	return ;
    	}
    	byte hour=(byte)(motionInfo[2]&0xFF);
    	if(hour<0||hour>23){ 
    		Log.i(TAG, "hour<0 || hour>23"); 
    			return ;
    	}
    	byte type=(byte)(motionInfo[3]&0xFF);
    	// The device's 0xFF type reads as byte -1, the same value the expected lists use, so flags
    	// built from packets can match them.
    	if(!(type==0||(type&0xFF)==0xFF)){
	    	Log.i(TAG, "type!=0 && type!=0xFF");
		    return;   
		}
    	// Big-endian 16-bit count from 0 to 65535: bytes 0x01 0x2C give 300.
    	int steps=((motionInfo[4]&0xFF)<<8)+(motionInfo[5]&0xFF);
        int stepTimes = ((motionInfo[6]&0xFF)<<8)+(motionInfo[7]&0xFF);        		
        Date date=getDate(syncStartDate, day-1, hour);
        
        // The second record, bytes 9 to 15, is checked the same way; a bad field in either record
        // drops the whole packet.
        byte dayRun=(byte)(motionInfo[9]&0xFF);
        if(dayRun<1||dayRun>7){ 
        	Log.i(TAG, "dayRun<1 || dayRun>7"); 
        	return ;
        }
        byte hourRun=(byte)(motionInfo[10]&0xFF);
    	if(hourRun<0||hourRun>23){ 
    		Log.i(TAG, "hourRun<0 || hourRun>23"); 
    			return ;
    	}
        byte typeRun=(byte)(motionInfo[11]&0xFF);
    	if(!(typeRun==0||(typeRun&0xFF)==0xFF)){
	    	Log.i(TAG, "typeRun!=0 && typeRun!=0xFF");
		    return;	 
		}
    	int stepsRun=((motionInfo[12]&0xFF)<<8)+(motionInfo[13]&0xFF);
    	int stepTimesRun = ((motionInfo[14]&0xFF)<<8)+(motionInfo[15]&0xFF);     
        Date dateRun=getDate(syncStartDate, dayRun-1, hourRun);
        
        boolean expected=isExistExpectMotionInfoListElement(new SyncMotionInfoFlag(day,hour,type));
        boolean expectedRun=isExistExpectMotionInfoListElement(new SyncMotionInfoFlag(dayRun,hourRun,typeRun));
        // Both records are saved when either one is still expected, so an already received record
        // sharing a packet with a new one is written again, and the save updates its row.
        if(!expected&&!expectedRun)
        {
        	Log.e(TAG, "is not require data");
        	return;
        }
        
        MotionInfoBean motionInfoBean = new MotionInfoBean(macAddr, date, hour,type, steps, stepTimes);
        saveMotionInfoToDbES.execute(new SaveDbRunable(motionInfoBean));
        MotionInfoBean motionInfoBeanRun = new MotionInfoBean(macAddr, dateRun, hourRun,typeRun, stepsRun, stepTimesRun);
        saveMotionInfoToDbES.execute(new SaveDbRunable(motionInfoBeanRun));

        // The records are removed after their saves are queued, and progress is then sent from the
        // shortened list.
        removeExpectMotionInfoListElement(new SyncMotionInfoFlag(day,hour,type));
        removeExpectMotionInfoListElement(new SyncMotionInfoFlag(dayRun,hourRun,typeRun));
        sendProcess(macAddr);
        // The sync's timers wait for this packet, but syncInit, which takes no lock (Bluetooth
        // off, link lost), may have ended the sync while it was handled.
        if(!syncing){
        	 Log.i(TAG, "receive motion information when syncing is false");
		     return;   
		}
        // Only the first record's day and hour are tested against the stop point, and only outside
        // the re-request phase, which ReSyncTimeTask ends on its own.
        if(!resync&&day == mStopDay && hour == mStopHour) {
        	// Cancelling the timeout here keeps SyncTimeTask from ending the same sync a second
        	// time.
        	if(syncTimeout!=null){
        		syncTimeout.cancel();
        		syncTimeout=null;
        	}
        	syncTimeTask=null;
 
       		if(mExpectMotionInfoList.size()==0){
       			sendSyncResult(macAddr, Protocol.SYNC_SUCCESS);
       		}else{
           		resyncOperate(macAddr);
       		}
       	}
    }
    

    /**
     * Returns all sync state to idle. It stops both timers so no pending task acts on cleared
     * lists, and it empties the lists and counters but leaves syncType as it is.
     */
    public void syncInit() {
    	syncing = false;
    	resync=false;
    	if(syncTimeout!=null){
    		syncTimeout.cancel();
    		syncTimeout=null;
    	}
    	syncTimeTask=null;
    	if(resyncTimeout!=null){
    		resyncTimeout.cancel();
    		resyncTimeout=null;
    	}
    	reSyncTimeTask=null;
    	syncStartDate=null;
    	mExpectMotionInfoList.clear();
    	mExpectResyncMotionInfoList.clear();
    	mStopDay=0;
    	mStopHour=0;
    	dataRequireCounts=0;
	}
    
    
    /**
     * Timeout for the request phase, holding the address to report the result under.
     */
    class SyncTimeTask extends TimerTask{
    	private String addr ;
    		public SyncTimeTask(String addr) {
    			this.addr = addr;
			}
    		/**
    		 * When the timeout elapses, the sync succeeds if nothing is missing. Otherwise the
    		 * missing hours are re-requested. It runs under the same lock as dealSyncResult, and
    		 * only while it is still the running sync's timeout.
    		 */
    		public void run(){
    			synchronized (SyncMotionData.this) {
    				if (syncTimeTask != this) {
    					return;
    				}
				if (mExpectMotionInfoList!=null) {
					if(mExpectMotionInfoList.size()==0){
			    		sendSyncResult(addr, Protocol.SYNC_SUCCESS);
						}else{
			    		Log.e(TAG, "sync time out");
						resyncOperate(addr);
					}
				}else{
			    	Log.e(TAG,"SyncTimeTask:mExpectMotionInfoList = null");
				}
    			}
	
    		}
    }
    
    /**
     * Drives the re-request phase: each run asks for one missing hour and schedules itself 2000 ms
     * later, until no hours are left to ask for.
     */
    class ReSyncTimeTask extends TimerTask{
        private String addr ;
        	public ReSyncTimeTask(String addr) {
        		this.addr = addr;
			}
        	public void run(){
        		Log.e(TAG, "ReSyncTime timeout");
        		synchronized (SyncMotionData.this) {
                // A false resync means syncInit has ended the sync since this run was scheduled.
                if(resync==true){
                	// After the last re-request's wait, the result depends on how many records are
                	// still missing: none gives success, all gives fail, and some gives part, so
                	// 70 required with 10 missing gives SYNC_PART.
                	if(mExpectResyncMotionInfoList.size()==0){
		            	if(mExpectMotionInfoList.size()==0){
		            		sendSyncResult(addr, Protocol.SYNC_SUCCESS);
		            	}else if(mExpectMotionInfoList.size()==dataRequireCounts){
		            		sendSyncResult(addr, Protocol.SYNC_FAIL);
		            	}else if(mExpectMotionInfoList.size()<dataRequireCounts){
		            		sendSyncResult(addr, Protocol.SYNC_PART);
		            	}
	               }else{
	            	   // Earlier re-requests may already have filled every gap, which ends the
	            	   // sync before the remaining hours are asked for.
	            	   if(mExpectMotionInfoList.size()==0){
	            		   sendSyncResult(addr, Protocol.SYNC_SUCCESS);
	            	   }else{
		            	    mProtocol.requestOneHourMontionData(addr,mExpectResyncMotionInfoList.get(0).getDay(),mExpectResyncMotionInfoList.get(0).getHour());
		            	    mExpectResyncMotionInfoList.remove(0);
		            	    // Cancelling the Timer from inside its own task lets this run finish.
		            	    // A cancelled Timer cannot schedule again, so a new one is made.
		            	    resyncTimeout.cancel();
		            	    resyncTimeout=new Timer();
		            	    reSyncTimeTask=new ReSyncTimeTask(addr);
		            	    resyncTimeout.schedule(reSyncTimeTask, 2000);
	            	   }
		        }
	            }
        		}
			}
    
    }
    
    
    /**
     * Computes distance, calories and pace for one record from the stored user profile, then
     * inserts or updates that record's hourly row.
     */
    class SaveDbRunable implements Runnable {

        MotionInfoBean motionInfoBean;

        public SaveDbRunable(MotionInfoBean motionInfoBean) {
            this.motionInfoBean = motionInfoBean;
        }

        @Override
        public void run() {
            try {
            	Log.i(TAG, "start insert motionInfo");
                PersonInfoServerimpl psi = new PersonInfoServerimpl(mProtocol.mBleApi);
                PersonInfoBean pb=psi.select("Master");
                // Without a Master profile the record is not saved at all.
                if(pb==null){
                	Log.e(TAG,"have not personinfo table");
                	
                }else{
                	double steplen=pb.getSteps();
                	double weight=pb.getWeight();
                	float height=pb.getHeight();
                	// A step length below 1 counts as unset and is derived from height instead.
                	if(steplen<1){
                		steplen=FormualMotion.getStepLen(height);
                	}
                	// The 0.01 and 0.001 factors scale the step length by 0.00001, which turns
                	// centimetres into kilometres if it is stored in centimetres.
                	double moitionKmDis = FormualMotion.getMotionDistance(motionInfoBean.getMotionStepCounts(), steplen * 0.01 * 0.001);
                	double moitionCalories = FormualMotion.getCalories(weight, moitionKmDis);
                	double moitionSpeed = FormualMotion.getPace((int)motionInfoBean.getMotionTimeCounts(), moitionKmDis);
                	
                	motionInfoBean.setMotionDistanceCounts((float)moitionKmDis);
                	motionInfoBean.setMotionCaloriesCounts((float) moitionCalories);
                	motionInfoBean.setMotionPaceCounts((float) moitionSpeed);
                		
                	// Device type 0xFF is stored as 0, and device type 0 as 1.
                	if((motionInfoBean.getMotionType()&0xFF)==0xFF){
                		motionInfoBean.setMotionType(0);
                	}else if((motionInfoBean.getMotionType()&0xFF)==0){
                		motionInfoBean.setMotionType(1);
                	}
                	MotionInfoServerimpl msi = new MotionInfoServerimpl(mProtocol.mBleApi);
                	// Looking the row up by address, type, date and hour makes the save an upsert,
                	// so a re-requested hour overwrites its earlier values instead of adding a
                	// row.
                	MotionInfoBean mb=msi.selectMotionByHour(motionInfoBean.getMacAddress(),
                			motionInfoBean.getMotionType(),
                			motionInfoBean.getMotionDate(),
                			motionInfoBean.getMotionTime());
           
	             	if(mb==null){
	             		Log.i(TAG, "motionInfoBean add");
	           			if(!(msi.add(motionInfoBean))){
	                		Log.e(TAG, "insert date error");
	                	}
		        	}else{
	                	Map<String, String> map = new HashMap<String, String>();
	                	map.put("MotionStepCounts", motionInfoBean.getMotionStepCounts() + "");
	                	map.put("MotionTimeCounts", motionInfoBean.getMotionTimeCounts() + "");
	                	map.put("MotionDistanceCounts", motionInfoBean.getMotionDistanceCounts()+ "");
	                	map.put("MotionCaloriesCounts", motionInfoBean.getMotionCaloriesCounts() + "");
	                	map.put("MotionPaceCounts", motionInfoBean.getMotionPaceCounts() + "");
	               
	                	boolean state =msi.updata(
	                			motionInfoBean.getMacAddress(),
	                			motionInfoBean.getMotionDate(),
	                			motionInfoBean.getMotionType(),
	                			motionInfoBean.getMotionTime(),map);
	                	Log.i(TAG, "update state ="+state);
	           		}
	   			}		
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
