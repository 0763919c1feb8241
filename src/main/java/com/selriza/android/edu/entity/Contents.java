/*
 * Accumulates identifiers for a study session as comma-separated strings. The exercise and lesson
 * content setters append a value only when it is not already an entry. Train lesson ids go either
 * to a list or to a buffer, chosen on each call by SelrizaSave.getProjectState, and the getter
 * reads whichever store matches the state at read time. Finished ids are appended with no
 * duplicate check.
 */
package com.selriza.android.edu.entity;

import android.content.Context;
import android.util.Log;

import com.selriza.android.edu.SelrizaSave;

import java.util.ArrayList;

public class Contents {
	private String examContents = "";
	private String exerciseContents = "";
	private String trainLessonContents = "";
	// 课程id，多个课程id用逗号分隔
	private StringBuffer sb = new StringBuffer();
	// 已完成学习的课程id，多个课程id用逗号分隔
	private StringBuffer finishedIds = new StringBuffer();
	
	/**
	 * Used only when the project state is 1; the buffer sb serves every other state, and both
	 * stores persist side by side.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	
	private int currentLessonId; //当前学习的课程ID
	
	public String getExamContents() {
		return examContents;
	}

	public void setExamContents(String examContents) {
		this.examContents = examContents;
	}

	public String getExerciseContents() {
		return exerciseContents;
	}

	public void setExerciseContents(String exerciseContents) {
		// Appends only when both values are non-empty and the new value is not already one of the
		// comma-separated entries. Example: "112" present still lets "12" be added.
		if( this.exerciseContents!=null && !"".equals(this.exerciseContents) ) {
			if( exerciseContents!=null && !"".equals(exerciseContents)) {
				if( !("," + this.exerciseContents + ",").contains("," + exerciseContents + ",") ) {
					this.exerciseContents = this.exerciseContents + ","+exerciseContents;
				}
			}
		} else {
			// When the current value is null or empty, the argument replaces it as given, even if
			// it is null or empty.
			this.exerciseContents = exerciseContents;
		}
	}
	
	/**
	 * In state 1 the list ["3", "5"] is joined to "3,5"; otherwise the buffer is returned as is.
	 */
	public String getTrainLessonIds(Context context) {
		String restr = "";
		if( SelrizaSave.getProjectState(context)==1 ) {
			int size = arrayList.size();
			for (int i = 0; i < size; i++) {
				String id = arrayList.get(i);
				// An empty id as the first entry leaves restr empty, so the next id gets no
				// leading comma.
				if (!"".equals(restr)) {
					restr = restr + "," + id;
				} else {
					restr = restr + id;
				}
			}
		} else {
			restr = sb.toString();
		}
			
		Log.i("getTrainLessonIds==", "restr=="+restr);
		return restr;
	}

	/**
	 * Buffer mode does no duplicate check: adding "3" twice gives "3,3".
	 */
	public void setTrainLessonIds(Context context, String ids) {
		Log.i("setTrainLessonIds==", "add ids=="+ids);
		if( SelrizaSave.getProjectState(context) == 1 ) {
			// Duplicates are detected by exact string match, as in the contents setters.
			if( arrayList!=null && !arrayList.contains(ids) ) {
				arrayList.add(ids);
			}
		} else {
			// The first id goes in without a comma; later ids are preceded by one.
			if( "".equals(sb.toString()) ) {
				sb.append(ids);
			} else {
				sb.append(",").append(ids);
			}
		}
	}
	
	// 已完成学习的课程id，设置已完成学习的课程，多个课程id用逗号分隔
	public void setFinishedIds(String ids) {
		// No duplicate check is made; a null argument appends the text "null" to the buffer.
		if( "".equals(finishedIds.toString()) ) {
			finishedIds.append(ids);
		} else {
			finishedIds.append(",").append(ids);
		}
	}
	
	// 已完成学习的课程id, 获取已完成学习的课程，多个课程id用逗号分隔
	public String getFinishedIds() {
		return finishedIds.toString();
	}
	
	public String getTrainLessonContents() {
		return trainLessonContents;
	}

	public int getCurrentLessonId() {
		return currentLessonId;
	}

	public void setCurrentLessonId(int currentLessonId) {
		this.currentLessonId = currentLessonId;
	}

	/**
	 * When the current value is null or empty, the argument replaces it as given.
	 */
	public void setTrainLessonContents(String trainLessonContents) {
		if( this.trainLessonContents!=null && !"".equals(this.trainLessonContents) ) {
			if( trainLessonContents!=null && !"".equals(trainLessonContents)) {
				// Same entry rule as setExerciseContents.
				if( !("," + this.trainLessonContents + ",").contains("," + trainLessonContents + ",") ) {
					this.trainLessonContents = this.trainLessonContents + ","+trainLessonContents;
				}
			}
		} else {
			this.trainLessonContents = trainLessonContents;
		}
	}
	
	
}
