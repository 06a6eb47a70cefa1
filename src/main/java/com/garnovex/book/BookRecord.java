/*
 * Plain mutable holder of four public strings, each null until assigned.
 */
package com.garnovex.book;

/** Book record */
public final class BookRecord {
	public String title;
	public String author;
	public String cover;
	public String summary;
}
