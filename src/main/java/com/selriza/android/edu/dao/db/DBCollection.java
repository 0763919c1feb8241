/*
 * Stores and reads a learner's favourite exercises in tab_collection. Every query is scoped to the
 * app-wide learnExamType plus userTrainId and subjectId, so the same exercise can be a favourite
 * once per exam type, trainee and subject. Each method opens its own DBHelper and closes it before
 * returning. delByUserTrainId replaces the current trainee's whole list with ids sent as a
 * comma-separated string.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.Collection;

import java.util.ArrayList;
import java.util.List;

public class DBCollection {

    private Context context;
    private String tablename;

    public DBCollection(Context context) {
        this.context = context;
        tablename = "tab_collection";
    }

    /**
     * 收藏
     */
    public void addConllection(Collection collect) {
        // A new helper is created per call and closed at the end of the method.
        DBHelper help = new DBHelper(context);
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        // The exam type is concatenated into the SQL as an integer; the remaining filters are
        // bound as arguments in the order of the array below.
        String where = "learnExamType=" + examType + " and userTrainId=? and exercisesId=? and subjectId=? ";
        String userTrainId = "" + collect.getUserTrainId();
        String exercisesId = collect.getExercisesId();
        String subjectId = collect.getSubjectId();
        // The insert below runs only when no row already matches, which keeps duplicate favourites
        // out.
        Boolean exists = help.isExsit(tablename, where, new String[]{userTrainId, exercisesId, subjectId});
        if (!exists) {
            ContentValues cv = new ContentValues();
            // The row id is the current time in milliseconds, so two inserts in the same
            // millisecond get the same id.
            cv.put("id", System.currentTimeMillis());
            cv.put("exercisesId", collect.getExercisesId());
            cv.put("userTrainId", collect.getUserTrainId());
            cv.put("subjectId", collect.getSubjectId());
            cv.put("learnExamType", examType);
            help.insert(tablename, cv);
        }
        help.close();
    }

    /**
     * 通过userTrainId 获取eids
     */
    public List<String> getIds(String userTrainId, String subjectId) {
        DBHelper help = new DBHelper(context);
        Cursor c = null;
        List<String> eids = new ArrayList<String>();
        String[] columns = {"exercisesId"};
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? and subjectId=?";
        String[] whereargs = {userTrainId, subjectId};
        // Only the exercisesId column is requested, with true as the second argument to getList.
        c = help.getList(tablename, true, columns, where, whereargs, null, null,
                null, null);
        if (c != null && c.moveToFirst()) {
            // Copies the first column of every row, in cursor order. An empty result returns an
            // empty list, never null.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                eids.add(c.getString(0));
            }
        }
        if (c != null) {
            c.close();
        }
        help.close();
        return eids;
    }

    /**
     * 是否收藏
     */
    public boolean isCollection(Collection collect) {
        DBHelper help = new DBHelper(context);
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? and exercisesId=? and subjectId=? ";
        String userTrainId = "" + collect.getUserTrainId();
        // String concatenation turns a null id into the text "null", so a null field looks for the
        // literal value "null".
        String exercisesId = "" + collect.getExercisesId();
        String subjectId = "" + collect.getSubjectId();
        Boolean exists = help.isExsit(tablename, where, new String[]{userTrainId, exercisesId, subjectId});
        help.close();
        return exists;
    }

    /**
     * 取消收藏
     */
    public void delCollection(Collection collect) {
        DBHelper help = new DBHelper(context);
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? and subjectId=? and exercisesId=? ";
        // The argument order (userTrainId, subjectId, exercisesId) matches the placeholder order
        // in the where clause above.
        String[] whereArgs = {"" + collect.getUserTrainId(), collect.getSubjectId(), collect.getExercisesId()};
        help.del(tablename, where, whereArgs);
        help.close();
    }

    /**
     * 根据id删除考试收藏信息,先删除所有考试信息，再添加进去
     */
    public void delByUserTrainId(String exercisesIds) {
        DBHelper help = new DBHelper(context);
        // The trainee id comes from the logged-in user held by the application object, not from a
        // parameter.
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        int examType = SelrizaApp.getAppobj().getLearnExamType();
        String where = "learnExamType=" + examType + " and userTrainId=? ";
        String[] whereargs = {userTrainId};
        // Every favourite of this trainee and exam type is deleted first, for all subjects, before
        // the new list is written.
        help.del(tablename, where, whereargs);

        if (exercisesIds != null) {
            // Empty pieces are skipped: "3,,5" inserts rows for 3 and 5 only. A null string leaves
            // the trainee with no favourites.
            String ids[] = exercisesIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (null != ids[i] && !"".equals(ids[i])) {
                    ContentValues cv = new ContentValues();
                    cv.put("exercisesId", ids[i]);
                    cv.put("userTrainId", userTrainId);
                    // Every inserted row takes the subject of the current user, whatever subject
                    // the old rows had. These rows carry no id value, unlike those from
                    // addConllection.
                    cv.put("subjectId", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
                    cv.put("learnExamType", examType);
                    help.insert(tablename, cv);
                }
            }
        }
        help.close();
    }
}
