/*
 * Shows a form for posting a discussion (text and a rating) on the book whose id arrives in the
 * "book_id" extra. Submit and cancel are handled by DiscussSubmitClickListener and
 * DiscussCloseClickListener, which are given this activity. The service reports back through
 * onServiceCallback. A callback whose "taskid" matches nCheckDiscussPostId restores the form and,
 * on success, reads the reply XML from StoragePaths.discussionBackPath(). parseDiscussionXml then
 * shows a toast, and when the status is "0" it finishes with RESULT_OK.
 */
package com.garnovex.book.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.DiscussCloseClickListener;
import com.garnovex.book.DiscussSubmitClickListener;
import com.garnovex.book.R;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyDiscussActivity extends BasicActivity {
    public static final Logger log = LoggerFactory.getLogger();

    public String bookId;
    public String formatDiscussion;
    public int score;

    /**
     * Returns true when the ConnectivityManager reports any active network. It does not check
     * whether that network is connected.
     */
    public static boolean hasNetWork(Context paramContext) {
        return ((ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss);

        context = this;

        Bundle extras = getIntent().getExtras();
        bookId = extras.getString("book_id");

        // The shared header views are reused: header_title becomes the post button, header_retry
        // shows the title and header_done is the cancel button.
        postDiscussion = (TextView) findViewById(R.id.header_title);
        TextView tvDiscussTitle = (TextView) findViewById(R.id.header_retry);
        TextView btnRetry = (TextView) findViewById(R.id.header_done);
        ImageView img = (ImageView) findViewById(R.id.header_return);
        img.setVisibility(View.GONE);
        postDiscussion.setText(R.string.book_discuss_post);
        btnRetry.setText(R.string.message_cancel);
        btnRetry.setOnClickListener(new DiscussCloseClickListener(this));

        tvDiscussTitle.setText(R.string.book_discuss_booktitle);
        progressBarText = (ProgressBar) findViewById(R.id.prbar_textEventName);
        textViewDiscussion = (EditText) findViewById(R.id.eidt_Discussion);
        ratingBarPoint = (RatingBar) findViewById(R.id.ratBar_point);

        postDiscussion.setOnClickListener(new DiscussSubmitClickListener(this));
    }

    public TextView postDiscussion;
    public EditText textViewDiscussion;
    public RatingBar ratingBarPoint;
    public ProgressBar progressBarText;
    /**
     * Starts at -1. A callback without "taskid" reads -1111, so it never matches this initial
     * value.
     */
    public int nCheckDiscussPostId = -1;
    public Context context;

    @Override
    public void onServiceCallback(Bundle param) {
        log.fine("onServiceCallback");
        if (param == null) {
            return;
        }
        String action = param.getString("__action");
        int nErrCode = param.getInt("errcode", 0);
        log.fine("action: " + action + ", errCode: " + nErrCode + ", param: " + param);

        final int nTaskId = param.getInt("taskid", -1111);
        // The form is restored for every error code of a matching task, not only on success.
        if (nCheckDiscussPostId == nTaskId) {
            textViewDiscussion.setVisibility(View.VISIBLE);
            progressBarText.setVisibility(View.GONE);
            postDiscussion.setClickable(true);
            // errcode defaults to 0 when it is absent, so a matching callback without one is
            // treated as success.
            if (nErrCode == 0) {
                InputStream in = null;
                String filePath = StoragePaths.discussionBackPath();
                try {
                    File file = new File(filePath);
                    in = new FileInputStream(file);
                    parseDiscussionXml(in, "UTF-8");
                    // The reply file is deleted only after it has been opened and parsed. If it is
                    // missing, the error is only logged and no toast is shown.
                    file.delete();
                } catch (FileNotFoundException e) {
                    log.error("fileNotFoundException, e: " + e.toString());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            log.error("IOException, e: " + e.toString());
                        }
                    }
                }
            } else if (nErrCode == -100 || nErrCode == -3) {
                Toast.makeText(context, R.string.book_discussion_summit_errcode_lack, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onServiceConnected() {

    }

    /**
     * Invalid parameters are logged but parsing still goes ahead. The last text seen inside a
     * <status> or <msg> element wins. For example, <r><status>0</status><msg>ok</msg></r> gives
     * status "0", which leads to the success toast, RESULT_OK and finish(). A status such as "2"
     * shows the error text with msg appended. An empty status shows nothing. Parse exceptions are
     * caught, so any values read before the error are still used.
     */
    protected void parseDiscussionXml(InputStream fInputStream, String charsetName) {
        if (fInputStream == null || context == null) {
            log.error("invalid param, InputStream: " + fInputStream + ", Context: " + context);
        }

        String status = "";
        String msg = "";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null charset falls back to UTF-8.
            if (charsetName != null) {
                parser.setInput(fInputStream, charsetName);
            } else {
                parser.setInput(fInputStream, "UTF-8");
            }

            String currentTag = "";
            boolean bEndText = false;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    bEndText = false;
                    currentTag = parser.getName();
                } else if (eventType == XmlPullParser.TEXT) {
                    if (currentTag == null || parser.getText() == null) {
                        eventType = parser.next();
                        continue;
                    }

                    // text after an end tag belongs to no element
                    if (bEndText) {
                        eventType = parser.next();
                        continue;
                    }

                    if (currentTag.equalsIgnoreCase("status")) {
                        status = parser.getText();
                    } else if (currentTag.equalsIgnoreCase("msg")) {
                        msg = parser.getText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    bEndText = true;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            log.error("Exception, ex: " + ex.toString());
        }

        if (status != null && status.length() > 0) {
            if (status.equalsIgnoreCase("0")) {
                Toast.makeText(context, R.string.book_discussion_summit_result_ok, Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                String tip = getText(R.string.book_discussion_summit_errcode_lack).toString() + msg;
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }

        }
    }

}
