/*
 * Row model for tab_error, with the same column layout as tab_collection; the SQL constant creates
 * the table if it is absent.
 */
package com.selriza.android.edu.entity;

public class ErrorExercises {
	//建表
	public static final String CREAT_TABLE_SQL = "create table if not exists tab_error (id integer primary key autoincrement, userTrainId long, subjectId varchar(100),  exercisesId long, learnExamType integer)";
	/**
	 * Autoincrement primary key of the row.
	 */
	private int id;		//ID
	private long userTrainId;	//用户ID
	private String subjectId;	//专业ID
	/**
	 * Matches the exercisesId column; with userTrainId, subjectId and learnExamType it identifies
	 * an exercise answered wrongly.
	 */
	private String exercisesId;	//试题ID
	/**
	 * Matches the learnExamType integer column.
	 */
	private int learnExamType;	//考习类型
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
	public String getExercisesId() {
		return exercisesId;
	}
	public void setExercisesId(String exercisesId) {
		this.exercisesId = exercisesId;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public int getLearnExamType() {
		return learnExamType;
	}
	public void setLearnExamType(int learnExamType) {
		this.learnExamType = learnExamType;
	}
}
