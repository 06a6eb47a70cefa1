/*
 * Models a single online book on top of the shared OnlineBookItem fields. It converts a book to
 * and from a flat JSON object, and builds a mixed list of books and book sets from a server XML
 * stream. fromJson and both writers use the same key names, so a string from either writer reads
 * back through fromJson. parseBookList keeps one book, one book set and one goods builder open at
 * a time. It routes each element's text to whichever builder is open and adds a book or set to the
 * result when its closing tag arrives.
 */
package com.garnovex.book;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 在线书籍
 */
public final class OnlineBook extends OnlineBookItem {
    private static final Logger log = LoggerFactory.getLogger();

    //书籍id
    public String bookId = "";
    //书籍名字
    public String bookName = "";
    //书籍扩展名
    private int bookSuffix = 0;
    //书籍是否连载完毕 1：表示连载完毕 0：连载中
    public int isFinish = 0;
    //书籍作者
    public String author = "";
    //书籍简介
    public String desc = "";
    //书籍标签
    private String bookTag = "";
    //书籍更新到至新章节的id
    private String lastChapterId = "";
    //书籍更新到最新章节名称
    public String lastChapterName = "";
    //书籍是否免费书
    public int isFreeBook = 0;
    //书籍是否被用户收藏。1：收藏，0：未收藏
    public int isFav = 0;

    public String from = "";
    /**
     * Filled by parseBookList as a decimal integer from the totalitem element, and by fromJson
     * with 0 when the key is missing.
     */
    public int totalItem = 0;
    // 收费类型
    public int chargeType = 0;
    //    书籍的ITUNES产品编号
    public String ituneProductId = "";
    //   用户是否已从ITUNES购买该书
    public String ituneBought = "";

    /**
     * 将用户在线书籍字符串数据转换为用户购书item
     *
     * @param json 用户在线书籍字符串数据
     */
    public static OnlineBook fromJson(String json) {
        OnlineBook bookItem;
        // A null or empty string yields null, the same result as malformed JSON, so callers cannot
        // tell the two apart.
        if (json == null || json.length() <= 0) {
            log.error("invalid param, json is null");
            return null;
        } else {
            bookItem = new OnlineBook();
            try {
                // Malformed JSON throws here and the method returns null. Once parsing succeeds,
                // each opt call substitutes its default for a missing or unconvertible key, so a
                // partial object still produces a book.
                JSONObject object = new JSONObject(json);
                bookItem.bookId = object.optString("bookId", "");
                bookItem.bookName = object.optString("bookName", "");
                bookItem.bookCover = object.optString("bookCover", "");
                bookItem.bookSuffix = object.optInt("bookSuffix", 0);
                // Some JSON keys differ from the field names (bookIsFinish, bookAuthor, bookDesc,
                // bookIsFav). toJson writes the same keys, and the two must stay in step.
                bookItem.isFinish = object.optInt("bookIsFinish", 0);
                bookItem.author = object.optString("bookAuthor", "");
                bookItem.catOneId = object.optString("catOneId", "");
                bookItem.catOneName = object.optString("catOneName", "");
                bookItem.desc = object.optString("bookDesc", "");
                bookItem.bookTag = object.optString("bookTag", "");
                bookItem.popularity = object.optString("popularity", "");
                // A missing score reads as 5.
                bookItem.commentScore = object.optInt("commentScore", 5);
                bookItem.uploadTime = object.optString("uploadTime", "");
                // This key is all lowercase, unlike uploadTime, and both writers use the same
                // spelling; changing only one side stops values from reading back.
                bookItem.updateTime = object.optString("updatetime", "");
                bookItem.lastChapterId = object.optString("lastChapterId", "");
                bookItem.lastChapterName = object.optString("lastChapterName", "");
                bookItem.isMemberBook = object.optInt("isMemberBook", 0);
                bookItem.isFreeBook = object.optInt("isFreeBook", 0);
                bookItem.isVipLevel = object.optInt("isVipLevel", 0);
                bookItem.bookSetId = object.optString("bookSetId", "");
                bookItem.isFav = object.optInt("bookIsFav", 0);

                // A fresh GoodsInfo is always attached, so goods is non-null after a successful
                // call. Only id and price travel through JSON; goodsCode is not read.
                bookItem.goods = new GoodsInfo();
                bookItem.goods.goodsId = object.optString("goodsId", "");
                bookItem.goods.goodsPrice = object.optInt("goodsPrice", 0);
                bookItem.totalItem = object.optInt("totalItem", 0);
                bookItem.from = object.optString("from", "");
                bookItem.chargeType = object.optInt("chargeType", 0);
                bookItem.ituneProductId = object.optString("ituneProductId", "");
                bookItem.ituneBought = object.optString("ituneBought", "");
            } catch (JSONException e) {
                log.error("json format online book item exception, jsonEx: " + e.toString());
                return null;
            }
        }
        return bookItem;
    }

    /**
     * 将用户在线书籍item转换为字符串数据
     *
     * @param onlineBookItem 用户在线书籍item
     */
    public static String toJson(OnlineBook onlineBookItem) {
        // A null book gives an empty string, as does a JSONException while building the object.
        if (onlineBookItem == null) {
            log.error("invalid param, onlineItem is null");
            return "";
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("bookId", onlineBookItem.bookId);
                object.put("bookName", onlineBookItem.bookName);
                object.put("bookCover", onlineBookItem.bookCover);
                object.put("bookSuffix", onlineBookItem.bookSuffix);
                object.put("bookIsFinish", onlineBookItem.isFinish);
                object.put("bookAuthor", onlineBookItem.author);
                object.put("catOneId", onlineBookItem.catOneId);
                object.put("catOneName", onlineBookItem.catOneName);
                object.put("bookDesc", onlineBookItem.desc);
                object.put("bookTag", onlineBookItem.bookTag);
                object.put("popularity", onlineBookItem.popularity);
                object.put("commentScore", onlineBookItem.commentScore);
                object.put("uploadTime", onlineBookItem.uploadTime);
                object.put("updatetime", onlineBookItem.updateTime);
                object.put("lastChapterId", onlineBookItem.lastChapterId);
                object.put("lastChapterName", onlineBookItem.lastChapterName);
                object.put("isMemberBook", onlineBookItem.isMemberBook);
                object.put("isFreeBook", onlineBookItem.isFreeBook);
                object.put("isVipLevel", onlineBookItem.isVipLevel);
                object.put("bookSetId", onlineBookItem.bookSetId);
                object.put("bookIsFav", onlineBookItem.isFav);

                // The goods values are read through the BookItem2 helpers instead of directly from
                // the goods fields, under the same goodsId and goodsPrice keys that fromJson
                // reads.
                object.put("goodsId", BookItem2.getGoodsId(onlineBookItem.goods));
                object.put("goodsPrice", BookItem2.getGoodsPrice(onlineBookItem.goods));
                object.put("totalItem", onlineBookItem.totalItem);
                object.put("from", onlineBookItem.from);
                object.put("chargeType", onlineBookItem.chargeType);
                object.put("ituneProductId", onlineBookItem.ituneProductId);
                object.put("ituneBought", onlineBookItem.ituneBought);
            } catch (JSONException e) {
                log.error("Online book item format to jons exception, jsonEx: " + e.toString());
                return "";
            }
            return object.toString();
        }
    }

    /**
     * Gives the same output as toJson except that bookSetId comes from the argument, not from the
     * book. The book itself is not changed, so fromJson on the result gives a copy that carries
     * the new set id.
     */
    public static String toJsonWithBookSetId(OnlineBook onlineBookItem, String bookSetId) {
        if (onlineBookItem == null) {
            log.error("invalid param, onlineItem is null");
            return "";
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("bookId", onlineBookItem.bookId);
                object.put("bookName", onlineBookItem.bookName);
                object.put("bookCover", onlineBookItem.bookCover);
                object.put("bookSuffix", onlineBookItem.bookSuffix);
                object.put("bookIsFinish", onlineBookItem.isFinish);
                object.put("bookAuthor", onlineBookItem.author);
                object.put("catOneId", onlineBookItem.catOneId);
                object.put("catOneName", onlineBookItem.catOneName);
                object.put("bookDesc", onlineBookItem.desc);
                object.put("bookTag", onlineBookItem.bookTag);
                object.put("popularity", onlineBookItem.popularity);
                object.put("commentScore", onlineBookItem.commentScore);
                object.put("uploadTime", onlineBookItem.uploadTime);
                object.put("updatetime", onlineBookItem.updateTime);
                object.put("lastChapterId", onlineBookItem.lastChapterId);
                object.put("lastChapterName", onlineBookItem.lastChapterName);
                object.put("isMemberBook", onlineBookItem.isMemberBook);
                object.put("isFreeBook", onlineBookItem.isFreeBook);
                object.put("isVipLevel", onlineBookItem.isVipLevel);
                // This is the only key whose value differs from toJson.
                object.put("bookSetId", bookSetId);
                object.put("bookIsFav", onlineBookItem.isFav);

                object.put("goodsId", BookItem2.getGoodsId(onlineBookItem.goods));
                object.put("goodsPrice", BookItem2.getGoodsPrice(onlineBookItem.goods));
                object.put("totalItem", onlineBookItem.totalItem);
                object.put("from", onlineBookItem.from);
                object.put("chargeType", onlineBookItem.chargeType);
                object.put("ituneProductId", onlineBookItem.ituneProductId);
                object.put("ituneBought", onlineBookItem.ituneBought);
            } catch (JSONException e) {
                log.error("Online book item format to jons exception, jsonEx: " + e.toString());
                return "";
            }
            log.trace("online book item 2 json: " + object.toString());
            return object.toString();
        }
    }

    /**
     * 将服务器返回的数据转换为OnlineBookItem列表
     *
     * @param stream         服务器返回的数据流
     * @param booksize_value [out] 返回数据中的total值
     */
    public static List<OnlineBookItem> parseBookList(InputStream stream, StringBuffer booksize_value) {
        // A null stream returns null, whereas a parse failure returns the list built so far. The
        // stream is read but not closed here, so the caller keeps ownership of it.
        if (stream == null) {
            log.fine("data is null,please check that");
            return null;
        }
        // Items are added in the order their closing tags arrive, so a book nested inside a set
        // comes before that set.
        List<OnlineBookItem> bookItemList = new ArrayList<OnlineBookItem>();
        String cur_tag = "";
        // Dates are normalised by parsing and then formatting. A single-digit month or day gains a
        // leading zero, and any text after the day is dropped. Text that does not start in this
        // pattern throws ParseException, which ends the whole parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            // These builders hold the element being read. Wherever both could take a value,
            // bookItem wins over bookSetItem. While goods is non-null, it takes the id text
            // instead.
            OnlineBook bookItem = null;
            OnlineBookSet bookSetItem = null;
            GoodsInfo goods = null;
            // Holds 1 from an opening tag until the next closing tag. Text after a closing tag is
            // skipped; for example, the newline after </name> would otherwise be trimmed to an
            // empty string and overwrite bookName.
            int in_entry = 0;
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

                        } else {
                            // This check sits outside the else-if chain below, so every total text
                            // is appended. Two total elements would run together; for example, 2
                            // and 0 give 20.
                            if (cur_tag.equalsIgnoreCase("total")) {
                                booksize_value.append(parser.getText().trim());
                            }
                            // Builders are created by the text event right after the opening tag,
                            // usually the indentation before the first child, not by the tag
                            // itself. Without text there, the child values go to whichever builder
                            // is already open.
                            if (cur_tag.equalsIgnoreCase("bookset")) {
                                //书籍集
                                if (bookSetItem == null) {
                                    bookSetItem = new OnlineBookSet();
                                }
                            } else if (cur_tag.equalsIgnoreCase("bookmeta")) {
                                //书籍
                                if (bookItem == null) {
                                    bookItem = new OnlineBook();
                                }
                            } else if (cur_tag.equalsIgnoreCase("id") && goods == null) {
                                // id text goes to the book, or to the set when no book is open,
                                // but only while no goods entry is open. Inside goods, the later
                                // id branch takes it.
                                if (bookItem != null) {
                                    bookItem.bookId = parser.getText().trim();
                                } else if (bookSetItem != null) {
                                    bookSetItem.bookSetId = parser.getText().trim();
                                }
                            } else if (cur_tag.equalsIgnoreCase("name")) {
                                if (bookItem != null) {
                                    bookItem.bookName = parser.getText().trim();
                                } else if (bookSetItem != null) {
                                    bookSetItem.bookSetName = parser.getText().trim();
                                }
                            } else if (cur_tag.equalsIgnoreCase("iconid")) {
                                if (bookItem != null) {
                                    bookItem.bookCover = parser.getText().trim();
                                } else if (bookSetItem != null) {
                                    bookSetItem.bookCover = parser.getText().trim();
                                }
                            } else if (cur_tag.equalsIgnoreCase("size")) {
                                // The size text is read and discarded.
                                parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("author")) {
                                bookItem.author = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("updatetm")) {
                                // The formatted value is used, and the raw text is the fallback
                                // only if formatting gives nothing. The result goes to the book if
                                // one is open, otherwise to the set.
                                String time = parser.getText().trim();
                                Date date = dateFormat.parse(time);
                                time = dateFormat.format(date);
                                if (time == null || time.length() <= 0) {
                                    time = parser.getText().trim();
                                }
                                if (bookItem != null) {
                                    bookItem.updateTime = time;
                                } else if (bookSetItem != null) {
                                    bookSetItem.updateTime = time;
                                }
                            } else if (cur_tag.equalsIgnoreCase("suffix")) {
                                // Only the exact text 0 maps to 0; any other text, including
                                // empty, becomes 1. The finish, free, member and viplevel elements
                                // follow the same rule.
                                if (parser.getText().trim().equalsIgnoreCase("0")) {
                                    bookItem.bookSuffix = 0;
                                } else {
                                    bookItem.bookSuffix = 1;
                                }
                            } else if (cur_tag.equalsIgnoreCase("itunesproductid")) {
                                bookItem.ituneProductId = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("itunesbought")) {
                                bookItem.ituneBought = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("uploadtm")) {
                                // Handled the same way as updatetm: parse, reformat, then give the
                                // value to the book, else to the set.
                                String time = parser.getText().trim();
                                Date date = dateFormat.parse(time);
                                time = dateFormat.format(date);
                                if (time == null || time.length() <= 0) {
                                    time = parser.getText().trim();
                                }
                                if (bookItem != null) {
                                    bookItem.uploadTime = time;
                                } else if (bookSetItem != null) {
                                    bookSetItem.uploadTime = time;
                                }
                            } else if (cur_tag.equalsIgnoreCase("catoneid")) {
                                bookItem.catOneId = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("catonestr")) {
                                bookItem.catOneName = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("publish")) {
                                // 出版信息不解析
                            } else if (cur_tag.equalsIgnoreCase("popularity")) {
                                if (bookItem != null) {
                                    bookItem.popularity = parser.getText().trim();
                                } else if (bookSetItem != null) {
                                    bookSetItem.popularity = parser.getText().trim();
                                }
                            } else if (cur_tag.equalsIgnoreCase("finish")) {
                                if ("0".equalsIgnoreCase(parser.getText().trim())) {
                                    bookItem.isFinish = 0;
                                } else {
                                    bookItem.isFinish = 1;
                                }
                            } else if (cur_tag.equalsIgnoreCase("desc")) {
                                if (bookItem != null) {
                                    bookItem.desc = parser.getText().trim();
                                } else if (bookSetItem != null) {
                                    bookSetItem.bookSetDesc = parser.getText().trim();
                                }
                            } else if (cur_tag.equalsIgnoreCase("from")) {
                                if (bookItem != null) {
                                    bookItem.from = parser.getText().trim();
                                }
                            } else if (cur_tag.equalsIgnoreCase("totalitem")) {
                                // Integer.parseInt needs a plain decimal after trimming; for
                                // example, " 12 " gives 12.
                                bookItem.totalItem = (bookItem == null || parser.getText().trim() == null) ? 0
                                        : Integer.parseInt(parser.getText().trim());
                            } else if (cur_tag.equalsIgnoreCase("chargetype")) {
                                bookItem.chargeType = (bookItem == null || parser.getText().trim() == null) ? 0
                                        : Integer.parseInt(parser.getText().trim());
                            } else if (cur_tag.equalsIgnoreCase("tag")) {
                                bookItem.bookTag = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("score")) {
                                // The text is parsed as a decimal integer, so 4 gives commentScore
                                // 4. The value goes to the book if one is open, otherwise to the
                                // set.
                                int score = 5;
                                if (parser.getText().trim() != null) {
                                    score = Integer.parseInt(parser.getText().trim());
                                }
                                if (bookItem != null) {
                                    bookItem.commentScore = score;
                                } else if (bookSetItem != null) {
                                    bookSetItem.commentScore = score;
                                }
                            } else if (cur_tag.equalsIgnoreCase("member")) {
                                int isMember;
                                if ("0".equalsIgnoreCase(parser.getText().trim())) {
                                    isMember = 0;
                                } else {
                                    isMember = 1;
                                }
                                if (bookItem != null) {
                                    bookItem.isMemberBook = isMember;
                                } else if (bookSetItem != null) {
                                    bookSetItem.isMemberBook = isMember;
                                }
                            } else if (cur_tag.equalsIgnoreCase("lastchapterid")) {
                                bookItem.lastChapterId = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("lastchaptername")) {
                                bookItem.lastChapterName = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("free")) {
                                if ("0".equalsIgnoreCase(parser.getText().trim())) {
                                    bookItem.isFreeBook = 0;
                                } else {
                                    bookItem.isFreeBook = 1;
                                }
                            } else if (cur_tag.equalsIgnoreCase("viplevel")) {
                                int isVipLevel;
                                if ("0".equalsIgnoreCase(parser.getText().trim())) {
                                    isVipLevel = 0;
                                } else {
                                    isVipLevel = 1;
                                }
                                if (bookItem != null) {
                                    bookItem.isVipLevel = isVipLevel;
                                } else if (bookSetItem != null) {
                                    bookSetItem.isVipLevel = isVipLevel;
                                }
                            } else if (cur_tag.equalsIgnoreCase("goods")) {
                                //商品信息
                                goods = new GoodsInfo();
                            } else if (cur_tag.equalsIgnoreCase("id") && goods != null) {
                                // This branch is reached only for id text inside an open goods
                                // entry, because the earlier id branch requires goods to be null.
                                goods.goodsId = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("price")) {
                                // The trimmed price text goes through
                                // OnlineBookUtil.parseFloatToInt to fill the integer price.
                                goods.goodsPrice = OnlineBookUtil.parseFloatToInt(parser.getText().trim());
                            } else if (cur_tag.equalsIgnoreCase("booksetid")) {
                                bookItem.bookSetId = parser.getText().trim();
                            } else if (cur_tag.equalsIgnoreCase("fav")) {
                                // Unlike the flags above, only the text 1 sets isFav, and anything
                                // else gives 0. So 2 gives isFav 0, while finish with 2 gives
                                // isFinish 1.
                                if ("1".equalsIgnoreCase(parser.getText().trim())) {
                                    bookItem.isFav = 1;
                                } else {
                                    bookItem.isFav = 0;
                                }
                            }
                        }

                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // On </goods>, the finished entry is attached to the open book, or else to the
                    // open set. It is then cleared so that the next id text goes to the book or
                    // set again.
                    if (parser.getName().equalsIgnoreCase("goods")) {
                        if (bookItem != null) {
                            if (goods != null)
                                bookItem.goods = goods;
                            goods = null;
                        } else if (bookSetItem != null) {
                            if (goods != null)
                                bookSetItem.goods = goods;
                            goods = null;
                        }
                    }
                    // On </bookmeta>, the book is added and cleared, so later shared tags fall to
                    // the set if one is still open.
                    if (parser.getName().equalsIgnoreCase("bookmeta")) {
                        if (bookItem != null) {
                            bookItemList.add(bookItem);
                        }
                        bookItem = null;
                    }
                    if (parser.getName().equalsIgnoreCase("bookset")) {
                        if (bookSetItem != null) {
                            bookItemList.add(bookSetItem);
                        }
                        bookSetItem = null;
                    }
                    // Clearing the flag here is what makes the parser skip text that follows any
                    // closing tag.
                    in_entry = 0;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A parser, IO or date error stops the loop. Items closed before the error stay in the
            // list; those still open are dropped.
            log.error("XmlPullParseException, e: " + e.toString());
        } catch (IOException e) {
            log.error("IOException, e: " + e.toString());
        } catch (ParseException e) {
            log.error(e.toString());
        }
        return bookItemList;
    }
}
