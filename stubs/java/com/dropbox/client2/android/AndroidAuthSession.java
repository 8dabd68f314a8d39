// Stand-in for the Dropbox Android SDK v1 (not served by any registry): the sign-in session.
// Sign-in stand-in: startAuthentication opens no browser; it grants a new token pair at once.
package com.dropbox.client2.android;

import android.content.Context;

import java.util.UUID;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
	private final AppKeyPair appKeys;
	private AccessTokenPair pending;
	private AccessTokenPair token;

	public AndroidAuthSession(AppKeyPair appKeys, Session.AccessType type) {
		this.appKeys = appKeys;
	}

	public void startAuthentication(Context context) {
		pending = new AccessTokenPair(appKeys.key + "-" + UUID.randomUUID(), UUID.randomUUID().toString());
	}

	public boolean authenticationSuccessful() {
		return pending != null;
	}

	/**
	 * Returns the token key where the SDK returns the user id.
	 */
	public String finishAuthentication() {
		if (pending == null) {
			throw new IllegalStateException("Authentication not completed");
		}
		token = pending;
		pending = null;
		return token.key;
	}

	public AccessTokenPair getAccessTokenPair() {
		return token;
	}

	public void setAccessTokenPair(AccessTokenPair pair) {
		token = pair;
	}
}
