/*
 * Parses bought goods ids from the source text and stores one PurchaseRecord per id for the
 * current book, then refreshes the activity's read state whether or not anything was saved.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class PurchasedChaptersSaveTask implements Runnable {
	private NewReadContentActivity activity;
	private String source;
	public PurchasedChaptersSaveTask(NewReadContentActivity activity, String source) {
		super();
		this.activity = activity;
		this.source = source;
	}

	@Override
	public final void run() {
        StringBuffer messageBuffer = new StringBuffer();
        Set<String> set = GoodsInfo.parseBoughtIds(source, messageBuffer);
        // A null or empty set skips the insert but still reaches the refresh at the end.
        if (set != null && set.size() > 0) {
            ArrayList<PurchaseRecord> records = new ArrayList<PurchaseRecord>();
            Iterator<String> itr = set.iterator();
            while (itr.hasNext()) {
                String goodsId = itr.next();
                PurchaseRecord record = new PurchaseRecord();
                record.book_id = NewReadContentActivity.getBookId(activity);
                record.goods_id = goodsId;
                record.server_expire = "";
                // An id equal to the book's own goods_id, ignoring case, is stored as payedAll and
                // every other id as payedOne, e.g. book goods_id "ABC" makes "abc" payedAll.
                if (NewReadContentActivity.getBookItem(activity).goods_id != null &&
                    goodsId.equalsIgnoreCase(NewReadContentActivity.getBookItem(activity).goods_id)) {
                    record.payed_type = "payedAll";
                } else {
                    record.payed_type = "payedOne";
                }
                records.add(record);
            }
            if (records.size() > 0) {
                // Insert failures are only logged; the refresh below still runs.
                try {
                    PurchaseRecord.insertBatch(NewReadContentActivity.getActivityContext(activity).getContentResolver(), records, NewReadContentActivity.getBookId(activity));
                } catch (Exception ex) {
                    activity.getLogger().error("Exception, ex: " + ex.toString());
                }
            }
        }
        NewReadContentActivity.refreshReadStateFor(activity);
	}
}
