/*
 * Runs a practice session over a question list passed in the launching Intent, showing one
 * question at a time in an ExercisesView and saving each answer as a RecordExercises row. Buttons,
 * swipe gestures and the view's own callback all post message 0 (previous) or 1 (next) to the
 * Handler, which calls upQuestion or nextQuestion; both of these end in jumpQuestion. Moving
 * forward by button or swipe requires the current question's isRight to be "1". Alongside this,
 * TimeUploadUtil drives the study-time chronometer and may ask for face checks, whose outcome
 * comes back in onActivityResult with result code 20. Leaving through back() deletes this
 * category's saved records and returns result code 30 carrying isPass and type.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.dao.db.DBRecordExercises;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.entity.RecordExercises;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.TimeUploadUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.edu.view.ExercisesView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.gestureutil.BuileGestureExt;

import java.util.ArrayList;

/**
 * 理论练习
 *
 */
public class TheoryExercisesActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton imgBtnNavigationLeft;
    private Button btnNavigationTitle;
    private ImageView imgDropDown;

    /**
     * Read from the app object when the activity is constructed, so user and training info must
     * already be loaded before this screen starts.
     */
    UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
    /**
     * 题库集合
     */
    private ArrayList<Exercises> exercisesList;

    /**
     * 存放练习正确或者错误结果的集合
     */
    private String[] isRight;
    /**
     * 当前是第几题
     */
    private int questionNum = 1;

    private LinearLayout llAnswer;// 答案条目布局
    private TextView tvAnswer;// 答案内容
    private LinearLayout llExcises;// 中间显示题目的LinearLayout

    private TextView tvTotalTime;
    // 学习进度
    private TextView tvFinishedTime;

    /**
     * 题目区域
     */
    LinearLayout llExercises;
    /**
     * 视频讲解
     */
    LinearLayout llVideoPlayback;
    /**
     * 上一题
     */
    LinearLayout llUpQuestion;
    /**
     * 下一题
     */
    LinearLayout llNextQuestion;
    /**
     * 题目实体类对象
     */
    Exercises exercises;
    /**
     * 手势探测器
     */
    GestureDetector gestureDetector;

    /**
     * Recreated on every jumpQuestion call. delRecordExercises relies on it being set, which holds
     * because onCreate always calls jumpQuestion(1) first.
     */
    DBRecordExercises dbRecordExercises;

    /**
     * 分类id
     */
    private int categoryId;
    /**
     * 用户培训id
     */
    private long userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();

    /**
     * Rebuilt for each question with its identifying keys. recordQuestion later fills in the
     * answer, isRight and time before saving it.
     */
    private RecordExercises recordExercises;



    /**
     * Message 0 goes to the previous question and 1 to the next. Posting instead of calling
     * directly queues the move on this thread's looper, so it runs after the current click or
     * touch has been handled.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                upQuestion();
            } else if (msg.what == 1) {
                nextQuestion();
            }
        }

    };


    /**
     * 计时view
     */
    private ChronometerView chrNowStudyTime;

    private LinearLayout lyStudyProgress;

    private TimeUploadUtil timeUploadUtil;

    /**
     * Starting point parsed from the app's recorded time text and handed to TimeUploadUtil, so the
     * chronometer continues from the value saved in onPause.
     */
    private long start_time;
    /**
     * 0 means the timer is not started. Any other value starts it, and exactly 1 also makes the
     * photograph callback launch a face check.
     */
    int VIDEO_EXERCISES_TIME_ENABLE = 0;//普通练习是否计时
    /**
     * Reused by back() as the result Intent.
     */
    Intent intent = new Intent();
    /**
     * Set true when the last question is answered correctly. onActivityResult also overwrites it
     * with the face-check outcome, and back() returns whichever value was written last.
     */
    boolean isPass = false;//是否通过
    /**
     * Returned to the caller by back(). It stays "0" unless the video explanation entry sets it to
     * "1".
     */
    String type = "0";

    /**
     * The order matters. initView must run first because the later steps use its views, and
     * initData must fill exercisesList before jumpQuestion(1) reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory_exercises);
        initView();
        initFaceOrTime();

        initData();
        jumpQuestion(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the finished time lives in the app object and can
        // change while another screen is in front.
        tvFinishedTime.setText("" + SelrizaApp.getAppobj().getFinishedTime());
    }

    private void initView() {
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgDropDown = (ImageView) findViewById(R.id.imgDropDown);

        imgDropDown.setVisibility(View.VISIBLE);
        btnNavigationTitle.setOnClickListener(this);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        imgBtnNavigationLeft.setOnClickListener(this);

        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
        tvTotalTime.setText("" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime());

        llExercises = (LinearLayout) findViewById(R.id.llExercises);
        llVideoPlayback = (LinearLayout) findViewById(R.id.llVideoPlayback);
        llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
        llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
        llVideoPlayback.setOnClickListener(this);
        llUpQuestion.setOnClickListener(this);
        llNextQuestion.setOnClickListener(this);

        lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress);
        // Hides the study progress row when the training info says time progress is not shown.
        if (!userTrainInfo.isShowTimeProgress()) {
            lyStudyProgress.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // The extras must hold a Serializable ArrayList under "exercises" with at least one entry,
        // since onCreate opens question 1 immediately.
        exercisesList = (ArrayList<Exercises>) getIntent().getExtras().getSerializable("exercises");
        categoryId = getIntent().getIntExtra("categoryId", 0);
        isRight = new String[exercisesList.size()];
        // A left swipe advances only when the current answer is marked "1", which is the same gate
        // as the next button. A right swipe always asks for the previous question.
        gestureDetector = new BuileGestureExt(this, new BuileGestureExt.OnGestureResult() {

            @Override
            public void onGestureResult(int direction) {

                switch (direction) {
                    case BuileGestureExt.GESTURE_LEFT:
                        if ("1".equals(exercises.getIsRight())) {
                            handler.sendEmptyMessage(1);
                        }
                        break;
                    case BuileGestureExt.GESTURE_RIGHT:
                        handler.sendEmptyMessage(0);
                        break;
                }
            }
        }).Buile();


    }

    /**
     * The animation is attached before jumpQuestion rebuilds the content. For example, at question
     * 3 this moves to 2, while at question 1 it only shows a toast.
     */
    public void upQuestion() {
        if (questionNum > 1) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(TheoryExercisesActivity.this, R.anim.push_right_in));
            questionNum--;
            jumpQuestion(questionNum);
        } else {
            showToast("没有上一题！");
        }
    }

    /**
     * For example, with 10 questions, question 9 moves to 10. At question 10 the session ends
     * through back() with isPass true if the answer is correct; otherwise nothing happens.
     */
    public void nextQuestion() {
        if (questionNum < exercisesList.size()) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(TheoryExercisesActivity.this, R.anim.push_left_in));
            questionNum++;
            jumpQuestion(questionNum);
        } else {

            System.out.println("最后一道题");
            if ("1".equals(exercises.getIsRight())){
                isPass = true;
                System.out.println("返回====");
                back();
            }
        }
    }

    /**
     * Clears both the in-memory results and the stored records, then restarts from question 1.
     */
    public void redoQuestion() {
        isRight = new String[exercisesList.size()];
        delRecordExercises();
        jumpQuestion(1);
    }

    private void delRecordExercises() {
        String subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        // learnExamType is written into the clause text, while the other three values are bound to
        // the ? placeholders. param_values must therefore stay in the order userTrainId,
        // categoryId, subjectId.
        String where = "learnExamType=" + SelrizaApp.getAppobj().getLearnExamType() + " and userTrainId=? and categoryId=? and subjectId=?";
        String[] param_values = new String[]{ userTrainId + "", categoryId + "", subjectId};
        dbRecordExercises.delRecordExercises(where, param_values);
    }

    /**
     * 初始化 学时或人脸
     */
    private void initFaceOrTime() {
        VIDEO_EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getVIDEO_EXERCISES_TIME_ENABLE();
        chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
        // Parses the same saved time text that was just shown on the chronometer, so the timer and
        // the display start from one value.
        start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
        Log.i("start_time", "" + start_time);
        // loadInterAdFirst does nothing here. photograph launches the face check only when the
        // flag is exactly 1.
        timeUploadUtil = new TimeUploadUtil(TheoryExercisesActivity.this, chrNowStudyTime, start_time,
                new TimeUploadUtil.TimeUploadInterface() {


                    @Override
                    public void loadInterAdFirst() {

                    }

                    @Override
                    public void photograph() {
                        if (VIDEO_EXERCISES_TIME_ENABLE == 1) {
                            UIHelper.learnCheckFace(TheoryExercisesActivity.this);
                        }
                    }
                });

        // The branches are checked in order. Offline mode turns off face checks and time recording
        // without starting the timer. Reaching the daily limit only shows a toast. Otherwise the
        // timer starts when the flag is non-zero.
        if (SelrizaApp.getAppobj().isOffline()) {
            SelrizaApp.getAppobj().setFaceEnable(false);
            SelrizaApp.getAppobj().setFlagRecodetime(false);
        } else if (!SelrizaApp.getAppobj().isLearing()) {
            showToast("您已达到今日最大要求学时，之后的学习将不会计时");
        } else if (VIDEO_EXERCISES_TIME_ENABLE != 0) {
            timeUploadUtil.start();
        }

    }


    /**
     * The parameter is copied into the field first because the callbacks and navigation read the
     * field later. The result of perfectExercises, given the list entry and its record keys,
     * becomes the current exercises used for display and for the next-question gate.
     */
    public void jumpQuestion(int questionNum) {
        this.questionNum = questionNum;
        llExcises = (LinearLayout) findViewById(R.id.llExcises);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
        dbRecordExercises = new DBRecordExercises(this);
        exercises = exercisesList.get(questionNum - 1);
        btnNavigationTitle.setText(questionNum + "/" + exercisesList.size());
        recordExercises = new RecordExercises();
        recordExercises.setCategoryId(categoryId);
        recordExercises.setUserTrainId(userTrainId);
        recordExercises.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        recordExercises.setExercisesId(exercises.getId());
        recordExercises.setNum(questionNum);
        exercises = dbRecordExercises.perfectExercises(exercises, recordExercises);
        tvAnswer.setText(exercises.getAnswer());//答案
        // recordQuestion saves every answer as it arrives. This nextQuestion callback posts
        // message 1 without checking isRight.
        ExercisesView exercisesView = new ExercisesView(TheoryExercisesActivity.this,
                exercises, "2", questionNum, new ExercisesView.ExerciseInterface() {

            @Override
            public void showAnswer() {

            }

            @Override
            public void recordQuestion(Exercises exercises) {
                // The user answers are joined with a comma after each one, so answers A and C are
                // stored as "A,C,".
                recordExercises.setIsRight(exercises.getIsRight());
                //======保存用户答案，每次添加用户答案，都保存==========
                String userAnswerStr = "";
                for (int i = 0; i < exercises.getUserAnswer().size(); i++) {
                    if (i < exercises.getUserAnswer().size())
                        userAnswerStr += exercises.getUserAnswer().get(i) + ",";
                    else
                        userAnswerStr += exercises.getUserAnswer().get(i);

                }
                // This reads the activity field through the qualified this, so the slot written is
                // the question current when the answer arrives.
                isRight[TheoryExercisesActivity.this.questionNum - 1] = exercises.getIsRight();
                recordExercises.setUserAnswer(userAnswerStr);
                recordExercises.setCreatTime(System.currentTimeMillis());
                // A record is added on every answer, not only on the first one.
                dbRecordExercises.addRecordExercises(recordExercises);
            }

            @Override
            public void nextQuestion() {
                handler.sendEmptyMessage(1);
            }
        });

        // Clears the previous question's view so only one question is shown at a time.
        llExcises.removeAllViews();
        llExcises.addView(exercisesView.getView());

        //展示答案，主要是错误的时候，展示正确答案
        if (!"0".equals(exercises.getState()) && "0".equals(exercises.getIsRight())) {
            // The answer row is shown only when the state is not "0" and the answer is marked
            // wrong ("0"), so a correct or untouched question hides it.
            llAnswer.setVisibility(View.VISIBLE);
        } else {
            llAnswer.setVisibility(View.GONE);
        }


    }


    /**
     * The video entry leaves with type "1" so the caller can tell it apart from a plain back. The
     * next button is gated on a correct answer, and the previous button is not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:// 返回
                back();
                break;
            case R.id.llVideoPlayback:// 视频讲解
                type = "1";
                back();
                break;
            case R.id.llUpQuestion:// 上一题
                handler.sendEmptyMessage(0);
                break;
            case R.id.llNextQuestion:// 下一题
                if ("1".equals(exercises.getIsRight())) {
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }


    /**
     * Every touch is first fed to the swipe detector and then dispatched normally, so swipes work
     * over the child views too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }


    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key leaves through back() so the records are cleared and result 30 is set
        // before finishing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                back();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {

        super.onPause();
        // Saves the chronometer text so the next timed screen continues from it.
        SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns time recording and face learning back on in the app object as this screen goes
        // away.
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        SelrizaApp.getAppobj().setIs_face_learn(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the result code VerifivationExamplesActivity sets. data is read without a null
        // check, so that screen must always supply an Intent.
        if (20 == resultCode) {
            SelrizaApp.getAppobj().setOpenCamera(false);
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            // This overwrites isPass, so the face-check outcome is what back() returns next.
            isPass = data.getBooleanExtra("isPass", false);
            String msg = data.getStringExtra("msg");
            if (isPass) {
                SelrizaApp.getAppobj().setFlagRecodetime(true);
                SelrizaApp.getAppobj().setIs_face_learn(true);
                SelrizaApp.getAppobj().setFaceEnable(true);
                timeUploadUtil.faceSuccess();

            } else if (!isPass) {
                // The three callbacks handle cancel (stop face checks and time recording after a
                // confirmation dialog), retry (a new face check), and opening the personal center
                // with "from" set to "studying" and then closing this screen.
                showThreeButtonDialog(TheoryExercisesActivity.this, "温馨提示", msg, "取消验证", "重新验证", Constant.CHANGE_PHOTO,
                        new MyCallback() {// 取消验证
                            @Override
                            public void onclick() {
                                showOneButtonDialog(TheoryExercisesActivity.this, true, null, "您已取消人像验证，系统将不再记录学时！", "确认", new MyCallback() {
                                    @Override
                                    public void onclick() {
                                        SelrizaApp.getAppobj().setFaceEnable(false);
                                        SelrizaApp.getAppobj().setFlagRecodetime(false);
                                    }
                                });
                            }
                        }, new MyCallback() {//重新验证
                            @Override
                            public void onclick() {
                                UIHelper.learnCheckFace(TheoryExercisesActivity.this);
                            }
                        }, new MyCallback() {// 拍原始照片
                            @Override
                            public void onclick() {
                                Intent intent = new Intent(TheoryExercisesActivity.this, PersonalCenterActivity.class);
                                intent.putExtra("from", "studying");
                                startActivity(intent);
                                AppManager.getInstance().finishActivity(TheoryExercisesActivity.this);
                            }
                        });
            }
        }
    }


    /**
     * Stored records for this category are deleted on every exit. setResult must come before
     * finishing so the caller receives code 30 with isPass and type.
     */
    private void back() {
        delRecordExercises();
        intent.putExtra("isPass", isPass);
        intent.putExtra("type", type);
        setResult(30, intent);
        AppManager.getInstance().finishActivity(this);
    }
}
