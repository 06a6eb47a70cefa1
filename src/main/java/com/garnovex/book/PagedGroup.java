/*
 * Splits a chapter list into display pages for GroupedBookAdapter's paged mode. For each page it
 * works out what is still for sale: it sets each item's hidden flag and collects the unpaid goods
 * as a JSON array, a comma-joined id list and a price total. A first page of groupSize items gets
 * only a label and items, and the remaining items follow in pages of 50.
 */
package com.garnovex.book;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PagedGroup {

    /**
     * A subList view backed by the source list, not a copy.
     */
    public List items;
    public String label;
    public int count;
    public String ids;
    public String json;

    /**
     * groupSize must parse as an int between 0 and src.size(), or parseInt or subList throws. For
     * example, size 125 with "10" gives page "1-10", then modPage = (115 - 1) / 50 + 1 = 3 pages
     * labelled "11-60", "61-110" and "111-125", with gs moving through 10, 60 and 110.
     */
    public static List paginate(List src, String groupSize, Set gonePaid, boolean isLogin) {
        List groups = new ArrayList();
        int gs = Integer.parseInt(groupSize);
        int mod = src.size() - gs;
        // A groupSize of 0 skips the first page, so the 50-item pages start at "1-50".
        if (gs != 0) {
            PagedGroup first = new PagedGroup();
            List firstItems = src.subList(0, gs);
            first.label = "1-" + groupSize;
            first.items = firstItems;
            groups.add(first);
        }
        // When groupSize equals the list size, only the first page is made, with count 0 and null
        // ids and json.
        if (gs != src.size()) {
            int modPage = (mod - 1) / 50 + 1;
            for (int i = 0; i < modPage; i++) {
                StringBuffer sb = new StringBuffer();
                JSONArray gbjs = new JSONArray();
                PagedGroup group = new PagedGroup();
                // Every page except the last takes exactly 50 items; the last takes what remains,
                // from 1 to 50 items.
                if (i != modPage - 1) {
                    group.label = (gs + 1) + "-" + ((gs + 1) + 49);
                    List subItems = src.subList(gs, gs + 50);
                    group.items = subItems;
                } else {
                    group.label = (gs + 1) + "-" + src.size();
                    List lastItems = src.subList(gs, src.size());
                    group.items = lastItems;
                }
                int count = 0;
                // With a non-empty gonePaid set, only items with a goods id are touched. A
                // logged-in user gets them all hidden; otherwise ids in the set are hidden and the
                // rest are shown and added to the page's sale data.
                if (gonePaid != null && gonePaid.size() > 0) {
                    for (Iterator iterator = group.items.iterator(); iterator.hasNext(); ) {
                        BookItem2 bi = (BookItem2) iterator.next();
                        if (bi != null && bi.goods != null && bi.goods.goodsId != null && bi.goods.goodsId.length() > 0) {
                            if (isLogin) {
                                bi.hidden = true;
                            } else {
                                if (!gonePaid.contains(bi.goods.goodsId)) {
                                    try {
                                        JSONObject gdjs = new JSONObject();
                                        gdjs.put(GoodsItem.ID_KEY, bi.goods.goodsId);
                                        gdjs.put(GoodsItem.NAME_KEY, bi.name);
                                        gdjs.put(GoodsItem.PRICE_KEY, bi.goods.goodsPrice);
                                        gbjs.put(gdjs);
                                    } catch (JSONException e) {
                                        GroupedBookAdapter.log.error("jsonException, jsonEx: " + e.toString());
                                    }
                                    // The id list keeps a trailing comma, as in "a,b,".
                                    sb.append(bi.goods.goodsId).append(",");
                                    count += bi.goods.goodsPrice;
                                    bi.hidden = false;
                                } else {
                                    bi.hidden = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without gonePaid, a logged-in user hides every item that has goods;
                    // otherwise any item with a non-empty goods id is shown and offered. Items
                    // left untouched keep their previous hidden value.
                    for (Iterator iterator = group.items.iterator(); iterator.hasNext(); ) {
                        BookItem2 bi = (BookItem2) iterator.next();
                        if (bi != null && bi.goods != null) {
                            if (isLogin) {
                                bi.hidden = true;
                            } else {
                                if (bi.goods.goodsId != null && bi.goods.goodsId.length() > 0) {
                                    try {
                                        JSONObject gdjs = new JSONObject();
                                        gdjs.put(GoodsItem.ID_KEY, bi.goods.goodsId);
                                        gdjs.put(GoodsItem.NAME_KEY, bi.name);
                                        gdjs.put(GoodsItem.PRICE_KEY, bi.goods.goodsPrice);
                                        gbjs.put(gdjs);
                                    } catch (JSONException e) {
                                        GroupedBookAdapter.log.error("jsonException, jsonEx: " + e.toString());
                                    }
                                    sb.append(bi.goods.goodsId).append(",");
                                    count += bi.goods.goodsPrice;
                                    bi.hidden = false;
                                }
                            }
                        }
                    }
                }
                group.ids = sb.toString();
                group.count = count;
                group.json = gbjs.toString();
                groups.add(group);
                gs += 50;
            }
        }
        return groups;
    }
}
