/*
 * Turns a server JSON array of training records into StudyRecordInfo items. The array constructor
 * builds one child per element and collects them in infos. The instance it creates keeps its own
 * fields null and acts only as the container. Each child gets a combined content string plus
 * dates, duration, state and type read from the element.
 */
package com.selriza.android.edu.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyRecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 学习内容
	 */
	private String trainContent;
	/**
	 * 结束日期
	 */
	private String endDate;
	/**
	 * 学习时长
	 */
	private int studyTimeLength;
	/**
	 * 开始日期
	 */
	private String startDate;
	/**
	 * 学习状态
	 */
	private String studyState;
	/**
	 * 学习类型
	 */
	private String studyType;
	public ArrayList<StudyRecordInfo> infos = new ArrayList<StudyRecordInfo>();

	public StudyRecordInfo() {

	}

	/**
	 * An element whose contents string is missing or not a JSON object, or that lacks
	 * displayEndDate, throws JSONException inside the try. That element is skipped after its stack
	 * trace is printed, and the loop goes on; a null array throws before the loop.
	 */
	public StudyRecordInfo(JSONArray array) {

		for (int i = 0; i < array.length(); i++) {
			StudyRecordInfo info = new StudyRecordInfo();
			try {
				JSONObject object = array.getJSONObject(i);

				String contents = object.optString("contents");
				JSONObject contentsObj=new JSONObject(contents);
				String examContents=contentsObj.optString("examContents");
				String exerciseContents=contentsObj.optString("exerciseContents");
				String trainLessonContents=contentsObj.optString("trainLessonContents");
				StringBuffer content=new StringBuffer();
				// Empty strings and the literal text "null" are skipped. With exam "A", exercise
				// "" and lesson "C" the result is "A;C". With only exam "A" it is "A;", since a
				// separator follows each of the first two parts.
				if(!"".equals(examContents)&& !"null".equals(examContents)){
					content.append(examContents+";");
				}
				if(!"".equals(exerciseContents)&& !"null".equals(exerciseContents)){
					content.append(exerciseContents+";");
				}
				if(!"".equals(trainLessonContents)&& !"null".equals(trainLessonContents)){
					content.append(trainLessonContents);
				}
				info.setTrainContent(content.toString());
				// A missing trainTime gives 0.
				info.setStudyTimeLength(object.optInt("trainTime"));
				info.setStartDate(object.optString("displayStartDate"));
				info.setEndDate(object.getString("displayEndDate"));
				info.setStudyState(object.optString("stateValue"));
				info.setStudyType(object.optString("trainTypeValue"));
				infos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public String getTrainContent() {
		return trainContent;
	}

	public void setTrainContent(String trainContent) {
		this.trainContent = trainContent;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getStudyTimeLength() {
		return studyTimeLength;
	}

	public void setStudyTimeLength(int studyTimeLength) {
		this.studyTimeLength = studyTimeLength;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStudyState() {
		return studyState;
	}

	public void setStudyState(String studyState) {
		this.studyState = studyState;
	}

	public String getStudyType() {
		return studyType;
	}

	public void setStudyType(String studyType) {
		this.studyType = studyType;
	}

}
