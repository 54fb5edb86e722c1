package com.quavidex.pedometer.inter;

import com.quavidex.pedometer.entity.PersonInfoBean;

import java.util.Map;

/**
 * Person records use the MAC address as their key, the same way DeviceServer does.
 */
public interface PersonInfoServer {
	
	/**添加一条用户信息
	 * @param bean 用户信息对象
	 * @return true 成功  false 失败
	 */
	public boolean add(PersonInfoBean bean) ;

	/**根据mac地址删除一条用户信息
	 * @param macCode 用户mac地址
	 * @return true 成功  false 失败
	 */
	public boolean del(String macCode) ;

	/**通过mac地址修改一条的多条信息
	 * @return true 成功  false 失败
	 */
	public boolean updata(String macCode,Map<String, String> values);
	
	/**通过mac地址查询该用户全部信息
	 * @param macCode mac地址
	 * @return 用户信息
	 */
	public PersonInfoBean select(String macCode);
	
}
