/*
 * Parses the given text into the rank list of a MyConsumeRankActivity, then posts messages to its
 * handler in a fixed order. Codes 3 and 2 are always sent. A non-empty list then gets 1 and 5;
 * otherwise the result is marked empty with an error message code and only 5 follows.
 */
package com.garnovex.book;

import com.garnovex.book.charge.MyConsumeRankActivity;

import java.io.ByteArrayInputStream;

public final class MyRankLoadRunnable implements Runnable {
    private MyConsumeRankActivity activity;
    private String json;
    public MyRankLoadRunnable(MyConsumeRankActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public final void run() {

    	ByteArrayInputStream inStream = new ByteArrayInputStream(this.json.getBytes());
        // parseRanks appends to the name, detail and summary buffers, which receive the myrank
        // record, the prompt and the date in that order.
        MyConsumeRankActivity.setRankList(this.activity, ConsumeRankParser.parseRanks(inStream, MyConsumeRankActivity.getNameBuffer(this.activity), MyConsumeRankActivity.getDetailBuffer(this.activity), MyConsumeRankActivity.getSummaryBuffer(this.activity)));
        this.activity.handler.sendEmptyMessage(3);
        this.activity.handler.sendEmptyMessage(2);
        if(MyConsumeRankActivity.getRankList(this.activity) != null && MyConsumeRankActivity.getRankList(this.activity).size() > 0) {
            MyConsumeRankActivity.clearError(this.activity, false);
            MyConsumeRankActivity.setEmpty(this.activity, false);
            this.activity.handler.sendEmptyMessage(1);
            this.activity.handler.sendEmptyMessage(5);
        } else {
            MyConsumeRankActivity.clearError(this.activity, false);
            MyConsumeRankActivity.setEmpty(this.activity, true);
            // A null or empty list takes this path, including the list returned by a failed parse.
            MyConsumeRankActivity.setMessageCode(this.activity,R.string.three_consumerank_xmlparse_error);
            this.activity.handler.sendEmptyMessage(5);
        }
    }
}
