/*
 * A lazily created singleton whose execute runs each task on a new thread through TaskRunnable and
 * returns without waiting.
 */
package net.lorneno.android.cloudcam.demo;

public class TaskRunner {
	
	private static TaskRunner instance = null;

	private TaskRunner() {
	}
	
	public static TaskRunner getInstance() {
		if (instance == null) 
			instance = new TaskRunner();
		return instance;
	}
	
	
	public void execute(TaskCallbacks callback) {
		Thread thread = new Thread(new TaskRunnable(callback));
		thread.start();

	}

}
