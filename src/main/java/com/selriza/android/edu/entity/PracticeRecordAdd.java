/*
 * Parameter object for adding one practice record. Every field is text with a plain getter and
 * setter, so a caller fills what it has and passes the whole object on. Nothing is checked or
 * defaulted here, and any field left unset stays null.
 */
package com.selriza.android.edu.entity;

/**
 * 添加练习记录的参数（/add/practice/record）
 */
public class PracticeRecordAdd {
	/**
	 * Held as text here, while SynchroExercises keeps a user train id as a long, so a caller
	 * converts it.
	 */
	private String userTrainId;
	/**
	 * The learner's identity and organisation are carried in the record itself, alongside
	 * userTrainId.
	 */
	private String idCard;
	private String realName;
	private String mobile;
	private String orgCode;
	private String orgName;
	private String sourceType;
	/**
	 * Project, subject and category ids are text as well; an int id has to be turned into a string
	 * before it is set.
	 */
	private String projectId;
	private String subjectId;
	private String categoryId;
	private String kind;

	public String getUserTrainId() {
		return userTrainId;
	}
	public void setUserTrainId(String userTrainId) {
		this.userTrainId = userTrainId;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getSourceType() {
		return sourceType;
	}
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
}
