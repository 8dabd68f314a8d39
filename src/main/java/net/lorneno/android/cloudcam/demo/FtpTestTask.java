package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * Test 2: uploads a sample file to the FTP server. Reports 9112 through the handler.
 */
class FtpTestTask extends Thread {
	final Activity activity;
	final Handler handler;
	final String url;
	final String arg;
	String resultMessage = null;

	FtpTestTask(Activity activity, Handler handler, String url, String arg) {
		this.activity = activity;
		this.handler = handler;
		this.url = url;
		this.arg = arg;
	}

	@Override
	public void run() {
		try {
			MediaDelivery.ftpUpload(PicasaTestTask.writeSampleImage(activity));
			resultMessage = "Sample file uploaded to the FTP server.";
		} catch (Exception e) {
			resultMessage = "FTP test failed: " + e;
		}
		handler.sendEmptyMessage(9112);
	}
}
