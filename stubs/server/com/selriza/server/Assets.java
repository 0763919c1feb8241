// Part of the backend replacement (stubs/server): the files its URLs point at (videos, pictures, pages, update package).
package com.selriza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * What the seed's URLs point at: videos (/video/*.mp4), pictures (/img/*.png, generated), face
 * photos (/face/<timestamp>.jpg, stored or generated), signatures (/sign/*.jpg), small web pages
 * (/web/*.html, /web/exam/<id>.html, /common/newsDetailWeb?id=) and the update package (/apk/*).
 */
final class Assets {
    private static final String HTML = "text/html;charset=UTF-8";

    private final Store store;

    Assets(Store store) {
        this.store = store;
    }

    /** The answer for a GET of a static path, or null when there is none. */
    MockServer.Raw serve(Req req) throws IOException {
        String path = req.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/video/")) {
            return new MockServer.Raw(200, "video/mp4", video());
        }
        if (path.startsWith("/img/")) {
            return new MockServer.Raw(200, "image/png", image(name, "png"));
        }
        if (path.startsWith("/face/") || path.startsWith("/sign/")) {
            byte[] stored = store.files.get(path.substring(1));
            return new MockServer.Raw(200, "image/jpeg", stored != null ? stored : image(name, "jpg"));
        }
        if (path.startsWith("/apk/")) {
            return new MockServer.Raw(200, "application/vnd.android.package-archive",
                    "PK stand-in package".getBytes(StandardCharsets.US_ASCII));
        }
        if (path.startsWith("/web/exam/")) {
            return examPage(name.replace(".html", ""));
        }
        if (path.startsWith("/web/")) {
            return MockServer.Raw.text(HTML, page(name.replace(".html", ""), "<p>" + name + "</p>"));
        }
        if (path.equals("/common/newsDetailWeb")) {
            return newsPage(req.get("id"));
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private MockServer.Raw newsPage(String id) {
        for (JsonElement el : Store.array(store.seed, "news")) {
            JsonObject o = el.getAsJsonObject();
            if (id.equals(Store.str(o, "id", ""))) {
                return MockServer.Raw.text(HTML, page(Store.str(o, "title", ""),
                        Store.str(o, "content", "")).replace("{base}", store.base));
            }
        }
        return MockServer.Raw.text(HTML, page("新闻详情", "<p>文章不存在</p>"));
    }

    private MockServer.Raw examPage(String id) {
        for (Store.ExamRecord e : store.exams) {
            if (e.id.equals(id)) {
                String body = "<p>成绩：" + e.score + (e.isPass == 1 ? " 合格" : " 不合格") + "</p>"
                        + "<p>开始：" + e.startDate + " 结束：" + e.endDate + " 用时：" + e.examTime + "分钟</p>"
                        + "<p>试题：" + e.ids + "</p><p>作答：" + e.answer + "</p><p>错题：" + e.wids + "</p>";
                return MockServer.Raw.text(HTML, page("试卷详情", body));
            }
        }
        return MockServer.Raw.text(HTML, page("试卷详情", "<p>试卷不存在</p>"));
    }

    /** A plain picture whose colour follows its name. */
    static byte[] image(String name, String format) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x30a0d0 ^ (name.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 16, 40, 40);
        g.fillRect(20, 60, 56, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A few bytes with an MP4 file-type box: the videos are never decoded off a device. */
    private static byte[] video() {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        byte[] free = {0, 0, 0, 8, 'f', 'r', 'e', 'e'};
        byte[] out = new byte[ftyp.length + free.length];
        System.arraycopy(ftyp, 0, out, 0, ftyp.length);
        System.arraycopy(free, 0, out, ftyp.length, free.length);
        return out;
    }
}
