// Part of the backend replacement (stubs/server): practice records, favourites and the wrong-question book.
package com.selriza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Chapter practice records (kept per training, category, kind and learnExamType), favourites
 * (type 2) and the wrong-question book (type 1), kept per training and learnExamType.
 */
final class PracticeApi {
    private final Store store;

    PracticeApi(Store store) {
        this.store = store;
    }

    void register(Map<String, MockServer.Route> routes) {
        routes.put("/add/practice/record", this::addRecord);
        routes.put("/add/practice/detail", this::addDetail);
        routes.put("/update/practice/detail", req -> Res.ok(null));
        routes.put("/last/practice", this::last);
        routes.put("/clear/practice", this::clear);
        routes.put("/practice/finished", this::finished);
        routes.put("/upload/user/train/exercises", this::addToList);
        routes.put("/remove/user/train/exercises", this::removeFromList);
        routes.put("/download/user/train/exercises", this::download);
    }

    private static String clean(String s) {
        return s == null || "null".equals(s) ? "" : s.trim();
    }

    private String key(Req req) {
        String learnExamType = clean(req.get("learnExamType"));
        return req.getLong("userTrainId", 0) + "|" + clean(req.get("categoryId")) + "|"
                + clean(req.get("kind")) + "|" + (learnExamType.isEmpty() ? "0" : learnExamType);
    }

    /** data = a new practiceId. */
    private Object addRecord(Req req) {
        if (store.training(req) == null) {
            return Res.fail(0, "培训信息不存在");
        }
        String id = String.valueOf(store.nextId());
        store.practiceKeys.put(id, key(req));
        return Res.ok(id);
    }

    /**
     * JSON {practiceId, practiceDetailAddFormList:[{exerciseId, userItemKeys, index}], index,
     * learnExamType}. A repeated exercise replaces its earlier answer; state is 1 when the answer
     * matches the bank's item_keys, else the exercise is added to the training's wrong-question list.
     */
    private Object addDetail(Req req) {
        String key = store.practiceKeys.get(req.get("practiceId"));
        if (key == null || req.json == null) {
            return Res.fail(0, "练习记录不存在");
        }
        Store.Practice practice = store.practices.computeIfAbsent(key, k -> new Store.Practice());
        int maxIndex = 0;
        for (JsonElement el : Store.array(req.json, "practiceDetailAddFormList")) {
            JsonObject d = el.getAsJsonObject();
            String exerciseId = Store.str(d, "exerciseId", "");
            String answer = Store.str(d, "userItemKeys", "");
            int index = Store.num(d, "index", 0);
            maxIndex = Math.max(maxIndex, index);
            Map<String, String> row = store.bank.byId(exerciseId);
            int state = row != null && !Bank.keys(answer).isEmpty()
                    && Bank.keys(answer).equals(Bank.keys(row.get("item_keys"))) ? 1 : 0;
            if (row != null && state == 0 && !Bank.keys(answer).isEmpty()) { // a wrong answer joins the wrong-question book
                String[] keyParts = key.split("\\|");
                store.exerciseList(Long.parseLong(keyParts[0]), keyParts[3], "1").add((int) StudyApi.longOf(exerciseId));
            }
            practice.details.remove(exerciseId);
            practice.details.put(exerciseId, Res.map("exerciseId", exerciseId, "index", index,
                    "userItemKeys", answer, "state", state));
        }
        int index = req.getInt("index", 0);
        practice.lastIndex = index > 0 ? index : Math.max(practice.lastIndex, maxIndex);
        return Res.ok(null);
    }

    /** data.index = the last answered question's number, 0 without a record. */
    private Object last(Req req) {
        Store.Practice practice = store.practices.get(key(req));
        return Res.ok(Res.map("index", practice == null ? 0 : practice.lastIndex));
    }

    private Object clear(Req req) {
        store.practices.remove(key(req));
        return Res.ok(null);
    }

    /** data = [{exerciseId, index, userItemKeys, state}] */
    private Object finished(Req req) {
        Store.Practice practice = store.practices.get(key(req));
        return Res.ok(practice == null ? new ArrayList<>() : new ArrayList<>(practice.details.values()));
    }

    private Object addToList(Req req) {
        if (store.training(req) == null) {
            return Res.fail(0, "培训信息不存在");
        }
        list(req, "2").addAll(ids(req.get("trainExerciseIds")));
        return Res.ok(null);
    }

    private Object removeFromList(Req req) {
        if (store.training(req) == null) {
            return Res.fail(0, "培训信息不存在");
        }
        String type = clean(req.get("type"));
        list(req, type.isEmpty() ? "2" : type).removeAll(ids(req.get("trainExerciseIds")));
        return Res.ok(null);
    }

    /** data = comma-separated ids. Also read by a raw GET decoding gb2312: the answer stays ASCII. */
    private Object download(Req req) {
        if (store.training(req) == null) {
            return Res.envelope(false, 0, "no training", null);
        }
        StringBuilder sb = new StringBuilder();
        for (Integer id : list(req, clean(req.get("type")).isEmpty() ? "2" : clean(req.get("type")))) {
            sb.append(sb.length() == 0 ? "" : ",").append(id);
        }
        return Res.envelope(true, 1, "ok", sb.toString());
    }

    private LinkedHashSet<Integer> list(Req req, String type) {
        return store.exerciseList(req.getLong("userTrainId", 0), clean(req.get("learnExamType")), type);
    }

    private static List<Integer> ids(String csv) {
        List<Integer> list = new ArrayList<>();
        for (String s : csv.split(",")) {
            int id = (int) StudyApi.longOf(s);
            if (id > 0) {
                list.add(id);
            }
        }
        return list;
    }
}
