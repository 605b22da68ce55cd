/*
 * Tests MessageGroup, built from a JSON array of messages. A group keeps the session id, the first
 * and last message, and a GroupType taken from the status fields. Groups sort newer first, and
 * messages can be removed by index. A lone message with status Fail or Sending gets PureFail or
 * PureSending; two failed messages give Other.
 */
package com.dramenia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class MessageGroupTest {

	private static MessageGroup group(String json) throws Exception {
		return new MessageGroup(new JSONArray(json));
	}

	@Test
	public void groupsMessagesAndSortsNewestFirst() throws Exception {
		MessageGroup older = group("[{\"sessionId\":\"s1\",\"date\":1000},"
				+ "{\"sessionId\":\"s1\",\"status\":\"Fail\",\"date\":2000},"
				+ "{\"sessionId\":\"s1\",\"date\":3000}]");
		assertEquals("s1", older.sessionId);
		assertEquals(GroupType.Other, older.type);
		assertEquals(3000L, older.last.date.getTime());
		assertSame(older.get(0), older.first);

		MessageGroup newer = group("[{\"sessionId\":\"s2\",\"date\":5000}]");
		List groups = new ArrayList();
		groups.add(older);
		groups.add(newer);
		// The group whose only message is at 5000 must come ahead of the one whose messages end at
		// 3000.
		Collections.sort(groups);
		assertSame(newer, groups.get(0));

		older.remove(0);
		// Removing index 0, dated 1000, leaves the message at 2000 first.
		assertEquals(2000L, older.get(0).date.getTime());
	}

	@Test
	public void loneFailedOrSendingMessageGetsItsOwnType() throws Exception {
		assertEquals(GroupType.PureFail, group("[{\"status\":\"Fail\",\"date\":1}]").type);
		assertEquals(GroupType.PureSending, group("[{\"status\":\"Sending\",\"date\":1}]").type);
		assertEquals(GroupType.Other,
				group("[{\"status\":\"Fail\",\"date\":1},{\"status\":\"Fail\",\"date\":2}]").type);
	}
}
