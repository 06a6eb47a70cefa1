/*
 * Says which of the three panels the book detail screen currently shows.
 */
package com.garnovex.book;

public enum DetailView {
	detail(), 
	directory(), 
	discuss();
}
