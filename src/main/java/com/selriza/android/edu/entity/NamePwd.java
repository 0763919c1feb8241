/*
 * Plain holder for a saved login: user name, password, ID card number and the selected training,
 * each set and read through its own accessor.
 */
package com.selriza.android.edu.entity;

/**
 * 保存的登录用户名、密码、身份证号和选中的培训下标（SharedPreferences TB_NAMEPWD）
 */
public class NamePwd {
	private String username;
	private String pwd;
	private String idCard;
	/**
	 * An index into a list, not an id; it reads 0 until set.
	 */
	private int selectId;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public int getSelectId() {
		return selectId;
	}
	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}
}
