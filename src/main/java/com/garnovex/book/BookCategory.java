/*
 * Categories a book list can show; the collection tab checks for collection.
 */
package com.garnovex.book;

public enum BookCategory
{
  commend,
  popularity,
  newest,
  collection
}
