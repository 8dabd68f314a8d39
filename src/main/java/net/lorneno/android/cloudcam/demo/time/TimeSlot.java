/*
 * Plain holder for one timer's id, day string, and start and end hour and minute, with getters and
 * setters and a readable text form.
 */
package net.lorneno.android.cloudcam.demo.time;

public class TimeSlot {
	String timerId;
	int startHour;
	String days;
	int startMinute;
	int endHour;
	int endMinute;
	public String getTimerId() {
		return timerId;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public void setTimerId(String timerId) {
		this.timerId = timerId;
	}
	public String getDays() {
		return days;
	}
	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public int getStartHour() {
		return startHour;
	}
	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}
	public int getStartMinute() {
		return startMinute;
	}
	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}
	public int getEndMinute() {
		return endMinute;
	}
	public int getEndHour() {
		return endHour;
	}
	
	/**
	 * The text shows only the start and end hour and minute; the id and days are left out.
	 */
	@Override
	public String toString(){
		return "hour:"+startHour+" min "+startMinute+" end hour "+endHour+" end min "+endMinute;
	}
}
