/*
 * Boot broadcast receiver. When advanced mode is on and the boot_camera_preference check passes,
 * it launches CloudCamDemo in a new task with resourceId 1, setting bootSleep first.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// The context is stored in the shared Resources before any of its checks below run.
		Resources.getInstance().setContext(ctx);
		if(Resources.getInstance().isAdvanced() && Resources.getInstance().isPrefEqualTrue("boot_camera_preference", "false") && "android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
	        Intent i = new Intent(ctx, CloudCamDemo.class);
	        i.putExtra("resourceId", 1);
	        // A receiver's context is not an activity, so starting an activity from it needs
	        // FLAG_ACTIVITY_NEW_TASK.
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        Resources.getInstance().bootSleep = true;
	        ctx.startActivity(i);
		}
	}
}
