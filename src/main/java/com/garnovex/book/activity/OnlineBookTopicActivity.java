/*
 * Shows the books of one topic. onCreate reads the topic name and parameter from the intent.
 * onServiceConnected requests the list once when the parameter is non-empty, and onServiceCallback
 * hides the progress bar and shows either the parsed list or an empty or failure message. Started
 * requests are tracked in taskSet, and any still open are cancelled in onDestroy.
 */
package com.garnovex.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovex.book.RequestUrls;
import com.garnovex.book.BookShelfAdapter;
import com.garnovex.book.DialogUtils;
import com.garnovex.book.DownloadClickCallback;
import com.garnovex.book.OnlineBook;
import com.garnovex.book.R;
import com.garnovex.book.TopicBackClickListener;
import com.garnovex.book.TopicItemClickListener;
import com.garnovex.book.TopicLoadTask;
import com.garnovex.book.TopicUiHandler;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OnlineBookTopicActivity extends BasicActivity {
    public static final Logger log = LoggerFactory.getLogger();

    public List bookSetList;

    public Context mContext;

    private String topicParam;
    private String topicName;

    private TextView noTitleToSee;

    private ListView foldmonthBooklistListView;

    public ProgressBar topicProgress;

    /**
     * DialogUtils serves as the adapter's cover-download callback.
     */
    private DownloadClickCallback logoDownload = new DialogUtils(OnlineBookTopicActivity.this);

    private static final int INITTEXTVIEWLISTENER = 1;
    /**
     * Sent when the topic list answer arrives; TopicUiHandler hides topicProgress.
     */
    private static final int HIDE_PROGRESS_BAR = 2;

    public static final int REQUEST_ONLINE_READ = 101;
    /**
     * Ids of topic requests still running; created in onCreate before any request can be made.
     */
    private Set taskSet;

    public Handler mHandler = new TopicUiHandler(this);

    public void initTextView() {
        foldmonthBooklistListView.setOnItemClickListener(new TopicItemClickListener(OnlineBookTopicActivity.this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A read that ends with RESULT_OK is passed to this screen's caller, and the screen
        // closes.
        if (requestCode == REQUEST_ONLINE_READ && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.online_reading_native_topic);

        taskSet = new HashSet();

        TextView rightTextView = (TextView) findViewById(R.id.item_book_commit_mybook);
        TextView tv = (TextView) findViewById(R.id.leftTextView);
        TextView bkNameInTitle = (TextView) findViewById(R.id.title_storename);
        ImageView gotoShelfArrow = (ImageView) findViewById(R.id.goto_shelf_arrow);


        gotoShelfArrow.setVisibility(View.GONE);

        // The topic screen has no buy button, so the shared title bar's right button is hidden.
        rightTextView.setVisibility(View.GONE);
        bkNameInTitle.setText(R.string.account_record_back);
        bkNameInTitle.setOnClickListener(new TopicBackClickListener(OnlineBookTopicActivity.this));
        foldmonthBooklistListView = (ListView) findViewById(R.id.topic_books);
        noTitleToSee = (TextView) findViewById(R.id.topic_notitle);
        topicProgress = (ProgressBar) findViewById(R.id.topic_progress);

        Intent i = getIntent();
        if (i != null) {
            // Expects the extras "name" (title text) and "param" (passed to
            // RequestUrls.topicBooksUrl).
            Bundle bundle = i.getExtras();
            topicName = bundle.getString("name");
            topicParam = bundle.getString("param");
        }
        tv.setText(topicName);

        new Thread(new TopicLoadTask(OnlineBookTopicActivity.this)).start();
    }

    @Override
    protected void onDestroy() {
        // Outstanding requests are cancelled before the base class tears down.
        releaseMemory();
        super.onDestroy();
    }

    @Override
    public void onServiceCallback(Bundle resultData) {
        log.trace("onServiceCallback");
        if (resultData != null) {
            String action = resultData.getString("__action");
            int errCode = resultData.getInt("errcode", 0);

            log.fine("action: " + action + ", errCode: " + errCode);
            // If "taskid" is missing the default -1111 is used; it matches no tracked id, so
            // nothing is removed.
            int taskId = resultData.getInt("taskid", -1111);
            if (taskSet.contains(taskId)) {
                taskSet.remove(taskId);
            }
            if (action.equalsIgnoreCase("action_topic_list")) {
                // The progress bar is hidden whatever the outcome.
                mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);

                if (errCode == 0) {
                    String bookListResult = resultData.getString("result_data");
                    StringBuffer totalCnt = new StringBuffer();

                    if (bookListResult != null && bookListResult.length() > 0) {
                        ByteArrayInputStream bis = new ByteArrayInputStream(bookListResult.getBytes());
                        // There is a single page, so the list is replaced rather than appended.
                        bookSetList = OnlineBook.parseBookList(bis, totalCnt);

                        if (bookSetList != null && bookSetList.size() > 0) {
                            BookShelfAdapter foldMonthAdapter = new BookShelfAdapter(mContext, bookSetList, logoDownload);
                            foldmonthBooklistListView.setAdapter(foldMonthAdapter);
                        } else {
                            foldmonthBooklistListView.setVisibility(View.GONE);
                            noTitleToSee.setVisibility(View.VISIBLE);
                        }
                    } else {
                        foldmonthBooklistListView.setVisibility(View.GONE);
                        noTitleToSee.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure only the message is shown; the list view is not hidden.
                    noTitleToSee.setText(R.string.request_failure);
                    noTitleToSee.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onServiceConnected() {
        //call online book list download
        super.onServiceConnected();
        // With no parameter nothing is requested, and the progress bar stays visible.
        if (topicParam != null && topicParam.length() > 0) {
            getBooklistOfTopic(topicParam);
        }
    }

    public void getBooklistOfTopic(String topicParam) {
        String strURL = RequestUrls.topicBooksUrl(topicParam);

        // Only requests that started (non-negative id) are tracked for cancellation.
        int taskId = m_SH.requestWithAction(strURL, "action_topic_list");
        if (taskId < 0) {
            log.error("start download booklist of topic failed");
        } else {
            taskSet.add(taskId);
        }
    }

    /**
     * Cancels every task still tracked and drops the loaded rows.
     */
    private void releaseMemory() {
        if (bookSetList != null) {
            bookSetList.clear();
            bookSetList = null;
        }

        if (taskSet != null) {
            Iterator iter = taskSet.iterator();
            while (iter.hasNext()) {
                Integer taskId = (Integer) iter.next();
                m_SH.cancelTask(taskId.intValue());
            }
            taskSet.clear();
        }
    }
}
