/*
 * Detects motion by comparing each frame with the one before it. detectMotion keeps a copy of the
 * latest frame and its size. The first call only stores the frame and reports no motion, while
 * later calls ask computeChange and then replace the stored frame.
 */
package net.lorneno.android.cloudcam.demo;

public class FrameChangeDetector implements FrameFilter {    
    private int[] previousPixels = null; 
	private int previousWidth = 0;
	private int previousHeight = 0;
	private int threshold = 0;
    	
	public FrameChangeDetector(int[] pixels) {
		this.previousPixels = pixels;
	}
		    
	public boolean detectMotion(int[] pixels, int width, int height, int sensitivity) {
		boolean motion = false;
		if (pixels == null)
			throw new NullPointerException();
		
		if (previousPixels == null) {
			previousPixels = pixels.clone();
			previousWidth = width;
			previousHeight = height;
			motion = false;			
		} else {
			motion = computeChange(pixels, width, height, sensitivity);
			previousPixels = pixels.clone();
			previousWidth = width;
			previousHeight = height;
			
		}
		
		
		return motion;
		
	}
	
	protected boolean computeChange(int[] currentPixels, int width, int height, int changeThreshold) {	
		boolean motion = false;
		double changedPixels = 0;
		if (currentPixels == null)
			throw new NullPointerException();
		// A higher motion pixel threshold setting lowers the per-pixel difference that is needed;
		// for example, a setting of 55 gives 200.
		threshold = 255 - Resources.getInstance().getMotionPixelThreshold(); 
		if (previousPixels == null)
			return motion;
		
		// Any change in frame length or dimensions counts as motion.
		if (currentPixels.length != previousPixels.length)
			return true;
		
		if (previousWidth != width || previousHeight != height)
			return true;
		int pixelIndex = 0;
		int blacks = 0;
		int greys = 0;
		int differentPixels = 0;
		double totalPixels = width * height;
		
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// Only the low byte of each int is compared, giving values from 0 to 255.
				int current = currentPixels[pixelIndex] & 0xff;
				int previous = previousPixels[pixelIndex] & 0xff;  
				
				if (current != previous)
					differentPixels++;
				
				if (current < 0) {
					blacks++;
					current = 0;
				}
				
				if (current > 255) {
					greys++;
					current = 255;
				}
				
				if (previous < 0) 										
                    previous = 0;
				
				if (previous > 255)
					previous = 255;
		
				int diff = Math.abs(current - previous);
				
				if (diff >= threshold)
					changedPixels++;
				
				
				pixelIndex++;
			}    
		}		
        // Worked example: for a 100x100 frame with 250 changed pixels the result is 2.5%, which
        // counts as motion at a sensitivity of 2 but not at 3. With no changed pixels, one pixel
        // is still counted.
        double changed = 1;
                
        if (changedPixels > 0) 
            changed = changedPixels;

        double changedPercent = changed  / totalPixels * 100;
        if (changedPercent >=changeThreshold)
          	motion = true;
        
		return motion;
	}


}
