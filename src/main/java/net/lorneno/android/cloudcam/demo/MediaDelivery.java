package net.lorneno.android.cloudcam.demo;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Delivers snapshots or a video to each ticked target: email, storage folder, Dropbox, FTP,
 * Picasa. A failed target is recorded as an error and the others still run.
 */
final class MediaDelivery {

	/**
	 * files are local paths. Each one is deleted after its FTP and Picasa steps, whether the
	 * targets worked or not. video selects the video_* keys instead of the snapshot ones.
	 */
	static void deliver(List<String> files, boolean video) {
		Resources res = Resources.getInstance();
		if (res.isPrefTrue(video ? "video_email_preference" : "snapshot_email_preference")) {
			try {
				// Snapshots may be packed into one archive named by compress_filename_preference.
				// Videos are sent uncompressed.
				new EmailSender().sendEmail(res.getPreference("device_id_preference") + (video ? ": Video" : ": Snapshot"),
						files, res.getPreference("compress_filename_preference"), "Taken by CloudCam on " + new Date(),
						!video && res.isPrefTrue("compress_preference"),
						"username_preference", "email_from_preference", "email_to_preference", "password_preference");
			} catch (Exception e) {
				// Every target reports code 52, and the message tells which target failed.
				res.recordError(52, "Failed to send the email. " + e, res.errorNotification);
			}
		}
		if (res.isPrefTrue(video ? "video_external_storage_preference" : "external_storage_preference")) {
			try {
				File folder = new File(res.getPreference(video ? "video_external_storage_path_preference" : "external_storage_path_preference"));
				// With keep on, a millisecond prefix stops a new copy from replacing an older one
				// of the same name, for example 12345_a.jpg.
				boolean keep = res.isPrefTrue(video ? "video_external_storage_keep_preference" : "external_storage_keep_preference");
				// If the folder cannot be made, opening the output file throws and the storage
				// error is recorded.
				folder.mkdirs();
				for (String file : files) {
					String name = new File(file).getName();
					// One failed copy skips the remaining files for this target, because the catch
					// is outside the loop.
					copy(new FileInputStream(file), new FileOutputStream(new File(folder, keep ? System.currentTimeMillis() + "_" + name : name)));
				}
			} catch (Exception e) {
				res.recordError(52, "Failed to save to external storage. " + e, res.errorNotification);
			}
		}
		if (res.isPrefTrue(video ? "video_drop_activate" : "drop_activate")) {
			// Dropbox gets the whole list at once, before the per-file loop below deletes the
			// files.
			new DropboxUploader().uploadFiles(files);
		}
		// FTP and Picasa go file by file, so one failed file does not stop the next file.
		for (String file : files) {
			if (res.isPrefTrue(video ? "video_ftp_activate" : "ftp_activate")) {
				try {
					ftpUpload(new File(file));
				} catch (Exception e) {
					res.recordError(52, "Failed to upload by FTP. " + e, res.errorNotification);
				}
			}
			if (res.isPrefTrue(video ? "video_picasa_preference" : "snapshot_picasa_preference")) {
				try {
					picasaUpload(new File(file));
				} catch (Exception e) {
					res.recordError(52, "Failed to upload to Picasa. " + e, res.errorNotification);
				}
			}
			// The delete comes after every target, also when an upload failed. Storage and Dropbox
			// must run before this loop.
			new File(file).delete();
		}
	}

	/**
	 * Stores the file on the ftp_* server, in ftp_folder when set.
	 */
	static void ftpUpload(File file) throws Exception {
		SharedPreferences prefs = Resources.getPreferences();
		FTPClient ftp = new FTPClient();
		// ftp_port is stored as text. When the key is missing, port 21 is used.
		ftp.connect(prefs.getString("ftp_server", ""), Resources.parseIntPref(prefs.getString("ftp_port", "21")));
		// disconnect in finally closes the connection even when login or the upload throws.
		try {
			if (!ftp.login(prefs.getString("ftp_username", ""), prefs.getString("ftp_password", ""))) {
				// The server's last reply goes into the message to show why it refused.
				throw new IOException("FTP login refused: " + ftp.getReplyString());
			}
			// In passive mode the client opens the data connection, which works from behind NAT.
			ftp.enterLocalPassiveMode();
			// Binary type keeps JPEG and MP4 bytes unchanged. The FTP default, ASCII, may alter
			// line endings.
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			String folder = prefs.getString("ftp_folder", "");
			// An empty folder setting keeps the login directory.
			if (folder.length() > 0 && !ftp.changeWorkingDirectory(folder)) {
				throw new IOException("FTP folder not found: " + ftp.getReplyString());
			}
			InputStream in = new FileInputStream(file);
			try {
				// storeFile reports a refused transfer by returning false rather than throwing,
				// hence the check.
				if (!ftp.storeFile(file.getName(), in)) {
					throw new IOException("FTP upload refused: " + ftp.getReplyString());
				}
			} finally {
				in.close();
			}
			ftp.logout();
		} finally {
			ftp.disconnect();
		}
	}

	/**
	 * Posts the file to the user's default album at the picasa_url_preference service.
	 */
	static void picasaUpload(File file) throws Exception {
		SharedPreferences prefs = Resources.getPreferences();
		String user = prefs.getString("picasa_username_preference", "");
		// For user bob the path is /data/feed/api/user/bob/albumid/default, appended to the
		// configured base.
		URL url = new URL(prefs.getString("picasa_url_preference", "") + "/data/feed/api/user/" + user + "/albumid/default");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		// Any name not ending in ".jpg" is sent as MP4 video. The check is case sensitive.
		c.setRequestProperty("Content-Type", file.getName().endsWith(".jpg") ? "image/jpeg" : "video/mp4");
		// Slug gives the server the file name for the new entry.
		c.setRequestProperty("Slug", file.getName());
		// Basic auth is the base64 of "user:password" in UTF-8. NO_WRAP keeps the header on one
		// line.
		c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
				(user + ":" + prefs.getString("picasa_password_preference", "")).getBytes("UTF-8"), Base64.NO_WRAP));
		// copy closes the request stream, which ends the body before the response code is read.
		copy(new FileInputStream(file), c.getOutputStream());
		int code = c.getResponseCode();
		c.disconnect();
		// Only 201 Created counts as success. Any other code, 200 included, throws.
		if (code != HttpURLConnection.HTTP_CREATED) {
			throw new IOException("Picasa upload refused: HTTP " + code);
		}
	}

	/**
	 * Closes both streams in every case, so callers pass fresh streams and must not use them
	 * afterwards.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		try {
			// read returns -1 at the end of the stream. With a non-empty buffer it never returns
			// 0, so the loop ends only there.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
