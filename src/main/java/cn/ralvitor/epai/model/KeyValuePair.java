package cn.ralvitor.epai.model;

/**
 * One saved search keyword: key is the keyword, value its row id.
 */
public final class KeyValuePair {
	public String key;
	public String value;
}
