package cn.ralvitor.epai.model;

/**
 * A code library reply: a hit unless the reply holds an error, which sets page to 0.
 */
public final class BarcodeResult extends ProductItem {
	public BarcodeResult() {
		page = 1;
	}
}
