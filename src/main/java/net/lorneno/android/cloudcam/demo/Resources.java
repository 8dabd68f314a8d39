package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.Session;

/**
 * The app's shared state (singleton): settings, camera, preview pipeline, server socket, feature
 * flags and their list items, assets and the error logs.
 */
public class Resources {
	static Resources instance = null;

	/** Asset file of each id that loadAssetResourceById serves. */
	static final String[] ASSETS = {null, "js.html", "index.html", "config.html", "CloudCamStreamServer.jar",
		"busy.html", "notfound.html", "help.html", "style.css", "remotecontrol.html", null, null,
		"mjpegintructions.html", "sleep.jpg", "update.html", "recording.jpg", "viewmjpeg.html", "error.html"};

	/**
	 * The settings that /update, remote control mail and the config page know: key, label, then
	 * lowest and highest value for numbers, "b" for true/false, "c" for a camera parameter (label
	 * is its SettingsRegistry name), nothing for text. Highest -1: the preview size list.
	 */
	static final String[][] SETTINGS = {
		{"port_preference", "Server port", "1", "65535"},
		{"isp", "Preview size (index)", "-1", "-1"},
		{"videoqualitypreference", "JPEG quality", "0", "100"},
		{"videodelaypreference", "Video delay (0.1 s)", "0", "30"},
		{"effect", "Color Effect", "c"},
		{"whitebalance", "White Balance", "c"},
		{"zoom", "Zoom", "c"},
		{"rotation", "Camera Image Rotation", "c"},
		{"flash-mode", "Torch Mode", "c"},
		{"seekbarposition", "Motion sensitivity", "0", "100"},
		{"seekbarpositionpic", "Picture motion sensitivity", "0", "100"},
		{"calibrate_motiondetectionPixelThreshold", "Pixel threshold", "0", "255"},
		{"calibrate_autofocus", "Autofocus interval (ms)", "0", "3600000"},
		{"frequency_time_preference", "Snapshot frequency (ms)", "0", "86400000"},
		{"images_to_capture_preference", "Images per snapshot", "1", "100"},
		{"snapshot_maxruntime_preference", "Snapshot maximum run time (ms)", "0", "86400000"},
		{"video_record_time_preference", "Video length (ms)", "0", "86400000"},
		{"streamhost", "Stream host"},
		{"streamport", "Stream port", "1", "65535"},
		{"mjpeg_maxt_preference", "Limit stream run time", "b"},
		{"mjpeg_maxruntime_preference", "Stream maximum run time (ms)", "0", "86400000"},
		{"device_id_preference", "Device name"}};

	static int focusPassCount = 0;
	static final Session.AccessType dropboxAccessType = Session.AccessType.APP_FOLDER;
	CloudCamService service = null;
	CloudCamDemo demoActivity = null;
	Camera camera = null;
	SleepTimeTask sleepTimeTask = null;
	PictureMotionTask motionDetector = null;
	PreviewFrameListener previewer = null;
	FrameSenderThread frameThread = null;
	AutoFocusThread autoFocusThread = null;
	PreviewTransform previewBounds = new PreviewTransform();
	DropboxAPI<AndroidAuthSession> dropboxApi = null;
	SurfaceView surfaceView = null;
	BlockingQueue<PreviewBuffer> frameQueue = null;
	Selector selector = null;
	ServerSocketChannel serverChannel = null;
	InetAddress serverAddress = null;
	Rect previewRect = null;
	List<Camera.Size> previewSizes = null;
	List<Camera.Size> pictureSizes = null;
	int settingsScreenMode = -1;
	int frameRateIndex = 0;
	boolean bootSleep = false;
	boolean cameraBusy = false;
	boolean autoFocusRunning = false;
	boolean defaultCameraFailed = false;
	boolean paused = false;
	boolean previewRunning = false;
	boolean previewTooSmall = false;
	boolean resumed = false;
	boolean startPending = false;
	boolean streamBusy = false;
	boolean videoBusy = false;
	ActionItem serverItem = new ActionItem(R.drawable.ic_launcher_web, "CloudCam Server"),
		mjpegItem = new ActionItem(R.drawable.mjpegicon, "Stream outbound MJPEG"),
		snapshotItem = new ActionItem(R.drawable.snapshot, "Snapshot"),
		videoItem = new ActionItem(R.drawable.video, "Video Record"),
		audioItem = new ActionItem(R.drawable.microphone, "Audio Stream"),
		batteryItem = new ActionItem(R.drawable.ic_menu_markup, "Battery Notify"),
		remoteItem = new ActionItem(R.drawable.ic_menu_markup, "Remote Control"),
		sleepItem = new ActionItem(R.drawable.sleep, "Sleep Mode"),
		snapshotMotionItem = new ActionItem(R.drawable.snapshot, "Snapshot on Motion"),
		mjpegMotionItem = new ActionItem(R.drawable.mjpegicon, "Stream MJPEG on Motion"),
		videoMotionItem = new ActionItem(R.drawable.video, "Video on Motion"),
		snapshotPicItem = new ActionItem(R.drawable.snapshot, "Snapshot on Picture Motion"),
		mjpegPicItem = new ActionItem(R.drawable.mjpegicon, "Stream MJPEG on Picture Motion"),
		videoPicItem = new ActionItem(R.drawable.video, "Video on Picture Motion"),
		cameraModeItem = new ActionItem(R.drawable.photo_camera, "Camera Mode"),
		calibrateItem = new ActionItem(R.drawable.ic_menu_markup, "Calibrate");
	/** Every recorded error, newest last (DisplayError lists them). */
	final List<String> errors = new ArrayList<String>();
	final List<String> errorNotification = new ArrayList<String>(), httpServerLog = new ArrayList<String>(),
		mjpegStreamLog = new ArrayList<String>(), mjpegStreamInfoLog = new ArrayList<String>(),
		errorContext = new ArrayList<String>(), dropboxErrorNotification = new ArrayList<String>();

	private Handler handler = null;
	private Context context = null;
	private YuvImage previewImage = null;
	private boolean serverActive = false;
	private boolean frontFacing = false;
	private int sleepMode = 1;
	private int sleepState = 1;
	private long timeoutDeadline = 0L;
	private boolean cameraDisabled, motionBusy, timerBusy, audioBusy;
	private boolean audioMode, batteryNotify, emailReceive, snapshotEmail, videoRecord, videoStream;
	private boolean motionSnapshot, motionMjpeg, motionVideo, picSnapshot, picMjpeg, picVideo;

	/**
	 * Synchronized so threads racing on the first call still share one instance.
	 */
	static synchronized Resources getInstance() {
		if (instance == null)
			instance = new Resources();
		return instance;
	}

	/**
	 * The app's own settings that the service reads: Strings only, booleans as "true"/"false"
	 * (the settings screens copy their values into it).
	 */
	static SharedPreferences getPreferences() {
		// Needs a context from the service, the main screen or setContext first.
		return getInstance().getContext().getSharedPreferences("cloudcam", Context.MODE_PRIVATE);
	}

	/** @return the number, or -1 when the text is not one */
	static int parseIntPref(String value) {
		// A null value throws on trim and is caught as well, so a missing setting also gives -1.
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static long parseLongPref(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return -1L;
		}
	}

	static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * An interrupt just ends the sleep early; it is swallowed and the interrupt status stays
	 * cleared.
	 */
	static void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/** The service, else the main screen, else what setContext was given. */
	Context getContext() {
		// The context found is kept, so it still answers after the service and main screen are
		// gone.
		if (service != null)
			context = service.getApplicationContext();
		else if (demoActivity != null)
			context = demoActivity.getApplicationContext();
		return context;
	}

	/** The entry points without service or main screen (boot receiver, settings screens). */
	void setContext(Context c) {
		context = c.getApplicationContext();
	}

	String getPreference(String key) {
		return getPreferences().getString(key, null);
	}

	/**
	 * A blank value counts as not set; set values come back trimmed.
	 */
	private String getPreference(String key, String def) {
		String v = getPreference(key);
		return v == null || v.trim().length() == 0 ? def : v.trim();
	}

	private int getIntPreference(String key, int def) {
		// Any negative number counts as not set, so a saved "-5" returns def.
		int v = parseIntPref(getPreference(key));
		return v < 0 ? def : v;
	}

	boolean isPrefTrue(String key) {
		return "true".equals(getPreference(key));
	}

	/** True when the setting, or def when it is not set, is "true". */
	boolean isPrefEqualTrue(String key, String def) {
		return "true".equals(getPreference(key, def));
	}

	void savePreferences(Map<String, String> values) {
		// A null value removes its key, the rest are stored trimmed; commit writes before
		// returning.
		SharedPreferences.Editor e = getPreferences().edit();
		for (Map.Entry<String, String> v : values.entrySet()) {
			if (v.getValue() == null)
				e.remove(v.getKey());
			else
				e.putString(v.getKey(), v.getValue().trim());
		}
		e.commit();
	}

	private void savePreference(String key, String value) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put(key, value);
		savePreferences(m);
	}

	/**
	 * Whitespace-only values count as missing; an empty key list passes.
	 */
	boolean checkPrefsFilled(List<String> keys, Map<String, String> values) {
		for (String k : keys) {
			String v = values.get(k);
			if (v == null || v.trim().length() == 0)
				return false;
		}
		return true;
	}

	/** An "h:m" setting; 0:0 when not set. */
	TimeOfDay getTime(String key) {
		// "8:15" gives 8 and 15, "7" gives 7:0, and a part that is not a number gives 0.
		String[] v = getPreference(key, "0:0").split(":");
		return new TimeOfDay(Math.max(0, parseIntPref(v[0])), v.length > 1 ? Math.max(0, parseIntPref(v[1])) : 0);
	}

	TimeOfDay getTimePreference(String key) {
		return getTime(key);
	}

	/**
	 * Applies "key=value&key=value..." settings: the body of a POST request (after the blank
	 * line), a GET query, a remote control mail or one camera setting of the settings screen.
	 * An empty value leaves its setting as it is. Every other value is checked first
	 * (ConfigException names the first bad one), then all are saved (save) and camera parameters
	 * are set on the open camera; the settings screen passes fromScreen, then nothing is sent to
	 * the main screen.
	 */
	void processSettings(String settings, boolean save, boolean fromScreen) throws Exception {
		// Text up to the first blank line is the HTTP header; a query or mail has none, so all of
		// it is used.
		int body = settings.indexOf("\r\n\r\n");
		// NUL characters are dropped before splitting.
		String text = (body == -1 ? settings : settings.substring(body + 4)).replace("\0", "").trim();
		if (text.length() == 0)
			throw new ConfigException("No settings given.");
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// eq 0 is an empty key and -1 a pair without '='; either rejects the whole request.
			if (eq <= 0)
				throw new ConfigException("Bad setting: " + pair);
			String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8").trim();
			String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
			// An empty value is skipped before checking, so "zoom=&isp=2" only sets isp.
			if (value.length() == 0)
				continue;
			// Every value is checked before the save below, so one bad value throws and nothing is
			// saved.
			checkSetting(key, value);
			values.put(key, value);
		}
		if (save)
			savePreferences(values);
		for (Map.Entry<String, String> v : values.entrySet()) {
			// Keys here passed checkSetting, so findSetting is never null. A new preview size
			// restarts the preview only with a camera open.
			if ("c".equals(findSetting(v.getKey())[2]))
				applyCameraSetting(v.getKey(), v.getValue());
			else if ("isp".equals(v.getKey()) && camera != null)
				configurePreview(parseIntPref(v.getValue()));
		}
		if (!fromScreen)
			sendEmptyHandlerMessage(8000);
	}

	/**
	 * Two-field text rows are padded with a null type, so callers can always read index 2.
	 */
	private String[] findSetting(String key) {
		for (String[] s : SETTINGS)
			if (s[0].equals(key))
				return s.length == 2 ? new String[] {s[0], s[1], null} : s;
		return null;
	}

	private void checkSetting(String key, String value) throws ConfigException {
		String[] s = findSetting(key);
		if (s == null)
			throw new ConfigException("Unknown setting: " + key);
		// Number rows take any non-null type; text rows are not checked.
		if ("b".equals(s[2])) {
			if (!value.equals("true") && !value.equals("false"))
				throw new ConfigException(s[1] + " must be true or false.");
		} else if ("c".equals(s[2])) {
			// The value must be one of the options the camera setting lists.
			CameraSetting c = SettingsRegistry.getInstance().findSetting(s[1]);
			if (c == null || !c.getOptions().contains(value))
				throw new ConfigException(s[1] + " does not offer " + value + ".");
		} else if (s[2] != null) {
			// Highest -1 means the last preview size index: with ten sizes isp takes -1 to 9, with
			// no list loaded the highest is 0.
			long high = "-1".equals(s[3]) ? (previewSizes == null ? 0 : previewSizes.size() - 1) : Long.parseLong(s[3]);
			// A value that is not a number parses to -1.
			long v = parseLongPref(value);
			if (v < Long.parseLong(s[2]) || v > high)
				throw new ConfigException(s[1] + " must be a number from " + s[2] + " to " + high + ".");
		}
	}

	private void applyCameraSetting(String key, String value) {
		// Without an open camera or a saved value nothing is applied; syncSettings sets saved
		// values later.
		if (camera == null || value == null)
			return;
		// Parameters are read, changed and written back whole; setParameters throws on a value the
		// camera rejects.
		Camera.Parameters p = camera.getParameters();
		p.set(key, value);
		camera.setParameters(p);
	}

	/** [0] the rows of the config form, [1] the settings summary. */
	String[] getConfigPageValues() {
		StringBuilder sb = new StringBuilder();
		for (String[] s : SETTINGS) {
			// Values are escaped because they go inside a quoted attribute.
			sb.append("<tr><td>").append(s[1]).append("</td><td><input type=\"text\" name=\"").append(s[0])
				.append("\" value=\"").append(htmlEscape(getPreference(s[0], ""))).append("\"/></td></tr>\n");
		}
		return new String[] {sb.toString(), getSettingsSummary()};
	}

	String getSettingsSummary() {
		StringBuilder sb = new StringBuilder("<table>\n");
		for (String[] s : SETTINGS)
			sb.append("<tr><td>").append(s[1]).append("</td><td>").append(htmlEscape(getPreference(s[0], ""))).append("</td></tr>\n");
		return sb.append("</table>").toString();
	}

	private static String htmlEscape(String s) {
		// & is replaced first, so the entities added after it are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
			.replace("$", "&#36;").replace("\\", "&#92;");
	}

	/** [0] the config form rows, [1] the remote control reply: a page with the settings. */
	String[] buildConfigHtml() {
		String[] v = getConfigPageValues();
		return new String[] {v[0], "<html><body><h3>CloudCam configuration</h3>\n" + v[1] + "\n</body></html>"};
	}

	/**
	 * Takes the saved detection area and matrix, and the saved camera parameters onto the open
	 * camera; at the server start (not calibrate) also starts the features whose boxes are ticked.
	 */
	void syncSettings(boolean calibrate) {
		// An unset rect reads as "", unflattens to null and leaves the bounds as they are.
		Rect r = Rect.unflattenFromString(getPreference("rect", ""));
		if (r != null)
			previewBounds.bounds.set(r);
		String m = getPreference("matrix");
		if (m != null) {
			// Entries beyond the saved count stay 0; more than nine are ignored.
			String[] parts = m.split(",");
			float[] values = new float[9];
			for (int i = 0; i < 9 && i < parts.length; i++)
				values[i] = Float.parseFloat(parts[i]);
			previewBounds.matrix.setValues(values);
			previewBounds.displayMatrix.set(previewBounds.matrix);
		}
		for (String[] s : SETTINGS) {
			if (s.length > 2 && "c".equals(s[2])) {
				// Caught per setting, so one parameter the camera rejects does not stop the rest.
				try {
					applyCameraSetting(s[0], getPreference(s[0]));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		// Calibration only needs the area and parameters; starting tasks needs the service.
		if (calibrate || service == null)
			return;
		if (videoStream)
			service.setStreamTask(true);
		if (snapshotEmail)
			service.setSnapshotTask(true);
		if (videoRecord)
			service.setVideoTask(true);
		if (audioMode)
			service.setAudioTask(true);
		if (batteryNotify)
			service.setBatteryTask(true);
		if (emailReceive)
			service.setRemoteControlTask(true);
		if (motionSnapshot || motionMjpeg || motionVideo)
			service.startSensorListening(true, motionSnapshot, motionMjpeg, motionVideo);
		if (picSnapshot || picMjpeg || picVideo)
			service.startPictureMotion(picSnapshot, picVideo, picMjpeg);
	}

	/** True when the maximum time box is ticked with no maximum run time above 0. */
	boolean isEnabledWithNoLimit(String maxTimeKey, String maxRunTimeKey) {
		// A run time that is not set or not a number reads as -1 and so counts as no limit.
		return isPrefTrue(maxTimeKey) && parseLongPref(getPreference(maxRunTimeKey)) <= 0;
	}

	boolean isAdvanced() {
		return isPrefTrue("advanced");
	}

	/** @return key and secret, or null when Dropbox is not linked */
	String[] getDropboxKeys() {
		String key = getPreference("dropbox_key");
		String secret = getPreference("dropbox_secret");
		// Both are needed; one alone counts as not linked.
		return key == null || secret == null ? null : new String[] {key, secret};
	}

	void saveDropboxKeys(String key, String secret) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("dropbox_key", key);
		m.put("dropbox_secret", secret);
		savePreferences(m);
	}

	void clearDropboxKeys() {
		// Null values remove both keys.
		saveDropboxKeys(null, null);
		// The cached API object goes with the keys.
		dropboxApi = null;
	}

	/**
	 * AutoFocusThread asks this before focusing: no autofocus while the video recorder holds the
	 * camera.
	 */
	boolean isAutoFocusBlocked() {
		return isVideoRecording();
	}

	/**
	 * Blank values count as missing, through getPreference's default.
	 */
	private boolean isFilled(String... keys) {
		for (String k : keys)
			if (getPreference(k, null) == null)
				return false;
		return true;
	}

	boolean checkAudioConfig(Context context) {
		if (isFilled("audio_host_preference", "audio_port_preference"))
			return true;
		Toast.makeText(context, "Audio Stream - please enter the host and port in Configuration->Audio stream.",
				Toast.LENGTH_SHORT).show();
		return false;
	}

	boolean checkEmailConfig(Context context) {
		if (isFilled("username_preference", "password_preference", "email_to_preference", "email_from_preference",
				"mail_smtp_auth_host_preference", "mail_smtp_auth_port_preference"))
			return true;
		Toast.makeText(context, R.string.emailconfig, Toast.LENGTH_SHORT).show();
		return false;
	}

	/** At least one delivery ticked, and the email settings filled when email is one. */
	private boolean checkDelivery(Context context, String name, String email, String... others) {
		// With email ticked only the email settings decide; the other deliveries are not looked
		// at.
		if (isPrefTrue(email))
			return checkEmailConfig(context);
		for (String k : others)
			if (isPrefTrue(k))
				return true;
		Toast.makeText(context, name + " - please choose email, storage, Dropbox, FTP or Picasa in Configuration.",
				Toast.LENGTH_SHORT).show();
		return false;
	}

	boolean checkSnapshotConfig(Context context, Activity activity) {
		return checkDelivery(context, "Snapshot", "snapshot_email_preference", "external_storage_preference",
				"drop_activate", "ftp_activate", "snapshot_picasa_preference");
	}

	boolean checkVideoConfig(Context context, Activity activity) {
		return checkDelivery(context, "Video", "video_email_preference", "video_external_storage_preference",
				"video_drop_activate", "video_ftp_activate", "video_picasa_preference");
	}

	/** A saved video size index outside the preview size list falls back to the preview size. */
	void reconcileCaptureSizes(Activity activity, List<Camera.Size> sizes, boolean picture) {
		// Needs the preview size list; without a camera nothing changes.
		if (previewSizes == null && !loadCameraParameters(false))
			return;
		int i = getIntPreference("video_legacy_listsize_preference", -1);
		if (i < 0 || i >= previewSizes.size())
			setVideoListSize(previewSizes.indexOf(getPreviewSize()));
	}

	ByteArrayOutputStream loadAssetResourceById(int id) throws IOException {
		Context c = getContext();
		// Id 0, ids past the table and null entries have no asset.
		if (id <= 0 || id >= ASSETS.length || ASSETS[id] == null)
			throw new IOException("No resource " + id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = c.getAssets().open(ASSETS[id]);
		byte[] b = new byte[4096];
		// Read in 4 KB chunks to end of stream; the whole file is held in memory.
		for (int n; (n = in.read(b)) != -1;)
			out.write(b, 0, n);
		in.close();
		return out;
	}

	/**
	 * Adds "code: text" to the log and to errors; all but the information log also show a status
	 * bar notification that opens DisplayError.
	 */
	void recordError(int code, String text, List<String> log) {
		String entry = code + ": " + text;
		// Both adds happen under the one lock on errors.
		synchronized (errors) {
			log.add(entry);
			errors.add(entry);
		}
		Context c = getContext();
		// The information log is recorded without a notification.
		if (log == mjpegStreamInfoLog)
			return;
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		// Channels exist from API 26; creating the existing channel again changes nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("errors", "Errors", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(c, "errors");
		} else {
			b = new Notification.Builder(c);
		}
		PendingIntent pi = PendingIntent.getActivity(c, 0, new Intent(c, DisplayError.class), PendingIntent.FLAG_IMMUTABLE);
		// The error code is the notification id, so a later error with the same code replaces the
		// one shown.
		nm.notify(code, b.setSmallIcon(R.drawable.ic_launcher_web).setContentTitle("CloudCam error " + code)
				.setContentText(text).setContentIntent(pi).setAutoCancel(true).build());
	}

	/** A failed capture: the main screen counts as sleeping for the next 2 seconds. */
	void recordTimestamp() {
		timeoutDeadline = System.currentTimeMillis() + 2000L;
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}

	void sendEmptyHandlerMessage(int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	/** Like sendEmptyHandlerMessage, 100 ms later, so a message that reposts itself does not spin. */
	void postUiMessage(int what) {
		if (handler != null)
			handler.sendEmptyMessageDelayed(what, 100);
	}

	String getStatusText() {
		return isServerRunning() ? getServerUrl() : "CloudCam Resources";
	}

	String getServerUrl() {
		// Until startServer resolves an address, the URL names loopback.
		InetAddress a = serverAddress != null ? serverAddress : InetAddress.getLoopbackAddress();
		return "http://" + a.getHostAddress() + ":" + getPortNumber() + "/";
	}

	/** The port setting, 8080 when not set. */
	int getPortNumber() {
		// A value that is not a number, or is negative, also gives 8080.
		return getIntPreference("port_preference", 8080);
	}

	/**
	 * Opens the server socket on all interfaces at the port, its selector, and the pool of three
	 * frame buffers.
	 */
	void startServer(int port, int mode) throws IOException {
		// Created once; a later start keeps these buffers even after the preview size changed.
		if (frameQueue == null) {
			// Four bytes per pixel: without a camera, 640 x 480 gives 1,228,800 bytes per buffer.
			int size = camera == null ? 640 * 480 * 4 : getPreviewSize().width * getPreviewSize().height * 4;
			frameQueue = new ArrayBlockingQueue<PreviewBuffer>(3);
			for (int i = 0; i < 3; i++)
				frameQueue.offer(new PreviewBuffer(size));
		}
		selector = Selector.open();
		serverChannel = ServerSocketChannel.open();
		// A channel must be non-blocking before it can register with a selector.
		serverChannel.configureBlocking(false);
		// Set before bind so a restart can take the port while the old socket is still closing.
		serverChannel.socket().setReuseAddress(true);
		serverChannel.socket().bind(new InetSocketAddress(port));
		serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		// Resolved after the bind; with no host given, the first IPv4 address of an interface that
		// is up.
		serverAddress = resolveLocalAddress(0, null);
	}

	void releaseResources() {
		try {
			if (serverChannel != null)
				serverChannel.close();
			if (selector != null)
				selector.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The outbound MJPEG worker ended (no longer running); disable also clears its box. */
	void mjpegStreamEnded(boolean disable) {
		MjpegStreamWorker w = service == null ? null : service.getMjpegWorker();
		// Only a flag: the worker stops when it next reads it.
		if (w != null)
			w.shutdownRequested = true;
		if (disable)
			setVideoStream(false);
		sendEmptyHandlerMessage(2);
	}

	/** The remote control poller ended; stop also clears its box. */
	void remoteControlEnded(boolean stop) {
		if (stop)
			setEmailReceive(false);
		sendEmptyHandlerMessage(8);
	}

	/** The given host, else the first IPv4 address of an interface that is up, else loopback. */
	InetAddress resolveLocalAddress(int kind, String host) {
		try {
			// A given host is looked up as is, by DNS when it is a name.
			if (host != null)
				return InetAddress.getByName(host);
			for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
				NetworkInterface ni = e.nextElement();
				// Interfaces that are down, and loopback, are skipped.
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (Enumeration<InetAddress> a = ni.getInetAddresses(); a.hasMoreElements();) {
					InetAddress addr = a.nextElement();
					// IPv6 addresses are passed over; a device with only IPv6 gets loopback.
					if (addr instanceof Inet4Address)
						return addr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return InetAddress.getLoopbackAddress();
	}

	boolean isServerRunning() {
		// In memory only; isServerToggled is the saved box and outlasts a restart.
		return serverActive;
	}

	/** The server box of the main screen: the camera keeps focusing while it is ticked. */
	boolean isServerEnabled() {
		return isServerToggled();
	}

	boolean isServerToggled() {
		return isPrefTrue("server_toggle");
	}

	void setServerToggled(boolean on) {
		savePreference("server_toggle", String.valueOf(on));
	}

	boolean isServiceReady() {
		return service != null;
	}

	boolean isServiceRunning() {
		return service != null;
	}

	/** True while the video recorder holds the camera: preview frames are then not used. */
	boolean isRecorderUsingCamera() {
		return isVideoRecording();
	}

	synchronized void notifyResumed() {
		notifyAll();
	}

	void cleanUp() {
		stopAll();
		releaseResources();
	}

	/** Stops the autofocus thread, the preview and its frame thread, and releases the camera. */
	void stopAll() {
		if (autoFocusThread != null)
			autoFocusThread.requestStop();
		releaseCamera();
	}

	int getActiveTaskCount() {
		// The twelve feature flags; the busy flags are not counted.
		boolean[] f = {audioMode, batteryNotify, emailReceive, snapshotEmail, videoRecord, videoStream,
			motionSnapshot, motionMjpeg, motionVideo, picSnapshot, picMjpeg, picVideo};
		int n = 0;
		for (boolean b : f)
			if (b)
				n++;
		return n;
	}

	boolean hasActiveTask() {
		return getActiveTaskCount() > 0;
	}

	/** Opens the default, or with the front camera setting the front facing, camera once. */
	Camera openCamera() {
		if (camera == null) {
			try {
				// Camera.open() without an id gives the first back-facing camera, or null when
				// there is none.
				camera = frontFacing ? Camera.open(frontCameraId()) : Camera.open();
			} catch (RuntimeException e) {
				// Only a failing default camera sets the flag, a failing front camera does not.
				if (!frontFacing)
					defaultCameraFailed = true;
				throw e;
			}
			if (camera == null) {
				defaultCameraFailed = true;
				throw new RuntimeException("No camera found.");
			}
		}
		return camera;
	}

	private int frontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return i;
		}
		throw new RuntimeException("No front facing camera.");
	}

	void ensureCamera() {
		openCamera();
	}

	/** Takes the camera back after sleep: open, show on the holder and preview. */
	boolean acquireCamera(SurfaceHolder holder) {
		try {
			openCamera().setPreviewDisplay(holder);
			startPreview(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	void releaseCamera() {
		// The frame thread stops first, and the callback is cleared before stopPreview and
		// release, so no frame arrives for a released camera.
		if (frameThread != null)
			frameThread.stop(true);
		frameThread = null;
		previewRunning = false;
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Cleared even when stopping threw, so the next openCamera opens anew.
		camera = null;
	}

	/** Opens the camera and reads its preview and picture sizes (widest first). */
	boolean loadCameraParameters(boolean reload) {
		try {
			openCamera();
			// The size lists are read only the first time, or on reload.
			if (reload || previewSizes == null) {
				Camera.Parameters p = camera.getParameters();
				previewSizes = sortSizes(p.getSupportedPreviewSizes());
				pictureSizes = sortSizes(p.getSupportedPictureSizes());
			}
			// False on an empty list or any failure, such as a camera held elsewhere.
			return previewSizes != null && previewSizes.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private List<Camera.Size> sortSizes(List<Camera.Size> sizes) {
		// Sorts the list the camera returned in place.
		if (sizes != null)
			Collections.sort(sizes, new CameraSizeComparator(this));
		return sizes;
	}

	boolean needsReinit() {
		return camera == null;
	}

	boolean setPreviewDisplay(SurfaceHolder holder) {
		try {
			openCamera().setPreviewDisplay(holder);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Starts the camera preview at the chosen size and frame rate in NV21, with frames going through
	 * PreviewFrameListener to the frame thread.
	 */
	void startPreview(boolean show) {
		openCamera();
		Camera.Size s = getPreviewSize();
		// Set first: the callback buffer and captureFrame take their size from previewRect.
		previewRect = new Rect(0, 0, s.width, s.height);
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(s.width, s.height);
		p.setPreviewFormat(ImageFormat.NV21);
		List<Integer> rates = p.getSupportedPreviewFrameRates();
		// The saved rate index is used only inside the supported list; otherwise the camera keeps
		// its rate.
		if (rates != null && getFpsPosition() >= 0 && getFpsPosition() < rates.size())
			p.setPreviewFrameRate(rates.get(getFpsPosition()));
		// All parameters reach the camera before startPreview.
		camera.setParameters(p);
		if (previewer == null)
			previewer = new PreviewFrameListener(this);
		// Four bytes per pixel, more than the 1.5 an NV21 frame takes: 640 x 480 gives 1,228,800
		// bytes.
		int size = s.width * s.height * 4;
		// A live frame thread is kept; its buffer is replaced only when too small for the new
		// size.
		if (frameThread == null || !frameThread.isAlive()) {
			frameThread = new FrameSenderThread(this, new PreviewBuffer(size));
			frameThread.start();
		} else if (frameThread.buffer.getData().length < size) {
			frameThread.buffer = new PreviewBuffer(size);
		}
		// The callback is in place before startPreview, so the first frames reach the listener.
		registerPreviewCallback(camera, true, false, null);
		camera.startPreview();
		previewRunning = true;
		paused = false;
	}

	/** A new preview size index: the running preview restarts at that size. */
	void configurePreview(int sizeIndex) {
		if (camera != null && previewRunning) {
			camera.stopPreview();
			startPreview(true);
		}
	}

	void setVideoListSize(int index) {
		savePreference("video_legacy_listsize_preference", String.valueOf(index));
	}

	/**
	 * Hands the camera a callback buffer (the given frame array, or a new one of width*height*4
	 * bytes, what FrameSenderThread copies) and the frame listener.
	 */
	void registerPreviewCallback(Camera camera, boolean buffered, boolean first, byte[] data) {
		// Unbuffered, the camera supplies each frame array itself.
		if (!buffered) {
			camera.setPreviewCallback(previewer);
			return;
		}
		// Buffered, frames arrive only while a buffer is queued; with one buffer the next frame
		// waits until it is handed back.
		camera.setPreviewCallbackWithBuffer(previewer);
		camera.addCallbackBuffer(data != null ? data : new byte[previewRect.width() * previewRect.height() * 4]);
	}

	/** Wraps the NV21 frame for captureFrame. */
	void decodePreview(byte[] data) {
		previewImage = new YuvImage(data, ImageFormat.NV21, previewRect.width(), previewRect.height(), null);
	}

	/**
	 * Priority 1: the frame as a JPEG at the quality setting; priority 2: a copy of the NV21
	 * frame (luminance first). Null when the frame cannot be encoded.
	 */
	FrameBuffer captureFrame(byte[] data, int priority) {
		Rect r = previewRect;
		// An NV21 frame is width*height*3/2 bytes: 640 x 480 copies 460,800.
		if (priority == 2)
			return new FrameBuffer(Arrays.copyOf(data, r.width() * r.height() * 3 / 2));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Uses the image decodePreview made, else wraps this frame.
		YuvImage img = previewImage != null ? previewImage : new YuvImage(data, ImageFormat.NV21, r.width(), r.height(), null);
		// Compresses the whole preview rectangle.
		if (!img.compressToJpeg(r, getVideoQuality(), out))
			return null;
		return new FrameBuffer(out.toByteArray());
	}

	/** True while the server runs (ServiceStartThread sets it, ServiceShutdownThread clears it). */
	boolean isServerActive() {
		return serverActive;
	}

	void setFrontFacingCamera(boolean front) {
		frontFacing = front;
	}

	String[] getModeNames() {
		return new String[] {"Sleep", "Camera"};
	}

	String[] getSizeNames() {
		return getPreviewSizeLabels();
	}

	/** "width x height" of each preview size. */
	String[] getPreviewSizeLabels() {
		if (previewSizes == null)
			loadCameraParameters(false);
		String[] labels = new String[previewSizes.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = previewSizes.get(i).width + " x " + previewSizes.get(i).height;
		return labels;
	}

	/** The frame rates the camera offers, as "N fps". */
	String[] getFrameRateLabels() {
		List<Integer> rates = loadCameraParameters(false) ? camera.getParameters().getSupportedPreviewFrameRates() : null;
		if (rates == null)
			return new String[0];
		String[] labels = new String[rates.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = rates.get(i) + " fps";
		return labels;
	}

	/** The chosen preview size; with none chosen (-1) the middle one of the list. */
	Camera.Size getPreviewSize() {
		if (previewSizes == null)
			loadCameraParameters(false);
		int i = getPreviewSizeIndex();
		// Not set, negative or past the list gives the middle size: with 7 sizes, index 3.
		if (i < 0 || i >= previewSizes.size())
			i = previewSizes.size() / 2;
		Camera.Size s = previewSizes.get(i);
		// A width below 159 or a height below 150 marks the preview as too small.
		previewTooSmall = s.width < 159 || s.height < 150;
		return s;
	}

	int getPreviewSizeIndex() {
		return getIntPreference("isp", -1);
	}

	void setPreviewSizeIndex(int index) {
		savePreference("isp", String.valueOf(index));
	}

	int getPictureSizeIndex() {
		return getIntPreference("picture_size_index", -1);
	}

	void setPictureSizeIndex(int index) {
		savePreference("picture_size_index", String.valueOf(index));
	}

	int getFpsPosition() {
		return getIntPreference("framesPerSecondPreference", -1);
	}

	/** The delay between stream frames, in tenths of a second. */
	int getVideoDelay() {
		return getIntPreference("videodelaypreference", 0);
	}

	int getVideoQuality() {
		// Unset or negative gives 80; above 100 is capped.
		return Math.min(100, getIntPreference("videoqualitypreference", 80));
	}

	/** The JPEG quality seek bars. */
	void setVideoQuality(int value) {
		savePreference("videoqualitypreference", String.valueOf(value));
	}

	void setFpsPosition(int value) {
		savePreference("framesPerSecondPreference", String.valueOf(value));
	}

	/** Opens the camera if needed, so the zoom options are those of the current camera. */
	void refreshZoom() {
		loadCameraParameters(false);
	}

	void resetZoom() {
		savePreference("zoom", null);
	}

	/** Saves the detection area; null drops it (a new preview size). */
	void saveRect(Rect rect) {
		// A null rect resets the transform and removes the saved rect.
		if (rect == null)
			previewBounds = new PreviewTransform();
		savePreference("rect", rect == null ? null : rect.flattenToString());
	}

	void saveMatrix(float[] values) {
		StringBuilder sb = new StringBuilder();
		// Comma-separated, the form syncSettings splits.
		for (float v : values)
			sb.append(sb.length() == 0 ? "" : ",").append(v);
		savePreference("matrix", sb.toString());
	}

	void startAutoFocusThread() {
		// Only one autofocus thread is started; the field keeps the first.
		if (autoFocusThread == null) {
			autoFocusThread = new AutoFocusThread(this);
			autoFocusThread.start();
		}
	}

	/** Locking cancels a running autofocus. */
	void toggleFocusLock(boolean locked) {
		// Unlocking changes nothing here.
		if (locked) {
			autoFocusRunning = false;
			focusPassCount = 0;
		}
	}

	int getAutoFocusCalibration() {
		// Not set or negative gives 3000 ms.
		return getIntPreference("calibrate_autofocus", 3000);
	}

	/** Autofocus keeps running while the server box is ticked. */
	boolean isForceFocus() {
		return isServerToggled();
	}

	/** 0 when the sleep feature is on (sleep mode 0) and released the camera, else 1. */
	int getCameraMode() {
		// Any open camera counts as camera mode, whatever sleepMode is.
		return camera == null && sleepMode == 0 ? 0 : 1;
	}

	boolean isCameraMode() {
		return getCameraMode() == 1;
	}

	int getSleepMode() {
		return sleepMode;
	}

	void setSleepMode(int mode) {
		sleepMode = mode;
	}

	int getSleepState() {
		return sleepState;
	}

	void setSleepState(int state) {
		sleepState = state;
	}

	void setServerActive(boolean active) {
		serverActive = active;
	}

	int getStartupMessage() {
		return getIntPreference("startup_message", 0);
	}

	void setStartupMessage(int value) {
		savePreference("startup_message", String.valueOf(value));
	}

	int getInfoMessage() {
		return getIntPreference("info_message", 0);
	}

	void setInfoMessage(int value) {
		savePreference("info_message", String.valueOf(value));
	}

	int getSeekBarPosition() {
		return getIntPreference("seekbarposition", 50);
	}

	int getPictureSeekBarPosition() {
		return getIntPreference("seekbarpositionpic", 50);
	}

	int getPixelThreshold() {
		// Not set or negative gives 225, inside the 0 to 255 range.
		return getIntPreference("calibrate_motiondetectionPixelThreshold", 225);
	}

	/** Percent change of the accelerometer that counts as motion: the higher the bar, the less. */
	int getMotionSensitivity() {
		// Position 70 gives 30; the default 50 gives 50.
		return 100 - getSeekBarPosition();
	}

	int getMotionPixelThreshold() {
		return getPixelThreshold();
	}

	long getTimeoutDeadline() {
		return timeoutDeadline;
	}

	/** The main screen is resuming or its surface changing. */
	boolean isPreviewLocked() {
		return videoBusy || streamBusy;
	}

	boolean isCapturing() {
		return cameraBusy;
	}

	boolean isRecording() {
		return isVideoRecording();
	}

	/** The video task's recorder holds the camera (it sets videoBusy meanwhile). */
	boolean isVideoRecording() {
		VideoRecordingTask v = service == null ? null : service.getVideoTask();
		// All three must hold: a video task, running, and videoBusy set.
		return v != null && v.isRunning() && videoBusy;
	}

	boolean isCameraBusy() {
		return cameraBusy;
	}

	void setCameraBusy(boolean busy) {
		cameraBusy = busy;
	}

	boolean isCameraDisabled() {
		return cameraDisabled;
	}

	void setCameraDisabled(boolean disabled) {
		cameraDisabled = disabled;
	}

	boolean isMotionBusy() {
		return motionBusy;
	}

	void setMotionBusy(boolean busy) {
		motionBusy = busy;
	}

	boolean isTimerBusy() {
		return timerBusy;
	}

	void setTimerBusy(boolean busy) {
		timerBusy = busy;
	}

	boolean isSnapshotBusy() {
		return cameraBusy;
	}

	boolean isAudioBusy() {
		return audioBusy;
	}

	void setAudioBusy(boolean busy) {
		audioBusy = busy;
	}

	void setStreamBusy(boolean busy) {
		streamBusy = busy;
	}

	void setVideoBusy(boolean busy) {
		videoBusy = busy;
	}

	boolean isAudioMode() {
		return audioMode;
	}

	void setAudioMode(boolean on) {
		audioMode = on;
	}

	boolean isBatteryNotify() {
		return batteryNotify;
	}

	void setBatteryNotify(boolean on) {
		batteryNotify = on;
	}

	boolean isEmailReceive() {
		return emailReceive;
	}

	void setEmailReceive(boolean on) {
		emailReceive = on;
	}

	boolean isSnapshotEmail() {
		return snapshotEmail;
	}

	void setSnapshotEmail(boolean on) {
		snapshotEmail = on;
	}

	boolean isVideoRecord() {
		return videoRecord;
	}

	void setVideoRecord(boolean on) {
		videoRecord = on;
	}

	boolean isVideoStream() {
		return videoStream;
	}

	void setVideoStream(boolean on) {
		videoStream = on;
	}

	boolean isMovementSensorSnapshotEmail() {
		return motionSnapshot;
	}

	void setMovementSensorSnapshotEmail(boolean on) {
		motionSnapshot = on;
	}

	boolean isMovementSensorStreamMjpeg() {
		return motionMjpeg;
	}

	void setMovementSensorStreamMjpeg(boolean on) {
		motionMjpeg = on;
	}

	boolean isMovementSensorVideo() {
		return motionVideo;
	}

	void setMovementSensorVideo(boolean on) {
		motionVideo = on;
	}

	boolean isMovementPicSensorSnapshotEmail() {
		return picSnapshot;
	}

	void setMovementPicSensorSnapshotEmail(boolean on) {
		picSnapshot = on;
	}

	boolean isMovementPicSensorStreamMjpeg() {
		return picMjpeg;
	}

	void setMovementPicSensorStreamMjpeg(boolean on) {
		picMjpeg = on;
	}

	boolean isMovementPicSensorVideo() {
		return picVideo;
	}

	void setMovementPicSensorVideo(boolean on) {
		picVideo = on;
	}

	/** The remote control's receive (IMAP) settings are filled; else their message. */
	boolean checkImapConfig(Context context) {
		if (isFilled("imap_host_preference", "imap_username_preference", "imap_password_preference", "imap_subject_preference"))
			return true;
		Toast.makeText(context, "Configuration settings for receive email are not setup.", Toast.LENGTH_SHORT).show();
		return false;
	}
}
