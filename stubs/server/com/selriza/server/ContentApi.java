// Part of the backend replacement (stubs/server): home menu, news and safety-letter routes.
package com.selriza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Home menu, news and the yearly safety letter (signature status, signing, letter text).
 */
final class ContentApi {
    private final Store store;

    ContentApi(Store store) {
        this.store = store;
    }

    void register(Map<String, MockServer.Route> routes) {
        routes.put("/resource", req -> Res.ok(store.seed.get("resources")));
        routes.put("/api/home/news", this::homeNews);
        routes.put("/api/student/news/clazz", req -> Res.ok(store.seed.get("newsCategories")));
        routes.put("/api/student/news/page", this::newsPage);
        routes.put("/get/user/signature", this::signature);
        routes.put("/user/signature/save", this::saveSignature);
        routes.put("/api/news/edu/cert", this::letter);
    }

    /** Articles, newest first (seed order is newest first). */
    private List<JsonObject> articles(String clazzId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement el : Store.array(store.seed, "news")) {
            JsonObject o = el.getAsJsonObject();
            if (clazzId == null || clazzId.equals(Store.str(o, "clazzId", ""))) {
                list.add(o);
            }
        }
        return list;
    }

    private Object homeNews(Req req) {
        List<JsonObject> list = articles(null);
        int count = req.getInt("count", 20);
        return Res.ok(new ArrayList<>(list.subList(0, Math.min(count, list.size()))));
    }

    /** data = a plain array: one page (currentPage from 1) of a category. */
    private Object newsPage(Req req) {
        List<JsonObject> list = articles(req.get("newsClazzId"));
        int size = Math.max(1, req.getInt("pageSize", 5));
        int from = Math.min(list.size(), (Math.max(1, req.getInt("currentPage", 1)) - 1) * size);
        return Res.ok(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
    }

    /**
     * The user's letter for one year (usePeriod), as the Signature entity reads it. No letter that
     * year: auditState 0 (not signed). auditState 100 pending, 300 signed, 101 rejected.
     */
    private Object signature(Req req) {
        Store.User u = store.userByIdCard(req.get("cardNo"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        int year = req.getInt("usePeriod", Year.now(store.clock).getValue());
        TreeSet<Integer> years = new TreeSet<>();
        years.add(Year.now(store.clock).getValue());
        Store.Signature found = null;
        for (Store.Signature s : store.signatures) {
            if (s.cardNo.equals(u.idCard)) {
                years.add(s.year);
                if (s.year == year) {
                    found = s;
                }
            }
        }
        Map<String, Object> data = Res.map("cardNo", u.idCard, "realName", u.realName,
                "usePeriod", year, "studentImageUrl", u.faceUrl, "yearList", new ArrayList<>(years.descendingSet()));
        if (found == null) {
            data.put("auditState", 0);
            data.put("description", "");
        } else {
            data.put("id", String.valueOf(found.id));
            data.put("docId", String.valueOf(found.id));
            data.put("orgCode", found.orgCode);
            data.put("auditState", found.auditState);
            data.put("lastAuditState", found.lastAuditState);
            data.put("description", found.description);
            data.put("imageUrl", found.imageUrl);
            data.put("applyTime", found.applyTime);
            data.put("isLast", 1);
        }
        return Res.ok(data);
    }

    /**
     * JSON {cardNo, orgCode, subjectId, selfId, type, applyClient, imageBase64}: a new letter for
     * this year waits for review (100); re-signing a signed one (selfId) marks the change pending.
     */
    private Object saveSignature(Req req) {
        Store.User u = store.userByIdCard(req.get("cardNo"));
        if (u == null) {
            return Res.fail(0, "用户不存在");
        }
        byte[] image = AccountApi.decodeBase64(req.base64("imageBase64"));
        if (image.length == 0) {
            return Res.fail(0, "签名图片为空");
        }
        long id = store.nextId();
        store.files.put("sign/" + id + ".jpg", image);
        String url = "{base}/sign/" + id + ".jpg";
        for (Store.Signature s : store.signatures) {
            if (String.valueOf(s.id).equals(req.get("selfId")) && s.auditState == 300) {
                s.lastAuditState = 100;
                s.description = "您的修改签名申请 系统正在审核";
                s.applyTime = store.now();
                return Res.ok(null, "已提交新的签名 等待系统审核");
            }
        }
        Store.Signature s = new Store.Signature(id);
        s.cardNo = u.idCard;
        s.orgCode = req.get("orgCode");
        s.subjectId = req.get("subjectId");
        s.year = Year.now(store.clock).getValue();
        s.auditState = 100;
        s.description = "";
        s.imageUrl = url;
        s.applyTime = store.now();
        store.signatures.removeIf(old -> old.cardNo.equals(s.cardNo) && old.year == s.year && old.auditState != 300);
        store.signatures.add(s);
        return Res.ok(null, "已提交签名 等待系统审核");
    }

    /** The letter's text: {title, content (HTML)}. */
    private Object letter(Req req) {
        JsonObject letter = store.seed.has("letter") ? store.seed.getAsJsonObject("letter") : new JsonObject();
        String year = String.valueOf(Year.now(store.clock).getValue());
        return Res.ok(Res.map("title", Store.str(letter, "title", "").replace("{year}", year),
                "content", Store.str(letter, "content", "").replace("{year}", year)));
    }
}
