/*
 * Moves the rank view of a MoreConsumeRankActivity one month forward and reloads it. A click is
 * refused with a toast when no month is selected yet or when the selected month is not before the
 * current one.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.Toast;

import com.garnovex.book.charge.MoreConsumeRankActivity;

import java.util.Calendar;

public final class NextMonthClickListener implements View.OnClickListener {
    private MoreConsumeRankActivity activity;

    public NextMonthClickListener(MoreConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if(MoreConsumeRankActivity.getSelectedCalendar(this.activity) == null) {
            MoreConsumeRankActivity.getLog().error("network error");
            Toast.makeText(MoreConsumeRankActivity.getActivityContext(this.activity), R.string.consume_server_error, Toast.LENGTH_SHORT).show();
        } else if(MoreConsumeRankActivity.getSelectedCalendar(this.activity).get(Calendar.MONTH) >= MoreConsumeRankActivity.getCurrentCalendar(this.activity).get(Calendar.MONTH)) {
            MoreConsumeRankActivity.getLog().error("next month is not exist");
            Toast.makeText(MoreConsumeRankActivity.getActivityContext(this.activity), R.string.this_is_new_month, Toast.LENGTH_SHORT).show();
        } else {
            // Both tab buttons are disabled while the new month loads.
            MoreConsumeRankActivity.getRankTabButton(this.activity).setEnabled(false);
            MoreConsumeRankActivity.getMyRankTabButton(this.activity).setEnabled(false);
            // roll changes the month without carrying into the year. Because the check above keeps
            // the selected month below the current one, the month cannot wrap past December.
            MoreConsumeRankActivity.getSelectedCalendar(this.activity).roll(Calendar.MONTH, 1);
            // The rank parse appends its date and prompt to these buffers, as RankLoadRunnable
            // shows. They are emptied first so the old month's text does not join the new one.
            MoreConsumeRankActivity.getAmountBuffer(this.activity).replace(0, MoreConsumeRankActivity.getAmountBuffer(this.activity).length(), "");
            MoreConsumeRankActivity.getCountBuffer(this.activity).replace(0, MoreConsumeRankActivity.getCountBuffer(this.activity).length(), "");
            String selectedMonth = MoreConsumeRankActivity.formatMonth(this.activity);
            MoreConsumeRankActivity.loadRank(this.activity, selectedMonth);
            // In RankHandler, message 5 refreshes the month label and the arrows.
            this.activity.handler.sendEmptyMessage(5);
            MoreConsumeRankActivity.showContentList(this.activity);
            MoreConsumeRankActivity.getTitleView(this.activity).setVisibility(View.GONE);
            MoreConsumeRankActivity.getMyRankValueView(this.activity).setVisibility(View.GONE);
        }
    }
}
