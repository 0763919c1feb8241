/*
 * Reads exercise rows from the edu_train_exercise table through the shared DBHelper instance and
 * turns each row into an Exercises object with state "0". Every query also filters on the app's
 * current learn exam type from SelrizaApp. findById chooses a query from the user's ID card, the
 * saved project state and the category. When the category is 0 it hands off to findByOrgCode,
 * which keeps widening the organisation code until rows are found. queryExerciseList loads a
 * single question by id, and queryExercises matches a lesson id inside a comma-separated
 * lesson_ids column.
 */
package com.selriza.android.edu.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.entity.Exercises;

import java.util.ArrayList;
import java.util.List;

/*
 * SQLite
 * 做题数据读取操作
 */
public class DBExercises {

	/**
	 * Used only to read the saved project state through SelrizaSave in findById.
	 */
	Context context;
	private DBHelper helper;


	public DBExercises(Context context) {
		super();
		this.context = context;
		// The helper comes from DBHelper.getInstance, so every DBExercises shares one helper and
		// its database.
		this.helper = DBHelper.getInstance(context);

	}


	/**
	 * Returns null if anything throws before the list is created, and a partial list if something
	 * throws while rows are being mapped. The caller's orgCodee and scoreType are used only on the
	 * category 0 path.
	 */
	public List<Exercises>  findById(long categoryId, String subjectId,String orgCodee,int scoreType) {


		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Exercises> list = null;
		try {
			db = helper.getReadableDatabase();
			int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
			//查询所有题
			if(SelrizaApp.getAppobj().getUserinfo().getIdCard().equals("000000190001010000")){
				String sql = "select * from edu_train_exercise where learn_exam_type="+learnExamType+" and occupation_type is not null";
				Log.i("查询习题","000000190001010000 sql="+sql);
				cursor = db.rawQuery(sql,null);
				Log.i("查询总体数，","sount=="+cursor.getCount());
			}else {
				// Project state 1 filters by category or organisation code, and any other state
				// filters by org_id = 1. Both paths match the subject.
				if(SelrizaSave.getProjectState(context)==1){

					//未指定分类时按机构编码查询
					if(categoryId==0){

						cursor= findByOrgCode(db,orgCodee,subjectId,scoreType);
					}else{
						// The LIKE pattern finds subjectId anywhere inside subject_ids. For
						// example, "1" matches both "1,3" and "12".
						String sql = "select * from edu_train_exercise where category_id="+categoryId
								+" and learn_exam_type="+learnExamType+"  and subject_ids like ?";
						cursor = db.rawQuery(sql, new String[] { "%"+subjectId+"%"});
						Log.i("查询习题","驾培学堂11 sql="+sql);
						Log.i("查询习题","驾培学堂11 subject_ids= %"+subjectId+"%");
					}
				}else{
					//山西驾培学堂获取试题方式
					String sql = "select * from edu_train_exercise where  subject_ids like ? and org_id = 1"
							+" and learn_exam_type="+learnExamType;
					Log.i("查询习题","山西驾培学堂 sql="+sql);
					cursor = db.rawQuery(sql, new String[] { "%"+subjectId+"%"});

				}
			}

			list = new ArrayList<Exercises>();
			// On an empty cursor moveToFirst does nothing and isAfterLast is already true, so the
			// loop is skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Exercises entity = new Exercises();
				// The id and type are read as integers and stored as strings. For example, a type
				// of 2 becomes "2".
				entity.setId(""+ cursor.getInt(cursor.getColumnIndex("id")));
				entity.setItemKeys(cursor.getString(cursor.getColumnIndex("item_keys")));
				entity.setItemOptions(cursor.getString(cursor.getColumnIndex("item_options")));
				entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				entity.setType("" + cursor.getInt(cursor.getColumnIndex("type")));
				entity.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
				entity.setState("0");
				list.add(entity);
				cursor.moveToNext();
			}
		}catch (Exception e) {

		}finally {
			// The cursor from findByOrgCode is closed here too. Closing db closes the database the
			// shared helper hands out, so later calls open it again.
			if(cursor != null){
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	// 根据orgcode查询试题列表
	public Cursor findByOrgCode(SQLiteDatabase db, String orgCode, String subjectId,int scoreType){
		Cursor cursor = null;
		int learnExamType =SelrizaApp.getAppobj().getLearnExamType();
		String sql = "select * from edu_train_exercise where  subject_ids like ? and org_code= ? and kind= ?"
				+" and learn_exam_type="+learnExamType;
		Log.i("查询习题","驾培学堂 sql="+sql);
		Log.i("查询习题","驾培学堂 条件值=%"+subjectId+"%,"+orgCode+","+scoreType);
        // scoreType is bound as text against the kind column.
        cursor = db.rawQuery(sql, new String[] { "%" + subjectId + "%", orgCode,scoreType+"" });
		if(cursor.getCount()==0){
			//查询为0则使用上级机构编码
			orgCode = orgCode.substring(0,orgCode.length()-2)+"00";
			cursor = db.rawQuery(sql, new String[] { "%" + subjectId + "%", orgCode,scoreType+"" });
			Log.i("查询习题","驾培学堂 条件值00=%"+subjectId+"%,"+orgCode+","+scoreType);
			if(cursor.getCount()==0){
				orgCode = orgCode.substring(0,orgCode.length()-4)+"0000";
				cursor = db.rawQuery(sql, new String[] { "%" + subjectId + "%", orgCode,scoreType+"" });
				Log.i("查询习题","驾培学堂 条件值0000=%"+subjectId+"%,"+orgCode+","+scoreType);
				if(cursor.getCount()==0){
					orgCode = orgCode.substring(0,orgCode.length()-6)+"000000";
					cursor = db.rawQuery(sql, new String[] { "%" + subjectId + "%", orgCode,scoreType+"" });
					Log.i("查询习题","驾培学堂 条件值000000=%"+subjectId+"%,"+orgCode+","+scoreType);
					if(cursor.getCount()==0){
						orgCode = orgCode.substring(0,orgCode.length()-8)+"00000000";
						cursor = db.rawQuery(sql, new String[] { "%" + subjectId + "%", orgCode,scoreType+"" });
						Log.i("查询习题","驾培学堂 条件值00000000=%"+subjectId+"%,"+orgCode+","+scoreType);
						if(cursor.getCount()==0){
							// At the root code the kind filter is fixed at 0, so scoreType no
							// longer applies.
							orgCode = "0000000000";
							sql = "select * from edu_train_exercise where  subject_ids like ? and org_code= ?"
									+" and kind=0"
									+" and learn_exam_type="+learnExamType;
							cursor = db.rawQuery(sql, new String[] { "%" + subjectId + "%", "0000000000" });
							Log.i("查询习题","驾培学堂 条件值00000000=%"+subjectId+"%"+",org_code=0000000000,kind=0");
						}
					}
				}
			}
		}
		Log.i("dbExercises ==","findByOrgCode orgCode="+orgCode);
		return cursor;
	}

	/**
	 * 根据id查询一道题目
	 * @param exercise_id  习题id
	 * @return
	 */
	public Exercises queryExerciseList(String exercise_id){

		Exercises exercises = new Exercises();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from edu_train_exercise where learn_exam_type=" + learnExamType + " and id=" + exercise_id, null);
            while (cursor.moveToNext()) {
                exercises.setId(exercise_id);
                exercises.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                exercises.setItemOptions(cursor.getString(cursor.getColumnIndex("item_options")));
                exercises.setItemKeys(cursor.getString(cursor.getColumnIndex("item_keys")));
                exercises.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                exercises.setType("" + cursor.getInt(cursor.getColumnIndex("type")));
                exercises.setState("0");
            }
        }catch (Exception e){
        	e.printStackTrace();
		}finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
		return exercises;
	}



	/**
	 * 根据lesson_id查询对应的课程题目
	 */
	public  ArrayList<Exercises> queryExercises(String lesson_id){
		ArrayList<Exercises> mList = new ArrayList<>();
		String sql = "";

		try{
			int learnExamType =SelrizaApp.getAppobj().getLearnExamType();
			//lesson_ids 存在多个情况
			//1.lesson_ids=3333
			//2.lesson_ids=111,22,3333
			//3.lesson_ids=111,3333
			//4.lesson_ids=3333,444
			sql = "select * from edu_train_exercise where learn_exam_type="
						+learnExamType+
						" and (lesson_ids like ? or lesson_ids like ?"+
						" or lesson_ids like ? or lesson_ids = ?)";
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { lesson_id+",%", "%,"+lesson_id,
					"%,"+lesson_id+",%", String.valueOf(lesson_id) });
			if(cursor.getCount() > 0){
				// A new cursor sits before the first row, so moveToNext both starts and advances
				// the loop.
				while (cursor.moveToNext()) {
					Exercises entity = new Exercises();
					entity.setId(""+ cursor.getInt(cursor.getColumnIndex("id")));
					entity.setItemKeys(cursor.getString(cursor.getColumnIndex("item_keys")));
					entity.setItemOptions(cursor.getString(cursor.getColumnIndex("item_options")));
					entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					entity.setType("" + cursor.getInt(cursor.getColumnIndex("type")));
					entity.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
					entity.setState("0");
					mList.add(entity);
				}
			}


		}catch (Exception e){

		}

		return mList;
	}

}
