package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;
import java.util.Collections;
import java.util.List;

/**
 * Test 5: uploads a test image to Dropbox. Reports 9115.
 */
class DropboxUploadTask extends SettingsTestTask {
	DropboxUploadTask(Activity activity, Handler handler) {
		super(activity, handler, 9115, "Failed to upload to Dropbox: ");
	}

	@Override
	String runTest() throws Exception {
		// DropboxUploader records its failures in the Dropbox error log; a new entry is the result.
		List<String> errors = Resources.getInstance().dropboxErrorNotification;
		int before = errors.size();
		new DropboxUploader().uploadFiles(Collections.singletonList(writeSampleImage().getAbsolutePath()));
		return errors.size() > before ? errors.get(errors.size() - 1) : "Test image sent to Dropbox.";
	}
}
