/*
 * Applies rank results to the views of a MoreConsumeRankActivity on the handler's thread.
 * RankRefreshRunnable posts 3 to bind the views and then the click listeners. RankLoadRunnable
 * posts 5 on the first load and 2 for the prompt from the count buffer. It then posts 1 to give
 * the rank list to the adapter followed by 4 to update the loading state, or only 4 when the list
 * is empty.
 */
package com.garnovex.book;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.garnovex.book.charge.MoreConsumeRankActivity;

public final class RankHandler extends Handler {
    private MoreConsumeRankActivity activity;

    public RankHandler(MoreConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch(msg.what) {
            case 3:
                MoreConsumeRankActivity.bindViews(this.activity);
                MoreConsumeRankActivity.bindClickListeners(this.activity);
                break;
            case 1:
                MoreConsumeRankActivity.getAdapter(this.activity).setItems(MoreConsumeRankActivity.getRankList(this.activity));
                break;
            case 4:
                MoreConsumeRankActivity.updateLoadingState(this.activity);
                break;
            case 2:
                // The count buffer holds the "content:where" prompt text that parseRanks appended.
                PromptItem promptItem = MoreConsumeRankActivity.parseRankItem(this.activity, MoreConsumeRankActivity.getCountBuffer(this.activity).toString());
                if(promptItem != null) {
                    // Content is rendered as HTML. Empty content hides the title and the rank
                    // value.
                    if(promptItem.content != null && promptItem.content.length() > 0) {
                        MoreConsumeRankActivity.getTitleView(this.activity).setText(Html.fromHtml(promptItem.content));
                        MoreConsumeRankActivity.getTitleView(this.activity).setVisibility(View.VISIBLE);
                        MoreConsumeRankActivity.getMyRankValueView(this.activity).setVisibility(View.VISIBLE);
                    } else {
                        MoreConsumeRankActivity.getTitleView(this.activity).setText("");
                        MoreConsumeRankActivity.getTitleView(this.activity).setVisibility(View.GONE);
                        MoreConsumeRankActivity.getMyRankValueView(this.activity).setVisibility(View.GONE);
                    }
                } else {
                    // A null parse result hides the title and the rank value but leaves the old
                    // title text in place.
                    MoreConsumeRankActivity.getTitleView(this.activity).setVisibility(View.GONE);
                    MoreConsumeRankActivity.getMyRankValueView(this.activity).setVisibility(View.GONE);
                }
                break;
            case 5:
                // The month arrow listeners also post this code after they roll the selected
                // month.
                MoreConsumeRankActivity.updateMonthLabel(this.activity);
                MoreConsumeRankActivity.updateMonthArrows(this.activity);
        }
    }
}
