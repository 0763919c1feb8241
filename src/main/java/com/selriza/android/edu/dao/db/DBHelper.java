/*
 * Opens and versions the app's SQLite database as an SQLiteOpenHelper, with getInstance handing
 * out one shared helper. onCreate runs the bundled asset SQL scripts through DBAssetsSql, then
 * creates the local tables for playback position, answer records, favourites, exam records,
 * errors, sync state, lesson records and playback progress. onUpgrade ignores the version numbers
 * and simply reruns onCreate. The insert, delete, update, query and exec helpers share one cached
 * database field, which each of them opens for writing when it is null or closed.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selriza.android.edu.Constant;
import com.selriza.android.edu.entity.QuestionCategoryRuleListInfo;
import com.selriza.android.edu.entity.QuestionTypeListInfo;
import com.selriza.android.edu.entity.SyncSql;

/*
 * SQLite
 * tab_learning_position:播放位置表
 * tab_record_exercises：答题记录表 
 * tab_collection：收藏题目
 * tab_record_exam: 考试记录表 
 * tab_error：错题
 */
public class DBHelper extends SQLiteOpenHelper {
	private Context context;
	/**
	 * onCreate creates tab_error with different columns. With "if not exists", whichever statement
	 * runs first on a database decides the table's columns.
	 */
	public static final String TAB_ERROR = "create table if not exists tab_error (exercise_id INTEGER primary key, category_id INTEGER)";
	private static DBHelper dbhelper = null;
	/**
	 * The first call's context builds the instance, and contexts passed to later calls are
	 * ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbhelper == null) {
			dbhelper = new DBHelper(context);
		}
		return dbhelper;
	}


	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);		
	}

	public DBHelper(Context context, String name) {
		// Raising the default schema version makes the framework call onUpgrade on an existing
		// database.
		this(context, name, Constant.DATABASE_VERSION);		
	}

	/**
	 * The database is opened at a fixed absolute file path rather than by a bare name.
	 */
	public DBHelper(Context context) {
		this(context, "/data/data/com.selriza.android/jpxt.db");
	}


	/**
	 * A cached connection shared by the helper methods below, separate from the db parameter the
	 * framework passes to onCreate and onUpgrade.
	 */
	private SQLiteDatabase db;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This reassigns only the parameter and never the cached field.
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
			
		}
		// The four asset scripts run in this order on the same db, before the local tables are
		// created.
		DBAssetsSql.executeAssetsSQL(context, db, "create_table.sql");

		DBAssetsSql.executeAssetsSQL(context, db, "subject_data.sql");


		DBAssetsSql.executeAssetsSQL(context, db, "category_data.sql");


		DBAssetsSql.executeAssetsSQL(context, db, "exercise_data.sql");
		Log.i("建表","====");
		db.execSQL("create table if not exists tab_learning_position (id integer primary key autoincrement, userTrainId long, subjectId varchar(100), upId integer, lessonId integer, title varchar(300), fileUrl varchar(400), position integer, saveTime datetime)");	
	
		db.execSQL("create table if not exists tab_record_exercises (id integer primary key autoincrement, userTrainId long, subjectId varchar(100), categoryId long, exercisesId long,  userAnswer varchar(400), isRight varchar(10), creatTime long,num long, isLocal long, learnExamType integer)");	
		db.execSQL("create table if not exists tab_collection (id integer primary key autoincrement, userTrainId long, subjectId varchar(100),  exercisesId long, learnExamType integer)");	
		db.execSQL("create table if not exists tab_record_exam (id integer primary key autoincrement, userTrainId long, examType text, examPhase text, examTime integer, isPass integer, examScore integer, examSubjectIds text,  examIp text, startTime text, endTime text, isScore int, examTimes integer, answers text, isRight text,isUpload text, learnExamType integer)");	
		db.execSQL("create table if not exists tab_error (id integer primary key autoincrement, userTrainId long, subjectId varchar(100),  exercisesId long, learnExamType integer)");	
		db.execSQL("create table if not exists tab_synchro_exercises (id integer primary key autoincrement, userTrainId long, type varchar(100),  state varchar(100), exercisesId long, learnExamType integer)");	//同步状态表

		db.execSQL(QuestionTypeListInfo.CREAT_TABLE_SQL);
		db.execSQL(QuestionCategoryRuleListInfo.CREAT_TAB_SQL);
		db.execSQL("create table if not exists tab_sync_sql (id integer primary key autoincrement, sqlId varchar(100),  date varchar(100))");	//同步sql表
		// This runs again on every upgrade, because onUpgrade calls onCreate.
		db.execSQL(SyncSql.INIT_SQL);	//插入一条初始sqlId的语句

		db.execSQL("create table if not exists tab_lesson_record (id integer primary key autoincrement, userTrainId long, lessonId integer, duration integer)");	//课程学习记录

		db.execSQL("create table if not exists tab_time_check_progress (id integer primary key autoincrement, userTrainLessonId varchar(100), currentLessonId varchar(100),  watchedProgress int,trainTime int)");	//播放进度


		return;
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
			
		}
		
	
		
		onCreate(db);
	}



	@Override
	public synchronized void close() {
		if (db!=null && db.isOpen())
			db.close();
	}
	
	/**
	 * SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing, so true
	 * means only that no exception was raised, not that a row was added.
	 */
	public boolean insert(String tableName, ContentValues cv) {
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
			
		}
		
		try {
			db.insert(tableName, null, cv);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public void del(String tableName, String key) {
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
			
		}
		
		// Matches on the _id column, so the table must have a column by that name.
		db.delete(tableName, "_id=?", new String[]{key});
		return;
	}
	
	public void del(String tableName, String whereClause, String[] whereArgs) {
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
			
		}
		
		db.delete(tableName, whereClause, whereArgs);
		return;
	}
	
	public void update(String tableName, String whereClause, String[] whereArgs, ContentValues cv) {
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
			
		}
		
		db.update(tableName, cv, whereClause, whereArgs);
		return;
	}
	
	/**
	 * The limit of "1" fetches at most one row, and moveToFirst is true only when a matching row
	 * exists.
	 */
	public boolean isExsit(String tableName, String whereClause, String[] whereArgs) {
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
		}
		boolean ret = false;
		Cursor c=db.query(tableName, null, whereClause, whereArgs, null, null, null, "1");
		try{
			ret = c.moveToFirst();
		}catch (SQLiteCantOpenDatabaseException e){
			System.out.println("数据库打开异常信息==="+e.getMessage());
		}finally {
			c.close();
		}
		return ret;
	}
	
	/**
	 * Returns a live cursor that the caller must close.
	 */
	public Cursor getList(String tableName, boolean distinct, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();
			
		}
		return db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}


	/**
	 * Returns "0" when the statement runs and "1" when it throws for any reason.
	 */
	public String executeSql(String sql){
		if (db==null||!db.isOpen()) {
			db = getWritableDatabase();

		}
		try {
			db.execSQL(sql);
			return "0";
		}catch (Exception e){
			
		}
		return "1";
	}

}
