/*
 * Static helpers that parse small XML replies with a namespace-aware pull parser reading from a
 * string. Each method walks the events up to END_DOCUMENT, picks out the tags it knows by
 * case-insensitive name, and reads their text with nextText. parseTypes and parseTrades build
 * lists of items, saveAccountInfo writes three values through AuthHelper, and parseUrl and
 * parseStatus return the text of one tag. Every method catches and logs any exception, but what
 * each returns after a failure differs.
 */
package com.garnovex.book;

import android.content.Context;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlParser {
    private static Logger log = LoggerFactory.getLogger();

    /**
     * Builds one DownloadItem per type element: id goes to localPath, name to label, pic to url
     * and ratio to tag. Example: "<type><id>3</id><name>A</name></type>" yields one item with
     * localPath "3" and label "A". A null xml throws inside the try, so the method returns null.
     */
    public static ArrayList parseTypes(String xml) {
        ArrayList ret = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            DownloadItem item = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created only at START_DOCUMENT, the first event, so it
                        // exists before any end tag adds to it.
                        ret = new ArrayList();
                        break;

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // A field tag met before any type element finds item null and throws. The
                        // catch then discards the whole list.
                        if ("type".equalsIgnoreCase(name)) {
                            item = new DownloadItem();
                        } else {
                            if ("id".equalsIgnoreCase(name)) {
                                // nextText leaves the parser on the field's own end tag, and the
                                // next call moves past it. So the END_TAG case never sees field
                                // end tags, and only the type end tag adds an item.
                                item.localPath = parser.nextText();
                            } else if ("name".equalsIgnoreCase(name)) {
                                item.label = parser.nextText();
                            } else if ("pic".equalsIgnoreCase(name)) {
                                item.url = parser.nextText();
                            } else if ("ratio".equalsIgnoreCase(name)) {
                                item.tag = parser.nextText();
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("type".equalsIgnoreCase(parser.getName())) {
                            // The item is reset after it is added, so a stray field tag after this
                            // point throws instead of changing the stored item.
                            ret.add(item);
                            item = null;
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception ex) {
            log.error("Exception, ex: " + ex.toString());
            // Any failure returns null rather than a partial list.
            ret = null;
        }
        return ret;
    }

    /**
     * Uses the same walk for trade elements: tradeTime goes to primaryText, amount to
     * secondaryText and goodsName to tertiaryText. The text of each total tag, wherever it
     * appears, is appended to totalBuf, which must be non-null if one appears.
     */
    public static ArrayList parseTrades(String xml, StringBuffer totalBuf) {
        ArrayList ret = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            PendingEntry entry = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        ret = new ArrayList();
                        break;

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("total".equalsIgnoreCase(name)) {
                            // The text is appended, not replaced, so two total tags or a reused
                            // buffer join their text: "12" then "3" gives "123". Text appended
                            // before a later parse failure stays in the buffer.
                            totalBuf.append(parser.nextText());
                        } else {
                            if ("trade".equalsIgnoreCase(name)) {
                                entry = new PendingEntry();
                            } else if ("tradeTime".equalsIgnoreCase(name)) {
                                entry.primaryText = parser.nextText();
                            } else if ("amount".equalsIgnoreCase(name)) {
                                entry.secondaryText = parser.nextText();
                            } else if ("goodsName".equalsIgnoreCase(name)) {
                                entry.tertiaryText = parser.nextText();
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("trade".equalsIgnoreCase(parser.getName())) {
                            ret.add(entry);
                            entry = null;
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception ex) {
            log.error("Exception, ex: " + ex.toString());
            // Any failure returns null rather than a partial list.
            ret = null;
        }
        return ret;
    }

    /**
     * Writes the status, account and unit texts through AuthHelper under the money_status,
     * mobee_value and money_unit keys, each as soon as it is read. userId is matched but its text
     * is not read or stored.
     */
    public static boolean saveAccountInfo(Context context, String xml) {
        // Starts true, so a document with none of these tags still returns true. Only an exception
        // returns false, and values stored before it stay stored.
        boolean ok = true;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("status".equalsIgnoreCase(name)) {
                            AuthHelper.setAccountValue(context, "money_status", parser.nextText());
                        } else if ("account".equalsIgnoreCase(name)) {
                            AuthHelper.setAccountValue(context, "mobee_value", parser.nextText());
                        } else if ("unit".equalsIgnoreCase(name)) {
                            AuthHelper.setAccountValue(context, "money_unit", parser.nextText());
                        } else if ("userId".equalsIgnoreCase(name)) {
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception ex) {
            log.error("Exception, ex: " + ex.toString());
            ok = false;
        }
        return ok;
    }

    /**
     * Returns the text of the last url tag, or null if there is none. On an exception it returns
     * whatever was read so far, which may be null.
     */
    public static String parseUrl(String xml) {
        String url = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("url".equalsIgnoreCase(name)) {
                            url = parser.nextText();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception ex) {
            log.error("Exception, ex: " + ex.toString());
        }
        return url;
    }

    /**
     * Returns the text of the last status tag and appends each msg tag's text to msgBuf. A null
     * xml returns an empty string, while a document without a status tag returns null.
     */
    public static String parseStatus(String xml, StringBuffer msgBuf) {
        if (xml == null) return "";
        // The catch does not reset ret, so after an exception the status read so far is still
        // returned.
        String ret = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            String msg = null;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("status".equalsIgnoreCase(name)) {
                            ret = parser.nextText();
                        }else if("msg".equalsIgnoreCase(name)) {
                            msg = parser.nextText();
                            msgBuf.append(msg);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception ex) {
            log.error("Exception, ex: " + ex.toString());
        }
        return ret;
    }
}
