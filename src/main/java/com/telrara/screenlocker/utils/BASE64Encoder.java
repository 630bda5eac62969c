/*
 * Encodes a byte array as standard Base64 text on a single line, with no line breaks added.
 */
package com.telrara.screenlocker.utils;

import android.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
