/*
 * Counts study seconds on a ChronometerView, uploads them to the server as study time and starts
 * face checks along the way. Each tick, the listener installed by onTimeUpload advances the
 * counter miss, opens face checks through the photograph callbacks at points held in the
 * SelrizaApp random list, and every learn_interval_time seconds calls learnTimeUpload.
 * learnTimeUpload builds a query string, may first check it against a locally stored progress
 * record, and sends it through APIClient. TimeUpCallBack reads the reply and updates shared
 * SelrizaApp and SelrizaSave state, and it moves miss back when the server reports time from the
 * previous day. Callers pass one listener type through a constructor, then call start or
 * onVideoRecordStart, pause with onvideoRecordPause, and resume after a passed face check with
 * faceSuccess.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBTimeCheckProgress;
import com.selriza.android.edu.entity.TimeCheckProgress;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时上传学时util
 */
public class TimeUploadUtil {
    /**
     * Holds elapsedRealtime from the last pause. Zero means no pause has happened, so
     * onVideoRecordStart sets a fresh base instead of shifting the old one by the pause length.
     */
    long recordingTime = 0; // 上次暂停计时的时间
    /**
     * The activity used for dialogs, toasts, SelrizaSave access and the activity-alive checks in
     * the upload callback.
     */
    Activity context;
    ChronometerView record_time;
    /**
     * Only this plain listener receives loadInterAdFirst from the tick handler. The exercise and
     * video listeners are kept in their own fields and only get photograph and their own calls.
     */
    TimeUploadInterface events; // 学时上传回调接口
    ExercisesTimeUploadInterface exerEvent; // 练习学时上传定时结束接口
    VideoTimeUploadInterface videoEvent; // 学习学时上传定时结束接口
    /**
     * The central counter in seconds. It starts at basetime, is sent as both "second" and whole
     * minutes (miss / 60), and is moved back by cross-day and progress corrections.
     */
    int miss = 0; // 已计时的秒数
    /**
     * Starts at -1, so the completion branch's check uploadTime != miss lets the first matching
     * interval through. After that it holds the miss of the last upload attempt, which is also
     * persisted through SelrizaSave.setTrainTime.
     */
    int uploadTime = -1; // 之前已经提交的精确到秒的时间
    /**
     * Set to miss when a timed face check opens. After a cross-day rebase it is compared with the
     * previous uploadTime so that the same point does not trigger photograph twice.
     */
    int faceTime = 0; // 上次拍照的时间点
    /**
     * 多少分钟提交一次学时
     */
    int learn_interval_time = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getLEARN_INTERVAL_TIME()
            * 60;// 转换为成秒
    /**
     * A second at which one extra face check runs; zero disables it. After a cross-day reply it is
     * recomputed as the config value plus the new miss, so it stays relative to the rebased
     * counter.
     */
    int SECOND_VALIDATE_TIME = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getSECOND_VALIDATE_TIME();
    /**
     * Replaced by the config value in onTimeUpload. The value 1 makes the tick handler schedule
     * face checks. The value 0 skips them and lets miss advance freely.
     */
    int faceEnable = 1;// 默认是需要刷脸的
    /**
     * Mirrors the flag of the latest learnTimeUpload call. The callback reads it to decide whether
     * to dismiss the dialog, whether to keep strParams after a failure, and what the cancel button
     * does.
     */
    boolean isCompelet = false;
    /**
     * Created on the first upload and reused for later ones. It is shown only for completion
     * uploads while the activity still exists.
     */
    ProgressDialogView progressDialogView;
    private ProgressDialogView mProgressDialogView;
    /**
     * The cached request body. An empty string makes learnTimeUpload build a new one. onSuccess
     * clears it. onFailure keeps it only for completion uploads, so a retry resends the same
     * parameters.
     */
    String strParams = "";
    /**
     * currentLessonId and watchedProgress (milliseconds) live in fields so that the callback can
     * hand the sent values to onSaveVideoDuration and setFinishedVideo.
     */
    int currentLessonId = 0;// 当前课程id
    int watchedProgress = 0;//当前观看的毫秒
    ModifyPhotos modifyphotos;
    TheoryPlayUtil theoryPlayUtil;

    /**
     * Exercise mode: only exerEvent is set, so onStopTime and photograph go to it. Like the other
     * constructors it wires the tick listener at once, but counting begins only when start or
     * onVideoRecordStart starts the chronometer.
     */
    public TimeUploadUtil(Activity context, ChronometerView record_time,
                          long basetime, ExercisesTimeUploadInterface exerEvent) {
        // The field initializers for learn_interval_time and SECOND_VALIDATE_TIME have already run
        // by this point, so user training info must be loaded before any constructor is called.
        super();
        this.context = context;
        this.record_time = record_time;
        this.exerEvent = exerEvent;
        onTimeUpload(context, record_time, basetime);
    }

    /**
     * Video mode: theoryPlayUtil supplies the playback position, duration and percentage to
     * learnTimeUpload. If it is null, the upload sends zeros and the video listener is told to
     * stop study.
     */
    public TimeUploadUtil(Activity context, ChronometerView record_time,
                          long basetime, TheoryPlayUtil theoryPlayUtil, VideoTimeUploadInterface videoEvent) {
        super();
        this.context = context;
        this.record_time = record_time;
        this.theoryPlayUtil = theoryPlayUtil;
        this.videoEvent = videoEvent;
        onTimeUpload(context, record_time, basetime);
    }

    /**
     * Plain mode: only the base listener is set. It receives loadInterAdFirst on ticks and
     * photograph when a face check opens.
     */
    public TimeUploadUtil(Activity context, ChronometerView record_time,
                          long basetime, TimeUploadInterface events) {
        super();
        this.context = context;
        this.record_time = record_time;
        this.events = events;
        onTimeUpload(context, record_time, basetime);
    }

    /**
     * Installs the tick handler and adds basetime to miss, so a resumed session continues from
     * seconds counted before. For example, basetime 1200 gives miss 1200, shown as twenty minutes.
     */
    private void onTimeUpload(Activity context, ChronometerView record_time,
                              long basetime) {
        faceEnable = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE();
        modifyphotos = new ModifyPhotos(context);
        // This dialog gets the face-verification message here and is not shown anywhere in this
        // class.
        mProgressDialogView = ProgressDialogView
                .createDialog(context);
        mProgressDialogView.setMessage("正在为您人像验证，请稍等");
        miss = miss + (int) basetime;
        record_time
                .setOnChronometerTickListener(new ChronometerView.OnChronometerTickListener() {

                    // On each tick the display is refreshed first. When recording is off or the
                    // state is not "1", nothing else happens, so miss freezes. When learning is
                    // allowed, the start path (miss 0) or the running path is taken. Otherwise a
                    // completion upload is sent once per interval.
                    @Override
                    public void onChronometerTick(ChronometerView chronometer) {
                        // isFlagRecodetime=false不记时
                        setTrainTime(miss);
                        // An empty or "0" train state is treated as "1" for this tick only; the
                        // stored state is not changed. Any other state calls loadInterAdFirst on
                        // the plain listener.
                        String trainState = SelrizaApp.getAppobj().getUserinfo()
                                .getUserTranInfo().getTrainState();
                        Log.i("timeuploadUtile", "trainState==" + trainState);
                        if (trainState.equals("0") || "".equals(trainState)) {
                            trainState = "1";
                        } else {
                            if (events != null) {
                                events.loadInterAdFirst();
                            }
                        }
                        // The empty branch means the tick does nothing. Face checks rely on this:
                        // they clear the recording flag, which holds miss until faceSuccess
                        // resumes it.
                        if (!SelrizaApp.getAppobj().isFlagRecodetime()
                                || !"1".equals(trainState)) {
                        } else {
                            Log.i("timeuploadUtile==", "setOnChronometerTickListener计时模式！" + SelrizaApp.getAppobj().isLearing() + ",miss-" + miss);
                            if (SelrizaApp.getAppobj().isLearing()) {
                                // The first second is handled apart from the rest, so the session
                                // can start with an upload or a face check before counting begins.
                                if (miss == 0) {
                                    Log.i("timeuploadUtile==", "setOnChronometerTickListener计时模式111！" + faceEnable);
                                    if (faceEnable == 1) {

                                        Log.i("timeuploadUtile==", "setOnChronometerTickListener计时模式222！");
                                        // Both face flags being true means the opening check has
                                        // passed. miss moves past zero without an upload here,
                                        // after a two-second sleep on the tick's thread.
                                        if (SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn()) {

                                            if (events != null) {
                                                events.loadInterAdFirst();
                                            }
                                            SystemClock.sleep(2000);
                                            miss++;
                                        } else {
                                            // Face learning is on but not yet passed. Recording
                                            // stops, the openCamera guard is set, and miss is
                                            // stored in the app for faceSuccess before each
                                            // listener is asked to photograph. If a capture is
                                            // already open, only an exception log is written.
                                            if (SelrizaApp.getAppobj().isIs_face_learn()) {
                                                SelrizaApp.getAppobj().setFlagRecodetime(false);
                                                SelrizaApp.getAppobj().setFaceEnable(false);
                                                if (!SelrizaApp.getAppobj().isOpenCamera()) {
                                                    SelrizaApp.getAppobj().setOpenCamera(true);
                                                    SelrizaApp.getAppobj().setMiss(miss);
                                                    // 验证时间 隐藏广告
                                                    if (events != null) {
                                                        events.photograph();
                                                    }
                                                    if (exerEvent != null) {
                                                        exerEvent.photograph();
                                                    }
                                                    // 验证时间 隐藏视频
                                                    if (videoEvent != null) {
                                                        videoEvent.photograph();
                                                    }
                                                } else {
                                                    Utils.putExeptionLog("定时拍照异常isOpenCamera为true", "", "=miss=" + miss + ",", "");
                                                }
                                            } else {
                                                // Face learning is off, so the first second is
                                                // uploaded and counted right away.
                                                learnTimeUpload(miss, false);
                                                miss++;
                                            }
                                        }
                                    } else {
                                        // faceEnable is not 1: the opening upload runs without any
                                        // face check, then miss advances after a two-second sleep.
                                        if (events != null) {
                                            events.loadInterAdFirst();
                                        }
                                        learnTimeUpload(miss, false);
                                        SystemClock.sleep(2000);
                                        miss++;
                                    }
                                } else {
                                    // miss值 单位秒
                                    Log.i("timeuploadUtile==", "setOnChronometerTickListener计时模式336！");
                                    if (!SelrizaApp.getAppobj().isLearing()) {
                                        SelrizaApp.getAppobj().setFlagRecodetime(false);
                                        learnTimeUpload(miss, false);
                                        learnTimeOver("");
                                    } else {
                                        // Fires only when miss exactly equals the remaining online
                                        // minutes times 60 (for example 90 minutes gives 5400). A
                                        // dialog then points either to unfinished on-site time or,
                                        // when the state is "4", to the final exam.
                                        if (miss == SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
                                                .getUnfinishedOnlineTime() * 60) {// 已达到未完成的线上学时
                                            if (SelrizaApp.getAppobj().getUserinfo()
                                                    .getUserTranInfo()
                                                    .getUnfinishedCentralizeTime() > 0)
                                                new BaseActivity()
                                                        .showOneButtonDialog(
                                                                context,
                                                                true,
                                                                "温馨提示",
                                                                "您的【现场学习】未完成，请前往驾校培训！",
                                                                "确定", null);
                                            else if ("4".equals(SelrizaApp
                                                    .getAppobj().getUserinfo()
                                                    .getUserTranInfo()
                                                    .getTrainState()))
                                                new BaseActivity()
                                                        .showOneButtonDialog(
                                                                context,
                                                                true,
                                                                5,
                                                                "温馨提示",
                                                                StringUtil
                                                                        .getStrSpannable(
                                                                                "您已达到【结业考试】条件，请及时登录电脑端进行【结业考试】，【结业考试】通过后方可到管理部门打印培训证明",
                                                                                "登录电脑端",
                                                                                context.getResources()
                                                                                        .getColor(
                                                                                                R.color.c_f44336)),
                                                                "确定", null);
                                        }
                                        // With forced face checks, the head of the app's random
                                        // list is the next due check second. A missing or empty
                                        // list is rebuilt from miss through MathUtil.randomCommon.
                                        if (faceEnable == 1) {    //是否强制人像
                                            // 上课过程中，对现成进行定时验证
                                            if (SelrizaApp.getAppobj().getRadomList() != null && SelrizaApp.getAppobj().getRadomList().size() > 0) {

                                                Log.i("timeuploadUtile", "是否定时人像== getRadomList" + SelrizaApp.getAppobj().getRadomList().get(0) + ",size=" + SelrizaApp.getAppobj().getRadomList().size()
                                                        + "===miss==" + miss + "SECOND_VALIDATE_TIME=" + SECOND_VALIDATE_TIME);
                                                // A face check starts when miss reaches the first
                                                // random point. It also starts exactly at
                                                // SECOND_VALIDATE_TIME, once only, because
                                                // isSecondCamera() is set just below. Both cases
                                                // require face learning to be on.
                                                if (miss != 0 && (miss >= SelrizaApp.getAppobj().getRadomList().get(0)
                                                        || (SECOND_VALIDATE_TIME != 0
                                                        && miss == SECOND_VALIDATE_TIME// 判断2次人像的时间间隔
                                                        && !SelrizaApp.getAppobj().isSecondCamera()))// 再次验证两次的唯一标志
                                                        && SelrizaApp.getAppobj().isIs_face_learn()) {// 是否提交人像验证
                                                    // A check opens only if some listener can take the
                                                    // photo. Clearing the recording flag and the app
                                                    // FaceEnable flag stops miss from advancing until
                                                    // faceSuccess.
                                                    if (events != null
                                                            || videoEvent != null
                                                            || exerEvent != null) {
                                                        SelrizaApp.getAppobj().setFlagRecodetime(false);
                                                        SelrizaApp.getAppobj().setFaceEnable(false);

                                                        // Marks the one extra check as used, so the equality
                                                        // test on SECOND_VALIDATE_TIME cannot open it a
                                                        // second time.
                                                        if (miss == SECOND_VALIDATE_TIME && SECOND_VALIDATE_TIME > 0) {
                                                            SelrizaApp.getAppobj().setSecondCamera(true);
                                                        }
                                                        if (!SelrizaApp.getAppobj().isOpenCamera()) {
                                                            SelrizaApp.getAppobj().setOpenCamera(true);
                                                            SelrizaApp.getAppobj().setMiss(miss);
                                                            faceTime = miss;
                                                            // 验证时间 隐藏广告
                                                            if (events != null) {
                                                                events.photograph();
                                                            }
                                                            if (exerEvent != null) {
                                                                exerEvent.photograph();
                                                            }
                                                            // 验证时间 隐藏视频
                                                            if (videoEvent != null) {
                                                                videoEvent.photograph();
                                                            }
                                                        } else {
                                                            Utils.putExeptionLog("定时拍照异常isOpenCamera为true", "", "=miss="
                                                                    + miss + ",随机验证时间" + SelrizaApp.getAppobj().getRadomList().get(0), "");
                                                        }
                                                    }
                                                } else if (miss > SelrizaApp.getAppobj().getRadomList().get(0)) {
                                                    Log.i("timeuploadUtile=", "RadomList如果miss比list的值要大了则为异常情况，重新进行随机验证时间miss=" + miss);
                                                    SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(miss));
                                                }
                                            } else {
                                                Log.i("timeuploadUtile=", "RadomList验证间隔时间被异常回收后重新赋值miss=" + miss);
                                                SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(miss));
                                            }
                                        } else {
                                            // Without forced face checks, the app FaceEnable flag
                                            // is set true every tick, so the advance and
                                            // interval-upload conditions below can pass.
                                            SelrizaApp.getAppobj().setFaceEnable(true);
                                        }
                                        // 每隔N分钟提交一次学时
                                        // 以下条件为是否学时过程中弹人像，弹完可真实提交数据，若不弹就会卡学时
                                        if ((faceEnable == 1 && SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn())
                                                || faceEnable == 0) {
                                            // miss advances only when no face check is pending:
                                            // either face checks are off (faceEnable 0) or both
                                            // app face flags are true. A check opened on this tick
                                            // therefore holds the counter.
                                            miss++;
                                        }
                                        Log.i("timeuploadUtile==", "faceEnable==" + SelrizaApp.getAppobj().isFaceEnable());
                                        // learn_interval_time is the configured minutes times 60,
                                        // read once at construction. With 5 minutes it is 300, and
                                        // uploads happen at miss 300, 600 and so on. Zero disables
                                        // these uploads, and the != 0 test comes before the modulo
                                        // so no division by zero occurs.
                                        if (learn_interval_time != 0 && miss % learn_interval_time == 0 && SelrizaApp.getAppobj().isFaceEnable()) {
                                            UserTrainInfoConfig config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
                                            // If the next check point is more than
                                            // FACE_CHECK_RANDOM_MAX minutes behind miss, it is
                                            // pushed ahead. For example, with a minimum of 5
                                            // minutes and miss 900, the head becomes 1200.
                                            if (SelrizaApp.getAppobj().getRadomList() != null && SelrizaApp.getAppobj().getRadomList().size() > 0
                                                    && miss - SelrizaApp.getAppobj().getRadomList().get(0) > config.getFACE_CHECK_RANDOM_MAX() * 60) {
                                                SelrizaApp.getAppobj().getRadomList()
                                                        .set(0, miss + (config.getFACE_CHECK_RANDOM_MIN() * 60));
                                            }
                                            learnTimeUpload(miss, false);
                                        }
                                    }
                                }
                            } else {
                                // Learning is no longer allowed, so miss stops growing. The
                                // uploadTime != miss test sends the completion upload once for
                                // that value instead of on every tick.
                                if (learn_interval_time != 0 && miss % learn_interval_time == 0 && uploadTime != miss) {

                                    learnTimeUpload(miss, true);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Counting cannot start when faceEnable is 1 and the user has no registered face URL.
     * Recording is switched off and the video or exercise listener gets a stop message; the plain
     * listener gets nothing. Otherwise the chronometer base is reset to now.
     */
    public void start() {
        if (faceEnable == 1
                && (SelrizaApp.getAppobj().getUserinfo().getFaceUrl() == null || "".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl()))) {
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            if (videoEvent != null) {
                videoEvent.onStopStudy(-1, "无注册照将无法记录学时，请前往个人中心添加注册照");
            }
            if (exerEvent != null) {
                exerEvent.onStopTime("无注册照将无法记录学时，请前往个人中心添加注册照");
            }
        } else {
            System.out.println("启动计时start()");
            record_time.setBase(SystemClock.elapsedRealtime());
            record_time.start();
        }
    }

    // 继续视频播放
    public void onVideoRecordStart() {
        // On resume the base is shifted by the pause length, so elapsed time excludes the pause.
        // For example, pausing at 100000 ms and resuming at 130000 ms moves the base 30000 ms
        // later. After that, miss above 1 that is not on a whole minute drops by one: 125 becomes
        // 124, while 120 stays.
        Log.i("curry==", "onVideoRecordStart===" + miss);
        if (recordingTime != 0) {// 暂停后恢复，基准时间顺延暂停的时长
            record_time.setBase(record_time.getBase()
                    + (SystemClock.elapsedRealtime() - recordingTime));
        } else {
            record_time.setBase(SystemClock.elapsedRealtime());// 启动计时
        }
        if (miss > 1 && miss % 60 != 0) {
            miss -= 1;// 矫正滞后 1秒

        }

        setTrainTime(miss);
        record_time.start();

    }

    //设置学时
    private void setTrainTime(int miss) {
        //如果miss==0且内存中还有学时时间，则取内存中的学时时间，防止miss没有赋值使学时变为0的情况
        if (miss == 0) {
            // The parameter shadows the field, so this zero fallback to the saved time changes
            // only what is displayed, never the counter itself.
            if (SelrizaSave.getTrainTime(context) > 0)
                miss = SelrizaSave.getTrainTime(context);
        }
        record_time.setText(HhmmssTimeUtil.FormatMiss(miss));
    }

    /**
     * Stores the display, stops ticks and records the pause moment that onVideoRecordStart uses to
     * shift the base.
     */
    public void onvideoRecordPause() {
        setTrainTime(miss);
        record_time.stop();
        recordingTime = SystemClock.elapsedRealtime();
    }

    /**
     * Resumes after a passed face check. At zero the opening upload is sent first. Then miss
     * advances, and if it ends up exactly two past the second the app stored when the check
     * opened, it steps back one, leaving the counter at most one second past that point.
     */
    public void faceSuccess() {
        if (miss == 0) {
            Log.i("00000000000", "6");
            learnTimeUpload(miss, false);
            miss++;
        } else {
            miss++;
        }
        if (miss - SelrizaApp.getAppobj().getMiss() == 2) {
            miss--;
        }
        setTrainTime(miss);
        // The new base is now minus recordingTime, which is either the last pause's
        // elapsedRealtime or zero.
        record_time.setBase(SystemClock.elapsedRealtime() - recordingTime);
        record_time.start();
    }

    /**
     * A null or empty message falls back to the default daily-limit text. The dialog cannot be
     * cancelled and has no callback.
     */
    public void learnTimeOver(String msg) {
        if (msg == null || "".equals(msg)) {
            msg = "今日已学满最大学时，系统将不再计时";
        }
        new BaseActivity().showOneButtonDialog(context, false, "", msg, "确定", null);
    }

    /**
     * Builds strParams only when it is empty, so a completion retry after a failure resends the
     * cached body. The miss parameter shadows the field, so substitutions below affect only this
     * upload. isCompelet is stored first because the callback reads the field.
     */
    public void learnTimeUpload(int miss, boolean isCompelet) {
        this.isCompelet = isCompelet;
        if ("".equals(strParams)) {
            UserTrainInfo userTranInfo = SelrizaApp.getAppobj().getUserinfo()
                    .getUserTranInfo();
            String userTrainId = userTranInfo.getUserTrainId() + "";
            String userTrainLessonId = SelrizaApp.getAppobj()
                    .getUserTrainLessonId().trim();
            String faceLogId = SelrizaApp.getAppobj().getFaceLogId();
            String finishedIds = SelrizaApp.getAppobj().getContents()
                    .getFinishedIds();
            String contents = SelrizaApp.getAppobj().getContentsToString();

            // progress comes from the player as a percentage. watchedProgress and videoTime are in
            // milliseconds and are converted to seconds only when written into the parameters.
            double progress = 0;//当前播放进度百分比
            int videoTime = 0;//总时长
            if (theoryPlayUtil != null) {
                progress = theoryPlayUtil.getPlayPro();
                currentLessonId = SelrizaApp.getAppobj().getContents().getCurrentLessonId();
                watchedProgress = theoryPlayUtil.getCurrentPosition();
                Log.e("curry==", "watchedProgress=" + watchedProgress);
                videoTime = theoryPlayUtil.getDuration();
                if (isCompelet && SelrizaApp.getAppobj().isLearing()) {
                    watchedProgress = videoTime;
                }
                //进度接近0但观看位置等于总时长，记为异常
                if (progress < 0.1) {
                    // A position equal to the duration while progress is under 0.1 is logged as an
                    // exception but still sent.
                    if (videoTime == watchedProgress) {
                        String abnormalParams = "userTrainId=" + userTrainId + ";userTrainLessonId=" + userTrainLessonId + ";progress=" + progress + ";duration=" + videoTime + ";watchedProgress=" + theoryPlayUtil.getCurrentPosition();
                        Utils.putExeptionLog("watchedProgress数据异常==", abnormalParams, "", "");
                        Log.e("curry==", "watchedProgress数据异常,param=" + abnormalParams);
                    }
                }
            } else {
                Log.i("timeUploadUtil==", "播放器加载有误theoryPlayUtil==" + theoryPlayUtil);
                if (videoEvent != null) {
                    videoEvent.onStopStudy(-1, "播放器加载有误，请重新进入！");
                }
            }
            // Zero or negative seconds are replaced by the last saved train time when one exists,
            // so the server does not receive a zero time.
            if (miss <= 0) {//防止miss不大于0出现数据异常，直接取上次正常数据，该情况不会出现，但上传数据不能允许出现miss为0的情况
                if (SelrizaSave.getTrainTime(context) > 0) {
                    miss = SelrizaSave.getTrainTime(context);
                }
            }
            // When the record id is empty and at least a minute is counted, the id is read again
            // from the app without trimming. If it is still empty, an exception log records the
            // parameters that would have been sent.
            if (StringUtil.isNullOrEmpty(userTrainLessonId)) {
                if (miss / 60 > 0) {
                    //获取上次成功提交的学习记录ID--由服务端返回
                    userTrainLessonId = SelrizaApp.getAppobj()
                            .getUserTrainLessonId();
                    if ("".equals(userTrainLessonId)) {
                        Utils.putExeptionLog("培训记录id异常==", "userTrainId=" + userTrainId + "&userTrainLessonId=" + userTrainLessonId + "&faceLogId=" + faceLogId
                                + "&trainType=3&trainTime=" + miss / 60 + "&contents=" + contents
                                + "&finishedIds=" + finishedIds + "&currentLessonId=" + currentLessonId
                                + "&progress=" + progress + "&watchedProgress=" + watchedProgress / 1000
                                + "&videoTime=" + videoTime / 1000
                                + "&version=" + TelephoneUtil.getVersion(), "", "");
                    }
                }
            }
            // Minutes are floored: 359 seconds gives trainTime 5. The exact seconds also go out as
            // "second".
            String trainTime = "" + miss / 60;// 单位分钟
            // uploadTime and the saved train time are updated before the request is sent, so they
            // reflect the attempt rather than a confirmed save.
            uploadTime = miss;
            SelrizaSave.setTrainTime(context, uploadTime);
            // A position equal to the duration with progress below 98 is recomputed from the
            // percentage. For example, a duration of 600000 ms at progress 40 gives 240000 ms,
            // sent as 240 seconds.
            if (watchedProgress == videoTime && progress < 98) {
                watchedProgress = (int) (videoTime * (progress / 100));//观看时长赋值
            }
            strParams = "userTrainId=" + userTrainId + "&userTrainLessonId=" + userTrainLessonId + "&faceLogId=" + faceLogId + "&trainType=3&trainTime=" + trainTime + "&contents=" + contents
                    + "&finishedIds=" + finishedIds + "&currentLessonId=" + currentLessonId
                    + "&progress=" + progress + "&watchedProgress=" + watchedProgress / 1000
                    + "&videoTime=" + videoTime / 1000
                    + "&version=" + TelephoneUtil.getVersion()
                    + "&ip=" + TelephoneUtil.getPhoneIp() + "&second=" + miss
                    + "&isSelfFinishLearn=" + userTranInfo.getConfig().getIS_SELF_FINISH_LEARN()
                    + "&finishTime=" + SelrizaApp.getAppobj().getFinishedTime();// 添加上秒
            Log.i("curry==", "上传学时参数==" + strParams);
        }

        Log.i("上传学时时间==",
                HhmmssTimeUtil.DateToStr(System.currentTimeMillis())
                        + ", 毫秒=" + System.currentTimeMillis());
        // When the saved project state is 2 and dragging is disabled (0), the upload is sent only
        // if checkProgress accepts the lesson record id, lesson id, watched seconds and miss. A
        // rejected check sends nothing and tells the video listener to stop, leaving strParams
        // filled.
        int bottomSeek = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getVIDEO_DRAG();//拖拽视屏 0不可拖动
        Log.i("timeUploadUtil=", "VIDEO_DRAG==" + bottomSeek);
        // 0不可以拖动 1可以拖动
        // 是否是山西版本
        if (SelrizaSave.getProjectState(context) == 2 && bottomSeek == 0) {
            Log.i("山西---", "不可拖动");
            if (checkProgress(new TimeCheckProgress(SelrizaApp.getAppobj()
                    .getUserTrainLessonId(), currentLessonId + "", watchedProgress / 1000, miss))) {
                if (progressDialogView == null) {
                    progressDialogView = ProgressDialogView
                            .createDialog(context);
                    progressDialogView.setMessage("正在提交学时...");
                }
                // The dialog is shown only for completion uploads and only while the context's
                // activity class is still registered with AppManager.
                if (isCompelet && context != null
                        && AppManager.getInstance().isActivityExist(context.getClass()))
                    progressDialogView.show();
                new APIClient().commitLearnTime(context, strParams,
                        timeUpCallBack);
            } else {// 如果校验出是异常的数据，关闭对话，重新学习
                if (videoEvent != null) {
                    videoEvent.onStopStudy(-1, "视频加载异常，请重新进入学习！");
                }
            }
        } else {
            if (progressDialogView == null) {
                progressDialogView = ProgressDialogView
                        .createDialog(context);
                progressDialogView.setMessage("正在提交学时...");
            }
            if (isCompelet && context != null
                    && AppManager.getInstance().isActivityExist(context.getClass()))
                progressDialogView.show();
            new APIClient().commitLearnTime(context, strParams, timeUpCallBack);
        }

    }

    /**
     * One callback instance is shared by all uploads, so it reads the current fields (miss,
     * isCompelet, strParams) at response time rather than the values from when the request was
     * made.
     */
    TimeUpCallBack timeUpCallBack = new TimeUpCallBack();

    @SuppressWarnings("deprecation")
    class TimeUpCallBack extends RequestCallBack<String> {
        /**
         * Dismisses the completion dialog, clears strParams so the next upload rebuilds it, then
         * parses the JSON reply and handles either the failure codes or the success data.
         */
        @Override
        public void onSuccess(ResponseInfo<String> response) {
            if (isCompelet && context != null
                    && AppManager.getInstance().isActivityExist(context.getClass())) {
                if (progressDialogView != null) {
                    if (progressDialogView.isShowing())
                        progressDialogView.dismiss();
                }
            }
            UserTrainInfo userTranInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
            String result = response.result;
            strParams = "";
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                Log.i("上传学时result===", result);
                // A reply without success is logged, and any finishTime it carries is stored and
                // passed to the video listener. Code 3 logs the user out, 98 corrects the
                // duration, 88 and 89 stop video study, and any other code shows the message as a
                // toast.
                if (!object.optBoolean("success")) {
                    Utils.putExeptionLog("学时提交的请求参数==" + strParams,
                            String.valueOf(miss),
                            "onSuccess:上传学时返回false==result==" + result,
                            SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons/new");
                    if (object.has("data") && object.optJSONObject("data") != null) {
                        JSONObject data = object.optJSONObject("data");
                        if (data.has("finishTime")) {
                            int finishedTime = data.optInt("finishTime");
                            SelrizaApp.getAppobj().setFinishedTime(finishedTime);
                            SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setFinishedTime(finishedTime);
                            if (videoEvent != null) {
                                videoEvent.onSaveVideoDuration(currentLessonId, watchedProgress, finishedTime);
                            }
                        }
                    }
                    if (object.optInt("code") == 3) {
                        onExitToLogin(msg);
                    } else if (code == 98) {
                        onCorrectDuration(object, code, msg);
                    } else if (code != 88 && code != 89) {
                        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
                    } else if (videoEvent != null) {
                        videoEvent.onStopStudy(code, msg);
                    }
                    return;
                }
                // In the success branch, finishTime is stored every time. Code 99 also marks the
                // current lesson finished in the video listener, passing along whether this was a
                // completion upload.
                if (object.optBoolean("success")) {
                    if (object.has("data") && object.optJSONObject("data") != null) {
                        JSONObject data = object.optJSONObject("data");
                        int finishedTime = data.optInt("finishTime");
                        SelrizaApp.getAppobj().setFinishedTime(finishedTime);
                        if (videoEvent != null) {
                            videoEvent.onSaveVideoDuration(currentLessonId, watchedProgress, finishedTime);
                            if (code == 99) {
                                videoEvent.setFinishedVideo(currentLessonId, isCompelet);
                            }
                        }
                        // The returned record id must be non-empty and not the literal "null".
                        // Otherwise it is kept out of state and only logged.
                        if (data.has("userTrainLessonId")
                                && data.optString("userTrainLessonId") != null
                                && !data.optString("userTrainLessonId").equals("")
                                && !"null".equals(data.optString("userTrainLessonId"))) {
                            String trainId = data.optString("userTrainLessonId");
                            Log.i("上传学习成功", trainId);
                            // 每次提交学时时记录返回的培训记录id
                            String userTrainLessonId = SelrizaApp.getAppobj().getUserTrainLessonId();
                            // A first id or the same id is simply saved. A different id is treated
                            // as a new record for a new day, and the counters are rebased below.
                            if ("".equals(userTrainLessonId)
                                    || trainId.equals(userTrainLessonId))
                            {
                                Log.i("curry==", "保存培训记录==" + trainId);
                                SelrizaSave.setUserTrainLessonId(context, trainId);
                            } else {// 跨天的记录

                                int yesterdayTime = data.optInt("yesterdayTime");
                                SelrizaSave.setUserTrainLessonId(context, trainId);
                                Log.i("curry==", "miss1=" + miss);
                                int previousUploadTime = uploadTime;
                                // The server's yesterdayTime is in minutes. For example, miss 4000
                                // with yesterdayTime 30 becomes 2200, and uploadTime drops by the
                                // same 1800 seconds.
                                uploadTime -= yesterdayTime * 60;// 秒
                                miss -= yesterdayTime * 60;
                                // The extra-check point, the second-check flag, the saved time,
                                // the app miss and the random list are all reset relative to the
                                // rebased miss, so face checks continue from the new counter.
                                SECOND_VALIDATE_TIME = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getSECOND_VALIDATE_TIME() + miss;
                                Log.i("timeUploadUtilcurry==", "跨天miss2=" + miss);
                                // 第2次验证唯一标志
                                SelrizaApp.getAppobj().setSecondCamera(false);
                                SelrizaSave.setTrainTime(context, uploadTime);
                                SelrizaApp.getAppobj().setMiss(uploadTime);

                                SelrizaApp.getAppobj().getRadomList().clear();
                                Log.i("timeUpload=", "RadomList如果miss比list的值要大了则为异常情况，重新进行随机验证时间miss=" + miss);
                                SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(miss));
                                Log.i("timeUploadUtilcurry==", "验证间隔=" + SelrizaApp.getAppobj().getRadomList().get(0));

                                userTranInfo.setFinishedTime(finishedTime);
                                SelrizaApp.getAppobj().getUserinfo().setUserTrainInfo(userTranInfo);
                                // The updated finish time is written to the user object and
                                // persisted as JSON through Gson.
                                SelrizaSave.saveUserJson(context, new Gson().toJson(SelrizaApp.getAppobj().getUserinfo()));
                                // 判断之前是否拍照
                                if (!SelrizaApp.getAppobj().isOpenCamera()) {
                                    // After the rebase a photograph is requested again, unless a
                                    // capture is already open or the last timed check happened
                                    // exactly at the previous upload second.
                                    if (faceTime != previousUploadTime) {
                                        // 验证时间 隐藏广告
                                        if (events != null) {
                                            events.photograph();
                                        }
                                        // 验证时间 隐藏视频
                                        if (videoEvent != null) {
                                            videoEvent.photograph();
                                        }
                                        if (exerEvent != null) {
                                            exerEvent.photograph();
                                        }
                                    }
                                }
                                // A negative miss after subtracting yesterday's minutes is only
                                // logged; the counter is left as it is.
                                if (miss < 0) {
                                    Utils.putExeptionLog("学时交的请求参数" + strParams,
                                            String.valueOf(miss),
                                            "跨天时间出现异常了：" + result,
                                            SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                                                    .getBaseContext()) + "/upload/user/train/lessons/new");
                                }
                            }
                        } else {
                            Utils.putExeptionLog("学时交的请求参数" + strParams,
                                    String.valueOf(miss),
                                    "后台返回的培训id异常：" + result,
                                    SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons/new");
                        }
                        // The returned state is always stored, and any state other than "1" is
                        // logged. States "2" and "4" show a blocking dialog whose button opens the
                        // main screen with argument 4.
                        if (data.has("trainState") && data.optString("trainState") != null) {// 培训状态
                            if (!data.optString("trainState").equals("1")) {//不等于计时
                                Utils.putExeptionLog("学时交的请求参数" + strParams,
                                        String.valueOf(miss),
                                        "培训状态异常：" + result,
                                        SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                                                .getBaseContext()) + "/upload/user/train/lessons/new");
                            }
                            SelrizaApp.getAppobj()
                                    .getUserinfo()
                                    .getUserTranInfo()
                                    .setTrainState(
                                            data.optString("trainState"));
                            if ("4".equals(data.optString("trainState")) || "2".equals(data.optString("trainState"))) {// 2、4 为不记时状态
                                Utils.putExeptionLog("学时提交的请求参数==" + strParams,
                                        String.valueOf(miss),
                                        "onSuccess:当前学习状态为不记时==result==" + result,
                                        SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                                                .getBaseContext()) + "/upload/user/train/lessons/new");
                                // The dialog text is chosen from the state alone; msg is updated
                                // here but is not what this dialog displays.
                                final String choseMsg = "2".equals(data.optString("trainState")) ? "您的学习时长已达到要求，请等待相关部门的审核" : "您已达到待考试状态，系统不再计时，请尽快参加结业考试";
                                msg = StringUtil.isNullOrEmpty(msg) ? choseMsg : msg;
                                new BaseActivity()
                                        .showOneButtonDialog(
                                                context,
                                                false,
                                                "",
                                                choseMsg,
                                                "确定",
                                                new BaseActivity.MyCallback() {
                                                    @Override
                                                    public void onclick() {
                                                        UIHelper.toMain(
                                                                context,
                                                                4, "");

                                                    }
                                                });
                            }
                            // State "6" is read back from the stored user info. It shows a dialog
                            // whose button clears all cache and exits the app; the server message
                            // replaces the resource text when present.
                            if ("6".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())) {
                                String tips = context.getResources().getString(R.string.final_exam_complete_promit);
                                if (!StringUtil.isNullOrEmpty(msg)) {
                                    tips = msg;
                                }
                                new BaseActivity().showOneButtonDialog(
                                        context,
                                        false, 6, null, tips, "确定",
                                        new BaseActivity.MyCallback() {
                                            @Override
                                            public void onclick() {
                                                Utils.onClearAllCache(context);
                                                AppManager.getInstance().AppExit(context);
                                            }
                                        });
                                msg = tips;
                            }
                        }
                        // isLearing from the reply sets whether counting may continue, with the
                        // message taken from data.msg or the default. False rolls miss back to the
                        // last uploaded second, refreshes the display and sends stop calls to the
                        // video and exercise listeners.
                        if (data.has("isLearing")
                                && data.optString("isLearing") != null) {
                            // 是否还能学时
                            if (data.has("msg")) {
                                msg = data.optString("msg");
                            }
                            if (StringUtil.isNullOrEmpty(msg)) {
                                msg = "今日已学满最大学时，系统将不再计时";
                            }
                            SelrizaApp.getAppobj().setLearing(
                                    data.optBoolean("isLearing"), msg);
                            if (!data.optBoolean("isLearing")) {
                                miss = uploadTime;
                                setTrainTime(miss);
                                Utils.putExeptionLog("学时提交的请求参数" + strParams,
                                        String.valueOf(miss),
                                        "onSuccess===》result==" + result,
                                        SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons/new");
                                if (videoEvent != null) {
                                    videoEvent.onStopStudy(code, msg);
                                }
                                if (exerEvent != null) {
                                    exerEvent.onStopTime(msg);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "返回数据异常", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                // A reply that cannot be parsed is only printed and logged; no state changes and
                // no dialog is shown.
                e.printStackTrace();
                Utils.putExeptionLog("学时提交的请求参数" + strParams,
                        String.valueOf(miss),
                        "onSuccess:解析返回的学时数据异常error==" + e.getLocalizedMessage(),
                        SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons/new");
            }
        }

        /**
         * Logs the failure, and clears strParams unless this was a completion upload. With no
         * network it shows a toast. Otherwise, at the exact online limit or for a completion
         * upload, it stops video study and offers a retry dialog; in all other cases it shows a
         * timeout toast.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("上传学时失败==" + error.getLocalizedMessage());
            Utils.putExeptionLog("学时提交的请求参数" + strParams,
                    String.valueOf(miss),
                    "error" + error.getLocalizedMessage(),
                    SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons/new");
            if (!isCompelet) {
                strParams = "";
            }
            if (isCompelet && context != null
                    && AppManager.getInstance().isActivityExist(context.getClass())) {
                if (progressDialogView != null) {
                    if (progressDialogView.isShowing())
                        progressDialogView.dismiss();
                }
            }
            if (NetworkType.getAPNType(context) == -1) {
                ToastUtil.showToast(context, "当前网络不稳定，请检查网络，以免造成学时丢失。", 1);
            } else {
                if (miss == SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUnfinishedOnlineTime() * 60 || isCompelet/*自动播放完成*/) {
                    if (videoEvent != null) {
                        videoEvent.onStopStudy(-1, "-1");
                    }
                    // 边学边提交 失败后 点击取消，直接退出
                    if (context != null
                            && AppManager.getInstance().isActivityExist(context.getClass())) {
                        Utils.putExeptionLog("学时上传失败", miss + "", "", "/upload/user/train/lessons/new");
                        // Confirm retries with the current field miss and isCompelet. For
                        // completion uploads the cached strParams is resent unchanged.
                        new BaseActivity().showTwoButtonDialog(context, "温馨提示", "你有学时提交失败，是否重新提交？(取消可能会丢失学时)", "确定", "取消", new BaseActivity.MyCallback() {

                            @Override
                            public void onclick() {
                                learnTimeUpload(miss, isCompelet);
                            }
                        }, new BaseActivity.MyCallback() {

                            @Override
                            public void onclick() {
                                // Cancel closes only this activity after a completion upload. In
                                // any other case it clears all cache and exits the app.
                                if (isCompelet) {
                                    Log.i("提交学时失败==", "取消提交学时=====");
                                    AppManager.getInstance().finishActivity(context);
                                } else {
                                    Utils.onClearAllCache(context);
                                    AppManager.getInstance().AppExit(context);
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.showToast(context, "上传学时连接超时。", 1);
                }
            }
        }
    }

    /**
     * Handles code 98 by subtracting yesterday's minutes from miss, with a floor of zero. For
     * example, miss 1000 and yesterdayTime 20 gives 1000 − 1200, clamped to 0. It then saves,
     * displays and stops the video listener. Nothing happens when data is missing, and uploadTime
     * is left unchanged.
     */
    private void onCorrectDuration(JSONObject object, int code, String msg) {
        if (object.has("data") && object.optJSONObject("data") != null) {
            JSONObject data = object.optJSONObject("data");
            int yesterdayTime = data.optInt("yesterdayTime");
            int finishedTime = data.optInt("finishTime");
            miss = miss - yesterdayTime * 60;
            if (miss < 0) {
                miss = 0;
            }
            Log.i("进度错误miss==", miss + "");
            SelrizaApp.getAppobj().setFinishedTime(finishedTime);
            if (videoEvent != null) {
                videoEvent.onSaveVideoDuration(currentLessonId, watchedProgress, finishedTime);
            }
            SelrizaSave.setTrainTime(context, miss);
            setTrainTime(miss);
            if (videoEvent != null) {
                videoEvent.onStopStudy(code, msg);
            }
        }

    }

    private void onExitToLogin(String msg) {
        if ("".equals(msg)) {
            msg = "您的帐号在其他地方登录，被迫退出登录";
        }
        // Clearing the app face flag makes getIsRunning false and stops miss from advancing on
        // later ticks before the screens close.
        SelrizaApp.getAppobj().setFaceEnable(false);
        if (theoryPlayUtil != null)
            theoryPlayUtil.onPuase();
        ToastUtil.showToast(context, msg, Toast.LENGTH_LONG * 1);
        Utils.onClearAllCache(context);
        // The login screen is started with type 2 and the message before all activities are
        // finished, so the new screen survives the finishAllActivity call.
        Intent intent_activity = new Intent(context, LoginActivity.class);
        intent_activity.putExtra("type", 2);
        intent_activity.putExtra("msg", msg);
        context.startActivity(intent_activity);
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * photograph is called whenever a face check opens or is reopened after a cross-day rebase.
     * loadInterAdFirst is called from ticks and only on the plain-listener field.
     */
    public interface TimeUploadInterface {
        void photograph();

        void loadInterAdFirst();
    }

    /**
     * Adds onStopTime, used when no face photo is registered and when the server ends learning.
     */
    public interface ExercisesTimeUploadInterface extends TimeUploadInterface {
        void onStopTime(String msg);
    }

    /**
     * Adds onStopStudy with a server code, or -1 for local stops; setFinishedVideo for code 99;
     * and onSaveVideoDuration, which reports the lesson, watched milliseconds and the server's
     * finish time.
     */
    public interface VideoTimeUploadInterface extends TimeUploadInterface {
        public void onStopStudy(int code, String msg);

        void setFinishedVideo(int lessonId, boolean isCompeletes);

        public void onSaveVideoDuration(int currentLessonId, int progress,
                                        int finishTime);
    }

    /**
     * 获取计时控件
     *
     * @return 计时控件
     */
    public ChronometerView getChronometer() {
        // Returns the same view passed to the constructor, whose tick listener this class has
        // replaced.
        return record_time;
    }

    /**
     * 返回学时是否可以正常记时
     *
     * @return
     */
    public boolean getIsRunning() {
        // True only when every condition for counting holds together: recording flag, train state
        // "1", both face flags and learning allowed.
        return SelrizaApp.getAppobj().isFlagRecodetime() && "1".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())
                && SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn()
                && SelrizaApp.getAppobj().isLearing();
    }

    /**
     * 关台校验 山西校验时间和播放器滚动进度条时间偏差 如果异常回复到上个进度进行学习
     *
     * @param timeCheckProgress
     */
    public boolean checkProgress(TimeCheckProgress timeCheckProgress) {
        // Compares this upload with the stored record for the same lesson record id and lesson id.
        // The first upload for a pair is stored and accepted.
        Log.i("校验--", "userTrainLessId=" + timeCheckProgress.getUserTrainLessonId()
                + " ,UserTrainLessonId()=" + timeCheckProgress.getUserTrainLessonId() + " , watchProgress="
                + timeCheckProgress.getWatchedProgress() + " ,trainTime=" + timeCheckProgress.getTrainTime());

        DBTimeCheckProgress dbTimeCheckProgress = new DBTimeCheckProgress(context);
        TimeCheckProgress dBtimeCheckProgress = dbTimeCheckProgress.findByUserTrainLessonIdAndLessonId(timeCheckProgress.getUserTrainLessonId(), timeCheckProgress.getCurrentLessonId());
        if (null == dBtimeCheckProgress) {
            Log.i("没有记录--", "----");
            dbTimeCheckProgress.addOrUpdate(timeCheckProgress);
            return true;
        } else {
            // Both differences are in seconds. For example, a stored record of 600 s trained and
            // 590 s watched, compared with 900 and 880 now, gives 300 and 290. The gap of 10 is
            // under 50, so the record is updated and the upload is accepted.
            int trainTimeSub = timeCheckProgress.getTrainTime() - dBtimeCheckProgress.getTrainTime();
            int wactchProgressSub = timeCheckProgress.getWatchedProgress() - dBtimeCheckProgress.getWatchedProgress();
            Log.i("分差==", "trainTimeSub=" + trainTimeSub + " ,wactchProgressSub=" + wactchProgressSub);
            // 两次提交间学时增量与观看进度增量相差小于50秒才视为正常
            if (Math.abs(trainTimeSub - wactchProgressSub) < 50) {
                dbTimeCheckProgress.addOrUpdate(timeCheckProgress);
                return true;
            } else {
                // On rejection the field miss drops by the trained increment. The stored record is
                // deleted by lesson record id alone, so the next check for that record starts
                // fresh.
                miss -= trainTimeSub;
                dbTimeCheckProgress
                        .deleteByUserTrainLessonIdAndLessonId(timeCheckProgress.getUserTrainLessonId());
                return false;
            }
        }
    }

    /**
     * getMiss and setMiss give raw access to the counter. setMiss does not refresh the display or
     * the saved train time.
     */
    public int getMiss() {
        return miss;
    }

    public void setMiss(int miss) {
        this.miss = miss;
    }

}
