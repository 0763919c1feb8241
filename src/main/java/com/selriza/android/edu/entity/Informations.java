package com.selriza.android.edu.entity;

/**
 * 消息通知（/user/informations data.content[]），parsed with Gson by field name.
 * updateTime is a date text whose first 10 characters are the day, e.g. "2024-05-01 08:00:00".
 */
public class Informations {
	private String title;
	private String content;
	private String updateTime;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getUpdateTime() {
		return updateTime;
	}
}
