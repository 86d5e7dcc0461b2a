/*
 * Checks TopServiceClient and OldTopServiceClient against the same data and expects matching
 * answers for channels 22 and 30, with a difference only for the index call with rows 0. setUp
 * reseeds memcached before every test, so keys that one test overwrites don't carry over to the
 * next.
 */
package com.eltevel.programs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.eltevel.programs.model.top.TopItem;
import com.whalin.MemCached.MemCachedClient;

/**
 * 两个客户端通过stubs/top-client.properties连stubs/start启动的memcached和top服务替身。
 * 频道22只在stubs/top-videos.txt中，任何测试都不放进memcached；频道30、31只在memcached中。
 */
@SuppressWarnings("deprecation")
public class TopClientsTest {

	private static final String CONF = new File("stubs/top-client.properties").toURI().toString();

	private TopServiceClient client;
	private OldTopServiceClient oldClient;
	private MemCachedClient memcached;

	@Before
	public void setUp() {
		client = new TopServiceClient(CONF);
		client.setApp("test");
		oldClient = new OldTopServiceClient(CONF);
		oldClient.setApp("test");
		memcached = client.getMemCacheClient("top");
		// One list of twelve ids, 3001 to 3012, goes under all four channel-30 keys and under the
		// top-id key for 3000.
		String json = json(3001, 12);
		memcached.set(ClientUtils.makeTopIdCacheKey(3000), json);
		memcached.set(ClientUtils.makeTopIdCacheKey(30), json);
		memcached.set(ClientUtils.makeItemDetailData4电影_电视剧_动漫CacheKey(30), json);
		memcached.set(ClientUtils.makeItemDetailDataCacheKey(30), json);
	}

	/**
	 * 一个tab"全部"，count个itemId从first起
	 */
	private static String json(int first, int count) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < count; i++) {
			items.append(i == 0 ? "" : ",").append("{\"itemId\":").append(first + i).append("}");
		}
		return "{\"全部\":[" + items + "]}";
	}

	private static List<Integer> ids(List<? extends TopItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (TopItem item : items) {
			ids.add(item.getItemId());
		}
		return ids;
	}

	@Test
	public void getTopItemIds() {
		// Channel 22 ids come back in the service's order, not sorted by id, and channel 30 takes
		// the first two stored ids.
		assertEquals(Arrays.asList(2202, 2201, 2203, 2212), client.getTopItemIds(22, 1, 1, 4));
		assertEquals(Arrays.asList(3001, 3002), client.getTopItemIds(30, 1, 1, 2));
	}

	@Test
	public void oldGetTopItemIds() {
		assertEquals(Arrays.asList(2202, 2201, 2203, 2212), oldClient.getTopItemIds(22, 1, 1, 4));
		assertEquals(Arrays.asList(3001, 3002), oldClient.getTopItemIds(30, 1, 1, 2));
	}

	@Test
	public void getTopItemIds4Index() {
		assertEquals(Arrays.asList(2222, 2223, 2221), ids(client.getTopItemIds4Index(22, "日韩", 5)));
		// Two rows of the index list yield three items, so rows is not a plain limit for this
		// call.
		assertEquals(Arrays.asList(3001, 3002, 3003), ids(client.getTopItemIds4Index(30, "全部", 2)));
	}

	@Test
	public void oldGetTopItemIds4Index() {
		assertEquals(Arrays.asList(2222, 2223, 2221), ids(oldClient.getTopItemIds4Index(22, "日韩", 5)));
		assertEquals(Arrays.asList(3001, 3002, 3003), ids(oldClient.getTopItemIds4Index(30, "全部", 2)));
	}

	@Test
	public void blankAppGivesEmptyList() {
		client.setApp(" ");
		oldClient.setApp(null);
		// A blank app on one client and a null app on the other both give empty lists, not
		// exceptions.
		assertTrue(client.getTopItemIds(22, 1, 1, 3).isEmpty());
		assertTrue(oldClient.getTopItemIds4Index(22, "内地", 3).isEmpty());
	}

	@Test
	public void rowsNotPositive() {
		assertTrue(client.getTopItemIds(30, 1, 1, 0).isEmpty());
		assertTrue(oldClient.getTopItemIds(30, 1, 1, -1).isEmpty());
		// Rows 0 gives 11 of the 12 stored items from the new client's index call but nothing from
		// the old client's.
		assertEquals(11, client.getTopItemIds4Index(30, "全部", 0).size());
		assertTrue(oldClient.getTopItemIds4Index(30, "全部", 0).isEmpty());
	}

	@Test
	public void unknownTabGivesEmptyList() {
		assertTrue(client.getTopItemIds4Index(22, "无此类型", 3).isEmpty());
		assertTrue(oldClient.getTopItemIds4Index(22, "无此类型", 3).isEmpty());
	}

	@Test
	public void secondCallFromLocalCache() {
		String key = ClientUtils.makeTopIdCacheKey(31);
		// Channel 31 is written here rather than in setUp, so the test can change it between
		// calls.
		memcached.set(key, json(3101, 2));
		assertEquals(Arrays.asList(3101, 3102), ids(client.getTopItemIds4Index(31, "全部", 5)));
		memcached.set(key, json(3201, 2));
		// The result is still 3101 and 3102, because the second call does not see the new
		// memcached value.
		assertEquals(Arrays.asList(3101, 3102), ids(client.getTopItemIds4Index(31, "全部", 5)));
	}

}
