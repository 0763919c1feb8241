/*
 * Records the answer a user picked for one exercise, identified by exerciseId, along with that
 * question's position in the practice list; it is a plain mutable holder with no parsing or
 * storage logic.
 */
package com.selriza.android.edu.entity;

public class PracticeDetail {
    //试题id
    private String exerciseId;
    //答案的key
    private String userItemKeys;
    //当前题目的下标
    private int index;

    public PracticeDetail(String exerciseId, String userItemKeys,int index) {
        this.exerciseId = exerciseId;
        this.userItemKeys = userItemKeys;
        this.index=index;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }


    public String getUserItemKeys() {
        return userItemKeys;
    }

    public void setUserItemKeys(String userItemKeys) {
        this.userItemKeys = userItemKeys;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
