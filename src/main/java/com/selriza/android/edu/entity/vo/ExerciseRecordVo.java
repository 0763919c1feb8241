/*
 * Request sent when looking up or clearing a user's last practice position: a user-training ID, a
 * category ID and a kind, all held as strings with plain getters and setters.
 */
package com.selriza.android.edu.entity.vo;

/**
 * 查找记录req
 */
public class ExerciseRecordVo {
    /**
     * ExerciesFragment fills both IDs by appending an empty string to numbers, so a category of 0
     * arrives here as "0".
     */
    private String userTrainId;
    private String categoryId;
    /**
     * 练习类型
     */
    private String kind;

    public String getUserTrainId() {
        return userTrainId;
    }

    public void setUserTrainId(String userTrainId) {
        this.userTrainId = userTrainId;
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

    @Override
    public String toString() {
        // Produces a one-line description of all three fields; a field that is null appears as the
        // text null through string concatenation.
        return "ExerciseRecordVo{" +
                "userTrainId='" + userTrainId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", kind='" + kind + '\'' +
                '}';
    }
}
