/*
 * STAND-IN for the camera sensor. Robolectric's camera has no sensor and delivers no preview frames;
 * this feeds the preview callback of the app's open camera with NV21 frames made from an image file,
 * scaled to the preview size, as the device's camera would while it previews.
 */
package net.lorneno.android.cloudcam.demo;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowCamera;

public class CameraSensorFeeder {
	private final BufferedImage image;
	private byte[] frame;
	private int width, height, used;
	private Camera camera;

	public CameraSensorFeeder(File file) throws IOException {
		image = ImageIO.read(file);
		if (image == null)
			throw new IOException("Not an image: " + file);
	}

	/**
	 * Delivers one frame if the app's camera is previewing; returns whether it did. As on a device,
	 * once the app hands the camera callback buffers, each frame is written into the next unused
	 * one and dropped when none is left; before that, each frame is a new array.
	 */
	public boolean feed() {
		// Frames come only when feed is called, not at the preview frame rate as on a device.
		Camera camera = Resources.getInstance().camera;
		if (camera == null)
			return false;
		ShadowCamera shadow = shadowOf(camera);
		if (shadow.isReleased() || !shadow.isPreviewing())
			return false;
		if (camera != this.camera) {
			this.camera = camera;
			used = 0;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (frame == null || size.width != width || size.height != height) {
			width = size.width;
			height = size.height;
			frame = toNv21(width, height);
		}
		List<byte[]> buffers = shadow.getAddedCallbackBuffers();
		byte[] data;
		if (buffers.isEmpty()) {
			data = frame.clone();
		} else if (used < buffers.size()) {
			data = buffers.get(used++);
			System.arraycopy(frame, 0, data, 0, Math.min(frame.length, data.length));
		} else {
			return false;
		}
		shadow.invokePreviewCallback(data);
		return true;
	}

	/** The image scaled to w x h in NV21: the Y plane, then V and U interleaved per 2x2 block (BT.601). */
	byte[] toNv21(int w, int h) {
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		byte[] out = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = scaled.getRGB(x, y), r = (rgb >> 16) & 0xff, gr = (rgb >> 8) & 0xff, b = rgb & 0xff;
				out[y * w + x] = (byte) (((66 * r + 129 * gr + 25 * b + 128) >> 8) + 16);
				if ((x & 1) == 0 && (y & 1) == 0) {
					int i = w * h + (y / 2) * w + x;
					out[i] = (byte) (((112 * r - 94 * gr - 18 * b + 128) >> 8) + 128);
					out[i + 1] = (byte) (((-38 * r - 74 * gr + 112 * b + 128) >> 8) + 128);
				}
			}
		}
		return out;
	}
}
