/*
 * Parses a notice reply into title and content entries with an XML pull parser. A notice start tag
 * creates an entry and adds it to the list at once. Later title and content tags fill the most
 * recent entry, and such tags before the first notice are ignored. Because entries are added when
 * their start tag is read, an exception partway keeps every entry begun so far, including a partly
 * filled one.
 */
package com.garnovex.book;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One system notice, and the parser of the notice reply
 * (&lt;notices&gt;&lt;notice&gt;&lt;title/&gt;&lt;content/&gt;&lt;/notice&gt;...&lt;/notices&gt;).
 */
public final class SearchResult {
    private static final Logger LOG = LoggerFactory.getLogger();
    /**
     * Fields start as empty strings, so a notice without a title or content tag holds an empty
     * string rather than null.
     */
    public String title = "";
    public String content = "";

    /**
     * Returns one entry per "notice" element; the list is empty for a null stream or bad XML.
     */
    public static List parse(InputStream inStream) {
        ArrayList noticeList = new ArrayList();
        if (inStream == null) {
            LOG.error("invalid param, InputStream: " + inStream);
            return noticeList;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            SearchResult item = null;
            // Only start tags matter here, because no entry is closed out on an end tag.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                String tagName = parser.getName();
                // Tag names are compared without case, so "Notice" and "NOTICE" also start an
                // entry.
                if ("notice".equalsIgnoreCase(tagName)) {
                    item = new SearchResult();
                    noticeList.add(item);
                } else if (item != null && "title".equalsIgnoreCase(tagName)) {
                    // The text is kept untrimmed, and a second title tag in the same notice
                    // overwrites the first.
                    item.title = parser.nextText();
                } else if (item != null && "content".equalsIgnoreCase(tagName)) {
                    item.content = parser.nextText();
                }
            }
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
        }
        // A raw List of SearchResult objects.
        return noticeList;
    }
}
