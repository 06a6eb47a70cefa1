/*
 * Plain holder of a name and a raw, initially empty ArrayList of items.
 */
package com.garnovex.book;

import java.util.ArrayList;
import java.util.List;

public final class BookGroup {
	public String name;
	public List items = new ArrayList();
}
