/*
 * Builds the final-exam tab for the user's current training record and gets the user from an exam
 * entry into ExamingActivity. When the state is "4" or IS_EXAM_ANYTIME is 1, it sets up one of two
 * flows through ExamUtil: separate country and local papers, or a single paper that loads the exam
 * rule, then the exam time, then the exercises. ExamUtil's callbacks fill the shared fields
 * recordInfo, examSum, examTime, totalScore, canExam and msg, and only then make the entries
 * clickable. Every click ends in toExam, which runs the checks for starting an exam. isDestory
 * lets late network callbacks skip UI work once the view is gone.
 */
package com.selriza.android.edu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.AboutUsActivity;
import com.selriza.android.edu.activity.CertificateActivity;
import com.selriza.android.edu.activity.ExamingActivity;
import com.selriza.android.edu.activity.FeedBackActivity;
import com.selriza.android.edu.adapter.TheoryStudyAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBQuestionType;
import com.selriza.android.edu.entity.CertificateInfo;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.QuestionTypeListInfo;
import com.selriza.android.edu.entity.TestGenerationInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.ExamUtil;
import com.selriza.android.edu.util.NetworkType;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.TelephoneUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结业考试fragment
 *
 */

public class FinalExamFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Bound to the lvTheoryStudy view; onItemClick maps its rows to the about page, the feedback
     * page or the common-problem web page.
     */
    private ListView lvSimulationTest;
    private TheoryStudyAdapter adapter;
    private LinearLayout lyFinalExam, lyFinalExamComplete;

    private Activity context;
    private View contentView;
    private DBQuestionType dbQuestionType;

    /**
     * Starts as an empty TestGenerationInfo and is replaced only by initExamRule; onClick copies
     * its ids into recordInfo when the single paper starts.
     */
    private TestGenerationInfo generationInfo = new TestGenerationInfo();
    private ArrayList<QuestionTypeListInfo> questionTypeListInfos;


    /**
     * Per-type scores for item types 0, 1 and 2, which initExamRule packs into typeScore in that
     * order; they are not reset, so a type missing from a later query keeps its earlier score.
     */
    private double panduan = 0;
    private double danxuan = 0;
    private double duoxuan = 0;
    private double examScore = 0;
    /**
     * Pass mark, overwritten in initView from the config's IS_SORCE; it is shown in the standard
     * text and stored in recordInfo on start.
     */
    private int isScore = 90;
    private int subjectId;
    /**
     * Question count of the paper about to be taken; toExam refuses to start while it is zero or
     * below.
     */
    private int examSum = 0;
    /**
     * canExam becomes "2" and msg takes the server text when noExam fires; toExam then only shows
     * msg in a dialog.
     */
    private String msg = "";
    private String canExam = "1";

    /**
     * Set true in onDestroyView and false again in initView; callbacks check it before touching
     * views that may no longer be shown.
     */
    private boolean isDestory = false;
    private UserTrainInfo userTrainInfo;
    private TextView tvTestTypeValue, tvTestTitleValue, tvTestTimeValue, tvQualifiedStandardValue;
    private LinearLayout lySimulationTestSubject, lySimulationTestDescription;
    /**
     * Minutes shown for the single paper, replaced by the server's examTime or the value cached in
     * SelrizaApp.
     */
    private int examTime = 45;
    /**
     * Full marks shown in the pass standard text; hasExercises replaces it with the record's
     * all-score.
     */
    private double totalScore = 100;

    /**
     * Used only to show and remove the single-paper progress dialog and other dialogs;
     * showProgressDialog and removeProgressDialog are both called on this same instance.
     */
    BaseActivity baseActivity = new BaseActivity();
    ExamUtil examUtil;
    /**
     * Single-paper record, replaced by hasExercises or filled by initExamRule, completed in
     * onClick and handed to ExamingActivity.
     */
    ExamRecordInfo recordInfo = new ExamRecordInfo();

    private LinearLayout lySubjectOne, lySubjectThree;
    private TextView tvSubjectOneExam, tvSubjectThreeExam;
    private TextView tvSubjectOneQualified, tvSubjectThreeQualified;

    private TextView tvCountry, tvLocal;

    /**
     * Created only inside the exam branch of initView, so each use null-checks it first.
     */
    ProgressDialogView progressDialogView;
    /**
     * Set only when getExamInfo reports type 1, which is also when the two rows get their click
     * listeners, so onClick can read them there.
     */
    ExamRecordInfo countryExam, localExam;

    /**
     * Scores per item type in the order [0, 1, 2], stored in recordInfo.
     */
    private double typeScore[];
    private ImageView ivTips;
    private ImageView ivType;

    /**
     * contentView is inflated once and kept, but initView and initData run on every call, so views
     * are rebound and the exam requests start again each time the view is rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_final_exam, container, false);
        }
        initView(contentView);
        initData();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Dismisses the two-paper progress dialog so it does not stay on screen while the fragment is
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (progressDialogView != null) {
            progressDialogView.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestory = true;
    }

    /**
     * Binds the views, reads the user's training record from SelrizaApp and picks the exam flow
     * from its state and config.
     */
    private void initView(View contentView) {
        isDestory = false;
        lyFinalExam = (LinearLayout) contentView.findViewById(R.id.lyFinalExam);
        lyFinalExamComplete = (LinearLayout) contentView.findViewById(R.id.lyFinalExamComplete);
        lvSimulationTest = (ListView) contentView.findViewById(R.id.lvTheoryStudy);
        lySimulationTestSubject = (LinearLayout) contentView.findViewById(R.id.lySimulationTestSubject);

        lySubjectOne = (LinearLayout) contentView.findViewById(R.id.lySubjectOne);
        lySubjectThree = (LinearLayout) contentView.findViewById(R.id.lySubjectThree);

        tvSubjectOneExam = (TextView) contentView.findViewById(R.id.tvSubjectOneExam);
        tvSubjectOneQualified = (TextView) contentView.findViewById(R.id.tvSubjectOneQualified);

        tvCountry = (TextView) contentView.findViewById(R.id.tv_country);

        tvSubjectThreeExam = (TextView) contentView.findViewById(R.id.tvSubjectThreeExam);
        tvSubjectThreeQualified = (TextView) contentView.findViewById(R.id.tvSubjectThreeQualified);
        tvLocal = (TextView) contentView.findViewById(R.id.tv_local);

        lySimulationTestDescription = (LinearLayout) contentView.findViewById(R.id.lySimulationTestDescription);
        tvTestTypeValue = (TextView) contentView.findViewById(R.id.tvTestTypeValue);
        tvTestTitleValue = (TextView) contentView.findViewById(R.id.tvTestTitleValue);
        tvTestTimeValue = (TextView) contentView.findViewById(R.id.tvTestTimeValue);
        tvQualifiedStandardValue = (TextView) contentView.findViewById(R.id.tvQualifiedStandardValue);
        ivTips = (ImageView) contentView.findViewById(R.id.iv_tips);
        ivType = (ImageView) contentView.findViewById(R.id.iv_type);
        // context is captured here, and the ExamUtil calls below depend on it; Integer.parseInt
        // throws NumberFormatException if the subject id is not numeric.
        context = getActivity();
        userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        tvTestTypeValue.setText(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
        isScore = userTrainInfo.getConfig().getIS_SORCE();
        subjectId = Integer.parseInt(userTrainInfo.getSubjectId());

        String state = userTrainInfo.getTrainState();
        // State "4" or IS_EXAM_ANYTIME equal to 1 builds the exam flow and the progress dialog. In
        // other states examUtil stays null, and the exam entries get no click listeners.
        if ("4".equals(state) || 1 == userTrainInfo.getConfig().getIS_EXAM_ANYTIME()) {
            // The dialog exists only on the exam paths; the single-paper path shows its progress
            // through baseActivity instead.
            progressDialogView = ProgressDialogView.createDialog(context);
            progressDialogView.setMessage("正在生成试卷，请稍等....");
            if (userTrainInfo.getConfig().getIS_CYTAXI() == 1) {
                // 全国试卷与地方试卷分开考试
                lySimulationTestSubject.setVisibility(View.VISIBLE);
                // setCompoundDrawables draws using each drawable's bounds, so the bounds are set
                // to the minimum size first; without them the icon would not appear.
                Drawable country = getResources().getDrawable(R.drawable.exam_country);
                country.setBounds(0, 0, country.getMinimumWidth(), country.getMinimumHeight());
                tvCountry.setCompoundDrawables(null, country, null, null);
                tvCountry.setText("全国试卷");
                Drawable local = getResources().getDrawable(R.drawable.exam_local);
                local.setBounds(0, 0, local.getMinimumWidth(), local.getMinimumHeight());
                tvLocal.setCompoundDrawables(null, local, null, null);
                tvLocal.setText("地方试卷");
                tvLocal.setBackgroundResource(R.drawable.simulation_subject_g5_left_bg);
                examUtil = new ExamUtil(new ExamUtil.ExamInfoInterface() {
                    @Override
                    public void getExamInfo(int type, String message, ExamRecordInfo countryExam, ExamRecordInfo localExam) {
                        Log.i("结业考试--", "getExamInfo type=" + type);
                        if (progressDialogView != null && progressDialogView.isShowing()) {
                            progressDialogView.dismiss();
                        }
                        if (type == 1) {
                            FinalExamFragment.this.countryExam = countryExam;
                            FinalExamFragment.this.localExam = localExam;
                            setExamInfo(tvSubjectOneExam, tvSubjectOneQualified, countryExam.getTotalQuestionSum(), countryExam.getCreateTime(), countryExam.getAllScore(), countryExam.getIsScore());
                            setExamInfo(tvSubjectThreeExam, tvSubjectThreeQualified, localExam.getTotalQuestionSum(), localExam.getCreateTime(), localExam.getAllScore(), localExam.getIsScore());
                            lySubjectOne.setOnClickListener(FinalExamFragment.this);
                            lySubjectThree.setOnClickListener(FinalExamFragment.this);
                        } else {
                            BaseActivity ba = new BaseActivity();
                            ba.showOneButtonDialog(getActivity(), true, "温馨提示", message, "确定", null);
                        }
                    }

                    @Override
                    public void canExam(ExamRecordInfo recordInfo) {
                        if (progressDialogView != null && progressDialogView.isShowing()) {
                            progressDialogView.dismiss();
                        }
                        if (recordInfo != null) {
                            toExam(recordInfo);
                        }
                    }
                });
                // isResumed() is false while onCreateView runs on first creation, so this show is
                // skipped then; it takes effect only when the view is rebuilt while the fragment
                // is resumed.
                if (progressDialogView != null && !progressDialogView.isShowing() && isResumed()) {
                    progressDialogView.show();
                }
                examUtil.getExamInfo(context);
            } else {
                // 单份试卷
                lySimulationTestDescription.setVisibility(View.VISIBLE);
                ivTips.setVisibility(View.GONE);
                ivType.setVisibility(View.GONE);
                // With no network the rule request is never made, so getExamTime never runs, the
                // exercises are never fetched and the start row gets no click listener.
                if (NetworkType.getAPNType(context) == -1) {
                    new BaseActivity().showOneButtonDialog(context, true, "", "当前无网络，请检查网络", "确定", null);
                } else {
                    // The steps run in a fixed order: exam rule, then getExamTime, then
                    // examUtil.getExamExercises, which answers through one of the three callbacks
                    // below.
                    baseActivity.showProgressDialog(context, "正在生成考试信息...");
                    ExamUtil.getExamRule(context, new ExamUtil.ExamRuleCallback() {
                        @Override
                        public void onResult() {
                            getExamTime();
                        }
                    });
                }

                // getExamTime dereferences examUtil, so this assignment has to exist before the
                // rule callback above reaches it.
                examUtil = new ExamUtil(new ExamUtil.ExamExercisesInterface() {
                    @Override
                    public void noExam(String _msg) {
                        baseActivity.removeProgressDialog();
                        if (isDestory) {
                            return;
                        }
                        msg = _msg;
                        canExam = "2";
                        setExamInfo();
                        initOnClick();
                    }

                    @Override
                    public void noExercises() {
                        if (isDestory) {
                            return;
                        }
                        initExamRule();
                        initOnClick();
                    }

                    @Override
                    public void hasExercises(ExamRecordInfo _recordInfo, int questionSum) {
                        baseActivity.removeProgressDialog();
                        if (isDestory) {
                            return;
                        }
                        recordInfo = _recordInfo;
                        totalScore = _recordInfo.getAllScore();
                        examSum = questionSum;
                        setExamInfo();
                        initOnClick();
                    }
                });
            }
        }


        // Any state other than "4" or "6" with IS_EXAM_ANYTIME not 1 changes neither layout, which
        // keeps whatever visibility the XML gives it.
        if (("4".equals(state)) || (1 == userTrainInfo.getConfig().getIS_EXAM_ANYTIME())) {
            //进行中，未结业
            lyFinalExam.setVisibility(View.VISIBLE);
            lyFinalExamComplete.setVisibility(View.GONE);
        } else if ("6".equals(state)) {
            //6:已结业
            lyFinalExamComplete.setVisibility(View.VISIBLE);
            lyFinalExam.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the single-paper description from examSum, examTime, totalScore and isScore;
     * totalScore goes in as a double string such as "100.0" and is passed through
     * StringUtil.subZeroAndDot first.
     */
    private void setExamInfo() {
        tvTestTitleValue.setText("共" + examSum + "题");
        tvTestTimeValue.setText(examTime + "分钟");
        tvQualifiedStandardValue.setText(String.format(getString(R.string.exams_standard), StringUtil.subZeroAndDot("" + totalScore), String.valueOf(isScore)));

    }

    /**
     * Two-paper version: the minute argument receives the record's createTime, and the score and
     * pass mark come from the same record.
     */
    private void setExamInfo(TextView tv1, TextView tv2, int sum, int minute, double totalScore, int isScore) {

        tv1.setText(String.format(getString(R.string.exam_standards), String.valueOf(sum), String.valueOf(minute)));
        tv2.setText(String.format(getString(R.string.exam_qualified_standards), StringUtil.subZeroAndDot("" + totalScore), String.valueOf(isScore)));
    }

    /**
     * A cached exam time of 0 is read as not fetched yet. The request is sent with the user train
     * id and 1. On success it caches examTime and minCompleteTime in SelrizaApp, then fetches the
     * exercises whatever the JSON held. If "data" is missing the cache stays 0, so the next load
     * asks again.
     */
    private void getExamTime() {
        if (SelrizaApp.getAppobj().getExamTime() == 0) {
            APIClient.getInstance().commitGetExamTime("" + userTrainInfo.getUserTrainId(), 1, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    if (!isDestory) {
                        Log.i("结业考试", " getExamTime onSuccess result=" + arg0.result);

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            JSONObject dataInfo = jsonObject.optJSONObject("data");
                            if (dataInfo != null) {
                                examTime = dataInfo.optInt("examTime");
                                SelrizaApp.getAppobj().setExamTime(examTime);
                                SelrizaApp.getAppobj().setMinCompleteTime(dataInfo.optInt("minCompleteTime"));
                                System.out.println("考试最小时间===" + SelrizaApp.getAppobj().getMinCompleteTime());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    Log.i("获取网络试卷==============", "==================================");

                    examUtil.getExamExercises(getActivity());
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Log.i("结业考试", " getExamTime onFailure msg= " + arg1);

                    // A failed request lets the user choose to call getExamTime again.
                    baseActivity.removeProgressDialog();
                    if (isDestory) {
                        return;
                    }
                    baseActivity.showTwoButtonDialog(getActivity(), "", "获取考试时间失败，是否重试？", "确定", "取消",
                            new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                    baseActivity.showProgressDialog(context, "正在生成考试信息...");
                                    getExamTime();
                                }
                            }, null);
                }
            });
        } else {
            // Cached path: there is no request, only the stored minutes followed by the exercise
            // fetch.
            if (isDestory) {
                return;
            }
            examTime = SelrizaApp.getAppobj().getExamTime();

            examUtil.getExamExercises(getActivity());
        }
    }

    /**
     * The list adapter and item listener are set up on every onCreateView call, alongside
     * initView.
     */
    private void initData() {
        adapter = new TheoryStudyAdapter(context);
        lvSimulationTest.setAdapter(adapter);
        lvSimulationTest.setOnItemClickListener(this);

    }

    /**
     * The start row becomes clickable only after one of the single-paper callbacks has filled in
     * examSum or msg.
     */
    private void initOnClick() {
        lySimulationTestDescription.setOnClickListener(this);
    }

    /**
     * For the start row, recordInfo is completed from the latest state: question ids from
     * generationInfo, the pass mark, phase 0, the cached exam minutes as createTime, the cached
     * minimum completion time and the phone IP.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 开始考试
            case R.id.lySimulationTestDescription:
                recordInfo.setExamSubjectIds(generationInfo.getIds());
                recordInfo.setExamType(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
                recordInfo.setIsScore(isScore);
                recordInfo.setExamPhase(0);
                recordInfo.setCreateTime(SelrizaApp.getAppobj().getExamTime());
                recordInfo.setMinTime(SelrizaApp.getAppobj().getMinCompleteTime());
                String ip = TelephoneUtil.getPhoneIp();
                recordInfo.setExamIp(ip);
                toExam(recordInfo);
                break;
            // 全国试卷
            case R.id.lySubjectOne:
                // examSum is taken from the chosen paper so that the count check in toExam uses
                // that paper; the dialog stays up until ExamUtil calls back through canExam.
                examSum = countryExam.getTotalQuestionSum();
                if (progressDialogView != null && !progressDialogView.isShowing() && isResumed()) {
                    progressDialogView.show();
                }
                examUtil.canExam(context, "1", countryExam);
                break;
            // 地方试卷
            case R.id.lySubjectThree:
                examSum = localExam.getTotalQuestionSum();
                if (progressDialogView != null && !progressDialogView.isShowing() && isResumed()) {
                    progressDialogView.show();
                }
                examUtil.canExam(context, "2", localExam);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether this paper type may be taken: success true leads to toExam,
     * otherwise the server's msg is shown as a toast, or a fixed text when msg is empty; a request
     * failure calls this method again with the same arguments.
     */
    private void canExam(String type, ExamRecordInfo _recordInfo) {
        if (progressDialogView != null && !progressDialogView.isShowing() && isResumed()) {
            progressDialogView.show();
        }
        APIClient.getInstance().canExam(type, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("finalExam", "canExam onSuccess=" + result);

                if (progressDialogView != null && progressDialogView.isShowing() && isResumed()) {
                    progressDialogView.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        toExam(_recordInfo);
                    } else {
                        String error_msg = jsonObject.optString("msg");
                        if (StringUtil.isNullOrEmpty(error_msg)) {
                            error_msg = "您已经通过考试了!";
                        }

                        ToastUtil.showToast(context, error_msg, Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("finalExam", "canExam onFailure=" + arg1);

                canExam(type, _recordInfo);
            }
        });
    }

    /**
     * Checks run in order: a noExam block, then a required certificate for project
     * CONTINUESTUDYTRAINID or "4", then the CONTINUESTUDYTRAINID plus org-code "4312" case, then
     * state/config and question count. Example: state "4" with examSum 0 gives the no-questions
     * toast. The exam id in SelrizaApp is cleared before ExamingActivity starts with extras "exam"
     * and "from" = "1".
     */
    private void toExam(ExamRecordInfo recordInfo) {
        if ("2".equals(canExam)) {
            new BaseActivity().showOneButtonDialog(context, true, null, msg, "确定", null);
        } else {
            String projectId = userTrainInfo.getProjectId();
            if ((Constant.CONTINUESTUDYTRAINID.equals(projectId) || ("4".equals(projectId))) && !isHasCertificate()) {
                new BaseActivity().showOneButtonDialog(context, true, "温馨提示", "“请前往【个人中心】完善资格证信息后再结业考试”", "确定", new BaseActivity.MyCallback() {

                    @Override
                    public void onclick() {
                        Intent intent = new Intent(context, CertificateActivity.class);
                        startActivity(intent);

                    }
                });
            } else if ((Constant.CONTINUESTUDYTRAINID.equals(userTrainInfo.getProjectId()) &&
                    (userTrainInfo.getOrgCode().startsWith("4312")) && userTrainInfo.isContainsSubjectId())) {
                new BaseActivity().showOneButtonDialog(context, true, null, "请使用电脑参加结业考试！", "确定", null);
            } else {
                if ((!"4".equals(userTrainInfo.getTrainState()) && 1 != userTrainInfo.getConfig().getIS_EXAM_ANYTIME()) || examSum <= 0) {
                    ToastUtil.showToast(getActivity(), "暂无试题，请联系管理员或咨询客服", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ExamingActivity.class);
                    intent.putExtra("exam", recordInfo);
                    intent.putExtra("from", "1");
                    SelrizaApp.getAppobj().setExamId("");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Position 0 opens about, position 2 opens feedback, and every other position, including 1,
     * opens the common-problem web page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            startActivity(new Intent(context, AboutUsActivity.class));
        } else if (position == 2) {
            startActivity(new Intent(context, FeedBackActivity.class));
        } else {
            UIHelper.toWebView(getActivity(), 0, Constant.COMMON_PROBLEM,
                    Constant.COMMON_PROBLEM_URL);
        }
    }

    /**
     * Composes the single paper locally from the question-type rows stored for this user train id.
     * It totals the count and score, records each type's score, and asks ExamUtil to draw question
     * ids from the rows, then copies types, scores and all-score into recordInfo.
     */
    private void initExamRule() {
        baseActivity.removeProgressDialog();
        dbQuestionType = new DBQuestionType(context);
        questionTypeListInfos = dbQuestionType.queryQuestionTypeBySubid(0, userTrainInfo.getUserTrainId());
        // examScore starts again at 0, as this runs again when the tab's view is rebuilt; examSum
        // is added onto its current value (a successful draw replaces it below). Example: 40
        // questions of item type 0 at 1 point plus 60 of item type 1 at 1 point give examSum 100
        // and examScore 100. When several rows share an item type, the last row's score is kept
        // for that type.
        examScore = 0;
        if (questionTypeListInfos.size() > 0) {
            for (int i = 0; i < questionTypeListInfos.size(); i++) {
                examSum = examSum + questionTypeListInfos.get(i).getQuestionTypeSum();
                examScore = examScore + questionTypeListInfos.get(i).getQuestionTypeSum() * questionTypeListInfos.get(i).getQuestionScore();
                if (questionTypeListInfos.get(i).getItemType() == 0) {
                    panduan = questionTypeListInfos.get(i).getQuestionScore();
                } else if (questionTypeListInfos.get(i).getItemType() == 1) {
                    danxuan = questionTypeListInfos.get(i).getQuestionScore();
                } else if (questionTypeListInfos.get(i).getItemType() == 2) {
                    duoxuan = questionTypeListInfos.get(i).getQuestionScore();
                }
            }
        } else {
            examSum = 0;
            examScore = 100;
        }
        // Built from the per-type fields after the loop, so a type with no row keeps its previous
        // value, which is 0 on the first run.
        typeScore = new double[]{panduan, danxuan, duoxuan};
        generationInfo = ExamUtil.examQuestionTypeSubejctFromHttp(context, questionTypeListInfos, subjectId + "");

        recordInfo.setTypes(generationInfo.getTypes());
        recordInfo.setTypeScores(typeScore);
        recordInfo.setAllScore(examScore);

        // When no ids were drawn, the user can retry through examUtil.getExamExercises or cancel
        // with no action; examSum then keeps the row total, which setExamInfo still shows.
        if (generationInfo.getIds() == null || generationInfo.getIds().size() == 0) {
            new BaseActivity().showTwoButtonDialog(getActivity(), "", "合成试卷失败，是否重新合成？", "确定", "取消",
                    new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {
                            examUtil.getExamExercises(getActivity());
                        }
                    }, new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {
                        }
                    });
        } else {
            examSum = generationInfo.getIds().size();
        }

        setExamInfo();
    }

    /**
     * The result depends only on the certificate list: it is false when the list is null or empty,
     * and true once any entry's number is not equal to "" (a null number also counts as set); the
     * split subject names are not used in the result.
     */
    private boolean isHasCertificate() {
        ArrayList<CertificateInfo> infos = userTrainInfo.getCertificateInfos();
        String subjectName = userTrainInfo.getSubjectName();
        boolean flag = false;
        String[] strs;

        if (subjectName.contains("+")) {
            strs = subjectName.split("\\+");
        } else {
            strs = new String[]{subjectName};
        }

        if (infos == null || infos.size() <= 0) {
            flag = false;
        } else {
            System.out.println("infos.size()===" + infos.size());
            System.out.println("strs.length===" + strs.length);
            for (int i = 0; i < infos.size(); i++) {
                System.out.println("nulber===" + infos.get(i).getCertificateNum());
                if (!"".equals(infos.get(i).getCertificateNum())) {
                    flag = true;
                    System.out.println("不为空");
                    break;
                }
            }
        }
        System.out.println("flag====" + flag);
        return flag;
    }


}
