/*
 * ChatMessage parses these names from JSON with valueOf, so spellings must match exactly.
 */
package com.dramenia.model;

/* 消息状态 */
public enum MessageStatus {
	Sent, Sending, Fail
}
