/*
 * Runs the simulated-exam screen: it fills in each exam's question count and pass standard, checks
 * with the server whether the user may sit the exam, then opens ExamingActivity with an
 * ExamRecordInfo. When the config flag IS_CYTAXI is 1, ExamUtil loads a country paper and a local
 * paper and hands them to examInfoInterface. Otherwise, ExamUtil.getExamRule runs first, and its
 * callback requests the exam time through callBack. callBack then reads question-type rules from
 * DBQuestionType and totals them with initExam. Click listeners are attached only after one of
 * these paths succeeds. A click goes through getExamValidate, then jumpToExam, then startExam or
 * toExam. initExam overwrites shared score fields on every call, so callers copy them right after
 * each call.
 */
package com.selriza.android.edu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.AboutUsActivity;
import com.selriza.android.edu.activity.ExamingActivity;
import com.selriza.android.edu.activity.FeedBackActivity;
import com.selriza.android.edu.adapter.TheoryStudyAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBQuestionType;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.ExamRulesInfo;
import com.selriza.android.edu.entity.QuestionTypeListInfo;
import com.selriza.android.edu.entity.TestGenerationInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.ExamUtil;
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
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟考试 ---fragment
 */
public class SimulationTestFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Inflated once and reused when the view is recreated, but initView, initData and initOnClick
	 * still run on every onCreateView, so loading starts again each time.
	 */
	private View contentView;
	private LinearLayout lySimulationTestSubject;// 选择模拟考试科目view
	private LinearLayout lySimulationTestDescription;// 模拟考试说明view
	private LinearLayout llExam, lySubjectOne, lySubjectThree;// 1/3科模拟考试(公车)
	private TextView tvSubjectOneExam, tvSubjectOneQualified, tvSubjectThreeExam, tvSubjectThreeQualified, tvLocal,
			tvCountry;// 1/3考试题数/及格标准(公车)
	private LinearLayout lySimulationDescription;// 各种数据 view
	private TextView tvTestTypeValue; // 考试类型
	private TextView tvTestTitleValue; // 试卷描述
	private TextView tvTestTimeValue; // 答题时间
	private TextView tvQualifiedStandardValue; // 合格标准
	private TextView tvStartExam; // 开始考试
	private ListView lvSimulationTest; // 除了公车之外的listview

	ExamUtil examUtil;// 公车获取数据

	private TheoryStudyAdapter adapter;
	private Context context;
	private UserTrainInfo userTrainInfo;
	private String projectId = "";// 用户选择的项目ID
	private int subjectId;// 科目ID
	/**
	 * Replaced by each startExam call with the ids and types of the generated paper.
	 */
	private TestGenerationInfo generationInfo = new TestGenerationInfo();// 生成试卷的辅助类
	/**
	 * Shared record for generated papers; exam time, minimum time and per-type scores build up on
	 * it before toExam sends it.
	 */
	private ExamRecordInfo recordInfo = new ExamRecordInfo();// 考试记录
	private ExamRecordInfo countryExam;// 全国试卷
	private ExamRecordInfo localExam;// 地方试卷
	// 各题型分数设置
	private double panduan = 0;
	private double danxuan = 0;
	private double duoxuan = 0;
	/**
	 * Per-type scores in itemType order {0, 1, 2}, taken from panduan, danxuan and duoxuan;
	 * typeScore serves subject one or the non-bus paper, typeScore3 serves subject three.
	 */
	private double[] typeScore;
	private double[] typeScore3;
	/**
	 * examSum and examScore hold the totals from the latest initExam call with a non-empty list.
	 */
	private int examSum = 0;
	private double examScore = 0;
	private double examScoreOne = 0;// 一科总分(公车)
	private int isScore;// 合格分数
	/**
	 * Stays 45 unless the exam-time response has a "data" object; optInt then gives 0 if
	 * "examTime" is missing.
	 */
	private int examTime = 45;// 考试时长

	// 用于数据库获取每个科目的题的条数限制
	private ArrayList<QuestionTypeListInfo> questionTypeListInfos;

	private ArrayList<QuestionTypeListInfo> oneQuestionType;
	private ArrayList<QuestionTypeListInfo> threeQuestionType;
	/**
	 * Reads the question-type rows that initExam totals; subject id 1, 3 or 0 selects the bus
	 * subjects or the other projects.
	 */
	private DBQuestionType dbQuestionType;

	ProgressDialogView progressDialogView;
	/**
	 * A bare instance used only for its progress and one-button dialog helpers.
	 */
	BaseActivity baseActivity = new BaseActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached, so a second onCreateView returns the same tree with its listeners
		// and texts rebound.
		if (contentView == null) {
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_simulation_test, container, false);
		}
		// initView reads the user config and starts the network loads; initData must follow it
		// because it needs the context set there.
		initView(contentView);
		initData();
		initOnClick();
		return contentView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissed here so the "generating paper" dialog does not stay up over a stopped
		// fragment.
		if (progressDialogView != null)
			progressDialogView.dismiss();
	}

	private void initView(View view) {
		lySimulationTestSubject = (LinearLayout) view
				.findViewById(R.id.lySimulationTestSubject);
		lySimulationTestDescription = (LinearLayout) view
				.findViewById(R.id.lySimulationTestDescription);
		lvSimulationTest = (ListView) view.findViewById(R.id.lvTheoryStudy);
		llExam = (LinearLayout) view.findViewById(R.id.ll_exam);
		lySubjectOne = (LinearLayout) view.findViewById(R.id.lySubjectOne);
		lySubjectThree = (LinearLayout) view.findViewById(R.id.lySubjectThree);

		tvSubjectOneExam = (TextView) view
				.findViewById(R.id.tvSubjectOneExam);
		tvSubjectOneQualified = (TextView) view
				.findViewById(R.id.tvSubjectOneQualified);
		tvCountry = (TextView) view
				.findViewById(R.id.tv_country);
		tvSubjectThreeExam = (TextView) view
				.findViewById(R.id.tvSubjectThreeExam);
		tvSubjectThreeQualified = (TextView) view
				.findViewById(R.id.tvSubjectThreeQualified);
		tvLocal = (TextView) view
				.findViewById(R.id.tv_local);

		lySimulationDescription = (LinearLayout) view
				.findViewById(R.id.lySimulationDescription);
		tvTestTypeValue = (TextView) view.findViewById(R.id.tvTestTypeValue);
		tvTestTitleValue = (TextView) view.findViewById(R.id.tvTestTitleValue);
		tvTestTimeValue = (TextView) view.findViewById(R.id.tvTestTimeValue);
		tvQualifiedStandardValue = (TextView) view
				.findViewById(R.id.tvQualifiedStandardValue);
		tvStartExam = (TextView) view.findViewById(R.id.tv_start_exam);

		context = getActivity();
		userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
		projectId = userTrainInfo.getProjectId();
		// Integer.parseInt throws NumberFormatException if the stored subject id is not numeric.
		subjectId = Integer.parseInt(userTrainInfo.getSubjectId());
		isScore = userTrainInfo.getConfig().getIS_SORCE();
		dbQuestionType = new DBQuestionType(context);

		progressDialogView = ProgressDialogView.createDialog(context);
		progressDialogView.setMessage("正在生成试卷，请稍等....");

		// 是否出租车科目
		if (userTrainInfo.getConfig().getIS_CYTAXI() == 1) {
			// 选择模拟考试科目view
			lySimulationTestSubject.setVisibility(View.VISIBLE);
			// 按图片原始尺寸设置边界
			Drawable drawable = getResources().getDrawable(R.drawable.exam_country);
			// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
			// to the image's minimum size first; otherwise the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvCountry.setCompoundDrawables(null, drawable, null, null);
			tvCountry.setText("全国试卷");

			Drawable drawable2 = getResources().getDrawable(R.drawable.exam_local);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			tvLocal.setCompoundDrawables(null, drawable2, null, null);
			tvLocal.setText("地方试卷");
			tvLocal.setBackgroundResource(R.drawable.simulation_subject_g5_left_bg);
			// examInfoInterface receives the loaded papers; the dialog shown next is dismissed
			// there.
			examUtil = new ExamUtil(examInfoInterface);
			// Shown only when the fragment is resumed and the dialog is not already showing.
			if (progressDialogView != null && !progressDialogView.isShowing() && isResumed())
				progressDialogView.show();
			examUtil.getExamInfo(context);
		} else {
			// 非出租车
			ExamUtil.getExamRule(context, new ExamUtil.ExamRuleCallback() {
				@Override
				public void onResult() {
					// 获取考试时长
					APIClient.getInstance().commitGetExamTime("" + userTrainInfo.getUserTrainId(), 0, callBack);
					// Only the PRIMARYTRAINID project shows the subject one/three panel; every
					// other project shows the single description panel with the start button.
					if (Constant.PRIMARYTRAINID.equals(projectId)) {
						llExam.setVisibility(View.VISIBLE);
						lySimulationTestDescription.setVisibility(View.GONE);
					} else {
						llExam.setVisibility(View.GONE);
						lySimulationTestDescription.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	//非出租车 获取考试时间
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Log.i("模拟考试", "考试时间===" + responseInfo.result);
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				// optJSONObject returns null when "data" is absent, so recordInfo keeps its
				// previous times.
				jsonObject = jsonObject.optJSONObject("data");
				if (jsonObject != null) {
					examTime = jsonObject.optInt("examTime");
					// createTime carries the exam duration in minutes; it is later displayed with
					// the "分钟" suffix.
					recordInfo.setCreateTime(examTime);
					recordInfo.setMinTime(jsonObject.optInt("minCompleteTime"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (Constant.PRIMARYTRAINID.equals(projectId)) { //公车
				//从数据库中查询每个科目中题的设置的数量
				oneQuestionType = dbQuestionType.queryQuestionTypeBySubid(1, userTrainInfo.getUserTrainId());
				threeQuestionType = dbQuestionType.queryQuestionTypeBySubid(3, userTrainInfo.getUserTrainId());

				// Order matters: each initExam call overwrites panduan, danxuan, duoxuan and
				// examScore, so typeScore and examScoreOne are copied before subject three is
				// processed.
				initExam(oneQuestionType, tvSubjectOneExam, tvSubjectOneQualified);
				typeScore = new double[]{panduan, danxuan, duoxuan};
				examScoreOne = examScore;

				initExam(threeQuestionType, tvSubjectThreeExam, tvSubjectThreeQualified);
				typeScore3 = new double[]{panduan, danxuan, duoxuan};
			} else {
				// 试卷的类型
				tvTestTypeValue.setText(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
				tvTestTimeValue.setText(recordInfo.getCreateTime() + "分钟");

				//查询是否有设置试题类型（判断 题目类型/分数有没有设置）
				questionTypeListInfos = dbQuestionType.queryQuestionTypeBySubid(0, userTrainInfo.getUserTrainId());
				// An empty rule list falls back to the fixed AGAIN_TRAIN_STANDARD text: index 0 is
				// the paper description and index 2 is the total score.
				if (questionTypeListInfos.size() > 0) {
					System.out.println("有出题规则");
					initExam(questionTypeListInfos, tvTestTitleValue, tvQualifiedStandardValue);
					typeScore = new double[]{panduan, danxuan, duoxuan};
				} else {
					tvTestTitleValue.setText(ExamRulesInfo.AGAIN_TRAIN_STANDARD[0]);
					tvQualifiedStandardValue.setText(String.format(getString(R.string.exams_standard), ExamRulesInfo.AGAIN_TRAIN_STANDARD[2], String.valueOf(isScore)));
				}
			}
			// Listeners are attached only here and in examInfoInterface, so exam entries do
			// nothing until data has loaded; after onFailure they stay unresponsive.
			initListener();//设置监听
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.showToast(context, "连接服务器失败！", 0);
		}
	};

	//接口回调 接收公车考试规则
	ExamUtil.ExamInfoInterface examInfoInterface = new ExamUtil.ExamInfoInterface() {

		@Override
		public void getExamInfo(int state, String errorMsg, ExamRecordInfo countryExam, ExamRecordInfo localExam) {
			// Closes the dialog opened in initView for the taxi load, whatever the result.
			if (progressDialogView != null && progressDialogView.isShowing()) {
				progressDialogView.dismiss();
			}
			// State 1 means both papers arrived; they are kept so jumpToExam can send kind "0" or
			// "1" straight to toExam.
			if (state == 1) {
				SimulationTestFragment.this.countryExam = countryExam; //公车考试校验时 校验成功点击没做的全国规则的试卷
				SimulationTestFragment.this.localExam = localExam;
				// The taxi path reuses the subject one and three views for the country and local
				// papers, with each paper's own count, time, total and pass score.
				setExamInfo(tvSubjectOneExam, tvSubjectOneQualified, countryExam.getTotalQuestionSum(), countryExam.getCreateTime(), countryExam.getAllScore(), countryExam.getIsScore());
				setExamInfo(tvSubjectThreeExam, tvSubjectThreeQualified, localExam.getTotalQuestionSum(), localExam.getCreateTime(), localExam.getAllScore(), localExam.getIsScore());
				initListener();
			} else {
				// Any other state shows the server's errorMsg, and no listeners are attached.
				new BaseActivity().showOneButtonDialog(getActivity(), true, "温馨提示", errorMsg, "确定", null);
			}
		}

		@Override
		public void canExam(ExamRecordInfo examRecordInfo) {

		}
	};

	/**
	 * Totals a rule list and writes the summary into the two given views. Example: rows (type 0,
	 * 40 items, 1 point) and (type 1, 60 items, 1 point) give examSum 100, examScore 100, panduan
	 * 1 and danxuan 1. duoxuan keeps its earlier value when no type 2 row exists.
	 */
	private void initExam(ArrayList<QuestionTypeListInfo> list, TextView tvTestTimeValue, TextView tvQualifiedStandardValue) {
		// A null or empty list skips the reset, so the views show the previous totals, or 0 if
		// there were none.
		if (list != null && list.size() > 0) {
			examSum = 0;
			examScore = 0;
			for (int i = 0; i < list.size(); i++) {
				//试题分数设定
				examSum = examSum + list.get(i).getQuestionTypeSum();
				examScore = examScore + list.get(i).getQuestionTypeSum() * list.get(i).getQuestionScore();
				if (list.get(i).getItemType() == 0) {
					panduan = list.get(i).getQuestionScore();
				} else if (list.get(i).getItemType() == 1) {
					danxuan = list.get(i).getQuestionScore();
				} else if (list.get(i).getItemType() == 2) {
					duoxuan = list.get(i).getQuestionScore();
				}
			}
		}
		// The bus project formats count plus exam time and total plus pass score; other projects
		// show "共N题" and the exams_standard pass text.
		if (Constant.PRIMARYTRAINID.equals(projectId)) {
			setExamInfo(tvTestTimeValue, tvQualifiedStandardValue, examSum, examTime, examScore, isScore);
		} else {
			tvTestTimeValue.setText("共" + examSum + "题");
			tvQualifiedStandardValue.setText(String.format(getString(R.string.exams_standard), StringUtil.subZeroAndDot(examScore + ""), String.valueOf(isScore)));
		}
	}

	/**
	 * Fills a count/time line and a total/pass line from the exam_standards and
	 * exam_qualified_standards format strings.
	 */
	private void setExamInfo(TextView tvTotalSum, TextView tvQualifiedSum, int sum, int time, double allScore, int isScore) {
		tvTotalSum.setText(String.format(
				getString(R.string.exam_standards),
				String.valueOf(sum), String.valueOf(time)));
		tvQualifiedSum.setText(String.format(
				getString(R.string.exam_qualified_standards),
				StringUtil.subZeroAndDot(allScore + ""), String.valueOf(isScore)));
	}

	private void initOnClick() {
		lvSimulationTest.setOnItemClickListener(this);
	}

	private void initData() {
		adapter = new TheoryStudyAdapter(context);
		lvSimulationTest.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// lySubjectOne and lySubjectThree map to subject 1/3 for non-taxi users, or to kind
		// "0"/"1" with subject 0 for taxi users.
		switch (v.getId()) {
		case R.id.lySubjectOne:
			if (userTrainInfo.getConfig().getIS_CYTAXI() == 1){
				//出租车   0：全国试卷  1：地方试卷
				getExamValidate(0, "0");
			}else {
				//非出租车  获取一科数据
				getExamValidate(1, null);
			}
			break;
		case R.id.lySubjectThree:
			if (userTrainInfo.getConfig().getIS_CYTAXI() == 1){
				getExamValidate(0, "1");
			}else {
				getExamValidate(3, null);
			}
			break;
		case R.id.tv_start_exam: //非出租车  其他科目
			// The single start button of the non-bus panel validates subject 0 with no kind.
			getExamValidate(0, null);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 opens about-us, position 2 opens feedback, and every other position opens the
		// common-problem web page.
		if(position == 0){ 
			startActivity(new Intent(context, AboutUsActivity.class));
		}else if(position == 2){
			startActivity(new Intent(context, FeedBackActivity.class)); 
		}else{  //常见问题
			UIHelper.toWebView(getActivity(), 0, Constant.COMMON_PROBLEM, Constant.COMMON_PROBLEM_URL);
		}

	}

	private void initListener() {
		lySubjectOne.setOnClickListener(this);
		lySubjectThree.setOnClickListener(this);
		tvStartExam.setOnClickListener(this);
	}

	/**
	 *
	 * @param subId 具体的科目id
	 * @param kind  出租车  0：全国试卷  1：地方试卷
	 */
	public void getExamValidate(int subId, String kind) {
		// The progress dialog is removed in both onSuccess and onFailure before any result is
		// shown.
		baseActivity.showProgressDialog(getActivity(), "努力加载中...");
		String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "";
		APIClient apiClient = new APIClient();
		apiClient.getExamValidate(userTrainId, subId + "", kind, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				baseActivity.removeProgressDialog();
				String response = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only a true "success" flag continues to jumpToExam; otherwise the server's
					// msg, or a default practice reminder when it is empty, is shown in a dialog.
					if (jsonObject.optBoolean("success")) {
						jumpToExam(subId, kind);
					} else {
						String msg = jsonObject.optString("msg");
						if (StringUtil.isNullOrEmpty(msg)){
							msg = "您还有练习题未做，为提高您的正式考试通过率，请先做完习题后模拟考试！";
						}
						baseActivity.showOneButtonDialog(getActivity(), true, "温馨提示", msg, "确定", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON only shows a toast; no exam is started.
					Toast.makeText(getActivity(), "模拟考试校验数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				baseActivity.removeProgressDialog();
				Toast.makeText(getActivity(), "模拟考试验证连接失败..", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * @param subId 0：其他科目  1：一科  3：三科
	 * @param kind  出租车  0：全国试卷  1：地方试卷
	 */
	public void jumpToExam(int subId, String kind) {
		// A null or empty kind means the paper is generated locally from rules; a non-empty kind
		// picks a server-provided taxi paper.
		if (StringUtil.isNullOrEmpty(kind)){
			if (subId == 1) {
				// 一科
				recordInfo.setTypeScores(typeScore);
				startExam(1, oneQuestionType);
			} else if (subId == 3) {
				// 三科
				recordInfo.setTypeScores(typeScore3);
				startExam(3, threeQuestionType);
			} else {
				// 非公办
				recordInfo.setTypeScores(typeScore);
				startExam(0, questionTypeListInfos);
			}
		}else {
			// Kinds "0" and "1" send the stored country or local paper unchanged; any other kind
			// falls back to the subject 0 paper.
			if ("0".equals(kind)){
				//全国
				toExam(countryExam);
			}else if ("1".equals(kind)){
				//地方
				toExam(localExam);
			}else {
				//非公办
				recordInfo.setTypeScores(typeScore);
				startExam(0, questionTypeListInfos);
			}
		}


	}

	/**
	 * 开始考试
	 *
	 * @param subId                  0：其他科目  1：一科  3：三科
	 * @param questionTypeListInfos 试题类型设置
	 */
	private void startExam(int subId, ArrayList<QuestionTypeListInfo> questionTypeListInfos) {
		// First tries to build the paper from the given rule list. If that yields no ids, the
		// branch matching subId uses a local generator and fixed per-type scores, replacing the
		// scores set by jumpToExam.
		generationInfo = ExamUtil.examQuestionTypeSubejctFromHttp(context,
				questionTypeListInfos, subjectId + "");

		if (subId == 1 && generationInfo.getIds() == null) {//本地规则取题1
			Log.i("startExam==", "本地规则取题1");
			generationInfo = ExamUtil.initDoExam(context, subjectId);
			// Subject one's fallback scores item types 0 and 1 at 1 point each and type 2 at 0.
			typeScore = new double[]{1, 1, 0};
			recordInfo.setTypeScores(typeScore);
		} else if (subId == 3 && generationInfo.getIds() == null) {//本地规则取题3
			Log.i("startExam==", "本地规则取题3");
			generationInfo = ExamUtil.examQueryThreeSubejct(context, new Random());
			typeScore = new double[]{2, 2, 2};
			recordInfo.setTypeScores(typeScore);
		} else if (subId == 0 && generationInfo.getIds() == null) {//本地规则取题0
			Log.i("startExam==", "本地规则取题0");
			generationInfo = ExamUtil.examQueryAgainSubejct(context, subjectId, new Random());
			typeScore = new double[]{2, 2, 2};
			recordInfo.setTypeScores(typeScore);
		}
		// A paper is started only when it has at least one question id; a null or empty result
		// shows the zero-question toast instead.
		if (generationInfo != null && generationInfo.getIds() != null
				&& generationInfo.getIds().size() > 0) {
			recordInfo.setExamSubjectIds(generationInfo.getIds());
			recordInfo.setTypes(generationInfo.getTypes());
			recordInfo.setExamType(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
			recordInfo.setIsScore(isScore);
			// subId is stored as the exam phase, so ExamingActivity receives 0, 1 or 3.
			recordInfo.setExamPhase(subId);
			// examScore holds the total from the most recent initExam call. On the bus path that
			// is subject three's list, because it ran second, so subject one uses its own snapshot.
			recordInfo.setAllScore(subId == 1 ? examScoreOne : examScore);
			// The device IP from TelephoneUtil is stored with the record.
			String phoneIp = TelephoneUtil.getPhoneIp();
			recordInfo.setExamIp(phoneIp);
			toExam(recordInfo);
		} else {
			ToastUtil.showToast(getActivity(), "当前获取到的题数量为0", 0);
		}
	}

	/**
	 * Both generated and server papers open ExamingActivity through here, with the record under
	 * "exam" and "from" set to "0".
	 */
	private void toExam(ExamRecordInfo recordInfo) {
		Intent intent = new Intent();
		intent.setClass(context, ExamingActivity.class);
		intent.putExtra("exam", recordInfo);
		intent.putExtra("from", "0");
		startActivity(intent);
	}
}
