/*
 * Persists submitted exam records in tab_record_exam and reads them back, always scoped to the
 * app-wide learnExamType. A record is inserted once per id, later flagged as uploaded by matching
 * its trainee and start and end times, and loaded either as the per-question strings of one exam
 * or as summary rows still waiting for upload. Lists such as subject ids, answers and right/wrong
 * flags are stored as single strings.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.ExamRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class DBExamInfo {

    private Context context;
    private String tablename;

    public DBExamInfo(Context context) {
        this.context = context;
        tablename = "tab_record_exam";
    }

    /**
     * 交卷信息插入
     */
    public void addExamInfo(ExamRecordInfo examRecordInfo) {
        DBHelper help = new DBHelper(context);
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and id=?";
        // Existence is checked by id and exam type only, so a second record with the same id is
        // silently dropped.
        boolean exists = help.isExsit(tablename, where, new String[]{"" + examRecordInfo.getId()});
        if (!exists) {
            ContentValues cv = new ContentValues();
            cv.put("id", examRecordInfo.getId());
            cv.put("userTrainId", examRecordInfo.getUserTrainId());
            cv.put("examType", examRecordInfo.getExamType());
            cv.put("examPhase", examRecordInfo.getExamPhase());
            cv.put("examTime", examRecordInfo.getExamTime());
            cv.put("isPass", examRecordInfo.getIsPass());
            cv.put("examScore", examRecordInfo.getExamScore());
            // List-valued fields are stored through their string forms, which getExam later passes
            // back to the matching setters.
            cv.put("examSubjectIds", examRecordInfo.getExamSubIdsString());
            cv.put("startTime", examRecordInfo.getStartTime());
            cv.put("endTime", examRecordInfo.getEndTime());
            cv.put("isScore", examRecordInfo.getIsScore());
            cv.put("examTimes", examRecordInfo.getExamTimes());
            cv.put("answers", examRecordInfo.getAnswerString());
            cv.put("isRight", examRecordInfo.getIsRightString());
            cv.put("isUpload", examRecordInfo.getIsUpload());
            cv.put("learnExamType", examType);
            Log.i("插入数据", "======" + examRecordInfo.getIsUpload() + "+++" + examRecordInfo.getUserTrainId());
            help.insert(tablename, cv);
        }
        help.close();
    }


    /**
     * 修改 提交成功后，同步更新 ，isupload 状态
     */
    public void updateExamState(ExamRecordInfo examRecordInfo) {
        DBHelper help = new DBHelper(context);
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        // A record is identified here by trainee plus start and end time, not by its id.
        String where = "learnExamType=" + examType + " and userTrainId=? and startTime=? and endTime=?";

        String[] whereArgs = {"" + examRecordInfo.getUserTrainId(), examRecordInfo.getStartTime(), examRecordInfo.getEndTime()};
        ContentValues cv = new ContentValues();
        // The upload flag is stored as the text "1", which getNotUploadExam compares against its
        // isUpload argument.
        cv.put("isUpload", "1");
        help.update(tablename, where, whereArgs, cv);
    }

    /**
     * 查询出每次的考试的题目的数据
     */
    public ExamRecordInfo getExam(int examid) {
        DBHelper help = new DBHelper(context);
        Cursor c = null;


        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and id=?";
        String[] whereargs = {"" + examid};
        String[] columns = {"examSubjectIds", "isRight", "answers"};

        // Passes "1" as the last getList argument, where the other calls pass null.
        c = help.getList(tablename, true, columns, where, whereargs, null, null, null, "1");
        if (c != null && c.moveToFirst()) {
            ExamRecordInfo examRecordInfo = new ExamRecordInfo();
            // Each pass overwrites the same object, so the values kept are those of the last row
            // read.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                examRecordInfo.setExamSubIds(c.getString(0));
                examRecordInfo.setIsRightString(c.getString(1));
                examRecordInfo.setAnswersString(c.getString(2));
            }
            return examRecordInfo;
        }
        // Returns null when no record has this id for the current exam type.
        return null;

    }

    /**
     * 列表查询，查出未提交成功的考试记录
     */
    public List<ExamRecordInfo> getNotUploadExam(String userTrainId, String isUpload) {
        DBHelper help = new DBHelper(context);
        Cursor c = null;

        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? and isUpload=? ";
        String[] whereargs = {userTrainId, isUpload};
        // The cursor indices used below follow this column order, 0 for userTrainId through 7 for
        // endTime; reordering the array would shift every setter.
        String[] columns = {"userTrainId", "examType", "examPhase", "examTime", "isPass", "examScore", "startTime", "endTime"};

        c = help.getList(tablename, true, columns, where, whereargs, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            List<ExamRecordInfo> elist = new ArrayList<ExamRecordInfo>();

            for (int i = 0; i < c.getCount(); i++) {
                ExamRecordInfo examRecordInfo = new ExamRecordInfo();
                c.moveToPosition(i);
                examRecordInfo.setUserTrainId(c.getLong(0));
                examRecordInfo.setExamType(c.getString(1));
                examRecordInfo.setExamPhase(c.getInt(2));
                examRecordInfo.setExamTime(c.getInt(3));
                examRecordInfo.setIsPass(c.getInt(4));
                examRecordInfo.setExamScore(c.getDouble(5));
                examRecordInfo.setStartTime(c.getString(6));
                examRecordInfo.setEndTime(c.getString(7));
                elist.add(examRecordInfo);
            }
            return elist;
        }
        // Returns null, not an empty list, when no record matches, so callers must check for null.
        return null;
    }


}
