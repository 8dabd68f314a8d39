/*
 * Opens the server URL from the Resources singleton in whichever app handles ACTION_VIEW for it;
 * the URL is read at click time, not at construction.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {

	
	final CloudCamDemo demo;
	
	OpenUrlClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		Intent viewDemo = new Intent(Intent.ACTION_VIEW, Uri.parse(Resources.getInstance().getServerUrl()));  
		demo.startActivity(viewDemo);
		
	}
	
}
