/*
 * Holds a named group of training records with their train ids, a state string and a count.
 */
package com.selriza.android.edu.entity;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private String name;
	private String subId;
	private List<UserTrainInfo> userTrainList;
	private List<String> trainIds;
	private String trainState;
	private int num;
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<UserTrainInfo> getUserTrainList() {
		// When unset, this returns a new empty list that is not stored, so items added to it are
		// lost and setUserTrainList must be used instead.
		return userTrainList!=null?userTrainList:new ArrayList<UserTrainInfo>();
	}
	public void setUserTrainList(List<UserTrainInfo> userTrainList) {
		this.userTrainList = userTrainList;
	}
	public List<String> getTrainIds() {
		// Same rule as getUserTrainList: an empty list that is not stored comes back while
		// trainIds is null.
		return trainIds!=null?trainIds:new ArrayList<String>();
	}
	public void setTrainIds(List<String> trainIds) {
		this.trainIds = trainIds;
	}
	public String getSubId() {
		return subId;
	}
	public void setSubId(String subId) {
		this.subId = subId;
	}
	public String getTrainState() {
		return trainState;
	}
	public void setTrainState(String trainState) {
		this.trainState = trainState;
	}
	
}
