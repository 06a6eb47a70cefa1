/*
 * Its constructor creates an empty TreeSet and keeps no reference to it.
 */
package com.garnovex.book;

import java.util.TreeSet;

final class TreeSetHolder {
    TreeSetHolder() {
    	new TreeSet<>();
    }
}
