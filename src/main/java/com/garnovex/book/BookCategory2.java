package com.garnovex.book;

/**
 * The shelf categories of DownloadHost: every book, the ongoing (serial) books and the finished
 * ones. Compared by identity.
 */
public enum BookCategory2
{
  all,
  serial,
  finish
}
