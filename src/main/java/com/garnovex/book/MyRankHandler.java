/*
 * Applies the results of a MyConsumeRankActivity rank load to its views on the handler's thread.
 * MyRankLoadRunnable fills the activity's buffers and rank list, then posts 3 for the user's own
 * record and 2 for the prompt. It then posts 1 for the top entries followed by 5, or only 5 when
 * the list is empty. MyRankRefreshRunnable posts 4 to bind the views and listeners. Each case
 * reads the activity's state when it runs, not when the message was sent.
 */
package com.garnovex.book;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.garnovex.book.charge.MyConsumeRankActivity;

import java.util.List;

public final class MyRankHandler extends Handler {
    private MyConsumeRankActivity activity;

    public MyRankHandler(MyConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        List subList;
        switch(msg.what) {
            // MyRankLoadRunnable sends this code only when the loaded list is non-empty.
            case 1:
                // only the top three entries are shown
                if(MyConsumeRankActivity.getRankList(this.activity) != null && MyConsumeRankActivity.getRankList(this.activity).size() > 3) {
                	// subList returns a view of the first three entries, backed by the activity's
                	// list.
                	subList = MyConsumeRankActivity.getRankList(this.activity).subList(0, 3);
                } else {
                    subList = MyConsumeRankActivity.getRankList(this.activity);
                }

                // A null list shows nothing. A row's layout is made visible only when its entry is
                // non-null, so rows without an entry keep their earlier visibility.
                if(subList != null) {
                    int size = subList.size();
                    // Row 1 uses the top row's three columns, row 2 the second row's and row 3
                    // the third row's.
                    if (size == 1)
                    {
                    	// A single entry fills only the top row.
                    	ConsumeRankParser item = (ConsumeRankParser)subList.get(0);
                    	if(item != null) {
                			MyConsumeRankActivity.getTopLayout(this.activity).setVisibility(View.VISIBLE);
                			MyConsumeRankActivity.getTopColumnOneView(this.activity).setText(item.rank);
                			// Each literal "{0}" in the my_nickname string is replaced by the
                			// nickname, and my_consume receives the total consumption the same
                			// way.
                			MyConsumeRankActivity.getTopColumnTwoView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", item.nickname));
                			MyConsumeRankActivity.getTopColumnThreeView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", item.totalConsume));
                		}
                    }
                    else if (size == 2)
                    {
                    	ConsumeRankParser item= (ConsumeRankParser)subList.get(0);
                        if(item != null) {
                			MyConsumeRankActivity.getTopLayout(this.activity).setVisibility(View.VISIBLE);
                			MyConsumeRankActivity.getTopColumnOneView(this.activity).setText(item.rank);
                			MyConsumeRankActivity.getTopColumnTwoView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", item.nickname));
                			MyConsumeRankActivity.getTopColumnThreeView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", item.totalConsume));
                		}
                        // The second entry fills the second row, and the first row is set exactly
                        // as in the one-entry case.
                        item = (ConsumeRankParser)subList.get(1);
                        if(item != null) {
                			MyConsumeRankActivity.getSecondLayout(this.activity).setVisibility(View.VISIBLE);
                			MyConsumeRankActivity.getSecondColumnOneView(this.activity).setText(item.rank);
                			MyConsumeRankActivity.getSecondColumnTwoView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", item.nickname));
                			MyConsumeRankActivity.getSecondColumnThreeView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", item.totalConsume));
                		}
                    }
                    else
                    {
                    	// Any other size lands here. After the cap above, a non-empty list has
                    	// exactly three entries at this point.
                    	ConsumeRankParser item = (ConsumeRankParser) subList.get(0);
                    	if(item != null) {
                			MyConsumeRankActivity.getTopLayout(this.activity).setVisibility(View.VISIBLE);
                			MyConsumeRankActivity.getTopColumnOneView(this.activity).setText(item.rank);
                			MyConsumeRankActivity.getTopColumnTwoView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", item.nickname));
                			MyConsumeRankActivity.getTopColumnThreeView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", item.totalConsume));
                		}
    					
    					item = (ConsumeRankParser)subList.get(1);
                        if(item != null) {
                			MyConsumeRankActivity.getSecondLayout(this.activity).setVisibility(View.VISIBLE);
                			MyConsumeRankActivity.getSecondColumnOneView(this.activity).setText(item.rank);
                			MyConsumeRankActivity.getSecondColumnTwoView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", item.nickname));
                			MyConsumeRankActivity.getSecondColumnThreeView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", item.totalConsume));
                		}

                        // The third entry fills the third row.
                        item = (ConsumeRankParser)subList.get(2);
                        if(item != null) {
                			MyConsumeRankActivity.getThirdLayout(this.activity).setVisibility(View.VISIBLE);
                			MyConsumeRankActivity.getThirdColumnOneView(this.activity).setText(item.rank);
                			MyConsumeRankActivity.getThirdColumnTwoView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", item.nickname));
                			MyConsumeRankActivity.getThirdColumnThreeView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", item.totalConsume));
                		}
                    }
                }

                break;
            case 2:
                // The detail buffer holds the "content:where" text that parseRanks appended as its
                // prompt buffer. It is logged at error level before it is parsed.
                MyConsumeRankActivity.getLog().error(MyConsumeRankActivity.getDetailBuffer(this.activity).toString());
                PromptItem promptItem = MyConsumeRankActivity.parseRankItem(this.activity, MyConsumeRankActivity.getDetailBuffer(this.activity).toString());
                if(promptItem != null) {
                    MyConsumeRankActivity.getLog().error("promptItem is not null");
                    // Non-empty content is rendered as HTML in the total count view, and the
                    // average view is shown with it. Null or empty content clears the text.
                    if(promptItem.content != null && promptItem.content.length() > 0) {
                        MyConsumeRankActivity.getTotalCountView(this.activity).setVisibility(View.VISIBLE);
                        MyConsumeRankActivity.getTotalCountView(this.activity).setText(Html.fromHtml(promptItem.content));
                        MyConsumeRankActivity.getAverageView(this.activity).setVisibility(View.VISIBLE);
                    } else {
                        MyConsumeRankActivity.getTotalCountView(this.activity).setText("");
                        // INVISIBLE keeps the layout space. RankHandler uses GONE instead.
                        MyConsumeRankActivity.getTotalCountView(this.activity).setVisibility(View.INVISIBLE);
                        MyConsumeRankActivity.getAverageView(this.activity).setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A null parse result hides both views without touching their text.
                    MyConsumeRankActivity.getTotalCountView(this.activity).setVisibility(View.INVISIBLE);
                    MyConsumeRankActivity.getAverageView(this.activity).setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                // The name buffer holds the "nickname:rank:totalconsume:prize" record from
                // parseRanks. The parsed rank goes to the total value view, the nickname to the
                // rank value view and the consumption to the rank label view.
                ConsumeRankParser item = MyConsumeRankActivity.parseRecord(this.activity, MyConsumeRankActivity.getNameBuffer(this.activity).toString());
                if(item != null) {
                    // The string concatenation turns a null rank into the text "null".
                    MyConsumeRankActivity.getTotalValueView(this.activity).setText(item.rank + "");
                    if(item.nickname != null && item.nickname.length() > 0) {
                        MyConsumeRankActivity.getRankValueView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", item.nickname));
                    } else {
                        // A null or empty nickname shows "noName" in its place.
                        MyConsumeRankActivity.getRankValueView(this.activity).setText(this.activity.getString(R.string.my_nickname).replace("{0}", "noName"));
                    }

                    if(item.totalConsume != null && item.totalConsume.length() > 0) {
                        MyConsumeRankActivity.getRankLabelView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", item.totalConsume));
                    } else {
                        // A null or empty total is shown as 0.
                        MyConsumeRankActivity.getRankLabelView(this.activity).setText(this.activity.getString(R.string.my_consume).replace("{0}", "0"));
                    }
                }
                break;
            case 4:
                // MyRankRefreshRunnable sends this code. Views are bound before their click
                // listeners.
                MyConsumeRankActivity.bindViews(this.activity);
                MyConsumeRankActivity.bindClickListeners(this.activity);
                break;
            case 5:
                // MyRankLoadRunnable sends this code after every load, whether or not the list was
                // empty.
                MyConsumeRankActivity.updateViewState(this.activity);
        }

    }
}
