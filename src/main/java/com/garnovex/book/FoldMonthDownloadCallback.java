/*
 * Has two parts. Static accessors read and write six-int records in an IntBuffer from a given
 * base: offset, length, hash, a 64-bit update time spread over slots 3 and 4, and a flag in slot
 * 5. The download-click callback queues a book id in the fold-month screen's downloadLogoSet and
 * calls downloadBookLogo.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

import java.nio.IntBuffer;

public class FoldMonthDownloadCallback implements DownloadClickCallback {
	final OnlineBookFoldMonthActivity activity;

	FoldMonthDownloadCallback() {
		activity = null;
	}

	public FoldMonthDownloadCallback(OnlineBookFoldMonthActivity activity) {
		this.activity = activity;
	}

	public static int getOffset(IntBuffer buf, int off) {
		return buf.get(off + 0);
	}

	public static void setOffset(IntBuffer buf, int off, int offset) {
		buf.put(off + 0, offset);
	}

	public static int getLength(IntBuffer buf, int off) {
		return buf.get(off + 1);
	}

	public static void setLength(IntBuffer buf, int off, int length) {
		buf.put(off + 1, length);
	}

	public static int getHash(IntBuffer buf, int off) {
		return buf.get(off + 2);
	}

	public static void setHash(IntBuffer buf, int off, int hashValue) {
		buf.put(off + 2, hashValue);
	}

	public static long getUpdateTm(IntBuffer buf, int off) {
		// Masking with 0xFFFFFFFFL stops sign extension. Slots 3 = 1 and 4 = 2 give 0x100000002,
		// and a low slot of -1 adds 0xFFFFFFFF rather than setting all high bits.
		return ((buf.get(off + 3) & 0xFFFFFFFFL) << 32) | (buf.get(off + 3 + 1) & 0xFFFFFFFFL);
	}

	public static void setUpdateTm(IntBuffer buf, int off, long time) {
		// Splits the time the other way: the high 32 bits go to slot 3 and the low 32 bits to slot
		// 4, so getUpdateTm rebuilds the same long.
		buf.put(off + 3, (int) ((time >> 32) & 0xFFFFFFFFL));
		buf.put(off + 3 + 1, (int) (time & 0xFFFFFFFFL));
	}

	public static int getFlag(IntBuffer buf, int off) {
		return buf.get(off + 5);
	}

	public static void setFlag(IntBuffer buf, int off, int flag) {
		buf.put(off + 5, flag);
	}

	@Override
	public final void clickDownloadCallback(String bookId) {
		OnlineBookFoldMonthActivity.log.debug("add need download bookId: " + bookId);
		activity.downloadLogoSet.add(bookId);
		activity.downloadBookLogo();
	}
}
