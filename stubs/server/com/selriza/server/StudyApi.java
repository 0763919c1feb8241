// Part of the backend replacement (stubs/server): study routes (chapters, lessons, progress, study time, records).
package com.selriza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Study: chapters and lessons, progress, "continue learning", study-time uploads, sessions, and the
 * training records (exams, study sessions, phases).
 *
 * <p>Lesson JSON shapes (what LessonForNet reads; every lesson or chapter object carries the keys
 * of Lesson(JSONObject)):
 * <pre>
 * lesson  = {id, title, applyType (1 online, 2 on-site), trainState (0 new, 1 started, 2 finished),
 *            fileUrl (video URL; "" for a chapter), upId (chapter id; 0 for a chapter)}
 * POST /find/train/lesson/phase   ?userTrainId                  data = [chapter, ...]
 * POST /find/train/lesson         ?userTrainId&trainLessonId    data = [lesson, ...] of that chapter
 *                                                                (trainLessonId 0 or empty: all lessons)
 * POST /continue/learn            ?userTrainId&isStart          data = progress (below); no lesson
 *      studied yet: success false, code 0, msg "您还没有学习记录 请选择章节开始学习"
 * POST /find/train/lesson/progress ?userTrainId&trainLessonId&isCrossUnit&isStart
 *                                                                data = progress of that chapter
 *      progress = {lessons: [lesson, ...] of the chapter, num: lessons.length,
 *                  currentPosition: where to resume the last studied lesson, in MILLISECONDS
 *                  (0 when finished or never watched), index: that lesson's position in lessons
 *                  (0 when none), lessonId, upId}
 * POST /get/video/last/play/time  ?userTrainId&lessonId&lastLessonId&lastLessonProgress(s)&isStart
 *      stores lastLessonProgress for lastLessonId, then
 *      success true:  data = {lessonId, currentPosition (ms)}  -> onContinue(currentPosition, "")
 *      success false: msg says why the lesson can't be played  -> onContinue(0, msg)
 * </pre>
 */
final class StudyApi {
    static final String CAP_MSG = "今日学习时长已达上限 系统将不再计时";

    private final Store store;

    StudyApi(Store store) {
        this.store = store;
    }

    void register(Map<String, MockServer.Route> routes) {
        routes.put("/upload/user/train/lessons/new", this::uploadTime);
        routes.put("/self/finish", this::selfFinish);
        routes.put("/refresh/record", this::refreshRecord);
        routes.put("/update/term", this::updateTerm);
        routes.put("/find/train/lesson/phase", this::chapters);
        routes.put("/find/train/lesson", this::lessons);
        routes.put("/continue/learn", this::continueLearn);
        routes.put("/find/train/lesson/progress", this::chapterProgress);
        routes.put("/get/video/last/play/time", this::lastPlayTime);
        routes.put("/find/user/train/infos", this::records);
    }

    // ---------------------------------------------------------------- study time

    /**
     * data = RSA of userTrainId, userTrainLessonId, trainTime (the session's running total in
     * minutes), contents, finishedIds, currentLessonId, progress (%), watchedProgress (s),
     * videoTime (s), ... The minutes not yet counted for the session are added to the training
     * (daily cap applied); lesson progress is recorded; the training moves to "4" (or "2" without
     * an exam) once finishedTime reaches totalTime.
     */
    private Object uploadTime(Req req) {
        Map<String, String> fields;
        try {
            fields = Rsa.fields(Rsa.decrypt(req.base64("data"), store.publicKey));
        } catch (Exception e) {
            return Res.fail(0, "学时数据解析失败");
        }
        Store.Training t = store.trainings.get(longOf(fields.get("userTrainId")));
        if (t == null) {
            return Res.fail(3, "登录信息已失效 请重新登录");
        }
        if (!"1".equals(t.trainState)) {
            return Res.envelope(false, 89, "当前培训不在计时状态 系统不再计时",
                    Res.map("finishTime", t.finishedTime, "trainState", t.trainState));
        }
        int trainTime = (int) longOf(fields.get("trainTime"));
        Store.Session s = session(t, fields.get("userTrainLessonId"));
        Integer yesterdayTime = null;
        if (s == null) {
            s = store.newSession(t);
        } else if (!s.day.equals(store.today())) {
            // the session began on an earlier day: its minutes stay there, today starts a new one
            yesterdayTime = s.reported;
            s.ended = true;
            s = store.newSession(t);
            trainTime = Math.max(0, trainTime - yesterdayTime);
        }
        int delta = Math.max(0, trainTime - s.reported);
        s.reported = Math.max(s.reported, trainTime);
        int room = Math.max(0, store.dailyMaxMinutes - store.creditedToday(t));
        int add = Math.min(Math.min(delta, room), Math.max(0, t.totalTime - t.finishedTime));
        s.credited += add;
        t.finishedTime += add;
        s.end = store.now();
        String contents = fields.getOrDefault("contents", "");
        if (!contents.isEmpty()) {
            s.contents = contents;
        }

        boolean newlyFinished = recordLessons(t, fields);
        if (t.totalTime > 0 && t.finishedTime >= t.totalTime) {
            t.trainState = t.isExam ? "4" : "2";
        }
        boolean learning = store.creditedToday(t) < store.dailyMaxMinutes;
        Map<String, Object> data = Res.map("finishTime", t.finishedTime,
                "userTrainLessonId", String.valueOf(s.id),
                "trainState", t.trainState,
                "isLearing", learning,
                "msg", learning ? "" : CAP_MSG);
        if (yesterdayTime != null) {
            data.put("yesterdayTime", yesterdayTime);
        }
        return Res.envelope(true, newlyFinished ? 99 : 1, "学时提交成功", data);
    }

    /** finishedIds and the current lesson's position; true when the current lesson just got finished. */
    private boolean recordLessons(Store.Training t, Map<String, String> fields) {
        for (String id : fields.getOrDefault("finishedIds", "").split(",")) {
            int lessonId = (int) longOf(id);
            if (lessonId > 0 && store.lesson(lessonId) != null) {
                t.lesson(lessonId).finished = true;
            }
        }
        int current = (int) longOf(fields.get("currentLessonId"));
        if (current <= 0 || store.lesson(current) == null) {
            return false;
        }
        Store.LessonState ls = t.lesson(current);
        boolean before = ls.finished;
        ls.position = (int) longOf(fields.get("watchedProgress"));
        int videoTime = (int) longOf(fields.get("videoTime"));
        if (videoTime > 0) {
            ls.videoTime = videoTime;
        }
        double progress = 0;
        try {
            progress = Double.parseDouble(fields.getOrDefault("progress", "0"));
        } catch (NumberFormatException ignored) {
            // no progress
        }
        if (progress >= 95 || (videoTime > 0 && ls.position >= videoTime)) {
            ls.finished = true;
        }
        touch(t, current);
        return !before && ls.finished;
    }

    private Store.Session session(Store.Training t, String id) {
        Store.Session s = store.sessions.get(longOf(id));
        return s != null && s.training == t ? s : null;
    }

    private Object selfFinish(Req req) {
        Store.Session s = store.sessions.get(req.getLong("userTrainLessonId", -1));
        if (s == null) {
            return Res.fail(0, "没有进行中的学习");
        }
        s.ended = true;
        s.end = store.now();
        return Res.ok(Res.map("finishTime", s.training.finishedTime), "已结束本次学习");
    }

    /** data = the training state as a number; the training becomes the user's current one. */
    private Object refreshRecord(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        t.user.currentUserTrainId = String.valueOf(t.id);
        return Res.ok((int) longOf(t.trainState));
    }

    private Object updateTerm(Req req) {
        Store.Training t = store.training(req);
        int lessonId = req.getInt("lessonId", 0);
        if (t == null || store.lesson(lessonId) == null) {
            return Res.fail(0, "课程不存在");
        }
        touch(t, lessonId);
        return Res.ok(null);
    }

    // ---------------------------------------------------------------- lessons

    private Object chapters(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Store.Chapter c : store.chapters) {
            list.add(Res.map("id", c.id, "title", c.title, "applyType", c.applyType,
                    "trainState", chapterState(t, c), "fileUrl", "", "upId", 0));
        }
        return Res.ok(list);
    }

    private Object lessons(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        int chapterId = req.getInt("trainLessonId", 0);
        List<Object> list = new ArrayList<>();
        for (Store.Chapter c : store.chapters) {
            if (chapterId == 0 || c.id == chapterId) {
                list.addAll(lessonList(t, c));
            }
        }
        return Res.ok(list);
    }

    private Object continueLearn(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        Store.Lesson last = store.lesson(t.lastLessonId);
        if (last == null) {
            return Res.fail(0, "您还没有学习记录 请选择章节开始学习");
        }
        return Res.ok(progress(t, store.chapter(last.chapterId), last));
    }

    private Object chapterProgress(Req req) {
        Store.Training t = store.training(req);
        Store.Chapter c = store.chapter(req.getInt("trainLessonId", 0));
        if (t == null || c == null) {
            return Res.fail(0, "暂无课程");
        }
        Store.Lesson last = null;
        long touched = 0;
        for (Store.Lesson l : c.lessons) {
            Store.LessonState ls = t.lessons.get(l.id);
            if (ls != null && ls.touched > touched) {
                touched = ls.touched;
                last = l;
            }
        }
        return Res.ok(progress(t, c, last));
    }

    private Object lastPlayTime(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        int lastId = req.getInt("lastLessonId", 0);
        long lastProgress = req.getLong("lastLessonProgress", -1);
        if (lastId > 0 && lastProgress >= 0 && store.lesson(lastId) != null) {
            t.lesson(lastId).position = (int) lastProgress;
        }
        Store.Lesson lesson = store.lesson(req.getInt("lessonId", 0));
        if (lesson == null) {
            return Res.fail(0, "课程不存在");
        }
        if (lesson.applyType == 2 && t.configInt("IS_LEARN_ENABLE_CENTRALIZE_LESSON") == 0) {
            return Res.fail(0, "该课程为现场学习课程 请前往现场学习");
        }
        if (t.configInt("LEARN_ORDER_PLAY") == 1 && !previousFinished(t, lesson)) {
            return Res.fail(0, "请按顺序学习 先学完上一节课程");
        }
        touch(t, lesson.id);
        return Res.ok(Res.map("lessonId", lesson.id, "currentPosition", positionMs(t, lesson.id)));
    }

    private boolean previousFinished(Store.Training t, Store.Lesson lesson) {
        Store.Lesson previous = null;
        for (Store.Chapter c : store.chapters) {
            for (Store.Lesson l : c.lessons) {
                if (l == lesson) {
                    if (previous == null || t.lesson(lesson.id).finished) {
                        return true;
                    }
                    Store.LessonState ps = t.lessons.get(previous.id);
                    return ps != null && ps.finished;
                }
                previous = l;
            }
        }
        return true;
    }

    private Map<String, Object> progress(Store.Training t, Store.Chapter c, Store.Lesson last) {
        List<Object> lessons = lessonList(t, c);
        int index = last == null ? 0 : Math.max(0, c.lessons.indexOf(last));
        return Res.map("lessons", lessons, "num", lessons.size(),
                "currentPosition", last == null ? 0 : positionMs(t, last.id),
                "index", index,
                "lessonId", last == null ? 0 : last.id,
                "upId", c.id);
    }

    private List<Object> lessonList(Store.Training t, Store.Chapter c) {
        List<Object> list = new ArrayList<>();
        for (Store.Lesson l : c.lessons) {
            list.add(Res.map("id", l.id, "title", l.title, "applyType", l.applyType,
                    "trainState", lessonState(t, l.id), "fileUrl", l.fileUrl, "upId", c.id));
        }
        return list;
    }

    private int lessonState(Store.Training t, int lessonId) {
        Store.LessonState ls = t.lessons.get(lessonId);
        return ls == null ? 0 : ls.finished ? 2 : 1;
    }

    private int chapterState(Store.Training t, Store.Chapter c) {
        int finished = 0;
        boolean started = false;
        for (Store.Lesson l : c.lessons) {
            int state = lessonState(t, l.id);
            finished += state == 2 ? 1 : 0;
            started |= state > 0;
        }
        return !c.lessons.isEmpty() && finished == c.lessons.size() ? 2 : started ? 1 : 0;
    }

    /** Where to resume, ms: 0 for a finished lesson or one watched to its end. */
    private int positionMs(Store.Training t, int lessonId) {
        Store.LessonState ls = t.lessons.get(lessonId);
        if (ls == null || ls.finished || (ls.videoTime > 0 && ls.position >= ls.videoTime - 3)) {
            return 0;
        }
        return ls.position * 1000;
    }

    private void touch(Store.Training t, int lessonId) {
        t.lesson(lessonId).touched = store.nextId();
        t.lastLessonId = lessonId;
    }

    // ---------------------------------------------------------------- records

    /** type 3 exams, 2 study sessions, 1 phases; 15 a page, newest first. */
    private Object records(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        List<Object> list = new ArrayList<>();
        String type = req.get("type");
        if ("3".equals(type)) {
            String learnExamType = req.get("learnExamType");
            for (Store.ExamRecord e : store.exams) {
                if (e.userTrainId == t.id && (learnExamType.isEmpty() || learnExamType.equals(e.learnExamType))) {
                    list.add(ExamApi.recordJson(e));
                }
            }
            Collections.reverse(list);
        } else if ("2".equals(type)) {
            for (Store.Session s : store.sessions.values()) {
                if (s.training == t && s.credited > 0) {
                    list.add(Res.map("id", s.id, "contents", contentsOf(s), "trainTime", s.credited,
                            "displayStartDate", s.start, "displayEndDate", s.end,
                            "stateValue", s.ended ? "已结束" : "有效", "trainTypeValue", "在线学习"));
                }
            }
            Collections.reverse(list);
        } else if ("1".equals(type)) {
            list.addAll(phases(t));
        } else {
            return Res.fail(0, "记录类型错误");
        }
        return Res.ok(Res.page(list, req.getInt("pageNumber", 1), req.getInt("pageSize", 15)));
    }

    /** The session's contents as a JSON string with examContents, exerciseContents, trainLessonContents. */
    private String contentsOf(Store.Session s) {
        try {
            JsonElement el = JsonParser.parseString(s.contents);
            if (el.isJsonObject()) {
                return el.toString();
            }
        } catch (RuntimeException ignored) {
            // the app builds it by hand: fall back below
        }
        JsonObject o = new JsonObject();
        o.addProperty("examContents", "");
        o.addProperty("exerciseContents", "");
        o.addProperty("trainLessonContents", "在线学习");
        return o.toString();
    }

    /** The seed's phases of the training, filled in order with its finished minutes. */
    private List<Object> phases(Store.Training t) {
        List<Object> list = new ArrayList<>();
        int left = t.finishedTime;
        List<JsonObject> phases = new ArrayList<>();
        for (JsonElement el : t.phases) {
            phases.add(el.getAsJsonObject());
        }
        if (phases.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", "理论学习");
            o.addProperty("totalTime", t.totalTime);
            phases.add(o);
        }
        for (JsonObject p : phases) {
            int total = Store.num(p, "totalTime", 0);
            int done = Math.min(total, left);
            left -= done;
            list.add(Res.map("trainTermName", Store.str(p, "name", ""), "totalTime", total,
                    "finishedTime", done, "unFinishedTime", total - done,
                    "isFinishedValue", done >= total ? "已完成" : "未完成"));
        }
        return list;
    }

    static long longOf(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
