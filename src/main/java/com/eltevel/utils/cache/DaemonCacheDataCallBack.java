/*
 * DaemonCache calls it on its daemon threads to load one key.
 */
package com.eltevel.utils.cache;

/**
 * DaemonCache取数据的回调
 */
public interface DaemonCacheDataCallBack<K, V> {

	V getDataByKey(K key);

}
