// Stand-in for the Dropbox Android SDK v1 (not served by any registry): the API object over a session.
// putFile keeps the uploaded files in a local folder that stands for the account: system property
// "dropbox.standin.dir", else <java.io.tmpdir>/dropbox-standin.
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.Session;

public class DropboxAPI<SESS extends Session> {
	private final SESS session;

	public DropboxAPI(SESS session) {
		this.session = session;
	}

	public SESS getSession() {
		return session;
	}

	/**
	 * Returns nothing and ignores parentRev and listener; the SDK returns an Entry and reports
	 * progress.
	 */
	public void putFile(String path, InputStream is, long length, String parentRev, Object listener) throws DropboxException {
		if (!(session instanceof AndroidAuthSession) || ((AndroidAuthSession) session).getAccessTokenPair() == null) {
			throw new DropboxUnlinkedException("Session not linked to an account");
		}
		File file = new File(System.getProperty("dropbox.standin.dir",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()), path);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long left = length;
			for (int n; left > 0 && (n = is.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; left -= n) {
				out.write(buffer, 0, n);
			}
			out.close();
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
	}
}
