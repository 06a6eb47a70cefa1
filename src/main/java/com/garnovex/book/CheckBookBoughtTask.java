/*
 * Works out the book's charge state, builds a comma-separated list of goods ids, and asks the
 * activity to check whether they were bought. The ids already recorded as bought for this book are
 * left out of the chapter ids.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

import java.util.Iterator;
import java.util.Set;

public final class CheckBookBoughtTask implements Runnable {
	private NewReadContentActivity activity;

	public CheckBookBoughtTask(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A book item with free_item 0 gives mode 1; any other value gives mode 0.
		int freeChargeMode = NewReadContentActivity.getBookItem(activity).free_item == 0 ? 1 : 0;
		NewReadContentActivity host = activity;
		NewReadContentActivity.getChargeHelper(activity);
		NewReadContentActivity.setChargeState(host, BookItemHelper.getStatus(freeChargeMode, NewReadContentActivity.getBookItem(activity).goods_id, NewReadContentActivity.getBookItem(activity).charge_type));
		String goodsIdList = "";
		Set boughtGoodsIds = PurchaseRecord.getGoodsIdsByBookId(NewReadContentActivity.getActivityContext(activity).getContentResolver(), NewReadContentActivity.getBookId(activity));
		switch (NewReadContentActivity.getChargeState(activity)) {
		case 1:
			goodsIdList = NewReadContentActivity.getBookItem(activity).goods_id;
			break;

		// No break here, so state 2 runs on into case 3. For example, with book goods "B" and
		// chapters "c1" and "c2", where c1 is already bought, the list becomes "B,c2".
		case 2:
			goodsIdList = NewReadContentActivity.getBookItem(activity).goods_id + ",";
		case 3:
			Iterator iter = BookChapterItem.queryGoodsIdList(activity.getContentResolver(), NewReadContentActivity.getBookId(activity)).iterator();
			while (iter.hasNext()) {
				String goodsId = (String) iter.next();
				if (!boughtGoodsIds.contains(goodsId)) {
					goodsIdList = goodsIdList + goodsId + ",";
				}
			}
			break;
		default:
			break;
		}
		// Removes the single trailing comma that the loop leaves behind.
		if (goodsIdList.endsWith(",")) {
			goodsIdList = goodsIdList.substring(0, goodsIdList.length() - 1);
		}
		boughtGoodsIds.clear();
		// Lists of one character or less are never sent. A negative result from the request is
		// only logged.
		if (goodsIdList != null && goodsIdList.length() > 1 && activity.m_SH.requestGoodsBought(goodsIdList) < 0) {
			NewReadContentActivity.getLogger().error("start check book bought information failed.");
		}
	}
}
