/*
 * Lists the exercise categories for the user's current subject, read from the local DBCategory
 * table, and shows study-time figures kept on the app object. Tapping a category asks the server
 * for the last practice position through getLastRecord. jumpToExercises then either opens
 * ExercisesActivity at question 1 or, when a saved position exists, asks whether to continue or
 * restart. Restarting goes through clearPractice, which opens the exercise screen only after the
 * server confirms the clear. Network and parse failures in getLastRecord fall back to a fresh
 * start.
 */
package com.selriza.android.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.adapter.CategorySelectAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBCategory;
import com.selriza.android.edu.dao.db.DBRecordExercises;
import com.selriza.android.edu.entity.Category;
import com.selriza.android.edu.entity.RecordExercises;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.vo.ExerciseRecordVo;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*********************************
 * 类别选择界面
 *
 */
public class CategorySelectActivity extends BaseActivity {
    
    private ListView lvCategorySelection;

    private CategorySelectAdapter adapter;// 适配器

    private Button btnNavigationTitle;// 导航条标题

    private ImageButton imgBtnNavigationLeft;// 导航条左按钮

    private ChronometerView chrNowStudyTime;

    private TextView tv_total_time;//计划学习时间

    private TextView tv_finished_time;//已学时间

    private LinearLayout lyStudyProgress;

    private List<Category> categoryList;

    private DBCategory dbcategory;

    //答题记录
    DBRecordExercises dbRecord;

    /**
     * This is a field initializer, so the app's user info must already be loaded when the activity
     * object is constructed.
     */
    UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();

    Context context;

    private String subjectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select);
        init();
        initData();
    }

    public void init() {
        context = this;
        lvCategorySelection = (ListView) findViewById(R.id.lvCategorySelection);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        tv_finished_time = (TextView) findViewById(R.id.tv_finished_time);
        lyStudyProgress = (LinearLayout)findViewById(R.id.lyStudyProgress);
        // The progress row is hidden when the training info says time progress should not be
        // shown.
        if(!userTrainInfo.isShowTimeProgress()){
        	lyStudyProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The timer and finished-time texts are read again on every resume, so values that changed
        // while another screen was in front show up when the user returns.
        super.onResume();
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
        tv_finished_time.setText(SelrizaApp.getAppobj().getFinishedTime() + "");
    }

    public void initData() {
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        btnNavigationTitle.setText("习题练习");
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
        tv_total_time.setText(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime() + "");
        dbcategory = new DBCategory(context);
        subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        categoryList = dbcategory.getCategoryListBySubjectId(subjectId);
        dbRecord = new DBRecordExercises(context);
        adapter = new CategorySelectAdapter(context, categoryList,
                new CategorySelectAdapter.CategorySelectInterface() {
                    @Override
                    public void selectCategory(Category category) {
                        // Every category tap queries the online record with kind "1" and isLocal
                        // 0. Because of that, the restart path later clears with the same kind
                        // "1".
                        getLastRecord(category.getId(), "1", 0);
                    }
                });
        lvCategorySelection.setAdapter(adapter);
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(CategorySelectActivity.this);
            }
        });
    }

    /***
     * 判断是否继续上次
     * @param record 上一次练习记录
     */
    public void jumpToExercises(final RecordExercises record, final long categoryId, final int isLocal) {

        // The intent and bundle are final so that both dialog callbacks can fill them in after
        // this method has returned.
        final Intent intent = new Intent(CategorySelectActivity.this, ExercisesActivity.class);
        final Bundle b = new Bundle();
        b.putInt("isLocal", isLocal);

        // Only a record with a positive num counts as resumable. A null record or num 0 takes the
        // fresh-start branch at question 1.
        if (record != null && record.getNum() > 0) {
            BaseActivity baseActivity = new BaseActivity();
            b.putLong("categoryId", categoryId);
            baseActivity.showTwoButtonDialog(CategorySelectActivity.this, null, "您上次练习至" + record.getNum() + "题，" +
                            "是否继续上次记录练习？",
                    "继续练习", "重新开始",
                    new MyCallback() {
                        @Override
                        public void onclick() {
                            // Continuing resumes at the question after the saved one; a saved 7
                            // opens at 8.
                            b.putInt("num", record.getNum() + 1);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    }, new MyCallback() {
                        @Override
                        public void onclick() {
                            // Restart passes num 0, while the no-record branch below passes 1.
                            b.putInt("num", 0);
                            intent.putExtras(b);
                            String kind;
                            // isLocal 1 maps to kind "0" and any other value to kind "1". The
                            // selectCategory path passes 0, so it clears kind "1", the same kind
                            // it fetched.
                            if (isLocal == 1) {
                                kind = "0";
                            } else {
                                kind = "1";
                            }
                            clearPractice(intent, categoryId, kind);
                        }
                    });
        } else {
            // With no usable record, the exercise screen opens at question 1 without asking.
            b.putInt("num", 1);
            b.putLong("categoryId", categoryId);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Sends the userTrainId, categoryId and kind as strings. It expects JSON with a "success" flag
     * and a "data" object whose "index" becomes the record number. For example,
     * {"success":true,"data":{"index":7}} leads to a dialog offering to continue from question 7.
     */
    public void getLastRecord(final long categoryId, String kind, final int isLocal) {
        ExerciseRecordVo vo = new ExerciseRecordVo();
        vo.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "");
        vo.setCategoryId(categoryId + "");
        vo.setKind(kind);
        APIClient client = new APIClient();
        client.getLastPractice(vo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("获取最后一条记录==", result);
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    JSONObject data = object.optJSONObject("data");
                    // A missing "index" gives optInt 0, which jumpToExercises treats the same as
                    // having no record.
                    if (success && data != null) {
                        RecordExercises record = new RecordExercises();
                        record.setNum(data.optInt("index"));
                        jumpToExercises(record, categoryId, isLocal);
                    } else {
                        jumpToExercises(null, categoryId, isLocal);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jumpToExercises(null, categoryId, isLocal);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("获取最后一条记录连接失败", msg);
                // A connection failure starts fresh without showing any message.
                jumpToExercises(null, categoryId, isLocal);
            }
        });
    }

    /**
     * 清空记录
     */
    public void clearPractice(final Intent intent, final long categoryId, String kind) {
        ExerciseRecordVo vo = new ExerciseRecordVo();
        vo.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "");
        vo.setCategoryId(categoryId + "");
        vo.setKind(kind);
        APIClient client = new APIClient();
        client.clearPractice(vo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("清空记录==", result);
                // The exercise screen opens only when the server reports the record cleared.
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("success")) {
                        startActivity(intent);
                    } else {
                        // When the server refuses the clear, its "msg" is toasted and the user
                        // stays on the category list.
                        ToastUtil.showToast(CategorySelectActivity.this, object.optString("msg"), 0);
                    }
                } catch (JSONException e) {
                    // A malformed response neither opens the exercise screen nor shows a message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(CategorySelectActivity.this, msg, 0);
                Log.i("清空记录连接失败==", msg);
            }
        });
    }
}
