/*
 * Holds one sub-chapter read by BookItem2.parseBooks: its id, name, update time and goods.
 */
package com.garnovex.book;

/**
 * 子章节
 *
 */
public final class SubChapter
{
    /**
     * 内建ID
     */
    public String itemId;

    /**
     * 名称
     */
    public String name;

    /**
     * 更新时间
     */
    public String updateTime;

    /**
     * 产品信息
     */
    public GoodsInfo goods;

    public boolean selected;
}
