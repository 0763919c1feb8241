/*
 * Reads and writes the locally stored question rules: per-type rules in exam_question_type_rule
 * and their per-category rows in exam_question_category_rule. Both tables go through one DBHelper,
 * taken from DBHelper.getInstance in the constructor and kept for the object's lifetime. Type
 * rules are looked up by subject and user train. The questionTypeRuleId of each type rule then
 * selects its category rows through queryCategoryRule. Each save call writes one row, and the two
 * delete methods clear their tables with no condition.
 */
package com.selriza.android.edu.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.selriza.android.edu.entity.QuestionCategoryRuleListInfo;
import com.selriza.android.edu.entity.QuestionTypeListInfo;

import java.util.ArrayList;

public class DBQuestionType {
    private DBHelper helper;
    private Context context;

    public DBQuestionType(Context context) {
        this.context = context;
        this.helper = DBHelper.getInstance(this.context);
    }

    /**
     * Returns every type rule stored for one subject and user train, one QuestionTypeListInfo per
     * row; the list is empty, not null, when nothing matches.
     */
    public ArrayList<QuestionTypeListInfo> queryQuestionTypeBySubid(int subId, long userTrainId) {
        ArrayList<QuestionTypeListInfo> list = new ArrayList<QuestionTypeListInfo>();
        String[] columns = new String[8];
        columns[0] = "questionTypeRuleId";
        columns[1] = "isChapter";
        columns[2] = "itemType";
        columns[3] = "questionTypeSum";
        columns[4] = "questionScore";
        columns[5] = "kind";
        columns[6] = "subId";
        columns[7] = "userTrainId";
        String[] args = new String[2];
        // Both ids are bound as strings in placeholder order, subId first; for subId 3 and
        // userTrainId 1001 the arguments are "3" and "1001".
        args[0] = ("" + subId);
        args[1] = ("" + userTrainId);
        Cursor cursor = this.helper.getList("exam_question_type_rule", true, columns, "subId=? and userTrainId=?", args, null, null, null, null);
        Log.i("DBQuestionType=", "queryQuestionTypeBySubid 获取服务器配置的出题规则条数=" + cursor.getCount());
        QuestionTypeListInfo info;
        if (cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                info = new QuestionTypeListInfo();
                // The rule id lives in the questionTypeRuleId column and is read back into the
                // entity's id, the same mapping saveOrUpdate uses when writing.
                info.setId(cursor.getInt(cursor.getColumnIndex("questionTypeRuleId")));
                info.setIsChapter(cursor.getInt(cursor.getColumnIndex("isChapter")));
                info.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
                info.setQuestionTypeSum(cursor.getInt(cursor.getColumnIndex("questionTypeSum")));
                // questionScore is the only column read as a double, so fractional scores such as
                // 0.5 keep their fraction.
                info.setQuestionScore(cursor.getDouble(cursor.getColumnIndex("questionScore")));
                info.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
                info.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
                info.setUserTrainId(cursor.getLong(cursor.getColumnIndex("userTrainId")));
                list.add(info);
            }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Loads the category rows that belong to one type rule; the rule id is not among the selected
     * columns, so it is copied from the parameter instead.
     */
    public ArrayList<QuestionCategoryRuleListInfo> queryCategoryRule(int questionTypeRuleId) {
        ArrayList<QuestionCategoryRuleListInfo> list = new ArrayList<QuestionCategoryRuleListInfo>();
        String[] columns = new String[4];
        columns[0] = "id";
        columns[1] = "categoryId";
        columns[2] = "questionProjectPercent";
        columns[3] = "state";
        String[] args = new String[1];
        args[0] = ("" + questionTypeRuleId);
        Cursor cursor = helper.getList("exam_question_category_rule", true, columns, "questionTypeRuleId=? ", args, null, null, null, null);
        QuestionCategoryRuleListInfo info;
        if ((cursor != null) && (cursor.getCount() > 0))
            while (cursor.moveToNext()) {
                info = new QuestionCategoryRuleListInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                info.setQuestionTypeRuleId(questionTypeRuleId);
                info.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
                // The percentage is read with getInt, so the entity holds it as a whole number.
                info.setQuestionProjectPercent(cursor.getInt(cursor.getColumnIndex("questionProjectPercent")));
                info.setState(cursor.getInt(cursor.getColumnIndex("state")));
                list.add(info);
            }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Writes one type rule as a new row through helper.insert, mapping the entity's id to
     * questionTypeRuleId; a false result is only logged, and the caller is not told.
     */
    public void saveOrUpdate(QuestionTypeListInfo info) {
        ContentValues values = new ContentValues();
        values.put("questionTypeRuleId", Integer.valueOf(info.getId()));
        values.put("isChapter", Integer.valueOf(info.getIsChapter()));
        values.put("itemType", Integer.valueOf(info.getItemType()));
        values.put("questionTypeSum", Integer.valueOf(info.getQuestionTypeSum()));
        values.put("questionScore", Double.valueOf(info.getQuestionScore()));
        values.put("kind", Integer.valueOf(info.getKind()));
        values.put("subId", Integer.valueOf(info.getSubId()));
        values.put("userTrainId", Long.valueOf(info.getUserTrainId()));
        boolean inserted = this.helper.insert("exam_question_type_rule", values);
        if (!inserted)
            Log.i("添加不按章节出题规则信息失败=====", "" + inserted);
    }

    /*******************************  出题规则BEGIN ***********************************************/
    /**
     * 删除出题规则
     */
    public void delQuestionType() {
        // No where clause or arguments are passed, so the delete is not limited to any subject or
        // user train.
        this.helper.del("exam_question_type_rule", null, null);
    }

    /**
     * 删除分类出题规则
     */
    public void delCategoryRule() {
        // Like delQuestionType, this passes no condition, so category rows of every type rule are
        // targeted.
        this.helper.del("exam_question_category_rule", null, null);
    }

    /*
     * 判断分类出题规则是否存在
     */
    public boolean isCategoryRuleExit(int id, int questionTypeRuleId, int categoryId) {
        // Stays false if the lookup throws; the exception is only printed, so the caller cannot
        // tell an error from a missing row.
        boolean res = false;
        try {
            String[] strs = {"" + id, "" + questionTypeRuleId, "" + categoryId};
            // A row matches only when its id, type rule id and category id all agree.
            res = helper.isExsit("exam_question_category_rule", "id=? and questionTypeRuleId=? and categoryId=? ", strs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 保存分类出题规则
     *
     * @param questionCategoryRuleListInfo
     */
    public void saveOrUpdateCategory(QuestionCategoryRuleListInfo questionCategoryRuleListInfo) {
        ContentValues cValues = new ContentValues();
        cValues.put("id", questionCategoryRuleListInfo.getId());
        cValues.put("questionTypeRuleId", questionCategoryRuleListInfo.getQuestionTypeRuleId());
        cValues.put("categoryId", questionCategoryRuleListInfo.getCategoryId());
        cValues.put("questionProjectPercent", questionCategoryRuleListInfo.getQuestionProjectPercent());
        cValues.put("state", questionCategoryRuleListInfo.getState());
        // The boolean returned by insert is ignored here, whereas saveOrUpdate logs a failed
        // insert.
        this.helper.insert("exam_question_category_rule", cValues);
    }

    /*******************************  出题规则END ***********************************************/
}
