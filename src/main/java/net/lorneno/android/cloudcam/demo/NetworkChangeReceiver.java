package net.lorneno.android.cloudcam.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Detects a network change and restarts the server accordingly.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

	final CloudCamService service;

	NetworkChangeReceiver(CloudCamService service) {
		this.service = service;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// Assumes the broadcast carries network info; a missing extra makes info null and the next
		// line throws.
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		if(info.isConnected() == true) {
			// Without an acceptor the server was stopped, so there is nothing to restart.
			if(ConnectionAcceptorThread.current() == null) {
				return;
			}
			// The first connect after start only clears the ready flag, which ServiceStartThread
			// sets, so the server is not restarted right after it launched.
			if(ConnectionAcceptorThread.current().ready == true) {
				ConnectionAcceptorThread.current().ready = false;
				return;
			}

			// Any running acceptor forces the stop-and-release path below.
			if(ConnectionAcceptorThread.current() != null) {
				service.stopping = true;
			}

			if(service.stopping == true) {
				ConnectionAcceptorThread.current().setPaused(true);
				try {
					ConnectionAcceptorThread acc = ConnectionAcceptorThread.current();
					if(acc != null) {
						acc.interrupt();
					}
				} catch(Exception e) {}
				Resources.getInstance().releaseResources();
				// Short pause so the released resources are free before the server starts again.
				Resources.sleepMillis(200);
			}


			// Start server with preview running.
			try {
				Resources.getInstance().startServer(Resources.getInstance().getPortNumber(), 1);
			} catch(Exception e) {
				e.printStackTrace();
				// The acceptor stays paused and stopping stays set, so the next connect tries again.
				Resources.getInstance().recordError(54, e.toString(), Resources.getInstance().errorNotification);
				return;
			}
			// Resumes the acceptor only when it was paused above.
			if(service.stopping == true) {
				ConnectionAcceptorThread.current().setPaused(false);
			}
			service.stopping = false;

			Resources.getInstance().sendEmptyHandlerMessage(8000);
		}
		else {
			// We got disconnected, restart once the network is back.
			service.stopping = true;
		}
	}

}
