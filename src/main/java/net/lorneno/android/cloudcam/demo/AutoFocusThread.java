package net.lorneno.android.cloudcam.demo;

/**
 * Polls the camera's autofocus about every 200 ms until stopped, giving each autofocus request a
 * 5000 ms deadline before it is cancelled.
 */
public class AutoFocusThread extends Thread {
	
	final Resources owner;
	volatile boolean stopRequested = false;
	long focusDeadline = 0;
	boolean focusPending = false;
	
	public AutoFocusThread(Resources owner)
	{
		this.owner = owner;
	}
	
	public void requestStop() {
		// Ends the loop at its next pass.
		this.stopRequested = true;
	}
	
	public void run() {
		
		long nextFocus;
		// focusPassCount is static and shared, so resetting it here also affects any other user of
		// Resources.focusPassCount.
		Resources.focusPassCount = 0;
		nextFocus = System.currentTimeMillis() + Resources.getInstance().getAutoFocusCalibration();
		focusPending = false;
		while (true) {
			
			boolean forceFocus = owner.isForceFocus();
			if (stopRequested)
				break;
			
			if (focusPending && owner.cameraBusy) {
				if (System.currentTimeMillis() > focusDeadline) {
					owner.camera.cancelAutoFocus();
					owner.autoFocusRunning = false;
					focusPending = false;
				} else {
					Resources.sleepMillis(200);
				}
			}
			if (!owner.cameraBusy){
				focusPending = true;
			}
			
			// leave the loop on the second pass without forced focus
			if (!forceFocus) {
				// Without forced focus, the first pass raises focusPassCount to 1 and the second
				// pass resets it to 0 and exits.
				if (Resources.focusPassCount > 0) {
					Resources.focusPassCount = 0;
					break;
				} else {
					Resources.focusPassCount++;
				}
			}
			if (owner.autoFocusRunning) {
				
				focusPending = true;
				if (owner.autoFocusRunning && System.currentTimeMillis() > focusDeadline) {
					owner.camera.cancelAutoFocus();
					owner.autoFocusRunning = false;
				}
				Resources.sleepMillis(200);
				continue;
			} if (!owner.isAutoFocusBlocked() && owner.videoBusy == false && !owner.streamBusy) {
		    	if (System.currentTimeMillis() > nextFocus || ((owner.cameraBusy && owner.isMotionBusy()) && !focusPending)) {
		    		focusPending = true;
		    		nextFocus = System.currentTimeMillis() + Resources.getInstance().getAutoFocusCalibration();
		    		try {
		    			owner.autoFocusRunning = true;     			
		    			// Gives this autofocus request 5000 ms; after that the checks above cancel
		    			// it and clear autoFocusRunning.
		    			focusDeadline = System.currentTimeMillis() + 5000;
		    			// Cancels any earlier autofocus before starting a new one, so only one
		    			// request is pending at a time.
		    			owner.camera.cancelAutoFocus();
		    			owner.camera.autoFocus(new AutoFocusHandler(owner));     			
		    		} catch (Throwable t) {
		    			t.printStackTrace();
		    		}
		    	}
		    	else {
					Resources.sleepMillis(200);
				}
			}
			else {
				Resources.sleepMillis(200);
			}

		}

    	// The cancel is in a try block because camera may already be released; any exception here
    	// is ignored.
    	try {    		
    		owner.camera.cancelAutoFocus();
    	} catch(Exception ex) {

    	}
    	
    	owner.autoFocusThread = null;
    	owner.autoFocusRunning = false;
	}
	
}
