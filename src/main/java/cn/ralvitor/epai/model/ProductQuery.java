package cn.ralvitor.epai.model;

import java.io.Serializable;

/**
 * A search request (extra "productbean"): query, keyword and title are one value.
 */
public final class ProductQuery implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyword = "";

	public final void setQuery(String query) {
		keyword = query;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final String getTitle() {
		return keyword;
	}

	public final String getKeyword() {
		return keyword;
	}
}
