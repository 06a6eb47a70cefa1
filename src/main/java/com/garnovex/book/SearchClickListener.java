/*
 * Starts a search from the keyword box. The text is trimmed and, when non-empty, passed as the
 * extra "key" to SearchResultActivity.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.SearchResultActivity;

public final class SearchClickListener
  implements View.OnClickListener
{
  final LocationBookLibActivity activity;
  final EditText etKeyword;

  public SearchClickListener(LocationBookLibActivity paramLocationBookLibActivity, EditText paramEditText)
  {
    this.activity = paramLocationBookLibActivity;
    this.etKeyword = paramEditText;
  }

  @Override
  public final void onClick(View view)
  {
    // Trimming first makes "   " count as empty, so whitespace-only input gets the hint, while "
    // poems " is sent as "poems".
    String str = this.etKeyword.getText().toString().trim();
    if ((str == null) || (str.equals("")))
    {
      // The hint toast is short and no search is started.
      Toast.makeText(this.activity.context, R.string.inputkey, Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = new Intent();
    intent.setClass(this.activity.context, SearchResultActivity.class);
    intent.putExtra("key", str);
    this.activity.startActivity(intent);
  }
}
