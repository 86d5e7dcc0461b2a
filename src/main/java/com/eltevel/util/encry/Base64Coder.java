/*
 * Uses the standard Base64 alphabet with padding and no line breaks; null input throws
 * NullPointerException.
 */
package com.eltevel.util.encry;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder {

	/**
	 * 字符串按UTF-8编码后做Base64
	 */
	public static String encodeString(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

}
