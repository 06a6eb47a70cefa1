/*
 * Moves the rank view of a MoreConsumeRankActivity one month back and reloads it. A click is
 * refused with a toast when no month is selected yet or when the selected month is January.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.Toast;

import com.garnovex.book.charge.MoreConsumeRankActivity;

import java.util.Calendar;

public final class PreviousMonthClickListener implements View.OnClickListener {
    private MoreConsumeRankActivity activity;

    public PreviousMonthClickListener(MoreConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if(MoreConsumeRankActivity.getSelectedCalendar(this.activity) == null) {
            MoreConsumeRankActivity.getLog().error("network error");
            Toast.makeText(MoreConsumeRankActivity.getActivityContext(this.activity), R.string.consume_server_error, Toast.LENGTH_SHORT).show();
        } else if(MoreConsumeRankActivity.getSelectedCalendar(this.activity).get(Calendar.MONTH) <= Calendar.JANUARY) {
            MoreConsumeRankActivity.getLog().error("previous month is not exist");
            Toast.makeText(MoreConsumeRankActivity.getActivityContext(this.activity), R.string.this_is_first_month, Toast.LENGTH_SHORT).show();
        } else {
            MoreConsumeRankActivity.getRankTabButton(this.activity).setEnabled(false);
            MoreConsumeRankActivity.getMyRankTabButton(this.activity).setEnabled(false);
            // roll keeps the year unchanged, and the January check above means the month never
            // wraps to December.
            MoreConsumeRankActivity.getSelectedCalendar(this.activity).roll(Calendar.MONTH, -1);
            // Both buffers are emptied first because the rank parse appends its date and prompt to
            // them rather than replacing them.
            MoreConsumeRankActivity.getAmountBuffer(this.activity).replace(0, MoreConsumeRankActivity.getAmountBuffer(this.activity).length(), "");
            MoreConsumeRankActivity.getCountBuffer(this.activity).replace(0, MoreConsumeRankActivity.getCountBuffer(this.activity).length(), "");
            String selectedMonth = MoreConsumeRankActivity.formatMonth(this.activity);
            MoreConsumeRankActivity.loadRank(this.activity, selectedMonth);
            this.activity.handler.sendEmptyMessage(5);
            MoreConsumeRankActivity.showContentList(this.activity);
            // The title and my-rank value stay hidden until RankHandler's message 2 brings a
            // prompt with content.
            MoreConsumeRankActivity.getTitleView(this.activity).setVisibility(View.GONE);
            MoreConsumeRankActivity.getMyRankValueView(this.activity).setVisibility(View.GONE);
        }
    }
}
