package cn.ralvitor.epai.model;

import java.io.Serializable;

/**
 * A search request (extra "productbean"): the keyword to search for.
 */
public final class ProductQuery implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyword = "";

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final String getKeyword() {
		return keyword;
	}
}
