/*
 * Plays a list of theory-lesson videos while a study-time chronometer runs alongside them, and
 * enforces the training config's face-check, ordering, auto-play and time-limit rules. Lessons
 * arrive from the intent or the saved-state bundle. playVideo() moves clickIndex into videoIndex
 * and playLesson and hands the URL to TheoryPlayUtil. The player reports back through
 * videoPlayInterface, the timer through the TimeUploadUtil callback, and face-check or exercise
 * screens through onActivityResult. A 500 ms handler loop pauses whichever of player or timer is
 * running on its own. Flags in the shared app object, together with faceVide, clickIndex and
 * videoIndex, carry the state between these paths.
 */
package com.selriza.android.edu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.AutoSignOut;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.adapter.VideoLearningAdapter;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.entity.Contents;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.Lesson;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.HandlerUtil;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.LessonRecordUitl;
import com.selriza.android.edu.util.NetworkType;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.TheoryLearnUtil;
import com.selriza.android.edu.util.TheoryPlayUtil;
import com.selriza.android.edu.util.TimeUploadUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.view.ProgressDialogView;

import java.util.ArrayList;

/**
 * The activity is itself the click and list-item listener, so the buttons attached in
 * registerListener and the lesson list all arrive in onClick and onItemClick.
 */
public class TheoryPlayActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageButton imgBtnNavigationLeft; // 头部左键
	private ImageButton imgBtnFullScreen; // 全屏播放按钮
	private ImageButton imgBtnFrontVideo; // 上一个视频
	private ImageButton imgBtnNextVideo; // 下一个视频
	private ImageButton imgBtnCenterPlay; // 中间播放按钮
	private ImageButton imgBtnStatePlay; // 状态栏播放按钮
	private LinearLayout lyStateLayout; // 进度栏（播放按钮，进度条，全屏按钮）
	private LinearLayout lyStudyProgress; // 学习进度条布局
	private Button btnNavigationTitle; // 标题
	public RelativeLayout rlVideoLayout; // 视频布局文件
	private ChronometerView chrNowStudyTime; // 计时器
	private RelativeLayout rlNavigation; // 顶部控件布局

	private ListView lvVideoList; // 视频列表
	private TextView tvNowTime; // 当前时间
	private TextView tvAllTime; // 总时间
	private SeekBar skbProgress; // 进度条
	/**
	 * Last limit message passed to onStopStudy. onActivityResult fills in a default here when it
	 * is empty.
	 */
	String learnOverTimeMsg = "";
	private String msg = "";
	/**
	 * Compared with 1 in setFinishedVideo, onCompletion and doTheoryExercisesResult before
	 * autoNextVideo is called.
	 */
	private int autoPaly = 0; // 1：点击单播这当前视频播完后，自动播放下一个视频
	private int isOrderPlay = 0;// 1按视频顺序依次播放，不能随意切换视频
	/**
	 * Read from config in initView. When face checks are off (faceEnable 0), onCompletion uploads
	 * the time at the end only if this is 0.
	 */
	private int LEARNED_ENABLE_REPLAY = -1; // 是否允许重复视频播放
	int VIDEO_START_FACE_VEREFY = 0; // 视频开始前须要验证人像
	/**
	 * Set when playback ends or time is uploaded, and reset by playVideo(). With a non-ready
	 * player, the play button uses it to choose between uploading for an unfinished lesson and a
	 * "pick another video" toast.
	 */
	private boolean isComplet = false; // 是否已经播放完成
	private boolean isNetPrompt = true; // 是否提示网络状态
	/**
	 * Stamped by pause(). play() compares it with the current time and exits the login when the
	 * gap is over 5 hours. It survives recreation through the saved-state bundle.
	 */
	private String pauseDate; // 暂停播放的时间

	/**
	 * -1 until the first play, and play() runs the start-of-video face check only while it is -1.
	 * Video switches set it to 1 so playVideo(int) goes through the face check or the
	 * unfinished-video prompt. Cancelling a switch or failing to load resets it to 0.
	 */
	int faceVide = -1; // 人脸验证
	/**
	 * Refreshed every 500 ms by myAllTimeHandler. setVideoTime reads voideIsRuning to tell a
	 * stalled player from a paused one.
	 */
	boolean chronometerViewIsRuning = false, voideIsRuning = false;

	/**
	 * Start position handed to TheoryPlayUtil.playUrl. It is set from the intent, the saved
	 * bundle, the progress lookup in onContinue, or the fallback in toCheckFace.
	 */
	private int currentPosition = 0; // 设置视频初试播放位置
	private TimeUploadUtil timeUploadUtil; // 学时计时工具类
	/**
	 * "-1" means no exercise result is pending. onActivityResult stores the returned type, and
	 * while it is anything else the play button restarts the video instead of resuming.
	 */
	private String teType = "-1"; // 相关模拟测试和理论测试前后状态

	private TheoryPlayUtil theoryPlayUtil; // 视频播放对象

	ProgressDialogView progressDialogView;
	private VideoLearningAdapter adapter;
	private ArrayList<Exercises> exercisesList = new ArrayList<Exercises>();
	/**
	 * lessonList holds the lessons shown and played. upidList holds the parent sections that
	 * autoNextVideo walks through once the list runs out.
	 */
	private ArrayList<Lesson> lessonList, upidList;
	// 当前播放的视频,当前播放的视频index,点击视频的index
	Lesson playLesson;
	// 点击的视频
	Lesson clickLesson;
	/**
	 * videoIndex is playLesson's index in lessonList. clickIndex is the requested index: only
	 * playVideo() copies it into videoIndex, and it is set back to videoIndex whenever a switch is
	 * refused.
	 */
	private int videoIndex, clickIndex;

	/**
	 * Id and position of the lesson being left, sent with the next lesson-progress request. They
	 * stay -1 until something has played.
	 */
	private int lastLessonId = -1, lastLessonProgress = -1;
	private TextView tvTotalTime, tvFinishedTime; // 总时长，已完成时长
	private int faceEnable = -1; // 人脸配置总开关
	private long start_time;
	/**
	 * Face-check result, seeded from the app object and written back in onPause. Result code 20 in
	 * onActivityResult overwrites it.
	 */
	private boolean isPass = SelrizaApp.getAppobj().getIsPass();

	private int isDrag;// 播放时中间区域是否可拖动快进

	private DBExercises dbExercises;
	/**
	 * Id and title of the playing lesson, pushed into the shared Contents by playVideo().
	 */
	private String trainLessonIds = "", trainLessonContents = "";
	private SurfaceView mSurfaceView;

	/**
	 * Train state as normalised by the handler loop: "0" or empty becomes "1". Only in state "1"
	 * does the loop stop a player or timer that runs on its own.
	 */
	String trainState = "";
	UserTrainInfo userTrainInfo;
	UserTrainInfoConfig config;
	LessonRecordUitl lessonRecordUitl;
	private HandlerUtil handlerUtil;
	/**
	 * A value of 1 makes a back press with unsubmitted time show a reminder dialog before the
	 * screen closes.
	 */
	int IS_SELF_FINISH_LEARN = 0;
	/**
	 * Tracks whether the control bar is showing. Touch events, the auto-hide callback, hideState
	 * and orientation changes keep it in step with lyStateLayout.
	 */
	private boolean isShowState = true;

	@SuppressLint("ObsoleteSdkInt")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_learning);
		// Replaces the UI thread's StrictMode policy with one that permits every operation, so
		// disk or network work on the main thread is not reported.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Order matters here. initData needs the views and theoryPlayUtil created in initView, and
		// listeners are attached only after the first playVideo() call.
		initView();
		initData(savedInstanceState);
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("curry==", "onResume执行啦！" + myAllTimeHandler);
		// 恢复页面时，同步计时器显示的学时时长
		if (chrNowStudyTime.getText().toString().equals("00:00:00")) {
			if (SelrizaSave.getTrainTime(this) > 0) {
				// 修改计时器的时间保持与后台同步。
				chrNowStudyTime.setText(SelrizaApp.getAppobj()
						.getRecoder_time());
			}
		}

		// Restarts the 500 ms sync loop that onPause stopped. Message 0 re-posts itself from
		// handleMessage.
		if (myAllTimeHandler != null) {
			Log.i("theoryPlayActivity=", "定时发送消息0x0");
			myAllTimeHandler.sendMessageDelayed(
					Message.obtain(myAllTimeHandler, 0), 500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("curry==", "avtivity onPause！");
		// Stops the loop while the screen is hidden. Then stores the chronometer text and face
		// result in the app object, where initView, onResume and initRecordTime read them back.
		if (myAllTimeHandler != null) {
			myAllTimeHandler.removeMessages(0);
		}
		SelrizaApp.getAppobj().setRecoder_time(
				chrNowStudyTime.getText().toString());
		SelrizaApp.getAppobj().setIsPass(isPass);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("curry==", "avtivity onStop！");
		// Pauses playback and cancels any pending auto sign-out countdown and loading dialog while
		// the screen is not visible.
		theoryPlayUtil.onPuase();

		if (autoSignOut != null) {
			autoSignOut.stopTimer();
		}
		if (progressDialogView != null) {
			progressDialogView.dismiss();
		}

	}

	@Override
	protected void onDestroy() {

		// Takes the position before theoryPlayUtil.onDestroy(). Then resets the app-wide flags so
		// the next screen starts with recording and face learning enabled.
		currentPosition = theoryPlayUtil.getCurrentPosition();
		theoryPlayUtil.onDestroy();
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		SelrizaApp.getAppobj().setIs_face_learn(true);
		if (timeUploadUtil != null) {
			// 当退出当前页时，保存当前计时，当重新进入时计时起始值；
			SelrizaApp.getAppobj().setMiss(timeUploadUtil.getMiss());
		}

		// Removing message 0 and nulling the handler ends the loop for good, and onResume checks
		// for null before posting.
		if (myAllTimeHandler != null) {
			myAllTimeHandler.removeMessages(0);
			myAllTimeHandler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		currentPosition = theoryPlayUtil.getCurrentPosition();
		outState.putInt("currentPosition", currentPosition);
		// The list, indices, playing lesson and pause stamp are written only when a non-empty list
		// exists. Otherwise only the position is saved.
		if (lessonList != null && lessonList.size() > 0) {
			outState.putSerializable("lessonList", lessonList);
			outState.putSerializable("upidList", upidList);
			outState.putInt("videoIndex", videoIndex);
			outState.putInt("clickIndex", clickIndex);
			outState.putParcelable("playLesson", playLesson);
			outState.putString("pauseDate", pauseDate);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// initData also calls this directly, so these fields are set before the first playVideo()
		// runs.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("currentPosition");
			lessonList = savedInstanceState.getParcelableArrayList("lessonList");
			upidList = savedInstanceState.getParcelableArrayList("upidList");
			videoIndex = savedInstanceState.getInt("videoIndex");
			clickIndex = savedInstanceState.getInt("clickIndex");
			playLesson = savedInstanceState.getParcelable("playLesson");
			pauseDate = savedInstanceState.getString("pauseDate");
		}

	}

	@Override
	public void onBackPressed() {
		// In full screen, back only leaves full screen. Otherwise it goes through the manual-back
		// rules.
		if (isFullScreen) {
			onMinScreen();
		} else {
			onManualBack();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait shows the bars and uses the default dimension height. Landscape hides them and
		// uses the player's video height. In both cases onVideoPlaySize fills the parent when
		// isFullScreen is set.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int defaultHeight = (int) getResources().getDimension(
					R.dimen.video_defalt_height);
			isShowState = true;
			onVideoPlaySize(View.VISIBLE, defaultHeight);
		} else {
			isShowState = false;
			onVideoPlaySize(View.GONE, theoryPlayUtil.getVideoHeight());

		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// Recording is enabled as soon as the screen is built. Offline mode in initData and face
		// failures in onActivityResult turn it off again.
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		imgBtnNavigationLeft = (ImageButton) this
				.findViewById(R.id.imgBtnNavigationLeft);
		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
		rlNavigation = (RelativeLayout) findViewById(R.id.rlNavigation);
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress);
		lvVideoList = (ListView) findViewById(R.id.lvVideoList);
		mSurfaceView = (SurfaceView) findViewById(R.id.videoSurfaceView);

		imgBtnCenterPlay = (ImageButton) findViewById(R.id.videoCenterPlay);
		skbProgress = (SeekBar) findViewById(R.id.sbProgress);
		tvNowTime = (TextView) findViewById(R.id.time_now);
		tvAllTime = (TextView) findViewById(R.id.time_all);
		imgBtnFrontVideo = (ImageButton) findViewById(R.id.frontVideo);
		imgBtnStatePlay = (ImageButton) findViewById(R.id.videoStatePlay);
		imgBtnNextVideo = (ImageButton) findViewById(R.id.nextVideo);
		imgBtnFullScreen = (ImageButton) findViewById(R.id.fullScreen);
		rlVideoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
		lyStateLayout = (LinearLayout) findViewById(R.id.stateLayout);
		chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());// 修改计时器的时间保持与后台同步。
		btnNavigationTitle.setText("视频学习");
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		rlNavigation.setBackgroundColor(getResources().getColor(
				R.color.c_202c2f));
		tvFinishedTime.setText(String.valueOf(SelrizaApp.getAppobj()
				.getFinishedTime()));// 已完成学时

		// Every playback rule below is copied once from the user's training config. Later changes
		// to that config object do not reach these fields.
		userTrainInfo = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo();
		config = userTrainInfo.getConfig();
		IS_SELF_FINISH_LEARN = config.getIS_SELF_FINISH_LEARN();// 是否启用手动提交
		faceEnable = config.getFACE_ENABLE(); // 获取人脸配置开关
		isDrag = config.getVIDEO_DRAG();// 视频播放中间区域控制开关
		autoPaly = config.getLEARN_AUTO_PLAY();// 1：当前视频播完后，自动下一个视频
		isOrderPlay = config.getLEARN_ORDER_PLAY();// 1：按视频顺序依次播放
		LEARNED_ENABLE_REPLAY = config.getLEARNED_ENABLE_REPLAY();// 是否允许重复视频播放
		VIDEO_START_FACE_VEREFY = config.getVIDEO_START_FACE_VEREFY();// 视频开始前是否需要验证人像
		// videoPlayInterface and backInterface are field initialisers, so they already exist when
		// this constructor call runs during onCreate.
		theoryPlayUtil = new TheoryPlayUtil(this, skbProgress, mSurfaceView
				.getHolder(), isDrag, videoPlayInterface, backInterface);
		// 状态栏自动隐藏处理
		handlerUtil = new HandlerUtil<>(this, videoStateInterface);
		lessonRecordUitl = new LessonRecordUitl(this, lessonRecordInterface);
		// 加载进度对话框
		progressDialogView = ProgressDialogView.createDialog(this);
		// The study-progress row is hidden from the start when the training info says not to show
		// it.
		if (!userTrainInfo.isShowTimeProgress()) {
			lyStudyProgress.setVisibility(View.GONE);
		}
	}

	private void initData(Bundle savedInstanceState) {
		dbExercises = new DBExercises(this);
		// 总学时
		tvTotalTime.setText(userTrainInfo.getTotalTime() + "");
		Intent intent = getIntent();
		// A saved bundle wins over the intent, so recreation keeps the current list and indices
		// instead of the ones the screen was opened with. The intent's "videoIndex" extra becomes
		// clickIndex.
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		} else {
			lessonList = intent.getParcelableArrayListExtra("lessonList");
			clickIndex = intent.getIntExtra("videoIndex", 0);
			currentPosition = intent.getIntExtra("position", 0);
			upidList = intent.getParcelableArrayListExtra("upidList");
		}

		adapter = new VideoLearningAdapter(this, lessonList);
		lvVideoList.setAdapter(adapter);
		// The timer is built before playVideo() so that the player's play callback has a timer to
		// start.
		initRecordTime();
		// Offline playback turns off face checks and time recording. Setting faceVide to 0 also
		// skips the start-of-video face check.
		if (SelrizaApp.getAppobj().isOffline()) {
			// 离线播放当前不需要人脸；
			SelrizaApp.getAppobj().setFaceEnable(false);
			SelrizaApp.getAppobj().setFlagRecodetime(false);
			faceVide = 0;
		} else {
			// 课程人脸开关
			if (SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
					.getConfig().getFACE_ENABLE() == 0) {
				SelrizaApp.getAppobj().setFaceEnable(true);
			}
		}
		// When no learning time is left, the screen shows the server's message (or a default when
		// it is empty) and closes on confirm instead of playing.
		if (!SelrizaApp.getAppobj().isLearing()) {
			String errorMsg = SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getErrorMsg();
			onLearnOverTime("".equals(errorMsg) ? "已经达到今日最大学时，不能继续计时播放视频了哦。" : errorMsg);
		} else {
			playVideo();
		}
	}

	private void registerListener() {
		imgBtnNavigationLeft.setOnClickListener(this);
		imgBtnFullScreen.setOnClickListener(this);
		imgBtnFrontVideo.setOnClickListener(this);
		imgBtnNextVideo.setOnClickListener(this);
		imgBtnCenterPlay.setOnClickListener(this);
		imgBtnStatePlay.setOnClickListener(this);
		// Touches on the video surface show or hide the control bar. They do not change the play
		// state.
		mSurfaceView.setOnTouchListener(surfaceViewOnTouchListener);
		lvVideoList.setOnItemClickListener(this);
	}

	View.OnTouchListener surfaceViewOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 判断是否为按下动作
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press shows the bar. The study-progress row is made visible here only when the
				// config hides it otherwise.
				if (!isShowState) {
					lyStateLayout.setVisibility(View.VISIBLE);
					if (!userTrainInfo.isShowTimeProgress()) {
						lyStudyProgress.setVisibility(View.VISIBLE);
					}
					isShowState = true;
				}
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				// A release in full screen schedules SHOW_VIDEO_STATE five seconds later on
				// handlerUtil, which was built with videoStateInterface.
				if (isFullScreen && isShowState) {
					// 全屏时延迟隐藏状态栏
					handlerUtil.sendEmptyMessageDelayed(HandlerUtil.SHOW_VIDEO_STATE, 5000);
				}
			}
			// Returning true consumes the gesture, so the matching ACTION_UP is delivered here as
			// well.
			return true;
		}
	};

	ProgressDialogView.BackInterface backInterface = new ProgressDialogView.BackInterface() {
		@Override
		public void onBack() {
			// 在加载进度时结束对话框后，暂停视频；
			Log.i("curry==", "结束加载进度条对话框BackInterface====");
			// Dismissing the loading dialog with back pauses the player, so nothing starts behind
			// a cancelled load.
			if (theoryPlayUtil != null) {
				theoryPlayUtil.onPuase();
			}
		}

	};

	/**
	 * 学时记录
	 */
	private void initRecordTime() {

		// Converts the stored chronometer text (hh:mm:ss, as checked in onResume) into the timer's
		// start value. A rebuilt timer therefore continues from the stored time instead of zero.
		start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj()
				.getRecoder_time());

		// Each call creates a new TimeUploadUtil and attaches it to the player. onActivityResult
		// calls this again after an exercise result.
		timeUploadUtil = new TimeUploadUtil(this, chrNowStudyTime, start_time,
				theoryPlayUtil, new TimeUploadUtil.VideoTimeUploadInterface() {

					@Override
					public void setFinishedVideo(int lessonId, boolean isNext) {
						// Handles a lesson newly marked finished: either the playing lesson while
						// it is not yet in state 2, or any other lesson id. For the playing lesson
						// the index is videoIndex; otherwise the list is searched, and index stays
						// -1 when the id is absent.
						if ((playLesson != null && ((lessonId == playLesson.getId()
								&& playLesson.getTrainState() != 2)
								|| lessonId != playLesson.getId()))) {
							int index = -1;
							if (lessonId == playLesson.getId()) {
								playLesson.setTrainState(2);// 设置为完成播放
								index = videoIndex;
							} else if (lessonList != null
									&& lessonList.size() > 0) {
								for (int i = 0, n = lessonList.size(); i < n; i++) {
									if (lessonList.get(i).getId() == lessonId) {
										index = i;
										break;
									}
								}
							}
							// Marks the row finished and raises the adapter's highest finished
							// index. It records the id for ordered playback and stores it in
							// Contents.
							if (index != -1 && index < lessonList.size()) {
								Lesson lesson = lessonList.get(index);
								lessonList.get(index).setTrainState(2);
								adapter.setFinishedLesson();
								if (index > adapter.getMaxFinishIndex()) {
									adapter.setMaxFinishIndex(index);
								}
								adapter.notifyDataSetChanged();
								if (isOrderPlay == 1) {
									SelrizaApp.getAppobj()
											.addFinishedLessonIds(
													lesson.getId() + "");
								}
								// 设置完成的ID
								Contents contents = SelrizaApp.getAppobj()
										.getContents();
								contents.setFinishedIds(String.valueOf(lesson
										.getId()));
								// With isNext set, the next video starts only when auto play is on
								// and the finished lesson is the one playing. Otherwise the timer
								// and view pause.
								if (isNext) {
									// 当前视频已完成学习时自动播放下一个视频
									if (autoPaly == 1
											&& playLesson.getTrainState() == 2
											&& lesson.getId() == playLesson
													.getId()) {
										autoNextVideo();
									} else {
										onPauseRecordTime();
									}
								}
							}
						} else if (isNext) {
							// 当前视频已完成学习时自动播放下一个视频
							if (autoPaly == 1
									&& playLesson.getTrainState() == 2
									&& playLesson.getId() == lessonList
											.get(videoIndex).getId()) {
								autoNextVideo();
							} else {
								onPauseRecordTime();
							}
						}
					}

					@Override
					public void onSaveVideoDuration(int lessonFinished,
							int onceFinished, int finishedTotal) {
						Log.i("curry==", "保存视频记录onSaveVideoDuration===");
						// Only the finished-total label is refreshed from the upload result. The
						// other two figures are not shown.
						if (tvFinishedTime != null) {
							tvFinishedTime
									.setText(String.valueOf(finishedTotal));
						}
					}

					@Override
					public void photograph() {
						// Timed face check. The player position is captured so toCheckFace can
						// save it, and faceVide -1 becomes 0 so play() does not ask again after
						// returning. With no lesson at videoIndex the screen closes instead.
						if (lessonList != null
								&& lessonList.size() > videoIndex) {
							currentPosition = theoryPlayUtil
									.getCurrentPosition();
							Log.i("curry==", "定时人像currentPosition==="
									+ currentPosition);

							if (faceVide == -1) {
								faceVide = 0;
							}
							toCheckFace(currentPosition);
						} else {
							onFinishActivity();
						}
					}

					@Override
					public void onStopStudy(int infoInStatus,
							String learnOverTimeMsg) {
						Log.i("curry==", "暂停视频及计时onStopStudy code="
								+ infoInStatus);

						// A message of "-1" only pauses player and timer. Code 88 announces the
						// next subject and sends the user to face check type "5". Code 89 means
						// the pause lasted too long, so cached time is cleared before closing. Any
						// other code is handled as the daily time limit.
						if ("-1".equals(learnOverTimeMsg)) {
							onPauseRecordTime();
							if (theoryPlayUtil != null) {
								theoryPlayUtil.onPuase();
							}
						} else if (infoInStatus == 88) {// 提示进入新科目学习

							String msg = StringUtil
									.isNullOrEmpty(learnOverTimeMsg) ? "科目一学时已完成，将重新开始学习下一个科目的学时。请返回上一个页面，重新进入学习"
									: learnOverTimeMsg;
							showOneButtonDialog(TheoryPlayActivity.this, false,
									"温馨提示：", msg, "确定",
									new BaseActivity.MyCallback() {
										@Override
										public void onclick() {
											onPauseRecordTime();
											if (theoryPlayUtil != null) {
												theoryPlayUtil.onPuase();
											}
											UIHelper.toCheckFace(
													TheoryPlayActivity.this, "5");
										}
									});
						} else if (infoInStatus == 89) {// 暂停时长超过限制
							String msg = StringUtil
									.isNullOrEmpty(learnOverTimeMsg) ? "由于您长时间暂停学习，请返回到上一个页面，重新进入学习！"
									: learnOverTimeMsg;
							showOneButtonDialog(TheoryPlayActivity.this, false,
									"温馨提示：", msg, "确定",
									new BaseActivity.MyCallback() {
										@Override
										public void onclick() {
											onClearCacheFinish();
										}
									});
						} else {
							TheoryPlayActivity.this.learnOverTimeMsg = learnOverTimeMsg;
							onLearnOverTime(learnOverTimeMsg);
						}

					}

					@Override
					public void loadInterAdFirst() {

					}
				});
		theoryPlayUtil.setTimeUploadUtil(timeUploadUtil);
	}

	HandlerUtil.VideoStateInterface videoStateInterface = new HandlerUtil.VideoStateInterface() {

		@Override
		public void onHideVideoState() {
			Log.i("curry==", "隐藏状态栏isShowState=" + isShowState);
			if (isShowState) {
				lyStateLayout.setVisibility(View.GONE);
				lyStudyProgress.setVisibility(View.GONE);
				isShowState = false;
			}
		}
	};

	/**
	 * 时间到了退出学习
	 * 
	 * @param msg
	 */
	private void onLearnOverTime(String msg) {
		Log.i("curry==", "达到今日最大学时");
		if (theoryPlayUtil != null) {
			theoryPlayUtil.onPuase();
		} else {
			onPauseRecordTime();
		}
		showOneButtonDialog(this, false, "", msg, "确定",
				new BaseActivity.MyCallback() {
					@Override
					public void onclick() {
						onFinishActivity();
					}
				});
	}

	/**
	 * 暂停学时记录
	 */
	private void onPauseRecordTime() {
		Log.i("curry==", "onPauseRecordTime=====");
		onPauseView();
		if (timeUploadUtil != null) {
			timeUploadUtil.onvideoRecordPause();
		}
	}

	/*******************************
	 * 视频播放的处理
	 */
	boolean isFullScreen = false;
	// 播放时间未变化的连续次数
	int rep = 0;
	/**
	 * 播放进度处理
	 */
	TheoryPlayUtil.VideoPlayInterface videoPlayInterface = new TheoryPlayUtil.VideoPlayInterface() {

		@Override
		public void setVideoTime(String startTime, String totalTime) {
			Log.e("curry==", "videoPlayInterface;;;;视频总totalTie" + totalTime
					+ "当前播放时间：" + startTime + "控件显示的时间=="
					+ tvNowTime.getText().toString() + "==rep==" + rep
					+ "=isplay==" + theoryPlayUtil.isPlay());

			// Counts consecutive reports with the same time while the player claims to run and is
			// ready. On the sixth such report the counter resets, the timer pauses, and the same
			// URL reloads at the current position with the extra argument 2. The stall is also
			// logged.
			if (startTime.equals(tvNowTime.getText().toString())
					&& voideIsRuning
					&& theoryPlayUtil.isVideoReadyToBePlayed()) {
				rep++;
				if (rep == 6) {
					rep = 0;
					timeUploadUtil.onvideoRecordPause();
					theoryPlayUtil.playUrl(playLesson.getFile_url(),
							theoryPlayUtil.getCurrentPosition(), 2);
					Utils.putExeptionLog("videoPlayInterface==>setVideoTime",
							"0", "视频加载时间过长", "url=" + playLesson.getFile_url());
				}
			} else {
				rep = 0;
				tvNowTime.setText(startTime);
			}
			tvAllTime.setText(totalTime);
			String recordState = SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getTrainState();
			// An empty or "0" train state counts as "1". In that state, a running player is paused
			// whenever the app flag says time is not being recorded.
			recordState = recordState.equals("0") || "".equals(recordState) ? "1"
					: recordState;
			if ((("1".equals(recordState)) && (!SelrizaApp.getAppobj()
					.isFlagRecodetime())) && voideIsRuning) {
				Log.i("theoryPlayActivity", "setVideoTime暂停播放视频");
				theoryPlayUtil.onPuase();
			}

		}

		/**
		 * 设置播放按钮状态（播放／暂停）
		 */
		@Override
		public void play() {
			Log.i("curry==", "play播放视频！");
			// If the last pause was more than 5 hours before now, the user is logged out. For
			// example, a gap of 5.5 hours exits while 4.9 hours does not.
			if (pauseDate != null && !"".equals(pauseDate)) {
				String date = HhmmssTimeUtil
						.getStrDate(System.currentTimeMillis());
				float hour = HhmmssTimeUtil.getTimeDifferenceHour(pauseDate,
						date);
				if (hour > 5.0) {
					Toast.makeText(TheoryPlayActivity.this,
							"您长时间没有学习，自动退出登录。", 0).show();
					Utils.onExit(TheoryPlayActivity.this);
				}
			}
			// The start-of-video face check runs only when online, with both face switches at 1,
			// faceVide still -1, and the face, recording and learning flags all true. The saved
			// position is the larger of the stored and player positions: stored 120000 with player
			// 0 keeps 120000.
			if ((!SelrizaApp.getAppobj().isOffline())
					&& (1 == SelrizaApp.getAppobj().getUserinfo()
							.getUserTranInfo().getConfig().getFACE_ENABLE())
					&& (1 == VIDEO_START_FACE_VEREFY) && (-1 == faceVide)
					&& (SelrizaApp.getAppobj().isFaceEnable())
					&& (SelrizaApp.getAppobj().isFlagRecodetime())
					&& (SelrizaApp.getAppobj().isLearing())) {// 播放视频前验证人脸
				currentPosition = theoryPlayUtil.getCurrentPosition() < currentPosition ? currentPosition
						: theoryPlayUtil.getCurrentPosition();
				faceVide = 0;
				onVideoStartFace(currentPosition);
			} else {
				// Without a face check, the play state is shown, the bar comes back, and the study
				// timer starts together with the video.
				onPlayView();
				faceVide = 0;
				if (lyStateLayout.getVisibility() == View.GONE) {
					lyStateLayout.setVisibility(View.VISIBLE);
				}
				if (timeUploadUtil != null) {
					timeUploadUtil.onVideoRecordStart();
				}
			}
		}

		/**
		 * 设置暂停按钮状态
		 */
		@Override
		public void pause() {
			Log.i("videoPlayInterfac pause", "========");
			// The pause stamp and timer stop apply only while the centre button is hidden, so a
			// pause already on screen is not stamped again. With no network the player is also
			// stopped and the no-network dialog closes the screen.
			if (imgBtnCenterPlay.getVisibility() == View.GONE) {
				pauseDate = HhmmssTimeUtil.getStrDate(System
						.currentTimeMillis());
				Log.i("暂停的时间==", "pauseDate==" + pauseDate);
				onPauseRecordTime();
			}
			if (NetworkType.getAPNType(TheoryPlayActivity.this) == -1) {
				theoryPlayUtil.onPuase();
				theoryPlayUtil.setSeekComplete(true);
				noNetWork();
			}
		}

		@Override
		public void onError(String msg) {
			Log.i("curry==", "activity onError");
			// With no network the no-network dialog is shown. Any other error shows the message
			// (or a default) and closes the screen on confirm.
			if (NetworkType.getAPNType(TheoryPlayActivity.this) == -1) {
				noNetWork();
			} else {
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				msg = StringUtil.isNullOrEmpty(msg) ? "网络不稳定，请重新选择视频播放。"
						: msg;
				showOneButtonDialog(TheoryPlayActivity.this, false, "", msg,
						"确定", new BaseActivity.MyCallback() {
							@Override
							public void onclick() {
								onFinishActivity();
							}
						});
			}
		}

		/**
		 * 播放结束后处理学时
		 */
		@Override
		public void onCompletion() {
			// 播放结束后是否进行题目测试
			int VIDEO_PLAY_END_TEST = config.getVIDEO_PLAY_END_TEST();
			System.out.println("是否有题===" + exercisesList.size());
			// 播放结束时当前时间显示为总时长
			String startTime = tvNowTime.getText().toString();
			String endTime = tvAllTime.getText().toString();
			// Sets the elapsed label to the total, so a last partial tick does not leave 09:58
			// showing against 10:00.
			if (!startTime.equals(endTime)) {
				tvNowTime.setText(endTime);
			}
			// Resetting lastClickTime to 0 lets the next video switch pass isFastDoubleClick
			// immediately.
			lastClickTime = 0;
			// If exercises were loaded for this lesson by playVideo() and the end-test switch is
			// 1, the timer pauses and the exercise screen opens. Its result is handled in
			// onActivityResult.
			if (exercisesList.size() > 0 && VIDEO_PLAY_END_TEST == 1) {
				// 调转模拟试题
				Intent intent = new Intent(TheoryPlayActivity.this,
						TheoryExercisesActivity.class);
				intent.putExtra("exercises", exercisesList);
				intent.putExtra("categoryId", lessonList.get(videoIndex)
						.getId());
				onPauseRecordTime();
				startActivityForResult(intent, 200);
			} else {

				Log.i("curry==", "暂停播放===autoPaly===" + autoPaly + "==getTrainState="
						+ playLesson.getTrainState() + "==getId=="
						+ playLesson.getId() + ","
						+ lessonList.get(videoIndex).getId() + "," + videoIndex);
				// When the chronometer and timer are still running and the face or replay rule
				// allows it, the time is paused and uploaded with the completion flag set.
				if (playLesson != null
						&& timeUploadUtil.getChronometer().getmRunning()
						&& timeUploadUtil.getIsRunning()
						&& videoIndex < lessonList.size()
						&& ((faceEnable == 1 && isPass) || (faceEnable == 0 && LEARNED_ENABLE_REPLAY == 0))) {
					Toast.makeText(TheoryPlayActivity.this, "视频播放结束", 0).show();
					onPauseRecordTime();
					isComplet = true;
					timeUploadUtil.learnTimeUpload(timeUploadUtil.getMiss(),
							true);
				} else if (autoPaly == 1 && playLesson != null
						&& playLesson.getTrainState() == 2
						&& playLesson.getId() == lessonList.get(videoIndex)
								.getId()) {
					// 自动播放下一个视频
					Log.i("curry==", "onCompletion==调下一个视频==videoIndex="
							+ videoIndex);
					autoNextVideo();
				} else {
					isComplet = true;
					onPauseRecordTime();
					if (lyStateLayout.getVisibility() == View.GONE) {
						lyStateLayout.setVisibility(View.VISIBLE);
					}
					if (imgBtnCenterPlay.getVisibility() == View.GONE) {
						imgBtnCenterPlay.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void hideState() {

			Log.i("curry==", "hideState=======================");
			// Hides the centre button and bar and records that state, so the next touch brings the
			// bar back.
			isShowState = false;
			imgBtnCenterPlay.setVisibility(View.GONE);
			lyStateLayout.setVisibility(View.GONE);

		}

	};

	/**
	 * 获取视频播放进度后的回调
	 */
	LessonRecordUitl.LessonRecordInterface lessonRecordInterface = new LessonRecordUitl.LessonRecordInterface() {

		@Override
		public void onContinue(int continuePosition, String errorMsg) {

			// The loading dialog shown by getLessonProgress is closed first, whatever the outcome.
			progressDialogView.dismiss();
			// The returned continuePosition becomes the start position used by playVideo().
			currentPosition = continuePosition;
			// On error the current video is kept: clickIndex returns to videoIndex and faceVide
			// goes to 0, so the next play does not ask for a face check again.
			if (StringUtil.isNullOrEmpty(errorMsg)) {
				playVideo();
			} else {
				clickIndex = videoIndex;
				faceVide = 0;
				showOneButtonDialog(TheoryPlayActivity.this, false, "",
						errorMsg, "确定", null);
			}
		}
	};

	/*********************************
	 * 播放相关处理
	 */

	/**
	 * 按顺序播放视频
	 */
	private void playVideo() {
		// An out-of-range or missing list does nothing. Exercises are loaded here for the lesson
		// being played, so onCompletion sees the ones that belong to it.
		if (lessonList != null && clickIndex < lessonList.size()) {
			videoIndex = clickIndex;
			playLesson = lessonList.get(videoIndex);
			imgBtnCenterPlay.setVisibility(View.GONE);// 隐藏播放按钮
			lyStateLayout.setVisibility(View.GONE);// 隐藏播放状态栏
			isComplet = false;
			trainLessonIds = playLesson.getId() + ""; // 设置课程的相关信息

			exercisesList = dbExercises.queryExercises(trainLessonIds);
			trainLessonContents = playLesson.getTitle();
			String url = playLesson.getFile_url();
			Log.i("curry==", "playVideo视频路径===" + url + ",视频videoIndex=="
					+ videoIndex);
			// Starts loading at currentPosition. The centre button and bar were hidden just
			// before, and the play callback shows them again.
			theoryPlayUtil.playUrl(url, currentPosition);
			Contents contents = SelrizaApp.getAppobj().getContents();
			contents.setTrainLessonIds(this, trainLessonIds);
			contents.setTrainLessonContents(trainLessonContents);
			contents.setCurrentLessonId(playLesson.getId());
			SelrizaApp.getAppobj().setContents(contents);
			// Checks and scrolls to the playing row in several ways so it is both highlighted and
			// visible in the list.
			lvVideoList.requestFocus();
			lvVideoList.setItemChecked(videoIndex, true);
			// 如果该item不可见则让listview滚动到该item
			lvVideoList.setSelection(videoIndex);
			lvVideoList.smoothScrollToPosition(videoIndex); // 平滑滚动到指定位置
			lvVideoList.smoothScrollToPositionFromTop(videoIndex, 1);
			adapter.setVoideIndex(videoIndex);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 切换到点击的视频播放
	 * 
	 * @param position
	 */
	private void playVideo(int position) {
		Log.i("curry==", "playVideo=====faceVide=" + faceVide);
		// Clamps clickIndex to the last lesson. For example, 7 with 5 lessons becomes 4.
		if (lessonList != null && lessonList.size() > 0
				&& clickIndex >= lessonList.size()) {

			clickIndex = lessonList.size() - 1;
		}
		clickLesson = lessonList.get(clickIndex);
		int open_type = clickLesson.getApply_type();
		// Checks run in this order: no network, the non-wifi prompt (until confirmed once),
		// on-site course refusal, face failure with recording off, start-of-video face check,
		// unfinished-video warning, and finally a progress lookup that leads to playVideo()
		// through onContinue.
		if (NetworkType.getAPNType(TheoryPlayActivity.this) == -1) {
			noNetWork();
		} else if ((NetworkType.getAPNType(TheoryPlayActivity.this) != 1)
				&& isNetPrompt) {
			noWifi(position);
		} else if (open_type == 2
				&& config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {
			showToast("该课程为现场学习课程，请前往现场学习！或者选择其他资源学习。");
			clickIndex = videoIndex;
			faceVide = 0;
			theoryPlayUtil.onPuase();

		} else if (!SelrizaApp.getAppobj().isFaceEnable()
				&& !SelrizaApp.getAppobj().isFlagRecodetime()) {
			// 判断是否为离线并且是否允许记学时
			noRecordTime(1); // 人脸验证没通过
		} else if ((!SelrizaApp.getAppobj().isOffline())
				&& 1 == VIDEO_START_FACE_VEREFY && faceVide == 1
				&& SelrizaApp.getAppobj().isLearing()) {
			Log.i("curry==", "playVideo视频播放前需要人像======");
			// Staying on the same lesson, having none yet, or leaving a finished one goes straight
			// to the face check. Leaving an unfinished one asks the user first.
			if (clickIndex == videoIndex || playLesson == null
					|| playLesson.getTrainState() == 2) {
				onVideoStartFace(position);
			} else {
				isFinishVideo(position);
			}

		} else if (clickIndex != videoIndex && playLesson != null
				&& playLesson.getTrainState() != 2 && faceVide == 1) {
			isFinishVideo(position);// 提示未完成视频，是否继续切换
		} else {
			Log.i("curry==", "playVideo查询视频播放记录======");
			// Leaving a finished lesson stops the timer. The player is paused in every case while
			// the progress of the new lesson is fetched.
			if (playLesson != null && playLesson.getTrainState() == 2) {
				// 暂停当前计时
				onPauseRecordTime();
			}
			if (theoryPlayUtil != null) {
				theoryPlayUtil.onPuase();
			}
			getLessonProgress();
		}
	}

	/**
	 * 获取各课程视频播放记录
	 */
	private void getLessonProgress() {
		// The lesson being left is reported with its position divided by 1000 using integer
		// division, so 95500 is sent as "95".
		if (playLesson != null) {
			lastLessonId = playLesson.getId();
			lastLessonProgress = theoryPlayUtil.getCurrentPosition();// 播放进度
		}
		if (progressDialogView == null) {
			progressDialogView = ProgressDialogView.createDialog(this);
		}
		progressDialogView.show();
		lessonRecordUitl.getLessonProgress(this,
				String.valueOf(clickLesson.getId()),
				String.valueOf(lastLessonId),
				String.valueOf(lastLessonProgress / 1000), lessonRecordInterface);
	}

	/**
	 * 提示未完成视频信息
	 * 
	 * @param position
	 */
	private void isFinishVideo(final int position) {
		// Confirming the switch still goes through the face check when the start-of-video rule
		// applies. Otherwise it fetches the new lesson's progress directly.
		MyCallback rightListener = new MyCallback() {
			@Override
			public void onclick() {
				if ((!SelrizaApp.getAppobj().isOffline())
						&& 1 == VIDEO_START_FACE_VEREFY && faceVide == 1
						&& SelrizaApp.getAppobj().isLearing()) {
					Log.i("curry==", "isFinishVideo视频播放前需要人像======");
					onVideoStartFace(position);
				} else {
					getLessonProgress();
				}
			}
		};
		// Cancelling keeps the current lesson and clears the switch marker.
		MyCallback leftListener = new MyCallback() {

			@Override
			public void onclick() {
				clickIndex = videoIndex;
				faceVide = 0;
			}
		};
		showTwoButtonDialog(TheoryPlayActivity.this, "",
				"当前视频没有看完，切换后视频不会变色的哦。", "确定", "取消", rightListener, leftListener);
	}

	/**
	 * 提示当前不是wifi环境
	 * 
	 * @param position
	 */
	private void noWifi(final int position) {
		if (progressDialogView != null && progressDialogView.isShowing()) {
			progressDialogView.dismiss();
		}
		// Confirming sets isNetPrompt to false, so the re-entered playVideo(int) skips this prompt
		// for the rest of this screen's life.
		MyCallback rightListener = new MyCallback() {
			@Override
			public void onclick() {
				isNetPrompt = false;
				playVideo(position);
			}
		};
		MyCallback leftListener = new MyCallback() {
			@Override
			public void onclick() {
				onFinishActivity();
			}
		};
		showTwoButtonDialog(TheoryPlayActivity.this, "",
				"当前不是wifi环境，是否继续学习！", "确定", "取消", rightListener, leftListener);
	}

	/**
	 * 提示无网络
	 */
	private void noNetWork() {
		// Pauses the timer and closes any loading dialog before the dialog whose confirm closes
		// the screen.
		onPauseRecordTime();
		if (progressDialogView != null && progressDialogView.isShowing()) {
			progressDialogView.dismiss();
		}
		showOneButtonDialog(this, false, "", "当前无网络，请连接网络后学习。", "确定",
				new BaseActivity.MyCallback() {
					@Override
					public void onclick() {
						onFinishActivity();
					}
				});
	}

	/**
	 * 播放前人像验证
	 * 
	 * @param seekValue
	 */
	private void onVideoStartFace(int seekValue) {
		Log.i("curry==", "onVideoStartFace播放视频前人像验证");
		if (theoryPlayUtil != null) {
			theoryPlayUtil.onPuase();
			// For a switch (faceVide 1), the player is marked not ready, so onCameraResult reloads
			// through playVideo(int) instead of resuming in place.
			if (faceVide == 1) {
				theoryPlayUtil.setVideoReadyToBePlayed(false);
			}
			Log.i("curry==", "视频暂停--"
					+ theoryPlayUtil.isVideoReadyToBePlayed());
		}
		toCheckFace(seekValue);
	}

	/**
	 * 前往人脸验证界面
	 * 
	 * @param position
	 */
	private void toCheckFace(int position) {
		// 保存当前播放位置到本地
		if (!SelrizaSave.setVideoDuration(this, position)) {
			showToast("保存视频位置失败");
			// onActivityResult falls back to currentPosition when nothing was saved.
			currentPosition = position;
		}
		// The player is stopped before the face screen opens, so playback does not continue behind
		// it. The lesson id and position are passed on, and the result arrives in
		// onActivityResult.
		if (theoryPlayUtil != null) {
			theoryPlayUtil.onPuase();
			theoryPlayUtil.setSeekComplete(true);
		}
		// 跳转界面人像验证界面
		UIHelper.learnCheckFace(this, playLesson.getId() + "", position);
	}

	/**
	 * 提示不能记学时信息
	 */
	private void noRecordTime(int errorType) {// 1表示人脸验证没通过；2表示时间到；
		// Type 1 means the face check failed. Any other value is treated as the daily time limit
		// being reached. Both dialogs close the screen.
		String msg = "";
		if (errorType == 1) {
			msg = "人脸验证没通过，请退出后重新进入学习！";
		} else {
			msg = "已经达到今日最大学时，不能继续计时播放视频了哦。";
		}
		showOneButtonDialog(this, false, "", msg, "确定",
				new BaseActivity.MyCallback() {
					@Override
					public void onclick() {
						onFinishActivity();
					}
				});
	}

	/**
	 * 暂停状态的界面
	 */
	private void onPauseView() {
		Log.i("curry==", "onPauseView=====");
		imgBtnStatePlay.setImageResource(R.drawable.play);
		imgBtnCenterPlay.setImageResource(R.drawable.vido_pause);
		// The centre button shows only once the video is ready, so a pause during loading leaves
		// it hidden.
		if (theoryPlayUtil.isVideoReadyToBePlayed()) {
			imgBtnCenterPlay.setVisibility(View.VISIBLE);
		}
	}

	private void onPlayView() {
		imgBtnStatePlay.setImageResource(R.drawable.pause);
		imgBtnCenterPlay.setVisibility(View.GONE);
	}

	/**
	 * 各种点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.videoCenterPlay: // 播放，暂停，开始播放按钮
		case R.id.videoStatePlay:
			// 判断当前是否有网络
			if (NetworkType.getAPNType(TheoryPlayActivity.this) == -1) {
				noNetWork();
			} else {// 判断是否为离线并且是否允许记学时
				if (theoryPlayUtil.isPlay()) {
					// 正常播放，暂停
					theoryPlayUtil.onPuase();
				} else if ((!SelrizaApp.getAppobj().isFlagRecodetime())
						&& (!SelrizaApp.getAppobj().isFaceEnable())) {
					// 不允许记学时
					noRecordTime(1);
				} else if (!SelrizaApp.getAppobj().isLearing()) {
					noRecordTime(2); // 提示无时间可播放以及记录学习了
				} else {
					// 人脸配置参数
					if (faceEnable == 1 && isPass
							&& (SelrizaApp.getAppobj().isLearing())) {
						SelrizaApp.getAppobj().setFlagRecodetime(true);
						SelrizaApp.getAppobj().setFaceEnable(true);
					}
					// 答完测试卷后重新播放
					if (!"-1".equals(teType)) {
						onExercisesResultRestartVideo();
					} else if (theoryPlayUtil.isVideoReadyToBePlayed()) {
						// 正常的播放暂停
						Log.i("播放 暂停====", "正常============");
						theoryPlayUtil.onResume();
					} else if (isComplet) {
						// 视频已播放结束
						if (playLesson != null //
								&& playLesson.getTrainState() != 2//
								&& timeUploadUtil != null//
								&& SelrizaApp.getAppobj().isLearing()) {
							// 当前学习视频为未完成的课程时提交学时
							timeUploadUtil.learnTimeUpload(
									timeUploadUtil.getMiss(), true);
						} else {
							showToast("当前视频已播放完成，请选择其他视频。");
						}
					} else {
						// 异常的播放暂停
						Log.i("播放 暂停====", "异常============"
								+ theoryPlayUtil.getCurrentPosition());
						playVideo();
					}

				}
			}
			break;
		case R.id.imgBtnNavigationLeft: // 返回
			onManualBack();

			break;
		// Requests landscape and swaps the icon. onVideoPlaySize reads isFullScreen to let the
		// surface fill the screen.
		case R.id.fullScreen:
			if (!isFullScreen) {
				isFullScreen = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				imgBtnFullScreen.setImageResource(R.drawable.min_screen);
			} else {
				onMinScreen();
			}
			break;
		case R.id.frontVideo:
			// Rate-limited by isFastDoubleClick. faceVide 1 marks this as a switch, so
			// playVideo(int) applies the face-check and unfinished-video rules.
			if (!isFastDoubleClick()) {
				if (videoIndex == 0) {
					showToast("当前已经是第一个视频了");
				} else {
					// 上一个视频
					clickIndex = videoIndex - 1;
					faceVide = 1;
					Log.i("状态栏上一个视频===", "faceVide==" + faceVide);
					playVideo(0);
				}

			} else {
				ToastUtil.showToast(
						TheoryPlayActivity.this,
						"您视频切换太频繁，请先休息一会~",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.nextVideo:
			if (!isFastDoubleClick()) {
				// With ordered playback, moving forward is blocked until the current lesson
				// reaches state 2.
				if (isOrderPlay == 1 && playLesson.getTrainState() != 2) {
					showOneButtonDialog(TheoryPlayActivity.this, true, null,
							"当前培训视频，只能按顺序依次播放！", "确认", null);
				} else if (videoIndex == lessonList.size() - 1) {
					showToast("当前已经是最后一个视频了");
				} else {
					// 下一个视频
					clickIndex = videoIndex + 1;
					faceVide = 1;
					Log.i("状态栏下一个视频===", "faceVide==" + faceVide);
					playVideo(0);
				}
			} else {
				ToastUtil.showToast(
						TheoryPlayActivity.this,
						"您视频切换太频繁，请先休息一会~",
						Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	/**
	 * 列表切换课程视频
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Log.i("onItemClick====", "=============position===" + position
				+ "===videoIndex===" + videoIndex);
		// When position equals videoIndex, isFastDoubleClick is not evaluated, so such a tap does
		// not restart the 40-second window.
		if (position == videoIndex || isFastDoubleClick()) {
			ToastUtil.showToast(TheoryPlayActivity.this,
					"您视频切换太频繁，请先休息一会~",
					Toast.LENGTH_SHORT);
		} else {
			clickIndex = position;
			faceVide = 1;
			Log.i("点击的下标id==", "videoIndex===" + videoIndex + "position=="
					+ position + "faceVide==" + faceVide);
			playVideo(0);
		}
	}

	/**
	 * 测试卷反馈结果处理
	 */
	private void onExercisesResultRestartVideo() {
		// playVideo(0) runs while faceVide still holds its previous value. faceVide becomes 1 and
		// teType is cleared only afterwards.
		playVideo(0);
		faceVide = 1;
		teType = "-1";
		onPlayView();
	}

	private long lastClickTime = 0;

	/**
	 * 限制视频切换类按钮在40秒内重复点击
	 * 
	 * @return
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click within 40 s of the last accepted one is refused without moving lastClickTime.
		// Accepted at 0 s, a click at 30 s is refused and one at 41 s is accepted. A negative
		// difference, such as after the clock moves back, is accepted.
		if (0 <= timeD && timeD < 40 * 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Created as a field on the thread that builds the activity, so handleMessage runs on the UI
	 * thread.
	 */
	Handler myAllTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				// Reads whether the chronometer and player are running, and advances the seek bar
				// while playing. In train state "1" it pauses the player if the timer is stopped,
				// or pauses the timer if the player is stopped.
				try {
					trainState = SelrizaApp.getAppobj().getUserinfo()
							.getUserTranInfo().getTrainState();
					trainState = trainState.equals("0") || "".equals(trainState) ? "1"
							: trainState;

					if (theoryPlayUtil != null) {
						ChronometerView chronometerView = timeUploadUtil
								.getChronometer();
						if (chronometerView != null) {
							chronometerViewIsRuning = chronometerView
									.getmRunning()
									&& timeUploadUtil.getIsRunning();

						}
						voideIsRuning = theoryPlayUtil.isPlay();
						Log.i("theoryPlayActivity=", "voideIsRuning="
								+ voideIsRuning);
						if (voideIsRuning) {
							theoryPlayUtil.updateSeekbarProgress();
						}
					} else {
						chronometerViewIsRuning = false;
						voideIsRuning = false;
					}
					if ("1".equals(trainState) && voideIsRuning
							&& !chronometerViewIsRuning) {
						Log.i("暂停视频==", "播放器在走，计时器没走 暂停播放");
						theoryPlayUtil.onPuase();
					} else if ("1".equals(trainState) && !voideIsRuning
							&& chronometerViewIsRuning) {
						// 播放器没走，计时器在走，暂停计时
						timeUploadUtil.onvideoRecordPause();
					}
				} catch (Exception e) {
					Log.e("curry==", "全局定时器异常" + e.getMessage());
				}

				// Re-posts itself every 500 ms. It stops only when onPause or onDestroy removes
				// message 0.
				sendMessageDelayed(Message.obtain(this, 0), 500);
			}
		}
	};

	private void onFinishActivity() {
		// Every exit path comes through here so playback is paused before the activity is
		// finished.
		theoryPlayUtil.onPuase();
		AppManager.getInstance().finishActivity(TheoryPlayActivity.this);
	}

	/**
	 * 主动点击返回按钮
	 */
	private void onManualBack() {
		// With manual submission on and time pending, the user is reminded before leaving. The
		// dialog's only button still closes the screen.
		if (IS_SELF_FINISH_LEARN == 1 && timeUploadUtil != null
				&& timeUploadUtil.getMiss() > 0) {
			showOneButtonDialog(TheoryPlayActivity.this, true, "温馨提示：",
					"为避免丢失学时，退出应用前，请手动点击首页顶部【结束学习】提交学时;", "确定",
					new BaseActivity.MyCallback() {
						@Override
						public void onclick() {
							onFinishActivity();
						}
					});
		} else {
			onFinishActivity();
		}
	}

	/***************************************
	 * 人脸验证
	 */
	AutoSignOut autoSignOut;

	AutoSignOut.SignOutInterface signOutInterface = new AutoSignOut.SignOutInterface() {

		@Override
		public void onSignOut() {
			// Runs when the auto sign-out countdown started after a failed face check fires
			// without being stopped.
			Utils.onExit(TheoryPlayActivity.this,
					"系统检测到您长时间未人脸验证，请重新登录。", 2);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exercise result. The timer is rebuilt from the stored time. Type "1" restarts the video.
		// Type "0" goes to doTheoryExercisesResult when face checks are off or passed, and
		// otherwise pauses. The local isPass shadows the field, which stays unchanged here.
		if (resultCode == 30) {
			// 测试结果
			chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
			initRecordTime();
			boolean isPass = data.getBooleanExtra("isPass", false);
			teType = data.getStringExtra("type");
			if ("1".equals(teType)) {
				onExercisesResultRestartVideo();
			} else if ("0".equals(teType)) {
				if (faceEnable == 0) {// 0
					doTheoryExercisesResult();
				} else if (isPass) {
					doTheoryExercisesResult();
				} else {
					onPauseRecordTime();
				}
			}
		}

		else if (resultCode == 20) {
			// Face-check result. The position stored by toCheckFace is read back, with
			// currentPosition as the default.
			SelrizaApp.getAppobj().setOpenCamera(false);
			final int oldPosition = SelrizaSave.getVideoDuration(this,
					currentPosition);
			Log.i("curry==", "onActivityResult,oldPosition===" + oldPosition
					+ ",isLearing=" + SelrizaApp.getAppobj().isLearing());
			isPass = data.getBooleanExtra("isPass", false);
			msg = data.getStringExtra("msg");
			// A pass with time left re-enables recording and face flags, refreshes the finished
			// total and resumes at the saved position.
			if (isPass && SelrizaApp.getAppobj().isLearing()) {
				SelrizaApp.getAppobj().setFlagRecodetime(true);
				SelrizaApp.getAppobj().setFaceEnable(true);
				tvFinishedTime.setText(String.valueOf(SelrizaApp.getAppobj()
						.getFinishedTime()));
				onCameraResult(oldPosition);
			} else if (!isPass) {
				SelrizaApp.getAppobj().setFlagRecodetime(false);
				int projectStatus = SelrizaSave
						.getProjectState(TheoryPlayActivity.this);
				// Project state 1 offers cancel (close), retry, or the photo-change option, which
				// opens the personal center and closes this screen.
				if (projectStatus == 1) {
					showThreeButtonDialog(this, "温馨提示", msg, "取消验证", "重新验证",
							Constant.CHANGE_PHOTO,
							new BaseActivity.MyCallback() {
								@Override
								public void onclick() {
									onFinishActivity();
								}
							}, new BaseActivity.MyCallback() {
								@Override
								public void onclick() {
									handlerUtil
											.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															toCheckFace(oldPosition);
														}
													}, 1000);
								}
							}, new BaseActivity.MyCallback() {
								@Override
								public void onclick() {
									Intent intent = new Intent(
											TheoryPlayActivity.this,
											PersonalCenterActivity.class);
									intent.putExtra("from", "studying");
									startActivity(intent);
									onFinishActivity();
								}
							});

				} else if (projectStatus == 2) {
					// 在指定时间内没有人脸验证，将自动签退；
					int ONLINE_AUTOMATIC_RETURN = SelrizaApp.getAppobj()
							.getUserinfo().getUserTranInfo().getConfig()
							.getONLINE_AUTOMATIC_RETURN();
					Log.i("自动签退学习时长=-=", "ONLINE_AUTOMATIC_RETURN=="
							+ ONLINE_AUTOMATIC_RETURN);
					// Project state 2 starts an auto sign-out countdown of ONLINE_AUTOMATIC_RETURN
					// minutes in milliseconds, so 10 gives 600000. Retrying or leaving stops it,
					// and onStop stops it too.
					autoSignOut = new AutoSignOut((ONLINE_AUTOMATIC_RETURN * 60 * 1000),
							1000, signOutInterface);
					autoSignOut.start();
					showTwoButtonDialog(this, "温馨提示", msg, "重新验证",
							Constant.CHANGE_PHOTO,
							new BaseActivity.MyCallback() {
								@Override
								public void onclick() {
									handlerUtil
											.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															toCheckFace(oldPosition);
															autoSignOut.stopTimer();
														}
													}, 1000);
								}
							}, new BaseActivity.MyCallback() {
								@Override
								public void onclick() {
									autoSignOut.stopTimer();
									Intent intent = new Intent(
											TheoryPlayActivity.this,
											PersonalCenterActivity.class);
									intent.putExtra("from", "studying");
									startActivity(intent);
									onFinishActivity();
								}
							});
				}
			} else if (isPass && !(SelrizaApp.getAppobj().isLearing())) {
				// 验证结果通过，但是时间到了无法计时
				if (learnOverTimeMsg.equals("")) {
					learnOverTimeMsg = "今日已学满最大学时，系统将不再计时。";
				}
				onLearnOverTime(msg);
			}
		}

		else if (resultCode == 22) {// 结束学习
			Log.i("main onActivityResult", "【结束学习】人像签退结束学习。。。。。。。。。。。。。"
					+ SelrizaApp.getAppobj().getFinishedTime());
			if (data.getBooleanExtra("isPass", false)) {
				// 提交学时
				onClearCacheFinish();
			} else {
				int oldPosition = SelrizaSave.getVideoDuration(this,
						currentPosition);
				onCameraResult(oldPosition);
				String msg = data.getStringExtra("msg");
				ToastUtil.showToast(this, msg, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 人脸验证返回后继续播放
	 * 
	 * @param oldPosition
	 */
	private void onCameraResult(int oldPosition) {

		Log.i("onCameraResult 正常",
				"isVideoReadyToBePlayed==="
						+ theoryPlayUtil.isVideoReadyToBePlayed()
						+ "==faceVide===" + faceVide);
		// Resumes in place only when the player is ready and this was not a switch. Otherwise the
		// timer pauses, faceVide goes to 0, and playVideo(int) reloads the lesson with oldPosition
		// as its argument.
		if (theoryPlayUtil.isVideoReadyToBePlayed() && 1 != faceVide) {
			Log.i("onCameraResult 正常", "oldPosition===" + oldPosition);
			theoryPlayUtil.onResume(oldPosition);
		} else {
			onPauseRecordTime();
			faceVide = 0;
			// Without a start-of-video face check, this reload path is also written to the
			// time-exception log with the ready state and both positions.
			if (0 == VIDEO_START_FACE_VEREFY) {
				Log.i("onCameraResult 异常回收====", "oldPosition===" + oldPosition);
				Utils.putTimeException(this,
						"视频是否加载完成===" + theoryPlayUtil.isVideoReadyToBePlayed()
								+ "==oldPosition=-==" + oldPosition
								+ "==currentPosition==" + currentPosition, false);

			}
			playVideo(oldPosition);
		}
	}

	/**
	 * 理论测试结果处理
	 */
	private void doTheoryExercisesResult() {
		// An unfinished lesson with recording on and the face rule met is uploaded as complete. A
		// finished one may auto-advance. Otherwise the video stays ended and paused.
		teType = "-1";
		if ((playLesson.getTrainState() != 2)
				&& SelrizaApp.getAppobj().isFlagRecodetime()
				&& ((faceEnable == 1 && isPass) || faceEnable == 0)) {
			isComplet = true;
			timeUploadUtil.learnTimeUpload(timeUploadUtil.getMiss(), true);
		} else if (autoPaly == 1 && playLesson.getTrainState() == 2
				&& playLesson.getId() == lessonList.get(videoIndex).getId()) {
			// 自动播放下一个视频
			Log.i("doTheoryExercisesResult", "调下一个视频==videoIndex="
					+ videoIndex);
			autoNextVideo();
		} else {
			isComplet = true;
			onPauseRecordTime();
		}
	}

	/**
	 * 自动播放下一个视频
	 */
	private void autoNextVideo() {
		Log.i("autoNextVideo===", "=================");
		// Only a finished lesson advances. The next lesson in the list plays when there is one and
		// no other switch is pending.
		if (playLesson != null && playLesson.getTrainState() == 2) {
			if (videoIndex < lessonList.size() - 1
					&& clickIndex == videoIndex) {
				// 下一个视频
				clickIndex = videoIndex + 1;
				faceVide = 1;
				Log.i("自动播放下一个视频==", "faceVide==" + faceVide);
				playVideo(0);
			} else {// 切换到下一个知识点
				// Otherwise the section after the current lesson's parent is fetched. A parent at
				// index 2 gives 3, which is used only if upidList has more than 3 entries.
				int index = TheoryLearnUtil.getIndex(upidList,
						playLesson.getUp_id()) + 1;// 根据父id获取下一个章节的位置
				if (upidList != null && index < upidList.size()) {
					// 根据upidList获取知识点
					int up_id = upidList.get(index).getId();
					TheoryLearnUtil learnUtil = new TheoryLearnUtil(this,
							progressDialogView, upidList, up_id,
							new TheoryLearnUtil.LessonSectionInterface() {
								@Override
								public void getLessonSection(
										ArrayList<Lesson> list) {
									// The fetched lessons replace the list and the adapter's data,
									// and playback starts from their first lesson as a switch.
									if (list != null && list.size() > 0) {
										lessonList.clear();
										lessonList = list;
										adapter.setLessonList(lessonList);
										clickIndex = 0;
										videoIndex = 0;
										faceVide = 1;
										Log.i("夸大刚播放下一个视频==",
												"faceVide==" + faceVide);
										playVideo(0);
									} else {
										showToast("暂未获取到新的视频资源,请返回上一个页面重新选择。");
										onPauseRecordTime();
									}
								}
							});
					learnUtil.getLessonSection();
				} else {
					showToast("当前已是最后一个视频！");
				}
			}
		}
	}

	/**
	 * 屏幕播放样式
	 * 
	 * @param lyVisibility
	 * @param height
	 */
	private void onVideoPlaySize(int lyVisibility, int height) {
		lyStateLayout.setVisibility(lyVisibility);
		if (!userTrainInfo.isShowTimeProgress()) {
			lyStudyProgress.setVisibility(lyVisibility);
		}
		// Full screen hides the list and title bar and lets the surface fill the parent. Otherwise
		// they return and the surface takes the given height.
		if (isFullScreen) {
			// 全屏
			lvVideoList.setVisibility(View.GONE);
			rlNavigation.setVisibility(View.GONE);
			mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
		} else {
			// 非全屏
			lvVideoList.setVisibility(View.VISIBLE);
			rlNavigation.setVisibility(View.VISIBLE);
			mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, height));
		}
	}

	/**
	 * 恢复最小屏
	 */
	private void onMinScreen() {
		isFullScreen = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		imgBtnFullScreen.setImageResource(R.drawable.max_screen);
		// Cancels a pending auto-hide, so the bar is not hidden after leaving full screen.
		handlerUtil.removeMessages(HandlerUtil.SHOW_VIDEO_STATE);
	}

	/**
	 * 学时提交成功后清除下缓存
	 */
	private void onClearCacheFinish() {
		// Clears cached data and zeroes the timer's count before closing, so the count saved in
		// onDestroy starts from zero.
		Utils.onClearCache(this);
		// 清空学时时长
		timeUploadUtil.setMiss(0);
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		onFinishActivity();
	}

}
