/*
 * Loads lesson lists through LessonForNet and moves the user between chapter selection and lesson
 * playback. getLessonSection shows the optional progress dialog, fetches lessons for upId,
 * dismisses the dialog and passes the list to the listener, or null on failure. doContinueLearn
 * asks for the resume point: on success it offers to resume playback, and on failure it shows a
 * one-button dialog that opens ChapterSelectionActivity. upidList is put into both intents, and
 * context must be an Activity that can start them.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selriza.android.edu.activity.ChapterSelectionActivity;
import com.selriza.android.edu.activity.TheoryPlayActivity;
import com.selriza.android.edu.dao.LessonForNet;
import com.selriza.android.edu.entity.Lesson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.view.ProgressDialogView;

import java.util.ArrayList;
import java.util.List;

public class TheoryLearnUtil {
    private Activity context;
    ProgressDialogView progressDialogView;
    /**
     * Parent id used for the lesson request; it stays 0 with the single-argument constructor.
     */
    private int upId=0;
    /**
     * Starts as an empty list and is replaced only by a non-null argument, so the intents never
     * carry a null list here.
     */
    private ArrayList<Lesson> upidList=new ArrayList<Lesson>();
    LessonSectionInterface event;

    public TheoryLearnUtil(Activity context) {
        this.context = context;
    }

    public TheoryLearnUtil(Activity context, int pid, LessonSectionInterface linstener) {
        this.context = context;
        this.event = linstener;
        this.upId=pid;
    }

    public TheoryLearnUtil(Activity context, ProgressDialogView progressDialogView,ArrayList<Lesson> upidList,int pid,LessonSectionInterface linstener) {
        this.context = context;
        this.progressDialogView = progressDialogView;
        if(upidList!=null){
            this.upidList=upidList;
        }
        this.upId=pid;
        this.event = linstener;
    }

    //根据pid获取课时;
    public void getLessonSection() {
        if (null != context) {
            if (progressDialogView != null) {
                progressDialogView.show();
            }
            // The id is sent as text, for example 0 becomes "0".
            LessonForNet.getLessonSection(upId+"",  new LessonForNet.LessonInterface()
                    {
                        @Override
                        public void getLesson(ArrayList<Lesson> lessons) {
                            Log.i("获取视频资源成功===","activity===="+context+"==isActivityExist===="+ AppManager.getInstance().isActivityExist(context.getClass()));
                            // On success the dialog is dismissed before the listener runs; on
                            // failure the listener gets null first and the dialog is dismissed
                            // afterwards.
                            onDismiss();
                            if(event!=null){
                                Log.i("TheoryLearnUtil ", "getLessonSection 获取视频资源成功==="+lessons.size());
                                event.getLessonSection(lessons);
                            }
                        }
                        @Override
                        public void onFail(String error) {
                            if (event!= null) {
                                event.getLessonSection(null);
                            }
                            onDismiss();
                            if(context!=null&&error!=null)
                            ToastUtil.showToast(context, error, Toast.LENGTH_SHORT);
                        }
                    }
            );
        }
    }

    private void onDismiss() {
        if (progressDialogView != null && progressDialogView.isShowing()) {
            if (null != context) {
                    // Dismisses only while AppManager still reports an activity of this context's
                    // class.
                    if (AppManager.getInstance().isActivityExist(context.getClass())) {
                        progressDialogView.dismiss();
                    }
            }
        }
    }

    private void toChapter(String msg){
        // A plain BaseActivity instance is created only to call its dialog helper, with the real
        // Activity passed in as context.
        BaseActivity dialogTool = new BaseActivity();
        dialogTool.showOneButtonDialog(context,true,null,msg, "确认",
                new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {
                        Intent it = new Intent(context, ChapterSelectionActivity.class);
                        it.putParcelableArrayListExtra("lesson", upidList);
                        context.startActivity(it);
                    }
                });
    }

    public void doContinueLearn(){
        LessonForNet.getContinueLesson(context, new LessonForNet.ContinueLessonInterface(){

            @Override
            public void onSuccess(ArrayList<Lesson> lessons, int num, int currentPosition, int lessonId) {
                // A null or empty list ends the flow silently, with no dialog and no navigation.
                if(lessons!=null&&lessons.size()>0){
                    toPlayLesson(lessons,upidList,currentPosition,lessonId);
                }
            }
            @Override
            public void onFail(String msg) {
                toChapter(msg);
            }
        });
    }

    public void toPlayLesson(final ArrayList<Lesson> lessons,final ArrayList<Lesson> upidList,final int currentPosition,final int index){
        // index must be a valid position in lessons, otherwise get throws before any dialog
        // appears.
        String message = "您上次学习到:" + lessons.get(index).getTitle()+",是否继续学习？";
        BaseActivity dialogTool = new BaseActivity();
        dialogTool.showTwoButtonDialog(context, "温馨提示", message, "继续", "取消",
                new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {
                        // TheoryPlayActivity gets the list position, the saved playback position
                        // and both lesson lists as extras.
                        Intent it = new Intent(context, TheoryPlayActivity.class);
                        it.putExtra("videoIndex", index);
                        it.putExtra("position", currentPosition);
                        Log.i("查询播放的视频的播放位置１１====", "currentPosition===="+currentPosition);
                        it.putParcelableArrayListExtra("lessonList", lessons);
                        it.putParcelableArrayListExtra("upidList", upidList);
                        context.startActivity(it);
                    }
                }
                , null);
    }

    //获取课时
    public void getLessonSection(String lessonId, String userId, LessonForNet.ContinueLessonInterface listener) {
        // Delegates directly; the result reaches the caller only through listener.
        LessonForNet.getLessonSectionRecord(context, lessonId, userId, listener);
    }

    public interface LessonSectionInterface {
        void getLessonSection(ArrayList<Lesson> lessonss);
    }

    /**
     * Linear search that returns the position of the first lesson with a matching id, and 0 when
     * the list is null or nothing matches. For ids [5, 9, 9], lessonId 9 gives 1 and lessonId 7
     * gives 0, which is the same result as a match at position 0.
     */
    public static int getIndex(List<Lesson> list, int lessonId) {
        int index = 0;
        if (null != list) {
            for (int i=0;i<list.size();i++) {
                if (lessonId == list.get(i).getId()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

}
