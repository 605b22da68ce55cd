package cn.ralvitor.epai.model;

import java.util.ArrayList;

/**
 * A parcel tracking result: a list of ExpressInfo steps.
 */
public final class ProductList {
	public ArrayList items = new ArrayList();
}
