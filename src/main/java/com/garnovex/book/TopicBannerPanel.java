/*
 * Builds a circular topic banner in two containers found in the parent: one holds a
 * TopicViewLayout fed by TopicBannerAdapter, the other a row of dot images, one per topic.
 * setTopics has to run first, since it sets the topic list and the dots that createTopicView,
 * highlightDot and TopicClickListener read. Page changes reach TopicPageCallback, which highlights
 * the matching dot and restarts the dispatcher's idle timer, and a tap on a topic name goes to the
 * dispatcher. Picture bitmaps are decoded from local files and cached by URL until release
 * recycles them.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.book.online.TopicViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TopicBannerPanel {
    private static final Logger LOG = LoggerFactory.getLogger();
    private Context context;
    BookActionDispatcher navigator;
    ArrayList topics;
    private ViewGroup topicContainer;
    private ViewGroup dotContainer;
    private TopicViewLayout topicView;
    private ArrayList dots;
    /**
     * Keyed by picture URL and holding only successful decodes, so a missing or undecodable file
     * is tried again on each view creation.
     */
    private HashMap bitmapCache;
    private TopicPageCallback callback = new TopicPageCallback(this);
    private Adapter adapter;


    public TopicBannerPanel(Context context, ViewGroup parent, BookActionDispatcher navigator) {
        this.context = context;
        this.navigator = navigator;

        topicContainer = ((ViewGroup) parent.findViewById(R.id.book_online_topic_view_container));
        dotContainer = ((ViewGroup) parent.findViewById(R.id.book_online_topic_panel_dot_container));
        bitmapCache = new HashMap();
    }

    /**
     * Inflates a new item on every call; the picture file is the id parsed from the URL plus
     * ".jpg" in the topic picture directory, e.g. id 42 gives 42.jpg there.
     */
    View createTopicView(int whichTopic) {
        LinearLayout topicLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.book_online_topic_item, null);

        TextView topicNameTextView = (TextView) topicLayout
                .findViewById(R.id.book_online_topic_name);
        ImageView topicImageView = (ImageView) topicLayout
                .findViewById(R.id.book_online_topic_img);

        topicNameTextView.setText(((TopicBanner) topics.get(whichTopic)).name);
        String topicImageUrl = ((TopicBanner) topics.get(whichTopic)).picUrl;
        // A cache hit reuses the decoded bitmap without touching the file.
        if (bitmapCache.containsKey(topicImageUrl)) {
            topicImageView.setImageBitmap((Bitmap) bitmapCache.get(topicImageUrl));
        } else {
            String topicPictureId = "";
            if (topicImageUrl != null) {
                topicPictureId = parseTopicId(topicImageUrl);
            }
            String pictureFilePath = "";
            if (topicPictureId != null && topicPictureId.length() > 0) {
                pictureFilePath = StoragePaths.topicPictureDir() + topicPictureId + ".jpg";
            }
            if ((pictureFilePath != null) && (pictureFilePath.length() > 0)
                    && (BookDbUtils.fileExists(pictureFilePath))) {
                try {
                    Bitmap topicBitmap = BitmapFactory.decodeFile(pictureFilePath);
                    if (topicBitmap != null) {
                        bitmapCache.put(topicImageUrl, topicBitmap);
                        topicImageView
                                .setImageBitmap((Bitmap) bitmapCache.get(topicImageUrl));
                    }

                } catch (OutOfMemoryError topicPictureException) {
                    LOG.error("set topic image exception.");
                }
            }
        }
        // Only the name text reacts to taps; the listener keeps the position and rereads the topic
        // at click time.
        topicNameTextView.setOnClickListener(new TopicClickListener(this, whichTopic));
        return (View) topicLayout;
    }

    /**
     * Returns the text between the last "id=" and the next "&" after it. Example: "pic?id=42&w=100"
     * gives "42". With no "&" after "id=", the rest of the URL is returned.
     */
    public static String parseTopicId(String topicImageUrl) {
        int topicIdIndex = topicImageUrl.lastIndexOf("id=");
        int topicIdLength = topicImageUrl.indexOf("&", topicIdIndex + 3);
        if (topicIdLength < 0) {
            topicIdLength = topicImageUrl.length();
        }
        String topicId = topicImageUrl.substring(topicIdIndex + 3, topicIdLength);
        return topicId;
    }

    /**
     * After this the dots list is null, so highlightDot can run again only after setTopics
     * rebuilds it.
     */
    public final void release() {
        if (bitmapCache != null) {
            Iterator iter = bitmapCache.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                Bitmap recycleBitmap = (Bitmap) bitmapCache.get(key);
                if ((recycleBitmap != null) && (!recycleBitmap.isRecycled())) {
                    recycleBitmap.recycle();
                }
            }
            bitmapCache.clear();
        }

        if (dots != null) {
            dots.clear();
            dots = null;
        }
    }

    /**
     * The dot at pageIndex gets the focused drawable and the others the normal one; an index
     * outside the list leaves every dot normal.
     */
    final void highlightDot(int pageIndex) {
        int dotLength = dots.size();
        for (int i = 0; i < dotLength; i++) {
            if (i == pageIndex) {
                ((ImageView) dots.get(i))
                        .setBackgroundResource(R.drawable.book_online_topic_dot_focused);
            } else {
                ((ImageView) dots.get(i))
                        .setBackgroundResource(R.drawable.book_online_topic_dot);
            }
        }
    }

    /**
     * Replaces every banner and dot view and builds a new TopicViewLayout with padding 5 and
     * circular scrolling from the new list, which is kept by reference; dot 0 starts highlighted.
     */
    public final void setTopics(ArrayList topicArray) {
        topicContainer.removeAllViews();
        dotContainer.removeAllViews();
        topics = topicArray;

        topicView = new TopicViewLayout(context);
        topicView.setPaddingWidth(5);
        topicView.setTopicCallback(callback);

        // -1 for both sides is MATCH_PARENT, so the banner fills its container.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(-1, -1);
        topicView.setIsGalleryCircular(true);
        topicContainer.addView(topicView, param);

        int topicCount = topics.size();
        String[] topicActions = new String[topicCount];
        for (int j = 0; j < topicCount; j++) {
            topicActions[j] = ((TopicBanner) topics.get(j)).action;
        }

        dots = new ArrayList(topics.size());
        int i = 0;
        while (i < topicCount) {
            View dotView = LayoutInflater.from(context).inflate(R.layout.book_online_topic_dot,
                    null);
            ImageView dotImage = (ImageView) dotView
                    .findViewById(R.id.book_online_topic_dot_img);
            dotContainer.addView(dotView);
            dots.add(dotImage);
            i++;
        }

        adapter = new TopicBannerAdapter(this, context,
                android.R.layout.simple_list_item_1, topicActions);
        topicView.setAdapter(adapter);
        highlightDot(0);
    }

    public final void pause() {
        if (topicView != null) {
            topicView.scrollToPreviousPage();
        }
    }

}
