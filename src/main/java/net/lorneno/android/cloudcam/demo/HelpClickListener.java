/*
 * Opens CloudCamHelpActivity as a new task on each click and, unlike the per-topic help listeners,
 * passes no "href" extra.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {

	
	final CloudCamDemo demo;
	
	HelpClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		Intent i = new Intent(demo.activity, CloudCamHelpActivity.class); // pop up help activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // start from app
		demo.startActivity(i);
	}
	
}
