/*
 * Orders Camera.Size values by width alone, widest first, so a sort puts the largest width at
 * index 0.
 */
package net.lorneno.android.cloudcam.demo;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraSizeComparator implements Comparator {

	final Resources owner;
	
	public CameraSizeComparator(Resources owner) {
		this.owner = owner;
	}
	
    public int compareSizes(Camera.Size left, Camera.Size right) {
        // orders by width, widest first
        if (left.width > right.width) return -1;
        // Sizes of equal width compare as equal whatever their heights, e.g. 640x480 and 640x360.
        if (left.width == right.width) return 0;
        return 1;
      }    
	
	public int compare(Object lhs, Object rhs) {
		return compareSizes((Camera.Size)lhs, (Camera.Size)rhs);
	}
	
    
}
