/*
 * Holds a ready flag, a message and a detail string as plain mutable properties with no
 * validation; they start as false and null.
 */
package net.lorneno.android.cloudcam.demo;

public class StatusInfo {
	private boolean ready;
	private String message;
	private String detail;
	public void setMessage(String message) {
		this.message = message;
	}
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public boolean isReady() {
		return ready;
	}
	public String getMessage() {
		return message;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}
	

	
}
