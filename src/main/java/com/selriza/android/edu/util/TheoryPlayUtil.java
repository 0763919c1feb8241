/*
 * Drives one MediaPlayer at a time for an activity. playUrl releases any earlier player, builds a
 * new one and prepares it asynchronously, and the MediaPlayer and SurfaceHolder callbacks then
 * carry it through loading, playing, seeking, completion or error. The flags
 * isVideoReadyToBePlayed, isCompleted, isSeekComplete and isPauseRequested are shared by all
 * methods and decide whether the live player is queried or the cached lastPosition and duration
 * are returned. Every player callback checks that it comes from the current player, so events from
 * a released one are ignored. The screen calls onPuase and onResume as it pauses and resumes, and
 * calls onDestroy last.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.selriza.android.R;
import com.selriza.android.library.view.ProgressDialogView;

/**
 * 理论视频播放util：MediaPlayer 播放网络视频到 SurfaceView。
 * <p>
 * All positions and durations are in milliseconds. The screen polls {@link #updateSeekbarProgress()}
 * every 500 ms while playing; it moves the seek bar and reports the times as "mm:ss" through
 * {@link VideoPlayInterface#setVideoTime(String, String)}. A loading dialog shows while a video is
 * prepared or buffers; its back key reaches the BackInterface given to the constructor.
 */
public class TheoryPlayUtil implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    private static final String TAG = "TheoryPlayUtil";

    Activity context;
    SeekBar skbProgress;
    SurfaceHolder surfaceHolder;
    /**
     * 0：不允许拖动进度条；1：允许拖动
     */
    int isDrag;
    VideoPlayInterface event;
    ProgressDialogView.BackInterface backInterface;
    /**
     * Set through setTimeUploadUtil and may stay null; it is only told to pause its video record
     * when the player reports an error.
     */
    TimeUploadUtil timeUploadUtil;

    private MediaPlayer mediaPlayer;
    private ProgressDialogView progressDialogView;
    private String playUrl;
    /**
     * true from onPrepared until completion, an error, a new URL or release.
     */
    private boolean isVideoReadyToBePlayed = false;
    /**
     * false while a seek is under way; the seek bar then keeps the target position.
     */
    private boolean isSeekComplete = true;
    /**
     * Tells playUrl whether it can attach the display at once, or whether surfaceCreated must
     * attach it later.
     */
    private boolean isSurfaceCreated = false;
    /**
     * True while the user drags the seek bar, so updateSeekbarProgress leaves the bar under the
     * finger.
     */
    private boolean isTrackingTouch = false;
    /**
     * True from onCompletion until startPlay or a new playUrl. While it is set, position and
     * duration can still be read from the player, and onPuase does not record a pause request.
     */
    private boolean isCompleted = false;
    /**
     * Set by onPuase while the video is still loading, so that it is not started when ready.
     */
    private boolean isPauseRequested = false;
    /**
     * Last known position. While loading or seeking it is the position being loaded or sought.
     */
    private int lastPosition = 0;
    /**
     * 0 means unknown; the value serves as the seek bar maximum and as the divisor in getPlayPro.
     */
    private int duration = 0;
    /**
     * Zero until the player reports a size, and getVideoHeight falls back to the default dimension
     * until then.
     */
    private int videoWidth = 0, videoHeight = 0;

    public TheoryPlayUtil(Activity context, SeekBar skbProgress, SurfaceHolder surfaceHolder,
                          int isDrag, VideoPlayInterface event,
                          ProgressDialogView.BackInterface backInterface) {
        this.context = context;
        this.skbProgress = skbProgress;
        this.surfaceHolder = surfaceHolder;
        this.isDrag = isDrag;
        this.event = event;
        this.backInterface = backInterface;
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
            Surface surface = surfaceHolder.getSurface();
            // A surface that already exists when the callback is added may not trigger
            // surfaceCreated, so its validity is read here.
            isSurfaceCreated = surface != null && surface.isValid();
        }
        initSeekBar();
    }

    private void initSeekBar() {
        if (skbProgress == null) {
            return;
        }
        if (isDrag == 0) {
            // 不允许拖动：进度条只显示进度，触摸全部被吃掉
            skbProgress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Only the end of a drag seeks; progress changes during the drag are not applied to
            // the player.
            skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isTrackingTouch = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isTrackingTouch = false;
                    // A drag made while the video is loading, failed or finished does not touch
                    // the player.
                    if (mediaPlayer != null && isVideoReadyToBePlayed) {
                        seekTo(seekBar.getProgress());
                    }
                }
            });
        }
    }

    public void setTimeUploadUtil(TimeUploadUtil timeUploadUtil) {
        this.timeUploadUtil = timeUploadUtil;
    }

    /**
     * 播放视频
     *
     * @param url     视频地址
     * @param startMs 开始播放的位置（毫秒）
     */
    public void playUrl(String url, int startMs) {
        // Mode 0 only means the ordinary loading text is shown.
        playUrl(url, startMs, 0);
    }

    /**
     * 播放视频
     *
     * @param url     视频地址
     * @param startMs 开始播放的位置（毫秒）
     * @param mode    2：播放卡住后重新加载
     */
    public void playUrl(String url, int startMs, int mode) {
        Log.i(TAG, "playUrl url=" + url + ",startMs=" + startMs + ",mode=" + mode);
        // Any earlier video, playing or loading, is dropped, so its callbacks can no longer arrive.
        releasePlayer();
        this.playUrl = url;
        // A negative start is clamped to 0. lastPosition also serves as the target that onPrepared
        // seeks to.
        lastPosition = startMs < 0 ? 0 : startMs;
        // Reset so the previous video's length is not reported before the new one is prepared.
        duration = 0;
        isPauseRequested = false;
        isCompleted = false;
        isSeekComplete = true;
        if (event != null) {
            event.hideState();
        }
        showLoading(mode == 2 ? "网络不稳定，正在重新加载视频..." : "视频加载中...");
        // A null or blank address ends here, with the dialog closed, an error reported and no
        // player created.
        if (url == null || "".equals(url.trim())) {
            dismissLoading();
            if (event != null) {
                event.onError("视频地址有误，请重新选择视频播放。");
            }
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // Without a surface the player prepares without a display, and surfaceCreated attaches
            // it later.
            if (isSurfaceCreated) {
                setDisplay(surfaceHolder);
            }
            // Preparation runs in the background and continues in onPrepared; until then
            // isVideoReadyToBePlayed is false, so position queries return lastPosition.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource rejects a malformed or unreachable address at once.
            Log.e(TAG, "playUrl error " + e);
            // Drops the partly built player so that mediaPlayer is null again.
            releasePlayer();
            dismissLoading();
            if (event != null) {
                event.onError("视频加载出错，请重新选择视频播放。");
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a player that playUrl or onDestroy has already replaced or released.
        if (mp != mediaPlayer) {
            return;
        }
        Log.i(TAG, "onPrepared");
        isVideoReadyToBePlayed = true;
        dismissLoading();
        try {
            // MediaPlayer reports -1 for an unknown length; clamping it to 0 keeps the seek bar
            // maximum from going negative.
            duration = Math.max(0, mp.getDuration());
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
        } catch (IllegalStateException e) {
            Log.e(TAG, "onPrepared " + e);
        }
        if (skbProgress != null) {
            skbProgress.setMax(duration);
            // The bar shows the start position at once, before the seek finishes.
            skbProgress.setProgress(lastPosition);
        }
        // A start position past the end is ignored and the video plays from the beginning.
        if (lastPosition > 0 && (duration <= 0 || lastPosition < duration)) {
            seekTo(lastPosition);
        } else {
            // Example: a start of 90000 on a 60000 ms video fails the test above, so lastPosition
            // becomes 0. With a duration of 0 (unknown), any positive start is sought.
            lastPosition = 0;
        }
        // Nor does it start once the activity is finishing; event.pause lets the screen show its
        // paused state.
        if (isPauseRequested || context == null || context.isFinishing()) {
            // 加载过程中已暂停：准备好但不播放，等待用户点击播放
            if (event != null) {
                event.pause();
            }
            return;
        }
        startPlay();
    }

    /**
     * Shared by onPrepared and both onResume methods. If start fails, the flags are unchanged and
     * the screen is not told.
     */
    private void startPlay() {
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "start " + e);
            return;
        }
        isCompleted = false;
        if (event != null) {
            event.play();
        }
        // One immediate update so the time appears at once; later updates come from the screen's
        // polling.
        updateSeekbarProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        Log.i(TAG, "onCompletion");
        // The real end position is kept, so getPlayPro shows how much of a video that ended early
        // (a broken stream) was watched.
        try {
            lastPosition = mp.getCurrentPosition();
            // The duration is only filled in here if it was never known.
            if (duration <= 0) {
                duration = Math.max(0, mp.getDuration());
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "onCompletion " + e);
        }
        isCompleted = true;
        // From here isVideoReadyToBePlayed is false but isCompleted is true, so getCurrentPosition
        // and getDuration may still read the finished player.
        isVideoReadyToBePlayed = false;
        isSeekComplete = true;
        if (skbProgress != null) {
            // The bar shows full even when the stream ended early.
            skbProgress.setProgress(skbProgress.getMax());
        }
        if (event != null) {
            event.setVideoTime(formatTime(duration), formatTime(duration));
            event.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError what=" + what + ",extra=" + extra);
        if (mp != mediaPlayer) {
            // A stale player's error is also reported as handled, so it triggers nothing further.
            return true;
        }
        // lastPosition keeps the last polled position; the player's own may be lost after an error.
        isVideoReadyToBePlayed = false;
        dismissLoading();
        // 视频出错不能再计学时
        if (timeUploadUtil != null) {
            timeUploadUtil.onvideoRecordPause();
        }
        if (event != null) {
            // Empty text, unlike the messages playUrl passes on its own errors.
            event.onError("");
        }
        // Handled here, so MediaPlayer does not go on to call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showLoading("视频缓冲中...");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            dismissLoading();
        }
        // Returning false leaves the info unconsumed, even for the buffering events handled above.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            // Allows the position queries and bar updates that seekTo held back.
            isSeekComplete = true;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are ignored, so a known size is not wiped out.
        if (mp == mediaPlayer && width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        if (mediaPlayer != null) {
            setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player keeps its state without a surface; surfaceCreated gives it the new one.
        isSurfaceCreated = false;
        if (mediaPlayer != null) {
            setDisplay(null);
        }
    }

    private void setDisplay(SurfaceHolder holder) {
        try {
            mediaPlayer.setDisplay(holder);
            if (holder != null) {
                // Screen-on is only requested when there is a display to keep lit.
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "setDisplay " + e);
        }
    }

    private void seekTo(int position) {
        isSeekComplete = false;
        // Set before seeking, so getCurrentPosition returns the target until onSeekComplete,
        // instead of the old position the player may still report.
        lastPosition = position;
        try {
            mediaPlayer.seekTo(position);
        } catch (IllegalStateException e) {
            // A failed seek clears the flag so later queries are not blocked.
            isSeekComplete = true;
            Log.e(TAG, "seekTo " + e);
        }
    }

    /**
     * 暂停。While the video is still loading it is only kept from starting when it is ready.
     */
    public void onPuase() {
        if (mediaPlayer == null) {
            return;
        }
        // Prepared: the position is saved and playback paused. Still loading: only the request is
        // recorded. Finished, or after an error: nothing happens.
        if (isVideoReadyToBePlayed) {
            if (isPlay()) {
                // Read before pausing, while the player still reports the live position.
                lastPosition = getCurrentPosition();
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "pause " + e);
                }
                if (event != null) {
                    event.pause();
                }
            }
        } else if (!isCompleted) {
            isPauseRequested = true;
            // Loading goes on in the background; only the dialog is closed.
            dismissLoading();
        }
    }

    /**
     * 继续播放
     */
    public void onResume() {
        // Clearing the request lets a video that is still loading start when it is prepared. After
        // completion or an error nothing restarts, and playUrl is needed.
        isPauseRequested = false;
        if (mediaPlayer != null && isVideoReadyToBePlayed && !isPlay()) {
            startPlay();
        }
    }

    /**
     * 从指定位置（毫秒）继续播放
     */
    public void onResume(int posMs) {
        isPauseRequested = false;
        if (mediaPlayer != null && isVideoReadyToBePlayed) {
            // Example: on a 60000 ms video, 30000 is sought, while 60000 or more, or a negative
            // value, is ignored and play resumes where it stopped.
            if (posMs >= 0 && (duration <= 0 || posMs < duration)) {
                seekTo(posMs);
            }
            if (!isPlay()) {
                startPlay();
            }
        }
    }

    /**
     * 释放播放器
     */
    public void onDestroy() {
        if (surfaceHolder != null) {
            // Stops surface callbacks from reaching this object once the screen is done with it.
            surfaceHolder.removeCallback(this);
        }
        dismissLoading();
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // The player is only read when it has been prepared; otherwise lastPosition keeps, for
            // example, the start position that was still loading.
            if (isVideoReadyToBePlayed || isCompleted) {
                lastPosition = getCurrentPosition();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e(TAG, "release " + e);
            }
            // Later calls see no player and work from the cached values.
            mediaPlayer = null;
        }
        // isCompleted is left as it is; playUrl clears it for the next video.
        isVideoReadyToBePlayed = false;
        isSeekComplete = true;
    }

    public boolean isPlay() {
        // Always false while loading or after completion, without asking the player.
        if (mediaPlayer == null || !isVideoReadyToBePlayed) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isVideoReadyToBePlayed() {
        return isVideoReadyToBePlayed;
    }

    public void setVideoReadyToBePlayed(boolean videoReadyToBePlayed) {
        this.isVideoReadyToBePlayed = videoReadyToBePlayed;
    }

    public void setSeekComplete(boolean seekComplete) {
        this.isSeekComplete = seekComplete;
    }

    /**
     * 当前播放位置（毫秒）。While loading or seeking it is the position being loaded or sought,
     * and after release the last position played.
     */
    public int getCurrentPosition() {
        // Besides the ready or completed state, a pending seek also keeps the player from being
        // asked. A negative reading is discarded.
        if (mediaPlayer != null && (isVideoReadyToBePlayed || isCompleted) && isSeekComplete) {
            try {
                int position = mediaPlayer.getCurrentPosition();
                if (position >= 0) {
                    lastPosition = position;
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "getCurrentPosition " + e);
            }
        }
        return lastPosition;
    }

    /**
     * 视频总时长（毫秒），未知时为0
     */
    public int getDuration() {
        // The duration only changes to a positive reading; 0 or -1 keeps the previous value.
        if (mediaPlayer != null && (isVideoReadyToBePlayed || isCompleted)) {
            try {
                int d = mediaPlayer.getDuration();
                if (d > 0) {
                    duration = d;
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "getDuration " + e);
            }
        }
        return duration;
    }

    /**
     * 播放进度百分比 0-100，保留两位小数
     */
    public double getPlayPro() {
        int total = getDuration();
        if (total <= 0) {
            return 0;
        }
        // Example: 20000 of 60000 gives 33.333..., Math.round(3333.33) is 3333, and the result is
        // 33.33.
        double pro = getCurrentPosition() * 100.0 / total;
        // Clamping covers a position reported past the duration.
        pro = Math.max(0, Math.min(100, pro));
        return Math.round(pro * 100) / 100.0;
    }

    /**
     * 横屏时视频区域的高度：按屏幕宽度等比缩放视频；视频尺寸未知时为默认高度
     */
    public int getVideoHeight() {
        if (context == null) {
            return 0;
        }
        if (videoWidth > 0 && videoHeight > 0) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // The product is computed as a long to avoid int overflow. Example: a 1080-pixel
            // screen with a 1280x720 video gives 777600 / 1280 = 607.
            return (int) ((long) screenWidth * videoHeight / videoWidth);
        }
        return (int) context.getResources().getDimension(R.dimen.video_defalt_height);
    }

    /**
     * 更新进度条和播放时间，由界面每500毫秒调用一次
     */
    public void updateSeekbarProgress() {
        // Nothing is updated after completion either, so the final time shown stays at the
        // duration.
        if (mediaPlayer == null || !isVideoReadyToBePlayed) {
            return;
        }
        int current = getCurrentPosition();
        int total = getDuration();
        // The bar is left alone while the user drags it or a seek is under way.
        if (skbProgress != null && !isTrackingTouch && isSeekComplete) {
            // The maximum follows a duration that becomes known only after onPrepared.
            if (skbProgress.getMax() != total) {
                skbProgress.setMax(total);
            }
            skbProgress.setProgress(current);
        }
        if (event != null) {
            event.setVideoTime(formatTime(current), formatTime(total));
        }
    }

    /**
     * 毫秒转为 mm:ss，分钟不满两位补0，超过60分钟继续累加。For example, 65000 → "01:05" and
     * 3725000 → "62:05".
     */
    private String formatTime(int ms) {
        // A negative time shows as 00:00; past 99 minutes the minutes simply grow to three digits.
        int seconds = ms < 0 ? 0 : ms / 1000;
        int mm = seconds / 60;
        int ss = seconds % 60;
        return (mm > 9 ? "" + mm : "0" + mm) + ":" + (ss > 9 ? "" + ss : "0" + ss);
    }

    private void showLoading(String msg) {
        // No dialog is shown for a missing or finishing activity.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (progressDialogView == null) {
            // Created once and reused for every later loading or buffering message.
            progressDialogView = ProgressDialogView.createDialog(context, backInterface);
        }
        progressDialogView.setMessage(msg);
        // Repeated calls only change the text of a dialog that is already showing.
        if (!progressDialogView.isShowing()) {
            progressDialogView.show();
        }
    }

    private void dismissLoading() {
        try {
            // Any exception from isShowing or dismiss is logged here and not rethrown.
            if (progressDialogView != null && progressDialogView.isShowing()) {
                progressDialogView.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismissLoading " + e);
        }
    }

    /**
     * 播放状态回调，都在主线程
     */
    public interface VideoPlayInterface {
        /**
         * 当前播放时间和总时长，格式相同（mm:ss）；播放结束时两者相同
         */
        void setVideoTime(String currentTime, String totalTime);

        /**
         * 视频真正开始播放
         */
        void play();

        /**
         * Called after a real pause, and from onPrepared when a prepared video is held back.
         */
        void pause();

        /**
         * The message is either text from playUrl or empty after a player error.
         */
        void onError(String msg);

        /**
         * Called only for the current player, after the time has been set to the duration on both
         * sides.
         */
        void onCompletion();

        /**
         * 开始加载视频，隐藏播放控制栏
         */
        void hideState();
    }
}
