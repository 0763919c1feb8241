/*
 * Runs a countdown shown in a TextView for exam timing (type "1", which includes face checks) or
 * for a resend button (type "2"). A java.util.Timer fires every 1000 ms and posts to mHandler only
 * while isPause is true. The handler then does the work on the handler's thread: it may halt
 * counting to request a face check, subtracts countDownInterval, updates the text and calls
 * timeOut at zero. isPause starts false, so nothing counts until reStart or successFace sets it
 * true.
 */
package com.selriza.android.edu.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.selriza.android.edu.SelrizaApp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动定时器类
 *
 */

public class DownTimerUtil {
    private long millisInFuture;
    private long countDownInterval;
    /**
     * True means the countdown is running. pause clears it, reStart and successFace set it, and a
     * face check clears it from inside the handler.
     */
    private boolean isPause = false;
    private TextView tvTime;
    private TimerTask timerTask;
    private Timer timer;
    private TimerInterface event;
    // 1：考试倒计时（含人像抽验），2：重新发送倒计时
    String type;
    private int IS_EXAM_FACE_ENABLE;
    /**
     * Set from the configured value times 60 and compared against examMiss, which grows by one per
     * tick, so the interval works in seconds.
     */
    public Integer checkInterval = 0;//抽验间隔。期间抽验失败，倒计时暂停。
    public Integer checkTimes = 0;//抽验次数。超过这个次数之后，人像抽验不再进行。
    /**
     * Goes up by one for each tick handled for types other than "2", including ticks on which a
     * face check halted counting.
     */
    public int examMiss;//已考试时间

    public DownTimerUtil(long millisInFuture, long countDownInterval, TextView tvTime, String type, TimerInterface event) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.tvTime = tvTime;
        this.event = event;
        this.type = type;
        examMiss=0;
        // Without user info, IS_EXAM_FACE_ENABLE keeps its default of 0, so no face check is ever
        // triggered.
        if (SelrizaApp.getAppobj().getUserinfo() != null) {
            IS_EXAM_FACE_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_FACE_ENABLE();
            checkInterval = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXAM_FACE_CHECK_TIME() * 60;
            checkTimes = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXAM_FACE_CHECK_FREQUENCY();
        }
        System.out.println("人像抽验间隔==" + checkInterval + "===="+
                "人像抽验次数===" + checkTimes);
        // Shows the starting time before the first tick, leaving out the first three characters of
        // FormatMiss's text.
        if ("0".equals(type) || "1".equals(type)) {
            this.tvTime.setText(HhmmssTimeUtil.FormatMiss((int) (millisInFuture / 1000)).substring(3));
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 0;
                if (isPause) {
                    mHandler.sendMessage(message);
                }
            }
        };
        timer = new Timer();
        // The tick period is fixed at 1000 ms, whatever countDownInterval is. The task runs on the
        // Timer's own thread, so it passes work to mHandler instead of touching the TextView
        // directly.
        timer.schedule(timerTask, 0, 1000);
    }

    public void pause() {
        isPause = false;
    }

    public void reStart() {
        isPause = true;
    }

    public void stopTimer() {
        TimerInterface event = this.event;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public int getExamMiss(){
        return examMiss;
    }
    public void successFace() {
        isPause = true;
    }

    public  boolean isPause(){
        return isPause;
    }
    /**
     * A Handler made with no Looper binds to the thread that constructs this object, and that
     * thread must already have a Looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("1".equals(type)) {
                // On the first running tick of a face-enabled exam, counting halts and a face
                // check is requested, and successFace resumes it.
                if (isPause && examMiss == 0 && IS_EXAM_FACE_ENABLE == 1) {//考试刚刚开始进行抽验
                    isPause = false;
                    event.checkFace();
                }
            // With a 10-minute configured interval, checkInterval is 600, and with checkTimes 3,
            // checks fire when examMiss is 600, 1200 and 1800 (600/600=1 up to 1800/600=3).
            if (isPause && checkInterval!=0 && examMiss % checkInterval== 0 && examMiss / checkInterval <= checkTimes && examMiss > 0 && IS_EXAM_FACE_ENABLE == 1) {//考试过程中抽验
                        isPause = false;
                        event.checkFace();
                    }
            }
            // When a check has just halted counting, no time is taken off. examMiss still goes up
            // below, so the same multiple cannot trigger a second check after resuming.
            if (isPause) {
                millisInFuture = millisInFuture - countDownInterval;
            }
            int timeSecond = (int) (millisInFuture / 1000);
            if ("2".equals(type)) {
                tvTime.setText("重新发送(" + timeSecond + ")");
            } else {
                tvTime.setText(HhmmssTimeUtil.FormatMiss(timeSecond).substring(3));
                examMiss += 1;
            }

            // With 3000 ms remaining and a countDownInterval of 1000, the third running tick
            // reaches 0, calls timeOut, then cancels the timer.
            if (millisInFuture <= 0) {
                Log.i("时间到", "===========");
                event.timeOut();
                DownTimerUtil.this.stopTimer();
            }
        }
    };

    /**
     * checkFace is called after counting has halted and expects the caller to resume it through
     * successFace. timeOut is called when the remaining time reaches zero or below.
     */
    public interface TimerInterface {
        void checkFace();

        void timeOut();
    }

}
