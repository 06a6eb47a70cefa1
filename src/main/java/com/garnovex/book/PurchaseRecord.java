package com.garnovex.book;

/**
 * 支付记录
 */
public final class PurchaseRecord {
    /**
     * A plain data holder with public fields, any of which may be null.
     */
    public String goodsId;
    public String time;
    public String expireTime;
}
