package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.CameraActivity;
import com.selriza.android.edu.activity.ChapterSelectionActivity;
import com.selriza.android.edu.activity.CourseSelectionActivity;
import com.selriza.android.edu.activity.LivingActivity;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.SetingActivity;
import com.selriza.android.edu.activity.TheoryExercisesActivity;
import com.selriza.android.edu.activity.TheoryPlayActivity;
import com.selriza.android.edu.activity.VerifivationExamplesActivity;
import com.selriza.android.edu.activity.VideoTestActivity;
import com.selriza.android.edu.entity.Lesson;
import com.selriza.android.edu.fragment.TheoryStudyFragment;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


import cn.cloudwalk.libproject.LiveActivity;

/**
 * Study: the theory tab, chapters and courseware, video study with counted and
 * uploaded time, face checks and the end-of-video quiz, the video test, face capture.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends AppTestSupport {

    /** Logs in from the login screen and opens the theory tab from the side menu. */
    static ActivityController<MainActivity> theoryTab(LoginActivity login, String user) {
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        ActivityController<MainActivity> main = follow(login, MainActivity.class);
        waitFor("side menu", () -> main.get().findViewById(1) != null);
        main.get().findViewById(1).performClick();
        waitFor("chapters", () -> text(main.get(), R.id.tvFirstTitle).length() > 0);
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog showing the message and taps its button (btnOk, btnCancel, tv_ok ...). */
    static void answer(String message, int button) {
        waitFor("dialog " + message, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvMsg);
            return text != null && text.getText().toString().contains(message);
        });
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(ListView list, int position) {
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
    }

    static String rowTitle(ListView list, int position) {
        return ((Lesson) list.getAdapter().getItem(position)).getTitle();
    }

    /** A finger pulling the list down past its header. */
    static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {0, 40, 600};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Registers every lesson video with the host's media player (Robolectric's). */
    void videos(int seconds) {
        for (int id = 201; id <= 209; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/video/" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(seconds * 1000, 500));
        }
    }

    /**
     * Android's part when a screen opens another: the caller pauses, saves its state and stops,
     * and the started screen comes up.
     */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> caller, Class<T> started) {
        Intent[] intent = new Intent[1];
        waitFor(started.getSimpleName(), () -> (intent[0] = shadowOf(caller.get()).getNextStartedActivity()) != null);
        assertEquals(started.getName(), intent[0].getComponent().getClassName());
        caller.pause().saveInstanceState(new Bundle()).stop();
        return Robolectric.buildActivity(started, intent[0]).setup();
    }

    /** The started screen finishes: the caller comes back and gets its result, as Android hands it. */
    static void back(ActivityController<?> caller, Activity started) {
        waitFor(started.getClass().getSimpleName() + " finishing", started::isFinishing);
        caller.restart();
        shadowOf(caller.get()).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        caller.resume();
    }

    /** Taps the options of the quiz's current question (and the confirm button for several). */
    static void choose(Activity quiz, String keys) {
        ViewGroup options = quiz.findViewById(R.id.ll_options);
        for (String key : keys.split(",")) {
            for (int i = 0; i < options.getChildCount(); i++) {
                View option = options.getChildAt(i);
                if (((TextView) option.findViewById(R.id.tv_option_item)).getText().toString().startsWith(key + ".")) {
                    option.performClick();
                    break;
                }
            }
            options = quiz.findViewById(R.id.ll_options);
        }
        if (keys.contains(",")) {
            click(quiz, R.id.btnEnsure);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Logs in and opens chapter one's lesson at the row; its first second of study time asks for
     * a face check. */
    ActivityController<TheoryPlayActivity> lesson(int row, int seconds) {
        videos(seconds);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = theoryTab(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan").get();
        click(main, R.id.rlFirstItem);
        CourseSelectionActivity course = follow(main, CourseSelectionActivity.class).get();
        tapRow(course.findViewById(R.id.lvChapterSelection), row);
        ActivityController<TheoryPlayActivity> play = follow(course, TheoryPlayActivity.class);
        idleFor(1000);
        return play;
    }

    /** The lesson with its first face check passed (through the liveness screen when the config asks). */
    ActivityController<TheoryPlayActivity> study(int row, int seconds) {
        ActivityController<TheoryPlayActivity> play = lesson(row, seconds);
        if (SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION() == 1) {
            ActivityController<LivingActivity> living = open(play, LivingActivity.class);
            follow(living.get(), LiveActivity.class);
            back(play, living.get());
        } else {
            ActivityController<CameraActivity> camera = open(play, CameraActivity.class);
            idleFor(1500);
            back(play, camera.get());
        }
        return play;
    }

    static int counted(Activity play) {
        return (int) HhmmssTimeUtil.getStartMiss(text(play, R.id.chrNowStudyTime));
    }

    /** Chapters on the theory tab, continue learning without and with a record, view all, a
     * chapter's courseware list with pull to refresh, a lesson opening the player. */
    @Test
    public void theoryTabChaptersCoursewareAndContinue() {
        MainActivity main = theoryTab(startFromLauncher().get(), "zhangsan").get();
        assertEquals("第二章 安全行车常识", text(main, R.id.tvTwoTitle));
        assertEquals("第三章 应急处置与事故救护", text(main, R.id.tvThreetTitle));
        ListView help = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TheoryStudyFragment)
                .findFirst().get().requireView().findViewById(R.id.lvTheoryStudy);
        View problems = help.getAdapter().getView(0, null, help);
        assertEquals("常见问题", ((TextView) problems.findViewById(R.id.tvTheorItemTopic)).getText().toString());
        assertEquals(app.getString(R.string.commonProblem), ((TextView) problems.findViewById(R.id.tvTheorItemTtitle)).getText().toString());

        click(main, R.id.tvContinueLearn);
        answer("您还没有学习记录", R.id.btnOk);
        ChapterSelectionActivity chapters = follow(main, ChapterSelectionActivity.class).get();
        ListView chapterList = chapters.findViewById(R.id.lvChapterSelection);
        assertEquals(3, chapterList.getAdapter().getCount() - 2);
        tapRow(chapterList, 2);
        CourseSelectionActivity course = follow(chapters, CourseSelectionActivity.class).get();
        PullToRefreshListView lessons = course.findViewById(R.id.lvChapterSelection);
        waitFor("lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 5);
        assertEquals("4. 安全驾驶基本要求", rowTitle(lessons, 1));
        pull(lessons);
        assertTrue(lessons.isRefreshing());
        waitFor("refreshed", () -> !lessons.isRefreshing());
        assertEquals(5, lessons.getAdapter().getCount());
        tapRow(lessons, 2);
        TheoryPlayActivity play = follow(course, TheoryPlayActivity.class).get();
        assertEquals("5. 恶劣天气安全驾驶", rowTitle(play.findViewById(R.id.lvVideoList), 1));
        play.finish();

        click(main, R.id.tvViewAll);
        assertEquals(3, follow(main, ChapterSelectionActivity.class).get().<ListView>findViewById(R.id.lvChapterSelection).getAdapter().getCount() - 2);
        click(main, R.id.tvContinueLearn);
        answer("您上次学习到:5. 恶劣天气安全驾驶,是否继续学习？", R.id.btnOk);
        Intent resume = follow(main, TheoryPlayActivity.class).get().getIntent();
        assertEquals(1, resume.getIntExtra("videoIndex", -1));
    }

    /** A lesson plays, a face check opens before time is counted, time is uploaded every
     * minute and the finished time follows the reply; at the end the quiz passes, the lesson is
     * finished (code 99) and the next chapter plays. */
    @Test
    public void lessonPlaysCountsUploadsAndGoesOn() {
        ActivityController<TheoryPlayActivity> play = study(3, 70);
        assertEquals("3. 道路交通违法行为处理", rowTitle(play.get().findViewById(R.id.lvVideoList), 2));
        for (int i = 0; i < 62; i++) {
            idleFor(1000);
        }
        waitFor("finished time", () -> text(play.get(), R.id.tv_finished_time).equals("31"));
        for (int i = 0; i < 12; i++) {
            idleFor(1000);
        }
        ActivityController<TheoryExercisesActivity> quiz = open(play, TheoryExercisesActivity.class);
        choose(quiz.get(), "A");
        choose(quiz.get(), "C");
        back(play, quiz.get());
        idleFor(1000);
        waitFor("next chapter", () -> rowTitle(play.get().findViewById(R.id.lvVideoList), 0).startsWith("4."));
        answer("当前不是wifi环境", R.id.btnOk);
        waitFor("lesson 4", () -> SelrizaApp.getAppobj().getContents().getCurrentLessonId() == 204);
        idleFor(3000);
        assertEquals("00:02", text(play.get(), R.id.time_now));
    }

    /** Study time is counted only once the face check passed and while the video plays; a failed
     * check stops the count and offers a retry. */
    @Test
    public void timeCountsOnlyWhilePlayingAndFaceAllows() {
        ActivityController<TheoryPlayActivity> play = lesson(1, 300);
        ActivityController<CameraActivity> camera = open(play, CameraActivity.class);
        camera.get().onBackPressed();
        back(play, camera.get());
        answer("您还未拍照认证！", R.id.tv_other);
        idleFor(5000);
        assertEquals(0, counted(play.get()));
        camera = open(play, CameraActivity.class);
        idleFor(1500);
        back(play, camera.get());
        idleFor(5000);
        int counted = counted(play.get());
        assertTrue(counted >= 3);
        click(play.get(), R.id.videoStatePlay);
        counted = counted(play.get());
        idleFor(5000);
        assertEquals(counted, counted(play.get()));
        click(play.get(), R.id.videoStatePlay);
        idleFor(5000);
        assertTrue(counted(play.get()) >= counted + 3);
    }

    /** The upload's reply moves the finished time and the training's state: at its total time the
     * training waits for the final exam, counting stops and the app goes to the main screen; the
     * lesson resumes where the upload left it. The face check here is the liveness one. */
    @Test
    public void uploadReplyMovesFinishedTimeAndState() throws Exception {
        reseed(seed -> {
            seed.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("trainings").get(0).getAsJsonObject().addProperty("finishedTime", 119);
            seed.getAsJsonObject("config").addProperty("IS_LEARN_VIVO_DETECTION", 1);
        });
        ActivityController<TheoryPlayActivity> play = study(1, 300);
        for (int i = 0; i < 62; i++) {
            idleFor(1000);
        }
        answer("您已达到待考试状态", R.id.btnOk);
        assertEquals("120", text(play.get(), R.id.tv_finished_time));
        assertEquals("4", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState());
        idleFor(1000);
        int counted = counted(play.get());
        idleFor(5000);
        assertEquals(counted, counted(play.get()));
        MainActivity main = follow(play.get(), MainActivity.class).get();
        waitFor("side menu", () -> main.findViewById(1) != null);
        main.findViewById(1).performClick();
        waitFor("chapters", () -> text(main, R.id.tvFirstTitle).length() > 0);
        click(main, R.id.tvContinueLearn);
        answer("您上次学习到:1. 道路交通安全法概述", R.id.btnOk);
        int position = follow(main, TheoryPlayActivity.class).get().getIntent().getIntExtra("position", 0);
        assertTrue("resumes at " + position, position >= 58000 && position <= 62000);
        click(main, R.id.rlFirstItem);
        CourseSelectionActivity course = follow(main, CourseSelectionActivity.class).get();
        answer("您上次学习到:1. 道路交通安全法概述", R.id.btnCancel);
        tapRow(course.findViewById(R.id.lvChapterSelection), 1);
        assertEquals(position, follow(course, TheoryPlayActivity.class).get().getIntent().getIntExtra("position", 0));
    }

    /** The video test screen from the settings plays its video, with no study time. */
    @Test
    public void videoTestFromSettingsPlays() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://vod.example/sample_video.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 500));
        MainActivity main = theoryTab(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan").get();
        click(main, R.id.tv_set_up);
        SetingActivity settings = follow(main, SetingActivity.class).get();
        click(settings, R.id.tvVideoTest);
        VideoTestActivity test = follow(settings, VideoTestActivity.class).get();
        answer("当前不是wifi环境", R.id.btnOk);
        idleFor(5000);
        assertEquals("00:04", text(test, R.id.time_now));
        assertEquals("00:00:00", text(test, R.id.chrNowStudyTime));
    }

    /** The host's gallery and crop screens hand back a picture (or none) to the main screen. */
    static void gallery(MainActivity main, Bitmap picture) {
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    /** A head photo the server finds no face in offers appeal (/user/face/apply) and retry; a
     * head photo registers through the camera stand-in (type 1, result 18) and is kept; the
     * verification example screen. */
    @Test
    public void headPhotoAppealsRetriesAndRegisters() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<MainActivity> mainCtl = theoryTab(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan");
        MainActivity main = mainCtl.get();
        for (int button : new int[]{R.id.tv_other, R.id.tv_ok}) {
            click(main, R.id.flHeadProtrait);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
            gallery(main, null);
            answer("未检测到人脸", button);
        }
        waitFor("appeal sent", () -> "人像审核申请已提交,详见:个人中心->审核结果。".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        gallery(main, picture);
        waitFor("new photo", () -> !SelrizaApp.getAppobj().getUserinfo().getFaceUrl().endsWith("1700000000001.jpg"));

        click(main, R.id.flHeadProtrait);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotograph).performClick();
        String album = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
        ActivityController<CameraActivity> camera = open(mainCtl, CameraActivity.class);
        idleFor(1500);
        back(mainCtl, camera.get());
        assertEquals(18, shadowOf(camera.get()).getResultCode());
        String photo = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
        assertTrue(photo, photo.startsWith(server.url() + "/face/") && !photo.equals(album));
        assertTrue(SelrizaSave.getUserJson(app).contains(photo));

        click(main, R.id.rlFirstItem);
        CourseSelectionActivity course = follow(main, CourseSelectionActivity.class).get();
        click(course, R.id.imgBtnNavigationRight);
        VerifivationExamplesActivity examples = follow(course, VerifivationExamplesActivity.class).get();
        Spanned prompt = (Spanned) ((TextView) examples.findViewById(R.id.tvVerifyPrompt)).getText();
        assertEquals("图片位置", prompt.subSequence(prompt.getSpanStart(prompt.getSpans(0, prompt.length(), ImageSpan.class)[0]),
                prompt.getSpanEnd(prompt.getSpans(0, prompt.length(), ImageSpan.class)[0])).toString());
        assertEquals(View.GONE, examples.findViewById(R.id.lyReCertification).getVisibility());
        examples.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(20, shadowOf(examples).getResultCode());
        assertTrue(examples.isFinishing());
    }

    /** Switching lessons from the list asks first (network, unfinished lesson); switching again
     * within 40 seconds is refused. Both lessons' titles are kept, also when one title lies
     * inside the other. */
    @Test
    public void switchingLessonsAsksFirstAndIsThrottled() throws Exception {
        reseed(seed -> seed.getAsJsonArray("chapters").get(0).getAsJsonObject().getAsJsonArray("lessons").get(2)
                .getAsJsonObject().addProperty("title", "道路交通安全法"));
        ActivityController<TheoryPlayActivity> play = study(1, 300);
        idleFor(10000);
        tapRow(play.get().findViewById(R.id.lvVideoList), 2);
        answer("当前不是wifi环境", R.id.btnOk);
        answer("当前视频没有看完", R.id.btnOk);
        waitFor("lesson 3", () -> SelrizaApp.getAppobj().getContents().getCurrentLessonId() == 203);
        assertEquals("1. 道路交通安全法概述,道路交通安全法", SelrizaApp.getAppobj().getContents().getTrainLessonContents());
        click(play.get(), R.id.frontVideo);
        assertEquals("您视频切换太频繁，请先休息一会~", ShadowToast.getTextOfLatestToast());
    }

    /** A quiz left without the right answers reports a fail: the lesson stays unfinished, and the
     * play button plays it again up to its quiz. */
    @Test
    public void failedQuizKeepsLessonOpen() {
        ActivityController<TheoryPlayActivity> play = study(3, 20);
        idleFor(21000);
        ActivityController<TheoryExercisesActivity> quiz = open(play, TheoryExercisesActivity.class);
        choose(quiz.get(), "B");
        quiz.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(play, quiz.get());
        assertFalse(shadowOf(quiz.get()).getResultIntent().getBooleanExtra("isPass", true));
        idleFor(3000);
        ListView lessons = play.get().findViewById(R.id.lvVideoList);
        assertEquals(0, ((Lesson) lessons.getAdapter().getItem(2)).getTrainState());
        assertEquals(3, lessons.getAdapter().getCount());
        click(play.get(), R.id.videoStatePlay);
        answer("当前不是wifi环境", R.id.btnOk);
        waitFor("quiz again", () -> {
            idleFor(100);
            return shadowOf(play.get()).peekNextStartedActivity() != null;
        });
        assertEquals(203, open(play, TheoryExercisesActivity.class).get().getIntent().getIntExtra("categoryId", 0));
    }
}
