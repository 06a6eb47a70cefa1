/*
 * Prepares an imported text book inside its constructor. It keeps the book's stored file_encode
 * when that has at least two characters, and otherwise detects the encoding from the file at
 * updated_info and writes it back. It then sets chapter_num to a count of 4096-byte blocks and
 * reports success, the charset and that count to the callback. A failed detection or an
 * IOException reports false, null and 0 instead.
 */
package com.garnovex.book;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileEncodingDetector {

    private static final Logger LOG = LoggerFactory.getLogger();
    private BookItem book;
    private String fileEncoding;
    public FileEncodingDetector(BookItem book, ChapterSplitCallback2 callback) {
        this.book = book;

        String bookPath = this.book.updated_info;
        this.fileEncoding = this.book.file_encode;
        // A null or one-character stored value triggers detection.
        if (this.fileEncoding == null || fileEncoding.length() < 2) {
            this.fileEncoding = EncodingDetector.detectFileEncoding(bookPath);
            (this.book).file_encode = this.fileEncoding;
        }

        if (this.fileEncoding == null) {
            LOG.error("detect file encode failed!");
            if (callback != null) {
                callback.splitChapterOfImportBook(false, null, 0);
            }
            return;
        }
        LOG.debug("fileEncode: " + this.fileEncoding);

        try {
            // For example, a 5000-byte file gives (5000 + 4096) / 4096 = 2 blocks, and an empty
            // file gives 1.
            File bookFile = new File(bookPath);
            // 按4096字节一块计算块数
            try (RandomAccessFile raf = new RandomAccessFile(bookFile, "r")) {
                (this).book.chapter_num = (int) ((raf.length() + 4096L) / 4096L);
            }
            // callback may be null, and each report is skipped in that case.
            if (callback != null) {
                callback.splitChapterOfImportBook(true, this.fileEncoding, this.book.chapter_num);
            }
        } catch (IOException e) {
            LOG.error("IOException, e: " + e.toString());
            if (callback != null) {
                callback.splitChapterOfImportBook(false, null, 0);
            }
        }
    }
}
