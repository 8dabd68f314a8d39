package net.lorneno.android.cloudcam.demo;

import android.os.Binder;

/**
 * This class is used to bind back to the service. It gives
 * access to the service instance.
 */
public class ServiceBinder  extends Binder {
	/**
	 * The service instance given to clients that bind.
	 */
	final CloudCamService service;

	/**
	 * The constructor requires the service binding class
	 * 
	 * @param service Service binding class
	 */
	public ServiceBinder(CloudCamService service) {
		this.service = service;
	}

	CloudCamService getService() {
		return service;
	}

}
