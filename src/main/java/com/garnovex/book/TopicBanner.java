/*
 * Reads banner entries from XML text events: each pic text starts a new TopicBanner, later action,
 * name and param texts fill it, and the param text adds it to the returned list. Fields therefore
 * have to arrive in that order within a banner, and a banner with no param is never listed. A
 * parse or IO error yields null rather than the banners read so far.
 */
package com.garnovex.book;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 专题页广告位条目
 */
public final class TopicBanner
{
    /**
     * 日志
     */
    private static final Logger LOG = LoggerFactory.getLogger();

    /**
     * 广告图路径
     */
    public String picUrl;

    /**
     * 点击行为
     */
    public String action;

    /**
     * 附加参数
     */
    public String param;

    /**
     * 广告位标题
     */
    public String name;

    /**
     * 解析专题页广告条目
     * @param dataStream InputStream
     * @return ArrayList<TopicBanner>
     */
    public static ArrayList parseBanners(InputStream dataStream)
    {
        ArrayList banners = new ArrayList();
        TopicBanner banner = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(dataStream, "UTF-8");
            int eventType = xpp.getEventType();
            // Last opened tag name; it is cleared at each end tag so whitespace between elements
            // is not taken as a value.
            String tag = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    tag = xpp.getName();
                }
                else if (eventType == XmlPullParser.TEXT)
                {
                    if (tag == null || xpp.getText() == null)
                    {
                        eventType = xpp.next();
                        continue;
                    }
                    if (tag.equalsIgnoreCase("pic"))
                    {
                        // A banner is created only here, so action, name or param text before the
                        // first pic has no banner to fill.
                        banner = new TopicBanner();
                        banner.picUrl = xpp.getText();
                    }
                    else if (tag.equalsIgnoreCase("action"))
                    {
                        String action = xpp.getText();
                        // Maps the code to an action name: "1" gives open_book_info, "2"
                        // open_topic_list, "3" open_webview, and any other text, such as "7",
                        // open_foldmonth_book.
                        banner.action = action == null ? "open_webview" : (action.equalsIgnoreCase("1") ? "open_book_info"
                                : (action.equalsIgnoreCase("2") ? "open_topic_list" : (action.equalsIgnoreCase("3") ? "open_webview" : "open_foldmonth_book")));
                    }
                    else if (tag.equalsIgnoreCase("name"))
                    {
                        banner.name = xpp.getText();
                    }
                    else if (tag.equalsIgnoreCase("param"))
                    {
                        banner.param = xpp.getText();
                        // A second param text for the same banner would add the same object to the
                        // list again.
                        banners.add(banner);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    tag = null;
                }
                eventType = xpp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            LOG.error(e.toString());
            // Banners parsed before the error are discarded.
            banners = null;
        }
        catch (IOException e)
        {
            LOG.error(e.toString());
            banners = null;
        }
        return banners;
    }
}
