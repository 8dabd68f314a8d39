/*
 * Runs a task's perform on whichever thread executes it; any exception is printed and passed to
 * the task's error listener if one is set.
 */
package net.lorneno.android.cloudcam.demo;

public class TaskRunnable implements Runnable {


	TaskCallbacks task = null;
	public TaskRunnable(TaskCallbacks task) {
		this.task = task;
		
	}
	@Override
	public void run() {
		 
		try {
		
			task.perform();
			
		} catch (Exception e) {
			e.printStackTrace();
			if (task.getErrorListener() != null) {
				task.getErrorListener().onError(e);
			}
		}
		
	}
	
	
}
