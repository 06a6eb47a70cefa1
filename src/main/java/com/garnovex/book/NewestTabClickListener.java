package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

/** The newest tab of the store: cattwo 3. */
public final class NewestTabClickListener extends BookListTabClickListener
{
  public NewestTabClickListener(NetworkBookPhoneActivity paramNetworkBookPhoneActivity)
  {
    super(paramNetworkBookPhoneActivity, BookCategory.newest, "3");
  }
}
