package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A test started from a settings screen: keeps its outcome in resultMessage and reports its code
 * (9111-9115) through the screen's handler, which shows the message.
 */
abstract class SettingsTestTask extends Thread {
	final Activity activity;
	private final Handler handler;
	private final int code;
	private final String failure;
	String resultMessage = null;

	/**
	 * code is sent to the handler when run ends. failure is the text put before the exception.
	 */
	SettingsTestTask(Activity activity, Handler handler, int code, String failure) {
		this.activity = activity;
		this.handler = handler;
		this.code = code;
		this.failure = failure;
	}

	/**
	 * @return the message shown when the test passes; a thrown exception is shown after failure
	 */
	abstract String runTest() throws Exception;

	@Override
	public void run() {
		try {
			// Every path sets resultMessage before the code is sent, and the handler must read the
			// message from this task.
			resultMessage = runTest();
		} catch (Exception e) {
			resultMessage = failure + e;
		}
		handler.sendEmptyMessage(code);
	}

	/**
	 * Writes the sample image (the sleep picture, asset 13) to the cache folder for the upload tests.
	 */
	File writeSampleImage() throws IOException {
		// The file name is fixed, so each test overwrites the last sample.
		File file = new File(activity.getCacheDir(), "cloudcam_test.jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			Resources.getInstance().loadAssetResourceById(13).writeTo(out);
		} finally {
			out.close();
		}
		return file;
	}
}
