/*
 * Runnable that tells the DisplayError adapter its data changed, so attached views refresh.
 */
package net.lorneno.android.cloudcam.demo;

class DisplayErrorRefresher implements Runnable {
	final DisplayError activity;
	DisplayErrorRefresher(DisplayError activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
	}
}
