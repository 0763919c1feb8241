/*
 * Row model for tab_collection; the SQL constant creates the table if it is absent, and the fields
 * mirror its columns one for one.
 */
package com.selriza.android.edu.entity;

public class Collection {
	//建表
	public static final String CREAT_TABLE_SQL = "create table if not exists tab_collection (id integer primary key autoincrement, userTrainId long, subjectId varchar(100),  exercisesId long, learnExamType integer)";
	/**
	 * Autoincrement primary key of the row.
	 */
	private int id;
	/**
	 * Matches the userTrainId column; together with subjectId and learnExamType it places a saved
	 * exercise.
	 */
	private long userTrainId;
	private String subjectId;
	private String exercisesId;
	/**
	 * Matches the learnExamType integer column.
	 */
	private int learnExamType;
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
