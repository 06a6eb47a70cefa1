/*
 * Switches the network book screen to the collection category and starts loading its first page.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

import java.util.ArrayList;

public final class CollectionTabClickListener
  implements View.OnClickListener
{
  final NetworkBookPhoneActivity activity;

  public CollectionTabClickListener(NetworkBookPhoneActivity paramNetworkBookPhoneActivity)
  {
    this.activity = paramNetworkBookPhoneActivity;
  }

  @Override
  public final void onClick(View view)
  {
    // A tap while already on collection does nothing, so the list is not reset or fetched again.
    if (this.activity.bookCata != BookCategory.collection)
    {
      this.activity.bookCata = BookCategory.collection;
      this.activity.totalPageCnt = 0;
      this.activity.currentPageIndex = 0;
      this.activity.catagoryTwoId = "4";
      this.activity.isBtnSearch = false;
      this.activity.onlineBookItemList = null;
      // The adapter is emptied and the footer removed before the fetch, so stale rows from the
      // previous category do not show while the progress indicator is up.
      if ((this.activity.initAdapter != null) && (this.activity.onlineBookListview != null))
        this.activity.initAdapter.setItems(new ArrayList(), null);
      if ((this.activity.onlineBookListview != null) && (this.activity.onlineBookListview.getFooterViewsCount() > 0))
        this.activity.onlineBookListview.removeFooterView(this.activity.linearViewFooter);
      this.activity.exchageViewStateStart();
      this.activity.showContentProgress(true);
      this.activity.setBottomMenuView();
      String str1 = this.activity.catagoryOneId;
      String str2 = this.activity.catagoryTwoId;
      // The offset is the page index times ITEM_CNT_OF_PAGE. The index was just reset to 0, so the
      // request always starts at offset 0.
      int i = this.activity.currentPageIndex * this.activity.ITEM_CNT_OF_PAGE;
      this.activity.getMyFavouriteBook(null, str1, str2, i);
    }
  }
}
