package com.garnovex.book;

/**
 * 在线书籍列表项：OnlineBook与OnlineBookSet的共同字段
 */
public abstract class OnlineBookItem {
    //封面标记，"0"表示无封面
    public String bookCover = "";
    //一级分类id
    public String catOneId = "";
    //一级分类名称
    public String catOneName = "";
    //人气
    public String popularity = "";
    //评分
    public int commentScore = 5;
    //上传时间
    public String uploadTime = "";
    //更新时间
    public String updateTime = "";
    //是否会员书籍
    public int isMemberBook = 0;
    //是否VIP等级书籍
    public int isVipLevel = 0;
    //所属书籍集id
    public String bookSetId = "";
    //商品信息
    public GoodsInfo goods;
}
