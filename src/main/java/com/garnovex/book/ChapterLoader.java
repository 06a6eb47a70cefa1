/*
 * Turns one chapter's text into display lines that fit the page width, and maps page numbers to
 * those lines. load and loadFromFile reset the per-chapter state, find the chapter text and its
 * encoding, and start a background task; the task calls readChapterContent, which fills
 * chapterLines. Each outcome is written to loadState and passed to listener.onChapterRead as the
 * same code. The page queries count the first page with pageLayout.firstPageLines and every later
 * page with linesPerPage, and they depend on chapterLines and pageCount being filled in after a
 * read.
 */
package com.garnovex.book;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Vector;

public final class ChapterLoader {
	static final Logger log = LoggerFactory.getLogger();
	/**
	 * Holds ChapterMeta entries in reading order: label is the text of one display line, count is
	 * the character offset where it starts in the chapter.
	 */
	Vector chapterLines;
	BookItem chapterInfo;
	PageLayoutMetrics pageLayout;
	int pageCount;
	int lineCount;
	int chapterItemId;
	/**
	 * Status code reported to the listener: 1 means no chapter record, 2/3 and 4/5 are the access
	 * and missing-content branches in load, 6 means no encoding, 7 means a read failure, and 10/11
	 * mean reading and done.
	 */
	int loadState;
	String fileEncode;
	private PageController bookSource;
	private Context context;
	private BookChapterItem chapterRecord;
	private int chapterIndex;
	/**
	 * Running character position, kept across calls to splitLines and reset by each load. Line
	 * terminators and empty lines are never counted, so offsets cover only visible text.
	 */
	private int charOffset;
	private RandomAccessFile contentFile;

	public ChapterLoader(PageController bookSource) {
		pageCount = 0;
		chapterItemId = 0;
		chapterIndex = 0;
		charOffset = 0;
		fileEncode = null;
		this.bookSource = bookSource;
		context = this.bookSource.getContext();
		pageLayout = this.bookSource.getPageMetrics();
		pageCount = 0;
		lineCount = 0;
		charOffset = 0;
		loadState = 0;
	}

	/**
	 * Cuts one text line into pieces that Paint.breakText reports as fitting contentWidth. For
	 * example, with "abcdefgh", where 5 characters fit and charOffset is 100, it yields "abcde" at
	 * 100 and "fgh" at 105, and leaves charOffset at 108.
	 */
	private Vector splitLines(String lineText) {
		Vector<ChapterMeta> lines = new Vector<ChapterMeta>();
		String text = lineText;
		while (text != null && text.length() > 0) {
			int breakText = pageLayout.paint.breakText(text, true, pageLayout.contentWidth, null);
			ChapterMeta line = new ChapterMeta(this);
			line.label = text.substring(0, breakText);
			line.count = charOffset;
			lines.add(line);
			text = text.substring(breakText);
			charOffset += breakText;
			// If not even one character fits, the empty piece is kept and the rest of the line is
			// dropped; without this stop the loop would never end.
			if (breakText == 0) {
				break;
			}
		}
		return lines;
	}

	/**
	 * Static and handed the loader so that the background tasks can run it. It reports code 7 both
	 * when the stream is null and when reading throws, and the tasks check for that code.
	 */
	static void readChapterContent(ChapterLoader loader, InputStream stream, ChapterReadListener listener) {
		if (stream == null) {
			if (listener != null) {
				loader.loadState = 7;
				listener.onChapterRead(7, loader.chapterItemId);
			}
		} else {
			loader.chapterLines = new Vector();
			// Stores the encoding that was used back on the book item, so a later load of this
			// book skips detection.
			loader.chapterInfo.file_encode = loader.fileEncode;
			log.trace(loader.chapterItemId + ", firstLine: " + loader.pageLayout.firstPageLines + ", otherLines: " + loader.pageLayout.linesPerPage + ", fileEncode: " + loader.chapterInfo.file_encode);
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, loader.fileEncode));
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						return;
					}
					// Blank input lines are skipped, so they produce no display lines and no
					// offset.
					if (line != null && line.length() > 0) {
						Iterator<ChapterMeta> iter = loader.splitLines(line).iterator();
						while (iter.hasNext()) {
							loader.chapterLines.add(iter.next());
						}
					}
				}
			} catch (Exception e) {
				log.error("readChapterContent, exception: " + e.toString());
				if (listener != null) {
					loader.loadState = 7;
					listener.onChapterRead(7, loader.chapterItemId);
				}
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					log.error("readChapterContent, close exception: " + e.toString());
				}
			}
		}
	}

	private int firstLineOfPage(int page) {
		return page == 0 ? 0 : pageLayout.firstPageLines + (page - 1) * pageLayout.linesPerPage;
	}

	/**
	 * Drops every reference, including bookSource and pageLayout. load and the page queries
	 * dereference these, so they cannot run afterwards.
	 */
	public final void release() {
		if (chapterLines != null) {
			chapterLines.clear();
			chapterLines = null;
		}
		chapterInfo = null;
		pageLayout = null;
		chapterRecord = null;
		bookSource = null;
	}

	/**
	 * Accepts only 8 or 9 and ignores any other value.
	 */
	public final void setLoadState(int state) {
		if (state == 8 || state == 9) {
			loadState = state;
		}
	}

	/**
	 * Resets the counters, then picks one outcome in order: no record gives 1; a chapter with no
	 * access gives 3 for an active account or 2 otherwise; missing content gives 3 for an active
	 * account, else 4 or 5 by monthValid; a failed encoding gives 6; otherwise a reading thread is
	 * started.
	 */
	public final void load(int chapterItemId, int chapterIndex, ChapterReadListener listener) {
		chapterInfo = bookSource.getBookItem();
		this.chapterItemId = chapterItemId;
		this.chapterIndex = chapterIndex;
		pageCount = 0;
		lineCount = 0;
		charOffset = 0;
		loadState = 0;
		chapterRecord = BookChapterItem.queryChapterByVolume(context.getContentResolver(), chapterInfo.book_id, "0", String.valueOf(this.chapterItemId));
		log.error("chapterIndex: " + this.chapterIndex + "-------->chapterItemId: " + chapterItemId);
		if (chapterRecord == null) {
			if (listener != null) {
				loadState = 1;
				listener.onChapterRead(1, this.chapterItemId);
				return;
			}
		} else {
			boolean monthValid;
			// monthValid stays false when the book or chapter is directly readable, so any later
			// missing-content result becomes code 5 rather than 4.
			if (bookSource.isBookReadable() || BookChapterItem.canReadChapter(context, this.chapterIndex, chapterRecord, bookSource.getBookItem())) {
				monthValid = false;
			} else {
				monthValid = LocalBookStore.isMonthBookSetValid(context, chapterInfo.book_set_id);
				if (!monthValid) {
					if (AuthHelper.isAccountActive(context)) {
						if (listener != null) {
							loadState = 3;
							listener.onChapterRead(3, this.chapterItemId);
						}
						return;
					}
					if (listener != null) {
						loadState = 2;
						listener.onChapterRead(2, this.chapterItemId);
						return;
					}
					return;
				}
			}
			// Merged books are read as bytes from storage through ChapterReadTask; otherwise each
			// chapter has its own file, read by ChapterLoadTask3.
			if (bookSource.isMergeFinished()) {
				final byte[] bytes = StoragePaths.readChapterBytes(chapterInfo.book_id, String.valueOf(this.chapterItemId));
				if (bytes != null && bytes.length > 0) {
					String encode = chapterInfo.file_encode;
					if (encode == null || encode.length() <= 0) {
						encode = EncodingDetector.detectEncoding(bytes);
					}
					if (encode != null && encode.length() > 0) {
						fileEncode = encode;
						new Thread(new ChapterReadTask(this, bytes, listener)).start();
					} else {
						log.error("detect file code failed.");
						if (listener != null) {
							loadState = 6;
							listener.onChapterRead(6, this.chapterItemId);
							return;
						}
					}
				} else if (AuthHelper.isAccountActive(context)) {
					if (listener != null) {
						loadState = 3;
						listener.onChapterRead(3, this.chapterItemId);
					}
				} else if (listener != null) {
					if (monthValid) {
						loadState = 4;
						listener.onChapterRead(4, this.chapterItemId);
					} else {
						loadState = 5;
						listener.onChapterRead(5, this.chapterItemId);
					}
				}
			} else {
				// This branch uses the same codes as the merged branch, with detection run on the
				// file instead of on bytes.
				final String filePath = StoragePaths.chapterFilePath(chapterInfo.book_id, String.valueOf(this.chapterItemId));
				if (!BookDbUtils.fileExists(filePath)) {
					if (AuthHelper.isAccountActive(context)) {
						if (listener != null) {
							loadState = 3;
							listener.onChapterRead(3, this.chapterItemId);
						}
					} else if (listener != null) {
						if (monthValid) {
							loadState = 4;
							listener.onChapterRead(4, this.chapterItemId);
						} else {
							loadState = 5;
							listener.onChapterRead(5, this.chapterItemId);
						}
					}
				} else {
					String encode = chapterInfo.file_encode;
					if (encode == null || encode.length() <= 0) {
						encode = EncodingDetector.detectFileEncoding(filePath);
					}
					if (encode != null && encode.length() > 0) {
						fileEncode = encode;
						new Thread(new ChapterLoadTask3(this, filePath, listener)).start();
					} else {
						log.error("detect file code failed.");
						if (listener != null) {
							loadState = 6;
							listener.onChapterRead(6, this.chapterItemId);
						}
					}
				}
			}
		}
	}

	public final void setPageLayout(PageLayoutMetrics pageLayout) {
		this.pageLayout = pageLayout;
	}

	/**
	 * Chapter ids start at 1, so chapterIndex is id - 1 and the block offset is (id - 1) * 4096.
	 * Unlike load, this never detects an encoding: only the book item's file_encode is used.
	 */
	public final void loadFromFile(RandomAccessFile file, long fileLength, int chapterItemId, ChapterReadListener listener) {
		contentFile = file;
		chapterInfo = bookSource.getBookItem();
		this.chapterItemId = chapterItemId;
		pageCount = 0;
		lineCount = 0;
		charOffset = 0;
		loadState = 0;
		fileEncode = chapterInfo.file_encode;
		chapterIndex = chapterItemId - 1;
		byte[] buffer;
		if (contentFile == null) {
			if (listener != null) {
				loadState = 0;
				listener.onChapterRead(0, this.chapterItemId);
			}
			return;
		}
		try {
			// chapters are stored as 4096-byte blocks; the last one may be shorter
			if (chapterItemId == chapterInfo.chapter_num) {
				// Only the last chapter takes the rest of the file. For example, with fileLength
				// 10000 and chapter_num 3, chapter 3 seeks to 8192 and reads 1808 bytes.
				buffer = new byte[(int)(fileLength - (chapterItemId - 1) * 4096)];
				contentFile.seek((chapterItemId - 1) * 4096);
				contentFile.read(buffer);
			} else {
				buffer = new byte[4096];
				contentFile.seek((chapterItemId - 1) * 4096);
				contentFile.read(buffer);
			}
		} catch (IOException e) {
			log.error("IOException, e: " + e.toString());
			if (listener != null) {
				loadState = 0;
				listener.onChapterRead(0, this.chapterItemId);
			}
			return;
		}
		if (fileEncode == null || fileEncode.length() <= 0) {
			log.error("detect file code failed.");
			if (listener != null) {
				loadState = 6;
				listener.onChapterRead(6, this.chapterItemId);
			}
		} else {
			final ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
			new Thread(new ChapterStreamLoadTask(this, stream, listener)).start();
		}
	}

	/**
	 * Returns the character offset where the page's first line starts, or 0 when the page lies
	 * past the loaded lines.
	 */
	public final int getLineOffset(int page) {
		int firstLineNo = firstLineOfPage(page);
		log.trace("firstLineNo: " + firstLineNo);
		return firstLineNo >= chapterLines.size() ? 0 : ((ChapterMeta) chapterLines.get(firstLineNo)).count;
	}

	public final BookChapterItem getChapterRecord() {
		return chapterRecord;
	}

	/**
	 * Returns the page before the first page whose starting offset exceeds the given offset, or
	 * the last page if none does. For example, with pages 1 and 2 starting at 600 and 1350, an
	 * offset of 700 gives page 1.
	 */
	public final int findPageOfOffset(int offset) {
		if (offset != 0) {
			int maxElements = chapterLines.size();
			for (int i = 1; i < pageCount; i++) {
				int firstLinePageNo = firstLineOfPage(i);
				if (firstLinePageNo < maxElements && firstLinePageNo >= 0 && ((ChapterMeta) chapterLines.get(firstLinePageNo)).count > offset) {
					return i - 1;
				}
			}
			return pageCount > 0 ? pageCount - 1 : 0;
		}
		return 0;
	}

	public final String getFileEncode() {
		return fileEncode;
	}

	public final int getLoadState() {
		return loadState;
	}

	/**
	 * Out-of-range page numbers, including any page before pageCount is set, give an empty Vector.
	 * The local lineCount hides the field of the same name.
	 */
	public final Vector getPageLines(int pageNo) {
		Vector lines;
		if (pageNo >= 0 && pageNo < pageCount) {
			int startLine;
			int lineCount;
			if (pageNo == 0) {
				startLine = 0;
				lineCount = pageLayout.firstPageLines;
			} else {
				startLine = pageLayout.firstPageLines + ((pageNo - 1) * pageLayout.linesPerPage);
				lineCount = pageLayout.linesPerPage;
			}
			// Clamped so that the last page can hold fewer lines than the layout allows.
			int endLine = Math.min(startLine + lineCount, chapterLines.size());
			lines = new Vector(endLine - startLine);
			for (int i = startLine; i < endLine; i++) {
				lines.add(((ChapterMeta) chapterLines.get(i)).label);
			}
			log.error(chapterItemId + ", chapterIndex: " + chapterIndex + ", pageIndex: " + pageNo);
		} else {
			log.error("invalid param, pageNo: " + pageNo + ", pageCntOfChapter: " + pageCount);
			lines = new Vector();
		}
		return lines;
	}

	public final int getPageCount() {
		return pageCount;
	}

	public final int getChapterItemId() {
		return chapterItemId;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}
}
