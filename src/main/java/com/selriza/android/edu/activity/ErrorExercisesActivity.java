/*
 * Runs a wrong-question practice screen. On creation it fetches a list of ids over HTTP in a
 * background task and hands it to the local wrong-question store, then loads the remaining
 * question ids for the current user training and subject and shows them one at a time. Buttons,
 * swipe gestures and the answer-card popup all reach jumpQuestion, either directly or through the
 * handler, which queues previous/next moves on the main thread. Answers and right/wrong flags live
 * in two arrays indexed by questionNum-1, and these must stay the same length as exercisesIds.
 * Collection and removal changes are applied to local databases at once, gathered in lists, sent
 * to the server on exit, and queued to a sync table when that fails.
 */
package com.selriza.android.edu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.selriza.android.edu.dao.db.DBErrorExercises;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.dao.db.DBSynchroExercises;
import com.selriza.android.edu.entity.Collection;
import com.selriza.android.edu.entity.ErrorExercises;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题练习界面
 */
public class ErrorExercisesActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout llExercises;
	private LinearLayout llShowAnswer;
	private LinearLayout llCollection;
	private LinearLayout llDelete;
	private LinearLayout llAnswer;
	private ImageView imgUpQuestion;
	private ImageView imgNextQuestion;
	private LinearLayout llUpQuestion;
	private LinearLayout llNextQuestion;
	private TextView tvAnswer; //答案

	private LinearLayout llNull; //空数据布局 
	private LinearLayout llExcises;

	private ImageView imgShowAnswer;
	private ImageView imgDelete;
	private ImageView imgCollection;
	private Button btnNavigationTitle;
	private ImageButton imgBtnNavigationLeft;

	private ChronometerView chrNowStudyTime; //现在已学习的时长
	private TextView tvTotalTime;
	private TextView tvFinishedTime;
	private TextView tvCompleteprogress;//学习进度
	private TextView tvSurplusProgress;//剩余进度
	private TextView tvFinishedSum; //完成练习数
	/**
	 * The question on screen, replaced by every jumpQuestion call; removeError and the collection
	 * toggles read its id.
	 */
	Exercises exercises;
	/**
	 * Slot i holds the answer given to question i+1; null or empty means the question is still
	 * unanswered.
	 */
	String[] answers;//用户答案
	/**
	 * Parallel to answers; "0" marks a wrong answer, which both the ad counter and the auto-show
	 * of the analysis check for.
	 */
	String[] isRight;//用户回答的题目类型 对或者错
	private ScrollView slExcises;
	DBExercises dbexercises;
	DBCollection dbCollection;
	/**
	 * Order of this list defines the question numbers; removeError shrinks it while the screen is
	 * open.
	 */
	List<String> exercisesIds;
	/**
	 * One-based position in exercisesIds, so array and list access always use questionNum-1.
	 */
	int questionNum = 1; //当前题号
	UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo()
			.getUserTranInfo(); //用户信息

	private Activity context;

	private SubjectIdsPopupWindow popupWindow;

	DBErrorExercises dbError; //错题练习本地库 

	/**
	 * Ids removed from the wrong book locally during this visit, sent to the server in one call
	 * from onDestroy.
	 */
	List<String> delErrorList;
	/**
	 * collectQuestion and removeCollection keep an id in at most one of addCollectList and
	 * delCollectList, whichever toggle happened last.
	 */
	List<String> addCollectList;
	List<String> delCollectList;
	/**
	 * Ids of questions the user moved past through the answer view's nextQuestion callback; on
	 * exit the user may choose to drop them from the server wrong book.
	 */
	List<String> rightList; //回答正确题目集合

	private ImageView imgDropDown;
	private LinearLayout llOperation; //底部操作布局

	private FrameLayout flTbAd;// 广告位
	
	/**
	 * True until the first question or the empty state is shown; while true, the back key cancels
	 * the download and closes the screen at once.
	 */
	private boolean flag = true;
	private View viewError; 

	GestureDetector gestureDetector;

	String subjectId;
	String userTrainId;
	String projectId; //项目id
	private boolean isShowAnswer; //是否显示答案

	private boolean isCollection; //是否时收藏状态

	private long start_time;

	DBSynchroExercises dbSynchro;
	private TimeUploadUtil timeUploadUtil;

	private LinearLayout lyStudyProgress;

	/**
	 * Set when an ad is prepared and cleared on pause, failure or dismiss, so onResume requests
	 * the bottom banner only when none is showing.
	 */
	boolean isLoadAd = false;
	private int interval = 0; //插屏广告展示间隔题数
	private int wrongInterval = 0;//错题插屏广告展示间隔题数

	/**
	 * Counts every recorded answer while ads are allowed; it is never reset, so interstitials
	 * recur every interval answers.
	 */
	private int count = 0; //答题计数
	private int wrongCount = 0; //错题计数
	UserTrainInfoConfig config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
	/**
	 * Zero turns study timing off for this screen; any other value lets initData start or defer
	 * the timer.
	 */
	Integer EXERCISES_TIME_ENABLE; //答题是否记时
	/**
	 * Tells the ad listener whether the interstitial being closed is the first one; that one
	 * starts the timer, later ones resume it.
	 */
	boolean isLoadInterFirst = true;//是否第一次加载插屏广告,选择答案的广告
	/**
	 * True when timing was deferred until the first interstitial ends, instead of being started
	 * directly in initData.
	 */
	boolean isStartTime = false;

	boolean isShowAppAllAd = false;//是否可以显示广告

	/**
	 * Holds the data string from a successful download response.
	 */
	String ids;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				upQuestion();
			}else if(msg.what==1){
				nextQuestion();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		init();
	}

	/**
	 * Binds views, reads config, builds the gesture detector and starts the download; click
	 * listeners are only attached later in initData, once the task has finished.
	 */
	public void init(){
		context = this;

		this.slExcises = (ScrollView) findViewById(R.id.slExcises);
		this.llExercises = (LinearLayout) findViewById(R.id.llExercises);
		this.llExcises = (LinearLayout) findViewById(R.id.llExcises);
		this.llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
		this.tvAnswer = (TextView) findViewById(R.id.tvAnswer);

		this.llShowAnswer = (LinearLayout) findViewById(R.id.llShowAnswer);
		this.imgShowAnswer = (ImageView) findViewById(R.id.imgShowAnswer);

		this.llDelete = (LinearLayout) findViewById(R.id.llDelete);
		this.imgDelete = (ImageView) findViewById(R.id.imgDelete);

		this.llCollection = (LinearLayout) findViewById(R.id.llCollection);
		this.imgCollection = (ImageView) findViewById(R.id.imgCollection);

		this.llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
		this.imgUpQuestion = (ImageView) findViewById(R.id.imgUpQuestion);


		this.llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
		this.imgNextQuestion = (ImageView) findViewById(R.id.imgNextQuestion);

		this.btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);

		this.llNull = (LinearLayout) findViewById(R.id.llNull);
		this.llOperation = (LinearLayout) findViewById(R.id.llOperation);
		this.imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		this.chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
		// Restores the elapsed study time that onPause stored in the app object, so the
		// chronometer continues from where the last screen left it.
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

		this.tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		this.tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
		this.tvTotalTime.setText(""+SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime());//计划学时

		this.tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);
		this.tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);
		this.tvFinishedSum = (TextView)findViewById(R.id.tvFinishedSum);
		this.imgDropDown = (ImageView) findViewById(R.id.imgDropDown);
		this.viewError = findViewById(R.id.viewError);

		this.flTbAd = (FrameLayout) findViewById(R.id.fl_tibi_ad);// 广告位View
		lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress); //是否隐藏进度条

		if(!userTrainInfo.isShowTimeProgress()){
			lyStudyProgress.setVisibility(View.GONE);
		}

		/**广告总开关**/

		isShowAppAllAd=SelrizaSave.isShowAppAllAd(context);


		btnNavigationTitle.setText("错题练习");

		EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXERCISES_TIME_ENABLE();


		dbError = new DBErrorExercises(context);
		delErrorList = new ArrayList<String>();
		addCollectList = new ArrayList<String>();
		delCollectList = new ArrayList<String>();
		rightList =  new ArrayList<String>();
		//创建手势处理对象
		gestureDetector =new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {

			@Override
			public void onGestureResult(int direction) {

				switch(direction){
				case BuileGestureExt.GESTURE_LEFT: //左滑 下一题
					handler.sendEmptyMessage(1);
					break;
				case BuileGestureExt.GESTURE_RIGHT: //右滑 上一题
					handler.sendEmptyMessage(0);
					break;
				default:
					break;
				}
			}
		}).Buile();


		/**
		 * 同步错题库
		 */

		String userTrainIdText = ""+SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
		String url=Constant.HOSTSERVER+"/download/user/train/exercises?userTrainId="+userTrainIdText+"&type=1";

		// The exam-type parameter is added only when the first-retest option is set to 1 in
		// config.
		if(config.getIs_show_first_retest()==1){
			url+="&learnExamType="+SelrizaApp.getAppobj().getLearnExamType();
		}

		// The dialog is removed either in onPostExecute or inside initData.
		showProgressDialog("错题库更新中，请稍等");

		Log.i("错题练习", "url-"+url);
		// The task is kept in myTask so the back key can cancel it while the download is still
		// running.
		myTask = new MyTask();
		myTask.execute(url);

	}

	/**
	 * 异步线程下载练习数据  结束后在执行 initData()方法
	 */
	class MyTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {


		}
		/**
		 * Reads the whole body into memory in 1024-byte chunks and decodes it as gb2312; a non-200
		 * status or any exception returns null.
		 */
		@Override
		protected String doInBackground(String... params) {

			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();//创建客户端对象.
				HttpGet httpGet = new HttpGet(params[0]);//创建GET请求对象
				HttpResponse httpResponse = httpClient.execute(httpGet);//发送GET请求
				if(httpResponse.getStatusLine().getStatusCode() == 200){//如果成功响应
					HttpEntity httpEntity = httpResponse.getEntity();//取得返回的数据
					InputStream content = httpEntity.getContent();
					long total = httpEntity.getContentLength();//取出数据长度
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int count = 0;
					byte[] buf=new byte[1024];
					int len=0;
					while((len = content.read(buf))!= -1){
						baos.write(buf, 0, len);//写到缓存中
						count+=len;//记录文件长度
						// Percentage of bytes read so far, e.g. 512 of 2048 gives (512/2048)*100 =
						// 25; onProgressUpdate does nothing with it.
						publishProgress((int) ((count / (float) total) * 100));
						// Sleeps 500 ms after every chunk, so a body that takes ten reads needs at
						// least five seconds.
						Thread.sleep(500);//睡眠500毫秒
					}
					return new String(baos.toByteArray(), "gb2312");
				}
			} catch (Exception e) {

			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}


		/**
		 * Every branch that parses or fails falls through to initData, which also closes the
		 * progress dialog.
		 */
		@Override
		protected void onPostExecute(String result) {
			Log.i("错题练习", "onPostExecute result-"+result);
			// A non-200 status or any exception yields null. The book is then shown from the
			// wrong questions stored locally.
			if(com.selriza.android.edu.util.StringUtil.isNullOrEmpty(result)){
				removeProgressDialog();
				initData();
				return;
			}
			if(result != null && !"null".equals(result)){


				try {
					JSONObject json=new JSONObject(result);
					Log.i("错题练习", "onPostExecute result-"+result);
					// optBoolean returns false for a missing or non-boolean success field, so such
					// replies load the local list without calling delByUserTrainId.
					if(!json.optBoolean("success")){
						initData();
					}else{
						if(json.optBoolean("success")){
							ids=json.optString("data");

							// The data string is passed to the local store before initData reads
							// the ids, so the ids loaded reflect this call.
							dbError.delByUserTrainId(ids);
							initData();

						}else{
							initData();
						}
					}

				} catch (JSONException e) {
					initData();
					e.printStackTrace();
				}


			}

		}

	}

	MyTask myTask;


	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the finished-hours label on every return to this screen.
		this.tvFinishedTime.setText(""+SelrizaApp.getAppobj().getFinishedTime()); //完成学时
		
				if (!isLoadAd && config.getIs_ad_show() == 1 && isShowAppAllAd) {
					onAdBannerBottom();
				}
	}


	/**
	 * 初始化数据
	 * 
	 */
	public void initData(){

		// The databases are created here rather than in init, so every later callback that uses
		// them runs after this point.
		SelrizaApp.getAppobj().getContents().setExerciseContents("知识巩固(错题练习)");
		dbSynchro = new DBSynchroExercises(context);
		dbexercises = new DBExercises(context);
		dbCollection = new DBCollection(context);


		userTrainId = String.valueOf(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
		subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
		projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getProjectId(); //项目id
		interval = config.getPractice_show_ad_interval(); //插屏广告展示间隔题数,
		wrongInterval = config.getPractice_wrong_show_ad_interval();//获取错题插屏广告间隔

		// Only project "1" gets the show-answer toggle; showAnswer and jumpQuestion check the same
		// condition.
		if(!"1".equals(projectId)){
			llShowAnswer.setVisibility(View.GONE);
		}

		Log.i("传值==", "userTrainId="+userTrainId+",subjectId="+subjectId);
		// Ids are scoped to the current user training and subject.
		exercisesIds = dbError.getIds(userTrainId,subjectId);

		removeProgressDialog();


		llNextQuestion.setOnClickListener(this);
		llShowAnswer.setOnClickListener(this);
		llUpQuestion.setOnClickListener(this);

		llCollection.setOnClickListener(this);

		imgBtnNavigationLeft.setOnClickListener(this);

		btnNavigationTitle.setOnClickListener(this);

		llDelete.setOnClickListener(this);

		// Converts the stored elapsed-time text into the start value the timer counts from.
		start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time()); //开始记时时间
		// The photograph callback opens the face check; its result returns through
		// onActivityResult with result code 20.
		timeUploadUtil = new TimeUploadUtil(this, chrNowStudyTime,start_time,new TimeUploadUtil.TimeUploadInterface() {
			@Override
			public void photograph() {
				//跳转拍照前界面	
				UIHelper.learnCheckFace(ErrorExercisesActivity.this);
			}

			@Override
			public void loadInterAdFirst() {

			}
		});


		if(exercisesIds.size()>0){
			Log.i("error", "exercisesIds="+exercisesIds.size());
			imgDropDown.setVisibility(View.VISIBLE);
			llNull.setVisibility(View.GONE);
			llOperation.setVisibility(View.VISIBLE);
			slExcises.setVisibility(View.VISIBLE);
			
			// Offline mode switches off both face checks and study-time recording for the whole
			// app.
			if(SelrizaApp.getAppobj().isOffline()){//离线
				System.out.println("离线模式");
				SelrizaApp.getAppobj().setFaceEnable(false); //离线下不会实现人机交互
				SelrizaApp.getAppobj().setFlagRecodetime(false); //离线下不会记录学时
				
			//是否还在学习
			}else if(!SelrizaApp.getAppobj().isLearing()){
				// No timer is started when the daily maximum has been reached; the toast tells the
				// user so.
				showToast("您已达到今日最大要求学时，之后的学习将不会计时");
			}else if(EXERCISES_TIME_ENABLE!=0){
				Log.i("错题练习", "开始记时-----");
				
				
				//广告开启时等插屏广告结束后再开始计时
				if(config.getIs_ad_show()==1 && isShowAppAllAd){
					isStartTime = true;
				}else{
					timeUploadUtil.start();
				}
			}

			// Arrays are sized once here; removeError shrinks them at the same index as the list
			// so positions stay aligned.
			answers = new String[exercisesIds.size()];
			isRight = new String[exercisesIds.size()];

			//点击答题卡操作
			popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum-1, "0", new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					jumpQuestion(position+1);
					popupWindow.closePop();

				}
			});

			jumpQuestion(questionNum);	
			
			if(config.getIs_ad_show()==1 && isShowAppAllAd){
				Log.i("错题练习","initData 第一次进入加载插屏广告");
				// First interstitial on entry; its close or failure is what starts deferred
				// timing.
				loadeInterAd("5081824578002301"); //第一次加载
			}
			
		}else{
			// Empty wrong book: only the empty layout stays visible, and flag is cleared so the
			// back key takes the normal exit path.
			llNull.setVisibility(View.VISIBLE);
			llOperation.setVisibility(View.GONE);
			slExcises.setVisibility(View.GONE);
			viewError.setVisibility(View.GONE);
			flag = false;
		}

	}

	/**
	 * 跳转到练习题
	 * @param num 展示到第几道题 
	 */
	public void jumpQuestion(int num){

		// num must be at least 1; a value past the end clamps to the last question, e.g. 5 ids and
		// num 7 shows index 4 with questionNum 5.
		String exerciseId;

		if(num <= exercisesIds.size()){
			exerciseId = exercisesIds.get(num-1);
			questionNum = num;
		}else{
			exerciseId = exercisesIds.get(exercisesIds.size()-1);
			questionNum = exercisesIds.size();
		}

		Log.i("error", "jumpQuestion questionNum="+questionNum+",exercisesId="+exerciseId);
		btnNavigationTitle.setText(questionNum + "/"+ exercisesIds.size());
		exercises = dbexercises.queryExerciseList(exerciseId);


		// An empty slot marks the question as state "0" (fresh); otherwise state "2" restores the
		// stored answer and flag, so revisiting shows the earlier result.
		if(answers.length>=questionNum 
				&& (answers[questionNum -1]==null || "".equals(answers[questionNum-1])) ){
			exercises.setState("0");
		}else{
			exercises.setState("2");
			exercises.setUserAnswerString(answers[questionNum-1]);
			exercises.setIsRight(isRight[questionNum -1]);
		}

		// tvAnswer holds the analysis text shown by the answer panel.
		tvAnswer.setText(exercises.getAnswer()); //解析

		// A new answer view is built on every jump, with callbacks that read questionNum at the
		// time they fire.
		ExercisesView view = new ExercisesView(context, exercises, "0", num, new ExercisesView.ExerciseInterface() {

			@Override
			public void showAnswer() {
				if("1".equals(projectId)){
					isShowAnswer = true;
					imgShowAnswer.setImageResource(R.drawable.show_answer);
					llAnswer.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void recordQuestion(Exercises answered) { //记录答题结果

				// Stored at the slot of the question currently displayed.
				answers[questionNum-1] = answered.getUserAnwerString();
				isRight[questionNum-1] = answered.getIsRight();

				if(isShowAppAllAd){//广告开关开启
					// Example with interval 5 and wrongInterval 3: answers 5 and 10 trigger an ad,
					// and so does the third wrong answer, after which wrongCount restarts at 0; &&
					// binds tighter than ||, so each side is its own test.
					++ count;
					if("0".equals(answered.getIsRight())){
						++wrongCount;
					}
					if(config.getIs_ad_show()==1 
							&& (interval>0 && count%interval==0 || wrongInterval>0 && wrongCount>0 && wrongCount%wrongInterval==0)){
						// Pauses the timer during the ad only when timing was started through the
						// deferred ad path.
						if(timeUploadUtil!=null && isStartTime){
							timeUploadUtil.onvideoRecordPause();
						}
						String msg = "小主，太棒了！您已完成"+count+"道习题了，看个广告休息会呗！";
						// When both limits are reached at once, the wrong-rate message wins and
						// the wrong counter is reset.
						if(wrongInterval>0 && wrongCount>0 && wrongCount%wrongInterval==0){
							msg = "小主，你的答题错误率有点高，看个广告压压惊，调整状态再继续吧！";
							wrongCount = 0;
						}
						Log.i("error", "count="+count+",interval="+interval);
						Log.i("error", "wrongCount="+wrongCount+",wrongInterval="+wrongInterval);
						// The interstitial loads only after the user confirms the dialog.
						showOneButtonDialog(context, false, "温馨提示", msg, "确定", new MyCallback() {

							@Override
							public void onclick() {
								loadeInterAd("1071923588172345"); //根据间隔展示广告
							}
						});

					}
				}
			}

			@Override
			public void nextQuestion() {
				//离线 不存储错题库
				if(SelrizaApp.getAppobj().isOffline()){
					handler.sendEmptyMessage(1);
					return;
				}
				rightList.add(exercises.getId()); //添加到完成集合里面
				handler.sendEmptyMessage(1); //自动跳转到下一个界面
			}
		});

		llExcises.removeAllViews();
		llExcises.addView(view.getView());


		// The collection icon reflects the local collection table, looked up fresh for each
		// question.
		isCollection = isConllection(exercises);
		if(isCollection){
			imgCollection.setImageResource(R.drawable.cancel_collection);
		}else{
			imgCollection.setImageResource(R.drawable.conllection);
		}

		//如果当前题是未完成状态，则改成不显示答案，如果已经是完成状态，则根据错误状态显示
		if("0".equals(exercises.getState()) ||  !"0".equals(exercises.getIsRight()) || !"1".equals(projectId)){
			isShowAnswer = false;
			imgShowAnswer.setImageResource(R.drawable.not_show_answer);
			llAnswer.setVisibility(View.GONE);
		}else{
			isShowAnswer = true;
			imgShowAnswer.setImageResource(R.drawable.show_answer);
			llAnswer.setVisibility(View.VISIBLE);
		}

		flag = false;
	}

	/**
	 * 上一题
	 */
	public void upQuestion(){
		// Message 0 lands here; questionNum is decremented before jumpQuestion reads it.
		if(questionNum>1){
			llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in)); //右滑
			questionNum = questionNum-1;
			jumpQuestion(questionNum);
		}else{
			showToast("没有上一题！");
		}

	}

	/**
	 * 下一题
	 * 
	 */
	public void nextQuestion(){
		// exercisesIds is null until initData runs, and swipes can arrive before that, hence the
		// null check.
		if(exercisesIds!=null && questionNum<exercisesIds.size()){
			llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in)); //左滑
			questionNum = questionNum+1;
			jumpQuestion(questionNum);
		}else{
			showToast("已经是最后一道题");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNavigationTitle: //题号标题

			// Reuses the popup and moves its highlight to the current question before showing it.
			if(popupWindow!=null){
				popupWindow.setCurrenPosition(questionNum-1);
				popupWindow.showPop(popupWindow, btnNavigationTitle);
			}else{

				popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum-1, "0", new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						jumpQuestion(position+1);
						popupWindow.closePop();
					}
				});
				popupWindow.setCurrenPosition(questionNum-1);
				popupWindow.showPop(popupWindow, btnNavigationTitle);
			}

			break;
		case R.id.llNextQuestion: //下一题
			this.handler.sendEmptyMessage(1);
			break;
		case R.id.llShowAnswer: //显示答案
			// Plain toggle of the analysis panel for the current question.
			if(this.isShowAnswer){
				isShowAnswer = false;
				imgShowAnswer.setImageResource(R.drawable.not_show_answer);
				llAnswer.setVisibility(View.GONE);
			}else{
				isShowAnswer = true;
				imgShowAnswer.setImageResource(R.drawable.show_answer);
				llAnswer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.llCollection: //收藏
			//离线
			if(SelrizaApp.getAppobj().isOffline()){
				showToast("离线模式下不能移除错题，如需移除，请登录后再操作");
			}else{
				if(isCollection){
				
					removeCollection(exercises);
				}else{
					collectQuestion(exercises);
				}
			}
			break;
		case R.id.imgBtnNavigationLeft:  //返回
			// Same exit logic as the back key in onKeyDown: offer to drop correctly answered
			// questions, then finish.
			if(!SelrizaApp.getAppobj().isOffline()){
				if(rightList.size()>0){
					showTwoButtonDialog(this, "温馨提示", "是否移除已经做对的题目！", "移除", "取消", new MyCallback() {

						@Override
						public void onclick() {

							// Type "1" targets the wrong book (onDestroy uses "2" for
							// collections); ids go as one comma-joined string, and the activity
							// finishes without waiting for the reply.
							new APIClient().removeCollectOrError("1", listToString(rightList), delErrorRequest);
							AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
						}
					}, new MyCallback() {

						@Override
						public void onclick() {
							AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
						}
					});

				}else{
					AppManager.getInstance().finishActivity(this);
				}
			}else{
				AppManager.getInstance().finishActivity(this);
			}

			break;
		case R.id.llDelete: //删除移除错题
			if(!SelrizaApp.getAppobj().isOffline()){
				// removeError reads questionNum itself to find the question to drop.
				removeError(questionNum);
			}else{ //离线时不能操作错题本
				showToast("离线模式不能移除错题！");
			}
			break;
		case R.id.llUpQuestion: //上一题
			this.handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}

	}


	/**
	 * 移除错题
	 */
	public void removeError(int pos){
		// Local removal first, then the list and both arrays shrink at the same index, so later
		// positions shift down by one.
		ErrorExercises error = new ErrorExercises();
		error.setExercisesId(exercisesIds.get(questionNum-1));
		error.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
		error.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
		
		delErrorList.add(exercises.getId());
		dbError.delCollection(error); //移除错题
		// Removes the first list entry equal to the current question's id.
		exercisesIds.remove(exercises.getId());
		// removeArrayItem writes over the array passed in, so the returned copy must replace the
		// field.
		isRight = removeArrayItem(this.isRight, questionNum-1);
		answers = removeArrayItem(answers, questionNum-1);
		btnNavigationTitle.setText(questionNum + "/"+ exercisesIds.size());
		//点击答题卡操作
		popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum-1, "0", new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				jumpQuestion(position+1);
				popupWindow.closePop();
			}
		});
		if(exercisesIds!=null && exercisesIds.size()>0){
			// Shows the question that moved into this slot; removing the last of 5 leaves 4 ids,
			// and jumpQuestion(5) clamps to question 4.
			jumpQuestion(questionNum);
		}else{
			viewError.setVisibility(View.GONE); //隐藏分割线
			llNull.setVisibility(View.VISIBLE);
			llOperation.setVisibility(View.GONE);
			slExcises.setVisibility(View.GONE);
		}
	}

	/**
	 * 收藏题目
	 */
	public void collectQuestion(Exercises exercises){

		// Example: collect then uncollect the same id leaves it only in delCollectList, so
		// onDestroy sends one removal.
		delCollectList.remove(exercises.getId());
		if(!addCollectList.contains(exercises.getId())){
			addCollectList.add(exercises.getId());
		}

		Collection collection = new Collection();
		String id = exercises.getId();
		// Falls back to the id at the current position when the loaded question has no id.
		collection.setExercisesId(com.selriza.android.edu.util.StringUtil.isNullOrEmpty(id)?String.valueOf(exercisesIds.get(questionNum-1)):id);
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
		dbCollection.addConllection(collection); //插入收藏题目
		isCollection = true;
		imgCollection.setImageResource(R.drawable.cancel_collection);

	}

	/**
	 * 移除收藏的题目
	 * 
	 */
	public void removeCollection(Exercises exercises){

		// Mirror of collectQuestion: the id leaves the add list and joins the delete list once.
		addCollectList.remove(exercises.getId());
		if(!delCollectList.contains(exercises.getId())){
			delCollectList.add(exercises.getId());
		}


		Collection collection = new Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());

		dbCollection.delCollection(collection);//删除收藏的题目

		isCollection = false;
		imgCollection.setImageResource(R.drawable.conllection);
	}



	/**
	 * @param exercises
	 * @return
	 * 查询一条数据是否已经被收藏
	 */
	public boolean isConllection(Exercises exercises){
		// A collection entry is matched by exercise id, subject id and user training id together.
		Collection collection = new Collection();
		collection.setExercisesId(exercises.getId());
		collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
		collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());

		return dbCollection.isCollection(collection);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While flag is true, the download is still pending or nothing is shown, so the task is
		// cancelled and the screen closes without any dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("ppppppppp----");
			if(flag){
				System.out.println("sssss----");
				if(myTask!=null){
					myTask.cancel(true);
				}
				removeProgressDialog();
				AppManager.getInstance().finishActivity(this);
				return true;
			}

			// Only back presses that go through the flag branch return true; every other path
			// returns false.
			if(!SelrizaApp.getAppobj().isOffline()){
				if(rightList.size()>0){
					showTwoButtonDialog(this, "温馨提示", "是否移除已经做对的题目！", "移除", "取消", new MyCallback() {

						@Override
						public void onclick() {
							//移除错题本中做对的题
							new APIClient().removeCollectOrError("1", listToString(rightList), delErrorRequest);
							
							AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
						}
					}, new MyCallback() {

						@Override
						public void onclick() {
							AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
						}
					});

				}else{
					AppManager.getInstance().finishActivity(this);
				}
			}else
				AppManager.getInstance().finishActivity(this);
		}
		return false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the chronometer text so the next screen's init can continue from it.
		SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
		isLoadAd = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the app-wide recording and face flags that offline mode or a failed face check
		// may have turned off.
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		SelrizaApp.getAppobj().setIs_face_learn(true);
		//离线 不存储错题库
		if(!SelrizaApp.getAppobj().isOffline()){
			if(addCollectList.size()>0){

				new APIClient().addCollect(listToString(addCollectList), addCollectRequest);
			}
			if(delCollectList.size()>0){

				new APIClient().removeCollectOrError("2", listToString(delCollectList), delCollectRequest);
			}
			if(delErrorList.size()>0){
				new APIClient().removeCollectOrError("1", listToString(delErrorList), delErrorRequest);
			}

		}
	}


	String result = "";
	//收藏
	RequestCallBack<String> addCollectRequest = new RequestCallBack<String>() {

		// Only a reply whose success field is true avoids queuing; a false flag, bad JSON or an
		// HTTP failure stores addCollectList in the sync table with codes "2","1".
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo){
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				if(json.optBoolean("success")){
					if(!json.optBoolean("success")){
						dbSynchro.addSynchroList(addCollectList, "2", "1");
					}
				}else{
					dbSynchro.addSynchroList(addCollectList, "2", "1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dbSynchro.addSynchroList(addCollectList, "2", "1");
			}

		}

		@Override
		public void onFailure(HttpException error, String msg){
			System.out.println("resulteeoe=="+msg);
			dbSynchro.addSynchroList(addCollectList, "2", "1");
		}	
	};

	//删除收藏
	RequestCallBack<String> delCollectRequest = new RequestCallBack<String>() {

		// Same rule for collection removals, queued with codes "2","2".
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo){
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				if(json.optBoolean("success")){
					if(!json.optBoolean("success")){
						dbSynchro.addSynchroList(delCollectList, "2", "2");
					}
				}else{
					dbSynchro.addSynchroList(delCollectList, "2", "2");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dbSynchro.addSynchroList(delCollectList, "2", "2");
			}

		}

		@Override
		public void onFailure(HttpException error, String msg){
			System.out.println("resulteeoe=="+msg);
			dbSynchro.addSynchroList(delCollectList, "2", "2");
		}	
	};

	//删除错题库
	RequestCallBack<String> delErrorRequest = new RequestCallBack<String>() {

		// Same rule for wrong-book removals, queued with codes "1","2"; the exit dialogs send
		// rightList, but any failure queues delErrorList.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo){
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				if(json.optBoolean("success")){
					if(!json.optBoolean("success")){
						dbSynchro.addSynchroList(delErrorList, "1", "2");
					}
				}else{
					dbSynchro.addSynchroList(delErrorList, "1", "2");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dbSynchro.addSynchroList(delErrorList, "1", "2");
			}

		}

		@Override
		public void onFailure(HttpException error, String msg){
			System.out.println("resulteeoe=="+msg);
			dbSynchro.addSynchroList(delErrorList, "1", "2");
		}	
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 20 comes back from the face check and must carry an Intent with isPass and
		// msg.
		if(20==resultCode){
			SelrizaApp.getAppobj().setOpenCamera(false);
			SelrizaApp.getAppobj().setFlagRecodetime(false);

			boolean isPass = data.getBooleanExtra("isPass",false); //是否通过验证
			String msg=data.getStringExtra("msg");
			Log.i("onActivityResult", "isPass========="+isPass);

			// A passed check re-enables recording and face checks and lets the timer resume
			// through faceSuccess.
			if(isPass){
				SelrizaApp.getAppobj().setFlagRecodetime(true);
				SelrizaApp.getAppobj().setIs_face_learn(true);
				SelrizaApp.getAppobj().setFaceEnable(true);
				if(timeUploadUtil!=null){
					timeUploadUtil.faceSuccess();
				}
			}else if(!isPass){
				//人脸验证失败
				showThreeButtonDialog(this, "温馨提示", msg, "取消验证", "重新验证", Constant.CHANGE_PHOTO,
						new MyCallback() {

							@Override
							public void onclick() {
								//提示用户取消验证后不再记录学时
								showOneButtonDialog(ErrorExercisesActivity.this, true, null, "您已取消人像验证，系统将不再记录学时！", "确认", new MyCallback() {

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
								UIHelper.learnCheckFace(ErrorExercisesActivity.this);
							}
						}, new MyCallback() { //更换照片

							@Override
							public void onclick() {
								Intent intent = new Intent(ErrorExercisesActivity.this, PersonalCenterActivity.class);
								intent.putExtra("from", "studying"); //学习来源	
								startActivity(intent);
								AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
							}
						});



			}

		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * 将 事件在 onTouchEvent前面处理  在事件分发的时候加入手势监听
		 */
		this.gestureDetector.onTouchEvent(ev);
		// Every touch goes through the swipe detector before normal dispatch, so swipes work over
		// the scrolling question view; the method returns false no matter what super returns.
		super.dispatchTouchEvent(ev);
		return false;
	}

	/**
	 * Throws for an index outside the array. Example: [a,b,c] with index 1 puts [a,c] in the list;
	 * toArray fills the original array as [a,c,null], and copyOf trims it to [a,c].
	 */
	public static String[] removeArrayItem(String[] originalArr, int index) {
		int length = originalArr.length; 
		if(index < 0 || index >= length) 
			throw new IllegalArgumentException("索引出界"); 
		List<String> list = new LinkedList<String>(); 
		for (int i = 0; i < length; i++) { 
			if (i == index) 
				continue; 
			list.add(originalArr[i]); 
		} 
		String[] result = list.toArray(originalArr); 
		return Arrays.copyOf(result, result.length - 1);
	} 


	/**
	 * 将String集合转化成String
	 * 
	 */
	public String listToString(List<String> list){
		// Joins with commas and no trailing comma: [a,b,c] gives "a,b,c"; null or empty gives "".
		String listSting ="";
		if(list!=null && list.size()>0){
			for(int i=0;i<list.size();i++){
				if(i<list.size()-1){
					listSting += list.get(i)+",";
				}else{
					listSting += list.get(i);
				}
			}
		}
		return listSting;
	}

	/**
	 * 将String转化成String集合
	 * 
	 */
	public List<String> stringToList(String str){

		// Null gives an empty list, and "a,b" gives [a,b]; an empty string gives a one-item list
		// holding "", since split returns [""].
		List<String> list = new ArrayList<String>();
		if(str!=null){
			String[] strs = str.split(",");
			if(strs!=null){
				for(int i=0;i<strs.length;i++){
					list.add(strs[i]);
				}
			}
		}
		return list;
	}


	private void loadeInterAd(String postId){
		// Works on a clone of the saved params, setting the position id and the "inter" code that
		// the ad listener checks.
		TibiAdParams adParams = (TibiAdParams) SelrizaSave.getTibiAdParams(context).clone();
		adParams.setPosId(postId);
		adParams.setPositionCode("inter");
		TibiAdInter.getSingleAdInter().showAdInterTecentGDT(ErrorExercisesActivity.this, adParams, "", AdConst.AD_INTER, adListenerSplashFull);

	}




	private void onAdBannerBottom() {
		final TibiAdParams adParams = (TibiAdParams) SelrizaSave.getTibiAdParams(context).clone();
		if (adParams != null) {
			adParams.setPositionCode(AdConst.AD_WRONG_PRACTICE_BOTTOM); // 错题练习底部广告
		}
		// Banner height in pixels, read from a dimension resource.
		int addHright = (int)getResources().getDimension(R.dimen.bottom_ad);
		TibiAdBanner.getSingleAdBanner().showAdBannerTb(ErrorExercisesActivity.this, true, adParams, "gdt:1", AdConst.AD_WRONG_PRACTICE_BOTTOM, flTbAd,addHright,adListenerSplashFull);
	}




	/**
	 * 广告的回调
	 */
	AdListenerSplashFull adListenerSplashFull = new AdListenerSplashFull() {
		@Override
		public void onAdPrepared(TibiAdParams tibiAdParams) {
			// A prepared ad marks isLoadAd and makes the bottom banner container visible.
			String positionCode = tibiAdParams.getPositionCode();
			isLoadAd = true;
			if (flTbAd != null && flTbAd.getVisibility() == View.GONE
					&& positionCode.equals(AdConst.AD_WRONG_PRACTICE_BOTTOM)) {
				flTbAd.setVisibility(View.VISIBLE);
			}

			// Interstitials after the first pause the timer; the first one plays before timing has
			// started.
			if("inter".equals(positionCode)){
				if(timeUploadUtil!=null){
					//观看插屏广告时暂停计时
					if(isStartTime && !isLoadInterFirst)
					timeUploadUtil.onvideoRecordPause();
				}
			}
		}
		/* 广告请求失败*/
		@Override
		public void onAdFailed(TibiAdParams tibiAdParams) {

			// A failed interstitial is handled like a closed one, so deferred timing still starts
			// even when no ad can be shown.
			String positionCode = tibiAdParams.getPositionCode();
			isLoadAd = false;
			if (flTbAd != null && flTbAd.getVisibility() == View.VISIBLE
					&& positionCode.equals(AdConst.AD_WRONG_PRACTICE_BOTTOM)) {
				flTbAd.setVisibility(View.GONE);
			}

			if("inter".equals(positionCode) ){

				if( timeUploadUtil!=null ){
					if(isLoadInterFirst && isStartTime){
						timeUploadUtil.start(); //开始计时
					}else if(!isLoadInterFirst && isStartTime){
						timeUploadUtil.onVideoRecordStart();
					}
					
					// After the first interstitial ends in close or failure, later ones resume the
					// timer instead of starting it.
					if(isLoadInterFirst){
						isLoadInterFirst = false;
					}
				}
			}
		}


		@Override
		public void onAdDismissed() {
			// Clearing isLoadAd lets the next onResume request the banner again.
			isLoadAd = false;
		}
		@Override
		public void onAdClick(AdPositionEntity pos, String info) {
			// Opens the ad's jump path in the in-app web view only when a path is present.
			if(pos != null && StringUtil.isNotNullOrEmpty(pos.getJumpPath())){
				UIHelper.toWebView(context, 3, "详情", pos.getJumpPath());
			}
		}


		@Override
		public void onStartRequest(String tipMsg) {
		}


		@Override
		public void onAdClose(TibiAdParams tibiAdParams) {
			// Closing the bottom banner hides its container; the interstitial branch below mirrors
			// onAdFailed.
			String positionCode = tibiAdParams.getPositionCode();
			if (flTbAd != null && flTbAd.getVisibility() == View.VISIBLE
					&& positionCode.equals(AdConst.AD_WRONG_PRACTICE_BOTTOM)) {
				flTbAd.setVisibility(View.GONE);
			}

			if("inter".equals(positionCode) ){

				if( timeUploadUtil!=null ){

					Log.i("onAdClose", "isLoadInterFirst="+isLoadInterFirst+","+"isStartTime="+isStartTime);

					if(isLoadInterFirst && isStartTime){
						Log.i("onAdClose", "开始计时");
						timeUploadUtil.start(); //开始计时
					}else if(!isLoadInterFirst && isStartTime){
						timeUploadUtil.onVideoRecordStart();
					}

					if(isLoadInterFirst){
						isLoadInterFirst = false;
					}
				}
			}

		}



	};
}
