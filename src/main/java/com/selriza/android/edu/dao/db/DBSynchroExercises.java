/*
 * Queues exercise ids in tab_synchro_exercises so they can be synchronised later, scoped by the
 * app's learnExamType and the user train. addSynchroList fills in the current user's train id and
 * passes each id through addSynchro. addSynchro inserts a row only when none exists yet for that
 * exercise.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.SynchroExercises;

import java.util.List;

/**
 * 需要更新题库题列表
 */
public class DBSynchroExercises {
    private Context context;
    private String tablename;

    public DBSynchroExercises(Context context) {
        this.context = context;
        tablename = "tab_synchro_exercises";
    }

    /**
     * 添加未同步做题记录
     *
     * @param data
     */
    public void addSynchro(SynchroExercises data) {
        DBHelper db = new DBHelper(context);
        int learnExamType = SelrizaApp.getAppobj()
                .getLearnExamType();

        String where = "learnExamType=" + learnExamType + " and userTrainId=? and exercisesId=?  ";
        String[] params = new String[]{data.getUserTrainId() + "",
                data.getExercisesId()};

        boolean isExist = db.isExsit(tablename, where, params);
        // An existing row is left untouched, so a later call with a different type or state does
        // not change it.
        if (!isExist) {
            ContentValues values = new ContentValues();
            values.put("exercisesId", data.getExercisesId());
            values.put("userTrainId", data.getUserTrainId());
            values.put("type", data.getType());
            values.put("state", data.getState());
            values.put("learnExamType", learnExamType);
            db.insert(tablename, values);
        }
        db.close();
    }

    /**
     * 添加同步数据
     */
    public void addSynchroList(List<String> exercisesId, String type, String state) {
        // The train id comes from the logged-in user's info on the app object and is applied to
        // every id in the list.
        long userTrainId = SelrizaApp.getAppobj()
                .getUserinfo().getUserTranInfo().getUserTrainId();
        // A null or empty list adds nothing.
        if (exercisesId != null && exercisesId.size() > 0) {
            for (int i = 0; i < exercisesId.size(); i++) {
                SynchroExercises data = new SynchroExercises();
                data.setExercisesId(exercisesId.get(i));
                data.setState(state);
                data.setType(type);
                data.setUserTrainId(userTrainId);
                addSynchro(data);
            }
        }
    }
}
