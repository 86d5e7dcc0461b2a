/*
 * Adds up calls and caller-measured milliseconds per named monitor and logs the running totals at
 * debug level.
 */
package com.eltevel.utils.statistics;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * 执行时间统计
 */
public class StatisticsTimeMonitor {

	private static final Logger logger = Logger.getLogger(StatisticsTimeMonitor.class);

	private final String name;
	private final AtomicLong count = new AtomicLong();
	private final AtomicLong totalMillis = new AtomicLong();

	public StatisticsTimeMonitor(String name) {
		this.name = name;
	}

	public void exeNormal(long millis) {
		// Calling exeNormal(20) and then exeNormal(30) logs 调用次数: 2, 总耗时: 50ms, an average of 25
		// ms.
		long c = count.incrementAndGet();
		long t = totalMillis.addAndGet(millis);
		if (logger.isDebugEnabled()) {
			logger.debug(name + " 调用次数: " + c + ", 总耗时: " + t + "ms");
		}
	}

}
