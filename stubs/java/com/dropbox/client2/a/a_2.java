// Stand-in for the Dropbox Android SDK v1 (not served by any registry): the SDK's (obfuscated) base exception, a failed call.
package com.dropbox.client2.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
