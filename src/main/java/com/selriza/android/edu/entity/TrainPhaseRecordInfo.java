/*
 * Parses training-phase records (phase name, total, finished and unfinished time, a finished flag)
 * from a JSON array into a list. The array constructor makes the outer object a container: each
 * element becomes a new item added to infos, while the outer object's own fields stay unset. Items
 * are built with the no-arg constructor, so their own infos lists stay empty.
 */
package com.selriza.android.edu.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训阶段记录Info
 */
public class TrainPhaseRecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/******************字段************************/
	// 培训阶段
	private String trainTermName;
	// 总时长
	private int totalTime;
	// 已完成时长
	private int finishedTime;
	// 未完成时长
	private int unFinishedTime;
	// 是否完成
	private String isFinishedValue;
	/**
	 * Filled only by the array constructor; it is public and mutable, so callers read and change
	 * it directly.
	 */
	public ArrayList<TrainPhaseRecordInfo> infos = new ArrayList<TrainPhaseRecordInfo>();
	
	public TrainPhaseRecordInfo(){
		
	}
	
	/**
	 * 从JSON数组解析各阶段记录到infos
	*/
	public TrainPhaseRecordInfo(JSONArray jsonArray) {
		// jsonArray must be non-null, because a null array throws NullPointerException at
		// length().
		for (int i = 0; i < jsonArray.length(); i++) {
			TrainPhaseRecordInfo infoItem = new TrainPhaseRecordInfo();
			JSONObject record;
			try {
				// getJSONObject throws when an element is not an object; the catch prints the
				// error and skips only that element, so infos can be shorter than the array, e.g.
				// [{...},"x",{...}] gives two items.
				record = jsonArray.getJSONObject(i);
				/******************获取************************/
				infoItem.setTrainTermName(record.optString("trainTermName"));
				// optInt and optString fall back to 0 and "" for missing keys, so an absent field
				// reads as zero time or empty text instead of failing.
				infoItem.setTotalTime(record.optInt("totalTime"));
				infoItem.setFinishedTime(record.optInt("finishedTime"));
				infoItem.setUnFinishedTime(record.optInt("unFinishedTime"));
				infoItem.setIsFinishedValue(record.optString("isFinishedValue"));
			
				infos.add(infoItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/******************get set************************/
	
	public String getTrainTermName() {
		return trainTermName;
	}
	public void setTrainTermName(String trainTermName) {
		this.trainTermName = trainTermName;
	}


	@Override
	public String toString() {
		// trainTermName is left out of this text.
		return "TrainPhaseRecordInfo [totalTime=" + totalTime
				+ ", finishedTime=" + finishedTime + ", unFinishedTime="
				+ unFinishedTime + ", isFinishedValue=" + isFinishedValue + "]";
	}
	public int getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	public int getFinishedTime() {
		return finishedTime;
	}
	public void setFinishedTime(int finishedTime) {
		this.finishedTime = finishedTime;
	}
	public int getUnFinishedTime() {
		return unFinishedTime;
	}
	public void setUnFinishedTime(int unFinishedTime) {
		this.unFinishedTime = unFinishedTime;
	}
	public String getIsFinishedValue() {
		return isFinishedValue;
	}
	public void setIsFinishedValue(String isFinishedValue) {
		this.isFinishedValue = isFinishedValue;
	}


	

	

}
