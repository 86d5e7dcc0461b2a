/*
 * Fetches a URL with HttpURLConnection's default GET, applies one millisecond limit to connecting
 * and to reads, and decodes the whole body at once.
 */
package com.eltevel.utils.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求客户端，连接和读取都在超时时间内完成
 */
public class HTTPLongClient {

	private final int timeout;

	private HTTPLongClient(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @param timeout 超时时间，毫秒
	 */
	public static HTTPLongClient newInstance(int timeout) {
		return new HTTPLongClient(timeout);
	}

	/**
	 * GET请求url，返回按encoding解码的内容
	 */
	public String geturlcontent(String url, boolean get, String encoding) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			// The read limit bounds each wait for data, not the total download.
			conn.setReadTimeout(timeout);
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), encoding);
			}
		} catch (IOException e) {
			// An HTTP status of 400 or more, a timeout and an unknown encoding name all arrive
			// here as IOException.
			throw new IllegalStateException("请求失败: " + url, e);
		}
	}

}
