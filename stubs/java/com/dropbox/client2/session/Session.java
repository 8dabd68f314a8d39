// Stand-in for the Dropbox Android SDK v1 (not served by any registry): the session type and its access types.
package com.dropbox.client2.session;

public interface Session {
	/**
	 * Only APP_FOLDER exists here; the SDK also has DROPBOX.
	 */
	enum AccessType { APP_FOLDER }
}
