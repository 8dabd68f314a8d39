package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test 1: uploads a test image to Picasa. Reports 9111 through the handler.
 */
class PicasaTestTask extends Thread {
	final Activity activity;
	final Handler handler;
	String resultMessage = null;

	PicasaTestTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			MediaDelivery.picasaUpload(writeSampleImage(activity));
			resultMessage = "Test image uploaded to Picasa.";
		} catch (Exception e) {
			resultMessage = "Failed to upload to Picasa: " + e;
		}
		handler.sendEmptyMessage(9111);
	}

	/**
	 * Writes the sample image (the sleep picture, asset 13) to the cache folder for the upload tests.
	 */
	static File writeSampleImage(Activity activity) throws IOException {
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
