package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selriza.android.edu.Constant;
import com.selriza.android.edu.activity.CategorySelectActivity;
import com.selriza.android.edu.activity.CollectionActivity;
import com.selriza.android.edu.activity.ErrorExercisesActivity;
import com.selriza.android.edu.activity.ExercisesActivity;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.db.DBHelper;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.fragment.ExerciesFragment;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Practice: the exercise tab and chapter practice on the local question bank with the
 * server's practice record, the wrong-question book and the favourites, from the login screen on.
 * zhangsan's training 1001 (subject 101) has chapters 1, 2, 5, 6 in the bank; chapter 1 holds
 * ids 1-8 (1, 2 judge with keys A, B; 3, 4 single; 5, 6 multiple), chapter 2 ids 13-20 (13, 14
 * judge with keys A, B; 15, 16 single B; 17, 18 multiple A,B,C).
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTestSupport {

    /** Tab -> chapter -> answers on the server's record -> leave -> resume where it was. */
    @Test
    public void exerciseTabPractisesAChapterAndResumesFromTheServerRecord() throws Exception {
        MainActivity main = login();
        View tab = exerciseTab(main);
        assertEquals("安全行车、文明驾驶基础知识", text(tab, R.id.tvFirstTitle));
        assertEquals("违法行为综合判断与案例分析", text(tab, R.id.tvThreetTitle));
        tab.findViewById(R.id.rlFirstItem).performClick();
        ActivityController<ExercisesActivity> first = next(main, ExercisesActivity.class);
        ExercisesActivity ex = practising(first);
        assertEquals("1/8", text(ex, R.id.btnNavigationTitle));
        assertTrue(text(ex, R.id.tvTitle).startsWith(" 判断题  1. 驾驶机动车在道路上行驶时"));
        option(ex, 0);                       // right: moves on by itself
        assertEquals("2/8", text(ex, R.id.btnNavigationTitle));
        option(ex, 0);                       // wrong: stays and shows the answer
        assertEquals("回答错误啦，再接再厉！正确答案：B", text(ex, R.id.tvIsRight));
        assertEquals(View.VISIBLE, ex.findViewById(R.id.llAnswer).getVisibility());
        click(ex, R.id.llCollection);
        waitFor("answers on the server", () -> get("/last/practice?userTrainId=1001&categoryId=1&kind=1").contains("\"index\":2"));
        first.pause().stop().destroy();
        waitFor("favourite on the server", () -> get(LIST + "2").contains("\"data\":\"2\""));

        tab.findViewById(R.id.rlFirstItem).performClick();
        waitFor("resume question", () -> dialogText().contains("您上次练习至2题"));
        dialogButton(R.id.btnOk);            // 继续练习
        ExercisesActivity again = next(main, ExercisesActivity.class).get();
        waitFor("resumed at 3", () -> "3/8".equals(text(again, R.id.btnNavigationTitle)));
        click(again, R.id.llUpQuestion);
        idleFor(100);
        assertEquals("回答错误啦，正确答案：B", text(again, R.id.tvIsRight));
        click(again, R.id.llUpQuestion);
        idleFor(100);
        assertEquals("恭喜您，回答正确了哟~", text(again, R.id.tvIsRight));

        // Restart chosen, then the page is left before the server answers: nothing opens.
        tab.findViewById(R.id.rlFirstItem).performClick();
        waitFor("resume question", () -> dialogText().contains("您上次练习至2题"));
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ExerciesFragment).findFirst().get()).commitNow();
        dialogButton(R.id.btnCancel);        // 重新开始
        waitFor("clear answered", () -> !ShadowLog.getLogsForTag("清空记录==").isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The chapter-select screen; judge and single graded on tap and then locked, multiple only
     * with the confirm button and at least two picks, in any order; restart clears the record.
     */
    @Test
    public void answersAreCheckedPerTypeAndRestartClearsTheRecord() throws Exception {
        MainActivity main = login();
        exerciseTab(main).findViewById(R.id.tvSeeAll).performClick();
        CategorySelectActivity select = next(main, CategorySelectActivity.class).get();
        ListView chapters = select.findViewById(R.id.lvCategorySelection);
        chapters.getAdapter().getView(1, null, chapters).performClick();
        ActivityController<ExercisesActivity> first = next(select, ExercisesActivity.class);
        ExercisesActivity ex = practising(first);

        option(ex, 1);                       // judge, key A
        assertEquals("回答错误啦，再接再厉！正确答案：A", text(ex, R.id.tvIsRight));
        option(ex, 0);                       // answered: a second tap changes nothing
        assertEquals("回答错误啦，再接再厉！正确答案：A", text(ex, R.id.tvIsRight));
        assertEquals("1/8", text(ex, R.id.btnNavigationTitle));
        click(ex, R.id.llNextQuestion);
        click(ex, R.id.llNextQuestion);
        idleFor(100);
        option(ex, 1);                       // single, key B: right, moves on
        assertEquals("4/8", text(ex, R.id.btnNavigationTitle));

        click(ex, R.id.llNextQuestion);
        idleFor(100);                        // multiple, keys A,B,C
        option(ex, 2);
        click(ex, R.id.btnEnsure);
        assertEquals("多选题至少选择2项", dialogText());
        dialogButton(R.id.btnOk);
        assertEquals("5/8", text(ex, R.id.btnNavigationTitle));
        option(ex, 1);
        option(ex, 0);
        click(ex, R.id.btnEnsure);
        idleFor(100);
        assertEquals("6/8", text(ex, R.id.btnNavigationTitle));
        option(ex, 0);                       // multiple, keys A,B,C: two of three is wrong
        option(ex, 1);
        click(ex, R.id.btnEnsure);
        assertEquals("回答错误啦，再接再厉！正确答案：A,B,C", text(ex, R.id.tvIsRight));
        waitFor("answers on the server", () -> get("/last/practice?userTrainId=1001&categoryId=2&kind=1").contains("\"index\":6"));
        first.pause().stop().destroy();

        chapters.getAdapter().getView(1, null, chapters).performClick();
        waitFor("resume question", () -> dialogText().contains("您上次练习至6题"));
        dialogButton(R.id.btnCancel);        // 重新开始
        ExercisesActivity again = next(select, ExercisesActivity.class).get();
        assertEquals("1/8", text(again, R.id.btnNavigationTitle));
        assertEquals(View.GONE, again.findViewById(R.id.llKeyAnswer).getVisibility());
        assertTrue(get("/last/practice?userTrainId=1001&categoryId=2&kind=1").contains("\"index\":0"));
    }

    /**
     * Network down: an answer's detail is sent again with the next one, and favourites that
     * could not be uploaded are kept in tab_synchro_exercises (type 2, state 1 = add).
     */
    @Test
    public void failedUploadsAreKeptForLater() throws Exception {
        MainActivity main = login();
        exerciseTab(main).findViewById(R.id.rlFirstItem).performClick();
        ActivityController<ExercisesActivity> controller = next(main, ExercisesActivity.class);
        ExercisesActivity ex = practising(controller);
        String host = Constant.HOSTSERVER;
        Constant.HOSTSERVER = "http://127.0.0.1:1";
        option(ex, 0);                       // question 1 right; its upload fails
        waitFor("failed upload kept", () -> ((List<?>) field(ex, "failUploadList")).size() == 1);
        Constant.HOSTSERVER = host;
        option(ex, 1);                       // question 2 right; both go up together
        waitFor("both details", () -> get("/practice/finished?userTrainId=1001&categoryId=1&kind=1").contains("\"exerciseId\":\"1\""));
        assertTrue(get("/practice/finished?userTrainId=1001&categoryId=1&kind=1").contains("\"exerciseId\":\"2\""));

        click(ex, R.id.llCollection);        // question 3
        click(ex, R.id.llNextQuestion);
        idleFor(100);
        click(ex, R.id.llCollection);        // question 4
        Constant.HOSTSERVER = "http://127.0.0.1:1";
        controller.pause().stop().destroy();
        waitFor("favourites queued", () -> "3,4".equals(queued()));
        Constant.HOSTSERVER = host;
        assertTrue(get(LIST + "2").contains("\"data\":\"\""));
    }

    /**
     * Side menu -> the wrong-question book holds a practice wrong and what a finished exam
     * wrote; a right answer is removed from it when the user agrees on leaving, and one is deleted
     * on request.
     */
    @Test
    public void wrongQuestionBookShowsPracticeAndExamWrongsAndRemovesOnes() throws Exception {
        MainActivity main = login();
        exerciseTab(main).findViewById(R.id.rlFirstItem).performClick();
        ActivityController<ExercisesActivity> practice = next(main, ExercisesActivity.class);
        ExercisesActivity ex = practising(practice);
        option(ex, 0);                       // right
        option(ex, 0);                       // exercise 2 wrong
        waitFor("practice wrong in the book", () -> get(LIST + "1").contains("\"data\":\"2\""));
        practice.pause().stop().destroy();
        examWrote(3, 5, 1, 4, 6, 7, 8, 13, 14, 15, 16, 17, 18);
        ActivityController<ErrorExercisesActivity> controller = openBook(main);
        ErrorExercisesActivity book = controller.get();
        assertEquals("1/14", text(book, R.id.btnNavigationTitle));
        assertTrue(text(book, R.id.tvTitle).contains("只要鸣喇叭提示"));   // exercise 2, key B
        option(book, 1);
        assertEquals("2/14", text(book, R.id.btnNavigationTitle));
        click(book, R.id.llDelete);          // exercise 3
        assertEquals("2/13", text(book, R.id.btnNavigationTitle));
        click(book, R.id.imgBtnNavigationLeft);
        assertEquals("是否移除已经做对的题目！", dialogText());
        dialogButton(R.id.btnOk);            // 移除
        assertTrue(book.isFinishing());
        controller.pause().stop().destroy();
        waitFor("book on the server", () -> get(LIST + "1").contains("\"data\":\"5,1,4,6,7,8,13,14,15,16,17,18\""));
    }

    /** Error path: a failed download shows the book kept on the device. */
    @Test
    public void wrongQuestionBookOpensFromTheDeviceWhenTheDownloadFails() throws Exception {
        MainActivity main = login();
        examWrote(2, 3, 5);
        ActivityController<ErrorExercisesActivity> controller = openBook(main);
        click(controller.get(), R.id.llDelete);
        click(controller.get(), R.id.imgBtnNavigationLeft);
        controller.pause().stop().destroy();
        waitFor("deletion on the server", () -> get(LIST + "1").contains("\"data\":\"3,5\""));
        Constant.HOSTSERVER = "http://127.0.0.1:1";
        assertEquals("1/2", text(openBook(main).get(), R.id.btnNavigationTitle));
    }

    /** Side menu -> favourites downloaded and shown; un-favouriting reaches the server. */
    @Test
    public void favouritesShowAndUnfavourite() throws Exception {
        MainActivity main = login();
        final boolean[] done = {false};
        new APIClient().addCollect("3,5,6", callback(done));
        waitFor("favourites stored", () -> done[0]);
        waitFor("side menu", () -> main.findViewById(5) != null);
        main.findViewById(5).performClick();     // 我的收藏
        ActivityController<CollectionActivity> controller = next(main, CollectionActivity.class);
        CollectionActivity favourites = controller.get();
        waitFor("favourites", () -> text(favourites, R.id.btnNavigationTitle).contains("/"));
        assertEquals("1/3", text(favourites, R.id.btnNavigationTitle));
        assertTrue(text(favourites, R.id.tvTitle).startsWith(" 单选题  1. 驾驶机动车行经人行横道时"));
        click(favourites, R.id.llCancelCollection);
        click(favourites, R.id.llNextQuestion);
        idleFor(100);
        assertEquals("2/3", text(favourites, R.id.btnNavigationTitle));
        click(favourites, R.id.imgBtnNavigationLeft);
        controller.pause().stop().destroy();
        waitFor("favourites on the server", () -> get(LIST + "2").contains("\"data\":\"5,6\""));
    }

    // ------------------------------------------------------------------ helpers

    private static final String LIST = "/download/user/train/exercises?userTrainId=1001&type=";

    private MainActivity login() {
        LoginActivity login = startFromLauncher().get();
        type(login, R.id.etUserName, "zhangsan");
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        return next(login, MainActivity.class).get();
    }

    /** Like follow, passing over the permission requests a screen sends before it. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        final Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName(), () -> {
            found[0] = shadowOf(from).getNextStartedActivity();
            return found[0] != null && found[0].getComponent() != null
                    && expected.getName().equals(found[0].getComponent().getClassName());
        });
        return Robolectric.buildActivity(expected, found[0]).setup();
    }

    /** The side menu's 习题练习 (menu code 3) and the tab's view. */
    private static View exerciseTab(MainActivity main) {
        waitFor("side menu", () -> main.findViewById(3) != null);
        main.findViewById(3).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExerciesFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no exercise tab");
    }

    /** The practice screen once the server has answered its practice record. */
    private static ExercisesActivity practising(ActivityController<ExercisesActivity> controller) {
        ExercisesActivity ex = controller.get();
        waitFor("practice record", () -> field(ex, "practiceId") != null);
        return ex;
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The side menu's 错题练习 (menu code 4), shown once its download has ended. */
    private static ActivityController<ErrorExercisesActivity> openBook(MainActivity main) {
        waitFor("side menu", () -> main.findViewById(4) != null);
        main.findViewById(4).performClick();
        ActivityController<ErrorExercisesActivity> controller = next(main, ErrorExercisesActivity.class);
        waitFor("wrong-question book", () -> text(controller.get(), R.id.btnNavigationTitle).contains("/"));
        return controller;
    }

    /** A finished exam's upload with these wrong answers, sent as the exam result screen does. */
    private static void examWrote(Integer... wrongIds) {
        ExamRecordInfo exam = new ExamRecordInfo();
        exam.setExamType("0");
        exam.setErrorList(Arrays.asList(wrongIds));
        final boolean[] done = {false};
        new APIClient().commitExam(exam, callback(done), null);
        waitFor("exam upload", () -> done[0]);
    }

    private static RequestCallBack<String> callback(final boolean[] done) {
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                done[0] = info.result.contains("\"success\":true");
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                throw new AssertionError(msg);
            }
        };
    }

    /** Exercise ids of the favourites waiting in the local sync table. */
    private String queued() {
        DBHelper db = new DBHelper(app);
        StringBuilder ids = new StringBuilder();
        try (Cursor c = db.getList("tab_synchro_exercises", false, new String[]{"exercisesId"},
                "userTrainId=1001 and type='2' and state='1'", null, null, null, "exercisesId", null)) {
            while (c.moveToNext()) {
                ids.append(ids.length() == 0 ? "" : ",").append(c.getString(0));
            }
        }
        db.close();
        return ids.toString();
    }

    private String get(String pathAndQuery) {
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps option i of the question on screen. */
    private static void option(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.ll_options)).getChildAt(i).performClick();
        idleFor(100);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView(), R.id.tvMsg);
    }

    private static void dialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("dialog", d);
        d.findViewById(id).performClick();
        idleFor(100);
    }
}
