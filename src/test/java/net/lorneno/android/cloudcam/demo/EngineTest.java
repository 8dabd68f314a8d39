package net.lorneno.android.cloudcam.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The web server as the service starts it, with frames fed through the camera's preview callback.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private int port;
	private ServiceController<CloudCamService> service;
	private Thread feeder;
	private volatile boolean feeding;

	/**
	 * Each test starts from a fresh Resources singleton and empty preferences, with only the port
	 * set.
	 */
	@Before
	public void setUp() throws Exception {
		Resources.instance = null;
		// Port 0 asks the system for a free port, and the socket is closed so that the server can
		// bind to it.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		prefs().edit().clear().putString("port_preference", "" + port).commit();
	}

	/**
	 * The feeder stops first, so no frame is fed while the service shuts down.
	 */
	@After
	public void tearDown() throws Exception {
		feeding = false;
		if (feeder != null)
			feeder.join();
		if (service != null) {
			service.destroy();
			// Waits up to 100 × 50 ms = 5 s for the service and the acceptor thread to go.
			for (int i = 0; i < 100 && (Resources.getInstance().service != null || ConnectionAcceptorThread.current() != null); i++)
				Thread.sleep(50);
		}
		// Also runs when no service was started through startServer, and when a test has already
		// called tearDown.
		Resources.getInstance().stopAll();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cloudcam", 0);
	}

	/** Starts the service as StartServerThread does, then feeds NV21 frames to the camera. */
	private void startServer() throws Exception {
		service = Robolectric.buildService(CloudCamService.class, new Intent().putExtra("nameId", 1)).create()
				.startCommand(0, 1);
		final Resources res = Resources.getInstance();
		// Waits up to 200 × 50 ms = 10 s for the service and the preview.
		for (int i = 0; i < 200 && !(res.isServiceRunning() && res.previewRunning); i++)
			Thread.sleep(50);
		assertTrue(res.previewRunning);
		final Camera camera = res.camera;
		Camera.Size size = res.getPreviewSize();
		// Larger than NV21's 12 bits per pixel: 320×240 gives 307200 bytes, of which 115200 are
		// used.
		final byte[] frame = new byte[size.width * size.height * 4];
		// Luma ramps across each row, so a pixel's brightness is its x mod 256.
		for (int i = 0; i < size.width * size.height; i++)
			frame[i] = (byte) (i % size.width);
		// 128 in both chroma planes means no colour, so the picture is grey.
		for (int i = size.width * size.height; i < size.width * size.height * 3 / 2; i++)
			frame[i] = (byte) 128;
		feeding = true;
		feeder = new Thread() {
			public void run() {
				while (feeding) {
					// Frames go only to the camera captured at start, so feeding stops once the
					// service releases or replaces it.
					if (res.camera == camera)
						shadowOf(camera).invokePreviewCallback(frame);
					// About one frame every 30 ms.
					Resources.sleepMillis(30);
				}
			}
		};
		feeder.start();
	}

	private HttpURLConnection get(String path, String auth) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// A stalled stream fails the read after 15 s instead of hanging the test.
		c.setReadTimeout(15000);
		if (auth != null)
			c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
		return c;
	}

	private static byte[] read(InputStream in, int max) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Stops at end of stream or once max bytes are in; the last read can pass max by up to
		// 8192 bytes, so a max of 1 still returns a whole chunk.
		for (int n; out.size() < max && (n = in.read(b)) != -1;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	/** Reads on until the text holds n boundaries. */
	private static String readParts(InputStream in, String text, int n) throws Exception {
		// split with limit -1 keeps trailing empty pieces, so n boundaries give n + 1 pieces; the
		// loop ends at n boundaries or at end of stream.
		for (byte[] b; text.split("--636c6f756463616d5f62", -1).length <= n && (b = read(in, 1)).length > 0;)
			text += new String(b, "ISO-8859-1");
		return text;
	}

	private String page(String path) throws Exception {
		HttpURLConnection c = get(path, null);
		// For status 400 and above the body is on the error stream, and getInputStream would
		// throw.
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		return new String(read(in, Integer.MAX_VALUE), "UTF-8");
	}

	private static boolean isJpeg(byte[] b, int offset) {
		// A JPEG starts with the bytes FF D8.
		return (b[offset] & 0xff) == 0xff && (b[offset + 1] & 0xff) == 0xd8;
	}

	@Test
	public void indexPageHasItsLinksFilledIn() throws Exception {
		startServer();
		String page = page("/");
		String url = Resources.getInstance().getServerUrl();
		assertTrue(page.contains("href=\"" + url + "jpeg\""));
		assertTrue(page.contains("href=\"" + url + "mjpeg\""));
		assertTrue(page.contains(url + "stream.m3u"));
		// No placeholder may remain unreplaced.
		assertTrue(!page.contains("%REPLACEME"));
	}

	@Test
	public void jpegIsOnePictureOfTheCurrentFrame() throws Exception {
		startServer();
		HttpURLConnection c = get("/jpeg", null);
		assertEquals(200, c.getResponseCode());
		assertEquals("image/jpeg", c.getContentType());
		BufferedImage b = ImageIO.read(c.getInputStream());
		Camera.Size size = Resources.getInstance().getPreviewSize();
		assertEquals(size.width + "x" + size.height, b.getWidth() + "x" + b.getHeight());
		// the fed frame: dark at the left, light 200 pixels on
		assertTrue((b.getRGB(10, 10) & 0xff) + 100 < (b.getRGB(200, 10) & 0xff));
	}

	@Test
	public void mjpegIsAMultipartStreamOfPicturesAtTheSetRateAndDelay() throws Exception {
		prefs().edit().putString("framesPerSecondPreference", "1").putString("videodelaypreference", "5").commit();
		startServer();
		Camera.Parameters p = Resources.getInstance().camera.getParameters();
		// With rate 1 the camera runs at the second supported preview rate.
		assertEquals(p.getSupportedPreviewFrameRates().get(1).intValue(), p.getPreviewFrameRate());
		HttpURLConnection c = get("/mjpeg", null);
		assertEquals("multipart/x-mixed-replace;boundary=636c6f756463616d5f62", c.getContentType());
		InputStream in = c.getInputStream();
		// The time is taken after the second boundary, and the check below covers only the two
		// that follow.
		String head = readParts(in, "", 2);
		long first = System.currentTimeMillis();
		head = readParts(in, head, 4);
		c.disconnect();
		// two more pictures, each 0.5 s after the one before
		assertTrue(System.currentTimeMillis() - first >= 700);
		int part = head.indexOf("--636c6f756463616d5f62\r\nContent-Type: image/jpeg\r\nContent-Length: ");
		assertTrue(part != -1);
		// +4 skips the blank line that ends the part headers.
		int body = head.indexOf("\r\n\r\n", part) + 4;
		// head was built with ISO-8859-1, so encoding it back gives the original bytes.
		assertTrue(isJpeg(head.getBytes("ISO-8859-1"), body));
		assertTrue(head.indexOf("--636c6f756463616d5f62", body) != -1);
	}

	@Test
	public void otherPagesServeTheirContent() throws Exception {
		startServer();
		assertTrue(page("/stream.m3u").startsWith("#EXTM3U\r\n"));
		assertTrue(page("/stream.m3u").contains(Resources.getInstance().getServerUrl() + "mjpeg"));
		assertTrue(page("/viewmjpeg").contains("src=\"/mjpeg\""));
		assertTrue(page("/help").contains("name=\"streammjpeg\""));
		assertTrue(page("/remotecontrol").contains("key=value"));
		assertTrue(page("/js").contains("/jpeg"));
		assertTrue(page("/style.css").contains("body"));
		assertTrue(page("/streamjar").contains("placeholder"));
		HttpURLConnection fav = get("/favicon.ico", null);
		assertEquals("image/png", fav.getContentType());
		assertTrue(read(fav.getInputStream(), Integer.MAX_VALUE).length > 0);
		// An unknown path gets 404 with its text on the error stream.
		HttpURLConnection missing = get("/nothing", null);
		assertEquals(404, missing.getResponseCode());
		assertTrue(new String(read(missing.getErrorStream(), Integer.MAX_VALUE)).contains("Page not found"));
	}

	@Test
	public void configFormShowsTheSettings() throws Exception {
		// isp -1 (no size chosen) is what the main screen stores
		prefs().edit().putString("streamhost", "127.0.0.1").putString("isp", "-1").commit();
		startServer();
		String page = page("/config");
		assertTrue(page.contains("<form action=\"/update\""));
		assertTrue(page.contains("name=\"streamhost\" value=\"127.0.0.1\""));
		// the form as served, only the device name changed: the empty fields leave their settings
		Matcher field = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
		StringBuilder query = new StringBuilder("/update?device_id_preference=Porch");
		while (field.find())
			if (!field.group(1).equals("device_id_preference"))
				query.append('&').append(field.group(1)).append('=').append(URLEncoder.encode(field.group(2), "UTF-8"));
		assertTrue(page(query.toString()).contains("Settings updated"));
		assertEquals("Porch", Resources.getInstance().getPreference("device_id_preference"));
		// Fields sent back unchanged keep their values.
		assertEquals("127.0.0.1", Resources.getInstance().getPreference("streamhost"));
	}

	@Test
	public void updateChangesSettingsAndAnswersWithTheSummary() throws Exception {
		startServer();
		String page = page("/update?videoqualitypreference=60&streamhost=my+host");
		assertTrue(page.contains("Settings updated"));
		assertTrue(page.contains("<td>JPEG quality</td><td>60</td>"));
		assertEquals(60, Resources.getInstance().getVideoQuality());
		assertEquals("my host", Resources.getInstance().getPreference("streamhost"));
		// POST sends the settings in the body
		Socket s = new Socket("127.0.0.1", port);
		OutputStream out = s.getOutputStream();
		// Content-Length 15 is the length of "streamport=9000": 10 + 1 + 4.
		out.write("POST /update HTTP/1.0\r\nContent-Length: 15\r\n\r\nstreamport=9000".getBytes());
		out.flush();
		String answer = new String(read(s.getInputStream(), Integer.MAX_VALUE));
		s.close();
		assertTrue(answer.contains("<td>Stream port</td><td>9000</td>"));
		// a bad value answers with the error page and changes nothing
		assertTrue(page("/update?videoqualitypreference=160").contains("CloudCam error"));
		// Quality is still 60 after the rejected 160.
		assertEquals(60, Resources.getInstance().getVideoQuality());
	}

	@Test
	public void basicAuthenticationAsksForUserAndPassword() throws Exception {
		prefs().edit().putString("ba_enable_preference", "true").putString("advanced", "true")
				.putString("ba_username_preference", "cam").putString("ba_password_preference", "secret").commit();
		startServer();
		HttpURLConnection challenge = get("/", null);
		assertEquals(401, challenge.getResponseCode());
		assertEquals("Basic realm=\"CloudCam\"", challenge.getHeaderField("WWW-Authenticate"));
		assertEquals(401, get("/", "cam:wrong").getResponseCode());
		HttpURLConnection c = get("/", "cam:secret");
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(read(c.getInputStream(), Integer.MAX_VALUE)).contains("CloudCam"));
		// switched off, credentials the browser still sends do not matter
		prefs().edit().putString("ba_enable_preference", "false").commit();
		assertEquals(200, get("/", "cam:old").getResponseCode());
	}

	private static Intent network(boolean connected) {
		// The network counts as available only when connected is true.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
	}

	@Test
	public void networkChangeRestartsTheServer() throws Exception {
		startServer();
		NetworkChangeReceiver receiver = service.get().networkReceiver;
		Object channel = Resources.getInstance().serverChannel;
		// Waits up to 10 s for the service to register its receiver.
		for (int i = 0; i < 200 && !shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(network(true)); i++)
			Thread.sleep(50);
		// the first connect after the start, then the network goes and comes back
		for (boolean connected : new boolean[] {true, false, true})
			RuntimeEnvironment.getApplication().sendBroadcast(network(connected));
		// Broadcasts are delivered on the main looper, and idle runs all three.
		shadowOf(Looper.getMainLooper()).idle();
		// A new channel object shows that the server was restarted.
		assertTrue(channel != Resources.getInstance().serverChannel);
		assertEquals(200, get("/jpeg", null).getResponseCode());
		// a connect that comes when the server has stopped finds nothing to restart
		tearDown();
		service = null;
		// Must not throw when no server is running.
		receiver.onReceive(RuntimeEnvironment.getApplication(), network(true));
	}

	@Test
	public void sleepingCameraAnswersWithTheSleepImage() throws Exception {
		startServer();
		// Sleep mode with the camera released makes both paths answer with asset 13.
		Resources.getInstance().setSleepMode(0);
		service.get().releaseCamera();
		byte[] expected = Resources.getInstance().loadAssetResourceById(13).toByteArray();
		for (String path : new String[] {"/jpeg", "/mjpeg"}) {
			HttpURLConnection c = get(path, null);
			assertEquals("image/jpeg", c.getContentType());
			byte[] got = read(c.getInputStream(), Integer.MAX_VALUE);
			assertEquals(expected.length, c.getContentLength());
			assertTrue(new String(got, "ISO-8859-1").startsWith(new String(expected, "ISO-8859-1")));
		}
	}

	@Test
	public void recordingVideoAnswersWithTheRecordingImage() throws Exception {
		// 20000 ms keeps the recording running through the request.
		prefs().edit().putString("video_record_time_preference", "20000").commit();
		startServer();
		service.get().startVideoRecording(false);
		// Waits up to 100 × 20 ms = 2 s for the recording to start.
		for (int i = 0; i < 100 && !Resources.getInstance().isVideoRecording(); i++)
			Thread.sleep(20);
		assertTrue(Resources.getInstance().isVideoRecording());
		byte[] expected = Resources.getInstance().loadAssetResourceById(15).toByteArray();
		HttpURLConnection c = get("/mjpeg", null);
		assertEquals("image/jpeg", c.getContentType());
		assertEquals(expected.length, c.getContentLength());
		assertTrue(isJpeg(read(c.getInputStream(), Integer.MAX_VALUE), 0));
	}

	@Test
	public void noFreeFrameBufferAnswersBusy() throws Exception {
		startServer();
		List<PreviewBuffer> held = new ArrayList<PreviewBuffer>();
		// With every buffer taken none is free, and the server answers 503.
		Resources.getInstance().frameQueue.drainTo(held);
		HttpURLConnection c = get("/jpeg", null);
		assertEquals(503, c.getResponseCode());
		assertTrue(new String(read(c.getErrorStream(), Integer.MAX_VALUE)).contains("CloudCam is busy"));
		// With the buffers back, the same request succeeds.
		Resources.getInstance().frameQueue.addAll(held);
		assertEquals(200, get("/jpeg", null).getResponseCode());
	}

	@Test
	public void touchClampsDragAndPinchAndSavesOnBack() throws Exception {
		CloudCamDemo demo = Robolectric.buildActivity(CloudCamDemo.class).setup().get();
		demo.findViewById(R.id.cancel).performClick();
		Intent open = shadowOf(demo).getNextStartedActivity();
		assertEquals(Touch.class.getName(), open.getComponent().getClassName());
		Touch touch = Robolectric.buildActivity(Touch.class, open).setup().get();
		android.view.View area = touch.findViewById(R.id.image_view);
		Camera.Size size = Resources.getInstance().getPreviewSize();
		PreviewTransform t = Resources.getInstance().previewBounds;
		// drag far beyond the lower right corner: the area stops at the preview's edge
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 5000, 0));
		assertEquals("the area keeps its size", 159, t.bounds.right);
		assertEquals(150, t.bounds.bottom);
		assertEquals(size.width - t.bounds.right, t.bounds.top);
		assertEquals(size.height - t.bounds.bottom, t.bounds.left);
		area.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5000, 5000, 0));
		// pinch open far: the scale stops at the largest the preview allows
		area.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 100));
		// The second finger goes down, and its pointer index goes in the action's index bits.
		area.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		area.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100000));
		float[] v = new float[9];
		t.matrix.getValues(v);
		// The largest scale is the preview size over the area size, for example width / 159.
		assertEquals(size.width / 159.0f, v[android.graphics.Matrix.MSCALE_X], 0.001f);
		assertEquals(size.height / 150.0f, v[android.graphics.Matrix.MSCALE_Y], 0.001f);
		touch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(touch.isFinishing());
		// Back stores the area as rect and the matrix as a comma list that starts with its first
		// value.
		assertEquals(t.bounds.flattenToString(), Resources.getPreferences().getString("rect", null));
		assertTrue(Resources.getPreferences().getString("matrix", "").startsWith(v[0] + ","));
	}

	/** Two fingers, the second one x pixels right of the first. */
	private static MotionEvent pinch(int action, float x) {
		MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		// Pointer ids must differ, so the second finger gets id 1.
		pp[1].id = 1;
		pc[0].x = 100;
		pc[0].y = 100;
		pc[1].x = 100 + x;
		pc[1].y = 100;
		// Both fingers share one y, so the distance between them is x.
		return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void autofocusButtonStartsAutoFocusThread() throws Exception {
		CloudCamDemo demo = Robolectric.buildActivity(CloudCamDemo.class).setup().get();
		Resources res = Resources.getInstance();
		Resources.getPreferences().edit().putString("calibrate_autofocus", "100").commit();
		res.setServerToggled(true);
		demo.findViewById(R.id.configurationButton).performClick();
		AutoFocusThread focus = res.autoFocusThread;
		assertNotNull(focus);
		// Waits up to 2 s for the focus request.
		for (int i = 0; i < 100 && !shadowOf(res.camera).hasRequestedAutoFocus(); i++)
			Thread.sleep(20);
		assertTrue(shadowOf(res.camera).hasRequestedAutoFocus());
		res.stopAll();
		// stopAll ends the thread and clears the field; join waits up to 2 s.
		focus.join(2000);
		assertEquals(null, res.autoFocusThread);
	}

	@Test
	public void bootReceiverReadsTheSettingsThroughTheContextItIsGiven() throws Exception {
		prefs().edit().putString("advanced", "true").putString("boot_camera_preference", "true").commit();
		// Only the application context is passed in, and the receiver reads the settings through
		// it.
		new StartServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CloudCamDemo.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void processSettingsChecksEveryValueBeforeSavingAny() throws Exception {
		service = Robolectric.buildService(CloudCamService.class).create();
		Resources res = Resources.getInstance();
		String[] bad = {"videoqualitypreference", "unknown=1", "port_preference=0", "port_preference=70000",
			"calibrate_motiondetectionPixelThreshold=256", "mjpeg_maxt_preference=yes", "videodelaypreference=x",
			"isp=99", "effect=nonsense"};
		// Each bad entry is sent with a valid streamport, and streamport still being null shows
		// that nothing was saved.
		for (String s : bad) {
			try {
				res.processSettings("streamport=9000&" + s, true, false);
				throw new AssertionError("accepted " + s);
			} catch (ConfigException e) {
				assertEquals(null, res.getPreference("streamport"));
			}
		}
		// %39%30 decodes to "90", + decodes to a space, and the trailing space and NULs are
		// dropped, giving "a b".
		res.processSettings("mjpeg_maxt_preference=true&streamport=%39%30&device_id_preference=a+b \0\0", true, false);
		assertTrue(res.isPrefTrue("mjpeg_maxt_preference"));
		assertEquals("90", res.getPreference("streamport"));
		assertEquals("a b", res.getPreference("device_id_preference"));
		// With the second argument false and a request head before the body, the delay is not
		// applied and stays 0.
		res.processSettings("GET /x HTTP/1.1\r\nHost: h\r\n\r\nvideodelaypreference=30", false, false);
		assertEquals(0, res.getVideoDelay());
	}

	@Test
	public void cameraSettingIsCheckedAgainstTheCameraAndApplied() throws Exception {
		service = Robolectric.buildService(CloudCamService.class).create();
		Resources res = Resources.getInstance();
		assertTrue(res.loadCameraParameters(true));
		// Looked up by its display name; its key is what goes into the query.
		CameraSetting rotation = SettingsRegistry.getInstance().findSetting("Camera Image Rotation");
		// With the third argument true, the value reaches both the camera parameters and the
		// stored preference.
		res.processSettings(rotation.getKey() + "=90", true, true);
		assertEquals("90", res.camera.getParameters().get("rotation"));
		assertEquals("90", res.getPreference("rotation"));
	}

	@Test
	public void pageValuesFillTheFormAndTheSummary() throws Exception {
		service = Robolectric.buildService(CloudCamService.class).create();
		Resources res = Resources.getInstance();
		res.processSettings("device_id_preference=%3Cb%3E+%24x", true, false);
		String[] v = res.getConfigPageValues();
		// <, > and $ are escaped as entities in both the form field and the summary.
		assertTrue(v[0].contains("<input type=\"text\" name=\"device_id_preference\" value=\"&lt;b&gt; &#36;x\"/>"));
		// Asset 14 holds the %INSERTPOINT% marker that the summary replaces.
		String page = res.loadAssetResourceById(14).toString().replaceFirst("%INSERTPOINT%", res.getSettingsSummary());
		assertTrue(page.contains("<td>Device name</td><td>&lt;b&gt; &#36;x</td>"));
		assertTrue(res.buildConfigHtml()[1].contains("<td>Device name</td>"));
	}
}
