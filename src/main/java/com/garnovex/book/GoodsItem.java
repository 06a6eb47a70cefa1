/*
 * Holds a goods id, name and price; the static keys are the JSON field names that PagedGroup
 * writes.
 */
package com.garnovex.book;

public final class GoodsItem {
    public static String ID_KEY = "goodsId";
    public static String NAME_KEY = "goodsName";
    public static String PRICE_KEY = "goodsPrice";

    public String id;
    public String name;
    public String price;

}
