/*
 * Keeps watched progress per lesson in tab_time_check_progress, keyed by the pair
 * userTrainLessonId and currentLessonId. addOrUpdate writes the progress and train time for that
 * pair, and findByUserTrainLessonIdAndLessonId returns the stored row for it. The delete methods
 * remove the rows of one train lesson or of the whole table. Each method takes the DBHelper from
 * getInstance and closes it before returning.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selriza.android.edu.entity.TimeCheckProgress;

import java.util.ArrayList;
import java.util.List;

public class DBTimeCheckProgress {
    Context context;
    private String tablename;


    public DBTimeCheckProgress(Context context) {
        this.context = context;
        this.tablename = "tab_time_check_progress";
    }


    /**
     * Upsert on the two ids: a matching row gets its watchedProgress and trainTime replaced;
     * otherwise a row with all four values is inserted.
     */
    public void addOrUpdate(TimeCheckProgress timeCheckProgress) {
        DBHelper db = DBHelper.getInstance(context);
        String where = "userTrainLessonId=? and currentLessonId=? ";
        String[] params = new String[]{timeCheckProgress.getUserTrainLessonId(),
                timeCheckProgress.getCurrentLessonId()};
        boolean isExist = db.isExsit(tablename, where, params);
        if (isExist) {
            ContentValues values = new ContentValues();
            values.put("watchedProgress", timeCheckProgress.getWatchedProgress());
            values.put("trainTime", timeCheckProgress.getTrainTime());
            db.update(tablename, where, params, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("userTrainLessonId", timeCheckProgress.getUserTrainLessonId());
            values.put("currentLessonId", timeCheckProgress.getCurrentLessonId());
            values.put("watchedProgress", timeCheckProgress.getWatchedProgress());
            values.put("trainTime", timeCheckProgress.getTrainTime());
            db.insert(tablename, values);
        }
        if (db != null) {
            db.close();
        }
    }


    /**
     * Returns the first row for the pair, or null when there is none; when a row exists, the list
     * query runs twice.
     */
    public TimeCheckProgress findByUserTrainLessonIdAndLessonId(String userTrainLessonId,
                                                                String currentLessonId) {
        String where = "userTrainLessonId=? and currentLessonId=?";
        String[] params = new String[]{userTrainLessonId, currentLessonId};
        if (getTimeCheckProgresses(where, params).size() > 0) {
            return getTimeCheckProgresses(where, params).get(0);
        } else {
            return null;
        }
    }


    public List<TimeCheckProgress> getTimeCheckProgresses(String where, String[] params) {
        DBHelper db = DBHelper.getInstance(context);
        String[] column = {"userTrainLessonId", "currentLessonId", "watchedProgress", "trainTime"};
        Cursor cursor = db.getList(tablename, true, column, where, params, null, null, null, null);

        List<TimeCheckProgress> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    // Values are read by position in the order of the column array, with
                    // watchedProgress and trainTime read as ints.
                    TimeCheckProgress timeCheckProgress = new TimeCheckProgress(cursor.getString(0),
                            cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
                    list.add(timeCheckProgress);
                }
            }
        } catch (Exception e) {
            // 出错时返回已读取的记录
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;

    }


    /**
     * Only userTrainLessonId is matched, so the rows of every currentLessonId under that train
     * lesson are deleted.
     */
    public void deleteByUserTrainLessonIdAndLessonId(String userTrainLessonId) {
        DBHelper db = DBHelper.getInstance(context);
        String where = "userTrainLessonId=? ";
        String[] params = new String[]{userTrainLessonId};
        db.del(tablename, where, params);
        db.close();
    }


    public void deleteAll() {
        DBHelper db = DBHelper.getInstance(context);
        // No condition is given, so the delete is not limited to any train lesson.
        db.del(tablename, null, null);
        db.close();
    }


}
