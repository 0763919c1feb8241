/*
 * Runs a practice session over the questions of one category loaded from a local database, showing
 * one question at a time and moving by buttons, swipe gestures or a question-number popup.
 * onCreate calls init to bind views and read settings, then initData to load the question list,
 * restore server history or open question 1, start a server practice record, and set up the study
 * timer and ads. Each answer reaches recordQuestion through the ExercisesView callback built in
 * jumpQuestion; there it is uploaded under practiceId and counted toward interstitial ad pacing.
 * Collection toggles write to the local database at once and queue ids in two lists, which
 * onDestroy uploads; failed uploads go to a sync table. All navigation goes through the handler,
 * where message 0 moves back and 1 moves forward.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.ad.tibi.lib.helper.banner.TibiAdBanner;
import com.ad.tibi.lib.helper.inter.TibiAdInter;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.StringUtil;
import com.google.gson.Gson;
import com.selriza.AdConst;
import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBCollection;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.dao.db.DBRecordExercises;
import com.selriza.android.edu.dao.db.DBSynchroExercises;
import com.selriza.android.edu.entity.Collection;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.PracticeDetail;
import com.selriza.android.edu.entity.PracticeRecordAdd;
import com.selriza.android.edu.entity.RecordExercises;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.entity.vo.ExercisePracticeVo;
import com.selriza.android.edu.entity.vo.ExerciseRecordVo;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session state is shared by navigation, recording and ads: questionNum is a 1-based index into
 * exercisesList, isRight holds one status slot per question for the popup, and practiceId stays
 * null until the server opens a practice record.
 */
public class ExercisesActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llExercises;
	private TextView tvTotalTime;
	private TextView tvFinishedTime;
	private ImageView imgDropDown;
	private TextView tvCompleteprogress;
	private TextView tvSurplusProgress;
	private TextView tvFinishedSum;
	GestureDetector gestureDetector;
	private Activity context;
	private List<Exercises> exercisesList;
	private ChronometerView chrNowStudyTime; // 实际学时
	private Button btnNavigationTitle;
	/**
	 * Read from the app object when the activity is constructed; init uses it to decide whether
	 * the progress bar is shown.
	 */
	UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
	private ImageButton imgBtnNavigationLeft;
	private LinearLayout lyStudyProgress;

	private LinearLayout llExcises;

	private LinearLayout llAnswer;
	private TextView tvAnswer;

	private LinearLayout llShowAnswer;
	private ImageView imgShowAnswer;

	private LinearLayout llRedo;
	private ImageView imgRedo;

	private LinearLayout llCollection;
	private ImageView imgCollection;

	private LinearLayout llUpQuestion;
	private ImageView imgUpQuestion;

	private LinearLayout llNextQuestion;

	/**
	 * The question currently on screen, set by jumpQuestion; the collection button acts on it.
	 */
	Exercises exercises;
	/**
	 * Starts from the intent extra "num" and afterwards stays within 1..exercisesList.size()
	 * through jumpQuestion, upQuestion and nextQuestion.
	 */
	private int questionNum;// 第几题

	private boolean isShowAnswer;
	private boolean isCollection;

	private SubjectIdsPopupWindow popupWindow;
	/**
	 * One slot per question, indexed by questionNum - 1; recordQuestion stores correctness here
	 * and handleExerciseList stores "1" for questions that have server history.
	 */
	String[] isRight;

	private RecordExercises recordExercises;
	/**
	 * Intent extra, defaulting to 0; 1 loads the local question set (findById flag 0) with kind
	 * "0", and any other value uses flag 1 with kind "1".
	 */
	private int isLocal;

	private long categoryId;
	String subjectId;
	long userTrainId;
	String projectId;
	/**
	 * Set only by a successful startPracticeRecord response; while it is empty, answers are not
	 * uploaded and each answer triggers another start attempt instead.
	 */
	String practiceId;

	/**
	 * Sent with the practice record, history and clear requests, so it must match isLocal before
	 * any of them runs.
	 */
	String kind = "1";

	DBExercises dbExercises;
	DBCollection dbCollection;
	DBSynchroExercises dbSynchro;
	DBRecordExercises dbRecordExercises;

	/**
	 * Pending ids for upload in onDestroy; collectQuestion and removeCollection keep the two lists
	 * disjoint, so collecting and then uncollecting the same id leaves it only in delCollectList.
	 */
	List<String> addCollectList;// 收藏
	List<String> delCollectList;// 删除收藏

	boolean isLoadAd = false;
	/**
	 * A value of 0 turns this pacing rule off; with 5, the ad dialog comes after the 5th, 10th and
	 * 15th answers.
	 */
	private int interval = 0;// 每隔几道题做完显示广告
	private int wrongInterval = 0;// 每隔几道题错误时显示广告
	private int count = 0;// 做完题数量
	private int wrongCount = 0;// 做错题数量
	/**
	 * The first interstitial is loaded on entry, and its close or failure starts the timer with
	 * start(); later ones resume a paused timer with onVideoRecordStart.
	 */
	boolean isLoadInterFirst = true;// 是否是第一次加载插屏广告
	/**
	 * True when timing is on and ads are on, meaning the timer start waits for the first
	 * interstitial to finish.
	 */
	boolean isStartTime = false;// 开始计时方式
	boolean isShowAppAllAd = false;// 广告总开关

	private FrameLayout flTbAd;// 图弟广告

	private ScrollView slExcises;
	/**
	 * Unboxed when compared with 0 in initData; 0 means answers are not timed.
	 */
	Integer EXERCISES_TIME_ENABLE; // 做题是否计时 0:不计时 1:计时

	UserTrainInfoConfig config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				upQuestion();
			} else if (msg.what == 1) {
				nextQuestion();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercises);
		context = this;
		// init must run first because initData writes to the views that init looks up.
		init();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更新已完成学时
		tvFinishedTime.setText(SelrizaApp.getAppobj().getFinishedTime() + "");
		// isLoadAd is cleared in onPause and on ad failure or dismissal, so each resume retries
		// the bottom banner until one is prepared.
		if (!isLoadAd && config.getIs_ad_show() == 1 && isShowAppAllAd) {
			onAdBannerBottom();
		}
	}

	public void init() {
		SelrizaApp.getAppobj().setFlagRecodetime(true);// 开始调用计时
		EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig()
                .getEXERCISES_TIME_ENABLE();
		llExcises = (LinearLayout) findViewById(R.id.llExcises);
		llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
		tvAnswer = (TextView) findViewById(R.id.tvAnswer);

		llShowAnswer = (LinearLayout) findViewById(R.id.llShowAnswer);
		imgShowAnswer = (ImageView) findViewById(R.id.imgShowAnswer);

		llRedo = (LinearLayout) findViewById(R.id.llRedo);
		imgRedo = (ImageView) findViewById(R.id.imgRedo);

		llCollection = (LinearLayout) findViewById(R.id.llCollection);
		imgCollection = (ImageView) findViewById(R.id.imgCollection);

		llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
		imgUpQuestion = (ImageView) findViewById(R.id.imgUpQuestion);

		llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
		imgUpQuestion = (ImageView) findViewById(R.id.imgUpQuestion);

		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);

		llExercises = (LinearLayout) findViewById(R.id.llExercises);
		chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
		// Continues from the text saved in onPause of an earlier session.
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
		imgDropDown = (ImageView) findViewById(R.id.imgDropDown);
		tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);
		tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);
		tvFinishedSum = (TextView) findViewById(R.id.tvFinishedSum);
		flTbAd = (FrameLayout) findViewById(R.id.fl_tibi_ad);
		lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress);
		if (!userTrainInfo.isShowTimeProgress()) {// 是否显示进度条
			lyStudyProgress.setVisibility(View.GONE);
		}
		// Placeholder until jumpQuestion writes "n/total".
		btnNavigationTitle.setText("0");
		// The ad switch from saved settings; every ad path also checks config.getIs_ad_show() ==
		// 1.
		isShowAppAllAd = SelrizaSave.isShowAppAllAd(this);
	}

	public void initData() {
		SelrizaApp.getAppobj().getContents().setExerciseContents("知识巩固(习题练习)");
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		tvTotalTime.setText(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime() + "");
		addCollectList = new ArrayList<String>();
		delCollectList = new ArrayList<String>();
		Intent intent = getIntent();
		// The launching intent must carry extras; missing categoryId or num values read as 0, and
		// num 0 leads to question 1 below.
		categoryId = intent.getExtras().getLong("categoryId");
		questionNum = intent.getExtras().getInt("num");
		isLocal = intent.getExtras().getInt("isLocal", 0);
		// 设置广告开关间隔
		interval = config.getPractice_show_ad_interval();
		wrongInterval = config.getPractice_wrong_show_ad_interval();
		// A left swipe posts 1 (next) and a right swipe posts 0 (previous), so swipes share the
		// bounds checks of the buttons.
		gestureDetector = new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {

			@Override
			public void onGestureResult(int direction) {
				switch (direction) {
				case BuileGestureExt.GESTURE_LEFT:

					handler.sendEmptyMessage(1);
					break;
				case BuileGestureExt.GESTURE_RIGHT:
					handler.sendEmptyMessage(0);
					break;
				default:
					break;
				}

			}
		}).Buile();

		subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
		userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
		projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getProjectId();
		// Only project "1" offers the answer toggle; other projects never see the answer button.
		if (!"1".equals(projectId)) {
			llShowAnswer.setVisibility(View.GONE);
		}
		dbSynchro = new DBSynchroExercises(context);
		dbExercises = new DBExercises(context);
		dbRecordExercises = new DBRecordExercises(context);
		dbCollection = new DBCollection(context);
		String orgCode = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getOrgCode();
		if (isLocal == 1) {
			kind = "0";
			exercisesList = dbExercises
					.findById(categoryId, SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId(),
							orgCode, 0);
		} else {
			kind = "1";
			exercisesList = dbExercises
					.findById(categoryId, SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId(),
							orgCode, 1);
		}

		imgDropDown.setVisibility(View.VISIBLE);
		Log.i("题数==", exercisesList.size() + "");
		// Sized to the loaded list, e.g. 20 questions give slots 0..19, all null until answered or
		// restored from history.
		isRight = new String[exercisesList.size()];
		// A saved position above 1 means the user is resuming: history loads asynchronously and
		// its callback makes the jump, so no question is shown until the request finishes.
		if (questionNum > 1) {// 继续学习 获取做题记录
			getExcercisePracticeList();
		} else {
			jumpQuestion(1);// 跳转问题
		}
		// Asynchronous; answers given before the response arrives find practiceId empty and retry
		// the start.
		startPracticeRecord();
		// Turns the saved chronometer text into the starting value passed to TimeUploadUtil.
		start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
		Log.i("start_time", start_time + "");
		// onStopTime pauses timing and shows the message; photograph opens the face check, whose
		// result comes back through onActivityResult with result code 20.
		timeUploadUtil = new TimeUploadUtil(this, chrNowStudyTime, start_time,
				new TimeUploadUtil.ExercisesTimeUploadInterface() {
					@Override
					public void onStopTime(String msg) {
						timeUploadUtil.onvideoRecordPause();
						showOneButtonDialog(ExercisesActivity.this, false, "", msg, "确定", null);
					}

					@Override
					public void photograph() {
						UIHelper.learnCheckFace(ExercisesActivity.this);
					}
					@Override
					public void loadInterAdFirst() {
					}
				});
		// Offline sessions turn off face checks and time recording, and the timer is never
		// started.
		if (SelrizaApp.getAppobj().isOffline()) {
			SelrizaApp.getAppobj().setFaceEnable(false);
			SelrizaApp.getAppobj().setFlagRecodetime(false);
		} else {
			if (EXERCISES_TIME_ENABLE == 0) {// 不计时
				System.out.println("练习不记时");
			} else {// 计时
				Log.i("jishiiiii开始-----", "-----------");
				// With ads on, the start is handed to the ad listener: the first interstitial's
				// close or failure calls start().
				if (config.getIs_ad_show() == 1 && isShowAppAllAd) {// 开启广告开关
					isStartTime = true;
				} else {
					timeUploadUtil.start();// 计时器开始
				}
			}

		}
		// The first interstitial on entry, the one that also releases the deferred timer start.
		if (config.getIs_ad_show() == 1 && isShowAppAllAd) {// 第一次进入加载插屏广告
			Log.i("习题练习", " 第一次进入加载插屏广告");
			loadInterAd("YOUR_INTER_AD_POS_ID");
		}
		// Popup positions are 0-based, so position 4 opens question 5.
		popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum - 1, "0", new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				jumpQuestion(arg2 + 1);
				popupWindow.closePop();
			}
		});
		llNextQuestion.setOnClickListener(this);
		llRedo.setOnClickListener(this);
		llShowAnswer.setOnClickListener(this);
		llUpQuestion.setOnClickListener(this);
		llCollection.setOnClickListener(this);
		imgBtnNavigationLeft.setOnClickListener(this);
		btnNavigationTitle.setOnClickListener(this);
	}

	// 上一题
	public void upQuestion() {

		// Lower bound: on question 1 only a toast is shown.
		if (questionNum > 1) {
			llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
			questionNum--;
			jumpQuestion(questionNum);// 跳转题
		} else {
			showToast("没有上一题！");
		}

	}

	// 下一题
	public void nextQuestion() {
		// Upper bound: with 10 questions, a request from question 10 only shows a toast.
		if (questionNum < exercisesList.size()) {
			llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			questionNum++;
			jumpQuestion(questionNum);// 跳转题
		} else {

			showToast("已经是最后一道题");
		}
	}

	// 跳转题
	public void jumpQuestion(int num) {
		Log.i("num=====", "num===" + num);
		// Clamps a too-large request, e.g. 15 with 10 questions becomes 10; an empty list leaves
		// the screen unchanged.
		if (num > exercisesList.size() && exercisesList.size() > 0) {
			num = exercisesList.size();
		}
		if (exercisesList.size() >= num && exercisesList.size() > 0) {
			questionNum = num;
			exercises = exercisesList.get(num - 1);
			btnNavigationTitle.setText(num + "/" + exercisesList.size());
			// A fresh record for each displayed question, holding ids and position; answer and
			// correctness are added when recordQuestion fires.
			recordExercises = new RecordExercises();
			recordExercises.setCategoryId(categoryId);
			recordExercises.setUserTrainId(userTrainId);
			recordExercises.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
			recordExercises.setExercisesId(exercises.getId());
			recordExercises.setNum(num);
			recordExercises.setIsLocal(isLocal);

			tvAnswer.setText(exercises.getAnswer());
			// The view reports back through three callbacks: showAnswer, recordQuestion after an
			// answer, and nextQuestion to move on.
			ExercisesView view = new ExercisesView(context, exercises, "0", num, new ExercisesView.ExerciseInterface() {

				@Override
				public void showAnswer() {// 展示答案
					if ("1".equals(projectId)) {
						isShowAnswer = true;
						imgShowAnswer.setImageResource(R.drawable.show_answer);
						llAnswer.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void recordQuestion(Exercises exercises) {// 记录问题

					// Joins the chosen options with commas, e.g. ["A", "C"] becomes "A,C"; a
					// single option has no comma.
					recordExercises.setIsRight(exercises.getIsRight());
					String userAnswer = "";
					for (int i = 0; i < exercises.getUserAnswer().size(); i++) {
						if (i < exercises.getUserAnswer().size() - 1) {
							userAnswer = userAnswer + exercises.getUserAnswer().get(i) + ",";
						} else {
							userAnswer = userAnswer + exercises.getUserAnswer().get(i);
						}
					}
					Log.i("userAnswer== ", userAnswer);
					// Uses questionNum, which jumpQuestion set to this view's number and which
					// changes only when the user navigates.
					isRight[questionNum - 1] = exercises.getIsRight();
					recordExercises.setUserAnswer(userAnswer);
					recordExercises.setCreatTime(System.currentTimeMillis());
					// Without a practiceId this answer is neither sent nor kept in failUploadList;
					// only a new start request goes out.
					if (StringUtil.isNotNullOrEmpty(practiceId)) {// 发送新增题
						addPractice(recordExercises);
					} else {
						startPracticeRecord();
					}
					if (isShowAppAllAd) {// 广告总开关需要打开
						count++;// 做题总数递增
						Log.i("习题练习", "做完了---" + exercises.getIsRight());
						if ("0".equals(exercises.getIsRight())) {// 做错题目的数量
							Log.i("习题练习", "做错了---" + wrongCount);
							wrongCount++;
						}
						// 显示插屏广告
						if (config.getIs_ad_show() == 1 && (interval > 0 && count % interval == 0
								|| wrongInterval > 0 && wrongCount > 0 && wrongCount % wrongInterval == 0)) {
							// Reached when either pacing rule fires, e.g. interval 5 and
							// wrongInterval 3 give the dialog at the 5th answer and at the 3rd
							// wrong answer; timing is paused only when it was started through the
							// ad path.
							if (timeUploadUtil != null && isStartTime) {
								// 显示广告时停止计时
								timeUploadUtil.onvideoRecordPause();
							}
							String message;
							// The wrong-answer rule takes precedence for the message and resets
							// wrongCount, so the next warning needs another wrongInterval wrong
							// answers; count keeps growing until redoQuestion.
							if (wrongInterval > 0 && wrongCount > 0 && wrongCount % wrongInterval == 0) {
								message = "小主，你的答题错误率有点高，看个广告压压惊，调整状态再继续吧！";
								wrongCount = 0;
							} else {
								message = "小主，太棒了！您已完成" + count
										+ "道习题了，看个广告休息会呗！";
							}
							// The interstitial loads only after the user confirms the dialog.
							showOneButtonDialog(context, false, "温馨提示", message, "确定",new MyCallback() {
                                
                                @Override
                                public void onclick() {
                                    loadInterAd("YOUR_INTER_AD_POS_ID_AGAIN");
                                    
                                }
                            });
						}
					}
				}

				@Override
				public void nextQuestion() {// 下一题
					handler.sendEmptyMessage(1);
				}
			});
			// Replaces the previous question's view so only one question is in the container.
			llExcises.removeAllViews();
			llExcises.addView(view.getView());

			// Collection state is read from the local database each time a question is shown.
			isCollection = isConllection(exercises);
			if (isCollection) {// 是否收藏
				imgCollection.setImageResource(R.drawable.cancel_collection);
			} else {
				imgCollection.setImageResource(R.drawable.conllection);
			}

			// 显示考试答案
			if (!"0".equals(exercises.getState()) && "0".equals(exercises.getIsRight()) && "1".equals(projectId)) {
				// The answer opens by itself for a question that was already answered (state not
				// "0") and wrong, in project "1"; in every other case it is hidden each time a
				// question is shown.
				isShowAnswer = true;
				imgShowAnswer.setImageResource(R.drawable.show_answer);
				llAnswer.setVisibility(View.VISIBLE);
			} else {
				isShowAnswer = false;
				imgShowAnswer.setImageResource(R.drawable.not_show_answer);
				llAnswer.setVisibility(View.GONE);
			}

		}
	}

	// 添加收藏
	public void collectQuestion(Exercises exercises) {
		// Removing from the delete list first keeps the two pending lists disjoint.
		delCollectList.remove(exercises.getId());
		if (!addCollectList.contains(exercises.getId())) {
			addCollectList.add(exercises.getId());
		}
		Collection collection = new  Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
		// The local database changes now; the server hears of it only in onDestroy.
		dbCollection.addConllection(collection);
		isCollection = true;
		imgCollection.setImageResource(R.drawable.cancel_collection);
	}

	// 删除收藏
	public void removeCollection(Exercises exercises) {
		addCollectList.remove(exercises.getId());
		if (!delCollectList.contains(exercises.getId())) {
			delCollectList.add(exercises.getId());
		}
		Collection collection = new Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
		dbCollection.delCollection(collection);
		isCollection = false;
		imgCollection.setImageResource(R.drawable.conllection);

	}

	// 判断是否收藏
	public boolean isConllection(Exercises exercises) {
		Collection collection = new Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
		// The lookup uses the exercise id together with the current subject and training ids, as
		// in the add and delete paths.
		return dbCollection.isCollection(collection);
	}

	// 清空做题记录
	public void clearPractice() {

		// The server record is cleared first; redoQuestion runs only on success, and a failure
		// keeps the current answers and shows the server message.
		showProgressDialog("正在删除做题记录，请稍等...");
		ExerciseRecordVo recordVo = new ExerciseRecordVo();
		recordVo.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "");
		recordVo.setCategoryId(categoryId + "");
		recordVo.setKind(kind);
		new APIClient().clearPractice(recordVo, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				redoQuestion();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				removeProgressDialog();
				ToastUtil.showToast(ExercisesActivity.this, arg1, 0);
			}
		});
	}

	// 重做题
	public void redoQuestion() {
		// Resets ad pacing and reloads the questions from the database, which drops the states
		// restored by handleExerciseList.
		count = 0;// 做完题数量
		wrongCount = 0;// 做错题数量
		isRight = new String[exercisesList.size()];
		String orgCode = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getOrgCode();
		if (isLocal == 1) {
			kind = "0";
			exercisesList = dbExercises
					.findById(categoryId, SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId(),
							orgCode, 0);
		} else {
			kind = "1";
			exercisesList = dbExercises
					.findById(categoryId, SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId(),
							orgCode, 1);
		}

		// Rebuilt so the popup uses the new isRight array.
		popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum - 1, "0", new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				jumpQuestion(arg2 + 1);
				popupWindow.closePop();
			}
		});
		removeProgressDialog();
		jumpQuestion(1);// 跳转第一题
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The gesture detector sees every touch before normal dispatch, so swipes work even over
		// child views that handle touches themselves.
		gestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);

		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llNextQuestion:
			handler.sendEmptyMessage(1);
			break;
		case R.id.llRedo:
			clearPractice();
			break;
		case R.id.llShowAnswer:// 显示答案
			// Toggles between the shown and hidden answer, keeping the icon in step with
			// isShowAnswer.
			if (isShowAnswer) {
				isShowAnswer = false;
				imgShowAnswer.setImageResource(R.drawable.not_show_answer);
				llAnswer.setVisibility(View.GONE);
			} else {
				isShowAnswer = true;
				imgShowAnswer.setImageResource(R.drawable.show_answer);
				llAnswer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.llCollection:
			if (isCollection) {// 已经收藏
				removeCollection(exercises);
			} else {
				collectQuestion(exercises);
			}

			break;
		case R.id.llUpQuestion:
			handler.sendEmptyMessage(0);
			break;
		case R.id.btnNavigationTitle:
			// Syncs the popup's highlight with the current question before showing it.
			popupWindow.setCurrenPosition(questionNum - 1);
			popupWindow.showPop(popupWindow, btnNavigationTitle);
			break;
		case R.id.imgBtnNavigationLeft:
			onManualBack();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20 marks the face check result; its intent must carry isPass and msg.
		if (20 == resultCode) {
			// Recording stops while the result is handled and starts again only on a pass.
			SelrizaApp.getAppobj().setOpenCamera(false);
            SelrizaApp.getAppobj().setFlagRecodetime(false);
			boolean isPass = data.getBooleanExtra("isPass", false);
			String msg = data.getStringExtra("msg");
			Log.i("onActivityResult", "isPass=========" + isPass);
			if (isPass) {
				SelrizaApp.getAppobj().setFlagRecodetime(true);
				SelrizaApp.getAppobj().setIs_face_learn(true);
				SelrizaApp.getAppobj().setFaceEnable(true);
			} else if (!isPass) {
				// Cancel leads to a confirmation that turns off face checks and time recording,
				// retry reopens the face check, and the third action opens the personal center and
				// finishes this screen.
				showThreeButtonDialog(ExercisesActivity.this, "温馨提示", msg, "取消验证",
						"重新验证", Constant.CHANGE_PHOTO, new MyCallback() {

							@Override
							public void onclick() {
								showOneButtonDialog(context, true, null,
										"您已取消人像验证，系统将不再记录学时！", "确认", new MyCallback() {

											@Override
											public void onclick() {
												SelrizaApp.getAppobj().setFaceEnable(false);
												SelrizaApp.getAppobj().setFlagRecodetime(false);
												
											}
										});
							}
						}, new MyCallback() {

							@Override
							public void onclick() {
								UIHelper.learnCheckFace(ExercisesActivity.this);
							}
						}, new MyCallback() {
							@Override
							public void onclick() {
								Intent intent = new Intent(ExercisesActivity.this, PersonalCenterActivity.class);
								intent.putExtra("from", "studying");
								startActivity(intent);
								AppManager.getInstance().finishActivity(ExercisesActivity.this);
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
	protected void onPause() {
		super.onPause();
		// Saves the chronometer text so the next session continues from it; clearing isLoadAd lets
		// onResume load the banner again.
		SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
		Log.i("习题页面暂停==", SelrizaApp.getAppobj().getRecoder_time());
		isLoadAd = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The practice record is stopped only if it was opened.
		if (StringUtil.isNotNullOrEmpty(practiceId)) {// 结束练习记录
			stopPractice();
		}
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        SelrizaApp.getAppobj().setIs_face_learn(true);
		// 保存计时器的miss值
		if(timeUploadUtil != null){
		    // Saves the timer's accumulated value for other screens.
		    SelrizaApp.getAppobj().setMiss(timeUploadUtil.getMiss());
		}
		// When offline, the pending collection changes are neither sent nor stored for sync.
		if (!SelrizaApp.getAppobj().isOffline()) {
			Log.i("习题练习", "addCollectList=" + addCollectList.size());
			if (addCollectList.size() > 0) {
				// Ids are sent as one comma-joined string built by listToString.
				new APIClient().addCollect(listToString(addCollectList), addCollectRequest);
			}
			if (delCollectList.size() > 0) {
				new APIClient().removeCollectOrError("2", listToString(delCollectList), delCollectRequest);
			}
		}

		TibiAdBanner.getSingleAdBanner().onDestroy();
	}

	// 上传收藏
	RequestCallBack<String> addCollectRequest = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {// 这个 Info是回调信息，arg0.result获取返回数据内容
			// A response without success true, invalid JSON, or a network failure stores the whole
			// add list in the sync table with type "2" and action "1".
			String result = arg0.result;
			Log.i("习题练习", "上传收藏回掉onSuccess result=" + result);
			try {
				JSONObject jobj = new JSONObject(result);
				if (!jobj.optBoolean("success")) {
					dbSynchro.addSynchroList(addCollectList, "2", "1");
				} else {
					if (!jobj.optBoolean("success")) {
						dbSynchro.addSynchroList(addCollectList, "2", "1");// 用于同步失败的数据 1添加收藏 2删除收藏
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				dbSynchro.addSynchroList(addCollectList, "2", "1");// 用于同步失败的数据 1添加收藏 2删除收藏
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Log.i("习题练习", "上传收藏回掉 onFailure=" + arg1);
			dbSynchro.addSynchroList(addCollectList, "2", "1");// 用于同步失败的数据 1添加收藏 2删除收藏

		}
	};

	// 上传删除收藏
	RequestCallBack<String> delCollectRequest = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {// 这个 Info是回调信息，arg0.result获取返回数据内容
			// Same handling as the add callback, but the delete list is stored with action "2".
			String result = arg0.result;
			try {
				JSONObject jobj = new JSONObject(result);
				if (!jobj.optBoolean("success")) {
					dbSynchro.addSynchroList(delCollectList, "2", "2");
				} else {
					if (!jobj.optBoolean("success")) {
						dbSynchro.addSynchroList(delCollectList, "2", "2");// 用于同步失败的数据 1添加收藏 2删除收藏
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				dbSynchro.addSynchroList(delCollectList, "2", "2");// 用于同步失败的数据 1添加收藏 2删除收藏
			}

		};

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			System.out.println("resulteeoe==" + arg1);
			dbSynchro.addSynchroList(delCollectList, "2", "2");// 用于同步失败的数据 1添加收藏 2删除收藏
		}
	};

	/**
	 * Joins with commas and no trailing comma, e.g. ["a", "b", "c"] gives "a,b,c"; null or empty
	 * gives "".
	 */
	public String listToString(List<String> list) {
		String answer = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i < list.size() - 1)
					answer = answer + list.get(i) + ",";
				else
					answer = answer + list.get(i);
			}
		}
		return answer;
	}

	/**
	 * Splits on commas, e.g. "a,b" gives [a, b]; null gives an empty list.
	 */
	public List<String> stringToList(String answer) {
		List<String> listString = new ArrayList<String>();
		if (answer != null) {
			String[] strs = answer.split(",");
			if (strs != null) {
				for (int i = 0; i < strs.length; i++) {
					listString.add(strs[i]);
				}
			}
		}
		return listString;
	}

	/**
	 * Null until initData builds it, which is why the ad callbacks, onDestroy and onManualBack
	 * check it.
	 */
	private TimeUploadUtil timeUploadUtil;
	private long start_time;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		onManualBack();
	}
	private void onManualBack(){
		// The warning shows only when the config asks users to end learning by hand and the timer
		// has accumulated time; the activity closes either way.
		if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_SELF_FINISH_LEARN() == 1
				&& timeUploadUtil != null && timeUploadUtil.getMiss() > 0){//开启手动退出
			ToastUtil.showToast(context, "为避免丢失学时，退出应用前，请手动点击首页顶部【结束学习】提交学时;", 0);
			
		}
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * Each local question is matched by id against the server history. A match gets the server state as isRight, the
	 * split answer keys, state "2", and "1" in its popup slot. Questions with no match get state
	 * "0" and an empty answer. The jump back to the saved question happens only for non-empty
	 * history.
	 */
	public void handleExerciseList(List<ExercisePracticeVo> practiceHistory) {
		// Callers pass only a non-empty list; an empty or null list leaves the questions and the
		// screen unchanged.
		if (practiceHistory != null && practiceHistory.size() > 0) {
			List<Exercises> list = new ArrayList<Exercises>();
			for (int i = 0; i < this.exercisesList.size(); i++) {
				Exercises exercises = this.exercisesList.get(i);
				for (int j = 0; j < practiceHistory.size(); j++) {
					ExercisePracticeVo exercisePracticeVo = practiceHistory.get(j);
					// A mismatch resets the question, but a later match overwrites that and
					// breaks, so only questions with no match end in state "0".
					if (!exercises.getId().equals(exercisePracticeVo.getExerciseId())) {
						exercises.setState("0");
						exercises.setUserAnswer(new ArrayList<String>());
						continue;
					} else {
						exercises.setIsRight(exercisePracticeVo.getState() + "");
						// Stored keys such as "A,B" become ["A", "B"] for the view to show as the
						// saved choice.
						String[] userItemKeys = exercisePracticeVo.getUserItemKeys().split(",");
						List<String> answer = new ArrayList<String>();
						for (int k = 0; k < userItemKeys.length; k++) {
							answer.add(userItemKeys[k]);
						}
						exercises.setUserAnswer(answer);
						exercises.setState("2");
						this.isRight[i] = "1";
						break;
					}
				}

				list.add(exercises);
			}
			this.exercisesList = list;
			removeProgressDialog();
			// Jumps back to the saved position only after every question's state has been
			// restored.
			jumpQuestion(this.questionNum);
		}
	}

	private void loadInterAd(String posid) {
		// Position code "inter" is how the shared listener tells interstitial events from banner
		// events.
		TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave.getTibiAdParams(context).clone();
		tibiAdParams.setPosId(posid);
		tibiAdParams.setPositionCode("inter");
		TibiAdInter.getSingleAdInter().showAdInterTecentGDT(this, tibiAdParams, "", AdConst.AD_INTER, adListenerSplashFull);

	}

	/**
	 * One listener serves the bottom banner ("app_practice_bottom") and the interstitial
	 * ("inter"), and each callback branches on the position code.
	 */
	AdListenerSplashFull adListenerSplashFull = new AdListenerSplashFull() {

		@Override
		public void onAdFailed(TibiAdParams tibiAdParams) {
			String code = tibiAdParams.getPositionCode();
			// Clearing isLoadAd lets onResume try the banner again.
			isLoadAd = false;

			if (flTbAd != null && flTbAd.getVisibility() == View.VISIBLE
					&& code.equals("app_practice_bottom")) {
				flTbAd.setVisibility(View.GONE);
			}

			// After the first interstitial fails, timing starts for the first time; after a later
			// one, it resumes the timer paused at the ad dialog; either way only when isStartTime
			// is set.
			if ("inter".equals(code) && timeUploadUtil != null) {
				if(isLoadInterFirst && isStartTime){
                    timeUploadUtil.start();
                }else if(!isLoadInterFirst && isStartTime){
                    timeUploadUtil.onVideoRecordStart();
                }
				if (isLoadInterFirst) {
					isLoadInterFirst = false;
				}
			}
		}

		@Override
		public void onAdClick(AdPositionEntity adPosEntityTb, String arg1) {
			// Only ads that carry a jump path open a web view.
			if (adPosEntityTb != null && StringUtil.isNotNullOrEmpty(adPosEntityTb.getJumpPath())) {
				UIHelper.toWebView(context, 3, "详情", adPosEntityTb.getJumpPath());
			}
		}

		@Override
		public void onAdClose(TibiAdParams tibiAdParams) {
			String code = tibiAdParams.getPositionCode();
			if (flTbAd != null && flTbAd.getVisibility() == View.VISIBLE
					&& code.equals("app_practice_bottom")) {
				flTbAd.setVisibility(View.GONE);
			}

			// Closing follows the same rule as failure, so the deferred timer start happens
			// whichever way the first interstitial ends.
			if ("inter".equals(code) && timeUploadUtil != null) {
				  if(isLoadInterFirst && isStartTime){
	                    timeUploadUtil.start();
	                }else if(!isLoadInterFirst && isStartTime){
	                    timeUploadUtil.onVideoRecordStart();
	                }
				if (isLoadInterFirst) {
					isLoadInterFirst = false;
				}
			}
		}

		@Override
		public void onStartRequest(String arg0) {
		}

		@Override
		public void onAdDismissed() {
			isLoadAd = false;

		}

		@Override
		public void onAdPrepared(TibiAdParams tibiAdParams) {

			String code = tibiAdParams.getPositionCode();
			isLoadAd = true;
			if (flTbAd != null && flTbAd.getVisibility() == View.GONE && code.equals("app_practice_bottom")) {
				flTbAd.setVisibility(View.VISIBLE);
			}

			// A later interstitial pauses timing while it is shown; the first needs no pause
			// because the timer has not started yet.
			if ("inter".equals(code) && timeUploadUtil != null && isStartTime) {

				if (!isLoadInterFirst) {
					timeUploadUtil.onvideoRecordPause();
				}
			}

		}
	};

	/**
	 * 展示底部图片广告
	 */
	private void onAdBannerBottom() {
		// Marks the request as the bottom banner so the listener can show or hide flTbAd.
		TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave.getTibiAdParams(context).clone();
		if (tibiAdParams != null) {
			tibiAdParams.setPositionCode("app_practice_bottom");
		}
		// The banner height comes from the bottom_ad dimension so it fits the reserved frame.
		int height = (int) getResources().getDimension(R.dimen.bottom_ad);
		TibiAdBanner.getSingleAdBanner().showAdBannerTb(this, true, tibiAdParams,
				"gdt:1", AdConst.AD_EXERCISES_BOTTOM_BANNER, flTbAd, height,
				adListenerSplashFull);
	}

	/**
	 * Details whose upload failed; each new answer resends them, and a successful response clears
	 * them.
	 */
	List<PracticeDetail> failUploadList = new ArrayList<PracticeDetail>();// 保存上传错误

	// 开始练习记录
	private void startPracticeRecord() {
		// Opens a server practice record for this user, category and kind with source type "3";
		// the id it returns becomes practiceId.
		PracticeRecordAdd practiceRecordAdd = new PracticeRecordAdd();
		UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
		if (userInfo != null) {
			UserTrainInfo userTrainInfo = userInfo.getUserTranInfo();
			practiceRecordAdd.setIdCard(userInfo.getIdCard());
			practiceRecordAdd.setMobile(userInfo.getMobile());
			practiceRecordAdd.setOrgCode(userTrainInfo.getOrgCode());
			practiceRecordAdd.setOrgName(userTrainInfo.getOrgName());
			practiceRecordAdd.setProjectId(userTrainInfo.getProjectId());
			practiceRecordAdd.setSubjectId(userTrainInfo.getSubjectId());
			practiceRecordAdd.setSourceType("3");
			practiceRecordAdd.setUserTrainId(userTrainInfo.getUserTrainId() + "");
			practiceRecordAdd.setRealName(userInfo.getUserName());
			practiceRecordAdd.setKind(kind);
			practiceRecordAdd.setCategoryId(categoryId + "");

			new APIClient().addPracticeRecord(practiceRecordAdd, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					Log.i("开始练习==", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// practiceId is set only when the server reports success; a failure is
						// only logged, and the next answer retries.
						if (jsonObject.optBoolean("success")) {
							practiceId = jsonObject.optString("data");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.i("开始练习连接失败==", arg1);
				}
			});
		}
	}

	private void addPractice(RecordExercises exercises) {// exercisesId,userItemKeys,sort
		PracticeDetail practiceDetail = new PracticeDetail(exercises.getExercisesId(), exercises.getUserAnswer(),
				exercises.getNum());
		final List<PracticeDetail> details = new ArrayList<PracticeDetail>();
		// Earlier failures go first, e.g. after two failed uploads the next request carries three
		// details, and success clears all of them.
		if (failUploadList.size() > 0) {
			details.addAll(failUploadList);
		}
		details.add(practiceDetail);
		Log.i("新增题请求", exercises.getNum() + "----");
		new APIClient().addPracticeDetail(practiceId, details, exercises.getNum(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("新增题==", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("success")) {// 上传成功去除上传失败的题目

						failUploadList.clear();
					} else {
						// Only this call's detail is added on failure; earlier failed details are
						// already in the list.
						failUploadList.add(practiceDetail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("新增题连接失败==", arg1);
				failUploadList.add(practiceDetail);
			}
		});
	}

	private void stopPractice() {
		// The stop request is sent from onDestroy, and its result is only logged.
		new APIClient().stopPracticeRecord(practiceId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("结束练习==", arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("结束练习连接失败==", arg1);
			}
		});
	}

	/**
	 * Loads saved answers for this category and kind; an unsuccessful response, invalid JSON, an
	 * empty list or a network failure all fall back to showing questionNum without restored
	 * states.
	 */
	private void getExcercisePracticeList() {
		showProgressDialog("正在获取历史做题记录...");
		ExerciseRecordVo recordVo = new ExerciseRecordVo();
		recordVo.setKind(kind);
		recordVo.setCategoryId(categoryId + "");
		recordVo.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "");
		new APIClient().getPracticeFinishedList(recordVo, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				List<ExercisePracticeVo> exercisesList = new ArrayList<ExercisePracticeVo>();
				if (!StringUtil.isNullOrEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optBoolean("success")) {
							JSONArray jsonArray = jsonObject.optJSONArray("data");
							if (jsonArray != null && jsonArray.length() > 0) {
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each array element is parsed with Gson into one
									// ExercisePracticeVo.
									exercisesList.add(gson.fromJson(jsonArray.optString(i), ExercisePracticeVo.class));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (exercisesList.size() > 0) {
					handleExerciseList(exercisesList);
				} else {
					removeProgressDialog();
					jumpQuestion(questionNum);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				removeProgressDialog();
				jumpQuestion(questionNum);
			}
		});
	}
}
