package net.lorneno.android.cloudcam.demo;

class StreamErrorHandler implements ErrorListener {
	
	final SnapshotTask owner;
	StreamErrorHandler(SnapshotTask owner) {
		this.owner = owner;
	}

	@Override
	public void onError(Exception e) {
		
		owner.self.lastCheckedAt = owner.startedAt;
		owner.self.scheduledAt = owner.stoppedAt;
		owner.self.dataDeadline=0L;
		
		Resources.getInstance().toggleFocusLock(true);
		
		owner.self.inProgress = false;
		Resources.getInstance().setCameraBusy(false);
		Resources.getInstance().setMotionBusy(false);
		Resources.getInstance().setTimerBusy(false);
		
		Resources.getInstance().recordTimestamp();
		
		owner.nextAttemptTime=System.currentTimeMillis()+1000L; // Pause before retrying
		
	}
	
}
