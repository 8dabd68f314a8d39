package net.lorneno.android.cloudcam.demo;

/**
 * A captured frame: the first length bytes of data hold the JPEG.
 */
class FrameBuffer {
	byte[] data;
	int length;

	FrameBuffer(byte[] data) {
		this.data = data;
		// A new buffer counts the whole array. length is not final, so it can be lowered later.
		this.length = data.length;
	}
}
