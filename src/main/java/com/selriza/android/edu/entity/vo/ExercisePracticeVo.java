/*
 * Plain data holder for one answered question in a practice record. It carries the section ID, the
 * question's position, the keys the user picked and an integer right/wrong state, each with a
 * getter and setter and no checks; index and state start at 0.
 */
package com.selriza.android.edu.entity.vo;

/**
 * 用户练习记录
 */
public class ExercisePracticeVo {
    /**
     * 错题章节ID
     */
    private String exerciseId;
    /**
     * 错题题号
     */
    private int index;
    /**
     * 用户的选择
     */
    private String userItemKeys;
    /**
     * 正误状态
     */
    private int state;

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUserItemKeys() {
        return userItemKeys;
    }

    public void setUserItemKeys(String userItemKeys) {
        this.userItemKeys = userItemKeys;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
