package com.selriza.android.edu.dao.db;

import android.content.Context;

/**
 * 课程学习记录 tab_lesson_record (userTrainId, lessonId, duration), created in DBHelper.onCreate.
 */
public class DBLessonRecord {
    Context context;
    private String tablename;

    public DBLessonRecord(Context context) {
        this.context = context;
        this.tablename = "tab_lesson_record";
    }
}
