package net.lorneno.android.cloudcam.demo;

/**
 * Work that TaskRunner runs off the UI thread.
 */
interface TaskCallbacks {
	/**
	 * Runs on a worker thread, so it must not touch views.
	 */
	void perform() throws Exception;

	ErrorListener getErrorListener();
}
