package com.selriza.android.edu.dao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selriza.android.edu.entity.Lesson;
import com.selriza.android.edu.util.LessonRecordUitl;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 课程相关的网络请求.
 * <p>
 * Replies parsed here, all {success (boolean), code (int), msg, data}; a lesson is
 * {id, title, applyType, trainState, fileUrl, upId} as read by Lesson(JSONObject):
 * <pre>
 * /find/train/lesson/phase      data = [lesson, ...]                      (chapters)
 * /find/train/lesson            data = [lesson, ...]                      (lessons of a chapter)
 * /continue/learn               data = {lessons: [lesson, ...], num, currentPosition, index}
 * /find/train/lesson/progress   data = {lessons: [lesson, ...], num, currentPosition, index}
 * /get/video/last/play/time     data = {lessonId, currentPosition}
 * </pre>
 * lessons = the lessons of the chapter to go on with, index = the position in lessons of the
 * lesson to go on with, currentPosition = the millisecond in that lesson's video to start from
 * (0 = from the beginning, the unit the player works in), num = an int handed on as is (no caller
 * reads it). success false: msg is shown to the user
 * (/continue/learn: no lesson to go on with, the chapter list opens after it;
 * /get/video/last/play/time: the lesson may not be played now).
 */
public class LessonForNet {

    private static final String NET_ERROR = "网络连接失败，请稍后再试";
    private static final String DATA_ERROR = "获取数据失败！";

    /**
     * 获取学习环节（章）
     */
    public static void getLessonPhase(final LessonInterface listener) {
        APIClient.getInstance().getLessonPhase(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("LessonForNet", "getLessonPhase onSuccess=" + responseInfo.result);
                onLessonList(responseInfo.result, listener);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("LessonForNet", "getLessonPhase onFailure=" + msg);
                if (listener != null) {
                    listener.onFail(NET_ERROR);
                }
            }
        });
    }

    /**
     * 获取某一章下的课件
     *
     * @param upId 章 id
     */
    public static void getLessonSection(String upId, final LessonInterface listener) {
        APIClient.getInstance().getLessonSection(upId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("LessonForNet", "getLessonSection onSuccess=" + responseInfo.result);
                onLessonList(responseInfo.result, listener);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("LessonForNet", "getLessonSection onFailure=" + msg);
                if (listener != null) {
                    listener.onFail(NET_ERROR);
                }
            }
        });
    }

    /**
     * 继续学习：上次学习的课件所在章的课件列表和播放位置
     */
    public static void getContinueLesson(final Activity context, final ContinueLessonInterface listener) {
        APIClient.getInstance().getContinueLesson(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("LessonForNet", "getContinueLesson onSuccess=" + responseInfo.result);
                if (isAlive(context)) {
                    onContinueResult(responseInfo.result, listener);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("LessonForNet", "getContinueLesson onFailure=" + msg);
                if (isAlive(context) && listener != null) {
                    listener.onFail(NET_ERROR);
                }
            }
        });
    }

    /**
     * 某一章的课件列表和该章上次学习到的位置
     *
     * @param lessonId    章 id
     * @param isCrossUnit "0" 只在本章内查找
     */
    public static void getLessonSectionRecord(final Activity context, String lessonId, String isCrossUnit,
                                              final ContinueLessonInterface listener) {
        APIClient.getInstance().getLessonSectionRecord(lessonId, isCrossUnit, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("LessonForNet", "getLessonSectionRecord onSuccess=" + responseInfo.result);
                if (isAlive(context)) {
                    onContinueResult(responseInfo.result, listener);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("LessonForNet", "getLessonSectionRecord onFailure=" + msg);
                if (isAlive(context) && listener != null) {
                    listener.onFail(NET_ERROR);
                }
            }
        });
    }

    /**
     * 获取课件视频上次播放的位置；同时上报正在播放的课件和它的进度
     *
     * @param lessonId        要播放的课件 id
     * @param lastLessonId    正在播放的课件 id，没有时为 ""
     * @param lastProgressSec 正在播放的课件的进度（秒），没有时为 ""
     * @param listener        onContinue(开始位置毫秒, "") or onContinue(0, 提示信息)
     */
    public static void getLessonProgress(Context context, String lessonId, String lastLessonId,
                                         String lastProgressSec, final LessonRecordUitl.LessonRecordInterface listener) {
        APIClient.getInstance().getLessonProgress(lessonId, lastLessonId, lastProgressSec, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("LessonForNet", "getLessonProgress onSuccess=" + responseInfo.result);
                int position = 0;
                String msg = "";
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if (obj.optBoolean("success")) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            position = data.optInt("currentPosition");
                        }
                    } else {
                        msg = getMsg(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = DATA_ERROR;
                }
                if (listener != null) {
                    listener.onContinue(position, msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("LessonForNet", "getLessonProgress onFailure=" + msg);
                if (listener != null) {
                    listener.onContinue(0, NET_ERROR);
                }
            }
        });
    }

    /**
     * data = [lesson, ...]; success gives a list, never null (empty when data is missing).
     */
    private static void onLessonList(String result, LessonInterface listener) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.optBoolean("success")) {
                listener.getLesson(getLessons(obj.optJSONArray("data")));
            } else {
                listener.onFail(getMsg(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail(DATA_ERROR);
        }
    }

    /**
     * data = {lessons, num, currentPosition, index}. An index outside lessons becomes 0, since the
     * callers read lessons.get(index).
     */
    private static void onContinueResult(String result, ContinueLessonInterface listener) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject data = obj.optJSONObject("data");
            if (obj.optBoolean("success") && data != null) {
                ArrayList<Lesson> lessons = getLessons(data.optJSONArray("lessons"));
                int num = data.optInt("num");
                int currentPosition = data.optInt("currentPosition");
                int index = data.optInt("index");
                if (index < 0 || index >= lessons.size()) {
                    index = 0;
                }
                listener.onSuccess(lessons, num, currentPosition, index);
            } else {
                listener.onFail(getMsg(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail(DATA_ERROR);
        }
    }

    private static ArrayList<Lesson> getLessons(JSONArray array) {
        ArrayList<Lesson> lessons = new ArrayList<Lesson>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    lessons.add(new Lesson(item));
                }
            }
        }
        return lessons;
    }

    private static String getMsg(JSONObject obj) {
        String msg = obj.optString("msg");
        return StringUtil.isNullOrEmpty(msg) ? DATA_ERROR : msg;
    }

    private static boolean isAlive(Activity context) {
        return context != null && !context.isFinishing();
    }

    /**
     * 章或课件列表
     */
    public interface LessonInterface {
        /**
         * @param lessons 非 null
         */
        void getLesson(ArrayList<Lesson> lessons);

        void onFail(String msg);
    }

    /**
     * 继续学习的结果
     */
    public interface ContinueLessonInterface {
        /**
         * @param lessons         该章的课件
         * @param num             as the server sends it
         * @param currentPosition 开始播放的位置，毫秒
         * @param index           lessons 中要继续的课件的下标
         */
        void onSuccess(ArrayList<Lesson> lessons, int num, int currentPosition, int index);

        void onFail(String msg);
    }
}
