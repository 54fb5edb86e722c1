package com.quavidex.pedometer.inter;

import com.quavidex.pedometer.entity.DeviceInfoBean;

import java.util.Map;

/**
 * Device records are looked up, updated and deleted by MAC address alone; updata receives its new
 * values as a String-to-String map.
 */
public interface DeviceServer {

	/**
	 * 添加一条信息
	 * @return true 成功  false 失败
	 */
	public boolean add(DeviceInfoBean device) ;
	
	/**
	 * 通过mac地址删除一条信息
	 * @param macCode mac地址
	 * @return true 成功  false 失败
	 */
	public boolean del(String macCode) ;
	
	/**
	 * 通过mac地址修改一条的多条信息
	 * @param macCode mac地址
	 * @param values value
	 * @return true 成功  false 失败
	 */
	public boolean updata(String macCode,Map<String, String> values);
	
	/**
	 * 通过mac地址查询该设备全部信息
	 * @param macCode mac地址
	 * @return DeviceInfoBean 设备信息
	 */
	public DeviceInfoBean select(String macCode);
	
}
