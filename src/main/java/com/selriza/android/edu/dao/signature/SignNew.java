package com.selriza.android.edu.dao.signature;

/**
 * 安全责任书（api/news/edu/cert），Gson entity: title and content (HTML).
 */
public class SignNew {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
