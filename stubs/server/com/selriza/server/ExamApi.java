// Part of the backend replacement (stubs/server): exam rules, papers, gates and result uploads.
package com.selriza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Exams: drawing rules and times from the seed, final papers drawn from the app's question bank,
 * exam gates, exam ids and the encrypted result upload.
 */
final class ExamApi {
    private final Store store;
    private final Random random = new Random();

    ExamApi(Store store) {
        this.store = store;
    }

    void register(Map<String, MockServer.Route> routes) {
        routes.put("/user/exam/rule", this::rules);
        routes.put("/user/exam/time", this::examTime);
        routes.put("/user/exam/json", this::finalPaper);
        routes.put("/find/all/exam/message", this::examMessage);
        routes.put("/taxi/can/exam", this::canExam);
        routes.put("/exam/validate", this::validate);
        routes.put("/save/invalid/user/train/exam", this::newExamId);
        routes.put("/upload/user/train/exams", this::upload);
    }

    /** The seed's rule rows for a training's subject (examRules.<subjectId>), filtered by learnExamType. */
    private List<JsonObject> ruleRows(Store.Training t, String learnExamType) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject all = store.seed.has("examRules") ? store.seed.getAsJsonObject("examRules") : new JsonObject();
        for (JsonElement el : Store.array(all, t.subjectId)) {
            JsonObject o = el.getAsJsonObject();
            if (!o.has("learnExamType") || learnExamType.isEmpty()
                    || learnExamType.equals(Store.str(o, "learnExamType", ""))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** Rules of every training listed: rule ids are userTrainId * 100 + n, category rules link to them. */
    private Object rules(Req req) {
        List<Object> types = new ArrayList<>();
        List<Object> categories = new ArrayList<>();
        for (String idText : req.get("userTrainIds").split(",")) {
            Store.Training t = store.trainings.get(StudyApi.longOf(idText));
            if (t == null) {
                continue;
            }
            List<JsonObject> rows = ruleRows(t, req.get("learnExamType"));
            for (int i = 0; i < rows.size(); i++) {
                JsonObject o = rows.get(i);
                long id = t.id * 100 + i + 1;
                JsonArray cats = Store.array(o, "categories");
                types.add(Res.map("id", id, "itemType", Store.num(o, "itemType", 0),
                        "itemTypeValue", Store.str(o, "itemTypeValue", ""),
                        "questionTypeSum", Store.num(o, "questionTypeSum", 0),
                        "questionScore", score(o),
                        "kind", Store.num(o, "kind", 0), "subId", Store.num(o, "subId", 0),
                        "userTrainId", t.id, "isChapter", cats.size() > 0 ? 1 : 0));
                for (int j = 0; j < cats.size(); j++) {
                    JsonObject c = cats.get(j).getAsJsonObject();
                    categories.add(Res.map("id", id * 100 + j + 1, "questionTypeRuleId", id,
                            "categoryId", Store.num(c, "categoryId", 0),
                            "questionProjectPercent", Store.num(c, "percent", 0), "state", 1));
                }
            }
        }
        return Res.ok(Res.map("questionCategoryRuleList", categories, "questionTypeList", types));
    }

    /** examType 0 mock, 1 final: {examTime (minutes), minCompleteTime (minutes)}. */
    private Object examTime(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        JsonObject times = times(t, req.getInt("examType", 0) == 1);
        return Res.ok(Res.map("examTime", Store.num(times, "examTime", 60),
                "minCompleteTime", Store.num(times, "minCompleteTime", 0)));
    }

    private JsonObject times(Store.Training t, boolean finalExam) {
        JsonObject all = store.seed.has("examTimes") ? store.seed.getAsJsonObject("examTimes") : new JsonObject();
        JsonObject subject = all.has(t.subjectId) ? all.getAsJsonObject(t.subjectId) : new JsonObject();
        String key = finalExam ? "final" : "mock";
        return subject.has(key) ? subject.getAsJsonObject(key) : new JsonObject();
    }

    /**
     * The final paper: code 2 when the training may not take it; else data is a string, 5 throw-away
     * characters then {"exercises":[...]}, drawn by the subId-0 rules; an empty data string (no
     * server paper: the app draws it from the rules) for a training seeded "serverPaper": false.
     */
    private Object finalPaper(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        if ("6".equals(t.trainState)) {
            return Res.envelope(false, 2, "您已通过结业考试", null);
        }
        if (!"4".equals(t.trainState) && t.configInt("IS_EXAM_ANYTIME") != 1) {
            return Res.envelope(false, 2, "您还未达到结业考试条件", null);
        }
        if (!t.serverPaper) {
            return Res.ok("", "获取试卷成功");
        }
        List<Object> exercises = paper(t, req.getInt("learnExamType", 0), null);
        if (exercises.isEmpty()) {
            return Res.envelope(false, 2, "题库暂无结业考试试题", null);
        }
        String prefix = "";
        for (int i = 0; i < 5; i++) {
            prefix += (char) ('a' + random.nextInt(26));
        }
        return Res.ok(prefix + MockServer.GSON.toJson(Res.map("exercises", exercises)), "获取试卷成功");
    }

    /** The rules of a final or taxi paper: the subId-0 rows, or all rows when there are none. */
    private List<JsonObject> paperRules(Store.Training t, int learnExamType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ruleRows(t, String.valueOf(learnExamType))) {
            if (Store.num(o, "subId", 0) == 0) {
                rows.add(o);
            }
        }
        return rows.isEmpty() ? ruleRows(t, String.valueOf(learnExamType)) : rows;
    }

    /** Questions drawn from the bank by the paper rules, kind null = any. */
    private List<Object> paper(Store.Training t, int learnExamType, Integer kind) {
        List<Object> list = new ArrayList<>();
        for (JsonObject rule : paperRules(t, learnExamType)) {
            int type = Store.num(rule, "itemType", 0);
            int count = Store.num(rule, "questionTypeSum", 0);
            List<Map<String, String>> drawn = store.bank.draw(type, t.subjectId, t.orgCode, learnExamType, kind, count);
            if (drawn.isEmpty() && kind != null) {
                drawn = store.bank.draw(type, t.subjectId, t.orgCode, learnExamType, null, count);
            }
            for (Map<String, String> row : drawn) {
                list.add(exerciseJson(row, score(rule)));
            }
        }
        return list;
    }

    private static double score(JsonObject rule) {
        JsonElement e = rule.get("questionScore");
        return e == null || e.isJsonNull() ? 1 : e.getAsDouble();
    }

    /** A bank row as Exercises(JSONObject) reads it. */
    static Map<String, Object> exerciseJson(Map<String, String> row, double score) {
        return Res.map("id", Bank.intOf(row.get("id")), "type", Bank.intOf(row.get("type")),
                "title", nz(row.get("title")), "itemOptions", nz(row.get("item_options")),
                "itemKeys", nz(row.get("item_keys")), "answer", nz(row.get("answer")),
                "itemScore", score, "categoryId", Bank.intOf(row.get("category_id")),
                "kind", Bank.intOf(row.get("kind")));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Taxi mode: two papers, national (examType 1, kind 0) and local (examType 2, kind 1). */
    private Object examMessage(Req req) {
        Store.Training t = store.trainings.get(StudyApi.longOf(req.get("userTrainIds").split(",")[0]));
        if (t == null) {
            return Res.envelope(false, 2, "培训信息不存在", null);
        }
        int learnExamType = req.getInt("learnExamType", 0);
        JsonObject times = times(t, "4".equals(t.trainState));
        List<Object> papers = new ArrayList<>();
        for (int kind = 0; kind <= 1; kind++) {
            List<Object> exercises = paper(t, learnExamType, kind);
            double total = 0;
            List<Object> typeScores = new ArrayList<>();
            for (JsonObject rule : paperRules(t, learnExamType)) {
                typeScores.add(Res.map("itemType", Store.num(rule, "itemType", 0),
                        "questionScore", score(rule)));
            }
            for (Object e : exercises) {
                total += (Double) ((Map<?, ?>) e).get("itemScore");
            }
            papers.add(Res.map("totalExamTime", Store.num(times, "examTime", 60),
                    "totalScore", total, "passScore", t.configInt("IS_SORCE"),
                    "leastExamTime", Store.num(times, "minCompleteTime", 0),
                    "totalQuestionSum", exercises.size(), "examType", kind == 0 ? 1 : 2,
                    "questionTypeList", typeScores, "exerciseList", exercises));
        }
        return Res.ok(Res.map("ExamList", papers));
    }

    private Object canExam(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        if ("6".equals(t.trainState)) {
            return Res.fail(0, "您已经通过结业考试");
        }
        if (!"4".equals(t.trainState) && t.configInt("IS_EXAM_ANYTIME") != 1) {
            return Res.fail(0, "您还未达到结业考试条件");
        }
        return Res.ok(null, "");
    }

    /** Mock exams are open to every training. */
    private Object validate(Req req) {
        return store.training(req) == null ? Res.fail(0, "培训信息不存在") : Res.ok(null, "");
    }

    /** An exam id for a final exam that has begun (after its face check): data = the id text. */
    private Object newExamId(Req req) {
        Store.Training t = store.training(req);
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        String id = String.valueOf(store.nextId());
        store.examIds.put(id, t.id);
        return Res.ok(id);
    }

    /**
     * data = RSA of userTrainId, ids, answer, type (0 mock / 1 final), wids, examPhase, examTime,
     * isPass, score, startDate, endDate, examId, region, learnExamType, loginType. Stores the
     * result (same examId = same record), adds wids to the wrong-question list, and moves a
     * training in "4" to "6" on a passed final exam.
     */
    private Object upload(Req req) {
        Map<String, String> fields;
        try {
            fields = Rsa.fields(Rsa.decrypt(req.base64("data"), store.publicKey));
        } catch (Exception e) {
            return Res.fail(0, "试卷数据解析失败");
        }
        Store.Training t = store.trainings.get(StudyApi.longOf(fields.get("userTrainId")));
        if (t == null) {
            return Res.fail(0, "培训信息不存在");
        }
        String examId = fields.getOrDefault("examId", "");
        if (examId.isEmpty() || "null".equals(examId)) {
            examId = String.valueOf(store.nextId());
        }
        final String id = examId;
        store.exams.removeIf(e -> e.id.equals(id));
        Store.ExamRecord e = new Store.ExamRecord();
        e.id = id;
        e.userTrainId = t.id;
        e.type = fields.getOrDefault("type", "0");
        String learnExamType = fields.getOrDefault("learnExamType", "0");
        e.learnExamType = learnExamType.isEmpty() || "null".equals(learnExamType) ? "0" : learnExamType;
        e.ids = fields.getOrDefault("ids", "");
        e.answer = fields.getOrDefault("answer", "");
        e.wids = fields.getOrDefault("wids", "");
        e.region = fields.getOrDefault("region", "");
        e.examPhase = fields.getOrDefault("examPhase", "0");
        e.score = number(fields.get("score"));
        e.isPass = (int) StudyApi.longOf(fields.get("isPass"));
        e.examTime = (int) StudyApi.longOf(fields.get("examTime"));
        e.startDate = fields.getOrDefault("startDate", "");
        e.endDate = fields.getOrDefault("endDate", "");
        store.exams.add(e);
        for (String wid : e.wids.split(",")) {
            int exerciseId = (int) StudyApi.longOf(wid);
            if (exerciseId > 0) {
                store.exerciseList(t.id, e.learnExamType, "1").add(exerciseId);
            }
        }
        boolean done = "1".equals(e.type) && e.isPass == 1 && "4".equals(t.trainState);
        if (done) {
            t.trainState = "6";
        }
        return Res.ok(Res.map("userTrainState", t.trainState, "examId", id),
                done ? "恭喜您通过结业考试" : "试卷上传成功");
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One exam record as ExamRecordInfo(JSONArray) reads it. */
    static Map<String, Object> recordJson(Store.ExamRecord e) {
        String url = "{base}/web/exam/" + e.id + ".html";
        return Res.map("id", e.id, "typeValue", "1".equals(e.type) ? "结业考试" : "模拟考试",
                "score", e.score, "isPass", e.isPass,
                "stringOfStartDate", e.startDate, "stringOfEndDate", e.endDate,
                "examTime", e.examTime, "examUrl", url, "networkPath", url,
                "learnExamType", (int) StudyApi.longOf(e.learnExamType));
    }
}
