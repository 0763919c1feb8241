/*
 * Drives the exam screens end to end under Robolectric: a test logs in through the login screen,
 * opens a side-menu entry, takes the exam tab's fragment view, starts ExamingActivity, answers
 * through the option views, hands in, and checks the results, review, record and wrong-question
 * screens. The paper passed to ExamingActivity in its "exam" intent extra is read back and its
 * question ids are looked up in the local edu_train_exercise table to check types and categories.
 * The countdown is advanced by hand through tick. Face checks pause the exam, run the camera
 * activity and feed its result back before resuming. Some tests change the seed with reseed before
 * they log in.
 */
package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.CameraActivity;
import com.selriza.android.edu.activity.ErrorExercisesActivity;
import com.selriza.android.edu.activity.ExamResultsActivity;
import com.selriza.android.edu.activity.ExamReviewActivity;
import com.selriza.android.edu.activity.ExamingActivity;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.RecordActivity;
import com.selriza.android.edu.activity.TrainAndMessageCenterActivity;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.dao.db.DBHelper;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.fragment.FinalExamFragment;
import com.selriza.android.edu.fragment.SimulationTestFragment;
import com.selriza.android.edu.util.DownTimerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * The mock exam and the final exam from the login screen through the real screens, the
 * replacement server and the local question bank; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends AppTestSupport {

    @Test
    public void mockExamFromTabToUploadedResult() throws Exception {
        // zhangsan logs in with project -1, while the lisi tests pick row 1 of the project list.
        MainActivity main = login("zhangsan", -1);
        // Side-menu entries are found by numeric ids: 6 leads to the mock-exam tab, 2 to the
        // final-exam tab, 7 to the training and message center and 4 to the wrong-question book,
        // as the later assertions show.
        main.findViewById(6).performClick();
        View tab = page(main, SimulationTestFragment.class);
        // The tab fills its rule text only after loading, so the asserts below wait until the text
        // is non-empty.
        waitFor("rules and time", () -> text(tab, R.id.tvSubjectOneExam).length() > 0);
        assertEquals("共8题，考试时间30分钟", text(tab, R.id.tvSubjectOneExam));
        assertEquals("满分100分，60分及格", text(tab, R.id.tvSubjectOneQualified));
        tab.findViewById(R.id.lySubjectOne).performClick();
        // The controller is kept, not just the activity, because faceCheck must pause and resume
        // it.
        ActivityController<ExamingActivity> controller = follow(main, ExamingActivity.class);
        ExamingActivity exam = controller.get();
        assertEquals("1/8", text(exam, R.id.btnNavigationTitle));
        // The 30-minute limit from the tab text starts the clock at 30:00.
        assertEquals("30:00", text(exam, R.id.tvExamTime));
        // the study-time count asks for a face check first; the countdown runs once it passes
        idleFor(1500);
        faceCheck(controller);
        // One tick moves the clock one second, from 30:00 to 29:59.
        tick(exam, 1);
        assertEquals("29:59", text(exam, R.id.tvExamTime));
        // 4 judge x 10 and 2 single x 20, then 2 multiple x 10 (server rules for subject one)
        assertEquals(Arrays.asList("0", "0", "0", "0", "1", "1", "2", "2"), paper(exam).getTypes());
        // Each answer moves on to the next question: five right answers cover the four judge
        // questions and question 5, and the wrong one is question 6, which leaves the title at
        // 7/8.
        for (int i = 0; i < 5; i++) answer(exam, true);
        answer(exam, false);
        assertEquals("7/8", text(exam, R.id.btnNavigationTitle));
        // Stepping back one question goes from 7/8 to 6/8.
        click(exam, R.id.llUpQuestion);
        assertEquals("6/8", text(exam, R.id.btnNavigationTitle));
        // The title opens a popup grid of question numbers; grid position 6 is zero-based, so it
        // jumps to question 7.
        click(exam, R.id.btnNavigationTitle);
        GridView numbers = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_subject_ids);
        numbers.performItemClick(numbers.getAdapter().getView(6, null, numbers), 6, 6);
        assertEquals("7/8", text(exam, R.id.btnNavigationTitle));
        // Question 7 is answered wrong and question 8 stays unanswered, which gives the
        // one-unanswered prompt.
        answer(exam, false);
        click(exam, R.id.llAssignment);
        assertEquals("您还有1道题未做，确定交卷", dialogText());
        // Cancel first, so the count of wrong ids below shows a cancelled hand-in added nothing.
        dialog().findViewById(R.id.btnCancel).performClick();
        click(exam, R.id.llAssignment);
        dialog().findViewById(R.id.btnOk).performClick();
        // Questions 6 and 7 wrong plus unanswered question 8 make 3 entries.
        assertEquals("a cancelled hand-in adds no wrong ids", 3, paper(exam).getErrorList().size());

        ExamResultsActivity results = follow(exam, ExamResultsActivity.class).get();
        // 40 + 20 = 60 of 100: a pass, the line itself included
        assertEquals("60", text(results, R.id.tvScore));
        // Rows are right, wrong, unanswered and points, each for judge, single and multiple: four
        // judge at 10 and one single at 20 give 40 and 20; question 6 is a wrong single, question
        // 7 a wrong multiple, question 8 an unanswered multiple.
        assertEquals("4 1 0 / 0 1 1 / 0 0 1 / 40 20 0", counts(results));
        assertEquals("subject one's full score, not subject three's", "满分100分，60分及格", text(results, R.id.tvExamDescription));
        assertEquals("考试通过了哟，这对您来说SO-EASY嘛！", text(results, R.id.tvPromt));
        // The results screen uploads the result behind a progress dialog; the next steps wait
        // until it closes.
        waitFor("upload", () -> !results.mProgressDialog.isShowing());
        click(results, R.id.btnReviewQuestions);
        ExamReviewActivity review = follow(results, ExamReviewActivity.class).get();
        assertEquals("1/3", text(review, R.id.btnNavigationTitle)); // questions 6 and 7 wrong, 8 unanswered
        assertTrue(text(review, R.id.tvIsRight).startsWith("回答错误啦"));
        // Three taps from 1/3 still end at 3/3, so the review stops at its last question.
        for (int i = 0; i < 3; i++) click(review, R.id.llNextQuestion);
        assertEquals("3/3", text(review, R.id.btnNavigationTitle));
        // A re-exam starts a new paper at question 1.
        click(results, R.id.btnReExam);
        ExamingActivity again = follow(results, ExamingActivity.class).get();
        assertEquals("1/8", text(again, R.id.btnNavigationTitle));
        // Index 5 is question 6, answered wrong before; its isRight entry is back to "-1".
        assertEquals("-1", paper(again).getIsRight()[5]);

        main.findViewById(7).performClick();
        TrainAndMessageCenterActivity center = follow(main, TrainAndMessageCenterActivity.class).get();
        click(center, R.id.tvExamRecord);
        RecordActivity records = follow(center, RecordActivity.class).get();
        waitFor("exam record", () -> records.findViewById(R.id.tvExamScore) != null);
        // The uploaded 60-point result appears in the exam record as passed.
        assertEquals("60分", text(records, R.id.tvExamScore));
        assertEquals("通过", text(records, R.id.tvIsPass));
        main.findViewById(4).performClick();
        ErrorExercisesActivity book = follow(main, ErrorExercisesActivity.class).get();
        waitFor("wrong-question book", () -> text(book, R.id.btnNavigationTitle).contains("/"));
        // two wrong and one unanswered
        assertEquals("1/3", text(book, R.id.btnNavigationTitle));
    }

    @Test
    public void finalExamFromTabToFinishedTraining() throws Exception {
        // lisi has several trainings and picks row 1.
        MainActivity main = login("lisi", 1);
        main.findViewById(2).performClick();
        View tab = page(main, FinalExamFragment.class);
        // The title starts with "共" only after the final paper has loaded.
        waitFor("final paper", () -> text(tab, R.id.tvTestTitleValue).startsWith("共"));
        assertEquals("共16题", text(tab, R.id.tvTestTitleValue));
        assertEquals("45分钟", text(tab, R.id.tvTestTimeValue));
        tab.findViewById(R.id.lySimulationTestDescription).performClick();
        ActivityController<ExamingActivity> controller = follow(main, ExamingActivity.class);
        ExamingActivity exam = controller.get();
        assertEquals("1/16", text(exam, R.id.btnNavigationTitle));
        // Here a tick comes before the face check, unlike the mock exam, where the face check
        // comes first.
        tick(exam, 1);
        faceCheck(controller);
        // The exam id in the app object is empty until it is set; answering waits for it.
        waitFor("exam id", () -> !"".equals(SelrizaApp.getAppobj().getExamId()));
        for (int i = 0; i < 16; i++) answer(exam, true);
        // Only one second has passed, so the hand-in is refused with the one-minute message.
        click(exam, R.id.llAssignment);
        assertEquals("未满1分钟不能交卷", dialogText());
        dialog().findViewById(R.id.btnOk).performClick();
        // Sixty more ticks take the clock past the one-minute mark, 61 seconds in all.
        tick(exam, 60);
        click(exam, R.id.llAssignment);
        dialog().findViewById(R.id.btnOk).performClick();
        // The final exam asks for another face check after the hand-in before the results open.
        faceCheck(controller);

        ExamResultsActivity results = follow(exam, ExamResultsActivity.class).get();
        assertEquals("结业考试", text(results, R.id.tvTopTitle));
        assertEquals("100", text(results, R.id.tvScore));
        // The final exam has no re-exam: the button is gone.
        assertEquals(View.GONE, results.findViewById(R.id.btnReExam).getVisibility());
        waitFor("upload", () -> !results.mProgressDialog.isShowing());
        assertEquals("恭喜您通过结业考试", dialogText());
        // Passing the final exam sets the training state to "6".
        assertEquals("6", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState());

        // A fresh login shows the completed layout in place of the exam layout.
        View done = page(login("lisi", 1), FinalExamFragment.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.lyFinalExamComplete).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.lyFinalExam).getVisibility());
    }

    /**
     * No server paper (/user/exam/json data ""): the tab draws the final paper from the subId-0
     * rules (8 judge x 5, 4 single x 10, 4 multiple x 5 points), with the same total after the tab
     * is rebuilt (theory tab and back); the passed exam uploads and finishes the training.
     */
    @Test
    public void finalPaperFromLocalRulesWhenServerHasNone() throws Exception {
        // The seed change marks lisi's second training (users[1], trainings[1]) as having no
        // server paper.
        reseed(seed -> seed.getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("trainings").get(1)
                .getAsJsonObject().addProperty("serverPaper", false));
        MainActivity main = login("lisi", 1);
        // show is used here, not a bare click, so the pager's scroll ends and switching to the
        // theory tab and back rebuilds the final-exam tab.
        show(main, 2);
        View tab = page(main, FinalExamFragment.class);
        waitFor("local paper", () -> text(tab, R.id.tvTestTitleValue).startsWith("共") && !loading());
        show(main, 1);
        show(main, 2);
        waitFor("local paper again", () -> !loading());
        // The rebuilt tab still reports 16 questions, the local rule's total.
        assertEquals("共16题", text(tab, R.id.tvTestTitleValue));
        tab.findViewById(R.id.lySimulationTestDescription).performClick();
        ActivityController<ExamingActivity> controller = follow(main, ExamingActivity.class);
        ExamingActivity exam = controller.get();
        ExamRecordInfo paper = paper(exam);
        // A local paper carries no exercises, so question() reads each one from the bank by id.
        assertNull(paper.getExamExercises());
        assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2]", paper.getTypes().toString());
        // Each paper type matches the bank row's type column for that id.
        for (int i = 0; i < 16; i++) assertEquals(paper.getTypes().get(i), bank(paper.getExamSubjectIds().get(i))[0]);
        tick(exam, 1);
        faceCheck(controller);
        // Only the first question, a 5-point judge, is answered wrong: 100 - 5 = 95.
        for (int i = 0; i < 16; i++) answer(exam, i > 0);
        tick(exam, 60);
        click(exam, R.id.llAssignment);
        dialog().findViewById(R.id.btnOk).performClick();
        faceCheck(controller);
        ExamResultsActivity results = follow(exam, ExamResultsActivity.class).get();
        assertEquals("95", text(results, R.id.tvScore));
        assertEquals("满分100分，60分及格", text(results, R.id.tvExamDescription));
        waitFor("upload", () -> !results.mProgressDialog.isShowing());
        assertEquals("恭喜您通过结业考试", dialogText());
        assertEquals("6", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState());
    }

    /** Server rules: each type drawn from its sub-category or split over chapters by percent. */
    @Test
    public void mockPaperDrawnPerServerRuleAndType() {
        MainActivity main = login("lisi", 1);
        main.findViewById(6).performClick();
        View tab = page(main, SimulationTestFragment.class);
        waitFor("rules", () -> text(tab, R.id.tvTestTitleValue).startsWith("共"));
        assertEquals("共16题", text(tab, R.id.tvTestTitleValue));
        // Here the exam starts from the tab's start button rather than a subject row.
        click(tab, R.id.tv_start_exam);
        ExamRecordInfo paper = paper(follow(main, ExamingActivity.class).get());
        List<String> judge = new ArrayList<>(), single = new ArrayList<>(), multi = new ArrayList<>();
        // Each drawn id is looked up in the bank; every question must be of its paper type,
        // learn_exam_type "0", and list subject 102 among its subject_ids.
        for (int i = 0; i < paper.getExamSubjectIds().size(); i++) {
            String[] q = bank(paper.getExamSubjectIds().get(i));
            assertEquals(paper.getTypes().get(i), q[0]);
            assertEquals("0", q[1]);
            assertTrue(q[3].contains("102"));
            (q[0].equals("0") ? judge : q[0].equals("1") ? single : multi).add(q[2]);
        }
        // 8 judge and 4 multiple of 16 leave 4 single, checked by category below.
        assertEquals(8, judge.size());
        assertEquals(4, multi.size());
        // the single-choice rule: 4 questions, 25% from each of categories 3, 4, 7 and 8
        single.sort(null);
        assertEquals(Arrays.asList("3", "4", "7", "8"), single);
        // typeScores is indexed by type code: 5 points per judge, 10 per single.
        assertEquals(5.0, paper.getTypeScores()[0], 0);
        assertEquals(10.0, paper.getTypeScores()[1], 0);
    }

    /**
     * No server rules: the built-in subject-three rule (categories 5, 6, 7, 11-14; 22 + 22 + 6 at
     * 2 points), every category limited to the user's exam type; scored by its type scores; a
     * re-exam draws again by the same rule.
     */
    @Test
    public void mockPaperFromBuiltInRulesWithoutServerRules() throws Exception {
        // An empty examRules object leaves the app without server rules, so the built-in rule
        // applies.
        reseed(seed -> seed.add("examRules", new JsonObject()));
        MainActivity main = login("zhangsan", -1);
        main.findViewById(6).performClick();
        View tab = page(main, SimulationTestFragment.class);
        waitFor("time", () -> text(tab, R.id.tvSubjectThreeExam).length() > 0);
        tab.findViewById(R.id.lySubjectThree).performClick();
        ExamingActivity exam = follow(main, ExamingActivity.class).get();
        ExamRecordInfo paper = paper(exam);
        int[] perType = new int[3];
        for (int i = 0; i < paper.getExamSubjectIds().size(); i++) {
            String[] q = bank(paper.getExamSubjectIds().get(i));
            // Only categories 5, 6 and 7 turn up among the drawn questions.
            assertTrue(Arrays.asList("5", "6", "7").contains(q[2]));
            assertEquals("first-exam question " + paper.getExamSubjectIds().get(i), "0", q[1]);
            perType[Integer.parseInt(q[0])]++;
        }
        // in the bank: the first-exam questions of categories 5, 6 and 7 make 8 judge, 9 single, 7 multiple
        assertEquals("[8, 9, 6]", Arrays.toString(perType));
        // The first four paper questions here are judge questions, per the counts below: three
        // right at 2 points give 6.
        for (int i = 0; i < 3; i++) answer(exam, true);
        answer(exam, false);
        click(exam, R.id.llAssignment);
        dialog().findViewById(R.id.btnOk).performClick();
        ExamResultsActivity results = follow(exam, ExamResultsActivity.class).get();
        assertEquals("6", text(results, R.id.tvScore));
        // The unanswered row is 8 - 4 = 4 judge, all 9 single and all 6 multiple.
        assertEquals("3 0 0 / 1 0 0 / 4 9 6 / 6 0 0", counts(results));
        assertEquals("很遗憾，考试未通过，请再接再厉！", text(results, R.id.tvPromt));
        waitFor("upload", () -> !results.mProgressDialog.isShowing());
        click(results, R.id.btnReExam);
        ExamRecordInfo again = paper(follow(results, ExamingActivity.class).get());
        // The re-exam draws again by the same rule: again 23 questions, in phase 3.
        assertEquals(23, again.getExamSubjectIds().size());
        assertEquals(3, again.getExamPhase());
    }

    /** The countdown submits the paper by itself when it reaches zero. */
    @Test
    public void mockExamSubmitsByItselfAtTimeout() throws Exception {
        MainActivity main = login("zhangsan", -1);
        main.findViewById(6).performClick();
        View tab = page(main, SimulationTestFragment.class);
        waitFor("rules and time", () -> text(tab, R.id.tvSubjectOneExam).length() > 0);
        tab.findViewById(R.id.lySubjectOne).performClick();
        ActivityController<ExamingActivity> controller = follow(main, ExamingActivity.class);
        ExamingActivity exam = controller.get();
        // the study-time count asks for a face check first; the countdown runs once it passes
        idleFor(1500);
        faceCheck(controller);
        answer(exam, true);
        // Ticks all but one second of what the clock shows: for "29:59", 29 * 60 + 59 - 1 = 1798
        // ticks, leaving "00:01".
        String[] left = text(exam, R.id.tvExamTime).split(":");
        tick(exam, Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]) - 1);
        assertEquals("00:01", text(exam, R.id.tvExamTime));
        // With one second left, no activity has been started yet.
        assertNull(shadowOf(exam).peekNextStartedActivity());
        // The last tick hands the paper in by itself.
        tick(exam, 1);
        ExamResultsActivity results = follow(exam, ExamResultsActivity.class).get();
        // Only the one right judge question counts: 10 points.
        assertEquals("10", text(results, R.id.tvScore));
        // The used time shows the full 30 minutes; non-digits are stripped before comparing.
        assertEquals("30", text(results, R.id.tvExamTimeSize).replaceAll("\\D", ""));
    }

    /** The final-exam tab opens in state 4 or 6 (with isExam) or for exam-anytime trainings. */
    @Test
    public void finalExamOpensOnlyInStatesTheCodeAllows() throws Exception {
        MainActivity main = login("zhangsan", -1);
        main.findViewById(2).performClick();
        // zhangsan's training has not reached its study time, so the tab shows a refusal dialog
        // instead.
        assertEquals("请在“理论学习”和“习题练习”时长总和达到管理部门要求后进行结业考试", dialogText());
        // The pager stays on item 4 rather than moving to the final-exam page.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.cvp_content)).getCurrentItem());

        // The seed change gives zhangsan's first training the IS_EXAM_ANYTIME config set to 1,
        // which opens the tab despite the training state.
        reseed(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("trainings").get(0)
                .getAsJsonObject().add("config", JsonParser.parseString("{\"IS_EXAM_ANYTIME\":1}")));
        MainActivity anytime = login("zhangsan", -1);
        anytime.findViewById(2).performClick();
        View tab = page(anytime, FinalExamFragment.class);
        waitFor("final paper", () -> text(tab, R.id.tvTestTitleValue).startsWith("共"));
        assertEquals("共16题", text(tab, R.id.tvTestTitleValue));
        tab.findViewById(R.id.lySimulationTestDescription).performClick();
        assertEquals("1/16", text(follow(anytime, ExamingActivity.class).get(), R.id.btnNavigationTitle));
    }

    // ---- helpers ----

    /** Logs in from the login screen; with several trainings picks the given row of the project list. */
    MainActivity login(String user, int project) {
        // Camera permission is granted before every login; the face checks later open
        // CameraActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A new LoginActivity is built and set up for each login, with password "123456" for every
        // user.
        return loginAs(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, "123456", project);
    }


    /** Taps a side-menu entry and lets the pager's scroll end, as a device's frames do (the far pages lose their views). */
    static void show(MainActivity main, int code) {
        // The pager is scrolled by hand: after a second of idling its computeScroll is called
        // twice, then the main looper idles again.
        main.findViewById(code).performClick();
        idleFor(1000);
        View pager = main.findViewById(R.id.cvp_content);
        pager.computeScroll();
        pager.computeScroll();
        idleFor(100);
    }

    /**
     * Returns the view of the first fragment of the given class held by the activity's fragment
     * manager; fails the test if there is none.
     */
    static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads through the window's decor view, so any id in the activity's layout works.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The id must name a TextView in that view, or the cast or lookup throws.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    static Dialog dialog() {
        // The latest dialog must exist and still be showing, or the test fails here.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d;
    }

    static String dialogText() {
        return text(dialog().getWindow().getDecorView(), R.id.tvMsg);
    }

    /** The paper ExamingActivity was started with. */
    static ExamRecordInfo paper(Activity exam) {
        // ExamingActivity's intent carries the paper as the serializable "exam" extra.
        return (ExamRecordInfo) exam.getIntent().getSerializableExtra("exam");
    }

    /** type, learn_exam_type, category_id, subject_ids of a bank question. */
    String[] bank(int id) {
        // The id is bound as a string argument; try-with-resources closes the cursor even when the
        // assertion fails.
        try (Cursor c = DBHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select type, learn_exam_type, category_id, subject_ids from edu_train_exercise where id=?",
                new String[]{"" + id})) {
            // A missing bank row fails the test.
            assertTrue(c.moveToFirst());
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        }
    }

    /** The question on screen with its keys: the server paper's, or the local bank's by id. */
    static Exercises question(Activity exam) {
        ExamRecordInfo paper = paper(exam);
        // The question number is the one-based part before "/" in the title, so "7/8" gives index
        // 6.
        int n = Integer.parseInt(text(exam, R.id.btnNavigationTitle).split("/")[0]);
        // A server paper supplies its own exercises; otherwise the question is queried from the
        // local bank by its id.
        if (paper.getExamExercises() != null && paper.getExamExercises().size() > 0) {
            return paper.getExamExercises().get(n - 1);
        }
        return new DBExercises(exam).queryExerciseList("" + paper.getExamSubjectIds().get(n - 1));
    }

    /** Taps what a user would: the keys; or (wrong) the first other option, with one key for a multiple choice. */
    static void answer(Activity exam, boolean right) {
        Exercises q = question(exam);
        ViewGroup options = exam.findViewById(R.id.ll_options);
        // multi marks a multiple choice; other and key record whether a non-key option or a key
        // option has already been tapped.
        boolean multi = "2".equals(q.getType()), other = false, key = false;
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            boolean isKey = q.getKeyList().contains(text(option, R.id.tv_option_item).substring(0, 1));
            // For a wrong answer, only the first non-key option is tapped and, for a multiple
            // choice, also the first key: with keys A and C among A-D, A and B are tapped while C
            // and D are skipped.
            if (right ? isKey : !isKey && !other || multi && isKey && !key) {
                other |= !isKey;
                key |= isKey;
                option.performClick();
                // A judge or single choice stops after its first tap; a multiple choice goes on
                // through all options.
                if (!multi) break;
            }
        }
        // A multiple choice is submitted only through the confirm button.
        if (multi) exam.findViewById(R.id.btnEnsure).performClick();
        // Idling lets the screen move on to the next question.
        idleFor(100);
    }

    /** Right / wrong / unanswered / points, each for judge, single, multiple. */
    static String counts(Activity results) {
        // The twelve ids go row by row: right, wrong, unanswered, points, each for judge, single
        // and multiple.
        int[] ids = {R.id.tvJpTure, R.id.tvMcTure, R.id.tvMcqTure, R.id.tvJpError, R.id.tvMcError, R.id.tvMcqError,
                R.id.tvJpUndo, R.id.tvMcUndo, R.id.tvMcqUndo, R.id.tvJpAgoal, R.id.tvMcAgoal, R.id.tvMcqAgoal};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // A " / " goes before every third value after the first, giving four groups of three
            // such as "4 1 0 / 0 1 1 / 0 0 1 / 40 20 0".
            sb.append(i == 0 ? "" : i % 3 == 0 ? " / " : " ").append(text(results, ids[i]));
        }
        return sb.toString();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, and throws
        // when the name is not declared there.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The exam countdown, one second per tick. Its timer thread runs on the wall clock, so it is
     * stopped and its ticks are posted here, as it posts them: only while the countdown runs.
     */
    static void tick(Activity exam, int seconds) throws Exception {
        // The countdown object and its Timer are private fields read by reflection.
        DownTimerUtil timer = (DownTimerUtil) field(exam, "downTimer");
        Timer wallClockTimer = (Timer) field(timer, "timer");
        // The Timer is cancelled each call, if present, so the wall clock adds no ticks of its
        // own.
        if (wallClockTimer != null) wallClockTimer.cancel();
        Handler handler = (Handler) field(timer, "mHandler");
        for (int i = 0; i < seconds; i++) {
            // A message is posted only while isPause() is true, which here means the countdown is
            // running; otherwise the second passes with no tick.
            if (timer.isPause()) handler.sendEmptyMessage(0);
            // idleFor(0) runs the posted message, so each loop step advances the clock exactly
            // once.
            idleFor(0);
        }
    }

    /** A face check on the camera stand-in: its frame goes to /face/validate, the result back to the exam. */
    static void faceCheck(ActivityController<? extends Activity> controller) {
        Activity exam = controller.get();
        // Pausing the exam first mirrors the camera activity coming to the front.
        controller.pause();
        CameraActivity camera = follow(exam, CameraActivity.class).get();
        idleFor(1500);
        // The camera activity finishes itself once the face result arrives.
        waitFor("face result", camera::isFinishing);
        assertTrue("face check passed", shadowOf(camera).getResultIntent().getBooleanExtra("isPass", false));
        // The camera's result code and intent are delivered to the exam as the result of the
        // camera's start intent; the exam resumes afterwards.
        shadowOf(exam).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        controller.resume();
        idleFor(100);
    }
}
