/*
 * Runs a SQL script stored under the app's assets "schema/" folder against a given database, one
 * statement at a time inside a single transaction. Lines are read in order and collected until a
 * line ends with a semicolon; the collected text is then executed. The transaction is committed
 * only if the whole file was read without an IOException.
 */
package com.selriza.android.edu.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBAssetsSql {

    /**
     * 通过assets中的sql语句初始化数据库
     */

    public synchronized static void executeAssetsSQL(Context context, SQLiteDatabase db, String sqlFileName) {

        BufferedReader reader = null;
        String line;
        String sql = "";
        try {
            // The asset path is always "schema/" plus the given file name. The transaction starts
            // only after the file opened, so a missing file never begins one.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("schema/" + sqlFileName)));
            db.beginTransaction();
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no space or newline between them, so "CREATE TABLE t ("
                // then "a INT);" becomes "CREATE TABLE t (a INT);".
                sql = sql + line;
                if (line.trim().endsWith(";")) {
                    // Every semicolon in the collected text is removed before execSQL, including
                    // any inside string literals. Text after the last semicolon-terminated line is
                    // never run.
                    db.execSQL(sql.replace(";", ""));
                    sql = "";
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("db", "executeAssetsSQL: fail " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (db != null) {
                    // endTransaction commits only when setTransactionSuccessful ran. After an
                    // IOException, or a runtime error from execSQL, which still propagates, it
                    // rolls back every statement of the file.
                    db.endTransaction();
                }
            } catch (IOException e) {
                Log.e("db", "executeAssetsSQL: fail " + e.getMessage());
            }
        }

    }
}
