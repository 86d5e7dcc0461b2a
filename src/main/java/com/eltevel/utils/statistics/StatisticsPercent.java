/*
 * Keeps atomic hit and total counters and logs their running ratio at debug level.
 */
package com.eltevel.utils.statistics;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * 命中率统计
 */
public class StatisticsPercent {

	private static final Logger logger = Logger.getLogger(StatisticsPercent.class);

	private final String name;
	private final AtomicLong hits = new AtomicLong();
	private final AtomicLong total = new AtomicLong();

	public StatisticsPercent(String name) {
		this.name = name;
	}

	public void increment(boolean hit) {
		// A miss only reads hits, so the calls hit, miss, hit log 1/1, 1/2 and 2/3.
		long h = hit ? hits.incrementAndGet() : hits.get();
		long t = total.incrementAndGet();
		if (logger.isDebugEnabled()) {
			logger.debug(name + " 命中率: " + h + "/" + t);
		}
	}

}
