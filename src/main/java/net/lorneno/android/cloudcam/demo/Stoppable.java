/*
 * Lets a caller ask a running worker to stop through one setter.
 */
package net.lorneno.android.cloudcam.demo;

public interface Stoppable {
	public void setStopRequested(boolean stop);
}
