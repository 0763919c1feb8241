/*
 * Shows the user's saved (collected) exercises one at a time, lets them answer, reveal answers and
 * toggle the saved flag, while a study-time chronometer and ads run alongside. onCreate asks the
 * server for the collection list, and either callback outcome runs initData, which loads the
 * locally stored ids for the current training and subject, wires gestures and buttons, and opens
 * the first question. Every navigation path (buttons, swipes, the number popup, the exercise
 * view's own next callback) ends in jumpQuestion, which rebuilds the question view from the local
 * database and restores earlier answers from arrays indexed by question number minus one. Ids the
 * user un-saves collect in delIdList and are sent to the server in onDestroy when online.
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
import com.selriza.AdConst;
import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBCollection;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.entity.Collection;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.TimeUploadUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.edu.view.ExercisesView;
import com.selriza.android.edu.view.SubjectIdsPopupWindow;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.gestureutil.BuileGestureExt;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Saved state of the question on screen; set by jumpQuestion from the database and flipped by
	 * collectQuestion and removeCollection, and it decides which of the two the toggle button
	 * calls.
	 */
	private boolean isCollection;
	private LinearLayout llExercises, llOperation, llNextQuestion, llNull,
			llUpQuestion, llShowAnswer, llCancelCollection;
	GestureDetector gestureDetector;
	Exercises exercises;
	/**
	 * Field initializers like this one and config read the app's user info when the activity
	 * object is built, before onCreate runs.
	 */
	UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo()
			.getUserTranInfo();
	DBExercises dbexercises;
	/**
	 * Ids of saved exercises in display order; question number n maps to index n-1.
	 */
	List<String> exercisesIds;
	String userTrainId, subjectId, projectId;
	DBCollection dbcollect, dbCollection;
	/**
	 * One-based number of the question on screen, kept between 1 and exercisesIds.size() by
	 * upQuestion and nextQuestion.
	 */
	int questionNum = 1;
	private LinearLayout llAnswer, llExcises;
	private Button btnNavigationTitle;
	private ImageButton imgBtnNavigationLeft;
	/**
	 * Parallel to exercisesIds: the user's answer and right/wrong flag per question, filled by
	 * recordQuestion and reread by jumpQuestion when the user comes back to a question.
	 */
	String[] answers, isRight;
	private SubjectIdsPopupWindow popupWindow;
	private LinearLayout lyStudyProgress;
	private FrameLayout flTbAd;
	/**
	 * True once the ad listener reports a prepared ad; it stops onResume from requesting the
	 * bottom banner again until a pause, dismissal or failure clears it.
	 */
	boolean isLoadAd = false;
	private ChronometerView chrNowStudyTime;
	private TimeUploadUtil timeUploadUtil;
	private long start_time;
	private ImageView imgShowAnswer, imgDropDown, imgCancelCollection;
	/**
	 * Ids un-saved in this session, joined with commas and sent to the server in onDestroy.
	 */
	List<String> delIdList;
	private Activity context;

	private TextView tvTotalTime;
	private TextView tvFinishedTime;
	private TextView tvAnswer;

	private boolean isShowAnswer;

	private View viewCollection;

	private ScrollView slExcises;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		init();
		// The train id is concatenated into a string because the request takes a String.
		String userTrainId = ""
				+ SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
						.getUserTrainId();
		APIClient apiClient = new APIClient();
		// The answer arrives asynchronously in downLoadRequest; the type code "2" is also the one
		// passed to the removal call in onDestroy.
		apiClient.downLoadExercises(userTrainId, "2", downLoadRequest, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvFinishedTime.setText(""
				+ SelrizaApp.getAppobj().getFinishedTime());
		// Runs on every resume, including the first one after onCreate, so init has already read
		// isShowAppAllAd by the time it is checked here.
		if (!isLoadAd && config.getIs_ad_show() == 1 && isShowAppAllAd) {
			onAdBannerBottom();
		}
	}

	public void init() {
		context=this;
		slExcises = (ScrollView) findViewById(R.id.slExcises);
		llExercises = (LinearLayout) findViewById(R.id.llExercises);
		llExcises = (LinearLayout) findViewById(R.id.llExcises);
		llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
		tvAnswer = (TextView) findViewById(R.id.tvAnswer);
		llShowAnswer = (LinearLayout) findViewById(R.id.llShowAnswer);
		imgShowAnswer = (ImageView) findViewById(R.id.imgShowAnswer);
		llCancelCollection = (LinearLayout) findViewById(R.id.llCancelCollection);
		imgCancelCollection = (ImageView) findViewById(R.id.imgCancelCollection);
		llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
		llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
		llNull = (LinearLayout) findViewById(R.id.llNull);
		llOperation = (LinearLayout) findViewById(R.id.llOperation);
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress);
		flTbAd = (FrameLayout) findViewById(R.id.fl_tibi_ad);

		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
		tvTotalTime.setText(""
				+ SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
						.getTotalTime());

		imgDropDown = (ImageView) findViewById(R.id.imgDropDown);
		viewCollection = findViewById(R.id.viewCollection);

		btnNavigationTitle.setText("我的收藏");
		chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
		// Restores the elapsed time that onPause saved in the app object, so the chronometer
		// continues across screens.
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		// Created here rather than in initData because downLoadRequest uses it before initData
		// runs.
		dbcollect = new DBCollection(context);
		// The study-progress bar is hidden when the training is set not to show time progress.
		if (!userTrainInfo.isShowTimeProgress()) {
			lyStudyProgress.setVisibility(View.GONE);
		}

		// Per-device setting; when false, no ads load and recordQuestion skips its ad counters.
		isShowAppAllAd = SelrizaSave.isShowAppAllAd(context);
	}

	public void initData() {
		SelrizaApp.getAppobj().getContents().setExerciseContents("知识巩固(收藏练习)");
		delIdList = new ArrayList<String>();
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		dbexercises = new DBExercises(context);
		dbCollection = new DBCollection(context);
		userTrainId = ""
				+ SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
						.getUserTrainId();
		subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.getSubjectId();
		projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.getProjectId();

		EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getConfig().getEXERCISES_TIME_ENABLE();

		if (!"1".equals(projectId)) {
			llShowAnswer.setVisibility(View.GONE);
		}

		// Ad frequency from the training config; a zero or negative value turns that trigger off,
		// as the guards in recordQuestion show.
		interval = config.getPractice_show_ad_interval();
		wrongInterval = config.getPractice_wrong_show_ad_interval();

		// The local database is the source of the question list, so whatever downLoadRequest
		// removed before this call is already gone.
		exercisesIds = dbcollect.getIds(userTrainId, subjectId);

		removeProgressDialog();

		// Swiping left sends message 1 (next question) and swiping right sends message 0 (previous
		// question), matching handler.
		gestureDetector = new BuileGestureExt(context,
				new BuileGestureExt.OnGestureResult() {

					@Override
					public void onGestureResult(int gestureResult) {
						switch (gestureResult) {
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
		llNextQuestion.setOnClickListener(this);
		llShowAnswer.setOnClickListener(this);
		llUpQuestion.setOnClickListener(this);
		llCancelCollection.setOnClickListener(this);
		imgBtnNavigationLeft.setOnClickListener(this);
		btnNavigationTitle.setOnClickListener(this);

		// The chronometer's saved text is turned into a start value so TimeUploadUtil counts on
		// from the time shown instead of from zero.
		start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj()
				.getRecoder_time());

		timeUploadUtil = new TimeUploadUtil(this, chrNowStudyTime, start_time,
				new TimeUploadUtil.TimeUploadInterface() {

					@Override
					public void photograph() {
						// TimeUploadUtil asks for a face photo through this callback; the outcome
						// comes back to onActivityResult.
						UIHelper.learnCheckFace(CollectionActivity.this);
					}

					@Override
					public void loadInterAdFirst() {
					}

				});
		// With no saved exercises only the empty view is shown, and answers, isRight and
		// popupWindow stay null; later calls that touch them are therefore guarded or never
		// reached.
		if (exercisesIds.size() > 0) {
			if (config.getIs_ad_show() == 1 && isShowAppAllAd) {
				loadeInterAd("YOUR_AD_POS_ID_ENTRY");
			}
			imgDropDown.setVisibility(View.VISIBLE);
			llNull.setVisibility(View.GONE);
			llOperation.setVisibility(View.VISIBLE);
			slExcises.setVisibility(View.VISIBLE);
			// Both arrays are sized once, so their slots line up with exercisesIds for the life of
			// the screen.
			answers = new String[exercisesIds.size()];
			isRight = new String[exercisesIds.size()];

			// The picker receives the isRight array and a zero-based start position; its item
			// positions are zero-based, hence the +1 when jumping.
			popupWindow = new SubjectIdsPopupWindow(this, isRight,
					questionNum - 1, "0", new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							jumpQuestion(pos + 1);
							popupWindow.closePop();
						}
					});

			jumpQuestion(questionNum);

		} else {
			llNull.setVisibility(View.VISIBLE);
			llOperation.setVisibility(View.GONE);
			slExcises.setVisibility(View.GONE);
			viewCollection.setVisibility(View.GONE);
		}
	}

	/**
	 * Precondition: num lies between 1 and exercisesIds.size(). For example with 5 ids and num 3
	 * the title becomes "3/5" and the id at index 2 is loaded. An earlier answer in slot num-1
	 * marks the exercise with state "2" and restores the user's answer and right flag; otherwise
	 * the state is "0" and it opens unanswered.
	 */
	public void jumpQuestion(int num) {
		questionNum = num;

		String id = exercisesIds.get(num - 1);
		btnNavigationTitle.setText(num + "/" + exercisesIds.size());
		exercises = dbexercises.queryExerciseList(id);
		if (answers[num - 1] != null && !"".equals(answers[num - 1])) {
			exercises.setState("2");
			exercises.setUserAnswerString(answers[num - 1]);
			exercises.setIsRight(isRight[num - 1]);
		} else {
			exercises.setState("0");
		}

		tvAnswer.setText(exercises.getAnswer());
		// The callbacks close over num, so answers given in this view always go to this question's
		// slot even after the user moves on.
		ExercisesView ev = new ExercisesView(context, exercises, "0", num,
				new ExercisesView.ExerciseInterface() {
					@Override
					public void showAnswer() {

						// Answer analysis is shown only when projectId is "1", the same condition
						// under which initData keeps the toggle button visible.
						if ("1".equals(projectId)) {
							// 答案解析
							isShowAnswer = true;
							imgShowAnswer
									.setImageResource(R.drawable.show_answer);
							llAnswer.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void recordQuestion(Exercises exercises) {
						// The answer is stored before the ad check so it is kept even when ads are
						// off.
						answers[num - 1] = exercises.getUserAnwerString();
						isRight[num - 1] = exercises.getIsRight();

						if (!isShowAppAllAd) {
							return;
						}
						// count covers every recorded answer and wrongCount only answers whose
						// flag is "0"; count never resets, and wrongCount resets only when the
						// wrong-answer ad fires.
						count++;
						if("0".equals(exercises.getIsRight())){
							wrongCount++;
						}

						if (config.getIs_ad_show() == 1) {
							boolean isShow = false;
							String message = "";
							// The interval > 0 guards prevent modulo by zero. Example with
							// interval 5 and wrongInterval 3: the 5th answer triggers the praise
							// message; if the 3rd wrong answer lands on the same answer, the
							// wrong-answer message wins and wrongCount goes back to 0.
							if ((interval > 0 && count % interval == 0)
									|| (wrongInterval > 0 && wrongCount > 0
											&& wrongCount % wrongInterval == 0)) {
								isShow = true;
								if (wrongInterval > 0 && wrongCount > 0
										&& wrongCount % wrongInterval == 0) {
									message = "小主，你的答题错误率有点高，看个广告压压惊，调整状态再继续吧！";
									wrongCount=0;
								} else {
									message = "小主，太棒了！您已完成"+count+"道习题了，看个广告休息会呗！";
								}
							}
							if (isShow) {
								showOneButtonDialog(context, false, "温馨提示", message,
										"确定", new MyCallback() {

											@Override
											public void onclick() {
												loadeInterAd("YOUR_AD_POS_ID_PRACTICE");
											}
										});
							}
						}
					}

					@Override
					public void nextQuestion() {
						// Goes through the handler like the swipe and button paths, so the move
						// happens on the main thread after this callback returns.
						handler.sendEmptyMessage(1);

					}

				});
		// Only one question view is ever inside llExcises; the old one is removed first.
		llExcises.removeAllViews();
		llExcises.addView(ev.getView());

		// The saved flag is read fresh from the database each time, so toggles made earlier in
		// this session are reflected.
		isCollection = isConllection(exercises);
		if (isCollection) {
			imgCancelCollection.setImageResource(R.drawable.cancel_collection);
		} else {
			imgCancelCollection.setImageResource(R.drawable.conllection);
		}
		// 已完成并答错的题目设置为显示答案
		if (!"0".equals(exercises.getState())
				&& "0".equals(exercises.getIsRight())
				&& "1".equals(projectId)) {
			// Answered-and-wrong questions open with the analysis visible; every other case resets
			// the toggle to hidden.
			isShowAnswer = true;
			imgShowAnswer.setImageResource(R.drawable.show_answer);
			llAnswer.setVisibility(View.VISIBLE);
		} else {
			isShowAnswer = false;
			imgShowAnswer.setImageResource(R.drawable.not_show_answer);
			llAnswer.setVisibility(View.GONE);
		}

	}

	/**
	 * Message 0 means previous question and 1 means next; any other value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				upQuestion();
			} else if (msg.what == 1) {
				nextQuestion();
			}
		}
	};

	private int wrongCount = 0;
	UserTrainInfoConfig config = SelrizaApp.getAppobj().getUserinfo()
			.getUserTranInfo().getConfig();

	/**
	 * On the first question only a toast appears and questionNum stays at 1.
	 */
	public void upQuestion() {
		if (questionNum > 1) {
			llExercises.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			questionNum--;
			jumpQuestion(questionNum);
		} else {
			showToast("没有上一题！");
		}
	}

	/**
	 * On the last question only a toast appears, so questionNum never passes exercisesIds.size().
	 */
	public void nextQuestion() {
		if (questionNum < exercisesIds.size()) {
			llExercises.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			questionNum++;
			jumpQuestion(questionNum);
		} else {
			showToast("已经是最后一道题");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNavigationTitle:
			// popupWindow is null when there are no saved exercises; the current position is
			// updated before showing so the picker marks the question on screen.
			if (popupWindow != null) {
				popupWindow.setCurrenPosition(questionNum - 1);
				popupWindow.showPop(popupWindow, btnNavigationTitle);
			}
			break;
		case R.id.imgBtnNavigationLeft:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.llCancelCollection:
			// In offline mode both directions of the toggle are blocked, since removals must reach
			// the server in onDestroy.
			if (!SelrizaApp.getAppobj().isOffline()) {
				if (isCollection) {
					removeCollection(exercises);
				} else {
					collectQuestion(exercises);
				}
			} else {
				showToast("离线模式下不能取消收藏，如需取消，请登录后再操作");
			}
			break;
		case R.id.llNextQuestion:// 下一题
			handler.sendEmptyMessage(1);
			break;
		case R.id.llShowAnswer:// 是否展示答案
			// Flips the answer panel and icon manually; the next jumpQuestion resets them again by
			// its own rule.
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
		case R.id.llUpQuestion:// 上一题
			handler.sendEmptyMessage(0);
			break;
		}
	}

	/**
	 * Removing the id from delIdList cancels one earlier un-save, so un-save followed by re-save
	 * sends nothing to the server for this id.
	 */
	public void collectQuestion(Exercises exercises) {
		delIdList.remove(exercises.getId());
		Collection collection = new Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId());
		dbCollection.addConllection(collection);
		isCollection = true;
		imgCancelCollection.setImageResource(R.drawable.cancel_collection);
	}

	public void removeCollection(Exercises exercises) {
		// Each un-save adds one entry, and each later re-save removes one, so repeated toggling
		// stays balanced.
		delIdList.add(exercises.getId());
		Collection collection = new Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId());
		dbCollection.delCollection(collection);
		isCollection = false;
		imgCancelCollection.setImageResource(R.drawable.conllection);
	}

	/**
	 * Matches on exercise id, subject id and user train id, the same three fields used when adding
	 * and deleting.
	 */
	public boolean isConllection(Exercises exercises) {
		Collection collection = new Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId());
		return dbCollection.isCollection(collection);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving the chronometer text lets init restore it on the next screen that reads
		// getRecoder_time.
		SelrizaApp.getAppobj().setRecoder_time(
				chrNowStudyTime.getText().toString());
		// Clearing this lets the next onResume request the bottom banner again.
		isLoadAd = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 同步已取消的收藏
		if (!SelrizaApp.getAppobj().isOffline()) {
			// Sent even when nothing was un-saved, with an empty id string.
			APIClient apiClient = new APIClient();
			apiClient.removeCollectOrError("2", listToString(delIdList),
					removeRequest);
		}
	}

	/**
	 * Joins with commas and no trailing comma: ["a","b","c"] gives "a,b,c"; null or an empty list
	 * gives "".
	 */
	public String listToString(List<String> list) {
		String str = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i < list.size() - 1) {
					str += list.get(i) + ",";
				} else {
					str += list.get(i);
				}
			}
		}
		return str;
	}

	/**
	 * 去除收藏或者错题
	 */
	RequestCallBack<String> removeRequest = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject j = new JSONObject(result);
				// The response only decides whether the rest of the block runs; no screen state
				// changes here.
				if (!j.optBoolean("success")) {
					return;
				}
				j.optBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("result==" + result);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			System.out.println("resulteeoe==" + msg);

		}
	};
	/**
	 * 下载收藏题
	 */
	RequestCallBack<String> downLoadRequest = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			Log.i("收藏", "下载收藏题 onSuccess result=" + result);
			try {
				JSONObject j = new JSONObject(result);
				if (!j.optBoolean("success")) {
					return;
				}
				if (j.optBoolean("success")) {
					// 清空本地收藏
					String ids = j.optString("data");
					// The "data" string from the response is handed to the local table so stale
					// saved entries are removed before initData reads the ids.
					dbcollect.delByUserTrainId(ids);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// In finally, so initData runs whether the response parsed, reported failure or
				// threw, and the screen is always filled from the local database.
				initData();
			}
			System.out.println("result==" + result);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			removeProgressDialog();

			Log.i("收藏", "下载收藏题 onFailure msg=" + msg);
			// A network failure still builds the screen from whatever the local database holds.
			initData();

		}
	};

	/**
	 * 答题数
	 */
	private int count = 0;
	Integer EXERCISES_TIME_ENABLE;

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is null until initData runs; it sees every touch before normal dispatch so
		// swipes work over the whole screen.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		super.dispatchTouchEvent(ev);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 20 is handled. Camera and time-recording flags are cleared first, and a
		// passed check turns time recording back on.
		if (20 == resultCode) {
			SelrizaApp.getAppobj().setOpenCamera(false);
			SelrizaApp.getAppobj().setFlagRecodetime(false);
			boolean isPass = data.getBooleanExtra("isPass", false);
			String msg = data.getStringExtra("msg");
			Log.i("onActivityResult", "isPass=========" + isPass);
			if (isPass) {
				SelrizaApp.getAppobj().setFlagRecodetime(true);
				SelrizaApp.getAppobj().setIs_face_learn(true);
				SelrizaApp.getAppobj().setFaceEnable(true);
				if (timeUploadUtil != null) {
					// Null check because a result may come back before initData created the
					// uploader.
					timeUploadUtil.faceSuccess();
				}
			} else if (!isPass) {
				// Three choices: cancel leads to a confirmation that turns off face checks and
				// time recording, retry opens the face check again, and the third opens the
				// personal center and closes this screen.
				showThreeButtonDialog(
						this,
						"温馨提示",
						msg,
						"取消验证",
						"重新验证",
						Constant.CHANGE_PHOTO,
						new MyCallback() {// 取消

							@Override
							public void onclick() {
								showOneButtonDialog(
										CollectionActivity.this,
										true,
										null,
										"您已取消人像验证，系统将不再记录学时！",
										"确认", new MyCallback() {

											@Override
											public void onclick() {
												SelrizaApp.getAppobj()
														.setFaceEnable(false);
												SelrizaApp.getAppobj()
														.setFlagRecodetime(
																false);
											}
										});
							}
						}, new MyCallback() {

							@Override
							public void onclick() {
								UIHelper.learnCheckFace(CollectionActivity.this);
							}
						}, new MyCallback() {

							@Override
							public void onclick() {
								Intent intent = new Intent(
										CollectionActivity.this,
										PersonalCenterActivity.class);
								intent.putExtra("from", "studying");
								startActivity(intent);
								AppManager.getInstance().finishActivity(
										CollectionActivity.this);
							}
						});

			}
		}
	}
	
	/**
	 * 广告回调
	 */
	AdListenerSplashFull adListenerSplashFull = new AdListenerSplashFull() {

		@Override
		public void onStartRequest(String tag) {
		}

		@Override
		public void onAdClose(TibiAdParams params) {
		}

		@Override
		public void onAdDismissed() {
			// The same listener serves both the bottom banner and interstitial ads, so these flags
			// change for either kind.
			isLoadAd = false;
		}

		@Override
		public void onAdFailed(TibiAdParams params) {
			isLoadAd = false;
			if (flTbAd != null && flTbAd.getVisibility() == View.VISIBLE)
				flTbAd.setVisibility(View.GONE);
		}

		@Override
		public void onAdPrepared(TibiAdParams params) {
			// The banner container is only made visible once an ad is ready, and hidden again on
			// failure.
			isLoadAd = true;
			if (flTbAd != null && flTbAd.getVisibility() == View.GONE)
				flTbAd.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdClick(AdPositionEntity adPositionEntity, String tag) {
			// A click opens the ad's jump path in the in-app web view only when a non-empty path
			// is present.
			if (adPositionEntity != null
					&& StringUtil.isNotNullOrEmpty(adPositionEntity
							.getJumpPath())) {
				UIHelper.toWebView(context, 3, "详情",
						adPositionEntity.getJumpPath());
			}
		}
	};

	/**
	 * Both copied from the training config in initData; zero leaves the matching trigger disabled.
	 */
	private int interval = 0, wrongInterval = 0;

	boolean isShowAppAllAd = false;

	private void loadeInterAd(String posId) {
		// Works on a clone of the saved ad params so setting a position id here does not change
		// the stored params.
		TibiAdParams params = (TibiAdParams) SelrizaSave
				.getTibiAdParams(context).clone();
		params.setPosId(posId);
		TibiAdInter.getSingleAdInter().showAdInterTecentGDT(this, params, "",
				AdConst.AD_INTER, adListenerSplashFull);
	}

	private void onAdBannerBottom() {
		TibiAdParams params = (TibiAdParams) SelrizaSave.getTibiAdParams(
				context).clone();
		if (params != null) {
			params.setPositionCode(AdConst.AD_MY_COLLECT_BOTTOM);
		}
		// getDimension returns pixels as a float; the cast drops the fraction before the height
		// goes to the banner.
		int bottomAdHeight = (int) getResources().getDimension(
				R.dimen.bottom_ad);
		TibiAdBanner.getSingleAdBanner().showAdBannerTb(this, true, params,
				"gdt:1", AdConst.AD_MY_COLLECT_BOTTOM, flTbAd, bottomAdHeight,
				adListenerSplashFull);
	}
}
