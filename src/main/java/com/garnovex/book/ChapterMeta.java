/*
 * Holds a chapter label and a count, and the constructor ignores its loader argument.
 */
package com.garnovex.book;

/**
 * 章节名及其数量
 */
final class ChapterMeta {

    String label;
    int count;

    ChapterMeta(ChapterLoader loader) {}
}
