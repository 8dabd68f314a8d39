package net.lorneno.android.cloudcam.demo;

/**
 * Error path of a task run by TaskRunner.
 */
interface ErrorListener {
	/**
	 * Called with the exception that ended the task.
	 */
	void onError(Exception e);
}
