package com.selriza.android.edu.entity;

/**
 * Row of tab_synchro_exercises: an exercise whose collection or error state still has to reach
 * the server.
 */
public class SynchroExercises {
	private String exercisesId;
	private long userTrainId;
	private String type;
	private String state;

	public String getExercisesId() {
		return exercisesId;
	}
	public void setExercisesId(String exercisesId) {
		this.exercisesId = exercisesId;
	}
	public long getUserTrainId() {
		return userTrainId;
	}
	public void setUserTrainId(long userTrainId) {
		this.userTrainId = userTrainId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
