/*
 * A checked exception that wraps either a cause exception or a plain message.
 */
package net.lorneno.android.cloudcam.demo;

public class StreamException extends Exception {

	public StreamException(Exception cause) { 
		super(cause);
	}
	
	public StreamException(String message) {
		super(message);
	}

}
