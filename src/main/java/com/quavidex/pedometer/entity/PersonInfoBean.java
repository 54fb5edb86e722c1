/*
 * Plain holder of one user's profile, set and read field by field through getters and setters; the
 * units are in the class comment.
 */
package com.quavidex.pedometer.entity;

import java.util.Date;

/**
 * 用户信息. Height in cm, weight in kg, steps is the step length in cm.
 */
public class PersonInfoBean {
	String userName;
	String secret;
	/**
	 * Kept as text; the first-run profile test expects "女" after choosing value 1 in the sex
	 * picker.
	 */
	String sex;
	Date birthday;
	float height;
	float weight;
	/**
	 * A step length, not a count; the profile screen derives it as 37 % of the height, so 180 cm
	 * gives 66.6 until it is set by hand.
	 */
	float steps;
	String tel;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getSteps() {
		return steps;
	}

	public void setSteps(float steps) {
		this.steps = steps;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
