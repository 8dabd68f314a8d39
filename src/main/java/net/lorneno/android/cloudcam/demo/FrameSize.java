/*
 * Holds a mutable width and height pair, which toString prints as, for example, "Width 640 Height
 * 480".
 */
package net.lorneno.android.cloudcam.demo;

public class FrameSize {

	int width = 0;
	int height = 0;
	public FrameSize(int w, int h)
	{
		this.width = w;
		this.height = h;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String toString()
	{
		return "Width " + this.width + " Height " + this.height;  
	}
	
	
	
}
