/*
 * Holds a video's publish date string, returned exactly as set.
 */
package com.eltevel.programs.model;

public class Video {

	private String pubDate;

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

}
