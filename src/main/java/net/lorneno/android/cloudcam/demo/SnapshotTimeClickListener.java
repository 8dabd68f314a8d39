package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;
import net.lorneno.android.cloudcam.demo.time.TimeList;

/**
 * Opens TimeList for the "snapshot" timers.
 */
class SnapshotTimeClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	SnapshotTimeClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent timeList = new Intent(activity.activity, TimeList.class);
		// "snapshot" is the source SnapshotTask loads its timers from, so timers edited here drive
		// its scheduling.
		timeList.putExtra("source", "snapshot");
		activity.startActivityForResult(timeList, 0);
		return true;
	}
}
