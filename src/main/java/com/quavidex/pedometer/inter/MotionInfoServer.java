package com.quavidex.pedometer.inter;

import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.entity.MotionInfoCountBean;
import com.quavidex.pedometer.entity.MotionInfoLostBean;
import com.quavidex.pedometer.entity.RealTimeRecord;
import com.quavidex.pedometer.entity.TotalRealTimeRecord;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Most queries come in pairs. The "Total" variant returns one MotionInfoCountBean, and the other
 * returns a map with one entry per period. Map keys are Integer for the year and day queries but
 * String for the month and week queries, so callers must use the matching key type. updata picks
 * its record by MAC, date, motionType and motionTime together. selectMotionByHour and
 * selectMotionLostByDayByHour take a separate hour argument alongside their dates.
 * selectMotionRealCount and selectTotalMotionRealCount each have an overload that adds a realCount.
 */
public interface MotionInfoServer {

	// 删除记录
	public boolean del(String macCode);

	// 添加记录
	public boolean add(MotionInfoBean record);

	// 更新记录
	public boolean updata(String macCode, Date date, int motionType, int motionTime,
			Map<String, String> values);

	// 获取运动数据
	public List<MotionInfoBean> selectMotionByDB(String macCode);

	/***********************************************************************
	 **********************************************************************
	 ************************位移查询方法************************************
	 */
	// 按年统计给定起始时间的总数data
	public MotionInfoCountBean selectTotalMotionByAllYear(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按年查询给定起始时间的多条数据data
	public Map<Integer, MotionInfoBean> selectMotionByAllYear(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按年统计给定起始时间的总数data
	public MotionInfoCountBean selectTotalMotionByYear(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按年查询给定起始时间的多条数据data
	public Map<Integer, MotionInfoBean> selectMotionByYear(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按年查询的多条数据data
	public List<String> selectMotionByAllYearStr(String macCode);

	// 按起止时间查询的多条数据data
	public List<String> selectMotionByStartDateAndEndDate(String macCode);

	// 按年查询多月统计的各个月总和
	public Map<Integer, MotionInfoBean> selectMoreMotionByYear(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按年查询多月统计的各个月总和
	public MotionInfoCountBean selectTotalMoreMotionByYear(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按月统计给定起始时间的总数data
	public MotionInfoCountBean selectTotalMotionByMonth(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按月统计给定起始时间的多条数据data
	public Map<String, MotionInfoBean> selectMotionByMonth(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按月查询多月统计的各天总和
	public MotionInfoCountBean selectMoreTotalMotionByMonth(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按月查询多月统计的各天总和
	public Map<String, MotionInfoBean> selectMoreMotionByMonth(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按天统计多天给定起始时间的总数data
	public MotionInfoCountBean selectMoreTotalMotionByDay(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按天查询多天给定起始时间的多条数据data
	public Map<Integer, MotionInfoBean> selectMoreMotionByDay(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按周统计给定起始时间的总数data
	public MotionInfoCountBean selectTotalMotionByWeek(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按周查询给定起始时间的多条数据data
	public Map<String, MotionInfoBean> selectMotionByWeek(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按天查询给定时间的总数据data
	public MotionInfoCountBean selectTotalMotionByDay(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按天查询给定时间范围的多条数据data
	public Map<Integer, MotionInfoBean> selectMotionByDay(String macCode,
			int motionType, Date startDate, Date endDate);

	// 按小时查询给定时间的数据data
	public MotionInfoBean selectMotionByHour(String macCode, int motionType,
			Date startDate, int hour);

	// 按天补足24条数据data
	public List<MotionInfoLostBean> selectMotionLostByDayByHour(String macCode,
			int motionType, Date startDate, int startHour, Date endDate,
			int endHour);

	// 获取运动数据::按时间段查询多月各年数据
	public Map<Integer, Map<Integer, MotionInfoBean>> selectSearchDataMotionByYear(
			String macCode, int motionType, Date startDate, Date endDate);

	// 按天统计给定起始时间的总数data
	public MotionInfoCountBean selectTotalHPMotionByDay(String macCode,
			int motionType, Date startDate, Date endDate);

	// 获取g-sensor实时计步
	public List<RealTimeRecord> selectMotionRealCount(String macCode);

	// 获取g-sensor实时计步
	public List<RealTimeRecord> selectMotionRealCount(String macCode,
			int realCount);

	// 按天查询实时累计时间
	public TotalRealTimeRecord selectTotalMotionRealCount(String macCode,
			int realCount);

	// 按天查询实时累计时间
	public TotalRealTimeRecord selectTotalMotionRealCount(String macCode);

	/**
	 * Unlike most queries in this interface, this one takes no motionType argument.
	 */
	public Map<String , List<String>> selectMotionByAllMonthByYearStr( String macCode , Date beginDate , Date endDate ) ;
	
	/**
	 * This is the counterpart of the previous method, but it does take a length, the highest day to list.
	 */
	public Map<String , List<String>> selectMotionByAllDayByMonthStr( String macCode , int length ,  Date beginDate , Date endDate ) ;
}
