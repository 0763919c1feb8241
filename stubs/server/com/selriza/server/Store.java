// Part of the backend replacement (stubs/server): the in-memory state, seeded from seed.json.
package com.selriza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The server's whole state, in memory, seeded from one JSON file (see seed.json). Every route runs
 * while holding this object's lock, so nothing here synchronises on its own.
 */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Clock clock = Clock.systemDefaultZone();
    /** url() of the running server; answers use the "{base}" placeholder instead. */
    String base = "";

    final JsonObject seed;
    final String publicKey;
    final int dailyMaxMinutes;
    final JsonObject defaultConfig;
    final List<User> users = new ArrayList<>();
    final Map<Long, Training> trainings = new LinkedHashMap<>();
    final List<Chapter> chapters = new ArrayList<>();
    final Bank bank;

    final Map<Long, Session> sessions = new LinkedHashMap<>();
    final List<ExamRecord> exams = new ArrayList<>();
    /** exam ids handed out by /save/invalid/user/train/exam -> userTrainId */
    final Map<String, Long> examIds = new HashMap<>();
    /** favourites (type 2) and wrong questions (type 1): key userTrainId|learnExamType|type */
    final Map<String, LinkedHashSet<Integer>> exerciseLists = new HashMap<>();
    /** practiceId -> key userTrainId|categoryId|kind|learnExamType */
    final Map<String, String> practiceKeys = new HashMap<>();
    final Map<String, Practice> practices = new HashMap<>();
    /** faceLogId -> file name under /face/, "" when nothing was stored */
    final Map<String, String> faceLogs = new HashMap<>();
    /** stored images by file name: face photos (face/...) and signatures (sign/...) */
    final Map<String, byte[]> files = new HashMap<>();
    final List<Signature> signatures = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();

    private long seq = 500000;
    private long lastStamp;

    Store(Path seedFile, Path bankFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        publicKey = str(seed, "rsaPublicKey", "");
        dailyMaxMinutes = num(seed, "dailyMaxMinutes", 240);
        defaultConfig = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        bank = new Bank(bankFile != null ? bankFile : Paths.get(str(seed, "exerciseSql",
                "src/main/assets/schema/exercise_data.sql")));
        for (JsonElement el : array(seed, "chapters")) {
            chapters.add(new Chapter(el.getAsJsonObject()));
        }
        for (JsonElement el : array(seed, "users")) {
            User u = new User(el.getAsJsonObject());
            users.add(u);
            for (JsonElement t : array(el.getAsJsonObject(), "trainings")) {
                Training tr = new Training(u, t.getAsJsonObject());
                u.trainings.add(tr);
                trainings.put(tr.id, tr);
            }
        }
        for (JsonElement el : array(seed, "signatures")) {
            Signature s = new Signature(el.getAsJsonObject(), nextId());
            if (s.year <= 0) {
                // "yearOffset": -1 = last year
                s.year = Year.now(clock).getValue() + num(el.getAsJsonObject(), "yearOffset", 0);
            }
            signatures.add(s);
        }
    }

    // ---------------------------------------------------------------- look-ups

    long nextId() {
        return ++seq;
    }

    /** A numeric file name that grows: face photos are compared by it (Long.valueOf). */
    long nextStamp() {
        lastStamp = Math.max(clock.millis(), lastStamp + 1);
        return lastStamp;
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    String now() {
        return LocalDateTime.now(clock).format(TIME);
    }

    /** Login name: account, idCard or mobile. */
    User userByLogin(String name) {
        for (User u : users) {
            if (name.equals(u.account) || name.equals(u.idCard) || (!name.isEmpty() && name.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    User userByIdCard(String idCard) {
        return userByLogin(idCard);
    }

    User userById(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    Training training(Req req) {
        return trainings.get(req.getLong("userTrainId", -1));
    }

    Lesson lesson(int id) {
        for (Chapter c : chapters) {
            for (Lesson l : c.lessons) {
                if (l.id == id) {
                    return l;
                }
            }
        }
        return null;
    }

    Chapter chapter(int id) {
        for (Chapter c : chapters) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Minutes credited to a training today, over all its sessions. */
    int creditedToday(Training t) {
        int sum = 0;
        for (Session s : sessions.values()) {
            if (s.training == t && s.day.equals(today())) {
                sum += s.credited;
            }
        }
        return sum;
    }

    Session newSession(Training t) {
        Session s = new Session(nextId(), t, today(), now());
        sessions.put(s.id, s);
        return s;
    }

    LinkedHashSet<Integer> exerciseList(long userTrainId, String learnExamType, String type) {
        String key = userTrainId + "|" + (learnExamType.isEmpty() ? "0" : learnExamType) + "|" + type;
        return exerciseLists.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    // ---------------------------------------------------------------- seed helpers

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static long lnum(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---------------------------------------------------------------- model

    static final class User {
        final String userId;
        final String account;
        final String idCard;
        final String identityCode;
        final String province, provinceId, city, cityId, district, districtId;
        String password, realName, mobile, email;
        /** registration photo URL ("{base}/face/<timestamp>.jpg"), "" = none */
        String faceUrl;
        String currentUserTrainId;
        final List<Cert> certs = new ArrayList<>();
        final List<Training> trainings = new ArrayList<>();
        /** last appeal from /user/face/apply */
        Map<String, Object> appeal;

        User(JsonObject o) {
            userId = str(o, "userId", "");
            account = str(o, "account", "");
            password = str(o, "password", "123456");
            idCard = str(o, "idCard", "");
            realName = str(o, "realName", "");
            mobile = str(o, "mobile", "");
            email = str(o, "email", "");
            province = str(o, "province", "");
            provinceId = str(o, "provinceId", "");
            city = str(o, "city", "");
            cityId = str(o, "cityId", "");
            district = str(o, "district", "");
            districtId = str(o, "districtId", "");
            identityCode = str(o, "identityCode", "");
            faceUrl = str(o, "faceUrl", "");
            currentUserTrainId = str(o, "currentUserTrainId", "");
            for (JsonElement c : array(o, "certificates")) {
                JsonObject co = c.getAsJsonObject();
                certs.add(new Cert(str(co, "type", ""), str(co, "number", ""), lnum(co, "date", 0),
                        lnum(co, "startDate", 0), num(co, "years", 0)));
            }
        }
    }

    static final class Cert {
        final String type;
        final String number;
        final long date;
        final long startDate;
        final int years;

        Cert(String type, String number, long date, long startDate, int years) {
            this.type = type;
            this.number = number;
            this.date = date;
            this.startDate = startDate;
            this.years = years;
        }
    }

    final class Training {
        final long id;
        final User user;
        final String projectId, projectName, subjectId, subjectName, orgName, orgCode, parentOrgCodes;
        final String certType, loginSuccessMsg;
        final boolean isExam, isCustom;
        /** false: the app builds the final paper from the rules (/user/exam/json answers no paper) */
        final boolean serverPaper;
        final int totalTime, unfinishedCentralizeTime;
        final JsonObject config = new JsonObject();
        final JsonArray phases;
        int finishedTime;
        String trainState;
        /** lesson id -> progress of this training */
        final Map<Integer, LessonState> lessons = new HashMap<>();
        int lastLessonId;

        Training(User user, JsonObject o) {
            this.user = user;
            id = lnum(o, "userTrainId", 0);
            projectId = str(o, "projectId", "");
            projectName = str(o, "projectName", "");
            subjectId = str(o, "subjectId", "");
            subjectName = str(o, "subjectName", "");
            orgName = str(o, "orgName", "");
            orgCode = str(o, "orgCode", "");
            parentOrgCodes = str(o, "parentOrgCodes", "");
            certType = str(o, "certType", "");
            loginSuccessMsg = str(o, "loginSuccessMsg", "");
            isExam = bool(o, "isExam", true);
            isCustom = bool(o, "isCustom", false);
            serverPaper = bool(o, "serverPaper", true);
            totalTime = num(o, "totalTime", 0);
            finishedTime = num(o, "finishedTime", 0);
            unfinishedCentralizeTime = num(o, "unfinishedCentralizeTime", 0);
            trainState = str(o, "trainState", "1");
            for (Map.Entry<String, JsonElement> e : defaultConfig.entrySet()) {
                config.add(e.getKey(), e.getValue());
            }
            if (o.has("config")) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("config").entrySet()) {
                    config.add(e.getKey(), e.getValue());
                }
            }
            phases = array(o, "phases");
        }

        LessonState lesson(int lessonId) {
            return lessons.computeIfAbsent(lessonId, k -> new LessonState());
        }

        int configInt(String key) {
            return num(config, key, 0);
        }
    }

    static final class LessonState {
        /** last watched position, seconds */
        int position;
        /** video length reported by the app, seconds (0 = unknown) */
        int videoTime;
        boolean finished;
        /** the value of a counter when touched last: the largest is the last lesson studied */
        long touched;
    }

    static final class Chapter {
        final int id;
        final String title;
        final int applyType;
        final List<Lesson> lessons = new ArrayList<>();

        Chapter(JsonObject o) {
            id = num(o, "id", 0);
            title = str(o, "title", "");
            applyType = num(o, "applyType", 1);
            for (JsonElement el : array(o, "lessons")) {
                lessons.add(new Lesson(el.getAsJsonObject(), id));
            }
        }
    }

    static final class Lesson {
        final int id;
        final int chapterId;
        final String title;
        final int applyType;
        final String fileUrl;

        Lesson(JsonObject o, int chapterId) {
            this.chapterId = chapterId;
            id = num(o, "id", 0);
            title = str(o, "title", "");
            applyType = num(o, "applyType", 1);
            fileUrl = str(o, "fileUrl", "{base}/video/" + id + ".mp4");
        }
    }

    /** One study session (a userTrainLessonId): one per app session and day. */
    static final class Session {
        final long id;
        final Training training;
        final LocalDate day;
        final String start;
        String end;
        /** the app's running total for the session (trainTime, minutes) */
        int reported;
        /** minutes actually added to the training (daily cap applied) */
        int credited;
        String contents = "";
        boolean ended;

        Session(long id, Training training, LocalDate day, String start) {
            this.id = id;
            this.training = training;
            this.day = day;
            this.start = start;
            this.end = start;
        }
    }

    static final class ExamRecord {
        String id;
        long userTrainId;
        String type;
        String learnExamType;
        String ids, answer, wids, region, examPhase;
        double score;
        int isPass;
        int examTime;
        String startDate, endDate;
    }

    /** Practice answers of one key (training, category, kind, learnExamType). */
    static final class Practice {
        final LinkedHashMap<String, Map<String, Object>> details = new LinkedHashMap<>();
        int lastIndex;
    }

    static final class Signature {
        final long id;
        String cardNo;
        String orgCode;
        String subjectId;
        int year;
        int auditState;
        int lastAuditState;
        String description;
        String imageUrl;
        String applyTime;

        Signature(long id) {
            this.id = id;
        }

        Signature(JsonObject o, long id) {
            this(id);
            cardNo = str(o, "cardNo", "");
            orgCode = str(o, "orgCode", "");
            subjectId = str(o, "subjectId", "");
            year = num(o, "year", 0);
            auditState = num(o, "auditState", 100);
            lastAuditState = num(o, "lastAuditState", 0);
            description = str(o, "description", "");
            imageUrl = str(o, "imageUrl", "{base}/img/sign.png");
            applyTime = str(o, "applyTime", "");
        }
    }
}
