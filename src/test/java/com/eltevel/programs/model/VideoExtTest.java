/*
 * Pins VideoExt's pubDate handling through the Video type: fractional seconds are cut, while blank
 * or date-only input reads back as an empty string.
 */
package com.eltevel.programs.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoExtTest {

	private String pubDate(String value) {
		Video video = new VideoExt();
		video.setPubDate(value);
		return video.getPubDate();
	}

	@Test
	public void pubDateCutToSeconds() {
		assertEquals("2012-07-09 10:20:30", pubDate("2012-07-09 10:20:30.123"));
		assertEquals("", pubDate(" "));
		assertEquals("", pubDate("2012-07-09"));
	}

}
