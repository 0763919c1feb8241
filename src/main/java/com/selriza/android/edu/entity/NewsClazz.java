/*
 * Read-only news category; Gson fills both fields by name, with no setters.
 */
package com.selriza.android.edu.entity;

/**
 * 新闻分类（api/student/news/clazz），Gson entity: {id, title}.
 */
public class NewsClazz {
	private String id;
	private String title;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
}
