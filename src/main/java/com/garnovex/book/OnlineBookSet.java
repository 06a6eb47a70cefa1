/*
 * Models a book set, a list entry with its own name and description on top of the shared
 * OnlineBookItem fields, and converts it to and from a flat JSON object. Both directions use the
 * same keys, nearly all prefixed with bookSet, so a string from toJson reads back through
 * fromJson.
 */
package com.garnovex.book;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线书籍集
 *
 */
public final class OnlineBookSet extends OnlineBookItem {
    private static final Logger log = LoggerFactory.getLogger();
    //书籍集名称
    public String bookSetName = "";
    //书籍集简介
    public String bookSetDesc = "";

    /**
     * 用json创建在线书籍集
     * @param json 在线书籍集字符串数据
     */
    public static OnlineBookSet fromJson(String json) {
        OnlineBookSet onlineBookSetItem;
        // A null or empty string yields null, as does malformed JSON.
        if (json == null || json.length() <= 0) {
            log.error("invalid param, json is null");
            return null;
        } else {
            onlineBookSetItem = new OnlineBookSet();
            try {
                JSONObject object = new JSONObject(json);
                // Each key is the bookSet prefix followed by the field name. A missing or
                // unconvertible key falls back to the default given in the call, such as 5 for the
                // score.
                onlineBookSetItem.bookSetId = object.optString("bookSetbookSetId", "");
                onlineBookSetItem.bookCover = object.optString("bookSetbookCover", "");
                onlineBookSetItem.catOneId = object.optString("bookSetcatOneId", "");
                onlineBookSetItem.catOneName = object.optString("bookSetcatOneName", "");
                onlineBookSetItem.isMemberBook = object.optInt("bookSetisMemberBook", 0);
                onlineBookSetItem.popularity = object.optString("bookSetpopularity", "");
                onlineBookSetItem.commentScore = object.optInt("bookSetcommentScore", 5);
                onlineBookSetItem.uploadTime = object.optString("bookSetuploadTime", "");
                onlineBookSetItem.updateTime = object.optString("bookSetupdateTime", "");
                // isVipLevel is the one unprefixed key, the same name OnlineBook uses.
                onlineBookSetItem.isVipLevel = object.optInt("isVipLevel", 0);
                onlineBookSetItem.bookSetName = object.optString("bookSetbookSetName", "");
                onlineBookSetItem.bookSetDesc = object.optString("bookSetbookSetDesc", "");

                // A fresh GoodsInfo is always attached, carrying only id and price.
                onlineBookSetItem.goods = new GoodsInfo();
                onlineBookSetItem.goods.goodsId = object.optString("bookSetbookSetGoodsId", "");
                onlineBookSetItem.goods.goodsPrice = object.optInt("bookSetbookSetGoodsPrice", 0);
            } catch (JSONException e) {
                log.error("json format online book item exception, jsonEx: " + e.toString());
                return null;
            }
        }
        return onlineBookSetItem;
    }

    /**
     * 将在线书籍集转换为字符串
     */
    public static String toJson(OnlineBookSet bookSet) {
        // A null set gives an empty string, as does a JSONException while building the object.
        if (bookSet == null) {
            log.error("invalid param, BookSetItemOfOnline is null");
            return "";
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("bookSetbookSetId", bookSet.bookSetId);
                object.put("bookSetbookCover", bookSet.bookCover);
                object.put("bookSetcatOneId", bookSet.catOneId);
                object.put("bookSetcatOneName", bookSet.catOneName);
                object.put("bookSetisMemberBook", bookSet.isMemberBook);
                object.put("bookSetpopularity", bookSet.popularity);
                object.put("bookSetcommentScore", bookSet.commentScore);
                object.put("bookSetuploadTime", bookSet.uploadTime);
                object.put("bookSetupdateTime", bookSet.updateTime);
                object.put("isVipLevel", bookSet.isVipLevel);
                object.put("bookSetbookSetName", bookSet.bookSetName);
                object.put("bookSetbookSetDesc", bookSet.bookSetDesc);

                // These two keys must match the ones fromJson reads for goods, or the price and id
                // will not read back.
                object.put("bookSetbookSetGoodsId", BookItem2.getGoodsId(bookSet.goods));
                object.put("bookSetbookSetGoodsPrice", BookItem2.getGoodsPrice(bookSet.goods));

            } catch (JSONException e) {
                log.error("Online book item format to jons exception, jsonEx: " + e.toString());
                return "";
            }
            return object.toString();
        }
    }
}
