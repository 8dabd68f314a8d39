// Stand-in for the Dropbox Android SDK v1 (not served by any registry): the SDK's (obfuscated) unlinked exception, the account is not or no longer authenticated.
package com.dropbox.client2.a;

public class j extends a_2 {
	public j(String message) {
		super(message);
	}
}
