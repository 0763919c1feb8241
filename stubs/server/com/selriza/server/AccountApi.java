// Part of the backend replacement (stubs/server): account routes (login, profile, password, certificates, face photos, notices).
package com.selriza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Login, profile, password, certificates, push device, face photos (register / check / appeal /
 * audit), version, feedback, notices and logs.
 */
final class AccountApi {
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Map<String, MockServer.Route> routes) {
        routes.put("/login", this::login);
        routes.put("/get/user/info", this::userInfo);
        routes.put("/update/user", this::updateUser);
        routes.put("/update/password", this::updatePassword);
        routes.put("/update/user/authentication", this::updateCertificate);
        routes.put("/update/device", this::updateDevice);
        routes.put("/face/validate", this::faceValidate);
        routes.put("/user/face/apply", this::faceApply);
        routes.put("/user/audit", this::audit);
        routes.put("/version", req -> Res.ok(store.seed.get("version")));
        routes.put("/advise", this::advise);
        routes.put("/user/informations", this::informations);
        routes.put("/debug/log", req -> Res.ok(null));
        routes.put("/mobile/error/log", req -> Res.ok(null));
    }

    // ---------------------------------------------------------------- user JSON

    /** The user as UserInfo(JSONObject) reads it (and Gson, for get/user/info). */
    Map<String, Object> userJson(Store.User u) {
        List<Object> trainings = new ArrayList<>();
        for (Store.Training t : u.trainings) {
            trainings.add(trainingJson(t));
        }
        return Res.map("userId", u.userId, "userName", u.realName, "idCard", u.idCard,
                "realName", u.realName, "mobile", u.mobile, "email", u.email,
                "faceAbsoluteUrl", u.faceUrl, "faceUrl", u.faceUrl,
                "province", u.province, "provinceId", u.provinceId, "city", u.city, "cityId", u.cityId,
                "district", u.district, "districtId", u.districtId,
                "currentUserTrainId", u.currentUserTrainId, "identityCode", u.identityCode,
                "userTrainDtoInfoList", trainings);
    }

    /** One training as UserTrainInfo(JSONObject) reads it, config included. */
    Map<String, Object> trainingJson(Store.Training t) {
        List<Object> certs = new ArrayList<>();
        for (Store.Cert c : t.user.certs) {
            certs.add(Res.map("type", c.type, "number", c.number, "date", c.date,
                    "startDate", c.startDate, "years", c.years));
        }
        boolean learning = store.creditedToday(t) < store.dailyMaxMinutes;
        Map<String, Object> m = Res.map("userTrainId", t.id, "projectId", t.projectId,
                "projectName", t.projectName, "subjectId", t.subjectId, "subjectName", t.subjectName,
                "orgName", t.orgName, "orgCode", t.orgCode, "parentOrgCodes", t.parentOrgCodes,
                "totalTime", t.totalTime, "finishedTime", t.finishedTime, "trainState", t.trainState,
                "isCustom", t.isCustom, "isExam", t.isExam,
                "unfinishedCentralizeTime", t.unfinishedCentralizeTime,
                "unfinishedOnlineTime", Math.max(0, t.totalTime - t.finishedTime),
                "isLearing", learning, "certType", t.certType,
                "userAuthenticationList", certs, "config", t.config);
        if (!t.loginSuccessMsg.isEmpty()) {
            m.put("loginSuccessMsg", t.loginSuccessMsg);
        }
        return m;
    }

    // ---------------------------------------------------------------- routes

    private Object login(Req req) {
        Store.User u = store.userByLogin(req.get("userName").trim());
        if (u == null || !u.password.equals(req.get("password"))) {
            return Res.fail(0, "用户名或密码错误");
        }
        if (u.trainings.isEmpty()) {
            return Res.fail(0, "当前账号没有培训项目");
        }
        return Res.ok(userJson(u), "登录成功");
    }

    private Object userInfo(Req req) {
        Store.User u = store.userById(req.get("userId"));
        return u == null ? Res.fail(0, "用户不存在") : Res.ok(userJson(u));
    }

    /** Exactly one of mobile, email, name is sent non-empty: store the ones that are. */
    private Object updateUser(Req req) {
        Store.User u = store.userByIdCard(req.get("idCard"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        String mobile = req.get("mobile").trim();
        String email = req.get("email").trim();
        String name = req.get("name").trim();
        if (mobile.isEmpty() && email.isEmpty() && name.isEmpty()) {
            return Res.fail(0, "没有需要修改的内容");
        }
        if (!mobile.isEmpty()) {
            if (!mobile.matches("1\\d{10}")) {
                return Res.fail(0, "手机号码格式不正确");
            }
            u.mobile = mobile;
        }
        if (!email.isEmpty()) {
            if (!email.contains("@")) {
                return Res.fail(0, "邮箱格式不正确");
            }
            u.email = email;
        }
        if (!name.isEmpty()) {
            u.realName = name;
        }
        return Res.ok(userJson(u), "修改成功");
    }

    /** type 1 checks the old password; type 2 resets it by idCard. */
    private Object updatePassword(Req req) {
        Store.User u = store.userByIdCard(req.get("idCard"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        String newPassword = req.get("newPassword");
        if (newPassword.length() < 6) {
            return Res.fail(0, "新密码不能少于6位");
        }
        if ("1".equals(req.get("type")) && !u.password.equals(req.get("oldPassword"))) {
            return Res.fail(0, "原密码错误");
        }
        u.password = newPassword;
        return Res.ok(null, "密码修改成功");
    }

    /** One certificate per subject name; dates arrive as text and go back as epoch ms. */
    private Object updateCertificate(Req req) {
        Store.User u = store.userByIdCard(req.get("idCard"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        String type = req.get("subjectName");
        if (type.isEmpty() || req.get("number").trim().isEmpty()) {
            return Res.fail(0, "请填写资格证号");
        }
        u.certs.removeIf(c -> c.type.equals(type));
        u.certs.add(new Store.Cert(type, req.get("number").trim(), millis(req.get("date")),
                millis(req.get("startDate")), req.getInt("years", 0)));
        return Res.ok(null, "保存成功");
    }

    private long millis(String text) {
        String t = text.trim();
        try {
            if (t.matches("\\d{9,}")) {
                return Long.parseLong(t);
            }
            if (t.length() >= 10) {
                return LocalDate.parse(t.substring(0, 10).replace('/', '-')).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
        } catch (RuntimeException ignored) {
            // unreadable date: none
        }
        return 0;
    }

    private Object updateDevice(Req req) {
        Store.User u = store.userByIdCard(req.get("idCard"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        return Res.ok(null);
    }

    /**
     * Face photos. Stand-in rule for the biometric service: a check passes when imgBase64 decodes
     * to an image (ImageIO) and the user has a registered photo; type 1 registers the photo.
     * Every upload is kept as a face log (for appeals) under /face/<timestamp>.jpg.
     */
    private Object faceValidate(Req req) {
        Store.Training t = store.training(req);
        Store.User u = store.userByIdCard(req.get("idCard"));
        if (u == null && t != null) {
            u = t.user;
        }
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        byte[] bytes = decodeBase64(req.base64("imgBase64"));
        boolean isImage = false;
        try {
            isImage = bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (Exception ignored) {
            // not an image
        }
        String file = "";
        if (bytes.length > 0) {
            file = store.nextStamp() + ".jpg";
            store.files.put("face/" + file, bytes);
        }
        String type = req.get("type");
        Map<String, Object> data = Res.map();
        String faceLogId = String.valueOf(store.nextId());
        boolean pass;
        if ("1".equals(type)) {
            pass = isImage;
            data.put("faceAbsoluteUrl", pass ? "{base}/face/" + file : "");
            if (pass) {
                u.faceUrl = "{base}/face/" + file;
                data.put("msg", "注册照上传成功");
            } else {
                data.put("msg", "未检测到人脸 请重新拍照");
            }
        } else {
            pass = isImage && !u.faceUrl.isEmpty();
            if (pass) {
                data.put("msg", "人像验证通过");
                if (t != null) {
                    String lessonId = req.get("userTrainLessonId").trim();
                    if (!store.examIds.containsKey(lessonId)) {
                        Store.Session s = sessionFor(t, lessonId);
                        data.put("userTrainLessonId", String.valueOf(s.id));
                    }
                    boolean learning = store.creditedToday(t) < store.dailyMaxMinutes;
                    data.put("isLearing", learning);
                    if (!learning) {
                        data.put("msg", StudyApi.CAP_MSG);
                    }
                    data.put("finishTime", t.finishedTime);
                }
            } else {
                data.put("msg", u.faceUrl.isEmpty() ? "您还没有注册照 请先上传注册照" : "人像比对未通过 请重新验证");
            }
        }
        data.put("isPass", pass);
        data.put("faceLogId", faceLogId);
        if (!pass) {
            data.put("FACE_ERROR_CODE", isImage ? "2" : "1");
        }
        store.faceLogs.put(faceLogId, file);
        return Res.envelope(true, 1, (String) data.get("msg"), data);
    }

    /** The session a face check belongs to: the one sent if it is this training's, else a new one. */
    private Store.Session sessionFor(Store.Training t, String lessonId) {
        try {
            Store.Session s = store.sessions.get(Long.parseLong(lessonId));
            if (s != null && s.training == t) {
                return s;
            }
        } catch (NumberFormatException ignored) {
            // empty or not ours
        }
        return store.newSession(t);
    }

    static byte[] decodeBase64(String text) {
        if (text.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            try {
                return Base64.getUrlDecoder().decode(text);
            } catch (IllegalArgumentException e2) {
                return new byte[0];
            }
        }
    }

    /** A face appeal: kept for manual review, shown by /user/audit as pending. */
    private Object faceApply(Req req) {
        Store.User u = store.userByIdCard(req.get("idCard"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        String file = store.faceLogs.getOrDefault(req.get("faceLogId"), "");
        file = !file.isEmpty() ? file : store.nextStamp() + ".jpg";
        u.appeal = Res.map("faceLogId", req.get("faceLogId"), "type", req.get("type"),
                "file", file, "time", store.now());
        return Res.ok(null, "人像审核申请已提交");
    }

    private Object audit(Req req) {
        Store.User u = store.userByIdCard(req.get("idCard"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        if (u.appeal == null) {
            return Res.ok(null, "暂无审核记录");
        }
        return Res.ok(Res.map("isPassValue", "待审核", "isCheckValue", "人工审核中 请耐心等待",
                "isPass", 0, "faceUrl", "{base}/face/" + u.appeal.get("file"),
                "applyTime", u.appeal.get("time")));
    }

    private Object advise(Req req) {
        if (req.get("content").trim().isEmpty()) {
            return Res.fail(0, "请输入内容");
        }
        store.feedback.add(Res.map("type", req.get("type"), "idCard", req.get("idCard"),
                "content", req.get("content"), "time", store.now()));
        return Res.ok(null, "提交成功");
    }

    /** Notices of one type ("" = all), 10 a page. */
    private Object informations(Req req) {
        String type = req.get("type");
        List<Object> list = new ArrayList<>();
        for (JsonElement el : Store.array(store.seed, "informations")) {
            JsonObject o = el.getAsJsonObject();
            if (type.isEmpty() || type.equals(Store.str(o, "type", ""))) {
                list.add(o);
            }
        }
        return Res.ok(Res.page(list, req.getInt("pageNumber", 1), req.getInt("pageSize", 10)));
    }
}
