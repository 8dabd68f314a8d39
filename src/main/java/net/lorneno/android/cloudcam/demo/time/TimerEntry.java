/*
 * Holds a key and value string pair together with the owning TimeConfig.
 */
package net.lorneno.android.cloudcam.demo.time;

class TimerEntry{
	
	final TimeConfig owner;
	
	public TimerEntry(TimeConfig owner, String key, String value){
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	public String key;
	public String value;

}
