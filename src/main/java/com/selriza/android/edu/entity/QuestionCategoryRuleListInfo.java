/*
 * Holds one category rule of an exam paper's question-type rule, parsed from server JSON and
 * described by the SQL that creates exam_question_category_rule. Its five int fields map
 * one-to-one to that table's columns.
 */
package com.selriza.android.edu.entity;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 试卷分类后，每一类试题的实体信息，里面是每一大类的排序
 * 
 */
public class QuestionCategoryRuleListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public QuestionCategoryRuleListInfo() {
		super();
	}

	/**
	 * Each missing key leaves its field at 0, since optInt falls back to 0.
	 */
	public QuestionCategoryRuleListInfo(Context context, JSONObject json) {
		super();
		id = json.optInt("id");
		questionTypeRuleId = json.optInt("questionTypeRuleId");
		categoryId = json.optInt("categoryId");
		questionProjectPercent = json.optInt("questionProjectPercent");
		state = json.optInt("state");
	}

	@Override
	public String toString() {
		return "QuestionCategoryRuleListInfo [id=" + id
				+ ", questionTypeRuleId=" + questionTypeRuleId
				+ ", categoryId=" + categoryId + ", questionProjectPercent="
				+ questionProjectPercent + ", state=" + state + "]";
	}

	/**
	 * Server-side identifier taken from the id key.
	 */
	private int id;

	private int questionTypeRuleId;

	private int categoryId;

	private int questionProjectPercent;

	private int state;

	/**
	 * id is declared as a plain int column rather than an autoincrement key, so rows keep the
	 * server id read in the constructor.
	 */
	public static String CREAT_TAB_SQL = "create table if not exists exam_question_category_rule (" +
			"id int, "+
			"questionTypeRuleId int, "+
			"categoryId int, "+
			"questionProjectPercent int, "+
			"state int)";
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQuestionTypeRuleId() {
		return questionTypeRuleId;
	}

	public void setQuestionTypeRuleId(int questionTypeRuleId) {
		this.questionTypeRuleId = questionTypeRuleId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getQuestionProjectPercent() {
		return questionProjectPercent;
	}

	public void setQuestionProjectPercent(int questionProjectPercent) {
		this.questionProjectPercent = questionProjectPercent;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
