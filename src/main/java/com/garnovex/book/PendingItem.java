/*
 * Holds a name and an index; the paginator argument is ignored.
 */
package com.garnovex.book;

final class PendingItem {
	String name;
	int index;
	
	PendingItem(ChapterPaginator paginator) {
	}
}
