// Part of the backend replacement (stubs/server): the answer envelopes.
package com.selriza.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer envelopes: {success, code, msg, data}. Messages never hold a comma: the app splits some of
 * them on ",".
 */
final class Res {
    private Res() {
    }

    static Map<String, Object> envelope(boolean success, int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("code", code);
        m.put("msg", msg == null ? "" : msg.replace(',', ' '));
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return envelope(true, 1, "操作成功", data);
    }

    static Map<String, Object> ok(Object data, String msg) {
        return envelope(true, 1, msg, data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return envelope(false, code, msg, null);
    }

    /** Ordered map from key/value pairs: map("a", 1, "b", "x"). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One page (1-based pageNumber) of items: {content, number, size, totalElements, totalPages}. */
    static Map<String, Object> page(List<?> all, int pageNumber, int pageSize) {
        int size = pageSize <= 0 ? 15 : pageSize;
        int number = Math.max(1, pageNumber);
        int from = Math.min(all.size(), (number - 1) * size);
        int to = Math.min(all.size(), from + size);
        return map("content", new ArrayList<>(all.subList(from, to)),
                "number", number,
                "size", size,
                "totalElements", all.size(),
                "totalPages", (all.size() + size - 1) / size);
    }
}
