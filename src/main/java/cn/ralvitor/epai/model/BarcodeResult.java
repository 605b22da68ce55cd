package cn.ralvitor.epai.model;

/**
 * A code library reply: a hit unless the reply holds an error, which sets found to 0.
 */
public final class BarcodeResult extends ProductItem {
	public BarcodeResult() {
		found = 1;
	}
}
