/*
 * Turns a tap on the account menu into an action. It records the view type for the chosen row,
 * then opens a page through the activity. Recharge and the two record rows go through
 * launchAccountPage; free coins and consume rank have their own openers.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.pay.UserAccountActivity;

/**
 * 用户账户菜单点击事件监听
 */
public final class UserAccountItemClickListener implements AdapterView.OnItemClickListener { 
  private UserAccountActivity activity;
  public UserAccountItemClickListener(UserAccountActivity activity){
	this.activity = activity;
  }
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong){
    // Header rows are subtracted so that index 0 is the first menu row. For example, with one
    // header, a tap at position 3 gives index 2, which opens consume rank.
    paramInt -= UserAccountActivity.getListView(activity).getHeaderViewsCount();
    // Taps on header rows, and on rows past index 4, do nothing.
    if ((paramInt < 0) || (paramInt > 4))
      return;
    if (paramInt == 0){// 充值
      // The view type is set first because launchAccountPage gets it back through getViewType.
      UserAccountActivity.setViewType(activity, "type_recharge");
      UserAccountActivity.launchAccountPage(activity, UserAccountActivity.getViewType(activity), activity.getString(R.string.ussong_recharge));
    } else if (paramInt == 1) {// 免费获得莫比币 
    	UserAccountActivity.setViewType(activity, "type_free_obtain_mobeemoney");
    	UserAccountActivity.openFreeObtain(activity);
    } else if (paramInt == 2) {// 消费排行
    	UserAccountActivity.setViewType(activity, "type_consume_rank");
    	UserAccountActivity.openConsumeRank(activity);
    } else if (paramInt == 3){// 充值记录
    	UserAccountActivity.setViewType(activity, "type_recharge_record");
    	UserAccountActivity.launchAccountPage(activity, UserAccountActivity.getViewType(activity), activity.getString(R.string.ussong_recharge_record));
    } else if (paramInt == 4){// 消费记录
    	UserAccountActivity.setViewType(activity, "type_consume_record");
    	UserAccountActivity.launchAccountPage(activity, UserAccountActivity.getViewType(activity), activity.getString(R.string.ussong_consume_record));
    }
  }

}
