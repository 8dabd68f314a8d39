package net.lorneno.android.cloudcam.demo;

import android.widget.TextView;

/**
 * Tag of a running-tasks row.
 */
class ListItemHolder {
	/**
	 * Label of the row whose tag this holder is.
	 */
	TextView label;
}
