/*
 * Receives camera preview frames and, while the server is active, passes them to the frame sender.
 * It then registers itself again for the next frame through registerPreviewCallback.
 * setPreviewHolder attaches a display surface to the owner's camera.
 */
package net.lorneno.android.cloudcam.demo;

import android.hardware.Camera;
import android.view.SurfaceHolder;

final class PreviewFrameListener implements Camera.PreviewCallback {

	final Resources owner;
	
	PreviewFrameListener(Resources owner)
	{
		this.owner = owner;
	}
	
    /**
     * Frames are dropped while the camera is busy without the timer, and whenever the video recorder
     * holds the camera.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {

    	Resources res = Resources.getInstance();
    	if (Resources.getInstance().cameraBusy) {   
    		// When the camera is busy and no timer is running, the owner is marked paused and the
    		// callback is not registered again.
    		if (!Resources.getInstance().isTimerBusy())  {
    			owner.paused = true;
    			return;
    		}
    	}
    	

    	if (data == null || res.camera == null || !owner.previewRunning || owner.isRecorderUsingCamera())
    		return;    	
    	try {
        	
        	if (res.isServerActive()) {       
        		
        		if (ConnectionAcceptorThread.current() != null) {        			
        			
        			// A frame that arrives before the sender has delivered the previous one is
        			// skipped, so the shared buffer is not overwritten.
        			if (!owner.frameThread.frameReady)
        				owner.frameThread.copyFrame(data);
        			
        		}
        		if (!owner.isRecorderUsingCamera())
        			owner.registerPreviewCallback(owner.camera, true, false, data);
        		        		
        	} else {
        		if (!owner.isRecorderUsingCamera())
        			owner.registerPreviewCallback(owner.camera, true, false, data);
        		
        	}
        	
    	} catch (Exception e) {
    		
    	}
        
    }

	void setPreviewHolder(SurfaceHolder holder) {
		try {
			if (owner.camera != null)
				owner.camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
