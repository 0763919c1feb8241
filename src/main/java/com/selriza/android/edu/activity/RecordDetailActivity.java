/*
 * Shows the detail of one exam or study record passed in by the record list. initView reads the
 * "from" extra and calls initExam for "0" or initStudy for "1". Each of these pulls the
 * Serializable "info" extra, reveals its own section of the shared layout and fills its text
 * views. For exams, a row opens the record's network path in a web view; for study records, the
 * duration, start and end rows appear only when the user's training config enables them.
 */
package com.selriza.android.edu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.dao.db.DBExamInfo;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.StudyRecordInfo;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

/**
 * 学习记录详情、考试记录详情
 */
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btnNavigationTitle;
	private ImageButton imgBtnNavigationLeft;

	private LinearLayout lyStudyRecordDetail, lyExamRecordDetail;

	private TextView tvClassification,tvRecordScore, tvRecordPass, tvRecordType, tvTimeLength,
			tvRecordTime, tvStudyContent, tvStudyTime, tvStartTime,
			tvEndTime, tvState, tvTrainState;
	/**
	 * Holds the exam record only, set in initExam; onClick reads its network path, while initStudy
	 * keeps its study record in a local variable.
	 */
	private ExamRecordInfo info;

	private String from = "";

	Context context;

	DBExamInfo dbExam;
	private LinearLayout lyLookeExam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail);

		initView();
	}

	private void initView() {
		context = RecordDetailActivity.this;
		// 接收传递过来的值
		from = getIntent().getStringExtra("from");

		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);

		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		imgBtnNavigationLeft.setOnClickListener(this);

		dbExam = new DBExamInfo(context);

		// Any other "from" value fills neither section and wires only the back button.
		if ("0".equals(from)) { // 考试记录
			initExam();
		} else if ("1".equals(from)) { // 学习记录
			initStudy();
		}
	}

	// 考试记录初始化
	private void initExam() {

		info = (ExamRecordInfo) getIntent().getSerializableExtra("info");

		tvRecordScore = (TextView) findViewById(R.id.tvRecordScore);
		tvRecordPass = (TextView) findViewById(R.id.tvRecordPass);
		tvRecordType = (TextView) findViewById(R.id.tvRecordType);
		tvTimeLength = (TextView) findViewById(R.id.tvTimeLength);
		tvRecordTime = (TextView) findViewById(R.id.tvRecordTime);
		lyLookeExam = (LinearLayout) findViewById(R.id.lyLookeExam);
		tvClassification = (TextView) findViewById(R.id.tv_classification);

		lyExamRecordDetail = (LinearLayout) findViewById(R.id.lyExamRecordDetail);
		lyExamRecordDetail.setVisibility(View.VISIBLE);

		tvRecordScore.setText(StringUtil.subZeroAndDot("" + info.getExamScore()));
		// Only an isPass value of 0 counts as failed; any other value, such as 1 or 2, shows the
		// pass text in the second color resource.
		if (info.getIsPass() == 0) {
			tvRecordPass.setText("未通过");
			tvRecordPass.setTextColor(getResources().getColor(R.color.c_ff4a4a));
		} else {
			tvRecordPass.setText("通过");
			tvRecordPass.setTextColor(getResources().getColor(R.color.c_10ad6a));
		}
		tvRecordType.setText(info.getExamType() + "");
		tvTimeLength.setText(info.getExamTime() + "");
		tvRecordTime.setText(info.getStartTime() + "");
		tvClassification.setText(info.getLearnExamTypeStr());
		String s=SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.getUserTrainId() + "";
		String lookUrl=info.getNetworkPath();
		// A null or empty network path hides the row so it cannot be tapped; a non-empty path
		// keeps it visible, and a tap opens that path.
		if(lookUrl==null||"".equals(lookUrl))
			lyLookeExam.setVisibility(View.GONE);
		lyLookeExam.setOnClickListener(this);
		btnNavigationTitle.setText("考试记录");
	}

	/**
	 * Time rows and their separator views in the study section, looked up in initStudy and
	 * switched together by setStudyDetail.
	 */
	private LinearLayout llStudyTime;
	private LinearLayout llEndTime;
	private LinearLayout llStartTime;
	private View viewStudyTime;
	private View viewEndTime;
	private View viewStartTime;

	// 学习记录初始化
	private void initStudy() {

		StudyRecordInfo info = (StudyRecordInfo) getIntent()
				.getSerializableExtra("info");

		lyStudyRecordDetail = (LinearLayout) findViewById(R.id.lyStudyRecordDetail);
		lyStudyRecordDetail.setVisibility(View.VISIBLE);

		llStudyTime = (LinearLayout) findViewById(R.id.ll_study_time);
		llEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
		llStartTime = (LinearLayout) findViewById(R.id.ll_start_time);

		viewStudyTime = (View) findViewById(R.id.view_study_time);
		viewEndTime = (View) findViewById(R.id.view_end_time);
		viewStartTime = (View) findViewById(R.id.view_start_time);

		tvStudyContent = (TextView) findViewById(R.id.tvStudyContent);
		tvStudyTime = (TextView) findViewById(R.id.tvStudyTime);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvState = (TextView) findViewById(R.id.tvState);
		tvTrainState = (TextView) findViewById(R.id.tvTrainState);

		tvStudyContent.setText(info.getTrainContent());
		tvStudyTime.setText(info.getStudyTimeLength() + "");
		tvStartTime.setText(info.getStartDate());
		tvEndTime.setText(info.getEndDate());
		tvState.setText(info.getStudyState());
		tvTrainState.setText(info.getStudyType());
		btnNavigationTitle.setText("学习记录");

		// IS_STUDY_DETAIL 1 shows the time rows. Any other value hides them.
		if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_STUDY_DETAIL() == 1)
			setStudyDetail(View.VISIBLE);
		else
			setStudyDetail(View.GONE);
	}

	/**
	 * Applies one visibility to all three rows and their three separators so rows and dividers
	 * always match; it must run after initStudy has looked these views up.
	 */
	private void setStudyDetail(int state){

		llStudyTime.setVisibility(state);
		llStartTime.setVisibility(state);
		llEndTime.setVisibility(state);

		viewStudyTime.setVisibility(state);
		viewStartTime.setVisibility(state);
		viewEndTime.setVisibility(state);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.imgBtnNavigationLeft:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.lyLookeExam:
			// Opens the exam record's network path with a fixed title; this row belongs to the
			// exam section, the only branch where info is set.
			UIHelper.toWebView(context, 0, "试卷详情", info.getNetworkPath());
		default:
			break;
		}
	}
}
