/*
 * Runs a timed exam screen, either a mock exam (from "0") or a formal exam (from "1"), showing one
 * question at a time from the ExamRecordInfo passed in the intent. Swipes and the previous/next
 * buttons post messages to a Handler, which calls upQuestion or nextQuestion, and both rebuild the
 * view through jumpQuestion; each answer is written back into the exam's answers and isRight
 * arrays. A DownTimerUtil counts down the exam and calls assignment on timeout, and assignment
 * scores the paper, records wrong questions, and may route through a face check whose result
 * arrives in onActivityResult before jumpToResult opens ExamResultsActivity. Mock exams also track
 * study time through TimeUploadUtil and may show a reward video and a bottom banner ad, while
 * face, timing and exam-id flags are shared through the SelrizaApp singleton.
 */
package com.selriza.android.edu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.tibi.lib.helper.banner.AdBanner;
import com.ad.tibi.lib.helper.banner.AdBannerCallback;
import com.ad.tibi.lib.helper.video.RewardVideoADCallback;
import com.ad.tibi.lib.helper.video.RewardVideoADHelper;
import com.ad.tibi.lib.helper.video.RewardVideoADHubHelper;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.StringUtil;
import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBErrorExercises;
import com.selriza.android.edu.dao.db.DBExamInfo;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.entity.ErrorExercises;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.DownTimerUtil;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.TimeUploadUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.edu.view.ExercisesView;
import com.selriza.android.edu.view.SubjectIdsPopupWindow;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.gestureutil.BuileGestureExt;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamingActivity extends BaseActivity implements View.OnClickListener{

	private Button btnNavigationTitle;
	private ImageButton imgBtnNavigationLeft;
	private LinearLayout llUpQuestion,llNextQuestion,llExercises,llExcises,llAssignment;
	Activity context;
	private TextView tvExamTime;
	private ChronometerView chrNowStudyTime;
	private TextView tvTotalTime;
	private TextView tvFinishedTime;
	/**
	 * Field initializers like this one run when the activity object is constructed, before
	 * onCreate, so the training info must already be present in the app singleton.
	 */
	UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
	private LinearLayout lyStudyProgress;
	String trainState;
	private SubjectIdsPopupWindow popupWindow;
	Exercises exercises;
	/**
	 * Question numbers are 1-based; every array and list lookup uses questionNum-1.
	 */
	int questionNum=1;//问题
	String from;
	private ExamRecordInfo exam;
	GestureDetector gestureDetector;
	DBExercises dbexercises;//数据库
	DBErrorExercises dbError;//错题库
	DBExamInfo dbExam;
	/**
	 * Set only by the timer's timeOut callback; it makes assignment submit without asking, and it
	 * changes what cancelling a failed face check does in a formal exam.
	 */
	boolean isTimeOut = false;//是否时间到
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		init();
		initData();
	}

	public void init() {
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		context = ExamingActivity.this;
		// The value is kept as an Integer and later compared with 0 and 1 to decide whether study
		// time is recorded and whether a face check gates the timer.
		EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXERCISES_TIME_ENABLE();
		trainState = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState();

		llExercises = (LinearLayout) this.findViewById(R.id.llExercises);
		llExcises = (LinearLayout) this.findViewById(R.id.llExcises);
		llAssignment = (LinearLayout) this.findViewById(R.id.llAssignment);
		llUpQuestion = (LinearLayout) this.findViewById(R.id.llUpQuestion);
		llNextQuestion = (LinearLayout) this.findViewById(R.id.llNextQuestion);
		btnNavigationTitle = (Button) this.findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) this.findViewById(R.id.imgBtnNavigationLeft);
		tvExamTime = (TextView) this.findViewById(R.id.tvExamTime);
		chrNowStudyTime = (ChronometerView) this.findViewById(R.id.chrNowStudyTime);
		tvTotalTime = (TextView) this.findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView)this.findViewById(R.id.tv_finished_time);
		tvTotalTime.setText(""+SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime());
		imgDropDown = (ImageView) this.findViewById(R.id.imgDropDown);
		flTbAd = (FrameLayout)this.findViewById(R.id.fl_tibi_ad);
		lyStudyProgress = (LinearLayout)this.findViewById(R.id.lyStudyProgress);
		// Restores the study clock text that onPause saved into the app singleton, so the clock
		// continues across screens.
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		dbexercises = new DBExercises(context);
		dbError = new DBErrorExercises(context);
		dbExam = new DBExamInfo(context);
		if(!userTrainInfo.isShowTimeProgress()){
			lyStudyProgress.setVisibility(View.GONE);
		}
		isShowAppAllAd = SelrizaSave.isShowAppAllAd(context);
	}

    public void initData() {
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		imgDropDown.setVisibility(View.VISIBLE);
		// A left swipe posts message 1 (next question) and a right swipe posts message 0 (previous
		// question), and the Handler dispatches both.
		gestureDetector = new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {

			@Override
			public void onGestureResult(int direction) {
				switch (direction) {
				case BuileGestureExt.GESTURE_LEFT://下一题
					handler.sendEmptyMessage(1);
					break;

				case BuileGestureExt.GESTURE_RIGHT://上一题
					handler.sendEmptyMessage(0);
					break;

				default:
					break;
				}
			}
		}).Buile();
		// The intent must carry a serialized "exam"; the calls below dereference it without
		// checking.
		exam = (ExamRecordInfo) this.getIntent().getSerializableExtra("exam");
		from = this.getIntent().getStringExtra("from");
		exam.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
		exam.setStartTime(getNowTime());//设置开始时间
		start  = System.currentTimeMillis();
        // The exam length is in minutes and is converted to milliseconds, e.g. 45 minutes gives
        // 45*60*1000 = 2,700,000 ms.
        long time= (long) (exam.getCreateTime()*60*1000);
        Log.i("time=====",time+"");

		// The timer ticks every 1000 ms into tvExamTime; on expiry it forces submission, and its
		// face-check hook opens the face verification screen.
		downTimer = new DownTimerUtil(time, 1000, tvExamTime,from,new DownTimerUtil.TimerInterface(){

			@Override
			public void timeOut() {
				isTimeOut = true;
				assignment();
			}

			@Override
			public void checkFace() {
				UIHelper.examCheckFace(from,ExamingActivity.this);
			}

		});

		// Created before the first jumpQuestion because addErrorExercises clears and fills it on
		// each submission.
		errorList = new ArrayList<Integer>();
		llNextQuestion.setOnClickListener(this);
		llUpQuestion.setOnClickListener(this);
		llAssignment.setOnClickListener(this);
		btnNavigationTitle.setOnClickListener(this);
		imgBtnNavigationLeft.setOnClickListener(this);
		jumpQuestion(questionNum);

		// Converts the saved study-clock text into a start offset, so the mock exam's study timer
		// resumes from the recorded value.
		long start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
		if("0".equals(from)){//如果是模拟考试
			SelrizaApp.getAppobj().getContents().setExamContents("模拟考试");
			timeUploadUtil = new TimeUploadUtil(ExamingActivity.this, chrNowStudyTime,start_time, new TimeUploadUtil.ExercisesTimeUploadInterface() {

				@Override
				public void onStopTime(String miss) {
					// When the study-time utility stops, recording is paused and its message is
					// shown in a single-button dialog.
					timeUploadUtil.onvideoRecordPause();
					showOneButtonDialog(ExamingActivity.this, false, "", miss, "确定", null);
				}

				@Override
				public void photograph() {
					// The exam countdown is paused while the face photo is taken, so capture time
					// is not charged to the exam; onActivityResult or onResume resumes it.
					downTimer.pause();
					SelrizaApp.getAppobj().setFaceEnable(false);
					UIHelper.examCheckFace(from,ExamingActivity.this);
				}

				@Override
				public void loadInterAdFirst() {
				}
			});
			// In offline mode both face checks and study-time recording are switched off for this
			// session.
			if(SelrizaApp.getAppobj().isOffline()){//离线模式
				SelrizaApp.getAppobj().setFaceEnable(false);
				SelrizaApp.getAppobj().setFlagRecodetime(false);
			}else{//正常
				if(SelrizaApp.getAppobj().isLearing()){
					// Study-time upload starts only when online, the daily limit has not been
					// reached, EXERCISES_TIME_ENABLE is non-zero and the training state is "1".
					if(EXERCISES_TIME_ENABLE != 0 && "1".equals(trainState)){	//习题学时数据记录
						timeUploadUtil.start();
					}
				}else{
					showToast("您已达到今日最大要求学时，之后的学习将不会计时");
				}
			}
			// The reward video is preloaded here so jumpToResult can show it at once; adType 1 or
			// 2 picks the helper, and any other value loads nothing.
			if(config.getIs_ad_show()==1){
				if(isShowAppAllAd){
					if(adType==1){
						RewardVideoADHubHelper.getSingleRewardVideoADHub().loadeRewardVideoAd(this,"YOUR_ADHUB_POS_ID",false);
						RewardVideoADHubHelper.getSingleRewardVideoADHub().setEvent(rewardVideoADCallback);
					}else if (adType==2){
						RewardVideoADHelper.getSingleRewardVideoAD().loadeRewardVideoAd(this, "YOUR_GDT_POS_ID",false);
						RewardVideoADHelper.getSingleRewardVideoAD().setEvent(rewardVideoADCallback);
					}
				}
			}
		}else{
			SelrizaApp.getAppobj().getContents().setExamContents("结业考试");
		}
		//没有人像地址时直接开始计时
		if("".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())){
			// With no stored face image there is nothing to verify, so the countdown starts
			// immediately.
			downTimer.reStart();
		}else{//若有人像地址
			if("0".equals(from)){//若为模拟考试
				//学习过程中需要拍照则判断，是否需要人脸识别
				if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE()==1
						&& EXERCISES_TIME_ENABLE == 1 && "1".equals(trainState)){//过程中需要拍照
					Log.i("需要人像===", "1--------------");
					// When photos are required during study, the countdown starts here only if a
					// face has already been verified; otherwise it waits for onActivityResult or
					// onResume.
					if(SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn()){//人脸有效
						Log.i("需要人像===", "2--------------");
						downTimer.reStart();
					}
				}else{//不需要拍照
					downTimer.reStart();
				}
			}else{
				downTimer.reStart();
			}
		}
		// 初始化弹出的popupwindow
		popupWindow = new SubjectIdsPopupWindow(ExamingActivity.this, exam.getIsRight(), questionNum-1,"0",
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Adapter positions are 0-based, so position 0 opens question 1.
						jumpQuestion(position+1);
						popupWindow.closePop();
					}
				});
	}

	/**
	 * Expects num between 1 and the question count; a formal exam with embedded exercises reads
	 * them from the exam, otherwise each question is loaded from the local exercise database by
	 * its subject id.
	 */
	public void jumpQuestion(int num){
		questionNum = num;
		if("1".equals(from) && exam.getExamExercises()!= null && exam.getExamExercises().size()>0){
			btnNavigationTitle.setText(num+"/"+exam.getExamExercises().size());
			exercises  = exam.getExamExercises().get(num-1);
		}else{
			String id =""+exam.getExamSubjectIds().get(num-1);
			btnNavigationTitle.setText(num+"/"+exam.getExamSubjectIds().size());
			exercises = dbexercises.queryExerciseList(id);
		}
		// The answers array runs parallel to the questions; an empty or null slot marks the
		// question unanswered ("0"), and otherwise the saved answer is restored so the view shows
		// the earlier choice.
		String[] answers =  exam.getAnswers();
		if(answers[num-1]==null || "".equals(answers[num-1])){
			exercises.setState("0");
		}else{
			exercises.setState("1");
			exercises.setUserAnswerString(answers[num-1]);
		}
		// Each view captures its own num, so recordQuestion writes the answer and its correctness
		// into the matching slot of the exam arrays.
		ExercisesView view=new ExercisesView(context, exercises, "1", num, new ExercisesView.ExerciseInterface() {

			@Override
			public void showAnswer() {}

			@Override
			public void recordQuestion(Exercises exercise) {
				exam.getAnswers()[num-1] = exercise.getUserAnwerString();
				exam.getIsRight()[num-1] = exercise.getIsRight();			}

			@Override
			public void nextQuestion() {
				handler.sendEmptyMessage(1);
			}
		});
		// Old views are removed first so only the current question is shown.
		llExcises.removeAllViews();
		llExcises.addView(view.getView());
	}
    /**
     * Created in a field initializer on the main thread, so messages run on the UI thread; what 0
     * goes back a question and what 1 goes forward.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if(msg.what==0){
				upQuestion();
			}else if(msg.what==1){
				nextQuestion();
			}
		};
	};

	public void upQuestion(){
		// Question 1 is the lower bound; below it only a toast is shown.
		if(questionNum>1){
			llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
			questionNum=questionNum-1;
			jumpQuestion(questionNum);
		}else{
			showToast("没有上一题！");
		}
	}

	public void nextQuestion(){
		// The count comes from the embedded exercises when present, otherwise from the subject
		// ids, e.g. with 100 questions and questionNum 100 the toast is shown instead of moving
		// on.
		int size=0;
		if(exam.getExamExercises()!= null && exam.getExamExercises().size()>0){
			size=exam.getExamExercises().size();
		}else{
			size=exam.getExamSubjectIds().size();
		}
		if(questionNum<size){
			llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			questionNum=questionNum+1;
			jumpQuestion(questionNum);
		}else{
			showToast("已经是最后一道题");
		}
	}

	/**
	 * Set true once a formal exam submission is confirmed; onActivityResult and getExamId then
	 * open the results instead of resuming the countdown.
	 */
	private boolean canJumpResult=false;//判断是否可以跳转到结果页面
	public void assignment(){
		Log.i("from", ""+from);
		// countScore must run before the noDone check below, because it is what recounts noDone.
		exam=countScore(exam);//统计分数
		addErrorExercises(exam);//添加错题
		end =  System.currentTimeMillis();
		int miss = (int) ((end-start)/1000);
		// The recorded exam time comes from the timer's elapsed seconds, floored to whole minutes,
		// e.g. 1,530 s gives 25.5 and then 25.
		double examSeconds=downTimer.getExamMiss();
		int missTime=(int) Math.floor(examSeconds/60);//再净化出总分钟
		int seconds =miss%60;//未满分钟的秒
		exam.setExamTime(missTime);
		exam.setEndTime(getNowTime());
		exam.setExamType(from);
		exam.setErrorList(errorList);
		// Paused rather than stopped so that cancelling the confirmation can resume it.
		downTimer.pause();//评测成绩时先将计时器暂停
		String msg="确认交卷！";
		if(noDone>0){//有未答的题
			msg = "您还有"+noDone+"道题未做，确定交卷";
		}
		// Dismisses the progress dialog that onClick shows before calling here.
		removeProgressDialog();
		// A timeout skips the confirmation dialog and submits directly.
		if(isTimeOut){
			if("1".equals(from)){
				canJumpResult=true;
				// A formal exam with both exam-face and submit-face flags on verifies the face
				// first; with canJumpResult already true, the passing result in onActivityResult
				// opens the results.
				if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_FACE_ENABLE()==1 &&
						SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_SUBMIT_FACE_ENABLE()==1){//人脸识别
					UIHelper.examCheckFace(from,ExamingActivity.this);
				}else{
					jumpToResult();
				}
			}else{
				if(SelrizaApp.getAppobj().isOffline()){//离线模式
					showToast("离线模式不保存试卷");
				}
				// A mock exam stops its timer for good before showing results.
				downTimer.stopTimer();
				jumpToResult();
			}
			return;
		}
		// Confirming follows the same routing as the timeout branch; cancelling resumes the paused
		// countdown, and the next submit scores the paper again.
		showTwoButtonDialog(ExamingActivity.this,null, msg, "确定","取消",
				new MyCallback() {

					@Override
					public void onclick() {
						if("1".equals(from)){
							canJumpResult=true;
							if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_FACE_ENABLE()==1 &&
									SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_SUBMIT_FACE_ENABLE()==1){//人脸识别
								UIHelper.examCheckFace(from,ExamingActivity.this);
							}else{
								jumpToResult();
							}
						}else{
							if(SelrizaApp.getAppobj().isOffline()){//离线模式
								showToast("离线模式不保存试卷");
							}
							downTimer.stopTimer();
							jumpToResult();
						}
					}}, new MyCallback() {

						@Override
						public void onclick() {
							downTimer.reStart();
						}
					});
	}
	/**
	 * Number of questions whose isRight entry is "-1", recounted by each countScore call.
	 */
	int noDone;
    /**
     * Per-type tallies saved with the exam; see the layout set in countScore.
     */
    double scores[];
    Integer EXERCISES_TIME_ENABLE;
    /**
     * Walks isRight alongside types, where type "0", "1" or "2" takes its mark from typeScores[0],
     * [1] or [2]; isRight "1" counts as right, "0" as wrong, anything else as unanswered. Example:
     * typeScores {1,2,2}, isRight {"1","0","1"}, types {"0","0","1"} gives rightNum1 1, rightNum2
     * 1, wrongType1 1 and score 3.
     */
    public ExamRecordInfo countScore(ExamRecordInfo exam){
    	int examPhase=exam.getExamPhase();
    	String[] isRight = exam.getIsRight();
    	List<String> types = exam.getTypes();
    	double rightNum1 = 0;
    	double rightNum2 = 0;
    	double rightNum3 = 0;

    	double rightType1= 0;
    	double rightType2= 0;
    	double rightType3= 0;

    	double wrongType1= 0;
    	double wrongType2= 0;
    	double wrongType3= 0;

    	double NullType1= 0;
    	double NullType2= 0;
    	double NullType3= 0;

    	double score1 = 0;
    	double score2 = 0;
    	double score3 = 0;
    	double score=0;

		for (int i = 0; i < isRight.length; i++) {
			if("1".equals(isRight[i])){//对
				if("0".equals(types.get(i))){
					rightNum1++;
					score = score + exam.getTypeScores()[0];
				}
				else if("1".equals(types.get(i))){
					rightNum2++;
					score = score + exam.getTypeScores()[1];
				}
				else if("2".equals(types.get(i))){
					rightNum3++;
					score = score + exam.getTypeScores()[2];
				}
			}else if("0".equals(isRight[i])){//错
				if("0".equals(types.get(i))){
					wrongType1++;
				}
				else if("1".equals(types.get(i))){
					wrongType2++;
				}
				else if("2".equals(types.get(i))){
					wrongType3++;
				}
			}else{//未答
				if("0".equals(types.get(i))){
					NullType1++;
				}
				else if("1".equals(types.get(i))){
					NullType2++;
				}
				else if("2".equals(types.get(i))){
					NullType3++;
				}
			}
			// Recomputed on every pass from the running counts, so after the loop each value is
			// that type's subtotal, e.g. 2 right of type "1" at 2 points gives score2 = 4.
			score1 = exam.getTypeScores()[0] * rightNum1;
			score2 = exam.getTypeScores()[1] * rightNum2;
			score3 = exam.getTypeScores()[2] * rightNum3;
		}

		//下边是需要保存的信息
		scores =  new double[]{rightNum1, rightNum2, rightNum3, wrongType1, wrongType2, wrongType3, NullType1, NullType2, NullType3,score1,score2,score3};

		noDone=0;
		for (int i = 0; i < isRight.length; i++) {
			// Only entries equal to "-1" are counted here, while the loop above counts every value
			// other than "1" or "0" as unanswered.
			if("-1".equals(isRight[i])){//未作答
				noDone = noDone + 1;
			}
		}
		exam.setExamScore(score);//把自己的成绩传进去
		exam.setScores(scores);
		// Passing needs at least the threshold, e.g. with a threshold of 90 a score of exactly 90
		// passes.
		if(score >= exam.getIsScore()){
			exam.setIsPass(1);//代表通过
		}else{
			exam.setIsPass(0);//代表不通过
		}
		return exam;
	}
	/**
	 * Ids of the questions not answered right in the latest submission.
	 */
	List<Integer> errorList;
	//errorDB
    public void addErrorExercises(ExamRecordInfo exam){
    	// Cleared so a second submission after a cancelled confirmation does not repeat ids in the
    	// list.
    	errorList.clear();
    	int count = 0;
    	// This local value shadows the field and only records where the ids come from: "1" means
    	// embedded exercises, "2" means subject ids.
    	String from = "0";
    	if(exam.getExamExercises()!= null && exam.getExamExercises().size()>0){
    		count = exam.getExamExercises().size();
    		from="1";

    	}else{
    		count = exam.getExamSubjectIds().size();
    		from="2";
    	}
    	String subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
    	long userTranId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
    	for (int i = 0; i < count; i++) {
			// Wrong and unanswered questions alike are added to the error database.
			if(!"1".equals(exam.getIsRight()[i])){
				ErrorExercises tempExercises = new ErrorExercises();
				String id=null;
				if("1".equals(from)){
					id = exam.getExamExercises().get(i).getId();
					tempExercises.setExercisesId(id);
				}
				else{
					id = ""+exam.getExamSubjectIds().get(i);
					tempExercises.setExercisesId(id);
				}
				tempExercises.setSubjectId(subjectId);
				tempExercises.setUserTrainId(userTranId);
				dbError.addError(tempExercises);
				// Ids must be numeric strings, since Integer.parseInt throws NumberFormatException
				// otherwise.
				errorList.add(Integer.parseInt(id));//错题id
			}
		}
    }
	/**
	 * Routes taps on the navigation buttons, the submit area, the title and the back arrow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llNextQuestion:
			nextQuestion();
			break;
		case R.id.llUpQuestion:
			upQuestion();
			break;
		case R.id.llAssignment:
			// The cast applies to getExamMiss() before the multiplication, so fractional seconds
			// are dropped first, e.g. 1,799.7 s becomes 1,799,000 ms.
			long elapsedMs=(long) downTimer.getExamMiss()*1000;
			// Only the formal exam ("1") enforces a minimum time, e.g. minTime 30 needs elapsedMs of
			// at least 1,800,000 ms, so 1,799,000 ms is still refused.
			if("1".equals(from) && elapsedMs< exam.getMinTime()*60000){
				showOneButtonDialog(ExamingActivity.this, true, null,
						"未满"+exam.getMinTime()+"分钟不能交卷", "确定", new MyCallback() {
					@Override
					public void onclick() {
					}
				});
			}else{
				// The progress dialog shown here is dismissed inside assignment.
				showProgressDialog("正在统计分数！");
				assignment();
			}
			break;
		case R.id.btnNavigationTitle:
			// Syncs the highlighted entry with the current question before the list opens.
			popupWindow.setCurrenPosition(questionNum-1);
			popupWindow.showPop(popupWindow, btnNavigationTitle);
			break;
		case R.id.imgBtnNavigationLeft:
			// Confirming stops the countdown and leaves through onManualBack, so the study-time
			// reminder can still appear.
			showTwoButtonDialog(ExamingActivity.this, null,
					"您还未提交试卷，是否确定退出", "确定", "取消",
					new MyCallback() {

						@Override
						public void onclick() {
							downTimer.stopTimer();
							onManualBack();
						}}, new MyCallback() {

						@Override
						public void onclick() {

						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Wall-clock milliseconds, set when the exam starts and when it is submitted.
	 */
	long start;
	long end;

	/**
	 * Result code 20 marks a face-check return, and data must then be non-null. Timing is paused
	 * first; on a pass, a formal exam makes sure it has an exam id, then either opens the results
	 * or resumes the countdown, while a mock exam only restores the face flags and onResume, which
	 * runs afterwards, restarts its timer.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(20==resultCode){//人像验证返回，获取是否通过
			SelrizaApp.getAppobj().setOpenCamera(false);
			SelrizaApp.getAppobj().setFlagRecodetime(false);//关闭记时
			downTimer.pause();
			boolean isPass = data.getBooleanExtra("isPass", false);
			String msg = data.getStringExtra("msg");
			Log.i("onActivityResult", "isPass========="+isPass+"=="+"msg=="+msg);
			if(isPass){//通过
				SelrizaApp.getAppobj().setFlagRecodetime(true);//开启记时
				SelrizaApp.getAppobj().setIs_face_learn(true);
				SelrizaApp.getAppobj().setFaceEnable(true);
				if("1".equals(from)){//考试
					// Without an exam id the timer is not resumed here. getExamId() resumes it,
					// or opens the results after a submit-time check, once the id arrives.
					if(SelrizaApp.getAppobj().getExamId()==null || "".equals(SelrizaApp.getAppobj().getExamId())){//没有获取考卷id
						getExamId();
					}else{//考卷id存在
						if(canJumpResult){
							jumpToResult();
						}else{
							downTimer.successFace();//调用开始记时
						}
					}
				}
			}else if(!isPass){//未通过情况
				// Offers three choices: cancel, retry, or a third option that opens the personal
				// centre and closes the exam.
				showThreeButtonDialog(this, "温馨提示", msg, "取消验证", "重新验证",Constant.CHANGE_PHOTO,
						new MyCallback() {

							@Override
							public void onclick() {
								if("1".equals(from)){//考试
									// Cancelling the check after a manual formal submission just
									// clears canJumpResult and returns to the paper; in any other
									// formal case the candidate must either give up the exam or
									// verify again.
									if(canJumpResult && !isTimeOut){
										canJumpResult=false;
									}else{
										showTwoButtonDialog(ExamingActivity.this, "", "取消验证视为放弃本次考试", "放弃考试", "重新验证",
												new MyCallback() {

											@Override
											public void onclick() {
												if(downTimer!=null){
													downTimer.stopTimer();
												}
												AppManager.getInstance().finishActivity(ExamingActivity.this);
											}
										}, new MyCallback() {

											@Override
											public void onclick() {

												UIHelper.examCheckFace(from,ExamingActivity.this);
											}
										});
									}
								}else{//模拟考试
									// In a mock exam, cancelling turns off face checks and
									// study-time recording and resumes the countdown, which
									// matches the both-false case in onResume.
									showOneButtonDialog(ExamingActivity.this, true, null,
											 "您已取消人像验证，系统将不再记录学时！", "确认", new MyCallback() {

												 @Override
												 public void onclick() {
													 SelrizaApp.getAppobj().setIs_face_learn(false);
													 SelrizaApp.getAppobj().setFaceEnable(false);
													 SelrizaApp.getAppobj().setFlagRecodetime(false);
													 downTimer.reStart();
												 }
											 });
								}
							}
						}, new MyCallback() {

							@Override//拍照
							public void onclick() {
								UIHelper.examCheckFace(from,ExamingActivity.this);
							}
						},new MyCallback() {//补录资料

							@Override
							public void onclick() {
								Intent intent = new Intent(ExamingActivity.this,PersonalCenterActivity.class);
								intent.putExtra("from", "studying");
								ExamingActivity.this.startActivity(intent);
								AppManager.getInstance().finishActivity(ExamingActivity.this);

							}
						});
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("resume", from);
		tvFinishedTime.setText(""+SelrizaApp.getAppobj().getFinishedTime());
		//没有人像地址时直接重新计时
		if("".equals((SelrizaApp.getAppobj().getUserinfo().getFaceUrl())) && downTimer!=null){
			downTimer.reStart();
		}
		//模拟考试
		if("0".equals(from)){//如果为模拟考试
			//学习过程中需要拍照则判断，是否需要人脸识别
			if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE()==1){//过程中需要拍照
				if(SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn()){//人脸有效
					Log.i("chongxinjishiu===", "lllll");
					downTimer.reStart();
				}
				if(!SelrizaApp.getAppobj().isFaceEnable() && !SelrizaApp.getAppobj().isIs_face_learn()){//已取消人像验证
					downTimer.reStart();
				}
			}else{//不需要拍照
				downTimer.reStart();
			}

		}else{
			Log.i("chongxinjishiu===", "ooooooooo");
			if(downTimer!=null && SelrizaApp.getAppobj().isIs_face_learn() && SelrizaApp.getAppobj().isFaceEnable()){
				downTimer.reStart();
			}
		}
		// isLoadAd is cleared in onPause, so a banner is requested again on each resume until one
		// loads.
		if(!isLoadAd && config.getIs_ad_show()==1 && from.equals("0") && isShowAppAllAd){
			onAdBannerBottom();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(downTimer!=null){
			downTimer.pause();
		}
		SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
		isLoadAd = false;
	}

	@Override
	protected void onDestroy() {
		AdBanner.getSingleAdBanner().onDestroy();
		super.onDestroy();
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		SelrizaApp.getAppobj().setIs_face_learn(true);//学习中是否已人脸验证过:false未验证，true验证过
		if(timeUploadUtil!=null){
			SelrizaApp.getAppobj().setMiss(timeUploadUtil.getMiss());
		}
	}
	/**
	 * Local time formatted as "yyyy-MM-dd HH:mm:ss", used for both the start and end stamps.
	 */
	public String getNowTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * A formal exam opens the results immediately; a mock exam with ads enabled first shows a
	 * dialog and plays the preloaded reward video, and rewardVideoADCallback opens the results
	 * once the video completes.
	 */
	public void jumpToResult(){
		Intent intent =  new Intent(context, ExamResultsActivity.class);
		intent.putExtra("exam", exam);
		intent.putExtra("from", from);
		if("1".equals(from)){//考试流程
			this.startActivity(intent);
			AppManager.getInstance().finishActivity(ExamingActivity.this);
		}else{
			if(config.getIs_ad_show()==1 && isShowAppAllAd){//如果需要观看广告
				showOneButtonDialog(context, false, "",
						"小主，试卷已提交，正在批改，咱看会广告等待考试成绩吧！", "好的", new MyCallback() {

							@Override
							public void onclick() {
								if(adType==1){
									RewardVideoADHubHelper.getSingleRewardVideoADHub().showRewardVideoAd(ExamingActivity.this);
								}else if (adType==2){
									RewardVideoADHelper.getSingleRewardVideoAD().showRewardVideoAd(ExamingActivity.this, "YOUR_GDT_POS_ID");
								}
							}
						});
			}else{
				this.startActivity(intent);
				AppManager.getInstance().finishActivity(ExamingActivity.this);
			}

		}
	}

	/**
	 * Registered with the reward video helpers in initData; on completion it opens the results
	 * with the scored exam and closes this screen.
	 */
	RewardVideoADCallback rewardVideoADCallback = new RewardVideoADCallback() {
		@Override
		public void onVideoComplete() {
			Intent intent =  new Intent(context, ExamResultsActivity.class);
			intent.putExtra("exam", exam);
			intent.putExtra("from", from);
			ExamingActivity.this.startActivity(intent);
			AppManager.getInstance().finishActivity(ExamingActivity.this);

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		showTwoButtonDialog(ExamingActivity.this, null,
				"您还未提交试卷，是否确定退出", "确定", "取消",
				new MyCallback() {

					@Override
					public void onclick() {
						downTimer.stopTimer();
						AppManager.getInstance().finishActivity(ExamingActivity.this);
					}}, new MyCallback() {

					@Override
					public void onclick() {

					}
				});
		return false;
	}
	ImageView imgDropDown;
	DownTimerUtil downTimer;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}

	/**
	 * Fetches a formal exam id after a passing face check and stores it on both the app and the
	 * exam, then either opens the results or resumes the countdown like onActivityResult. If
	 * "success" is false nothing further runs, so the countdown stays paused.
	 */
	public void getExamId() {
		APIClient.getInstance().getExamId(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String jsonstr = info.result;
				System.out.println("获取examId:"+jsonstr);
				try {
					JSONObject jsonobj = new JSONObject(jsonstr);
					if(jsonobj.optBoolean("success")){
						String id = jsonobj.optString("data");
						SelrizaApp.getAppobj().setExamId(id);
						exam.setId(id);
						System.out.println("获取试卷id:"+id);
						if(canJumpResult){
							jumpToResult();
						}else{
							downTimer.successFace();//调用开始计时
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据有误，请联系工作人员！");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("失败=="+error.getLocalizedMessage());
				showToast("网络连接失败！");
			}
		});
	}

	@Override
	public void onBackPressed() {
		onManualBack();
	}

	/**
	 *	模拟考试过程时，手动点击Back
	 */
	private void onManualBack() {
		// For a mock exam with self-finish enabled and study seconds already counted, a toast
		// reminds the user to submit study time before the screen is closed.
		int selfFinishLearn = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_SELF_FINISH_LEARN();
		//如果是模拟考试，并且开启学时控制，进行提醒放弃学时上传
		if("0".equals(from) && selfFinishLearn == 1){
			long miss = timeUploadUtil==null ? 0 : timeUploadUtil.getMiss();
			if(miss>0){
				ToastUtil.showToast(context, "为避免丢失学时，退出应用前，请手动点击首页顶部【结束学习】提交学时;", 0);
			}
		}
		AppManager.getInstance().finishActivity(this);
	}

	TimeUploadUtil timeUploadUtil;
	/**
	 * Read at construction time; adType and the ad checks elsewhere depend on it.
	 */
	UserTrainInfoConfig config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
	FrameLayout flTbAd;
	boolean isLoadAd= false;
	int adType=config.getAdType();
	/**
	 * Loaded in init from saved settings; it gates the reward video and banner ads.
	 */
	boolean isShowAppAllAd = false;
	private void onAdBannerBottom() {
		// The saved ad parameters are cloned, so the bottom-slot settings below are applied to a
		// separate object.
		TibiAdParams tbParams = (TibiAdParams) SelrizaSave.getTibiAdParams(context).clone();
		if(tbParams != null){
			int adHeight =(int) getResources().getDimension(R.dimen.bottom_ad);
			tbParams.setPositionCode("app_test_exam_bottom");
			tbParams.setPosId("YOUR_ADHUB_POS_ID");
			tbParams.setExpressViewHeight(adHeight);
			tbParams.setClose(true);
			tbParams.setContainerView(flTbAd);
			tbParams.setAdType(0);
		}
		AdBannerCallback adBannerCallback = new AdBannerCallback() {

			@Override
			public void onStartRequest(String position) {

			}

			@Override
			public void onAdPrepared(TibiAdParams params) {
				// Marks the banner as loaded, so onResume makes no new request until onPause, a
				// failure or a dismissal clears the flag.
				isLoadAd=true;
				// 广告准备好，可以开始展示
				if(flTbAd!=null && flTbAd.getVisibility()==View.GONE){
					flTbAd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdFailed(TibiAdParams params) {
				isLoadAd=false;
				if(flTbAd!=null && flTbAd.getVisibility()==View.VISIBLE){
					flTbAd.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAdDismissed() {
				isLoadAd=false;
			}

			@Override
			public void onAdBannerCur(int i) {
			}

			@Override
			public void onAdClose(TibiAdParams params) {

			}

			@Override
			public void onAdClick(AdPositionEntity adBanner, String clkPos) {
				// Only a non-empty jump path opens the in-app web view.
				if(adBanner!=null && StringUtil.isNotNullOrEmpty(adBanner.getJumpPath())){
					UIHelper.toWebView(context, 3, "详情", adBanner.getJumpPath());
				}
			}
		};

		AdBanner.getSingleAdBanner().showAdBannerTb(this, tbParams, adBannerCallback);
	}
}
