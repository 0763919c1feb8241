/*
 * Plays a training video with playback controls, full-screen switching and network checks.
 * TheoryPlayUtil drives the SurfaceView and seek bar, and reports back through videoPlayInterface,
 * which updates the time labels and buttons, records when playback pauses, and handles errors and
 * completion. A 500 ms handler loop, started in onResume and stopped in onPause, refreshes the
 * seek bar while the video plays. In full screen, HandlerUtil delivers a delayed hide of the
 * control overlay, and a tap on the surface shows it again. Study time, the pass flag and the
 * playback position survive pauses and recreation through SelrizaApp and the saved-state bundle.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.cloudwalk.libproject.util.AutoSignOut;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.adapter.VideoLearningAdapter;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.HandlerUtil;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.NetworkType;
import com.selriza.android.edu.util.TheoryPlayUtil;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.view.ProgressDialogView;

import java.util.ArrayList;

/**
 * 视频学习界面
 *
 */
public class VideoTestActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    public RelativeLayout rlVideoLayout;
    // 播放的位置
    private int currentPosition = 0;

    //导航界面参数
    private ImageButton imgBtnNavigationLeft;
    private Button btnNavigationTitle;
    private RelativeLayout rlNavigation;
    private LinearLayout lyStudyProgress;

    // 控件
    private ListView lvVideoList;
    private SurfaceView mSurfaceView;
    private ImageButton imgBtnFrontVideo;
    private ImageButton imgBtnStatePlay;
    private ImageButton imgBtnNextVideo;
    private ImageButton imgBtnCenterPlay;
    private ImageButton imgBtnFullScreen;
    private TextView tvNowTime;
    private TextView tvAllTime;
    private TextView tvTotalTime;
    private TextView tvFinishedTime;
    private SeekBar skbProgress;
    private LinearLayout lyStateLayout;
    private ChronometerView chrNowStudyTime;

    private VideoLearningAdapter adapter;
    private HandlerUtil handlerUtil;
    ProgressDialogView progressDialogView;
    /**
     * True while the control overlay counts as visible. The touch listener, the delayed hide
     * callback, hideState and orientation changes all set it, so it must match the overlay's real
     * visibility or a tap will not bring the overlay back.
     */
    private boolean isShowState = true;

    private ArrayList<Exercises> exercisesList = new ArrayList<Exercises>();

    /**
     * Copied from the application object when the activity is constructed and written back in
     * onPause; nothing here changes it in between.
     */
    private boolean isPass = SelrizaApp.getAppobj().getIsPass();
    private boolean isComplet = false;
    /**
     * Face-verify setting, read from the training config in initView.
     */
    int VIDEO_START_FACE_VEREFY = 0;

    /**
     * While true, playVideo asks before playing on a network of any type other than 1; confirming
     * that dialog clears it for the rest of this activity.
     */
    private boolean isNetPrompt = true;
    int faceVide = -1;
    String trainState = "";
    boolean voideIsRuning = false;
    /**
     * Timestamp string of the latest pause, which play() compares against the current time; it
     * stays null until the first pause.
     */
    private String pauseDate;

    private TheoryPlayUtil theoryPlayUtil;

    // 定时刷新播放进度
    Handler myAllTimeHandler = new Handler() {
        // Self-rescheduling tick: each message with what 0 normalizes the training state, caches
        // whether the player is playing in voideIsRuning for setVideoTime, and moves the seek bar
        // while playing.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    trainState = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState();
                    // An empty or "0" training state is treated as state "1".
                    if (trainState.equals("0") || "".equals(trainState)) {
                        trainState = "1";
                    }
                    if (theoryPlayUtil != null) {
                        voideIsRuning = theoryPlayUtil.isPlay();
                        if (voideIsRuning) {
                            theoryPlayUtil.updateSeekbarProgress();
                        }
                    }

                } catch (Exception e) {
                    Log.e("curry==", "全局定时器异常" + e.getMessage());
                }
                // Posted outside the try, so an exception such as a missing user or train info is
                // logged without stopping the loop; onPause removes the pending tick.
                sendMessageDelayed(Message.obtain(this, 0), 500);
            }
        }
    };

    int rep = 0;
    /**
     * Callbacks from TheoryPlayUtil; they update views directly and share voideIsRuning, pauseDate
     * and lastClickTime with the rest of the activity.
     */
    TheoryPlayUtil.VideoPlayInterface videoPlayInterface = new TheoryPlayUtil.VideoPlayInterface() {
        @Override
        public void setVideoTime(String currentTie, String totalTie) {
            Log.e("curry==", "videoPlayInterface;;;;视频总totalTie" + totalTie + "当前播放时间：" + currentTie +
                    "控件显示的时间==" + tvNowTime.getText().toString() + "==rep==" + rep + "=isplay==" + theoryPlayUtil.isPlay());

            tvNowTime.setText(currentTie);
            tvAllTime.setText(totalTie);
            // This local variable shadows the field of the same name, and the same "0" or empty to
            // "1" rule applies.
            String trainState = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState();
            if (trainState.equals("0") || "".equals(trainState)) {
                trainState = "1";
            }
            // In state "1" with the application's isFlagRecodetime off, each time update pauses
            // playback; voideIsRuning comes from the last timer tick, so the pause can lag up to
            // 500 ms.
            if ("1".equals(trainState) && !SelrizaApp.getAppobj().isFlagRecodetime()) {
                if (voideIsRuning) {
                    theoryPlayUtil.onPuase();
                }
            }
        }

        @Override
        public void play() {
            //调用运行
            Log.i("curry==", "play播放视频！");
            onPlayView();
            if (pauseDate != null && !"".equals(pauseDate)) {
                // If getTimeDifferenceHour reports more than 5 between the last pause and now, the
                // user is told and Utils.onExit runs; a result of 6 exits, a result of 5 keeps
                // playing.
                if (HhmmssTimeUtil.getTimeDifferenceHour(pauseDate, HhmmssTimeUtil.getStrDate(System.currentTimeMillis())) > 5) {
                    ToastUtil.showToast(VideoTestActivity.this, "您长时间没有学习，自动退出登录。", 0);
                    Utils.onExit(VideoTestActivity.this);
                }
            }
        }

        @Override
        public void pause() {
            Log.i("videoPlayInterfac pause", "========");
            // Recorded first, so play() can measure the break even when the network check below
            // shows a dialog.
            pauseDate = HhmmssTimeUtil.getStrDate(System.currentTimeMillis());
            onPauseView();
            Log.i("暂停的时间==", "pauseDate==" + pauseDate);
            // Type -1 means no network: the player stays paused, its seek is marked complete, and
            // the no-network dialog finishes the activity when confirmed.
            if (NetworkType.getAPNType(VideoTestActivity.this) == -1) {
                theoryPlayUtil.onPuase();
                theoryPlayUtil.setSeekComplete(true);
                noNetWork();
            }
        }

        @Override
        public void onCompletion() {
            System.out.println("是否有题===" + exercisesList.size());
            // If the last time update stopped short, the current-time label is set to the total,
            // so a finished video shows the same value in both labels.
            String nowTimeText = tvNowTime.getText().toString();
            String allTimeText = tvAllTime.getText().toString();
            if (!nowTimeText.equals(allTimeText)) {
                tvNowTime.setText(allTimeText);
            }
            // Clearing lastClickTime lets the next previous/next press pass the 40-second throttle
            // right after a video ends.
            lastClickTime = 0;
            theoryPlayUtil.onPuase();
            if (lyStateLayout.getVisibility() == View.GONE) {
                lyStateLayout.setVisibility(View.VISIBLE);
            }
            if (imgBtnCenterPlay.getVisibility() == View.GONE) {
                imgBtnCenterPlay.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onError(String message) {
            Log.i("curry==", "activity onError");
            // Without a network the shared no-network dialog is used; otherwise the loading dialog
            // is closed and the error dialog leaves the activity when confirmed.
            if (NetworkType.getAPNType(VideoTestActivity.this) == -1) {
                noNetWork();
            } else {
                if (progressDialogView != null && progressDialogView.isShowing())
                    progressDialogView.dismiss();
                showOneButtonDialog(VideoTestActivity.this, false, "", "视频加载出错，请重新选择视频播放。",
                        "确定", new MyCallback() {
                            @Override
                            public void onclick() {
                                onFinishActivity();
                            }
                        });
            }
        }

        @Override
        public void hideState() {
            Log.i("curry==", "hideState=======================");
            // Hides the overlay and centre button when the player asks, and records this in
            // isShowState so the next tap shows them again.
            isShowState = false;
            imgBtnCenterPlay.setVisibility(View.GONE);
            lyStateLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Target of the delayed HandlerUtil.SHOW_VIDEO_STATE message; it hides the overlay and
     * progress strip only if they are currently shown.
     */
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

    // 点击surfaceview事件
    View.OnTouchListener surfaceViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A down event shows a hidden overlay; an up event in full screen schedules a hide
            // after 5000 ms.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isShowState) {
                    lyStateLayout.setVisibility(View.VISIBLE);
                    lyStudyProgress.setVisibility(View.VISIBLE);
                    isShowState = true;
                }
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                if (isFullScreen && isShowState) {
                    handlerUtil.sendEmptyMessageDelayed(HandlerUtil.SHOW_VIDEO_STATE, 5000);
                }
            }
            // Consuming the touch is what lets the later ACTION_UP reach this listener.
            return true;
        }
    };

    /**
     * Set when full screen is requested and cleared by onMinScreen; onVideoPlaySize lays the
     * screen out by this flag, not by the actual orientation.
     */
    boolean isFullScreen = false;
    UserTrainInfo userTrainInfo;

    UserTrainInfoConfig config;

    AutoSignOut autoSignOut;
    /**
     * Seek setting from the config, passed to TheoryPlayUtil: 0 forbids dragging, 1 allows it.
     */
    private int isDrag;

    /**
     * initView must run first, because initData reads userTrainInfo and the list view that it sets
     * up, and registerListener needs the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_learning);
        initView();
        initData(savedInstanceState);
        registerListener();
    }

    /**
     * Refills the study chronometer from the application's saved text when it shows 00:00:00 but a
     * stored training time greater than zero exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("curry==", "onResume执行啦！");
        if (chrNowStudyTime.getText().toString().equals("00:00:00") && SelrizaSave.getTrainTime(VideoTestActivity.this) > 0) {
            chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
        }
        // Starts the refresh loop; onPause stops it, so the loop runs only while the activity is
        // in the foreground.
        if (null != myAllTimeHandler)
            myAllTimeHandler.sendMessageDelayed(Message.obtain(myAllTimeHandler, 0), 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("curry==", "avtivity onPause！");
        if (null != myAllTimeHandler) {
            myAllTimeHandler.removeMessages(0);
        }
        // Hands the chronometer text and the pass flag back to the application object, so onResume
        // or a new instance of this screen can pick them up.
        SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
        SelrizaApp.getAppobj().setIsPass(isPass);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("curry==", "avtivity onStop！");
        // Pauses playback whenever the screen is hidden, and also stops the auto sign-out timer
        // and the loading dialog when they exist.
        theoryPlayUtil.onPuase();
        if (null != autoSignOut) {
            autoSignOut.stopTimer();
        }
        if (null != progressDialogView)
            progressDialogView.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The position is read before the player is destroyed, because afterwards it can no longer
        // be queried.
        currentPosition = theoryPlayUtil.getCurrentPosition();
        theoryPlayUtil.onDestroy();

        // Sets both application flags to true on exit; initView also sets isFlagRecodetime to true
        // when the screen opens.
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        SelrizaApp.getAppobj().setIs_face_learn(true);

        if (null != myAllTimeHandler) {
            myAllTimeHandler.removeMessages(0);
            // Nulled so that the null checks in onResume and onPause skip the handler after
            // destruction.
            myAllTimeHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same "position" key in initData when the activity is recreated.
        outState.putInt("position", theoryPlayUtil.getCurrentPosition());
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves full screen; only a press in portrait closes the screen.
        if (isFullScreen) {
            onMinScreen();
        } else {
            onFinishActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the current resource orientation: portrait restores the default height from
        // resources with the controls shown, while landscape hides the controls and uses the
        // video's own height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int videoDefaultH = (int) getResources().getDimension(R.dimen.video_defalt_height);
            isShowState = true;
            onVideoPlaySize(View.VISIBLE, videoDefaultH);
        } else {
            isShowState = false;
            onVideoPlaySize(View.GONE, theoryPlayUtil.getVideoHeight());
        }
        super.onConfigurationChanged(newConfig);
    }

    // 初始化控件
    private void initView() {
        // Turned on before the player exists, so that setVideoTime does not pause playback in
        // state "1" unless something else turns it off.
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        // 导航界面
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
        rlNavigation = (RelativeLayout) findViewById(R.id.rlNavigation);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress);
        // 视频播放控件
        lvVideoList = (ListView) findViewById(R.id.lvVideoList);
        mSurfaceView = (SurfaceView) findViewById(R.id.videoSurfaceView);// 图层
        imgBtnCenterPlay = (ImageButton) findViewById(R.id.videoCenterPlay);// 中间开始按钮
        skbProgress = (SeekBar) findViewById(R.id.sbProgress);// 滚动条
        tvNowTime = (TextView) findViewById(R.id.time_now);// 进度时间
        tvAllTime = (TextView) findViewById(R.id.time_all);// 总时间
        imgBtnFrontVideo = (ImageButton) findViewById(R.id.frontVideo);// 上一个
        imgBtnStatePlay = (ImageButton) findViewById(R.id.videoStatePlay);// 暂停
        imgBtnNextVideo = (ImageButton) findViewById(R.id.nextVideo);// 下一个
        imgBtnFullScreen = (ImageButton) findViewById(R.id.fullScreen);// 全屏播放
        rlVideoLayout = (RelativeLayout) findViewById(R.id.videoLayout);// 视频播放控件
        lyStateLayout = (LinearLayout) findViewById(R.id.stateLayout);// 控件显示层
        chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
        // Shows the study time carried over from earlier sessions in the application object.
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

        // 导航界面的数据
        btnNavigationTitle.setText("视频学习");
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        rlNavigation.setBackgroundColor(getResources().getColor(R.color.c_202c2f));
        tvFinishedTime.setText(String.valueOf(SelrizaApp.getAppobj().getFinishedTime()));
        // The train info supplies the config read below and the total time that initData displays.
        userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();


        // The config supplies the drag setting and the face-verify setting that are handed to the
        // player and stored.
        config = userTrainInfo.getConfig();
        //0，1 :0不可拖动，1可拖动
        isDrag = config.getVIDEO_DRAG();
        VIDEO_START_FACE_VEREFY = config.getVIDEO_START_FACE_VEREFY();

        // 播放器初始化设置
        theoryPlayUtil = new TheoryPlayUtil(this, skbProgress, mSurfaceView.getHolder(), isDrag, videoPlayInterface, new ProgressDialogView.BackInterface() {
            // The back callback for the player's progress dialog does nothing.
            @Override
            public void onBack() {

            }
        });

        // HandlerUtil delivers the delayed overlay hide to videoStateInterface.
        handlerUtil = new HandlerUtil<>(this, videoStateInterface);
        progressDialogView = ProgressDialogView.createDialog(this);
    }

    // 初始化数据
    private void initData(Bundle savedInstanceState) {

        // 设置总时间
        tvTotalTime.setText("" + userTrainInfo.getTotalTime());
        // 视频播放初始化
        Intent intent = getIntent();
        // A saved state is restored through onRestoreInstanceState and supplies the saved position.
        // Otherwise the start position comes from the "position" extra, which defaults to 0.
        if (null != savedInstanceState) {
            onRestoreInstanceState(savedInstanceState);
            currentPosition = savedInstanceState.getInt("position", intent.getIntExtra("position", 0));
        } else {
            currentPosition = intent.getIntExtra("position", 0);
        }

        adapter = new VideoLearningAdapter(this, null);
        lvVideoList.setAdapter(adapter);
        // The argument is used only by noWifi for a retry; the start offset comes from
        // currentPosition.
        playVideo(0);
    }

    // 注册监听器
    private void registerListener() {
        imgBtnNavigationLeft.setOnClickListener(this);
        imgBtnFullScreen.setOnClickListener(this);
        imgBtnFrontVideo.setOnClickListener(this);
        imgBtnNextVideo.setOnClickListener(this);
        imgBtnCenterPlay.setOnClickListener(this);
        imgBtnStatePlay.setOnClickListener(this);
        mSurfaceView.setOnTouchListener(surfaceViewOnTouchListener);
        lvVideoList.setOnItemClickListener(this);
    }

    /***
     * 播放视频
     */
    private void playVideo(int i) {
        Log.i("curry==", "playVideo=====faceVide=" + faceVide);
        // Type -1 shows the no-network dialog; any other type except 1 asks first while
        // isNetPrompt is set. For example, type 0 on the first call shows the prompt, and after
        // confirming, isNetPrompt is false and the retry plays.
        if (NetworkType.getAPNType(VideoTestActivity.this) == -1) {
            noNetWork();
        } else if (NetworkType.getAPNType(VideoTestActivity.this) != 1 && isNetPrompt) {
            noWifi(i);
        } else {
            Log.i("curry==", "playVideo查询视频播放记录======");
            if (theoryPlayUtil != null) {
                // Pauses current playback before loading the video from currentPosition.
                theoryPlayUtil.onPuase();
            }

            theoryPlayUtil.playUrl("http://vod.example/sample_video.mp4", currentPosition);
        }
    }

    private void noWifi(final int i) {
        if (progressDialogView != null && progressDialogView.isShowing())
            progressDialogView.dismiss();
        showTwoButtonDialog(VideoTestActivity.this, "", "当前不是wifi环境，是否继续学习！", "确定",
                "取消", new MyCallback() {
                    @Override
                    public void onclick() {
                        // Cleared before the retry, so playVideo does not show this dialog again.
                        isNetPrompt = false;
                        playVideo(i);
                    }
                }, new MyCallback() {
                    @Override
                    public void onclick() {
                        onFinishActivity();
                    }
                });
    }

    private void noNetWork() {
        // Closes the loading dialog first, so the message is not covered by it.
        if (progressDialogView != null && progressDialogView.isShowing())
            progressDialogView.dismiss();
        showOneButtonDialog(VideoTestActivity.this, false, "", "当前无网络，请连接网络后学习。",
                "确定", new MyCallback() {
                    @Override
                    public void onclick() {
                        onFinishActivity();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Back, play/pause, previous, next and full-screen presses share this handler and are
        // routed by view id.
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                this.onFinishActivity();
                break;
            case R.id.videoCenterPlay:
            case R.id.videoStatePlay:
                // Both play buttons toggle playback; with no network, only the dialog appears.
                if (NetworkType.getAPNType(VideoTestActivity.this) == -1) {
                    noNetWork();
                } else {

                    if (theoryPlayUtil.isPlay()) {
                        //暂停
                        theoryPlayUtil.onPuase();
                    } else {
                        // When not playing, the player resumes if ready; otherwise the video
                        // reloads from currentPosition, unless isComplet is set.
                        if (theoryPlayUtil.isVideoReadyToBePlayed()) {
                            //播放
                            Log.i("播放 暂停====", "正常============");
                            theoryPlayUtil.onResume();
                        } else {
                            if (isComplet) {
                                showToast("当前视频已播放完成，请选择其他视频。");
                            } else {
                                Log.i("播放 暂停====", "异常============");
                                playVideo(0);
                            }
                        }
                    }

                }
                break;
            case R.id.frontVideo:
                // The throttle is checked first; a press that is not throttled only reports that
                // this is already the first video.
                if (!isFastDoubleClick())
                    showToast("当前已经是第一个视频了");
                else
                    ToastUtil.showToast(VideoTestActivity.this, "您视频切换太频繁，请先休息一会~", 0);
                // 上一个视频

                break;
            // Only the throttle runs here; a press that is not throttled just records its time.
            case R.id.nextVideo:
                // 切换视频
                if (isFastDoubleClick())
                    ToastUtil.showToast(VideoTestActivity.this, "您视频切换太频繁，请先休息一会~", 0);
                break;
            case R.id.fullScreen:
                if (!isFullScreen) {
                    isFullScreen = true;
                    //全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // The layout change follows in onConfigurationChanged once the rotation
                    // happens.
                    imgBtnFullScreen.setImageResource(R.drawable.min_screen);
                } else {
                    //竖屏
                    onMinScreen();
                }
                break;
        }
    }

    // 更新控件
    // 开始播放
    private void onPlayView() {
        imgBtnStatePlay.setImageResource(R.drawable.pause);
        imgBtnCenterPlay.setVisibility(View.GONE);
    }

    private void onPauseView() {
        Log.i("curry==", "onPauseView=====");
        imgBtnStatePlay.setImageResource(R.drawable.play);
        imgBtnCenterPlay.setImageResource(R.drawable.vido_pause);
        // The centre button reappears only once the player reports the video as ready.
        if (theoryPlayUtil.isVideoReadyToBePlayed()) {
            imgBtnCenterPlay.setVisibility(View.VISIBLE);
        }
    }

    // 按全屏或竖屏调整播放区域
    private void onVideoPlaySize(int visibility, int H) {
        lyStateLayout.setVisibility(visibility);
        lyStudyProgress.setVisibility(visibility);
        // Full screen hides the list and navigation bar and lets the surface fill its parent;
        // otherwise the surface gets height H.
        if (isFullScreen) {
            lvVideoList.setVisibility(View.GONE);
            rlNavigation.setVisibility(View.GONE);
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            lvVideoList.setVisibility(View.VISIBLE);
            rlNavigation.setVisibility(View.VISIBLE);
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, H));
        }
    }


    /**
     * Cancels any pending hide, so the overlay is not hidden after returning to portrait.
     */
    private void onMinScreen() {
        isFullScreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imgBtnFullScreen.setImageResource(R.drawable.max_screen);
        handlerUtil.removeMessages(HandlerUtil.SHOW_VIDEO_STATE);
    }

    private void onFinishActivity() {
        // Pauses before closing, so playback stops as the screen goes away.
        theoryPlayUtil.onPuase();
        AppManager.getInstance().finishActivity(this);
    }

    private long lastClickTime = 0;

    // 40秒内再次切换视为过于频繁
    private boolean isFastDoubleClick() {
        // Returns true for a press less than 40,000 ms after the last accepted one, without
        // updating lastClickTime, so the window is measured from the accepted press. Example:
        // accepted at 0 s, rejected at 10 s and 39 s, accepted at 45 s. A negative difference, as
        // after a clock is set back, counts as accepted and resets the time.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD < (40 * 1000)) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
