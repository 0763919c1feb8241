/*
 * Holds one answered exercise for practice history and defines the tab_record_exercises table that
 * stores it. There is no JSON parsing or behaviour here; callers fill the fields through setters
 * and map them to the table's columns themselves.
 */
package com.selriza.android.edu.entity;

public class RecordExercises {
    private int id;
    private long userTrainId;
    /**
     * Kept as a String although the exercisesId column is declared long.
     */
    private String exercisesId;
    private long categoryId;
    private String subjectId;
    /**
     * Stored as text in a varchar(10) column rather than as a boolean.
     */
    private String isRight;
    private String userAnswer;
    private long creatTime;
    private int num;
    /**
     * Starts at 0 for every new instance until setIsLocal changes it.
     */
    private int isLocal = 0;
    /**
     * 标识是顺序练习，错题练习，收藏练习
     */
    private int learnExamType;

    /**
     * Column order differs from field order, and num and isLocal, which are int fields, are
     * declared long; id is the only autoincrement key.
     */
    public static final String CREAT_TABLE_SQL = "create table if not exists tab_record_exercises (id integer primary key autoincrement, userTrainId long, subjectId varchar(100), categoryId long, exercisesId long,  userAnswer varchar(400), isRight varchar(10), creatTime long,num long, isLocal long, learnExamType integer)";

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

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public int getLearnExamType() {
        return learnExamType;
    }

    public void setLearnExamType(int learnExamType) {
        this.learnExamType = learnExamType;
    }
}
