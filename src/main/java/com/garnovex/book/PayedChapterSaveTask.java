package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PayedChapterSaveTask implements Runnable {
	public PayedChapterSaveTask(final ReadContentActivity activity, final String result) {
		this.activity = activity;
		this.result = result;
	}

	final ReadContentActivity activity;
	final String result;

	@Override
	public final void run() {
		final StringBuffer bid = new StringBuffer();
		// bid is filled as a side output. Only the returned ids are used below.
		final Set<String> ids = GoodsInfo.parseBoughtIds(result, bid);
		
		// Save bought info
		if(null != ids && ids.size() > 0) {
			final ArrayList<PurchaseRecord> records = new ArrayList<PurchaseRecord>();
			
			for(String chapterId: ids) {
				final PurchaseRecord record = new PurchaseRecord();
				record.book_id = activity.bookId;
				record.goods_id = chapterId;
				record.server_expire = "";
				// Only the id equal to the book's own (full-book) goods id is recorded as payedAll.
				// Every other id, and every id when no full-book id exists, is recorded as
				// payedOne.
				if(activity.bookItem.goods_id != null && chapterId.equalsIgnoreCase(activity.bookItem.goods_id)) {
					record.payed_type = "payedAll";
				} else {
					record.payed_type = "payedOne";
				}
				records.add(record);
			}

			if(records.size() > 0) {
				try {
					PurchaseRecord.insertBatch(activity.context.getContentResolver(), records, activity.bookId);
				} catch (Exception ex) {
					ReadContentActivity.log.error("Exception, ex: " + ex.toString());
				}
			}
		}

		// Runs whether or not any record was saved, and also after a failed insert.
		activity.setIsShowAdmobe();
	}
}
