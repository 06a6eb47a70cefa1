package com.garnovex.book;

import android.content.Context;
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
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if ((this.activity.onlineBookItemList != null) && (this.activity.onlineBookItemList.size() > 0))
    {
      // The bound allows position == size, which maps to the last item. For example, with 10
      // items, position 10 reads index 9.
      if ((paramInt >= 1) && (paramInt <= this.activity.onlineBookItemList.size()))
      {
        // list positions are one ahead of the item list
        OnlineBookItem localOnlineBookItem = (OnlineBookItem)this.activity.onlineBookItemList.get(paramInt - 1);
        if (localOnlineBookItem != null)
        {
          if ((localOnlineBookItem instanceof OnlineBook))
          {
            OnlineBook localOnlineBook = (OnlineBook)localOnlineBookItem;
            Intent localIntent2 = new Intent();
            Context localContext2 = this.activity.context;
            Class localClass2 = OnlineBookDetailActivity.class;
            localIntent2.setClass(localContext2, localClass2);
            Bundle localBundle2 = new Bundle();
            String str2 = OnlineBook.toJson(localOnlineBook);
            localBundle2.putString("jsonBookItemOnline", str2);
            // The raw list position is passed on, not the item index.
            localBundle2.putInt("position", paramInt);
            localBundle2.putInt("buy_info_from", 1);
            localIntent2.putExtras(localBundle2);
            // Single books open for a result with request code 111. Book sets below open without
            // one.
            this.activity.startActivityForResult(localIntent2, 111);
          }
          else if ((localOnlineBookItem instanceof OnlineBookSet))
          {
            OnlineBookSet localOnlineBookSet = (OnlineBookSet)localOnlineBookItem;
            Intent localIntent1 = new Intent();
            Context localContext1 = this.activity.context;
            Class localClass1 = OnlineBookFoldMonthActivity.class;
            localIntent1.setClass(localContext1, localClass1);
            Bundle localBundle1 = new Bundle();
            String str1 = OnlineBookSet.toJson(localOnlineBookSet);
            localBundle1.putString("jsonBookSetItem", str1);
            localBundle1.putInt("position", paramInt);
            localBundle1.putInt("buy_info_from", 1);
            localIntent1.putExtras(localBundle1);
            this.activity.startActivity(localIntent1);
          }
        }
      }
    }
    else
    {
      Context localContext3 = this.activity.context;
      // A missing or empty item list shows a long toast (1) instead of opening anything.
      Toast.makeText(localContext3, R.string.no_title_to_see, Toast.LENGTH_LONG).show();
    }
  }
}
