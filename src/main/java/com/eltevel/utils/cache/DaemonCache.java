/*
 * get holds the map's lock only while it prunes entries, finds or creates the key's Entry and
 * starts load, then waits on the Entry's future outside the lock. load's completion handler takes
 * the lock again to install the result and clear loading, so each Entry runs one load at a time.
 */
package com.eltevel.utils.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 本地缓存，数据由回调取得：
 * 未缓存的key通过回调加载，get最多等待timeout秒；
 * 加载不到expire秒的值直接返回，过期的值仍先返回，同时由守护线程重新加载；
 * storeExpire秒内未被读取的key被丢弃；最多缓存localCacheSize个key，最久未读的先丢弃。
 * 构造参数的时间单位都是秒。
 */
public class DaemonCache<K, V> {

	private static final Logger logger = Logger.getLogger(DaemonCache.class);

	private static final ExecutorService daemon = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "DaemonCache");
		thread.setDaemon(true);
		return thread;
	});

	private final long expire;
	private final long timeout;
	private final long storeExpire;
	private final DaemonCacheDataCallBack<K, V> callBack;
	private long localCacheSize = Long.MAX_VALUE;

	/**
	 * 按读取顺序排列，最久未读的在前
	 */
	private final LinkedHashMap<K, Entry> cache = new LinkedHashMap<K, Entry>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<K, Entry> eldest) {
			return size() > localCacheSize;
		}
	};

	private class Entry {
		CompletableFuture<V> value;
		long loadTime;
		long readTime;
		boolean loading;
	}

	public DaemonCache(long expire, long timeout, long storeExpire, DaemonCacheDataCallBack<K, V> callBack) {
		// Stored in milliseconds, so expire 60 becomes 60000.
		this.expire = expire * 1000;
		this.timeout = timeout * 1000;
		this.storeExpire = storeExpire * 1000;
		this.callBack = callBack;
	}

	public void setLocalCacheSize(long localCacheSize) {
		this.localCacheSize = localCacheSize;
	}

	public V get(K key) {
		CompletableFuture<V> value;
		synchronized (cache) {
			long now = System.currentTimeMillis();
			Iterator<Entry> it = cache.values().iterator();
			// Access order matches readTime order, so the scan stops at the first entry read less
			// than storeExpire ago.
			while (it.hasNext() && now - it.next().readTime >= storeExpire) {
				it.remove();
			}
			Entry entry = cache.get(key);
			if (entry == null) {
				entry = new Entry();
				// With localCacheSize 0, removeEldestEntry drops this new entry at once, so every
				// get loads again.
				cache.put(key, entry);
				load(key, entry);
			} else if (!entry.loading && now - entry.loadTime >= expire) {
				load(key, entry);
			}
			entry.readTime = now;
			value = entry.value;
		}
		try {
			// On a timeout or a failed load the caller gets null, while the load keeps running and
			// fills the Entry for later gets.
			return value.get(timeout, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			logger.error("DaemonCache get " + key + " failed", e);
			return null;
		}
	}

	/**
	 * 守护线程加载，成功后替换旧值
	 */
	private void load(K key, Entry entry) {
		entry.loading = true;
		CompletableFuture<V> future = CompletableFuture.supplyAsync(() -> callBack.getDataByKey(key), daemon);
		if (entry.value == null) {
			entry.value = future;
		}
		// If the future is already done, this runs in get's thread, which holds the lock;
		// synchronized is reentrant. A failed reload keeps the old value but resets loadTime, so
		// the retry waits a full expire.
		future.whenComplete((v, e) -> {
			synchronized (cache) {
				if (e == null) {
					entry.value = future;
				}
				entry.loadTime = System.currentTimeMillis();
				entry.loading = false;
			}
		});
	}

}
