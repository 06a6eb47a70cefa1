/*
 * Single-method callback that hands over a book id when a download click is reported.
 */
package com.garnovex.book;

public interface DownloadClickCallback {
    void clickDownloadCallback(String bookId);
}
