/*
 * Hands preview frames from the camera callback to ConnectionAcceptorThread on a separate thread.
 * copyFrame fills the single shared buffer and sets frameReady, and run checks that flag every
 * millisecond, delivers the buffer and then clears the flag.
 */
package net.lorneno.android.cloudcam.demo;

class FrameSenderThread extends Thread {

	final Resources owner;
	volatile boolean stopped = false;
	volatile boolean frameReady = false;
	PreviewBuffer buffer = null;
	
	public FrameSenderThread(Resources owner, PreviewBuffer buffer) {
		super();
		this.owner= owner;
		this.buffer = buffer;
	}
	
	public void stop(boolean drop)	{
		stopped = true;
	}	
	
	public void copyFrame(byte[] data) {
		if (data != null && this.buffer != null && this.buffer.getData() != null) {
			// Copies width*height*4 bytes, e.g. 1,228,800 for 640x480, so both data and the buffer
			// must be at least that long.
			System.arraycopy(data, 0, this.buffer.getData(), 0, owner.previewRect.width() * owner.previewRect.height() * 4);
			frameReady = true;
		}
	}
		
	public void run()	{

		// The loop also ends as soon as the server is no longer active, not only on stop.
		while (!stopped && owner.isServerActive()) {

			if (frameReady) {
				try {
					ConnectionAcceptorThread.current().onFrame(buffer.getData());
				} catch (Exception t) {
					t.printStackTrace();
				}
				frameReady = false;
			} else {
				Resources.sleepMillis(1);
			}					
			
		}
		
	}	


}
