/*
 * Binds the store's popularity tab to the shared book-list tab behaviour with fixed arguments.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

/** The popularity tab of the store: cattwo 2. */
public final class PopularityTabClickListener extends BookListTabClickListener
{
  public PopularityTabClickListener(NetworkBookPhoneActivity paramNetworkBookPhoneActivity)
  {
    // Clicks are handled by the inherited listener; only these arguments differ.
    super(paramNetworkBookPhoneActivity, BookCategory.popularity, "2");
  }
}
