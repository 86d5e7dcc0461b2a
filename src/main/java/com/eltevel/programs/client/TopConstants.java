/*
 * Holds the integer codes for period (1 to 4) and orderBy (1 to 4) and the tab-type strings in
 * nested classes of constants. Orderby has no constant for code 8, which getValidOrderBy maps to
 * Constants.ZT.
 */
package com.eltevel.programs.client;

/**
 * top相关策略的常量类
 */
public final class TopConstants {

	/**
	 * 排序方式
	 */
	public final static class Period {

		/**
		 * 人气最旺
		 */
		public final static int _1人气最旺 = 1;

		/**
		 * 收藏最多
		 */
		public final static int _2收藏最多 = 2;

		/**
		 * 打分最高
		 */
		public final static int _3打分最高 = 3;

		/**
		 * 评论最狠
		 */
		public final static int _4评论最狠 = 4;

	}

	/**
	 * 时间范围
	 */
	public final static class Orderby {

		/**
		 * 所有
		 */
		public final static int _1所有 = 1;

		/**
		 * 月
		 */
		public final static int _2月 = 2;

		/**
		 * 周
		 */
		public final static int _3周 = 3;

		/**
		 * 最新
		 */
		public final static int _4最新 = 4;

		
	}
	
	
	/**
	 * Each value is the same text as its constant name without the leading underscore; for
	 * example, _内地 holds "内地".
	 */
	public final static class TabType {

		public final static String _全部 = "全部";
		public final static String _内地 = "内地";
		public final static String _港台 = "港台";
		public final static String _日韩 = "日韩";
		public final static String _海外 = "海外";
		public final static String _华语 = "华语";
		public final static String _欧美 = "欧美";
		public final static String _台湾 = "台湾";
		public final static String _热播动漫 = "热播动漫";
		public final static String _完结经典 = "完结经典";
		
	}
}
