/*
 * Pins exact strings from ClientUtils: the cache key formats, and the order-by and period names
 * returned for given numbers.
 */
package com.eltevel.programs.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClientUtilsTest {

	@Test
	public void keys() {
		assertEquals("__keyDetailDataCacheKey_itemsOnly_channelId_2200", ClientUtils.makeItemDetailData4电影_电视剧_动漫CacheKey(22));
		// The index key carries channel, tab type and rows, but the type is not written as raw
		// text.
		assertEquals("LocalCacheKey4Index_channelid_1_type_5rWL6K+V_rows_50", ClientUtils.makeLocalCacheKey4Index(1, "测试", 50));
	}

	@Test
	public void orderByAndPeriodFallBack() {
		ClientUtils utils = new ClientUtils();
		assertEquals("zt_all", utils.getValidOrderBy(8));
		assertEquals("rating_all", utils.getValidOrderBy(3));
		assertEquals("view_all", utils.getValidOrderBy(5));
		assertEquals("week", utils.getValidPeriod(3));
		assertEquals("day", utils.getValidPeriod(0));
	}

}
