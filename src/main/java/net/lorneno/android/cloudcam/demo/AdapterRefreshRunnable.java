/*
 * Wraps a notifyDataSetChanged call on the activity's featureAdapter in a Runnable, so the list
 * refresh can be queued to run later.
 */
package net.lorneno.android.cloudcam.demo;

class AdapterRefreshRunnable implements Runnable {
	final CloudCamDemo activity;
	
	AdapterRefreshRunnable(CloudCamDemo activity) {
		this.activity = activity;
	}
	
	public void run()  {
		activity.featureAdapter.notifyDataSetChanged();
	}
}
