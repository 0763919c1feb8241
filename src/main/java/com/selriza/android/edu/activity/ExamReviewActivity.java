/*
 * Shows, one at a time, the questions of a finished exam record that were not answered right, with
 * the chosen and the correct answer. onCreate reads the ExamRecordInfo extra "exam", collects the
 * zero-based paper positions whose isRight entry is not "1" into wrongs, and closes at once with a
 * toast when there are none; otherwise showQuestion(1) renders the first. The previous and next
 * buttons move questionNum between 1 and wrongs.size(), and each showQuestion replaces the content
 * of llExcises with a new ExercisesView.
 */
package com.selriza.android.edu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selriza.android.R;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.view.ExercisesView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看错题：逐题显示考试中未答对的题目、所选答案和正确答案
 */
public class ExamReviewActivity extends BaseActivity implements View.OnClickListener {

    private Button btnNavigationTitle;
    private LinearLayout llExcises;
    private ExamRecordInfo exam;
    private DBExercises dbexercises;
    /**
     * Position within wrongs, counted from 1, not the number of the question in the paper.
     */
    private int questionNum = 1;
    /** 未答对题目在试卷中的序号（从0开始） */
    private final List<Integer> wrongs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_review);
        exam = (ExamRecordInfo) getIntent().getSerializableExtra("exam");
        dbexercises = new DBExercises(this);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        llExcises = (LinearLayout) findViewById(R.id.llExcises);
        ((ImageButton) findViewById(R.id.imgBtnNavigationLeft)).setOnClickListener(this);
        findViewById(R.id.llUpQuestion).setOnClickListener(this);
        findViewById(R.id.llNextQuestion).setOnClickListener(this);
        // The question count must come from the same source showQuestion reads: the record's
        // exercise list when it is non-empty, otherwise its subject-id list.
        int size = exam.getExamExercises() != null && exam.getExamExercises().size() > 0
                ? exam.getExamExercises().size() : exam.getExamSubjectIds().size();
        for (int i = 0; i < size; i++) {
            // A null isRight entry, such as an unanswered question, also counts as wrong, because
            // "1".equals(null) is false.
            if (!"1".equals(exam.getIsRight()[i])) {
                wrongs.add(i);
            }
        }
        if (wrongs.isEmpty()) {
            showToast("没有错题");
            AppManager.getInstance().finishActivity(this);
            return;
        }
        showQuestion(1);
    }

    private int getSize() {
        return wrongs.size();
    }

    /**
     * wrongNum 从1开始，为第wrongNum道错题；题目来源与考试页面相同：有服务器试题用试题，否则按题号查本地题库
     */
    private void showQuestion(int wrongNum) {
        questionNum = wrongNum;
        // Turns a position among the wrong questions into the paper number: with wrongs = [2, 5],
        // wrongNum 2 reads wrongs.get(1) = 5, so num = 6 and index 5 of the exercises, answers and
        // isRight arrays is used.
        int num = wrongs.get(wrongNum - 1) + 1;
        Exercises exercises;
        if (exam.getExamExercises() != null && exam.getExamExercises().size() > 0) {
            exercises = exam.getExamExercises().get(num - 1);
        } else {
            exercises = dbexercises.queryExerciseList("" + exam.getExamSubjectIds().get(num - 1));
        }
        // The title counts only the wrong questions, for example "2/2", while the view below gets
        // the paper number num.
        btnNavigationTitle.setText(wrongNum + "/" + getSize());
        String answer = exam.getAnswers()[num - 1];
        // Drops any answer the object already holds, so only the recorded answer is shown; a null
        // or empty recorded answer leaves none selected.
        exercises.getUserAnswer().clear();
        if (answer != null && !"".equals(answer)) {
            exercises.setUserAnswerString(answer);
        }
        // Any isRight value other than "1" is passed on as "0".
        exercises.setIsRight("1".equals(exam.getIsRight()[num - 1]) ? "1" : "0");
        // 状态"2"为已完成，只显示结果，不可再作答
        exercises.setState("2");
        ExercisesView view = new ExercisesView(this, exercises, "1", num, null);
        // Without clearing first, each move would stack another question view under the previous
        // one.
        llExcises.removeAllViews();
        llExcises.addView(view.getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.llUpQuestion:
                // Stops at the first wrong question; no wrap-around.
                if (questionNum > 1) {
                    showQuestion(questionNum - 1);
                }
                break;
            case R.id.llNextQuestion:
                // Stops at the last wrong question, wrongs.size().
                if (questionNum < getSize()) {
                    showQuestion(questionNum + 1);
                }
                break;
            default:
                break;
        }
    }
}
