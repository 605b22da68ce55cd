/*
 * Fills a message from JSON and leaves each absent field at its default: sessionId null, status
 * Sent, date null.
 */
package com.dramenia.model;

import java.util.Date;

import org.json.JSONObject;

/* 一条聊天消息 */
public class ChatMessage {
	public String		 sessionId;	/* 所属sessionId */
	public MessageStatus status	= MessageStatus.Sent;
	public Date			 date;		/* 发送时间 */

	public ChatMessage(JSONObject json) {
		sessionId = json.optString("sessionId", null);
		if (json.has("status")) {
			// valueOf needs an exact constant name such as "Fail"; any other text throws
			// IllegalArgumentException.
			status = MessageStatus.valueOf(json.optString("status"));
		}
		if (json.has("date")) {
			date = new Date(json.optLong("date"));
		}
	}
}
