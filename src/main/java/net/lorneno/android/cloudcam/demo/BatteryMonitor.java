package net.lorneno.android.cloudcam.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery notify: mails the level when it falls to the low level, rises to the high level or
 * moves by the set change since the last mail (the first reading is the start).
 */
class BatteryMonitor extends BroadcastReceiver implements Runnable {
	int lastLevel = -1;
	private int level;

	@Override
	public void onReceive(Context context, Intent intent) {
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int now = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (scale > 0 ? scale : 100);
		Resources res = Resources.getInstance();
		int min = Resources.parseIntPref(res.getPreference("battery_min_level_preference"));
		int max = Resources.parseIntPref(res.getPreference("battery_max_level_preference"));
		int change = Resources.parseIntPref(res.getPreference("battery_level_change_preference"));
		if (now < 0) {
			return;
		}
		if (lastLevel < 0) {
			lastLevel = now;
		} else if ((now <= min && lastLevel > min) || (now >= max && lastLevel < max)
				|| (change > 0 && Math.abs(now - lastLevel) >= change)) {
			lastLevel = now;
			level = now;
			new Thread(this).start();
		}
	}

	public void run() {
		Resources res = Resources.getInstance();
		try {
			new EmailSender().sendEmail(res.getPreference("device_id_preference") + ": Battery level " + level + "%",
					null, null, "The battery level is now " + level + "%.", false,
					"username_preference", "email_from_preference", "email_to_preference", "password_preference");
		} catch (Exception e) {
			res.recordError(52, "Failed to send the battery email. " + e, res.errorNotification);
		}
	}
}
