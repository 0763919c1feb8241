/*
 * Describes how many questions of one type an exam paper contains and what each scores, parsed
 * from server JSON and persisted through the exam_question_type_rule table. The JSON constructor
 * fills every field. The table has no column for itemTypeValue, and it has a questionTypeRuleId
 * column that no field of this class holds. Its id column autoincrements.
 */
package com.selriza.android.edu.entity;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 试卷各个试题具体分布信息
 * 
 */
public class QuestionTypeListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public QuestionTypeListInfo() {
		super();
	}

	public static String CREAT_TABLE_SQL = "create table if not exists exam_question_type_rule (id integer primary key autoincrement, "+
			"questionTypeRuleId int, "+
			"isChapter integer, "+
			"itemType integer, "+
			"questionTypeSum integer, "+
			 "questionScore double, "+
			 "kind integer, "+
			 "subId integer, "+
			 "userTrainId long)";
			
	/**
	 * Missing ints default to 0 and a missing questionScore to NaN, following org.json's optInt
	 * and optDouble.
	 */
	public QuestionTypeListInfo(Context context, JSONObject json) {
		super();
		
		id = json.optInt("id");
		itemType = json.optInt("itemType");
		// 试题类型的中文值
		itemTypeValue = json.optString("itemTypeValue");
		// 试题类型的总数目
		questionTypeSum = json.optInt("questionTypeSum");
		// 试题类型的得分
		questionScore = json.optDouble("questionScore");
		// 试题类型的类别
		kind = json.optInt("kind");
		// 学科id
		subId = json.optInt("subId");
		// Read with optInt, so the value is limited to int range before widening into the long
		// field.
		userTrainId = json.optInt("userTrainId");
		isChapter=json.optInt("isChapter");
	}

	@Override
	public String toString() {
		// Omits id, isChapter and userTrainId.
		return "QuestionTypeListInfo [itemType=" + itemType
				+ ", questionTypeSum=" + questionTypeSum + ", questionScore="
				+ questionScore + ", kind=" + kind + ", subId=" + subId
				+ ", itemTypeValue=" + itemTypeValue + "]";
	}

	// id
	private int id;
	// 试题类型
	private int itemType;
	//是否是章节考试
	private int isChapter;
	/**
	 * Stored in the integer isChapter column; no check limits the value to 0 or 1.
	 */
	public int getIsChapter() {
		return isChapter;
	}
	public void setIsChapter(int isChapter) {
		this.isChapter = isChapter;
	}

	// 试题类型标题的中文值
	private String itemTypeValue;
	// 试题类型的总数目
	private int questionTypeSum;
	// 试题类型的得分
	private double questionScore;
	// 试题类型的类别
	private int kind;
	// 科目id
	private int subId;
	// 用户培训id
	private long userTrainId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUserTrainId() {
		return userTrainId;
	}

	public void setUserTrainId(long userTrainId) {
		this.userTrainId = userTrainId;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getQuestionTypeSum() {
		return questionTypeSum;
	}

	public void setQuestionTypeSum(int questionTypeSum) {
		this.questionTypeSum = questionTypeSum;
	}

	public double getQuestionScore() {
		return questionScore;
	}

	public void setQuestionScore(double questionScore) {
		this.questionScore = questionScore;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getSubId() {
		return subId;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}

	public String getItemTypeValue() {
		return itemTypeValue;
	}

	public void setItemTypeValue(String itemTypeValue) {
		this.itemTypeValue = itemTypeValue;
	}
}
