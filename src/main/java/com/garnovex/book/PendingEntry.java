/*
 * Plain mutable holder for three text values, primary, secondary and tertiary, with no behaviour
 * of its own.
 */
package com.garnovex.book;

public final class PendingEntry {
 public String primaryText;
 public String secondaryText;
 public String tertiaryText;
}
