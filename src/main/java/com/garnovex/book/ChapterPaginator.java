/*
 * Loads one chapter of a book, wraps its text into rows that fit the page width, and answers page
 * queries over those rows. loadChapter chooses a source: for a local file, a fixed 4096-byte slice
 * picked by chapter number. Otherwise it looks up a chapter record in the content resolver, checks
 * read permission, then reads either a stored byte blob or a chapter file. Reading and wrapping
 * run on a new thread through one of three loader Runnables, which fill lines, lineCount and
 * pageCount and report through notifyStatus. Page queries depend on lines and pageCount, so they
 * are meaningful only after a success status.
 */
package com.garnovex.book;

import android.content.Context;

import com.garnovex.book.newpage.NewReadContentActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Vector;

public final class ChapterPaginator {
    static final Logger logger = LoggerFactory.getLogger();
    private BookItem book;
    private Context context;
    private ChapterCallback callback;
    private NewReadContentActivity activity;
    
    /**
     * Chapter number as passed to loadChapter; it is the key for record and file lookups and is
     * passed to the callback.
     */
    int chapterNo = 0;
    private BookChapterItem chapterItem;
    /**
     * Position used for the permission check; on the local-file path it is chapterNo minus one.
     */
    private int chapterIndex = 0;
    
    /**
     * Supplies the paint and content width used for wrapping, and the row counts of the first and
     * later pages.
     */
    PageLayoutMetrics pageLayout;
    int pageCount = 0;
    int lineCount = 0;
    /**
     * PendingItem rows of the current chapter, each holding its text and the character offset
     * where it starts.
     */
    Vector lines;
    /**
     * Running character count over wrapped rows, reset by loadChapter so offsets start at 0. Line
     * terminators and empty lines add nothing, since readLine strips them.
     */
    private int lineOffset = 0;
    private String encoding = null;
    /**
     * Package-private so the loader Runnables can set it directly.
     */
    int status;

    private boolean isLocalFile = false;
    /**
     * Opened once in the constructor and reused for every chapter of a local book.
     */
    private RandomAccessFile localFile;
    private RandomAccessFile chapterFile;
    private long fileLength = 0;

    public ChapterPaginator(NewReadContentActivity activity, ChapterCallback cb) {
        this.activity = activity;
        this.context = this.activity;
        this.callback = cb;
        this.pageLayout = this.activity.getPageStyle();
        lineCount = 0;
        pageCount = 0;
        lineOffset = 0;
        status = 0;
        book = this.activity.getBookItem();
        // When book_status is 6, updated_info is used as a file path and opened read-only. If
        // opening fails, localFile stays null, which loadChapter later reports as status 0.
        if (book.book_status == 6) {
            isLocalFile = true;
            File file = new File(book.updated_info);
            try {
                localFile = new RandomAccessFile(file, "r");
                fileLength = file.length();
            } catch (IOException e) {
                logger.error("IOException, e: " + e.toString());
            }
        } else {
            localFile = null;
        }
    }
    
    /**
     * Wraps one text line into rows no wider than contentWidth, using Paint.breakText to count how
     * many leading characters fit. Each row records the running lineOffset as its start: for a
     * 25-character line with 10 characters per row, starting at offset n, the rows start at n,
     * n+10 and n+20. If breakText returns 0, the loop stops after adding one empty row, so it
     * cannot repeat forever.
     */
    private Vector splitLines(String line) {
        Vector result = new Vector();
        String left = line;
        while (left != null && left.length() > 0) {
            int nextChar = pageLayout.paint.breakText(left, true, pageLayout.contentWidth, null);
            PendingItem pendingItem = new PendingItem(this);
            pendingItem.name = left.substring(0, nextChar);
            pendingItem.index = lineOffset;
            result.add(pendingItem);
            lineOffset += nextChar;
            left = left.substring(nextChar);
            if (nextChar == 0) {
                break;
            }
        }
        
        return result;
    }

    /**
     * Replaces lines with the wrapped rows of the stream, decoded with the current encoding. It
     * returns false for a null stream, a missing layout, or any read or decode error. A null
     * encoding makes the InputStreamReader constructor throw, which is caught here.
     */
    boolean readChapter(InputStream is) {
        if (is == null) {
            return false;
        }
        lines = new Vector();
        // Copies the encoding back to the book, so later chapters take it from file_encode instead
        // of detecting it again.
        book.file_encode = encoding;
        if (pageLayout == null) {
            return false;
        }

        logger.trace(chapterNo + ", firstLine: " + pageLayout.firstPageLines + ", otherLines: "
                + pageLayout.linesPerPage + ", fileEncode: " + book.file_encode);

        try {
            InputStreamReader isr = new InputStreamReader(is, encoding);
            BufferedReader reader = new BufferedReader(isr);
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line == null || line.length() <= 0) {
                    continue;
                }
                
                Vector lineList = splitLines(line);
                Iterator iterator = lineList.iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    lines.add(obj);
                }
            }
        } catch (Exception e) {
            logger.error("readChapterContent, exception: " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Without a callback the stored status is left unchanged.
     */
    final void notifyStatus(int s) {
        if (callback != null) {
            status = s;
            callback.onChapterResult(s, chapterNo);
        }
    }

    /**
     * Page 0 holds firstPageLines rows and every later page holds linesPerPage. With 20 and 25,
     * page 3 starts at row 20 + 2 * 25 = 70.
     */
    private int firstLineOf(int pageIndex) {
        if (pageIndex == 0) {
            return 0;
        }
        if (pageLayout == null) {
            return 0;
        }
        return pageLayout.firstPageLines + (pageIndex - 1) * pageLayout.linesPerPage;
    }

    /**
     * Returns the character offset of the page's first row, or 0 when nothing is loaded or the
     * page starts past the last row.
     */
    public final int getPageCharOffset(int pageIndex) {
        int firstLineNo = firstLineOf(pageIndex);
        logger.trace("firstLineNo: " + firstLineNo);

        if (lines == null) {
            return 0;
        }
        if (firstLineNo >= lines.size()) {
            return 0;
        }
        return ((PendingItem)lines.get(firstLineNo)).index;
    }

    /**
     * Empties the rows in place and drops the chapter record; the counts, encoding and open file
     * are left as they are.
     */
    public final void clear() {
        if (lines != null) {
            lines.clear();
        }
        
        chapterItem = null;
    }

    public final void loadChapter(int chapterItemId, int chapterIndex) {
        // Chapter n is the 4096-byte slice starting at (n-1)*4096, and the last chapter (n ==
        // chapter_num) reads to the end of the file. For n = 3 in a 9000-byte file with
        // chapter_num 3, it reads 9000 - 8192 = 808 bytes from offset 8192.
        if (isLocalFile) {
            RandomAccessFile chapterFile = localFile;
            long fileLength = this.fileLength;
            logger.debug("fileLen = " + fileLength + " chapter = " + chapterItemId);
            this.chapterFile = chapterFile;
            this.chapterNo = chapterItemId;
            pageCount = 0;
            lineCount = 0;
            lineOffset = 0;
            status = 0;
            // This path takes the encoding only from the book and does no detection, so an empty
            // file_encode ends in status 6.
            encoding = book.file_encode;
            this.chapterIndex = chapterItemId - 1;

            byte[] textBytes = null;
            // A local file that failed to open in the constructor is reported as status 0.
            if (chapterFile == null) {
                notifyStatus(0);
                return;
            }
            try {
                if (chapterItemId == book.chapter_num) {
                    textBytes = new byte[(int) (fileLength - (chapterItemId - 1) * 4096)];
                    chapterFile.seek((chapterItemId - 1) * 4096);
                    chapterFile.read(textBytes);
                } else {
                    textBytes = new byte[4096];
                    chapterFile.seek((chapterItemId - 1) * 4096);
                    chapterFile.read(textBytes);
                }
            } catch (IOException e) {
                logger.error("IOException, e: " + e.toString());
                notifyStatus(0);
                return;
            }

            if (encoding != null && encoding.length() > 0) {
                InputStream is = new ByteArrayInputStream(textBytes);
                // Decoding and wrapping run on a new thread; the result arrives later through
                // notifyStatus.
                new Thread(new ChapterStreamLoader(this, is)).start();
            } else {
                logger.error("detect file code failed.");
                notifyStatus(6);
            }
        } else {
            this.chapterNo = chapterItemId;
            this.chapterIndex = chapterIndex;
            pageCount = 0;
            lineCount = 0;
            lineOffset = 0;
            status = 0;

            // Looks up the chapter record by book id and chapter number; no record gives status 1.
            chapterItem = BookChapterItem.queryChapter(context.getContentResolver(), book.book_id,
                    String.valueOf(this.chapterNo));
            logger.error("chapterIndex: " + this.chapterIndex + "-------->chapterItemId: " + chapterItemId);
            if (this.chapterItem == null) {
                notifyStatus(1);
                return;
            }

            boolean isMonthlyExpired = false;
            // Unless the activity marks the book readable or canReadChapter allows this chapter,
            // the book set's monthly check decides. isMonthlyExpired holds the result of
            // isMonthBookSetValid, and only true lets reading go on. Otherwise the status is 3
            // with an active account and 2 without, and nothing is read.
            if (!activity.getIsReadable() && !BookChapterItem.canReadChapter(context, this.chapterIndex, this.chapterItem, book)) {
                isMonthlyExpired = LocalBookStore.isMonthBookSetValid(context, book.book_set_id);
                logger.error("bookItem.bookSetId = " + book.book_set_id + "  isMonthlyExpire = " + isMonthlyExpired);
                if (!isMonthlyExpired) {
                    if (AuthHelper.isAccountActive(context)) {
                        notifyStatus(3);
                    } else {
                        notifyStatus(2);
                    }
                    return;
                }
            }
            
            if (activity.isMerged()) {
                byte[] chapterBytes = StoragePaths.readChapterBytes(
                        book.book_id, String.valueOf(this.chapterNo));
                // check bytes not null
                if (chapterBytes == null || chapterBytes.length <= 0) {
                    // Missing content gives 3 with an active account, otherwise 4 if the monthly
                    // check above passed, otherwise 5.
                    if (AuthHelper.isAccountActive(context)) {
                        notifyStatus(3);
                    } else if (isMonthlyExpired) {
                        notifyStatus(4);
                    } else {
                        notifyStatus(5);
                    }
                    return;
                }
                
                String code = book.file_encode;
                // Detection sees at most the first 1024 bytes. Shorter content is copied into a
                // zero-filled 1024-byte buffer, so the detector also sees trailing zero bytes.
                if (code == null || code.length() <= 0) {
                    byte[] b2 = new byte[1024];
                    if (chapterBytes.length > 1024) {
                        logger.error("copy array");
                        System.arraycopy(chapterBytes, 0, b2, 0, 1024);
                    } else {
                        System.arraycopy(chapterBytes, 0, b2, 0, chapterBytes.length);
                    }
                    logger.error("checked bytecode");
                    code = EncodingDetector.detectEncoding(b2);
                }
                
                if (code != null && code.length() > 0) {
                    // encoding is set before the thread starts, because readChapter on that thread
                    // reads it.
                    this.encoding = code;
                    new Thread(new ChapterBytesLoader(this, chapterBytes)).start();
                } else {
                    logger.error("detect file code failed.");
                    notifyStatus(6);
                }
            } else {
                // check file exist
                String chapterItemFilePath = StoragePaths.chapterFilePath(book.book_id, String.valueOf(this.chapterNo));
                if (!BookDbUtils.fileExists(chapterItemFilePath)) {
                    if (AuthHelper.isAccountActive(context)) {
                        notifyStatus(3);
                    } else if (isMonthlyExpired) {
                        notifyStatus(4);
                    } else {
                        notifyStatus(5);
                    }
                    return;
                }
                
                String code = book.file_encode;
                if (code == null || code.length() <= 0) {
                    // For chapter files, the detector reads the file by path instead of a copied
                    // byte prefix.
                    code = EncodingDetector.detectFileEncoding(chapterItemFilePath);
                }
                
                if (code != null && code.length() > 0) {
                    this.encoding = code;
                    new Thread(new ChapterTextLoader(this, chapterItemFilePath)).start();
                } else {
                    logger.error("detect file code failed.");
                    notifyStatus(6);
                }
            }
        }
    }

    /**
     * Takes effect on the next read; rows already wrapped and pageCount are not recomputed.
     */
    public final void setPageLayout(PageLayoutMetrics pageLayout) {
    	this.pageLayout = pageLayout;
    }

    /**
     * Finds the first page whose first row starts after charPos and returns the page before it.
     * With pages at 0, 500 and 1000, charPos 700 gives 1. Returns 0 for charPos 0, and the last
     * page when no such page exists.
     */
    public final int getPageFromOffset(int charPos) {
        if (charPos == 0) {
            return 0;
        }
        int lineSize = lines.size();
        // The search starts at page 1, because page 0 starts at offset 0, which can never exceed a
        // positive charPos.
        for (int i = 1; i < pageCount; i++) {
            int firstLineNo = firstLineOf(i);
            if (firstLineNo >= lineSize || firstLineNo < 0) {
                continue;
            }
            if (((PendingItem) lines.get(firstLineNo)).index > charPos) {
                return i - 1;
            }
        }
        return pageCount > 0 ? pageCount - 1 : 0;
    }

    public final BookChapterItem getChapterItem() {
        return chapterItem;
    }

    public final String getEncoding() {
        return encoding;
    }

    /**
     * Returns the row texts of one page, or an empty Vector for a page number outside 0 to
     * pageCount-1. The last page may be short: with 83 rows and 20 then 25 rows per page, page 3
     * spans rows 70 to 82, 13 rows.
     */
    public final Vector getPageLines(int pageNo) {
        if (pageNo < 0 || pageNo >= pageCount) {
            logger.error("invalid param, pageNo: " + pageNo + ", pageCntOfChapter: " + pageCount);
            return new Vector();
        }

        int fromLineNo = 0;
        int maxLine = 0;
        if (pageNo == 0) {
 	        fromLineNo = 0;
	        maxLine = pageLayout.firstPageLines;
		} else {
	        fromLineNo = pageLayout.firstPageLines + (pageNo - 1) * pageLayout.linesPerPage;
	        maxLine = pageLayout.linesPerPage;
		}
        
        // Clamps the end to the rows actually loaded.
        int endLineNo = Math.min(maxLine + fromLineNo, lines.size());
        Vector resultLines = new Vector(endLineNo - fromLineNo);
        
        for (; fromLineNo < endLineNo; fromLineNo++) {
            PendingItem item = (PendingItem)lines.get(fromLineNo);
            resultLines.add(item.name);
        }
        
        logger.error(chapterNo + ", chapterIndex: " + chapterIndex + ", pageIndex: " + pageNo);
        return resultLines;
    }

    public final int getStatus() {
        return status;
    }

    public final int getPageCount() {
        return pageCount;
    }

}
