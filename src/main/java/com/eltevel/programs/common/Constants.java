/*
 * Shared constants for ranking order keys, period keys with their display labels, paging limits,
 * the all-channel id, sort field names and a date pattern.
 */
package com.eltevel.programs.common;

/**
 * Interface fields are implicitly public, static and final, so each value here is a compile-time
 * constant.
 */
public interface Constants {
    //排序：人气，收藏，打分，评论，最新
    public static final String VIEW = "view_all";
    public static final String FAVOR = "favor_all";
    public static final String RATING = "rating_all" ;
    public static final String COMMENT = "comment_all";
    public static final String ZT = "zt_all";
    
    //分页
    public static final int PAGINGCOUNT =25;
    public static final int MAX_PAGE_COUNT=30;
    /**
     * Equals PAGINGCOUNT times MAX_PAGE_COUNT, that is 25 times 30.
     */
    public static final int MAX_LIMIT=750;
    
    //周期
    public static final String PERIOD_ALL= "all";
    public static final String PERIOD_MONTH = "month";
    public static final String PERIOD_WEEK = "week";
    public static final String PERIOD_DAY = "day";
    /**
     * PERIODS and PERIODS_NAME both have four entries, matched by index.
     */
    public static final String[] PERIODS = {PERIOD_ALL,PERIOD_MONTH,PERIOD_WEEK,
           PERIOD_DAY};
    public static final String[] PERIODS_NAME = {"所有","月","周","最新"};

    //排序
    public static final String[] ORDERS = { Constants.VIEW, Constants.FAVOR,
            Constants.RATING, Constants.COMMENT, Constants.ZT };
    public static final String[] ORDERS_NAME = { "人气最旺", "收藏最多", "打分最高",
            "评论最狠", "最新发布","土豆推荐","清晰视频"};

    //频道
    public static final int CHANNEL_ALL =-1;
    
    
    //find中的排序方式对照表
    public static final String[] ORDERBYS={"playTimes","favorTimes","mark","commentTimes","pubdate"};
    
    //视图的日期格式
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
}
