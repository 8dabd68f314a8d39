package net.lorneno.android.cloudcam.demo.shadows;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * STAND-IN for the device's JPEG encoder: under Robolectric YuvImage.compressToJpeg is a stubbed
 * native call that returns false. This shadow converts the NV21 image to RGB and writes the JPEG
 * with javax.imageio. Registered in src/test/resources/robolectric.properties (shadows=).
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {
	@RealObject
	YuvImage real;

	@Implementation
	protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
		// Every image is read as NV21 and strides are ignored; the platform also takes YUY2 and
		// throws on a quality outside 0 to 100.
		byte[] yuv = real.getYuvData();
		int w = real.getWidth(), h = real.getHeight();
		BufferedImage img = new BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_RGB);
		for (int y = r.top; y < r.bottom; y++) {
			for (int x = r.left; x < r.right; x++) {
				int lum = (yuv[y * w + x] & 0xff) - 16;
				int uv = w * h + (y >> 1) * w + (x & ~1);
				int v = (yuv[uv] & 0xff) - 128, u = (yuv[uv + 1] & 0xff) - 128;
				int c = 1192 * Math.max(0, lum);
				int red = clamp((c + 1634 * v) >> 10), green = clamp((c - 833 * v - 400 * u) >> 10), blue = clamp((c + 2066 * u) >> 10);
				img.setRGB(x - r.left, y - r.top, (red << 16) | (green << 8) | blue);
			}
		}
		try {
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam p = writer.getDefaultWriteParam();
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionQuality(quality / 100f);
			ImageOutputStream out = ImageIO.createImageOutputStream(stream);
			writer.setOutput(out);
			writer.write(null, new IIOImage(img, null, null), p);
			out.flush();
			writer.dispose();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
