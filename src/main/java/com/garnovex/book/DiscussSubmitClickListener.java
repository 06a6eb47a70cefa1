/*
 * Validates and submits a comment. It strips whitespace from the typed text and URL-encodes the
 * result into the activity's formatDiscussion. It then swaps the text box for a progress bar,
 * disables the button and starts DiscussPostTask on a new thread. Without a network it restores
 * the input and shows a warning.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.Toast;

import com.garnovex.book.activity.MyDiscussActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiscussSubmitClickListener implements View.OnClickListener {

    public DiscussSubmitClickListener(MyDiscussActivity ac) {
        this.activity = ac;
    }

    final MyDiscussActivity activity;

    @Override
    public final void onClick(View view) {
        String discussion = activity.textViewDiscussion.getText().toString();
        if (null != discussion && !"".equals(discussion)) {
            // strip all whitespace before encoding
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(discussion);
            // Example: "great  book\n" becomes "greatbook", so spaces between words are removed
            // too; text made only of whitespace turns empty.
            activity.formatDiscussion = m.replaceAll("");
            // Text that is empty after stripping gets the same toast as empty input.
            if (activity.formatDiscussion != null && !"".equals(activity.formatDiscussion)) {
                try {
                    // If encoding fails, the unencoded text stays in formatDiscussion and is
                    // posted as it is.
                    activity.formatDiscussion = URLEncoder.encode(activity.formatDiscussion, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    MyDiscussActivity.log.error(e.toString());
                }
                activity.textViewDiscussion.setVisibility(View.GONE);
                activity.progressBarText.setVisibility(View.VISIBLE);
                // Disabling the button stops a second tap from starting another post while this
                // one runs.
                activity.postDiscussion.setClickable(false);
                // The cast truncates the rating: 3.5 stars become a score of 3.
                activity.score = (int) activity.ratingBarPoint.getRating();
                if (MyDiscussActivity.hasNetWork(activity.context)) {
                    new Thread(new DiscussPostTask(this)).start();
                } else {
                    // Without a network every change above is undone, so the user can edit and try
                    // again.
                    activity.textViewDiscussion.setVisibility(View.VISIBLE);
                    activity.progressBarText.setVisibility(View.GONE);
                    activity.postDiscussion.setClickable(true);
                    Toast.makeText(activity.context, R.string.login_toast5, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity.context, R.string.comment_empty_toast, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.context, R.string.comment_empty_toast, Toast.LENGTH_LONG).show();
        }
    }

}
