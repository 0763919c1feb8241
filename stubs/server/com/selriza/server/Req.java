// Part of the backend replacement (stubs/server): one parsed request.
package com.selriza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One parsed request. The app sends parameters in the query string (also on POST, also after a
 * trailing "?" or "&&"), in a form body, or as a JSON body; all of them end up in one lookup,
 * query first. The path is normalised: doubled "/" collapsed, trailing "/" and "?" dropped.
 */
final class Req {
    final String path;
    final Map<String, String> params = new HashMap<>();
    /** The JSON body, or null when the body was not a JSON object. */
    JsonObject json;

    private Req(String path) {
        this.path = path;
    }

    static Req parse(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String rawPath = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            // "//api/home/news" is read as authority "api" + path "/home/news": put it back
            rawPath = "/" + uri.getRawAuthority() + rawPath;
        }
        String path = ("/" + rawPath).replaceAll("/{2,}", "/");
        while (path.length() > 1 && (path.endsWith("/") || path.endsWith("?"))) {
            path = path.substring(0, path.length() - 1);
        }
        Req req = new Req(decode(path));
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JsonElement el = JsonParser.parseString(text);
                if (el.isJsonObject()) {
                    req.json = el.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            req.params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: treat it as a form body below
            }
        }
        if (req.json == null && !text.isEmpty()) {
            readPairs(text, req.params);
        }
        // the query wins over the body
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            readPairs(query, req.params);
        }
        return req;
    }

    /** Lenient a=b&c=d reader: empty pieces ("&&") skipped, stray leading "?" dropped. */
    private static void readPairs(String text, Map<String, String> into) {
        for (String piece : text.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            String key = decode(eq < 0 ? piece : piece.substring(0, eq));
            String value = eq < 0 ? "" : decode(piece.substring(eq + 1));
            while (key.startsWith("?")) {
                key = key.substring(1);
            }
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    String get(String name) {
        return params.getOrDefault(name, "");
    }

    /** A parameter as an int; missing, "null" or not numeric gives def. */
    int getInt(String name, int def) {
        return (int) getLong(name, def);
    }

    long getLong(String name, long def) {
        String v = get(name).trim();
        try {
            return v.isEmpty() ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A Base64 parameter: a raw "+" that the form/query decoding turned into a space is put back,
     * line breaks and a data: prefix are dropped.
     */
    String base64(String name) {
        String v = get(name).replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
        int comma = v.indexOf(',');
        if (v.startsWith("data:") && comma > 0) {
            v = v.substring(comma + 1);
        }
        return v;
    }
}
