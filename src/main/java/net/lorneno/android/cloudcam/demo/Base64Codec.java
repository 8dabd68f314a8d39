package net.lorneno.android.cloudcam.demo;

import android.util.Base64;

/**
 * Base64 decoding of the Basic Authentication header.
 */
class Base64Codec {

	static byte[] decode(String text) {
		return Base64.decode(text.trim(), Base64.DEFAULT);
	}
}
