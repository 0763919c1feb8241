/*
 * Stores a learner's answers to exercises in tab_record_exercises and reads them back to fill in
 * exercise state. Every query is scoped by the app-wide learnExamType from SelrizaApp, which is
 * concatenated into the where clause; the other keys are bound as parameters. Writes act as an
 * upsert keyed on learnExamType, userTrainId, exercisesId, categoryId, subjectId and isLocal.
 * Reads go through getRecordExercises, which orders rows by creatTime descending, so the first
 * element is the newest. Each method opens its own DBHelper and closes it before returning.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.RecordExercises;

import java.util.ArrayList;
import java.util.List;

/**
 * 做答记录
 */
public class DBRecordExercises {
    private Context context;
    private String tablename;

    public DBRecordExercises(Context context) {
        this.context = context;
        tablename = "tab_record_exercises";
    }

    /**
     * 添加或更新做题记录
     *
     * @param data
     */
    public void addRecordExercises(RecordExercises data) {
        // A fresh DBHelper is created for each call and closed at the end, unlike DBQuestionType,
        // which keeps the shared instance.
        DBHelper db = new DBHelper(context);
        int learnExamType = SelrizaApp.getAppobj()
                .getLearnExamType();
        String where = "learnExamType=" + learnExamType + " and userTrainId=? and exercisesId=? and categoryId=? and subjectId=? and isLocal=?";
        String[] params = new String[]{data.getUserTrainId() + "",
                data.getExercisesId() + "",
                data.getCategoryId() + "",
                data.getSubjectId(), "" + data.getIsLocal()};
        boolean isExist = db.isExsit(tablename, where, params);
        // An existing answer is overwritten with the new correctness, answer and time; the key
        // columns and num keep their stored values.
        if (isExist) {
            ContentValues values = new ContentValues();
            values.put("isRight", data.getIsRight());
            values.put("userAnswer", data.getUserAnswer());
            values.put("creatTime", data.getCreatTime());
            db.update(tablename, where, params, values);
        } else {
            ContentValues values = new ContentValues();
            // The row id is the current time in milliseconds.
            values.put("id", System.currentTimeMillis());
            values.put("isRight", data.getIsRight());
            values.put("userAnswer", data.getUserAnswer());
            values.put("creatTime", data.getCreatTime());
            values.put("userTrainId", data.getUserTrainId());
            values.put("exercisesId", data.getExercisesId());
            values.put("categoryId", data.getCategoryId());
            values.put("subjectId", data.getSubjectId());
            values.put("num", data.getNum());
            values.put("isLocal", data.getIsLocal());
            values.put("learnExamType", learnExamType);
            db.insert(tablename, values);
        }
        db.close();
    }

    /**
     * 获得最后一条做题记录
     *
     * @param subjectId
     * @param categoryId
     * @param type
     */
    public RecordExercises getLastRecord(String subjectId, long categoryId,
                                         String type) {
        // Delegates with isLocal set to 0.
        return getLastRecord(subjectId, categoryId, type, 0);
    }


    /**
     * 获得最后一条做题记录
     *
     * @param subjectId
     * @param categoryId
     * @param type
     * @param isLocal
     */
    public RecordExercises getLastRecord(String subjectId, long categoryId,
                                         String type, int isLocal) {
        RecordExercises data = new RecordExercises();
        int learnExamType = SelrizaApp.getAppobj()
                .getLearnExamType();
        String where = "";
        String[] params = null;
        // Type "2" selects by category; any other value, including null, selects by subject. For
        // categoryId 12 and isLocal 0 the arguments become "12" and "0".
        if ("2".equals(type)) {
            where = "learnExamType=" + learnExamType + " and categoryId=? and isLocal=?";
            params = new String[]{categoryId + "", isLocal + ""};
        } else {
            where = "learnExamType=" + learnExamType + " and subjectId=? and isLocal=?";
            params = new String[]{subjectId, isLocal + ""};
        }
        // Each call to getRecordExercises opens and queries the database again, so the same query
        // can run three times here. The result is the newest matching record, or an empty
        // RecordExercises when none match.
        if (getRecordExercises(where, params) != null && getRecordExercises(where, params).size() > 0) {
            data = getRecordExercises(where, params).get(0);
        }
        return data;

    }


    /**
     * 充实做题数据
     *
     * @param pexercises
     */
    public Exercises perfectExercises(Exercises pexercises, RecordExercises record) {
        // Looks up the record with the same six keys addRecordExercises writes, to mark the
        // exercise as answered or not.
        DBHelper db = new DBHelper(context);
        int learnExamType = SelrizaApp.getAppobj()
                .getLearnExamType();
        String where = "learnExamType=" + learnExamType + " and userTrainId=? and exercisesId=? and categoryId=? and subjectId=? and isLocal=?";
        String[] params = new String[]{record.getUserTrainId() + "",
                record.getExercisesId() + "",
                record.getCategoryId() + "",
                record.getSubjectId(), "" + record.getIsLocal()};
        boolean isExist = db.isExsit(tablename, where, params);
        if (isExist) {
            // State "2" means a stored answer was found and "0" means none. The stored answer
            // string is split on commas, so "A,C" becomes the list [A, C].
            pexercises.setState("2");
            RecordExercises record2 = getRecordExercises(where, params).get(0);
            if (record2 != null) {
                pexercises.setIsRight(record2.getIsRight());
                List<String> userAnswers = new ArrayList<String>();
                String[] userAnswer = record2.getUserAnswer().split(",");
                for (int i = 0; i < userAnswer.length; i++) {
                    userAnswers.add(userAnswer[i]);
                }
                pexercises.setUserAnswer(userAnswers);
            }

        } else {
            // Unanswered exercises get an empty answer list rather than null.
            pexercises.setState("0");
            pexercises.setUserAnswer(new ArrayList<String>());
        }
        db.close();
        return pexercises;
    }

    /**
     * 按条件查询做答记录，按做题时间倒序
     */
    public List<RecordExercises> getRecordExercises(String where, String[] params) {
        // Returns matching records newest first, filling only isRight, userAnswer, num and
        // categoryId; every other field keeps its default.
        DBHelper db = new DBHelper(context);
        String[] content = {"isRight", "userAnswer", "num", "categoryId"};
        Cursor cursor = db.getList(tablename, true, content, where,
                params, null, null, "creatTime desc", null);
        List<RecordExercises> mlist = new ArrayList<RecordExercises>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int conut = cursor.getCount();
                for (int i = 0; i < conut; i++) {
                    cursor.moveToPosition(i);
                    RecordExercises data = new RecordExercises();
                    // Columns are read by position, so the order of the content array must match
                    // these indexes.
                    data.setIsRight(cursor.getString(0));
                    data.setUserAnswer(cursor.getString(1));
                    data.setNum(cursor.getInt(2));
                    data.setCategoryId(cursor.getLong(3));
                    mlist.add(data);
                }
            }
        } catch (Exception e) {
            // 出错时返回已读取的记录
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return mlist;
    }

    /**
     * 按科目和分类获取做题记录
     */
    public List<RecordExercises> getRecordList(String subjectId,
                                               String categoryId, String userTrainId) {
        // Filters by train, category and subject but not by isLocal, so both local and non-local
        // records are returned.
        String where = "learnExamType=" + SelrizaApp.getAppobj()
                .getLearnExamType() + " and userTrainId=? and categoryId=? and subjectId=? ";
        return getRecordExercises(where,
                new String[]{userTrainId + "", categoryId + "", subjectId});
    }

    /**
     * 删除做答记录
     */
    public void delRecordExercises(String where, String[] params) {
        // where and params are passed straight to the delete, so their placeholders and values
        // must line up.
        DBHelper db = new DBHelper(context);
        db.del(tablename, where, params);
        db.close();
    }
}
