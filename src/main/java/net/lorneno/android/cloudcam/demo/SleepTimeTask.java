package net.lorneno.android.cloudcam.demo;

import java.util.List;

import net.lorneno.android.cloudcam.demo.time.TimeSettingsLoader;

/**
 * schedule-based monitoring timer
 *
 */
class SleepTimeTask extends RecordingTask implements Runnable, Stoppable{
	
    private boolean stopFlag = false;
    private boolean restartFlag = false;
    private volatile boolean resetFlag = false;
    /**
     * Starts the thread from inside the constructor, so run may begin before statusCode or
     * resetFlag are assigned.
     */
    public SleepTimeTask(CloudCamService service) {
    	
    	new Thread(this).start();
    	this.statusCode = 4;
    }
    
    public SleepTimeTask(CloudCamService service, boolean reset) {
    	this(service);
    	
    	this.resetFlag = reset;
    }
    
	@Override
	protected String getTimePreferenceKey() {
		
		return "sleep_time_preference_multi";
	}
    
	/**
	 * The argument is ignored; any call requests shutdown.
	 */
	public void setStopRequested(boolean stopRequested) {
    	shutdownRequested = true;
    }
    
	@Override
	protected List getTimeSlots() {
		if (timeSlots == null) {
			timeSlots = TimeSettingsLoader.loadBySource(Resources.getInstance().getContext(), "sleep");
		}
		
		return timeSlots;
	}
	
	protected void setStopFlag(boolean flag) {
		stopFlag = flag;
	}
	
	protected void setRestartFlag(boolean flag) {
		restartFlag = flag;
	}
	
	protected boolean isStopFlag() {
		return stopFlag;
	}
	
	@Override
	protected String getMaxTimePreferenceKey() {
		return null;
	}
	
	@Override
	protected String getMaxRunTimePreferenceKey() {
		return null;
	}
	
	public void run() {
		
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);				
		Resources res = Resources.getInstance();
		
		boolean done = false;
		 
		boolean started = true;
		// set once the inactive state has been handled
		boolean stopSent = false;
		// Polls about every 400 ms; the loop also ends once the service is gone.
		while (!shutdownRequested && res.service != null) {
						
			if (stopFlag) {
				
				stopFlag = false;
				res.sendEmptyHandlerMessage(7006);
			}
			
			if (restartFlag) {
				
				if (res.getSleepMode() == 0)
					res.sendEmptyHandlerMessage(7005);
				else 
					res.sendEmptyHandlerMessage(7006);
				
				restartFlag = false;
			}
			
			if (resetFlag) {
				resetFlag = false;
				res.sendEmptyHandlerMessage(27);
				started = true;
				done = true;
			}
						
			// While isOutsideTimeSlots is true, 7777 is sent when the first pass after start or reset finds
			// it true, and 7006 once after each inactive period. The done flag stops these messages
			// from repeating on every pass.
			if (isOutsideTimeSlots()) {

				if (started) {
					res.sendEmptyHandlerMessage(7777);
					started = false;
					done = true;
				} else if (!done) {
					res.sendEmptyHandlerMessage(7006);
					done = true;
				}
				stopSent = false;
			} else {		
				
				// Sends 7005 at most once per inactive period, and only when sleep mode is 0.
				if (!stopSent) {
					if (res.getSleepMode() == 0)
						res.sendEmptyHandlerMessage(7005);
					stopSent = true;
				}
				started = false;
				done = false;
			}
			
			Resources.sleepMillis(400);
			
		}
		
		// Sent once whenever the loop ends, whether from shutdown or because the service was lost,
		// but not once a new monitor took this one's place: 28 would remove the new one's list item.
		if (res.sleepTimeTask == null || res.sleepTimeTask == this)
			Resources.getInstance().sendEmptyHandlerMessage(28);
	}
	

	/**
	 * Ends the monitor when the sleep mode is toggled; back out of sleep mode (1) the camera is
	 * taken back.
	 */
	void stop(boolean restore) {
		Resources res = Resources.getInstance();
		if (res.sleepTimeTask == this) {
			res.sleepTimeTask = null;
		}
		shutdown(restore && res.getSleepMode() == 1);
	}

	/**
	 * The camera could not be taken back: the next pass sends 7005 or 7006 again.
	 */
	void setPaused(boolean paused) {
		setRestartFlag(paused);
	}

	void shutdown(boolean restore) {
		shutdownRequested = true;
		if (restore) {
			Resources.getInstance().sendEmptyHandlerMessage(7006);
		}
	}
}
