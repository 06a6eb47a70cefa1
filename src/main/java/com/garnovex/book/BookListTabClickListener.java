/*
 * Switching tabs writes the new category and paging state straight into the store activity's
 * shared fields, empties the list on screen, then asks getBookListInfoList for the first page;
 * subclasses such as CommendTabClickListener only supply the category and cattwo pair.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

import java.util.ArrayList;

/**
 * A book-list tab of the store (commend, popularity, newest): selects its category and its cattwo
 * value, resets paging and asks for the first page.
 */
class BookListTabClickListener
  implements View.OnClickListener
{
  final NetworkBookPhoneActivity activity;
  private final BookCategory category;
  private final String catagoryTwoId;

  BookListTabClickListener(NetworkBookPhoneActivity paramNetworkBookPhoneActivity, BookCategory category, String catagoryTwoId)
  {
    this.activity = paramNetworkBookPhoneActivity;
    this.category = category;
    this.catagoryTwoId = catagoryTwoId;
  }

  @Override
  public final void onClick(View view)
  {
    // Clicking the tab while it is already active does nothing.
    if (this.activity.bookCata != this.category)
    {
      this.activity.bookCata = this.category;
      this.activity.totalPageCnt = 0;
      this.activity.currentPageIndex = 0;
      this.activity.catagoryTwoId = this.catagoryTwoId;
      this.activity.isBtnSearch = false;
      // The cached list and the adapter rows are both cleared so the previous tab's books do not
      // stay visible while the new page loads.
      this.activity.onlineBookItemList = null;
      if ((this.activity.initAdapter != null) && (this.activity.onlineBookListview != null))
        this.activity.initAdapter.setItems(new ArrayList(), null);
      // The footer is removed only when the list has one attached.
      if ((this.activity.onlineBookListview != null) && (this.activity.onlineBookListview.getFooterViewsCount() > 0))
        this.activity.onlineBookListview.removeFooterView(this.activity.linearViewFooter);
      // The view state is switched and the progress shown before the request starts, so the wait
      // is visible at once.
      this.activity.exchageViewStateStart();
      this.activity.showContentProgress(true);
      this.activity.setBottomMenuView();
      String str1 = this.activity.catagoryOneId;
      String str2 = this.activity.catagoryTwoId;
      // currentPageIndex was set to 0 above, so this offset is always 0, whatever ITEM_CNT_OF_PAGE
      // is: 0 times 20 gives 0.
      int i = this.activity.currentPageIndex * this.activity.ITEM_CNT_OF_PAGE;
      this.activity.getBookListInfoList(null, str1, str2, i);
    }
  }
}
