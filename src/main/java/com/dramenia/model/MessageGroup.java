/*
 * Holds a group of chat messages parsed from a JSON array, with quick access to the first and last
 * message, the session id and a group type. The constructor fills the list, and remove keeps first
 * and last in step with it. compareTo orders groups by their last message's date, newest first.
 */
package com.dramenia.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageGroup implements Comparable {
	public String	   tag		  = MessageGroup.class.getSimpleName();
	public List	       messages	= new ArrayList();
	public ChatMessage	first;	/* 开头的消息 */
	public ChatMessage	last;		/* 结尾的消息 */
	public GroupType	type	= GroupType.Other;
	public String		sessionId;	/* 所属sessionId */

	/**
	 * Elements that fail to parse are logged and skipped; if none parse, first, last and sessionId
	 * stay null and type stays Other.
	 */
	public MessageGroup(JSONArray objs) {
		for (int i = 0; i < objs.length(); i++) {
			try {
				JSONObject json = objs.getJSONObject(i);
				ChatMessage msg = new ChatMessage(json);
				messages.add(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (!messages.isEmpty()) {
			first = (ChatMessage) messages.get(0);
			last = (ChatMessage) messages.get(messages.size() - 1);
			sessionId = first.sessionId;
			/* 判断消息是失败还是发送中 */
			if (messages.size() == 1) {
				// Only a group of exactly one message can become PureFail or PureSending.
				if (((ChatMessage) messages.get(0)).status == MessageStatus.Fail) {
					type = GroupType.PureFail;
				}
				else if (((ChatMessage) messages.get(0)).status == MessageStatus.Sending) {
					type = GroupType.PureSending;
				}
			}
		}
	}

	/**
	 * Returns null instead of throwing for an index outside 0 to size minus 1.
	 */
	public final ChatMessage get(int index) {
		if (index < 0 || index > messages.size() - 1) {
			return null;
		}
		return (ChatMessage) messages.get(index);
	}
	
	public final void remove(int index) {
		if (index < 0 || index > messages.size() - 1) {
			return;
		}
		messages.remove(index);
		if (!messages.isEmpty()) {
			first = (ChatMessage) messages.get(0);
			last = (ChatMessage) messages.get(messages.size() - 1);
		}
	}
	
	/**
	 * Returns -1 when this group's last date is after the other's, so an ascending sort puts newer
	 * groups first; a null date on either side counts as equal and keeps the current order.
	 */
	@Override
	public int compareTo(Object obj) {
		MessageGroup nmg = (MessageGroup)obj;
		/* 比较结果 */
		int result = 0;
		Date date = this.last.date;
		Date newDate = nmg.last.date;
		if (newDate == null || date == null || date.equals(newDate)) {
			/* 如果时间为空或者相等 */
			/* 维持原顺序 */
			result = 0;
		}
		else {
			if (date.after(newDate)) {
				/* old > new */
				result = -1;
			}
			else {
				/* old < new */
				result = 1;
			}
		}
		return result;
	}

}
