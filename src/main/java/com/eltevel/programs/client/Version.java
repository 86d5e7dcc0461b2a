/*
 * Holds the fixed client version string that TopServiceClient sends as clientVersion.
 */
package com.eltevel.programs.client;

public class Version {
	public static final String version="20120709";
}
