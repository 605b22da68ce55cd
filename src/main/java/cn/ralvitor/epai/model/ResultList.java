package cn.ralvitor.epai.model;

import java.util.ArrayList;

/**
 * The saved search keywords: items and keywords are one list of KeyValuePair.
 */
public final class ResultList {
	public ArrayList items = new ArrayList();
	public ArrayList keywords = items;
}
