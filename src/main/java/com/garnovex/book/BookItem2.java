/*
 * Turns listing XML from an InputStream into objects with an XmlPullParser. parseBooks walks start
 * and end tags, building one BookItem2 per item element, attaching its goods and, inside
 * subchapters, a list of SubChapter objects filled by a nested loop that consumes every event up
 * to the closing subchapters tag. parseBooksWithSubChapters instead reacts to text events,
 * remembering the last opened tag, and flattens every goods element, top level or sub-chapter,
 * into a GoodsItem while summing the prices. Both append each goods id plus a comma to goodsList,
 * return null only for a null stream, and on a parse or IO error log it and return the items
 * gathered so far.
 */
package com.garnovex.book;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 电子书下载条目
 *
 */
public final class BookItem2
{
    /**
     * 日志TAG
     */
    private static Logger LOG = LoggerFactory.getLogger();

    /**
     * 内建编号
     */
    public String itemId;

    /**
     * 内建文件名
     */
    public String fileName;

    /**
     * 名称
     */
    public String name;

    /**
     * 更新时间
     */
    public String updateTime;

    /**
     * vip还是普通用户
     */
    private int memberFlag;

    /**
     * 收费还是免费
     */
    private int freeFlag;

    /**
     * 产品信息
     */
    public GoodsInfo goods;

    /**
     * 子章节信息
     */
    public ArrayList subChapters;

    public boolean hidden;

    /**
     * 总价格
     */
    public int totalPrice;

    public String cover;

    public String description;

    /**
     * 得到当前商品的ID
     *
     * @param goodsInfo GoodsInfo
     * @return id
     */
    public static String getGoodsId(GoodsInfo goodsInfo)
    {
        // Missing goods, a null id or an empty id all give the empty string, so callers never
        // receive null.
        if (goodsInfo == null || goodsInfo.goodsId == null || goodsInfo.goodsId.length() <= 0)
        {
            return "";
        }
        else
        {
            return goodsInfo.goodsId;
        }
    }

    /**
     * 获得物品价格
     *
     * @param goodsInfo GoodsInfo
     * @return 价格
     */
    public static int getGoodsPrice(GoodsInfo goodsInfo)
    {
        if (goodsInfo == null)
        {
            // No goods means a price of 0.
            return 0;
        }
        else
        {
            return goodsInfo.goodsPrice;
        }
    }

    /**
     * 解析小说列表
     *
     * @param dataStream InputStream
     * @param printCount StringBuffer
     * @param goodsList StringBuffer
     * @return 条目列表，数据为空时返回null
     */
    public static ArrayList parseBooks(InputStream dataStream,
            StringBuffer printCount, StringBuffer goodsList)
    {
        if (null == dataStream)
        {
            LOG.fine("data is null,please check that");
            // A null stream returns null before either output buffer is written.
            return null;
        }

        ArrayList items = new ArrayList();
        // Parse state carried across events: pItem is the item being filled, goodsInfo its open
        // top-level goods, and subChapters and subChapter the sub-chapter list being built.
        BookItem2 pItem = null;
        GoodsInfo goodsInfo = null;
        ArrayList subChapters = null;
        SubChapter subChapter = null;
        // Declared once for the whole parse and increased only by sub-chapter prices; its value
        // when an item closes is copied into that item.
        int totalPrice = 0;

        // Counts top-level goods start tags only, since sub-chapter goods are consumed by the
        // nested loop.
        int count = 0;
        try
        {
            XmlPullParserFactory factory =
                                    XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(dataStream, "UTF-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String tag = null;
                switch (eventType)
                {
                case XmlPullParser.END_TAG:
                    tag = xpp.getName();
                    if ("item".equalsIgnoreCase(tag))
                    {
                        // An item is listed only at its end tag, so when parsing stops inside an
                        // item that item is not returned.
                        if (pItem != null)
                        {
                            pItem.totalPrice = totalPrice;
                            items.add(pItem); // 添加到列表中
                        }
                        pItem = null;
                    }
                    if ("goods".equalsIgnoreCase(tag))
                    {
                        // Attaches the finished top-level goods to the open item, so a goods
                        // element has to sit inside an item.
                        if (goodsInfo != null)
                        {
                            pItem.goods = goodsInfo;
                        }
                        goodsInfo = null;
                    }

                    break;

                case XmlPullParser.START_TAG:
                    tag = xpp.getName();
                    if ("item".equalsIgnoreCase(tag))
                    {
                        // An item start tag while one is still open does not replace it; later
                        // fields keep going to the same object.
                        if (pItem == null)
                        {
                            pItem = new BookItem2();
                        }
                    }
                    else if ("itemid".equalsIgnoreCase(tag))
                    {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, which the next() at the bottom of the loop steps past, so end tags
                        // of these leaf elements never reach the END_TAG case; like the other leaf
                        // tags, this expects an open item.
                        pItem.itemId = xpp.nextText();
                    }
                    else if ("filename".equalsIgnoreCase(tag))
                    {
                        pItem.fileName = xpp.nextText();
                    }
                    else if ("name".equalsIgnoreCase(tag))
                    {
                        pItem.name = xpp.nextText();
                    }
                    else if ("updatetm".equalsIgnoreCase(tag))
                    {
                        pItem.updateTime = xpp.nextText();
                    }
                    else if ("member".equalsIgnoreCase(tag))
                    {
                        // Any text other than "0", including empty text, sets the flag to 1; the
                        // free tag below uses the same rule.
                        if ("0".equalsIgnoreCase(xpp.nextText()))
                        {
                            pItem.memberFlag = 0;
                        }
                        else
                        {
                            pItem.memberFlag = 1;
                        }
                    }
                    else if ("free".equalsIgnoreCase(tag))
                    {
                        if ("0".equalsIgnoreCase(xpp.nextText()))
                        {
                            pItem.freeFlag = 0;
                        }
                        else
                        {
                            pItem.freeFlag = 1;
                        }
                    }
                    else if ("viplevel".equalsIgnoreCase(tag))
                    {
                        // vip等级只读取，不保存
                        if (!"0".equalsIgnoreCase(xpp.nextText()))
                        {
                        }
                    }
                    else if ("goods".equalsIgnoreCase(tag))
                    {
                        // Each top-level goods gets a fresh GoodsInfo; the id and price tags fill
                        // whichever one is open, so they must appear inside goods.
                        count++;
                        goodsInfo = new GoodsInfo();
                    }
                    else if ("id".equalsIgnoreCase(tag))
                    {
                        goodsInfo.goodsId = xpp.nextText();

                        // goodsList grows as a comma-terminated list: ids 101 and 202 give
                        // "101,202,".
                        goodsList.append(goodsInfo.goodsId + ",");
                    }
                    else if ("price".equalsIgnoreCase(tag))
                    {
                        goodsInfo.goodsPrice = OnlineBookUtil.parseFloatToInt(xpp.nextText());
                    }
                    else if ("subchapters".equalsIgnoreCase(tag))
                    {
                        // The nested loop starts on the subchapters start tag itself, which
                        // matches none of its branches, and keeps pulling events until the
                        // matching end tag, so sub-chapter item and goods tags never reach the
                        // outer switch and never become BookItem2 entries.
                        boolean inSubChapters = true;
                        subChapters = new ArrayList();
                        GoodsInfo subGoodsInfo = null;
                        subChapter = null;

                        while (inSubChapters)
                        {
                            switch (eventType)
                            {
                            case XmlPullParser.START_TAG:
                                tag = xpp.getName();
                                if ("item".equalsIgnoreCase(tag))
                                {
                                    // One new SubChapter per sub-chapter item; the itemid, name
                                    // and updatetm tags below fill it.
                                    subChapter = new SubChapter();
                                    int free = pItem.freeFlag;
                                    int member = pItem.memberFlag;
                                }
                                else if ("itemid".equalsIgnoreCase(tag))
                                {
                                    subChapter.itemId = xpp.nextText();
                                }
                                else if ("filename".equalsIgnoreCase(tag))
                                {
                                    // The sub-chapter file name is read only to move the parser
                                    // past it.
                                    xpp.nextText();
                                }
                                else if ("name".equalsIgnoreCase(tag))
                                {
                                    subChapter.name = xpp.nextText();
                                }
                                else if ("updatetm".equalsIgnoreCase(tag))
                                {
                                    subChapter.updateTime = xpp.nextText();
                                }
                                else if ("viplevel".equalsIgnoreCase(tag))
                                {
                                    // vip等级只读取，不保存
                                    if (!"0".equalsIgnoreCase(xpp.nextText()))
                                    {
                                    }
                                }
                                else if ("goods".equalsIgnoreCase(tag))
                                {
                                    subGoodsInfo = new GoodsInfo();
                                }
                                else if ("id".equalsIgnoreCase(tag))
                                {
                                    subGoodsInfo.goodsId = xpp.nextText();
                                    goodsList.append(subGoodsInfo.goodsId + ",");
                                }
                                else if ("price".equalsIgnoreCase(tag))
                                {
                                    subGoodsInfo.goodsPrice = OnlineBookUtil.parseFloatToInt(xpp.nextText().trim());
                                    // Sub-chapter prices are the only ones added to totalPrice;
                                    // top-level goods prices are not.
                                    totalPrice += subGoodsInfo.goodsPrice;
                                }
                                break;

                            case XmlPullParser.END_TAG:
                                tag = xpp.getName();
                                if ("goods".equalsIgnoreCase(tag))
                                {
                                    if (subGoodsInfo != null)
                                    {
                                        // Sub-chapter goods attach to the open sub-chapter rather
                                        // than to the item.
                                        subChapter.goods = subGoodsInfo;
                                    }
                                    subGoodsInfo = null;
                                }
                                else if ("item".equalsIgnoreCase(tag))
                                {
                                    // The sub-chapter is listed at its end tag, after its goods
                                    // were attached.
                                    subChapters.add(subChapter);
                                    subChapter = null;
                                }
                                else if ("subchapters".equalsIgnoreCase(tag))
                                {
                                    // Hands the finished list to the open item and ends the nested
                                    // loop without advancing the parser.
                                    pItem.subChapters = subChapters;
                                    subChapters = null;
                                    inSubChapters = false;
                                }
                                break;

                            default:
                                break;
                            }

                            // Skipping next() on the last pass leaves the parser on the
                            // subchapters end tag, so the outer next() moves just past it and no
                            // event is lost.
                            if (inSubChapters)
                            {
                                eventType = xpp.next();
                            }
                        }
                    }

                    break;
                }

                // Advances once per outer event; leaf tags read with nextText are already on their
                // end tag here.
                eventType = xpp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // A malformed document stops parsing but keeps the items already listed, and
            // printCount is still written below.
            LOG.error("XmlPullParseException, e: " + e.toString());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            LOG.error("IOException, e: " + e.toString());
        }
        // printCount receives the listed items minus the top-level goods seen: 5 items with 3
        // goods elements among them append "2".
        printCount.append(items.size() - count);

        return items;
    }

    /**
     * 解析带子章节的商品列表
     *
     * @param dataStream InputStream
     * @param goodsList StringBuffer
     * @param totalPrices StringBuffer
     * @return ArrayList
     */
    public static ArrayList parseBooksWithSubChapters(InputStream dataStream,
            StringBuffer goodsList, StringBuffer totalPrices)
    {
        if (null == dataStream)
        {

            LOG.fine("data is null,please check that");
            // A null stream returns null without writing to goodsList or totalPrices.
            return null;
        }

        // name and subName hold the latest top-level and sub-chapter name texts; each GoodsItem
        // takes the one current when its goods element closes.
        String name = "";
        String subName = "";
        ArrayList items = new ArrayList();
        GoodsInfo goodsInfo = null;
        int totalPrice = 0;
        try
        {
            XmlPullParserFactory factory =
                                    XmlPullParserFactory
                                                        .newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(dataStream, "UTF-8");
            int eventType = xpp.getEventType();
            // isGoods is set at every start tag and cleared at every end tag, so only text
            // following a start tag is read, with tag naming the element it belongs to.
            boolean isGoods = false;
            String tag = "";
            while (eventType != XmlPullParser.END_DOCUMENT)
            {

                if (eventType == XmlPullParser.START_TAG)
                {

                    tag = xpp.getName();
                    isGoods = true;

                }
                else if (eventType == XmlPullParser.TEXT)
                {
                    if (tag == null || xpp.getText() == null)
                    {
                        eventType = xpp.next();
                        continue;
                    }
                    // Text after an end tag, such as whitespace between siblings, is skipped here;
                    // otherwise it would overwrite the value of the element that just closed.
                    if (!isGoods)
                    {
                        eventType = xpp.next();
                        continue;
                    }

                    if (tag.equalsIgnoreCase("name"))
                    {
                        name = xpp.getText();

                    }
                    else if (tag.equalsIgnoreCase("goods"))
                    {
                        // A GoodsInfo is created only when a text event, such as the whitespace
                        // before the first child, follows the goods start tag; the id and price
                        // branches rely on it existing.
                        goodsInfo = new GoodsInfo();
                    }
                    else if (tag.equalsIgnoreCase("id"))
                    {
                        goodsInfo.goodsId = xpp.getText();
                        goodsList.append(xpp.getText() + ",");
                    }
                    else if (tag.equalsIgnoreCase("price"))
                    {

                        goodsInfo.goodsPrice = OnlineBookUtil.parseFloatToInt(xpp.getText().trim());
                    }
                    else if (tag.equalsIgnoreCase("subchapters"))
                    {

                        // Entered on the first text event inside subchapters; the inner loop
                        // starts from that event and consumes everything up to and including the
                        // subchapters end tag.
                        int subEventType = xpp.getEventType();
                        boolean result = true;
                        GoodsInfo subGoodsInfo = null;
                        while (result)
                        {

                            if (subEventType == XmlPullParser.START_TAG)
                            {

                                tag = xpp.getName();
                                isGoods = true;

                            }
                            else if (subEventType == XmlPullParser.TEXT)
                            {
                                if (tag == null || xpp.getText() == null)
                                {
                                    subEventType = xpp.next();
                                    continue;
                                }
                                if (!isGoods)
                                {
                                    subEventType = xpp.next();
                                    continue;
                                }

                                if (tag.equalsIgnoreCase("name"))
                                {
                                    // Sub-chapter names go to subName, so a later top-level goods
                                    // still uses the top-level name.
                                    subName = xpp.getText();

                                }
                                else if (tag.equalsIgnoreCase("goods"))
                                {
                                    subGoodsInfo = new GoodsInfo();
                                }
                                else if (tag.equalsIgnoreCase("id"))
                                {
                                    subGoodsInfo.goodsId = xpp.getText();
                                    goodsList.append(xpp.getText() + ",");
                                }

                                else if (tag.equalsIgnoreCase("price"))
                                {

                                    // The sub-chapter price is stored now and added to the total
                                    // only when its goods element closes.
                                    subGoodsInfo.goodsPrice = OnlineBookUtil.parseFloatToInt(xpp.getText().trim());
                                }
                            }
                            else if (subEventType == XmlPullParser.END_TAG)
                            {
                                isGoods = false;
                                // Each sub-chapter <goods> becomes its own GoodsItem, named with
                                // the latest sub-chapter name.
                                if (xpp.getName().equalsIgnoreCase("goods"))
                                {
                                    if (subGoodsInfo != null)
                                    {
                                        GoodsItem printItem = new GoodsItem();
                                        printItem.name = subName;
                                        printItem.id = subGoodsInfo.goodsId;
                                        printItem.price = Integer.toString(subGoodsInfo.goodsPrice);
                                        items.add(printItem);
                                        totalPrice += subGoodsInfo.goodsPrice;
                                    }
                                    subGoodsInfo = null;
                                }
                                if (xpp.getName().equalsIgnoreCase("subchapters"))
                                {
                                    // The loop still calls next() once more, so the parser has
                                    // left the subchapters end tag when control returns to the
                                    // outer loop.
                                    result = false;
                                }

                            }
                            subEventType = xpp.next();
                        }

                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // Clearing isGoods makes text between this end tag and the next start tag be
                    // ignored.
                    isGoods = false;
                    if (xpp.getName().equalsIgnoreCase("goods"))
                    {
                        if (goodsInfo != null)
                        {
                            // Each top-level goods becomes one GoodsItem with the current name,
                            // and its price joins the same total as the sub-chapter prices.
                            GoodsItem printItem = new GoodsItem();
                            printItem.name = name;
                            printItem.id = goodsInfo.goodsId;
                            printItem.price = Integer.toString(goodsInfo.goodsPrice);
                            items.add(printItem);
                            totalPrice += goodsInfo.goodsPrice;
                        }
                        goodsInfo = null;
                    }
                }
                eventType = xpp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            LOG.error("XmlPullParseException, e: " + e.toString());
        }
        catch (IOException e)
        {
            LOG.error("IOException, e: " + e.toString());
        }
        // The total covers both levels: one goods at 5 with sub-chapter goods at 2 and 3 gives
        // three items and appends "10"; it is written even after a parse error.
        totalPrices.append(totalPrice);
        return items;
    }
}
