/*
 * Parses an XML category list with a pull parser into CategoryItem objects, one per item element,
 * filled from the text of its id and name child elements. While parsing it also builds a flat
 * string of "id,name;" pairs. After a parse with no exception, that string and a timestamp are
 * saved in the "serial_prefs" preferences. Parsing stops at the end of the document or at the
 * first closing catone tag.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A book category: its id and name.
 */
public final class CategoryItem {
    private static Logger logger = LoggerFactory.getLogger();
    /**
     * Trimmed text of the id element inside the item; stays null if the item had none.
     */
    public String categoryId;
    /**
     * Trimmed text of the name element inside the item; stays null if the item had none.
     */
    public String categoryName;

    /**
     * Parses the book category xml document and stores the parsed ids and names in the preferences.
     */
    public static List parseCategories(String xmlFileStr, Context context) {
        CategoryItem catItem;
        List items;
        catItem = null;
        items = null;

        // Null input returns null, while a parse or I/O error returns the possibly partial list,
        // so callers must handle both.
        if (xmlFileStr == null || context == null) {
            logger.fine("data is null,please check that");
            return null;
        }

        // Each id is appended with a trailing comma and each name with a trailing semicolon, in
        // document order. Two items give "1,Fiction;2,History;", and a name before its id would
        // give "Fiction;1,".
        String categoryForReturnStr = "";

        ByteArrayInputStream bais = new ByteArrayInputStream(xmlFileStr.getBytes());
        XmlPullParser parser;
        items = new ArrayList();

        // The editor is opened before parsing but committed only after the loop ends without an
        // exception, so a failed parse leaves the stored values unchanged.
        SharedPreferences.Editor editor = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(bais, "UTF-8");
            String currentField = "";
            boolean inItemFields = false;
            int eventType = parser.getEventType();
            do {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                // Text is attributed to the most recent start tag until an end tag clears
                // inItemFields. catItem is created by the start tag of an item, or by text
                // directly inside it.
                if (eventType == XmlPullParser.START_TAG) {
                    currentField = parser.getName();
                    // The null check stops a nested or repeated item start tag from replacing an
                    // item that has not been closed yet.
                    if (currentField != null && currentField.equalsIgnoreCase("item") && catItem == null) {
                        catItem = new CategoryItem();
                    }
                    // Any start tag, inside an item or not, turns on text capture until the next
                    // end tag.
                    inItemFields = true;
                } else if (eventType == XmlPullParser.TEXT) {
                    if (currentField == null || parser.getText() == null) {
                        eventType = parser.next();
                        continue;
                    }
                    // Text after an end tag and before the next start tag, such as whitespace
                    // between elements, is ignored because the end tag cleared the flag.
                    if (!inItemFields) {
                        eventType = parser.next();
                        continue;
                    }

                    if (currentField.equalsIgnoreCase("item")) {
                        if (catItem == null) {
                            catItem = new CategoryItem();
                        }
                    } else if (currentField.equalsIgnoreCase("id")) {
                        // The trimmed id goes both onto the current item and into the summary
                        // string.
                        catItem.categoryId = parser.getText().trim();
                        categoryForReturnStr += (parser.getText().trim() + ",");
                    } else if (currentField.equalsIgnoreCase("name")) {
                        catItem.categoryName = parser.getText().trim();
                        categoryForReturnStr += (parser.getText().trim() + ";");
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tagname = parser.getName();
                    // Closing an item adds it to the list and clears catItem, so the next item
                    // start tag creates a fresh object.
                    if (tagname.equalsIgnoreCase("item")) {
                        if (catItem != null) {
                            items.add(catItem);
                        }
                        catItem = null;
                    }

                    // The catone end tag ends the loop early; the items collected so far are still
                    // saved and returned.
                    if (parser.getName().equalsIgnoreCase("catone")) {
                        break;
                    }
                    inItemFields = false;
                }
                eventType = parser.next();
            } while (true);
        } catch (XmlPullParserException e) {
            // On a parse or I/O error the finished items are returned and nothing is written to
            // preferences.
            logger.error("XmlPullParseException, e: " + e.toString());
            return items;
        } catch (IOException e) {
            logger.error("IOException, e: " + e.toString());
            return items;
        }

        // Stores the summary string and the time of this parse; commit writes them synchronously.
        editor.putString("get_online_book_catagory_xmlstr",
                         categoryForReturnStr);
        editor.putString("get_online_book_catagory_time",
                         DateUtil.currentTimestamp());
        editor.commit();
        logger.error("bookCatagoryStr" + categoryForReturnStr);

        return items;
    }
}
