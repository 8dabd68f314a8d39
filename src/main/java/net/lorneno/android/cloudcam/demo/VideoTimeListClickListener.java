package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

import net.lorneno.android.cloudcam.demo.time.TimeList;

class VideoTimeListClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	VideoTimeListClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Open the time list
		final Intent timeList = new Intent(activity.activity, TimeList.class);

		// Tell the list which settings page it was opened from
		timeList.putExtra("source","video");

		activity.startActivityForResult(timeList, 0);

		return true;
	}

}
