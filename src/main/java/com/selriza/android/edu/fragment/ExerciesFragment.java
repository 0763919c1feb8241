/*
 * Home page for question practice. onCreateView inflates the layout once, then init binds the
 * views and initData reads the user's training info from the app-wide object. If IS_CYTAXI is 1,
 * initData shows a panel with two practice modes; otherwise it builds up to three chapter rows
 * from the local category table. Every start action goes through getLastRecord, which asks the
 * server for the last saved position and hands it to jumpToExercises. That method either opens
 * ExercisesActivity at once or asks whether to continue or restart; restarting goes through
 * clearPractice, which opens the screen only after the server confirms. categoryList is shared
 * between initData and onClick.
 */
package com.selriza.android.edu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.AboutUsActivity;
import com.selriza.android.edu.activity.CategorySelectActivity;
import com.selriza.android.edu.activity.ExercisesActivity;
import com.selriza.android.edu.activity.FeedBackActivity;
import com.selriza.android.edu.adapter.TheoryStudyAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBCategory;
import com.selriza.android.edu.dao.db.DBRecordExercises;
import com.selriza.android.edu.entity.Category;
import com.selriza.android.edu.entity.RecordExercises;
import com.selriza.android.edu.entity.vo.ExerciseRecordVo;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷题首页
 */
@SuppressLint("NewApi")
public class ExerciesFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    LinearLayout llCountry;// 国考刷题
    LinearLayout llLocal;// 本地刷题
    LinearLayout llExercies;// 下面全部隐藏
    LinearLayout llCytaxi;// 继续刷题

    RelativeLayout lyNoExercies2;// 没有题的时候显示这个
    LinearLayout lyExeerciesList;//题列表显示控制布局
    private TextView projectName;// 项目名称
    private TextView tvViewAll;// 点击查看顶部
    private RelativeLayout rlFirstItem;// 第一个章节
    private TextView tvFirstTitle;// 第一个章节名称
    private ImageView rightIcon;// 第一个右边图标
    private RelativeLayout rlTwoItem;// 第二个章节
    private TextView tvTwoTitle;// 第二个章节名称
    private ImageView twoRightIcon;// 第二个右边图标
    private RelativeLayout rlThreeItem;// 第三个章节
    private TextView tvThreetTitle;// 第三个章节名称
    private ImageView threeRightIcon;// 第三个右边图标
    private TextView tvSeeAll;// 查看所有
    private ListView lvTheoryStudy;// 下面三个功能
    Button btnStartExercis;// 默认点击开始练习
    private TheoryStudyAdapter adapter;// 适配器
    /**
     * 布局
     */
    View rootView;

    /**
     * Assigned in onActivityCreated, which runs after onCreateView; jumpToExercises fetches its
     * own activity from getActivity instead of using this field.
     */
    Activity activity;
    int questionNum;
    /**
     * 科目ID
     */
    private String subjectId = "";
    /**
     * Filled only on the non-IS_CYTAXI branch of initData; when IS_CYTAXI is 1 it stays null,
     * which is why the two view-all clicks check for null as well as for an empty list.
     */
    private List<Category> categoryList;// 章节列表
    private DBCategory dbcategory;// 查询章节表
    DBRecordExercises dbRecord;// 没有提交的试题
    private String projectId = "";// 项目ID

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

    }

    public ExerciesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only on the first call and reused afterwards, but init and
        // initData still run on every call, so views are re-bound and listeners and the adapter
        // are set again on the same view tree.
        if (null == rootView) {
            rootView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_exercies, null);
        }
        init(rootView);
        initData();
        return rootView;

    }

    /**
     * 初始化控件
     */
    public void init(View rootView) {
        // Only looks views up; no listener or visibility is set here, so initData must run after
        // this method or its view fields would still be null.
        projectName = (TextView) rootView.findViewById(R.id.projectName);
        tvViewAll = (TextView) rootView.findViewById(R.id.tvViewAll);
        rlFirstItem = (RelativeLayout) rootView.findViewById(R.id.rlFirstItem);
        tvFirstTitle = (TextView) rootView.findViewById(R.id.tvFirstTitle);
        rightIcon = (ImageView) rootView.findViewById(R.id.right_icon);
        rlTwoItem = (RelativeLayout) rootView.findViewById(R.id.rlTwoItem);
        tvTwoTitle = (TextView) rootView.findViewById(R.id.tvTwoTitle);
        twoRightIcon = (ImageView) rootView.findViewById(R.id.twoRightIcon);
        rlThreeItem = (RelativeLayout) rootView.findViewById(R.id.rlThreeItem);
        tvThreetTitle = (TextView) rootView.findViewById(R.id.tvThreetTitle);
        threeRightIcon = (ImageView) rootView.findViewById(R.id.threeRightIcon);
        tvSeeAll = (TextView) rootView.findViewById(R.id.tvSeeAll);
        lvTheoryStudy = (ListView) rootView.findViewById(R.id.lvTheoryStudy);
//		最上方
        lyExeerciesList=(LinearLayout)rootView.findViewById(R.id.lyExeerciesList);
        llCountry = (LinearLayout) rootView.findViewById(R.id.ll_country);
        llLocal = (LinearLayout) rootView.findViewById(R.id.ll_local);
        llCytaxi = (LinearLayout) rootView.findViewById(R.id.ll_cytaxi);
        llExercies = (LinearLayout) rootView.findViewById(R.id.ll_exercies);
//        没有题的时候显示这个布局
        lyNoExercies2=(RelativeLayout)rootView.findViewById(R.id.lyNoExercies2);
        btnStartExercis=(Button)rootView.findViewById(R.id.btnStartExercis);


    }

    /**
     * 初始化数据
     */
    public void initData() {
        adapter = new TheoryStudyAdapter(getActivity());
        dbRecord = new DBRecordExercises(getActivity());
        lvTheoryStudy.setAdapter(adapter);
        // Subject and project IDs come from the app-wide user object; this chain, and the config
        // read just below, require the user, training info and config to be present.
        subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
                .getSubjectId();
        projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
                .getProjectId();
        dbcategory = new DBCategory(getActivity());
        // A value of 1 shows only the two-mode panel and hides the chapter list; chapter rows
        // never get listeners in this case. Any other value builds the rows from the chapters
        // stored for the subject.
        if (SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig()
                .getIS_CYTAXI() == 1) {
            // is_cytaxi=1
            llCytaxi.setVisibility(View.VISIBLE);
            lyExeerciesList.setVisibility(View.GONE);
            llCountry.setOnClickListener(this);
            llLocal.setOnClickListener(this);

        }else{
            llCytaxi.setVisibility(View.GONE);
            categoryList = dbcategory.getCategoryListBySubjectId(subjectId);
            // With no chapters for the subject, the empty layout is shown and getLastRecord is
            // called at once for category 0 with kind "1". Simply opening this page can therefore
            // move the user on to the exercise screen or the continue dialog without a tap.
            if (categoryList.size() > 0) {// 大于等于1有题的情况
                tvFirstTitle.setText(categoryList.get(0).getName());
                rlFirstItem.setOnClickListener(this);
                lyExeerciesList.setVisibility(View.VISIBLE);
                llExercies.setVisibility(View.VISIBLE);
                lyNoExercies2.setVisibility(View.GONE);

            }else{
                rlFirstItem.setVisibility(View.GONE);
                lyExeerciesList.setVisibility(View.GONE);
                lyNoExercies2.setVisibility(View.VISIBLE);
                llExercies.setVisibility(View.GONE);
                getLastRecord(0, "1",0);


            }
            // Rows two and three get listeners only when that many chapters exist. For example,
            // with 2 chapters row three is hidden and has no listener, so onClick never reads
            // index 2 of a shorter list.
            if (categoryList.size() > 1) {// 大于等于2有题的情况
                tvTwoTitle.setText(categoryList.get(1).getName());
                rlTwoItem.setOnClickListener(this);
            } else {
                rlTwoItem.setVisibility(View.GONE);
            }
            if (categoryList.size() > 2) {// 大于等于3有题的情况
                tvThreetTitle.setText(categoryList.get(2).getName());
                rlThreeItem.setOnClickListener(this);
            } else {
                rlThreeItem.setVisibility(View.GONE);
            }

        }

        // These four listeners are set on both branches; the two view-all handlers check the list
        // themselves before opening the chapter picker.
        tvSeeAll.setOnClickListener(this);
        tvViewAll.setOnClickListener(this);
        lvTheoryStudy.setOnItemClickListener(this);
        btnStartExercis.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        // Start and local mode ask for the whole subject (category 0) with kind "1" and isLocal 0.
        // Country mode is the only path that sends kind "0" and isLocal 1.
        switch (v.getId()) {
// 默认点击开始练习
            case R.id.btnStartExercis:
                getLastRecord(0, "1",0);
                break;
            case R.id.ll_country:// 国考刷题
                getLastRecord(0, "0",1);
                break;
            case R.id.ll_local:// 本地刷题
                getLastRecord(0, "1",0);
                break;
            case R.id.rlFirstItem:// 第一个章节
                // Each chapter row passes its chapter's own ID; the listener exists only when that
                // index is present in categoryList.
                getLastRecord(categoryList.get(0).getId(), "1",0);

                break;
            case R.id.rlTwoItem:// 第二个章节
                getLastRecord(categoryList.get(1).getId(), "1",0);

                break;
            case R.id.rlThreeItem:// 第三个章节
                getLastRecord(categoryList.get(2).getId(), "1",0);
                break;
            case R.id.tvSeeAll:// 顶部查看
                if (null == categoryList || categoryList.size() <= 0) {
                    ToastUtil.showToast(getActivity(), "没有更多章节", Toast.LENGTH_SHORT);
                }else{
                    startActivity(new Intent(v.getContext(),
                            CategorySelectActivity.class));
                }
                break;
            case R.id.tvViewAll:// 底部查看
                if (null == categoryList || categoryList.size() <= 0) {
                    ToastUtil.showToast(getActivity(), "没有更多章节", Toast.LENGTH_SHORT);
                }else{
                    startActivity(new Intent(v.getContext(),
                            CategorySelectActivity.class));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 下面ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 opens About Us and 2 opens feedback; every other position, including 1, opens
        // the common-problems web page. Reordering the adapter's rows therefore changes which
        // screen each row opens.
        if (position == 0) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));// 关于我们
        } else if (position == 2) {
            startActivity(new Intent(getActivity(), FeedBackActivity.class));// 意见反馈
        } else {
            UIHelper.toWebView(getActivity(), 0, Constant.COMMON_PROBLEM,
                    Constant.COMMON_PROBLEM_URL);// 常见问题
        }

    }

    /**
     * 跳转到练习页面，有上次记录时询问是否继续
     * @param record
     * @param categoryId
     * @param isLocal
     */
    public void jumpToExercises(final RecordExercises record,
                                final long categoryId,final int isLocal) {
        FragmentActivity activity = ExerciesFragment.this.getActivity();
        // If the fragment has been detached by the time the server answers, getActivity is null
        // and nothing happens.
        if (null != activity) {
            Intent intent = new Intent(activity, ExercisesActivity.class);
            Bundle b = new Bundle();
            // The exercise screen receives isLocal, categoryId and num together in these extras.
            b.putInt("isLocal", isLocal);
            // A saved position above 0 means there is progress to resume. A null record, or an
            // index of 0 from the server, skips the dialog and starts at question 1.
            if (record != null && record.getNum() > 0) {
                int t = record.getNum();
                // A BaseActivity is created here only to reach its two-button dialog helper; the
                // real activity is passed in as the dialog's context.
                BaseActivity mbase = new BaseActivity();
                b.putLong("categoryId", categoryId);
                mbase.showTwoButtonDialog(activity, null, "您上次练习至" + t
                                + "题，是否继续上次记录练习？",
                        "继续练习", "重新开始",
                        (new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                // Continue resumes at the question after the saved one: a saved
                                // index of 7 opens the screen at num 8.
                                b.putInt("num", record.getNum() + 1);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        }), (new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                // Restart passes num 0, unlike the no-record path, which passes 1;
                                // the screen is started later by clearPractice, not here.
                                b.putInt("num", 0);
                                intent.putExtras(b);
                                // 清除上次数据
                                String kind="1";
                                // isLocal 1 maps back to kind "0" and anything else to kind "1",
                                // matching the kind getLastRecord was called with. This way the
                                // record that gets cleared is the same one that was found.
                                if(isLocal==1){
                                    kind="0";
                                }else{
                                    kind="1";
                                }
                                clearPractice(intent,categoryId, kind);

                            }
                        }));
            } else {
                // 没有数据直接跳转
                b.putInt("num", 1);
                b.putLong("categoryId", categoryId);
                intent.putExtras(b);
                // Without saved progress the screen opens directly and the server is not asked to
                // clear anything.
                startActivity(intent);
            }
        }
    }

    /**
     * 获取上次练习记录
     * @param categoryId
     * @param kind
     * @param isLocal
     */
    public void getLastRecord(final long categoryId, String kind,final int isLocal) {
        // The lookup request uses the logged-in user's training ID and the category, with both
        // numbers turned into strings; category 0 stands for the whole-subject practice chosen by
        // the start and mode buttons.
        ExerciseRecordVo req = new ExerciseRecordVo();
        req.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
                .getUserTranInfo().getUserTrainId() + "");
        req.setCategoryId((categoryId + ""));
        req.setKind(kind);
        APIClient client=new APIClient();
        client.getLastPractice
                (req, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("获取最后一条记录==", result);
                JSONObject jsonObject;
                // Every outcome ends in jumpToExercises. Success with a data object yields a
                // record built from data.index. A false success flag, missing data, unparsable
                // JSON or a network failure all fall back to a null record, so the user still
                // reaches the exercise screen.
                try {
                    jsonObject = new JSONObject(result);
                    boolean isSuccess = jsonObject.optBoolean("success");
                    if (isSuccess && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optInt gives 0 when index is absent, and jumpToExercises treats 0 the
                        // same as having no record.
                        int index = data.optInt("index");
                        RecordExercises record = new RecordExercises();
                        record.setNum(index);
                        jumpToExercises(record, categoryId,isLocal);

                    } else {
                        jumpToExercises(null, categoryId,isLocal);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    jumpToExercises(null, categoryId,isLocal);
                }

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // A failed connection is not shown to the user; the page carries on as if no
                // record existed.
                Log.i("获取最后一条记录连接失败", msg);
                jumpToExercises(null, categoryId,isLocal);
            }
        });
    }

    /**
     * 清空记录
     * @param intent
     * @param categoryId
     * @param kind
     */
    public void clearPractice(final Intent intent,final long categoryId, String kind) {
        // Sends the same fields as getLastRecord, so the server clears the record for the same
        // user, category and kind that was just looked up.
        ExerciseRecordVo req = new ExerciseRecordVo();
        req.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
                .getUserTranInfo().getUserTrainId() + "");
        req.setCategoryId((categoryId + ""));
        req.setKind(kind);
        APIClient  apiClient=new APIClient();
        apiClient.clearPractice(req, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("清空记录==", result);
                // The exercise screen opens only after the server reports the record cleared, and
                // only while this page is still attached. On failure the user sees the message and
                // stays on this page.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.optBoolean("success")) {
                        ToastUtil.showToast(ExerciesFragment.this.getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT);
                    } else if (isAdded()) {
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only printed: no message is shown and the exercise
                    // screen is not opened.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastUtil.showToast(ExerciesFragment.this.getActivity(),msg, Toast.LENGTH_SHORT);
                Log.i("清空记录连接失败==", msg);

            }
        });

    }

}
