/*
 * Holds the resource id of the book_widget_small XML resource.
 */
package com.garnovex.book;

public final class R$xml
{
  public static final int book_widget_small = 2131034112;
}
