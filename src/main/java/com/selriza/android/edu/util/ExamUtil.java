/*
 * Builds exam and practice question sets and fetches final-exam data for the signed-in user. The
 * static methods pick question ids from the local question database. They take per-type and
 * per-category counts either from ExamRulesInfo tables or from rules that getExamRule downloads
 * and stores through DBQuestionType. They build SQL where clauses filtered by learn exam type and
 * by an org_code clause from getOrgCode, then return the ids and a parallel list of their question
 * types in a TestGenerationInfo. The instance methods call APIClient for exam papers, exam info
 * and exam eligibility, and report asynchronously to the listener given to the constructor; each
 * instance holds only one of the two listeners.
 */
package com.selriza.android.edu.util;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBExam;
import com.selriza.android.edu.dao.db.DBQuestionType;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.ExamRulesInfo;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.QuestionCategoryRuleListInfo;
import com.selriza.android.edu.entity.QuestionTypeListInfo;
import com.selriza.android.edu.entity.TestGenerationInfo;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamUtil {
    /**
     * Listener for getExamInfo, getExamRecordInfo and canExam; it is set only by the
     * ExamInfoInterface constructor and stays null otherwise, in which case those methods skip
     * every callback.
     */
    ExamInfoInterface examEvent;
    /**
     * Listener for getExamExercises; it is set only by the ExamExercisesInterface constructor and
     * stays null otherwise, so results from that method are dropped.
     */
    ExamExercisesInterface event;

    /**
     * Completion signal for getExamRule. It carries no outcome and is fired after both a
     * successful and a failed request, so callers can only use it to continue, not to learn
     * whether the rules were refreshed.
     */
    public interface ExamRuleCallback {
        void onResult();
    }

    /**
     * Receives the results of getExamInfo and canExam.
     */
    public interface ExamInfoInterface {
        /**
         * resultCode is 1 with two records on success, 2 when the server answers with code 2, 3
         * when the paper list or a paper's exercises are missing, and 4 for request, parse or
         * network failures; info1 and info2 are null for every code except 1.
         */
        void getExamInfo(int resultCode, String message, ExamRecordInfo info1,
                         ExamRecordInfo info2);

        /**
         * Called with the record passed to canExam when the server allows the exam, and with null
         * when it refuses or the request fails.
         */
        void canExam(ExamRecordInfo info);
    }

    /**
     * Receives the outcome of getExamExercises.
     */
    public interface ExamExercisesInterface {
        /**
         * size is the number of exercises in the downloaded paper.
         */
        void hasExercises(ExamRecordInfo info, int size);

        /**
         * Reported when the paper has no usable data, has no exercises, fails to parse, or the
         * request fails while a network is present.
         */
        void noExercises();

        /**
         * Reported with the server's message when the response code is 2.
         */
        void noExam(String message);
    }

    /**
     * Maps the subject id through exerciseSelectTxamType and, for the three drive-train-one
     * subjects, draws a paper from column 0, 1 or 2 of the ExamRulesInfo tables with a fresh
     * Random. Any other mapping, including AGAIN_TRAIN and NO_TRAIN, returns the empty
     * TestGenerationInfo created here.
     */
    public static TestGenerationInfo initDoExam(Context context, int type) {
        TestGenerationInfo info = new TestGenerationInfo();
        int subjectIndex = exerciseSelectTxamType(String.valueOf(type));
        switch (subjectIndex) {
            case ExamRulesInfo.DRIVE_TRAIN_ONE_DOLLY:
                info = examQueryOneSubejct(context, 0, new Random());
                break;
            case ExamRulesInfo.DRIVE_TRAIN_ONE_BUS:
                info = examQueryOneSubejct(context, 1, new Random());
                break;
            case ExamRulesInfo.DRIVE_TRAIN_ONE_LORRY:
                info = examQueryOneSubejct(context, 2, new Random());
                break;
        }
        return info;
    }

    /**
     * Finds which subject group contains subjectId. A hit at position 0 or 1 of
     * DRIVE_TRAIN_SUBJECTS[2] gives DOLLY or BUS; a hit at any later position gives LORRY. Only
     * when none of those entries contains the id is AGAIN_TRAIN_TITLES[0] searched, and a miss
     * there too returns NO_TRAIN.
     */
    public static int exerciseSelectTxamType(String subjectId) {
        int subjectIndex = exerciseIsIncludeIndex(subjectId, ExamRulesInfo.DRIVE_TRAIN_SUBJECTS[2]);
        int index = ExamRulesInfo.NO_TRAIN;
        if (subjectIndex != -1) {
            if (subjectIndex == 0) {
                index = ExamRulesInfo.DRIVE_TRAIN_ONE_DOLLY;
            } else if (subjectIndex == 1) {
                index = ExamRulesInfo.DRIVE_TRAIN_ONE_BUS;
            } else {
                index = ExamRulesInfo.DRIVE_TRAIN_ONE_LORRY;
            }
        } else {
            subjectIndex = exerciseIsIncludeIndex(subjectId, ExamRulesInfo.AGAIN_TRAIN_TITLES[0]);
            if (subjectIndex != -1) {
                index = ExamRulesInfo.AGAIN_TRAIN;
            }
        }
        return index;
    }

    /**
     * Each element of bits is a comma-separated id list. The method returns the position of the
     * first element that contains subjectId as an exact item, or -1 if none does. For example,
     * bits "1,2" and "3" with subjectId "3" give 1. Items are not trimmed, so "2, 3" does not
     * match "3".
     */
    public static int exerciseIsIncludeIndex(String subjectId, String... bits) {
        String[] sublistIds;
        int index = -1;
        for (int i = 0; i < bits.length; i++) {
            sublistIds = bits[i].split(",");
            for (int j = 0; j < sublistIds.length; j++) {
                if (sublistIds[j].equals(subjectId)) {
                    index = i;
                    return index;
                }
            }
        }
        return index;
    }

    /**
     * Draws a paper for one column (0, 1 or 2) of the drive-train-one tables. For each category id
     * in ids[Index], the matching entry of sublistBits holds comma-separated counts, and the j-th
     * count applies to the j-th type in DRIVE_TRAIN_ONE_TYPES[0]. Each (category, type) pair is
     * queried for up to that many random ids. The result lists the ids in category order, then
     * type order, with one type string per id.
     */
    public static TestGenerationInfo examQueryOneSubejct(Context context,
                                                         int Index, Random rd) {
        String[] ids = ExamRulesInfo.DRIVE_TRAIN_ONE_TITLES[0][Index];
        String[] sublistBits = ExamRulesInfo.DRIVE_TRAIN_ONE_TITLES[2][Index];
        String[] sublist;
        ArrayList<Integer> allIds = new ArrayList<Integer>();
        int count;
        int sum;
        String where;
        List<Integer> sublistIds;
        ArrayList<String> allTypes = new ArrayList<String>();
        String orgCode = null;
        TestGenerationInfo em = new TestGenerationInfo();
        // The org code comes from the current user's train info and stays null when there is no
        // user or no train info.
        UserTrainInfo ui = SelrizaApp.getAppobj().getUserinfo() == null ? null
                : SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        if (ui != null)
            orgCode = ui.getOrgCode();
        int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            sublist = sublistBits[i].split(",");
            for (int j = 0; j < sublist.length; j++) {
                // A count such as " 10" is accepted because of trim, but a non-numeric entry
                // throws NumberFormatException out of this method.
                count = Integer.parseInt(sublist[j].trim());
                String type = ExamRulesInfo.DRIVE_TRAIN_ONE_TYPES[0][j];
                sum = count;
                where = "learn_exam_type=" + learnExamType + " and " + "category_id=" + id + " and type=" + type
                        + " and (" + getOrgCode(orgCode) + ")";
                // Passing the caller's Random lets one generator drive the sampling of every
                // category and type in a paper.
                sublistIds = new DBExam(context).examQuerySubejctIds(context,
                        where, "id", sum, rd);
                allIds.addAll(sublistIds);
                // Adding one type string per returned id keeps allTypes index-aligned with allIds.
                // For example, 10 ids of type "1" and then 5 of type "2" give 15 entries in each
                // list.
                if (sublistIds != null) {
                    for (int n = 0; n < sublistIds.size(); n++) {
                        allTypes.add(type);
                    }
                }
            }
            // The same list objects are set again on each category pass, so after the loop em
            // holds everything that was collected.
            em.setTypes(allTypes);
            em.setIds(allIds);
        }
        return em;
    }

    /**
     * Builds a paper from rules stored in the local database rather than from the ExamRulesInfo
     * tables. Each QuestionTypeListInfo gives an item type and a total count. Chapter types split
     * that total across their category rules by percentage; other types are drawn in one query,
     * optionally limited to one category group. Ids and types are only set on the result when
     * qtn_list is non-empty.
     */
    public static TestGenerationInfo examQuestionTypeSubejctFromHttp(
            Context context, ArrayList<QuestionTypeListInfo> qtn_list,
            String subjectId) {
        TestGenerationInfo examination = new TestGenerationInfo();
        ArrayList<Integer> subjects = new ArrayList<Integer>();
        ArrayList<String> types = new ArrayList<String>();
        ArrayList<QuestionCategoryRuleListInfo> qcrl_list;
        DBQuestionType dbqt = new DBQuestionType(context);
        UserInfo ui = SelrizaApp.getAppobj().getUserinfo();
        String org_code = null;
        UserTrainInfo mUserTranInfo = (ui == null) ? null : ui
                .getUserTranInfo();
        if (null != mUserTranInfo)
            org_code = mUserTranInfo.getOrgCode();
        int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
        DBExam dbe = new DBExam(context);
        if (qtn_list != null && qtn_list.size() > 0) {
            QuestionTypeListInfo qt;
            for (int i = 0, size = qtn_list.size(); i < size; i++) {
                qt = qtn_list.get(i);
                double percent;
                int examCount = qt.getQuestionTypeSum();
                String type = "" + qt.getItemType();
                // This base clause filters by learn exam type, item type, the user's org codes,
                // and a substring match of subjectId inside the subject_ids column.
                String where = "learn_exam_type=" + learnExamType
                        + " and type=" + type + " and ("
                        + getOrgCode(org_code) + ")"
                        + " and subject_ids like '%" + subjectId + "%'";
                // The category rules are read from DBQuestionType, which getExamRule refreshes.
                // Without those rules, a chapter type contributes no questions.
                if (qt.getIsChapter() == 1) {
                    qcrl_list = dbqt.queryCategoryRule(qt.getId());
                    if (qcrl_list != null && qcrl_list.size() > 0) {
                        for (int j = 0; j < qcrl_list.size(); j++) {
                            percent = qcrl_list.get(j)
                                    .getQuestionProjectPercent();
                            // Each category's share is rounded on its own. For example, 20
                            // questions at 33 and 67 percent give 6.6 and 13.4, which round to 7
                            // and 13. Three rules of 33.3 percent on 10 questions give 3 each, 9
                            // in total.
                            double count = examCount * (percent / 100);
                            Double liefCount = new Double(Math.round(count));
                            List<Integer> sublistIds;
                            int categoryCount = liefCount.intValue();
                            String id = "" + qcrl_list.get(j).getCategoryId();
                            // Each category query builds a fresh where_sub, so the base clause is
                            // not changed between categories.
                            String where_sub = where + " and category_id=" + id;
                            sublistIds = dbe.queryExamSubjectIdsFromHttp(
                                    where_sub, categoryCount);
                            subjects.addAll(sublistIds);
                            if (sublistIds.size() > 0) {
                                for (int k = 0; k < sublistIds.size(); k++) {
                                    types.add(type + "");
                                }
                            }
                        }
                    }

                } else {
                    // A non-zero sub id narrows the draw to categories whose sub_id matches,
                    // through a subquery on edu_train_category. Zero means any category. Appending
                    // to where is safe because where is rebuilt for every question type.
                    int category_id = qtn_list.get(i).getSubId();
                    List<Integer> sublistIds;
                    if (category_id != 0) {
                        where += " AND category_id in (select id from edu_train_category where sub_id="
                                + category_id + ")";
                    }
                    sublistIds = dbe
                            .queryExamSubjectIdsFromHttp(where, examCount);
                    subjects.addAll(sublistIds);
                    if (sublistIds.size() > 0) {
                        for (int k = 0; k < sublistIds.size(); k++) {
                            types.add(type + "");
                        }
                    }
                }
            }
            examination.setIds(subjects);
            examination.setTypes(types);
        }
        return examination;
    }

    /**
     * Draws a paper from the drive-train-three tables. For each type in
     * DRIVE_TRAIN_THREE_TYPES[0], it takes the count at the same position in
     * DRIVE_TRAIN_THREE_TYPES[3] and queries across all category ids of
     * DRIVE_TRAIN_THREE_TITLES[0] at once.
     */
    public static TestGenerationInfo examQueryThreeSubejct(Context context,
                                                           Random rd) {

        String where = "";
        String[] category_ids = ExamRulesInfo.DRIVE_TRAIN_THREE_TITLES[0];

        String[] ids = ExamRulesInfo.DRIVE_TRAIN_THREE_TYPES[0];

        String[] sublist = ExamRulesInfo.DRIVE_TRAIN_THREE_TYPES[3];

        ArrayList<Integer> allIds = new ArrayList<Integer>();
        TestGenerationInfo em = new TestGenerationInfo();
        ArrayList<String> allTypes = new ArrayList<String>();
        int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
        UserInfo ui = SelrizaApp.getAppobj().getUserinfo();
        String org_code = null;
        UserTrainInfo mUserTranInfo = (ui == null) ? null : ui
                .getUserTranInfo();
        if (null != mUserTranInfo)
            org_code = mUserTranInfo.getOrgCode();
        for (int i = 0; i < ids.length; i++) {
            String type = ids[i];
            String count = sublist[i];
            // The first category restarts the clause and the others are OR-ed in. With categories
            // 5 and 6, type 1 and exam type 2, the final clause reads (learn_exam_type=2 and
            // (category_id=5 or category_id=6) and (org_code=...)) and type=1.
            for (int c = 0; c < category_ids.length; c++) {
                if (c == 0)
                    where = "learn_exam_type=" + learnExamType
                            + " and (category_id=" + category_ids[c];
                else
                    where += " or category_id=" + category_ids[c];
            }
            where += ") and (" + getOrgCode(org_code) + ")";
            if (TextUtils.isEmpty(where))
                continue;
            where = "(" + where + ") and type=" + type;
            // The count at position i of the count row pairs with the type at position i, so both
            // rows must have the same length.
            int sum = Integer.parseInt(count.trim());
            List<Integer> sublistIds = new DBExam(context).examQuerySubejctIds(
                    context, where, "id", sum, rd);
            allIds.addAll(sublistIds);
            if (sublistIds != null) {
                for (int j = 0; j < sublistIds.size(); j++) {
                    allTypes.add(type);
                }
            }
        }
        em.setIds(allIds);
        em.setTypes(allTypes);
        return em;
    }

    /**
     * Draws a retraining paper: for each type in AGAIN_TRAIN_THREE_TYPES[0], it takes the count at
     * the same position in AGAIN_TRAIN_THREE_TYPES[3] and samples questions whose subject_ids
     * contain subjectId, with no category filter.
     */
    public static TestGenerationInfo examQueryAgainSubejct(Context context,
                                                           int subjectId, Random rd) {
        String[] ids = ExamRulesInfo.AGAIN_TRAIN_THREE_TYPES[0];
        String[] sublist = ExamRulesInfo.AGAIN_TRAIN_THREE_TYPES[3];
        ArrayList<Integer> allIds = new ArrayList<Integer>();
        TestGenerationInfo em = new TestGenerationInfo();
        ArrayList<String> allTypes = new ArrayList<String>();
        UserInfo ui = SelrizaApp.getAppobj().getUserinfo();
        String org_code = null;
        UserTrainInfo mUserTranInfo = (ui == null) ? null : ui
                .getUserTranInfo();
        if (null != mUserTranInfo)
            org_code = mUserTranInfo.getOrgCode();
        int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
        for (int i = 0; i < ids.length; i++) {
            String type = ids[i];
            String count = sublist[i];
            int sum = Integer.parseInt(count.trim());
            String where = "learn_exam_type=" + learnExamType
                    + " and subject_ids like '%" + subjectId + "%'" + " and "
                    + "type=" + type + " and (" + getOrgCode(org_code) + ")";
            List<Integer> subjectIds = new DBExam(context)
                    .examQuerySubejctIds(context, where,
                            "id", sum, rd);

            allIds.addAll(subjectIds);
            if (subjectIds != null) {
                for (int j = 0; j < subjectIds.size(); j++) {
                    allTypes.add(type);
                }
            }
        }
        em.setIds(allIds);
        em.setTypes(allTypes);
        return em;

    }

    /**
     * Builds an OR clause matching the given org code and each code obtained by zeroing its
     * non-zero digits one at a time from the right. For "1230", the trailing 0 is skipped, then 3,
     * 2 and 1 are zeroed in turn, giving org_code='1230' or org_code='1200' or org_code='1000' or
     * org_code='0000'.
     */
    private static String getOrgCode(String codes) {

        StringBuffer clause = new StringBuffer();
        int end = codes.length();
        clause.append("org_code='" + codes + "'");
        while (end > 0) {
            int i = end - 1;
            String digit = codes.substring(i, end);
            // Digits that are already 0 add no clause, so no duplicate codes appear. A code made
            // only of zeros yields just its own equality test.
            if (!"0".equals(digit)) {
                String n = codes.substring(0, i);
                n += "0";
                n += codes.substring(i + 1);
                codes = n;
                clause.append(" or org_code='" + codes + "'");
            }
            end--;
        }
        return clause.toString();
    }

    /**
     * 获取驾培和再培的分类(练习，考试)抽题规则和数量
     *
     * @param context
     * @param event
     */
    public static void getExamRule(final Context context, final ExamRuleCallback event) {
        final DBQuestionType dbqt = new DBQuestionType(context);
        // The train ids are joined with commas and no trailing separator, so ids 4, 7 and 9 become
        // "4,7,9". An empty or null list sends an empty string.
        List<UserTrainInfo> trainInfoList = SelrizaApp.getAppobj()
                .getUserinfo().getUserTrainDtoInfoList();
        StringBuffer sb = new StringBuffer();
        if (trainInfoList != null && trainInfoList.size() > 0) {
            for (int i = 0; i < trainInfoList.size(); i++) {
                if (i == trainInfoList.size() - 1) {
                    sb.append(trainInfoList.get(i).getUserTrainId());
                } else {
                    sb.append(trainInfoList.get(i).getUserTrainId() + ",");
                }
            }
        }
        APIClient.getInstance().commitGetExamRules(sb.toString(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("考试规则==", "onSuccess=" + responseInfo.result);
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    JSONObject json = jo.optJSONObject("data");
                    JSONArray jList = json
                            .optJSONArray("questionCategoryRuleList");
                    // Stored category rules are deleted before the new ones are saved. If parsing
                    // or saving throws part way through, the table keeps only the rows saved so
                    // far.
                    dbqt.delCategoryRule();
                    // 练习，考试的各分类抽题规则
                    if ((jList != null) && (jList.length() > 0)) {
                        QuestionCategoryRuleListInfo levelList;
                        for (int i = 0, size = jList.length(); i < size; i++) {
                            jo = jList.optJSONObject(i);
                            levelList = new QuestionCategoryRuleListInfo(context,
                                    jo);
                            dbqt.saveOrUpdateCategory(levelList);
                        }
                    }
                    // 练习，考试的抽题数量
                    QuestionTypeListInfo qt;
                    JSONArray questionTypeArray = json
                            .optJSONArray("questionTypeList");
                    qt = new QuestionTypeListInfo();
                    // Question types are replaced the same way, after the category rules have been
                    // written.
                    dbqt.delQuestionType();
                    if (questionTypeArray != null
                            && questionTypeArray.length() > 0) {
                        for (int i = 0, answerSize = questionTypeArray
                                .length(); i < answerSize; i++) {
                            jo = questionTypeArray
                                    .optJSONObject(i);
                            qt = new QuestionTypeListInfo(context, jo);
                            dbqt.saveOrUpdate(qt);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SQLiteFullException ex) {
                    if (context != null) {
                        ToastUtil.showToast(context, "手机空间不足，请清理手机内存。",
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Because every exception is caught above, onResult is reached after each
                // response, whether or not the rules were stored.
                if (event != null) {
                    event.onResult();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("考试规则==", "onFailure=" + msg);
                // Callers continue even on failure, and later paper generation uses whatever rules
                // are already stored.
                if (event != null) {
                    event.onResult();
                }
            }
        });
    }

    /**
     * 获取用户结业考试试卷
     *
     * @param context
     */
    public void getExamExercises(final Context context) {
        // The lists are created for each call and captured by the callback, so each request fills
        // its own record.
        final ArrayList<Exercises> examList = new ArrayList<Exercises>();
        final ArrayList<String> questionTypeList = new ArrayList<String>();
        // Without a network, only a toast is shown and the listener gets no callback.
        if (NetworkType.getAPNType(context) == -1) {
            BaseActivity base = new BaseActivity();
            base.showToast(context, "当前无网络，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        APIClient.getInstance().commitGetExamExercises(
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("结业考试",
                                "getExamExercises网络试卷 onSuccess result="
                                        + responseInfo.result);
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            int code = obj.optInt("code");
                            // Code 2 means no exam is available. getString throws if msg is
                            // absent, and that JSONException is then reported as noExercises.
                            if (2 == code) {
                                String msg = obj.getString("msg");
                                if (event != null) {
                                    event.noExam(msg);
                                }
                            } else {
                                ExamRecordInfo excm_record = new ExamRecordInfo();
                                String data = obj.optString("data");
                                JSONObject dataArray = null;

                                // The data field is expected to carry five leading characters
                                // before the JSON object, so five or fewer characters count as an
                                // empty paper.
                                if (data == null || data.length() <= 5) {
                                    if (event != null) {
                                        event.noExercises();
                                    }
                                    return;
                                }
                                data = data.substring(5);
                                dataArray = new JSONObject(data);
                                JSONArray exercisesArray = dataArray
                                        .optJSONArray("exercises");
                                if (exercisesArray == null
                                        || exercisesArray.length() <= 0) {
                                    if (event != null) {
                                        event.noExercises();
                                    }
                                    return;
                                }
                                // examSum is the number of exercises, and examScore below is the
                                // sum of every exercise's itemScore, used as the full mark.
                                int examSum = exercisesArray.length();
                                double examScore = 0f;
                                JSONObject Exercisesobj;
                                Exercises exercis = null;
                                double judgeScore = 0, singleScore = 0, multipleScore = 0;
                                for (int i = 0, n = exercisesArray.length(); i < n; i++) {
                                    Exercisesobj = exercisesArray.optJSONObject(i);
                                    exercis = new Exercises(Exercisesobj);
                                    examList.add(exercis);
                                    questionTypeList.add(Exercisesobj.optInt("type") + "");
                                    examScore += Exercisesobj
                                            .optDouble("itemScore");
                                    // For each of the types 0, 1 and 2, the first non-zero
                                    // itemScore found becomes that type's per-question score.
                                    // Later exercises of the same type do not change it.
                                    if (Exercisesobj.optDouble("type") == 0 && judgeScore == 0) {
                                        judgeScore = Exercisesobj
                                                .optDouble("itemScore");
                                    }
                                    if (Exercisesobj.optDouble("type") == 1
                                            && singleScore == 0) {
                                        singleScore = Exercisesobj
                                                .optDouble("itemScore");
                                    }
                                    if (Exercisesobj.optDouble("type") == 2
                                            && multipleScore == 0) {
                                        multipleScore = Exercisesobj
                                                .optDouble("itemScore");
                                    }
                                }
                                // Scores are indexed by type number: 0 judge, 1 single, 2
                                // multiple. A type with no exercises keeps 0.
                                double[] typeScores = {judgeScore, singleScore,
                                        multipleScore};
                                excm_record.setExamExercises(examList);
                                excm_record.setTypes(questionTypeList);
                                excm_record.setTypeScores(typeScores);
                                Log.i("满分====", "examScore======" + examScore);
                                excm_record.setAllScore(examScore);
                                if (event != null) {
                                    event.hasExercises(excm_record, examSum);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (event != null) {
                                event.noExercises();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("结业考试", "getExamExercises网络试卷 onFailure msg=" + msg);
                        // When a network exists the listener is told through noExercises.
                        if (NetworkType.getAPNType(context) == -1) {
                            BaseActivity base = new BaseActivity();
                            base.showToast(context, "当前无网络，请检查网络",
                                    Toast.LENGTH_SHORT);
                        } else {
                            if (event != null) {
                                event.noExercises();
                            }
                        }
                    }
                });
    }

    /**
     * 获取考试信息
     * <p>
     * 使用传入过来的上下文对象判断当前是否有网，如果没有则回调
     *
     * @param context
     */
    public void getExamInfo(final Context context) {
        // Asks the server for exam info and turns the answer into one getExamInfo callback code.
        // An empty response body triggers no callback at all.
        APIClient.getInstance().getExamInfo(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("examUtil", "getExamInfo onSuccess=" + result);
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String msg = obj.optString("msg");
                        // The default message is only used with code 2. The other codes pass their
                        // own text.
                        if (StringUtil.isNullOrEmpty(msg)) {
                            msg = "还没有达到考试要求哦！";
                        }
                        if (obj.optInt("code") == 2) {
                            if (examEvent != null) {
                                examEvent.getExamInfo(2, msg, null, null);
                            }
                            return;
                        }
                        boolean success = obj.optBoolean("success");
                        if (success) {
                            JSONObject jobj = obj.optJSONObject("data");
                            JSONArray datas = jobj.optJSONArray("ExamList");
                            // Exactly two papers are required, and they are passed in server order
                            // as info1 and info2. Any other count is reported as code 3.
                            if (datas != null && datas.length() == 2) {
                                // getExamRecordInfo can itself report code 3 for a paper without
                                // exercises, so the listener may receive code 3 followed by code 1
                                // for the same response.
                                ExamRecordInfo data1 = getExamRecordInfo(datas
                                        .optJSONObject(0));
                                ExamRecordInfo data2 = getExamRecordInfo(datas
                                        .optJSONObject(1));
                                if (examEvent != null) {
                                    examEvent.getExamInfo(1, "", data1, data2);
                                }
                            } else {
                                if (examEvent != null) {
                                    examEvent.getExamInfo(3, "试卷没有题！", null, null);
                                }
                            }
                        } else {
                            if (!success) {
                                if (examEvent != null) {
                                    examEvent.getExamInfo(4, "获取试卷信息失败失败！",
                                            null, null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (examEvent != null) {
                            examEvent.getExamInfo(4, "试卷信息解析异常！", null, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("examUtil", "getExamInfo onFailure=" + msg);
                // Failures are split by connectivity only so the message differs; both report code
                // 4.
                if (NetworkType.getAPNType(context) == -1) {
                    if (examEvent != null) {
                        examEvent.getExamInfo(4, "当前无网络，请检查网络！", null, null);
                    }
                } else {
                    // With a network present, a failed request is reported with code 4.
                    if (examEvent != null) {
                        examEvent.getExamInfo(4, "获取试卷信息失败，请稍后再试！", null, null);
                    }
                }
            }
        });
    }

    /**
     * Copies one paper's settings into an ExamRecordInfo, including time limits, total and pass
     * scores, question count, region, per-type scores and exercises. examType 1 gives region 1,
     * and any other value gives region 2. The current device IP and exam phase 0 are also
     * recorded.
     */
    private ExamRecordInfo getExamRecordInfo(JSONObject datas) {
        JSONArray jList;
        JSONObject jo;
        ExamRecordInfo info = new ExamRecordInfo();
        info.setCreateTime(datas.optInt("totalExamTime"));
        info.setAllScore(datas.optDouble("totalScore"));
        info.setIsScore(datas.optInt("passScore"));
        info.setMinTime(datas.optInt("leastExamTime"));
        info.setTotalQuestionSum(datas.optInt("totalQuestionSum"));
        info.setLearnExamType(SelrizaApp.getAppobj().getLearnExamType());
        if (datas.optInt("examType") == 1) {
            info.setExamType("全国试卷");
            info.setRegion(1);
        } else {
            info.setExamType("地方试卷");
            info.setRegion(2);
        }
        info.setExamIp(TelephoneUtil.getPhoneIp());
        info.setExamPhase(0);
        // Per-type scores are only set when questionTypeList is present. Unlike getExamExercises,
        // a later entry of the same itemType overwrites an earlier one. Item types other than 0, 1
        // and 2 are ignored.
        jList = datas.optJSONArray("questionTypeList");
        if ((jList != null) && (jList.length() > 0)) {
            double judgeScore = 0, singleScore = 0, multipleScore = 0;
            for (int i = 0, size = jList.length(); i < size; i++) {
                jo = jList.optJSONObject(i);
                int itemType = jo.optInt("itemType");
                double score = jo.optDouble("questionScore");
                if (itemType == 0) {
                    judgeScore = score;
                } else if (itemType == 1) {
                    singleScore = score;
                } else if (itemType == 2) {
                    multipleScore = score;
                }
            }
            double[] typeScores = new double[3];
            typeScores[0] = judgeScore;
            typeScores[1] = singleScore;
            typeScores[2] = multipleScore;
            info.setTypeScores(typeScores);

        }
        // The exercises, their ids and their type strings are stored as three lists that share the
        // same index.
        JSONArray exerciseList = datas.optJSONArray("exerciseList");
        if (exerciseList != null && exerciseList.length() > 0) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            JSONObject exercise;
            ArrayList<String> typeList = new ArrayList<String>();
            ArrayList<Exercises> examList = new ArrayList<Exercises>();
            for (int i = 0, n = exerciseList.length(); i < n; i++) {
                exercise = exerciseList.optJSONObject(i);
                examList.add(new Exercises(exercise));
                ids.add(exercise.optInt("id"));
                typeList.add(String.valueOf(exercise.optInt("type")));
            }
            info.setExamExercises(examList);
            info.setExamSubjectIds(ids);
            info.setTypes(typeList);
        } else {
            // This reports to the listener directly, but the record is still returned without
            // exercises.
            if (examEvent != null) {
                examEvent.getExamInfo(3, "试卷没有题！", null, null);
            }
        }
        return info;
    }

    /**
     * 判断用户是否能够考试
     *
     * @param context
     * @param ep_id   考试试卷ID
     * @param info    考试详情信息
     */
    public void canExam(final Context context, String ep_id,
                        final ExamRecordInfo info) {
        // Asks the server whether paper ep_id may be taken. A positive answer passes the caller's
        // info back unchanged, and a refusal or request failure shows a toast and passes null. A
        // JSONException produces no callback.
        APIClient.getInstance().canExam(ep_id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("finalExam", "canExam onSuccess=" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    boolean success = obj.optBoolean("success");
                    if (success) {
                        if (examEvent != null) {
                            examEvent.canExam(info);
                        }
                    } else {
                        // The server's msg is shown when present, otherwise a default text.
                        String msg = obj.optString("msg");
                        if (StringUtil.isNullOrEmpty(msg)) {
                            msg = "您已经通过考试了!";
                        }
                        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
                        if (examEvent != null) {
                            examEvent.canExam(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("finalExam", "canExam onFailure=" + msg);
                ToastUtil.showToast(context, "请检查网络或稍后再试", Toast.LENGTH_SHORT);
                if (examEvent != null) {
                    examEvent.canExam(null);
                }
            }

        });
    }

    /**
     * Sets only the exam info listener, for use with getExamInfo and canExam.
     */
    public ExamUtil(ExamInfoInterface examEvent) {
        this.examEvent = examEvent;
    }

    /**
     * Sets only the exercises listener, for use with getExamExercises.
     */
    public ExamUtil(ExamExercisesInterface event) {
        this.event = event;
    }
}
