package net.lorneno.android.cloudcam.demo;

/**
 * A row of the running-tasks list: icon and title; a row not selected is shown greyed.
 */
class ActionItem {
	final int drawableId;
	final String title;
	boolean selected = true;

	ActionItem(int drawableId, String title) {
		this.drawableId = drawableId;
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}
}
