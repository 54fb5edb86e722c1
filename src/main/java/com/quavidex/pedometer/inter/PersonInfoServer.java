package com.quavidex.pedometer.inter;

import com.quavidex.pedometer.entity.PersonInfoBean;

import java.util.Map;

/**
 * Person records use the user name as their key.
 */
public interface PersonInfoServer {
	
	/**添加一条用户信息
	 * @param bean 用户信息对象
	 * @return true 成功  false 失败
	 */
	public boolean add(PersonInfoBean bean) ;

	/**根据用户名删除一条用户信息
	 * @param userName 用户名
	 * @return true 成功  false 失败
	 */
	public boolean del(String userName) ;

	/**通过用户名修改一条的多条信息
	 * @return true 成功  false 失败
	 */
	public boolean updata(String userName,Map<String, String> values);
	
	/**通过用户名查询该用户全部信息
	 * @param userName 用户名
	 * @return 用户信息
	 */
	public PersonInfoBean select(String userName);
	
}
