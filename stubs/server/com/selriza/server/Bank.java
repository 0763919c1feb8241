// Part of the backend replacement (stubs/server): the question bank, read from the app's assets script.
package com.selriza.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's question bank as the server sees it: the INSERT rows of table edu_train_exercise in
 * the app's assets script (exercise_data.sql), read by column name on first use; a missing file
 * is an empty bank.
 */
final class Bank {
    /** Column order used when an INSERT names no columns. */
    private static final List<String> DEFAULT_COLUMNS = Arrays.asList("id", "title", "item_options",
            "item_keys", "answer", "type", "learn_exam_type", "category_id", "subject_ids", "org_code",
            "kind", "org_id", "occupation_type", "lesson_ids");
    private static final Pattern INSERT = Pattern.compile(
            "INSERT\\s+(?:OR\\s+\\w+\\s+)?INTO\\s+[\"`\\[]?edu_train_exercise[\"`\\]]?\\s*(\\(([^)]*)\\))?\\s*VALUES",
            Pattern.CASE_INSENSITIVE);

    private final Path file;
    private List<Map<String, String>> rows;
    private final Random random = new Random();

    Bank(Path file) {
        this.file = file;
    }

    /** All rows, each a column -> text map (SQL NULL as null). */
    List<Map<String, String>> rows() {
        if (rows == null) {
            try {
                rows = Files.exists(file) ? parse(Files.readString(file, StandardCharsets.UTF_8)) : new ArrayList<>();
            } catch (IOException e) {
                rows = new ArrayList<>();
            }
        }
        return rows;
    }

    Map<String, String> byId(String id) {
        for (Map<String, String> row : rows()) {
            if (id.equals(row.get("id"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Random questions of one type for a subject and org code, like the app's own draw (ExamUtil):
     * learn_exam_type equal, subject_ids containing the subject id, org_code the user's or a parent.
     * kind null = any. Takes all when there are fewer than count.
     */
    List<Map<String, String>> draw(int type, String subjectId, String orgCode, int learnExamType,
                                   Integer kind, int count) {
        List<String> orgs = orgChain(orgCode);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows()) {
            if (intOf(row.get("type")) == type
                    && intOf(row.get("learn_exam_type")) == learnExamType
                    && String.valueOf(row.get("subject_ids")).contains(subjectId)
                    && orgs.contains(String.valueOf(row.get("org_code")))
                    && (kind == null || intOf(row.get("kind")) == kind)) {
                found.add(row);
            }
        }
        Collections.shuffle(found, random);
        return new ArrayList<>(found.subList(0, Math.min(count, found.size())));
    }

    /** The code and its parents: the last 2/4/6/8 characters zeroed, then all zeros. */
    static List<String> orgChain(String code) {
        List<String> list = new ArrayList<>();
        String c = code == null ? "" : code;
        list.add(c);
        if (c.length() == 10) {
            for (int keep = 8; keep >= 2; keep -= 2) {
                list.add(c.substring(0, keep) + "0000000000".substring(keep));
            }
        }
        list.add("0000000000");
        return list;
    }

    static int intOf(String s) {
        try {
            return s == null ? -1 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Answer keys as a sorted token list: "A,C", "C;A" and "AC" are the same answer. */
    static List<String> keys(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        for (String t : s.trim().toUpperCase().split("[,;|\\s]+")) {
            if (t.isEmpty()) {
                continue;
            }
            if (t.length() > 1 && t.chars().allMatch(Character::isLetter)) {
                for (char ch : t.toCharArray()) {
                    list.add(String.valueOf(ch));
                }
            } else {
                list.add(t);
            }
        }
        Collections.sort(list);
        return list;
    }

    // ---------------------------------------------------------------- SQL reading

    static List<Map<String, String>> parse(String sql) {
        List<Map<String, String>> out = new ArrayList<>();
        Matcher m = INSERT.matcher(sql);
        int pos = 0;
        while (m.find(pos)) {
            List<String> columns = new ArrayList<>();
            if (m.group(2) != null) {
                for (String c : m.group(2).split(",")) {
                    columns.add(c.trim().replaceAll("[\"`\\[\\]]", "").toLowerCase());
                }
            } else {
                columns = DEFAULT_COLUMNS;
            }
            int[] at = {m.end()};
            while (true) {
                skipSpace(sql, at);
                if (at[0] >= sql.length() || sql.charAt(at[0]) != '(') {
                    break;
                }
                at[0]++;
                List<String> values = tuple(sql, at);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.size() && i < values.size(); i++) {
                    row.put(columns.get(i), values.get(i));
                }
                out.add(row);
                skipSpace(sql, at);
                if (at[0] < sql.length() && sql.charAt(at[0]) == ',') {
                    at[0]++;
                } else {
                    break;
                }
            }
            pos = Math.max(at[0], m.end());
        }
        return out;
    }

    /** Values up to the closing ")": 'text' ('' escapes a quote), "text", numbers, NULL. */
    private static List<String> tuple(String sql, int[] at) {
        List<String> values = new ArrayList<>();
        while (at[0] < sql.length()) {
            skipSpace(sql, at);
            if (at[0] >= sql.length()) {
                break;
            }
            char ch = sql.charAt(at[0]);
            if (ch == ')') {
                at[0]++;
                break;
            }
            if (ch == ',') {
                at[0]++;
                continue;
            }
            if (ch == '\'' || ch == '"') {
                StringBuilder sb = new StringBuilder();
                at[0]++;
                while (at[0] < sql.length()) {
                    char c = sql.charAt(at[0]++);
                    if (c == ch) {
                        if (at[0] < sql.length() && sql.charAt(at[0]) == ch) {
                            sb.append(ch);
                            at[0]++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(c);
                    }
                }
                values.add(sb.toString());
            } else {
                int start = at[0];
                while (at[0] < sql.length() && sql.charAt(at[0]) != ',' && sql.charAt(at[0]) != ')') {
                    at[0]++;
                }
                String raw = sql.substring(start, at[0]).trim();
                values.add("NULL".equalsIgnoreCase(raw) ? null : raw);
            }
        }
        return values;
    }

    private static void skipSpace(String sql, int[] at) {
        while (at[0] < sql.length() && Character.isWhitespace(sql.charAt(at[0]))) {
            at[0]++;
        }
    }
}
