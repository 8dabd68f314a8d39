// Stand-in for the Dropbox Android SDK v1 (not served by any registry): the app key and secret.
package com.dropbox.client2.session;

public class AppKeyPair {
	public final String key;

	/**
	 * The secret is dropped here; the SDK keeps it.
	 */
	public AppKeyPair(String key, String secret) {
		this.key = key;
	}
}
