/*
 * Copies the list's scroll position into the network book activity and starts logo downloads once
 * scrolling stops.
 */
package com.garnovex.book;

import android.widget.AbsListView;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class ListScrollListener
  implements AbsListView.OnScrollListener
{
  final NetworkBookPhoneActivity activity;

  public ListScrollListener(NetworkBookPhoneActivity paramNetworkBookPhoneActivity)
  {
    this.activity = paramNetworkBookPhoneActivity;
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // lastPostion and firstVisibleNo both receive the first visible index; the total item count
    // argument is not used.
    this.activity.lastPostion = paramInt1;
    this.activity.firstVisibleNo = paramInt1;
    this.activity.visibleItemCnt = paramInt2;
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // State 0 is AbsListView's idle state. States 1 and 2, touch scroll and fling, return early,
    // so logos are requested only after the list settles.
    switch (paramInt)
    {
    case 1:
    case 2:
    default:
      return;
    case 0:
    }
    this.activity.downloadBookLogo();
  }
}
