/*
 * Parses the given text into the rank list of a MoreConsumeRankActivity, then posts the results to
 * its handler. The request, count and amount buffers receive the myrank record, the prompt and the
 * date. On the first load, the date text becomes the query month and the month dates are
 * initialised before message 5 is sent.
 */
package com.garnovex.book;

import com.garnovex.book.charge.MoreConsumeRankActivity;

import java.io.ByteArrayInputStream;

public final class RankLoadRunnable implements Runnable {
    private MoreConsumeRankActivity activity;
    private String json;

    public RankLoadRunnable(MoreConsumeRankActivity activity,  String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public final void run() {

        ByteArrayInputStream inStream = new ByteArrayInputStream(this.json.getBytes());
        MoreConsumeRankActivity.setRankList(this.activity, ConsumeRankParser.parseRanks(inStream, MoreConsumeRankActivity.getRequestBuffer(this.activity), MoreConsumeRankActivity.getCountBuffer(this.activity), MoreConsumeRankActivity.getAmountBuffer(this.activity)));
        if(MoreConsumeRankActivity.isFirstLoad(this.activity)) {
            MoreConsumeRankActivity.setQueryMonth(this.activity, MoreConsumeRankActivity.getAmountBuffer(this.activity).toString());
            MoreConsumeRankActivity.clearFirstLoad(this.activity, false);
            MoreConsumeRankActivity.initDates(this.activity);
            this.activity.handler.sendEmptyMessage(5);
        }

        // Message 2 is sent whatever the list holds, so the prompt is shown or hidden on every
        // load.
        this.activity.handler.sendEmptyMessage(2);
        if(MoreConsumeRankActivity.getRankList(this.activity) != null && MoreConsumeRankActivity.getRankList(this.activity).size() > 0) {
            MoreConsumeRankActivity.clearError(this.activity, false);
            MoreConsumeRankActivity.setEmpty(this.activity, false);
            this.activity.handler.sendEmptyMessage(1);
            this.activity.handler.sendEmptyMessage(4);
        } else {
            // A null or empty list is marked empty with an error message code, including one from
            // a failed parse. Message 4 is still sent.
            MoreConsumeRankActivity.clearError(this.activity, false);
            MoreConsumeRankActivity.setEmpty(this.activity, true);
            MoreConsumeRankActivity.setMessageCode(this.activity,R.string.three_consumerank_xmlparse_error);
            this.activity.handler.sendEmptyMessage(4);
        }
    }
}
