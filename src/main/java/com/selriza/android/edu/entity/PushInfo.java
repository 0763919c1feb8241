/*
 * Holder for the push service's user id and channel id, both text read and written through plain
 * accessors.
 */
package com.selriza.android.edu.entity;

/**
 * 百度推送的用户id和channel_id
 */
public class PushInfo {
	private String userId;
	private String channelId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
