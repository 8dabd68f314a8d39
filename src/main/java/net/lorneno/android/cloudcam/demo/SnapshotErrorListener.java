/*
 * Rolls the owning SnapshotTask back after a failed run: the check and schedule times return to
 * their previous values and the data deadline is cleared. The camera, motion and timer busy flags
 * are released, and the next attempt is set one second ahead.
 */
package net.lorneno.android.cloudcam.demo;

class SnapshotErrorListener implements ErrorListener {
	
	final SnapshotTask owner;
	SnapshotErrorListener(SnapshotTask owner) {
		this.owner = owner;
	}

	@Override
	public void onError(Exception e) {
		
		owner.lastCheckedAt = owner.previousCheckedAt;
		owner.scheduledAt = owner.previousScheduledAt;
		owner.dataDeadline=0L;
		
		Resources.getInstance().toggleFocusLock(true);
		
		owner.inProgress = false;
		Resources.getInstance().setCameraBusy(false);
		Resources.getInstance().setMotionBusy(false);
		Resources.getInstance().setTimerBusy(false);
		
		Resources.getInstance().recordTimestamp();
		
		owner.nextAttemptTime=System.currentTimeMillis()+1000L; // Pause before retrying
		
	}
	
}
