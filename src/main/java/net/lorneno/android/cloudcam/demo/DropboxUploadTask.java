package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;
import java.util.Collections;
import java.util.List;

/**
 * Test 5: uploads a test image to Dropbox. Reports 9115 through the handler.
 */
class DropboxUploadTask extends Thread {
	final Activity activity;
	final Handler handler;
	String resultMessage = null;

	DropboxUploadTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// DropboxUploader records its failures in the Dropbox error log; a new entry is the result.
		List<String> errors = Resources.getInstance().dropboxErrorNotification;
		int before = errors.size();
		try {
			new DropboxUploader().uploadFiles(Collections.singletonList(PicasaTestTask.writeSampleImage(activity).getAbsolutePath()));
			resultMessage = errors.size() > before ? errors.get(errors.size() - 1) : "Test image sent to Dropbox.";
		} catch (Exception e) {
			resultMessage = "Failed to upload to Dropbox: " + e;
		}
		handler.sendEmptyMessage(9115);
	}
}
