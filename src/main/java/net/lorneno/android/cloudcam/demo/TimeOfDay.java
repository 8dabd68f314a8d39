package net.lorneno.android.cloudcam.demo;

/**
 * Two numbers parsed from an "h:m" preference: first/getHour and second/getMinute.
 */
class TimeOfDay {
	private final int first;
	private final int second;

	/**
	 * Values are kept as given; nothing checks that they lie in 0..23 or 0..59.
	 */
	TimeOfDay(int first, int second) {
		this.first = first;
		this.second = second;
	}

	int first() {
		return first;
	}

	int second() {
		return second;
	}

	/**
	 * Same field as first(); the two names are interchangeable.
	 */
	int getHour() {
		return first;
	}

	int getMinute() {
		return second;
	}
}
