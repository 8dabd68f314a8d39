package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * Test 2: uploads a sample file to the FTP server of the saved settings. Reports 9112.
 */
class FtpTestTask extends SettingsTestTask {
	FtpTestTask(Activity activity, Handler handler, String url, String arg) {
		super(activity, handler, 9112, "FTP test failed: ");
	}

	@Override
	String runTest() throws Exception {
		// The sample file is stored under its own name, in ftp_folder when that is set. Any
		// refusal throws.
		MediaDelivery.ftpUpload(writeSampleImage());
		return "Sample file uploaded to the FTP server.";
	}
}
