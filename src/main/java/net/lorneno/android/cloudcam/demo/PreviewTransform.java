package net.lorneno.android.cloudcam.demo;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * The detection area over the preview and the matrices Touch edits it with. The bounds keep the
 * x offset in top, the y offset in left, and the width and height in right and bottom.
 */
class PreviewTransform {
	/**
	 * Following the layout above: x offset 0, y offset 0, width 159, height 150.
	 */
	Rect bounds = new Rect(0, 0, 159, 150);
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Matrix displayMatrix = new Matrix();
}
