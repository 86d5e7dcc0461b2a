/*
 * Builds caches whose callback sleeps loadMillis and returns the key plus the running count of
 * loads, so a value such as a5 means the fifth load overall.
 */
package com.eltevel.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DaemonCacheTest {

	private final List<String> loads = new ArrayList<String>();

	private DaemonCache<String, String> cache(long expire, long timeout, long storeExpire, final long loadMillis) {
		return new DaemonCache<String, String>(expire, timeout, storeExpire, new DaemonCacheDataCallBack<String, String>() {
			@Override
			public String getDataByKey(String key) {
				try {
					Thread.sleep(loadMillis);
				} catch (InterruptedException e) {
				}
				synchronized (loads) {
					loads.add(key);
					return key + loads.size();
				}
			}
		});
	}

	@Test
	public void expiredValueIsReturnedWhileReloaded() throws Exception {
		DaemonCache<String, String> cache = cache(1, 5, 60, 0);
		assertEquals("a1", cache.get("a"));
		assertEquals("a1", cache.get("a"));
		Thread.sleep(1100);
		// This get comes after the 1 s expire, so it starts a reload but still returns the old a1.
		assertEquals("a1", cache.get("a"));
		Thread.sleep(200);
		assertEquals("a2", cache.get("a"));
	}

	@Test
	public void leastRecentlyReadAndUnreadKeysAreDropped() throws Exception {
		DaemonCache<String, String> cache = cache(60, 5, 1, 0);
		cache.setLocalCacheSize(2);
		cache.get("a");
		cache.get("b");
		cache.get("a");
		cache.get("c");
		cache.get("a");
		cache.get("b");
		// With size 2, reading c evicts b, and reading b again evicts c and reloads b.
		assertEquals("[a, b, c, b]", loads.toString());
		Thread.sleep(1100);
		// After 1.1 s both entries are past storeExpire and are pruned, so a is loaded again as
		// the fifth load.
		assertEquals("a5", cache.get("a"));
	}

	@Test
	public void getWaitsAtMostTimeout() {
		assertNull(cache(60, 1, 60, 3000).get("a"));
	}

}
