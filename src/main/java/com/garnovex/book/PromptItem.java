package com.garnovex.book;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One prompt tip: its text and where it is shown (0 register/activate/bind screens, 1 recharge
 * screen). parse reads every "prompt" element of the prompt XML.
 */
public final class PromptItem {
    private static final Logger LOG = LoggerFactory.getLogger();
    public String content;
    public int where;

    /**
     * Returns one item per closing "prompt", in document order. A null stream or a parse error
     * gives the items finished so far.
     */
    public static List<PromptItem> parse(InputStream inStream) {
        List<PromptItem> items = new ArrayList<PromptItem>();
        if (inStream == null) {
            LOG.error("invalid param, InputStream: " + inStream);
            return items;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            PromptItem item = null;
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if ("prompt".equalsIgnoreCase(tagName)) {
                        item = new PromptItem();
                    } else if ("content".equalsIgnoreCase(tagName) && item != null) {
                        item.content = parser.nextText().trim();
                    } else if ("where".equalsIgnoreCase(tagName) && item != null) {
                        item.where = OnlineBookUtil.parseIntOrDefault(parser.nextText().trim(), 0);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("prompt".equalsIgnoreCase(parser.getName()) && item != null) {
                        items.add(item);
                        item = null;
                    }
                }
            }
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
        }
        return items;
    }
}
