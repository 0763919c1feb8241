/*
 * Picks exercise ids from the local edu_train_exercise table for an exam. One method fetches all
 * rows that match a where fragment and draws a given number of them at random without repeats; the
 * other lets SQLite order randomly and limit the count. Both take raw SQL fragments that are
 * concatenated into the query text.
 */
package com.selriza.android.edu.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class DBExam {

    private DBHelper dbHelper;

    Context context;

    public DBExam(Context context) {
        this.context = context;
        // Uses the shared helper instance; examQuerySubejctIds closes the database it obtains from
        // it.
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * @Title: examQuerySubejctIds
     * @Description: 按规则随机抽取题
     * @return ArrayList<Integer>
     */

    public ArrayList<Integer> examQuerySubejctIds(Context context, String queryWhere, String result_name, int needNum, Random random) {
        int current = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Integer> browses = null;
        try {
            browses = new ArrayList<Integer>();
            db = dbHelper.getReadableDatabase();
            Log.i("examQuerySubejctIds==", "规则获取=result_name=" + result_name + ",query_where=" + queryWhere);
            // queryWhere and result_name are inserted into the SQL text unchanged, so they must be
            // valid SQL, and result_name must be a single column readable as an int.
            cursor = db.rawQuery("select " + result_name + " from edu_train_exercise where " + queryWhere, null);
            // The array is sized from the row count, so every value read fits.
            int[] queary = new int[cursor.getCount()];
            current = 0;

            while (cursor.moveToNext()) {
                int subject_ids = cursor.getInt(cursor.getColumnIndex(result_name));
                queary[current++] = subject_ids; // 先插入题目
            }
            // Only when there are more candidates than needed is a random subset drawn; otherwise
            // every candidate is returned in cursor order.
            if (queary.length > needNum) { // 如果查询题目大于要求题
                boolean bool = true;
                int ranIndex = 0;
                int[] hasChosen = new int[needNum];
                Arrays.fill(hasChosen, -1); // 未选的位置用-1标记，避免角标0被当成已选
                int j = 0;
                while (j < needNum) {
                    // Draws indices until needNum distinct ones are kept. With 5 candidates and
                    // needNum 3, draws 2, 4, 2, 0 keep indices 2, 4, 0, and the repeated 2 is
                    // drawn again.
                    ranIndex = random.nextInt(queary.length);
                    bool = true;
                    for (int av : hasChosen) {
                        if (ranIndex == av) {
                            bool = false;
                            break;
                        }
                    }
                    // 已选过的角标重新抽取
                    if (bool) {
                        hasChosen[j] = ranIndex;  //插入已经选择的位置角标
                        browses.add(Integer.valueOf(queary[ranIndex]));  //添加题角标的值在获取题库中的值
                        j++;
                    }
                }
            } else {
                for (int j = 0; j < queary.length; j++) {
                    browses.add(Integer.valueOf(queary[j]));
                }
            }


        } catch (Exception e) {
            // Any failure returns null rather than a partial list; the finally block still closes
            // the cursor and database.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return browses;
    }


    /**
     * @Title: queryExamSubjectIdsFromHttp
     * @Description: 按后台下发的规则从题库中随机抽取题
     * @return ArrayList<Integer>
     */
    public ArrayList<Integer> queryExamSubjectIdsFromHttp(String queryWhere, int needNum) {
        // Appends a random order and a limit, so queryWhere must be a bare condition with no ORDER
        // BY or LIMIT of its own. If fewer rows match, fewer ids are returned.
        queryWhere += " order by random() limit " + needNum;//返回前needNum个的随机题
        ArrayList<Integer> browses = new ArrayList<Integer>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql="select id from edu_train_exercise where " + queryWhere;
        Log.i("后台给的出题规则","网络获取sql=="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        Log.i("后台给的出题规则","网络获取cursor"+"==="+cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int subject_ids = cursor.getInt(cursor.getColumnIndex("id"));
                browses.add(subject_ids);
            }
        }
        return browses;
    }

    /**
     * @Title: queryExamRecord
     * @return void 返回类型
     */

    public void queryExamRecord() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.rawQuery("select * from tab_record_exam", null);
    }
}
