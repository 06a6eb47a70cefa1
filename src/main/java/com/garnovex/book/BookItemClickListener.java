/*
 * Turns a tap on a row of the online book list into opening a screen for that item. The item is
 * read from the activity's shared onlineBookItemList and serialised to JSON. It is passed on with
 * the tapped position and a buy_info_from of 1. A single book opens the detail screen for a result
 * under request code 111. A book set opens the fold-month screen without waiting for a result.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garnovex.book.activity.NetworkBookPhoneActivity;
import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

public final class BookItemClickListener
  implements AdapterView.OnItemClickListener
{
  final NetworkBookPhoneActivity activity;

  public BookItemClickListener(NetworkBookPhoneActivity paramNetworkBookPhoneActivity)
  {
    this.activity = paramNetworkBookPhoneActivity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if ((this.activity.onlineBookItemList != null) && (this.activity.onlineBookItemList.size() > 0))
    {
      // With three items, only positions 1 to 3 pass. Position 0 and position 4 do nothing and
      // show no toast, because the toast belongs only to the empty-list branch.
      if ((position >= 1) && (position <= this.activity.onlineBookItemList.size()))
      {
        // list positions are one ahead of the item list
        OnlineBookItem item = (OnlineBookItem)this.activity.onlineBookItemList.get(position - 1);
        // An item that is neither an OnlineBook nor an OnlineBookSet falls through with no action.
        if (item != null)
        {
          if ((item instanceof OnlineBook))
          {
            Intent intent = new Intent();
            intent.setClass(this.activity.context, OnlineBookDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("jsonBookItemOnline", OnlineBook.toJson((OnlineBook)item));
            bundle.putInt("position", position);
            bundle.putInt("buy_info_from", 1);
            intent.putExtras(bundle);
            // Only this branch expects a result; the activity must handle request code 111 in its
            // result callback.
            this.activity.startActivityForResult(intent, 111);
          }
          else if ((item instanceof OnlineBookSet))
          {
            Intent intent = new Intent();
            intent.setClass(this.activity.context, OnlineBookFoldMonthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("jsonBookSetItem", OnlineBookSet.toJson((OnlineBookSet)item));
            bundle.putInt("position", position);
            bundle.putInt("buy_info_from", 1);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
          }
        }
      }
    }
    else
    {
      // A missing or empty item list shows a long toast instead of opening anything.
      Toast.makeText(this.activity.context, R.string.no_title_to_see, Toast.LENGTH_LONG).show();
    }
  }
}
