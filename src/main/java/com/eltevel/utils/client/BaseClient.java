/*
 * Reads all settings once at construction from any URL Java can open, then serves lookups from
 * memory and builds memcached clients on the socket pools that SockIOPool keeps per name.
 */
package com.eltevel.utils.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

/**
 * 客户端基类：从confURL读取配置，提供memcached客户端
 * server: top服务地址，以/结尾
 * memcached.名称: 该名称的memcached服务器，host:port，逗号分隔
 */
public class BaseClient {

	private final Properties props = new Properties();

	public BaseClient(String confURL) {
		try (InputStream in = new URL(confURL).openStream()) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("配置读取失败: " + confURL, e);
		}
	}

	public String getPropValue(String name) {
		return props.getProperty(name);
	}

	/**
	 * 名称为name的连接池只初始化一次
	 */
	public MemCachedClient getMemCacheClient(String name) {
		// The class lock stops two clients from initializing the same pool name twice; each call
		// still returns a new MemCachedClient on that pool.
		synchronized (BaseClient.class) {
			SockIOPool pool = SockIOPool.getInstance(name);
			if (!pool.isInitialized()) {
				pool.setServers(StringUtils.split(getPropValue("memcached." + name), ","));
				pool.initialize();
			}
		}
		return new MemCachedClient(name);
	}

}
