/*
 * Holds one purchasable goods entry (id, integer price, code) and parses an XML goods list into
 * the ids already bought plus a count of entries not bought. The parser walks pull events,
 * remembers the last opened tag and the latest id text, and checks each bought flag against that
 * id.
 */
package com.garnovex.book;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class GoodsInfo {
    private static Logger log = LoggerFactory.getLogger();

    //商品ID
    public String goodsId;
    //商品价格
    public int goodsPrice;
    public String goodsCode;

    /**
     * 解析订购商品列表数据
     *
     * @param data 订购商品列表数据
     * @param buffer [out]未购买的商品数量
     * @return 已购买的商品id列表
     */
    public static Set<String> parseBoughtIds(String data, StringBuffer buffer) {
        // This is a set, so an id that is bought in several entries is returned once.
        Set<String> boughtBookIds = new HashSet<String>();
        // Null data returns an empty set and leaves buffer untouched. For any other input, buffer
        // must be non-null.
        if (data == null) {
            log.error("data is null, please check that");
            return boughtBookIds;
        }

        ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes());
        // 检测商品购买情况
        int goodsSize = 0;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");
            // Set on every opening tag and cleared on every closing tag. Only text directly after
            // an opening tag counts, so whitespace after a closing tag is skipped even though
            // cur_tag still names that tag.
            int in_entry = 0;
            String cur_tag = "";
            String book_content_id = "";
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    cur_tag = parser.getName();
                    in_entry = 1;
                } else if (eventType == XmlPullParser.TEXT) {
                    if (cur_tag == null) {
                    } else if (parser.getText() == null) {
                    } else {
                        if (in_entry != 1) {

                        } else if (cur_tag.equalsIgnoreCase("id")) {
                            book_content_id = parser.getText().trim();
                        } else if (cur_tag.equalsIgnoreCase("bought")) {
                            // Within each goods entry, id must come before bought, or the empty id
                            // is added. Example: goods A with bought 1 and goods B with bought 0
                            // give the set {A} and append 1 to buffer.
                            if ("1".equalsIgnoreCase(parser.getText().trim())) {
                                boughtBookIds.add(book_content_id);
                            } else {
                                goodsSize++;
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equalsIgnoreCase("goods")) {
                        // Resetting per goods entry stops one entry's id from being credited to
                        // the next.
                        book_content_id = "";
                    }
                    in_entry = 0;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            log.error("XmlPullParseException, e: " + e.toString());
        } catch (IOException e) {
            log.error("IOException, e: " + e.toString());
        }
        // The count is appended rather than replaced, and this also runs after a parse error, so
        // the count then covers only the entries read before the failure.
        buffer.append(goodsSize);
        return boughtBookIds;
    }
}
