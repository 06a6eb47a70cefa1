package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

/** The commend tab of the store: cattwo 1. */
public final class CommendTabClickListener extends BookListTabClickListener
{
  public CommendTabClickListener(NetworkBookPhoneActivity paramNetworkBookPhoneActivity)
  {
    super(paramNetworkBookPhoneActivity, BookCategory.commend, "1");
  }
}
