/*
 * Holds a saved playback position for one lesson file of the signed-in user's training and
 * subject, together with the SQL that creates its table tab_learning_position. The userTrainId and
 * subjectId fields are filled from the app's current user info whenever an instance is created.
 * The six-argument constructor therefore tags a new position with the active user. The
 * nine-argument constructor overwrites both values with ones read back from a stored row.
 * Instances are Serializable so they can travel between components.
 */
package com.selriza.android.edu.entity;

import com.selriza.android.edu.SelrizaApp;

import java.io.Serializable;

/**
 * 类描述：学习位置Entity
 */
public class LearningPositionEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Row key; it stays 0 with the first two constructors and is set only by the full constructor
     * or setId, matching the autoincrement id column.
     */
    private int id;
    //增加用户登录userTrain到表
    private Long userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
    //学科id
    private String subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
    private int upId;
    private int lessonId;
    private String title;
    private String fileUrl;
    /**
     * Saved position within fileUrl, kept in an integer column.
     */
    private int position;
    private String saveTime;

    public LearningPositionEntity() {
    }

    public LearningPositionEntity(int upId, int lessonId, String title, String fileUrl, int position, String saveTime) {
        this.upId = upId;
        this.lessonId = lessonId;
        this.title = title;
        this.fileUrl = fileUrl;
        this.position = position;
        this.saveTime = saveTime;
    }

    /**
     * Rebuilds an entity from every column of a stored row; the field initializers still query the
     * current user first, and then userId and subjectId replace those values.
     */
    public LearningPositionEntity(int id, Long userId, String subjectId, int upId, int lessonId, String title, String fileUrl, int position, String saveTime) {
        this.id = id;
        this.userTrainId = userId;
        this.subjectId = subjectId;
        this.upId = upId;
        this.lessonId = lessonId;
        this.title = title;
        this.fileUrl = fileUrl;
        this.position = position;
        this.saveTime = saveTime;
    }

    /**
     * Column names and order mirror the fields; saveTime is kept as a string in a datetime column.
     */
    public static final String CREAT_TABLE_SQL = "create table if not exists tab_learning_position (id integer primary key autoincrement, userTrainId long, subjectId varchar(100), upId integer, lessonId integer, title varchar(300), fileUrl varchar(400), position integer, saveTime datetime)";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getUserTrainId() {
        return userTrainId;
    }

    public void setUserTrainId(Long userTrainId) {
        this.userTrainId = userTrainId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getupId() {
        return upId;
    }

    public void setupId(int upId) {
        this.upId = upId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    @Override
    public String toString() {
        return "LearningPositionEntity [id=" + id + ", userTrainId=" + userTrainId + ", subjectId=" + subjectId + ", upId=" + upId + ", lessonId=" + lessonId + ", title=" + title + ", fileUrl=" + fileUrl + ",position=" + position + ",saveTime=" + saveTime + "]";
    }
}
