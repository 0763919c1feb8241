/*
 * Describes one row of a SQLite table recording how far a user has watched a course: the main
 * course id, the current lesson id, a watched progress and a total watch time. The create
 * statement sits beside the bean that mirrors those columns. The four-argument constructor fills
 * everything but id, which the table assigns by autoincrement and which setId can carry back.
 */
package com.selriza.android.edu.entity;

/**
 * 课程观看进度记录
 */
public class TimeCheckProgress {
	/**
	 * 建立数据库
	 */
	
	public static final String CREAT_TABLE_SQL = "create table if not exists tab_time_check_progress (id integer primary key autoincrement, userTrainLessonId varchar(100), currentLessonId varchar(100),  watchedProgress int,trainTime int)";

	/**
	 * Both constructors leave this at 0; only setId gives it the row's value.
	 */
	private int id;
	private String userTrainLessonId;
	private String currentLessonId;
	private int watchedProgress;
	private int trainTime;
	
	/**
	 * 构造方法
	 * @param userTrainLessonId 主课程ID
	 * @param currentLessonId 当前课节Id
	 * @param watchedProgress 观看进度
	 * @param trainTime 观看总时长
	 */
	
	public TimeCheckProgress(String userTrainLessonId,
			String currentLessonId, int watchedProgress,
			int trainTime) {
		super();
		this.userTrainLessonId = userTrainLessonId;
		this.currentLessonId = currentLessonId;
		this.watchedProgress = watchedProgress;
		this.trainTime = trainTime;
	}

	/**
	 * Leaves the strings null and the ints 0, to be filled through the setters.
	 */
	public TimeCheckProgress() {
	
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserTrainLessonId() {
		return userTrainLessonId;
	}

	public void setUserTrainLessonId(String userTrainLessonId) {
		this.userTrainLessonId = userTrainLessonId;
	}

	public String getCurrentLessonId() {
		return currentLessonId;
	}

	public void setCurrentLessonId(String currentLessonId) {
		this.currentLessonId = currentLessonId;
	}

	public int getWatchedProgress() {
		return watchedProgress;
	}

	public void setWatchedProgress(int watchedProgress) {
		this.watchedProgress = watchedProgress;
	}

	public int getTrainTime() {
		return trainTime;
	}

	public void setTrainTime(int trainTime) {
		this.trainTime = trainTime;
	}
	
	
}
