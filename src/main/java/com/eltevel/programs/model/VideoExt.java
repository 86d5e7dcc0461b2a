/*
 * Serves the publication date cut to its first 19 characters, or empty when blank.
 */
package com.eltevel.programs.model;

import org.apache.commons.lang.StringUtils;

public class VideoExt extends Video {

	private String pubDate;

	@Override
	public String getPubDate() {
		// 因为pubdate存过来只要到秒就去掉毫秒部分
		if (StringUtils.trimToNull(pubDate) == null) {
			return "";
		}
		try {
			// Strings under 19 characters throw here, so they also yield empty.
			return pubDate.substring(0, 19);
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

}
