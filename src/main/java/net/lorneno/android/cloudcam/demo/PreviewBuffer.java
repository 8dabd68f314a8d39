package net.lorneno.android.cloudcam.demo;

/**
 * A pooled frame buffer (Resources.frameQueue); count is the number of bytes in use.
 */
class PreviewBuffer {
	int count;
	private final byte[] data;

	PreviewBuffer(int size) {
		// Fixed capacity. count tells how much of the array holds data.
		data = new byte[size];
	}

	byte[] getData() {
		return data;
	}
}
