/*
 * Reads the rows of edu_train_category whose subject_ids text contains a given subject id and maps
 * each row to a Category. The database comes from the shared DBHelper instance and is closed again
 * after every query.
 */
package com.selriza.android.edu.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selriza.android.edu.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class DBCategory {

    Context context;
    private DBHelper helper;

    public DBCategory(Context context) {
        this.context = context;
        // Uses the shared helper instance, unlike the DAOs that create a new DBHelper per call.
        helper = DBHelper.getInstance(context);
    }

    public List<Category> getCategoryListBySubjectId(String subjectId) {
        List<Category> categorylist = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            // The match is a plain substring test on the text column, so subjectId "1" also
            // matches a subject_ids value such as "12". Results are ordered by subject_ids as
            // text.
            c = db.rawQuery("select * from edu_train_category where subject_ids like ? order by subject_ids ", new String[]{"%" + subjectId + "%"});
            categorylist = new ArrayList<Category>();
            // Walks the cursor from the first row until it is past the last. With no rows,
            // isAfterLast is true at once and the list stays empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Category category = new Category();
                category.setName(c.getString(c.getColumnIndex("name")));
                category.setId(c.getInt(c.getColumnIndex("id")));
                category.setSub_id(c.getInt(c.getColumnIndex("sub_id")));
                category.setSubject_ids(c.getString(c.getColumnIndex("subject_ids")));
                categorylist.add(category);
                c.moveToNext();
            }
        } catch (Exception e) {
            // Every exception is swallowed. The method then returns the rows read so far, or null
            // if it failed before the list was created.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return categorylist;
    }

}
