package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the help activity at the "cloudcom" page, the Snapshot section, through the "href" extra.
 */
class SnapshotHelpClickListener implements View.OnClickListener {

	
	final CloudCamDemo demo;
	
	SnapshotHelpClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	/**
	 * The href value picks the page. Each click starts the help activity again with it.
	 */
	@Override
	public synchronized void onClick(View v) {
		Intent i = new Intent(demo.activity, CloudCamHelpActivity.class); // pop up help activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // start from app
		i.putExtra("href", "cloudcom"); // show specific help page
		demo.startActivity(i);
	}
	
}
