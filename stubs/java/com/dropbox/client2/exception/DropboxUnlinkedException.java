// Stand-in for the Dropbox Android SDK v1 (not served by any registry): the SDK's unlinked exception, the account is not or no longer authenticated.
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException(String message) {
		super(message);
	}
}
