package com.dramenia.model;

/* 消息组类型: 单条失败, 单条发送中, 其他 */
public enum GroupType {
	Other, PureFail, PureSending
}
