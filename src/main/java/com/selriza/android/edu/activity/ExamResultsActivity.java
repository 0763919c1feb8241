/*
 * Shows the outcome of a finished exam that arrives as the "exam" intent extra, uploads it, and
 * lets the user retake or review it. On creation the record is sent through APIClient.commitExam
 * to examRequest. A successful upload updates the user's training state and saves the record
 * locally; a failed one leads to reUpload's retry dialog. The retake button takes one of three
 * routes (ExamUtil with examInfoInterface, ExamUtil with examExercisesInterface, or doReExam
 * directly), and each one ends in toExam, which opens ExamingActivity and finishes this screen.
 */
package com.selriza.android.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBExamInfo;
import com.selriza.android.edu.dao.db.DBQuestionType;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.TestGenerationInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.ExamUtil;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.OtherUtils;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试结果
 */
public class ExamResultsActivity extends BaseActivity implements View.OnClickListener {
	// 顶部布局
	private LinearLayout lyTopAll;
	// 返回键
	private ImageView ivResultBack;
	// 标题
	private TextView tvTopTitle;
	// 分数
	private TextView tvScore;
	// 提示
	private TextView tvPromt;
	// 考试时间
	private TextView tvExamTime;
	// 考试总长度
	private TextView tvExamTimeSize;
	// 类型描述
	private TextView tvExamDescription;
	// 各题型正确数
	private TextView tvJpTure;
	private TextView tvMcTure;
	private TextView tvMcqTure;
	// 各题型错误数
	 private TextView tvJpError;
	 private TextView  tvMcError;
	 private TextView tvMcqError;
	// 各题型未做数
	private TextView tvJpUndo;
	private TextView tvMcUndo;
	private TextView tvMcqUndo;
	// 各题型应得分
	 private TextView tvJpAgoal;
	private TextView tvMcAgoal;
	private TextView tvMcqAgoal ;
	//重新考试按钮
	private Button btnReExam;
	//查看错题按钮
	private Button btnReviewQuestions;
	// 考试记录
	private ExamRecordInfo examRecordInfo = new ExamRecordInfo();
	// 题数组
	private double[] nums = new double[] {};
	// 从结业考试进来，还是模拟考试
	private String from="";
	/**
	 * Parsed from the user's training info in initView; doReExam uses it both as the exam type
	 * string and for question generation.
	 */
	private int subjectId = 0;

	/**
	 * Record for the next attempt, filled by the hasExercises callback and/or doReExam before
	 * toExam sends it.
	 */
	ExamRecordInfo reInfo = new ExamRecordInfo();
	DBExamInfo dbExam;
	UserTrainInfo userTrainInfo;
	Context context;
	ExamUtil examUtil;
	/**
	 * Cleared only by noExercises, which lets doReExam generate questions even for a phase-0 final
	 * exam.
	 */
	boolean hasExercises = true;
	//方法接口
		ExamUtil.ExamExercisesInterface examExercisesInterface = new ExamUtil.ExamExercisesInterface() {
			@Override
			public void noExam(String msg) {
				new BaseActivity().showOneButtonDialog(
						ExamResultsActivity.this, true, null, msg, "确定",
						null);
			}

			@Override
			public void noExercises() {
				// Must be cleared before doReExam so that its first condition holds for a phase-0
				// final exam and question ids are built locally.
				hasExercises = false;
				doReExam();
			}

			@Override
			public void hasExercises(ExamRecordInfo examRecord, int size) {
				// Keeps the server-supplied exercises, types and scores; if the finished record's
				// phase is not 0, doReExam still regenerates and overwrites types, type scores and
				// total.
				reInfo.setExamExercises(examRecord.getExamExercises());
				reInfo.setTypes(examRecord.getTypes());
				reInfo.setTypeScores(examRecord.getTypeScores());
				reInfo.setAllScore(examRecord.getAllScore());
				doReExam();
			}

		};

		ExamUtil.ExamInfoInterface examInfoInterface = new ExamUtil.ExamInfoInterface() {

			@Override
			public void getExamInfo(int rt, String msg, ExamRecordInfo examRecord,
					ExamRecordInfo examRecord2) {
				// On rt == 1, region 1 selects examRecord and any other region selects
				// examRecord2. A final exam ("1") passes that record to examUtil.canExam with code
				// "1" or "2" and leaves the progress dialog open for the canExam callback to
				// close.
				if (rt == 1) {
					if (examRecordInfo.getRegion() == 1) {
						if (from.equals("1")) //结业考试
							examUtil.canExam(context, "1", examRecord);
						else {// 模拟考试
							removeProgressDialog();
							toExam(examRecord);
						}
					} else {
						if (from.equals("1")) //结业考试
							examUtil.canExam(context, "2", examRecord2);
						else {//模拟考试
							removeProgressDialog();
							toExam(examRecord2);
						}
					}
				} else {
					removeProgressDialog();
					showOneButtonDialog(ExamResultsActivity.this, true, "温馨提示",
							msg, "确定", null);
				}
			}

			@Override
			public void canExam(ExamRecordInfo examRecord) {
				// A null record dismisses the dialog and starts nothing, so the user stays on this
				// screen.
				removeProgressDialog();
				if (examRecord != null)
					toExam(examRecord);
			}

		};

	// 网络请求接口
	RequestCallBack<String> examRequest = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> response) {
			removeProgressDialog();
			// The response is expected as JSON with "success", "msg" and a "data" object carrying
			// "userTrainState".
			String result = response.result;
			Log.i("上传考试试卷连接服务成功==", result);
			try {
				JSONObject jsonobj = new JSONObject(result);

				String messageString = jsonobj.optString("msg");
				String defaultmsg = context.getResources().getString(R.string.final_exam_complete_promit);
				// The resource text replaces a blank "msg", but only the state "6" dialog uses the
				// result.
				messageString = StringUtil.isNullOrEmpty(messageString) ? defaultmsg : messageString;
				// The failure toast shows the raw server "msg", not the defaulted one, and then
				// offers a retry.
				if (!jsonobj.optBoolean("success")) {
					ToastUtil.showToast(context, jsonobj.optString("msg"), 0);
					removeProgressDialog();
					reUpload();
				}else {
					if (jsonobj.optBoolean("success")) {

						removeProgressDialog();
						// A missing "data" object throws JSONException, which the catch below
						// turns into a retry prompt.
						String trainstate = jsonobj.getJSONObject("data").optString("userTrainState");
						// Only state "6" shows the completion message; every state is still stored
						// below.
						if(trainstate.equals("6")){
							showOneButtonDialog(ExamResultsActivity.this, false,6,
									"温馨提示", messageString, "确定", null);
						}
						// Updates the shared training info and saves the record locally marked as
						// uploaded; this local save happens only after a successful upload.
						userTrainInfo.setTrainState(trainstate);
						examRecordInfo.setIsUpload("1");
						dbExam.addExamInfo(examRecordInfo);
					} else {
						reUpload();
						showToast("上传试卷数据异常！");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				reUpload();
				showToast("上传试卷解析异常！");
			}
			System.out.println("result==" + result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Ignores failures that arrive after this activity has left AppManager, so no dialog
			// is raised on a finished screen.
			if (AppManager.getInstance().isActivityExist(ExamResultsActivity.class)) {
				removeProgressDialog();
				Log.i("上传考试试卷连接服务失败", "error====" + msg);
				reUpload();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_results);
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before initValuse, which reads examRecordInfo, userTrainInfo and the views
		// bound here.
		initView();
		initValuse();
	}

	private void initView() {
		this.context = this;
		dbExam = new DBExamInfo(context);
		// Replaces the empty default record; everything below assumes the extra is present.
		examRecordInfo = (ExamRecordInfo) getIntent().getSerializableExtra(
				"exam");
		lyTopAll = (LinearLayout) findViewById(R.id.lyTopAll);
		ivResultBack = (ImageView) findViewById(R.id.ivResultBack);
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvPromt = (TextView) findViewById(R.id.tvPromt);
		tvExamTime = (TextView) findViewById(R.id.tvExamTime);
		tvExamTimeSize = (TextView) findViewById(R.id.tvExamTimeSize);
		tvExamDescription = (TextView) findViewById(R.id.tvExamDescription);
		tvJpTure = (TextView) findViewById(R.id.tvJpTure);
		tvMcTure = (TextView) findViewById(R.id.tvMcTure);
		tvMcqTure = (TextView) findViewById(R.id.tvMcqTure);
		tvJpError = (TextView) findViewById(R.id.tvJpError);
		tvMcError = (TextView)  findViewById(R.id.tvMcError);
		tvMcqError = (TextView)  findViewById(R.id.tvMcqError);
		tvJpUndo = (TextView)  findViewById(R.id.tvJpUndo);
		tvMcUndo = (TextView)  findViewById(R.id.tvMcUndo);
		tvMcqUndo = (TextView)  findViewById(R.id.tvMcqUndo);
		tvJpAgoal = (TextView)  findViewById(R.id.tvJpAgoal);
		tvMcAgoal = (TextView)  findViewById(R.id.tvMcAgoal);
		tvMcqAgoal = (TextView)  findViewById(R.id.tvMcqAgoal);
		btnReExam = (Button)  findViewById(R.id.btnReExam);
		btnReviewQuestions = (Button)findViewById(R.id.btnReviewQuestions);
		userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
		// A non-numeric subject id throws NumberFormatException here.
		subjectId = Integer.parseInt(userTrainInfo.getSubjectId());
		btnReExam.setOnClickListener(this);
		btnReviewQuestions.setOnClickListener(this);
		ivResultBack.setOnClickListener(this);
	}
	private void initValuse() {
		// Opened before branching; each branch either dismisses it or leaves it to examRequest.
		showProgressDialog("试卷上传中");
		from = getIntent().getStringExtra("from");
		if(from != null){
			// "1" always uploads; any other non-null value uploads only when the app is online; a
			// null value skips the upload.
			if(from.equals("1")) {
				tvTopTitle.setText("结业考试");
				Log.i("考试------", "考试成绩=="+examRecordInfo.getExamScore()+"   ,是否通过"+examRecordInfo.getIsPass());
				new APIClient().commitExam(examRecordInfo, examRequest, this);
			}else {
				if (!SelrizaApp.getAppobj().isOffline())
					new APIClient().commitExam(examRecordInfo, examRequest, this);
				else
					removeProgressDialog();
			}
		} else {
			removeProgressDialog();
		}
		// The array must hold at least 12 values: correct counts at 0–2, wrong at 3–5, undone at
		// 6–8 and per-type scores at 9–11. The int cast truncates, so 2.5 displays as 2.
		nums = examRecordInfo.getScores();
		tvJpTure.setText(""+(int)nums[0]);
		tvMcTure.setText(""+(int)nums[1]);
		tvMcqTure.setText(""+(int)nums[2]);
		tvJpError.setText(""+(int)nums[3]);
		tvMcError.setText(""+(int)nums[4]);
		tvMcqError.setText(""+(int)nums[5]);
		tvJpUndo.setText(""+(int)nums[6]);
		tvMcUndo.setText(""+(int)nums[7]);
		tvMcqUndo.setText(""+(int)nums[8]);
		tvJpAgoal.setText(""+(int)nums[9]);
		tvMcAgoal.setText(""+(int)nums[10]);
		tvMcqAgoal.setText(""+(int)nums[11]);
		
		
		// A pass turns the header green and, for a final exam only, hides the retake button.
		if(examRecordInfo.getIsPass() == 1){
			lyTopAll.setBackgroundResource(R.drawable.green_exam_results);
			tvPromt.setText("考试通过了哟，这对您来说SO-EASY嘛！");
			if ("1".equals(from))
				btnReExam.setVisibility(View.GONE);
		}
		// Only the text before the first space of the start time is shown; for "A B" that is "A".
		String time=examRecordInfo.getStartTime();
		int point_position = time.indexOf(" ");
		tvExamTime.setText(String.format(getString(R.string.exam_time), OtherUtils.getSubString(time,0,point_position)));
		// A stored total of 0 is displayed as 100; the pass mark comes from getIsScore.
		tvExamDescription.setText(String.format(getString(R.string.exam_qualified_standard), examRecordInfo.getAllScore() == 0? 100:StringUtil.subZeroAndDot(examRecordInfo.getAllScore()+""),String.valueOf(examRecordInfo.getIsScore())));
		tvExamTimeSize.setText(String.format(getString(R.string.exam_lenght), String.valueOf(examRecordInfo.getExamTime())));
		tvScore.setText(StringUtil.subZeroAndDot("" + examRecordInfo.getExamScore()));
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.ivResultBack:
			AppManager.getInstance().finishActivity(this);
			break;
			//从新开始考试
		case R.id.btnReExam:
				// When the training config flag equals 1, a new exam is fetched and
				// examInfoInterface handles the result and closes the dialog.
				if (userTrainInfo.getConfig().getIS_CYTAXI() == 1) {
					examUtil = new ExamUtil(examInfoInterface);
					showProgressDialog("正在生成试卷，请稍等....");
					examUtil.getExamInfo(this);
				}else {
					// Otherwise a final exam asks ExamUtil for exercises via
					// examExercisesInterface, while a mock exam builds the next paper locally.
					if (from.equals("1")){
						examUtil = new ExamUtil(examExercisesInterface);
						examUtil.getExamExercises(this);
					}
					else {
						Log.i("重新考试模拟考试=======", "==================");
						doReExam();
					}
				}
			break;
			//查看错题
		case R.id.btnReviewQuestions:
			// The review screen receives the same finished record.
			Intent intent = new Intent(this, ExamReviewActivity.class);
			intent.putExtra("exam", examRecordInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills reInfo from the finished record and starts the next attempt with a zero score.
	 */
	private void doReExam() {
		TestGenerationInfo tgInfo = new TestGenerationInfo();
		DBQuestionType dbQt = new DBQuestionType(this);
		int examPhase = examRecordInfo.getExamPhase();
		String examType = "" + subjectId;	//科目

		// Generation runs unless this is a phase-0 final exam whose exercises came from the
		// server. For example, from "1", phase 0 and hasExercises true skips it; from "2" runs it
		// for any phase.
		if (!hasExercises && examPhase == 0 && from.equals("1")
				|| examPhase != 0 || !from.equals("1")) {
			// First tries the question types stored for this phase and training id, then falls
			// back per phase (0, 1, 3) when no ids result; other phases keep the first result.
			tgInfo = ExamUtil.examQuestionTypeSubejctFromHttp(this,
					dbQt.queryQuestionTypeBySubid(examPhase, examRecordInfo.getUserTrainId()), examType);
			if (examPhase == 0
					&& (tgInfo == null || tgInfo.getIds() == null || tgInfo.getIds().size() <= 0)) {
				tgInfo = ExamUtil.examQueryAgainSubejct(ExamResultsActivity.this, subjectId, new Random());
			}else if (examPhase == 1 && (tgInfo == null || tgInfo.getIds() == null || tgInfo.getIds().size() <= 0)) {
				tgInfo = ExamUtil.initDoExam(ExamResultsActivity.this, subjectId);
			}else if (examPhase == 3 && (tgInfo == null || tgInfo.getIds() == null || tgInfo.getIds().size() <= 0)) {
				tgInfo = ExamUtil.examQueryThreeSubejct(ExamResultsActivity.this, new Random());
			}
			// Total and per-type scores come from the finished record, while the types come from
			// the newly generated set.
			reInfo.setAllScore(examRecordInfo.getAllScore());
			reInfo.setTypeScores(examRecordInfo.getTypeScores());
			reInfo.setTypes(tgInfo.getTypes());
		}
		// These fields are copied on every path, including when generation was skipped.
		reInfo.setExamSubjectIds(tgInfo.getIds());
		reInfo.setExamType(examRecordInfo.getExamType());
		reInfo.setExamIp(examRecordInfo.getExamIp());
		reInfo.setIsScore(examRecordInfo.getIsScore());
		reInfo.setExamPhase(examRecordInfo.getExamPhase());
		reInfo.setCreateTime(examRecordInfo.getCreateTime());
		reInfo.setMinTime(examRecordInfo.getMinTime());
		reInfo.setExamScore(0.0);

		toExam(reInfo);
	}

	private void toExam(ExamRecordInfo examRecordInfo){
		// Clears the app's current exam id before the new attempt starts; the origin flag is
		// passed on so the next result screen behaves the same way.
		SelrizaApp.getAppobj().setExamId("");
		Intent intent = new Intent(this, ExamingActivity.class);
		intent.putExtra("exam", examRecordInfo);
		intent.putExtra("from", from);
		startActivity(intent);
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 上传失败
	 */
	public void reUpload() {
		// Only prompts while this activity exists. "提交" resends the same record through
		// examRequest, so retries repeat until success or "取消"; cancelling leaves the record
		// without the local save that success performs.
		if (AppManager.getInstance().isActivityExist(ExamResultsActivity.class)) {								
			showTwoButtonDialog(
					ExamResultsActivity.this, null, "上传试卷失败，是否重新提交？",  "提交", 
					"取消", new MyCallback() {
						
						@Override
						public void onclick() {
							showProgressDialog("试卷上传中");
							new APIClient().commitExam(examRecordInfo,
									examRequest, ExamResultsActivity.this);
						}
					}, new MyCallback() {
						
						@Override
						public void onclick() {
							
						}
					});
		}
	}

}
