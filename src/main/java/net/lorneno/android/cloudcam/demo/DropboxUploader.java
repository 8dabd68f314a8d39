package net.lorneno.android.cloudcam.demo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

public class DropboxUploader  {

	int pending = 0;

	public void uploadFiles(final List<String> files) {

		// Upload the files to the Dropbox account
		// Check to see if the auth keys are present
		String[] keys = Resources.getInstance().getDropboxKeys();
		// Uploads happen only when both stored token parts exist; otherwise the call does nothing.
		if ((keys != null) && (keys.length >= 2)) {
			// Create an access token from the saved keys
			AccessTokenPair accessToken = new AccessTokenPair(
					keys[0], keys[1]);

			// The API object is built once and reused, but the token pair is set again on every
			// call.
			if (Resources.getInstance().dropboxApi == null) {
				// Set the AppKeys for the session
				AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
				// Build an API interface
				AndroidAuthSession session = new AndroidAuthSession(
						appKeys, Resources.dropboxAccessType);
				Resources.getInstance().dropboxApi = new DropboxAPI<AndroidAuthSession>(
						session);
			}

			// Set the session
			((AndroidAuthSession) Resources.getInstance().dropboxApi.getSession())
			.setAccessTokenPair(accessToken);

			// For each file create an upload and then wait for
			// the response.
			for (int i = 0; i < files.size(); i++) {
				FileInputStream fis = null;
				try {
					File file = new File(files.get(i));
					fis = new FileInputStream(file);
					
					// Make sure the prefix starts and ends with a forward slash.
					String path = Resources.getPreferences().getString("drop_path_prefix", "");
					// Normalizes a non-empty prefix to "/x/"; for "cam" this gives "/cam/". An
					// empty prefix is left as is.
					if (path.length() > 0) {
						if (path.charAt(0) != '/') {
							path = "/" + path;
						}
						if (path.charAt(path.length() - 1) != '/') {
							path = path + "/";
						}
					}
					
					// Keeps the leading slash, so "/sd/a.jpg" becomes "/a.jpg" and with prefix
					// "/cam/" the path becomes "/cam//a.jpg". A path with no slash gives index -1
					// and throws, which the general catch records.
					String fileName = files.get(i).substring(files.get(i).lastIndexOf("/"), files.get(i).length());
					Resources.getInstance().dropboxApi
							.putFile(path + fileName, fis, file
									.length(), null, null);
				} catch (com.dropbox.client2.exception.DropboxUnlinkedException e) {
					Resources.getInstance().recordError(60,
							"Failed to authenticate with Dropbox server. Please re-run the Dropbox verification process in configuration. Exception ["+ e + "]",
							Resources.getInstance().dropboxErrorNotification);

				} catch (com.dropbox.client2.exception.DropboxException e) {
					Resources.getInstance().recordError(60,
							"Failed occurred uploading file to Dropbox account. Exception ["+ e + "]",
							Resources.getInstance().dropboxErrorNotification);
				} catch (FileNotFoundException e) {
					Resources.getInstance().recordError(60,
							"Failed to find the file! Please check disk space! Exception ["+e+"]",
							Resources.getInstance().dropboxErrorNotification);
				} catch (Exception e) {
					Resources.getInstance().recordError(60,
							"Failed occurred uploading file to Dropbox account. Exception ["+ e + "]",
							Resources.getInstance().dropboxErrorNotification);
				} finally {
					// The stream is closed whether or not the upload succeeded.
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
}
