/*
 * Keeps a learner's wrongly answered exercises in tab_error, keyed like the favourites table by
 * learnExamType, userTrainId, subjectId and exercisesId. Rows are added one at a time when absent,
 * removed one at a time, read back as a list of exercise ids, or replaced wholesale from a
 * comma-separated id string. Each method opens a fresh DBHelper and closes it before returning.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.ErrorExercises;

import java.util.ArrayList;
import java.util.List;

public class DBErrorExercises {

    private Context context;
    private String tablename;

    public DBErrorExercises(Context context) {
        this.context = context;
        tablename = "tab_error";
    }

    /**
     * 新增
     */
    public void addError(ErrorExercises errorExercises) {
        DBHelper help = new DBHelper(context);
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? and exercisesId=? and subjectId=?";

        // The trainee id is turned into text to bind it as a where argument. The row is inserted
        // only when no matching row exists.
        boolean exists = help.isExsit(tablename, where, new String[]{"" + errorExercises.getUserTrainId(), errorExercises.getExercisesId(), errorExercises.getSubjectId()});
        if (!exists) {
            ContentValues cv = new ContentValues();
            cv.put("exercisesId", errorExercises.getExercisesId());
            cv.put("userTrainId", errorExercises.getUserTrainId());
            cv.put("subjectId", errorExercises.getSubjectId());
            cv.put("learnExamType", examType);
            help.insert(tablename, cv);
        }
        help.close();
    }

    /**
     * 删除
     */
    public void delCollection(ErrorExercises errorExercises) {
        DBHelper help = new DBHelper(context);
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? and subjectId=? and exercisesId=? ";
        // Arguments follow the where clause order: trainee, subject, then exercise.
        String[] whereArgs = {"" + errorExercises.getUserTrainId(), errorExercises.getSubjectId(), errorExercises.getExercisesId()};

        help.del(tablename, where, whereArgs);
        help.close();
    }

    /**
     * 通过userTrainId 获取eids
     */
    public List<String> getIds(String userTrainId, String subjectId) {
        DBHelper help = new DBHelper(context);
        Cursor c = null;
        List<String> eids = new ArrayList<String>();

        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String[] columns = {"exercisesId"};
        String where = "learnExamType=" + examType + " and userTrainId=? and subjectId=?";
        String[] whereargs = {userTrainId, subjectId};
        // Returns only the exercisesId column. The list is empty, not null, when nothing matches.
        c = help.getList(tablename, true, columns, where, whereargs, null, null,
                null, null);
        if (c != null && c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                eids.add(c.getString(0));
            }
        }
        if (c != null)
            c.close();

        help.close();
        return eids;
    }

    /**
     * 先删除该学员的错题，再重新添加
     */

    public void delByUserTrainId(String errorExercisesIds) {
        DBHelper help = new DBHelper(context);
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? ";
        String[] whereargs = {userTrainId};
        // Clears all error rows of the current trainee and exam type before re-adding, so after
        // the call the table holds exactly the given ids for that trainee.
        help.del(tablename, where, whereargs);

        // A null or blank string leaves the trainee with no rows. Empty pieces are not skipped
        // here, so "3,,5" inserts a row whose exercisesId is an empty string.
        if (null != errorExercisesIds && !"".equals(errorExercisesIds.trim())) {
            String ids[] = errorExercisesIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                ContentValues cv = new ContentValues();
                cv.put("exercisesId", ids[i]);
                cv.put("userTrainId", userTrainId);
                cv.put("learnExamType", examType);
                cv.put("subjectId", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
                help.insert(tablename, cv);
            }
        }

        help.close();
    }


}
