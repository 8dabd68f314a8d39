package net.lorneno.android.cloudcam.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;

import net.lorneno.android.cloudcam.demo.shadows.ShadowYuvImageJpeg;
import net.lorneno.android.cloudcam.demo.time.TimeDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import picasa.PicasaStandIn;

/**
 * The service's feature tasks as the app starts them (CloudCamService with the server running and
 * preview frames fed to the camera), against GreenMail, MockFtpServer and the stand-ins on
 * 127.0.0.1; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImageJpeg.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServiceTasksTest {
	private ServiceController<CloudCamService> controller;
	private CloudCamService service;
	private Resources res;
	private final List<Integer> messages = Collections.synchronizedList(new ArrayList<Integer>());
	private volatile boolean feeding;
	private volatile int luma = 100;
	private Thread feeder;
	private GreenMail mail;
	private File dir;
	private Set<Thread> threads;

	@Before
	public void setUp() throws Exception {
		// The threads alive before the test. tearDown waits for those started since then that run
		// net.lorneno code.
		threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Resources.instance = null;
		res = Resources.getInstance();
		dir = Files.createTempDirectory("svc").toFile();
		// clear() keeps one test's settings out of the next. Two images per snapshot are what the
		// snapshot test finds in its zip.
		prefs().edit().clear().putString("port_preference", "" + freePort()).putString("device_id_preference", "Cam1")
				.putString("sleep_interval_snapshot_preference", "0").putString("images_to_capture_preference", "2")
				.putString("frequency_time_preference", "100").commit();
		// Records the what of every message the app sends to the screen. Tests check for codes
		// and, with indexOf, for their order.
		res.setHandler(new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));
	}

	@After
	public void tearDown() throws Exception {
		// The feeder stops before the service is destroyed, so no frame arrives while the camera
		// is released.
		feeding = false;
		if (feeder != null)
			feeder.join();
		if (controller != null) {
			controller.destroy();
			waitFor(() -> res.service == null && ConnectionAcceptorThread.current() == null, 20000);
		}
		if (mail != null)
			mail.stop();
		// Tasks of this test that are still ending would report into the next test's Resources.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !threads.contains(t.getKey())
				&& Arrays.stream(t.getValue()).anyMatch(e -> e.getClassName().startsWith("net.lorneno."))), 20000);
		// These system properties are set for the whole JVM by startMail and the snapshot test.
		for (String p : new String[] { "mail.imaps.port", "mail.imaps.ssl.trust", "dropbox.standin.dir" })
			System.clearProperty(p);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cloudcam", 0);
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Idles the main looper (the UI messages) until the condition holds or the time is up. */
	private boolean waitFor(BooleanSupplier done, long millis) throws Exception {
		// Unlike RunApp.runUntil, this only idles the main looper. Services here are driven
		// directly through their controller.
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle handles messages posted just before the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** Starts the service as StartServiceThread does, then feeds NV21 frames of luminance luma. */
	private void startService() throws Exception {
		controller = Robolectric.buildService(CloudCamService.class, new Intent().putExtra("nameId", 1)).create().startCommand(0, 1);
		service = controller.get();
		// The camera is fed only once message 7001 has come and the preview runs.
		assertTrue(waitFor(() -> messages.contains(7001) && res.previewRunning, 30000));
		startFeeding();
	}

	private void startFeeding() {
		final Camera camera = res.camera;
		final Camera.Size size = res.getPreviewSize();
		feeding = true;
		feeder = new Thread(() -> {
			while (feeding) {
				// NV21 layout: width*height luma bytes, then width*height/2 chroma bytes set to
				// 128. For a 4×2 preview that is 8 luma and 4 chroma bytes in a 32-byte array. The
				// rest stays 0.
				byte[] frame = new byte[size.width * size.height * 4];
				Arrays.fill(frame, 0, size.width * size.height, (byte) luma);
				Arrays.fill(frame, size.width * size.height, size.width * size.height * 3 / 2, (byte) 128);
				// Frames go only to the camera present when feeding began. Once the service
				// releases or replaces it, no frame reaches another camera.
				if (res.camera == camera)
					shadowOf(camera).invokePreviewCallback(frame);
				Resources.sleepMillis(30);
			}
		});
		feeder.start();
	}

	/** A time slot of the source from 0:00 to endHour:00, every day. */
	private static void timer(String source, int endHour) {
		// With endHour 0 the slot runs from 0:00 to 0:00 and covers no time. With 24 it covers the
		// whole day.
		TimeDatabase db = new TimeDatabase(RuntimeEnvironment.getApplication());
		db.open();
		db.insert(source, source, "", 0, 0, endHour, 0);
		db.close();
	}

	/** GreenMail SMTP (and IMAPS) on 127.0.0.1 with user cam@localhost, set as the mail settings. */
	private void startMail(boolean imap) throws Exception {
		int smtp = freePort(), imaps = freePort();
		mail = imap ? new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", "smtp"), new ServerSetup(imaps, "127.0.0.1", "imaps") })
				: new GreenMail(new ServerSetup(smtp, "127.0.0.1", "smtp"));
		mail.start();
		// The address, login and password that the mail settings below use.
		mail.setUser("cam@localhost", "cam@localhost", "secret");
		System.setProperty("mail.imaps.port", "" + imaps);
		// Accepts any server certificate, so the client connects to GreenMail's test certificate.
		System.setProperty("mail.imaps.ssl.trust", "*");
		prefs().edit().putString("mail_smtp_auth_host_preference", "127.0.0.1").putString("mail_smtp_auth_port_preference", "" + smtp)
				.putString("username_preference", "cam@localhost").putString("password_preference", "secret")
				.putString("email_from_preference", "cam@localhost").putString("email_to_preference", "cam@localhost")
				.putString("imap_host_preference", "127.0.0.1").putString("imap_username_preference", "cam@localhost")
				.putString("imap_password_preference", "secret").putString("imap_subject_preference", "remotecontrol")
				.putString("imap_poll_preference", "300").commit();
	}

	@Test
	public void snapshotIsDeliveredToEveryTickedTarget() throws Exception {
		startMail(false);
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/cam"));
		FakeFtpServer ftp = new FakeFtpServer() {
			{
				// Binds the FTP control socket to loopback only. Control port 0 lets the system
				// pick; the real port is read after start.
				serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			}
		};
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount("up", "pw", "/"));
		ftp.setFileSystem(fs);
		ftp.start();
		PicasaStandIn picasa = new PicasaStandIn(new File(dir, "picasa"));
		System.setProperty("dropbox.standin.dir", new File(dir, "dropbox").getPath());
		prefs().edit().putString("snapshot_email_preference", "true").putString("compress_preference", "true")
				.putString("compress_filename_preference", "snap.zip").putString("external_storage_preference", "true")
				.putString("external_storage_path_preference", new File(dir, "sd").getPath()).putString("drop_activate", "true")
				.putString("drop_path_prefix", "cam").putString("ftp_activate", "true").putString("snapshot_picasa_preference", "true")
				.putString("picasa_username_preference", "joe").putString("picasa_password_preference", "pw")
				.putString("picasa_url_preference", picasa.url()).putString("ftp_server", "127.0.0.1")
				.putString("ftp_port", "" + ftp.getServerControlPort()).putString("ftp_username", "up").putString("ftp_password", "pw")
				.putString("ftp_folder", "/cam").commit();
		startService();
		res.saveDropboxKeys("key", "secret");
		service.setSnapshotTask(true);
		assertTrue(mail.waitForIncomingEmail(30000, 1));
		assertTrue(waitFor(() -> messages.contains(4), 30000));
		assertEquals("Cam1: Snapshot", mail.getReceivedMessages()[0].getSubject());
		ZipInputStream zip = new ZipInputStream((InputStream) ((Multipart) mail.getReceivedMessages()[0].getContent()).getBodyPart(1).getContent());
		// Two entries, as two images are captured per snapshot.
		assertEquals("snapshot1.jpg", zip.getNextEntry().getName());
		assertEquals("snapshot2.jpg", zip.getNextEntry().getName());
		for (File f : new File[] { new File(dir, "sd/snapshot2.jpg"), new File(dir, "dropbox/cam/snapshot1.jpg"), new File(dir, "picasa/joe/snapshot2.jpg") }) {
			byte[] b = Files.readAllBytes(f.toPath());
			// A JPEG starts with the bytes FF D8.
			assertTrue(f + " is a JPEG", b.length > 100 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8);
		}
		assertTrue(fs.exists("/cam/snapshot1.jpg") && fs.exists("/cam/snapshot2.jpg"));
		// Message 5 comes before message 4.
		assertTrue(messages.indexOf(5) < messages.indexOf(4));
		assertTrue(res.errors.toString(), res.errors.isEmpty());
		picasa.stop();
		ftp.stop();
	}

	@Test
	public void videoOfTheSetLengthIsRecordedAndDelivered() throws Exception {
		startMail(false);
		prefs().edit().putString("video_record_time_preference", "600").putString("video_email_preference", "true")
				.putString("video_external_storage_preference", "true").putString("video_external_storage_keep_preference", "true")
				.putString("video_external_storage_path_preference", dir.getPath()).putString("video_legacy_output_format", "2").commit();
		startService();
		// The camera as on a device: a frame only into a callback buffer the app handed back.
		feeding = false;
		feeder.join();
		CameraSensorFeeder sensor = new CameraSensorFeeder(new File("src/main/assets/sleep.jpg"));
		long start = System.currentTimeMillis();
		service.setVideoTask(true);
		assertTrue(waitFor(() -> {
			sensor.feed();
			return messages.contains(24);
		}, 30000));
		// feed() returning true shows a buffer was handed back after the recording.
		assertTrue("frames flow again after the video", sensor.feed());
		// The recording lasted at least the 600 ms set.
		assertTrue(System.currentTimeMillis() - start >= 600);
		assertTrue(mail.waitForIncomingEmail(30000, 1));
		assertEquals("Cam1: Video", mail.getReceivedMessages()[0].getSubject());
		String[] stored = dir.list();
		// With keep set, one video file stays in the folder.
		assertEquals(1, stored.length);
		assertTrue(stored[0].matches("\\d+_video\\d+\\.mp4"));
		assertTrue(messages.contains(23));
	}

	@Test
	public void mjpegStreamSleepsOutsideItsTimersThenStreamsUntilItsMaximumRunTime() throws Exception {
		// A slot covering no time keeps the stream outside its timers.
		timer("mjpeg", 0);
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// This timeout is expected to expire: no connection may come while outside the timers.
		listener.setSoTimeout(2000);
		prefs().edit().putString("streamhost", "127.0.0.1").putString("streamport", "" + listener.getLocalPort())
				.putString("mjpeg_time_preference_multi", "true").putString("mjpeg_maxt_preference", "true")
				.putString("mjpeg_maxruntime_preference", "8000").commit();
		startService();
		service.setStreamTask(true);
		MjpegStreamWorker worker = service.getMjpegWorker();
		Thread[] thread = new Thread[1];
		// Finds the worker's thread as the one with MjpegStreamWorker.run on its stack.
		assertTrue(waitFor(() -> (thread[0] = Thread.getAllStackTraces().entrySet().stream().filter(t -> Arrays.stream(t.getValue())
				.anyMatch(f -> f.getClassName().equals(MjpegStreamWorker.class.getName()) && f.getMethodName().equals("run"))).map(t -> t.getKey())
				.findAny().orElse(null)) != null, 5000));
		ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
		long used = cpu.getThreadCpuTime(thread[0].getId());
		try {
			listener.accept();
			fail("connected outside its timers");
		} catch (SocketTimeoutException e) {
			// CPU time is in nanoseconds: less than 0.5 s used during the 2 s wait.
			assertTrue("it waits without using the CPU", cpu.getThreadCpuTime(thread[0].getId()) - used < 500000000L);
			// Turning the timer setting off lets the running worker connect, without a restart.
			prefs().edit().putString("mjpeg_time_preference_multi", "false").commit();
		}
		listener.setSoTimeout(30000);
		Socket s = listener.accept();
		s.setSoTimeout(30000);
		byte[] b = new byte[65536];
		StringBuilder got = new StringBuilder();
		InputStream in = s.getInputStream();
		// Reads until the worker closes the socket after its 8000 ms run time. ISO-8859-1 maps
		// each byte to one char, so JPEG bytes cannot break the search.
		for (int n; (n = in.read(b)) > 0;)
			got.append(new String(b, 0, n, "ISO-8859-1"));
		assertTrue(got.indexOf("Content-Type: image/jpeg") >= 0 && got.indexOf("\r\n--636c6f756463616d5f62\r\n") > 0);
		assertTrue("the worker closed the stream after its maximum run time", waitFor(() -> !worker.isRunning(), 30000));
		assertTrue(waitFor(() -> messages.contains(2), 30000));
		assertTrue(res.errors.toString(), res.errors.toString().contains("Max time expired for MJPEG Stream"));
		s.close();
		listener.close();
	}

	@Test
	public void remoteControlMailIsAppliedAndAnsweredWithTheConfiguration() throws Exception {
		startMail(true);
		startService();
		GreenMailUtil.sendTextEmail("cam@localhost", "boss@localhost", "remotecontrol", "device_id_preference=Garage",
				mail.getSmtp().getServerSetup());
		service.setRemoteControlTask(true);
		assertTrue("the command mail is deleted, the reply sent", waitFor(() -> {
			try {
				var m = mail.getReceivedMessages();
				// One message left: the command was deleted, and the reply carries the new device
				// id. Reading can throw while mail arrives, so an exception just means try again.
				return m.length == 1 && "Garage:Remote Control Reply".equals(m[0].getSubject());
			} catch (Exception e) {
				return false;
			}
		}, 30000));
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("CloudCam configuration"));
		assertEquals("Garage", res.getPreference("device_id_preference"));
		assertTrue(messages.contains(9));
		service.setRemoteControlTask(false);
		assertTrue(waitFor(() -> messages.contains(8), 30000));
	}

	@Test
	public void remoteControlMailThatFailsIsPolledAgainWithoutLeavingConnectionsOpen() throws Exception {
		startMail(true);
		startService();
		GreenMailUtil.sendTextEmail("cam@localhost", "boss@localhost", "remotecontrol", "videoqualitypreference=160",
				mail.getSmtp().getServerSetup());
		service.setRemoteControlTask(true);
		// Three error entries show the poll failed and was retried.
		assertTrue(waitFor(() -> res.errorContext.size() >= 3, 30000));
		service.setRemoteControlTask(false);
		assertTrue(waitFor(() -> messages.contains(8), 30000));
		// GreenMail serves each IMAP connection on a thread of its own until the client closes it
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().contains("<-")), 5000));
	}

	private static void battery(int level) {
		// With a scale of 100, the level is the percentage.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void batteryChangePastTheSetLevelsSendsTheBatteryMail() throws Exception {
		startMail(false);
		prefs().edit().putString("battery_min_level_preference", "20").putString("battery_max_level_preference", "90")
				.putString("battery_level_change_preference", "40").commit();
		startService();
		service.startBatteryMonitor();
		// Min 20, max 90, change 40. Neither 50 nor 25 sends a mail. 15 is below 20 and sends the
		// only one.
		battery(50);
		battery(25);
		battery(15);
		assertTrue(mail.waitForIncomingEmail(30000, 1));
		// Gives a second mail time to arrive, so the count of 1 is meaningful.
		Thread.sleep(500);
		assertEquals(1, mail.getReceivedMessages().length);
		assertEquals("Cam1: Battery level 15%", mail.getReceivedMessages()[0].getSubject());
		assertTrue(service.isBatteryTaskRunning());
	}

	private static SensorEvent accelerometer(float z) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0f, 0f, z }).build();
	}

	@Test
	public void accelerometerMotionStartsTheChosenAction() throws Exception {
		startService();
		SensorManager sm = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		res.setMovementSensorSnapshotEmail(true);
		service.startSensorListening(false, true, false, false);
		assertEquals(1, shadowOf(sm).getListeners().size());
		shadowOf(sm).sendSensorEventToListeners(accelerometer(9.8f));
		// 9.8 to 9.5 is a change of 0.3, below the sensitivity.
		shadowOf(sm).sendSensorEventToListeners(accelerometer(9.5f));
		assertNull("a change below the sensitivity is no motion", service.getSnapshotTask());
		// 9.5 to 3 is a change of 6.5, counted as motion.
		shadowOf(sm).sendSensorEventToListeners(accelerometer(3f));
		assertNotNull(service.getSnapshotTask());
		assertTrue(waitFor(() -> messages.contains(11) && messages.contains(5), 30000));
		res.setMovementSensorSnapshotEmail(false);
		service.setMotionDetection(false, true, false, false);
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		assertTrue(waitFor(() -> messages.contains(10), 30000));
	}

	@Test
	public void pictureMotionStartsTheChosenAction() throws Exception {
		startService();
		res.setMovementPicSensorStreamMjpeg(true);
		service.startPictureMotion(false, false, true);
		// Frames stay at luma 100 for 2 s, so every frame matches the one before.
		Thread.sleep(2000);
		assertNull("the same picture is no motion", service.getMjpegWorker());
		// Every pixel's luma changes by 120.
		luma = 220;
		assertTrue(waitFor(() -> service.getMjpegWorker() != null, 30000));
		assertTrue(waitFor(() -> messages.contains(19) && messages.contains(3), 30000));
	}

	@Test
	public void sleepTimerReleasesTheCameraAndTakesItBack() throws Exception {
		timer("sleep", 24);
		prefs().edit().putString("sleep_time_preference_multi", "true").commit();
		RunApp host = new RunApp();
		CloudCamDemo demo = Robolectric.buildActivity(CloudCamDemo.class).setup().get();
		try {
			RunApp.tap(demo, "startServer");
			assertTrue(host.runUntil(() -> res.isServerRunning() && res.camera != null && demo.progressDialog == null, 30000));
			RunApp.tap(demo, "sleepToggle");
			assertTrue("inside the timer", host.runUntil(() -> res.camera == null && demo.featureAdapter.findItem("Sleep Mode") != null, 30000));
			// With the slot list emptied, the present time lies outside every slot, so the camera
			// is taken back.
			res.sleepTimeTask.timeSlots = new ArrayList<Object>();
			assertTrue("outside it", host.runUntil(() -> res.camera != null && demo.featureAdapter.findItem("Sleep Mode") == null, 30000));
		} finally {
			host.close();
			host.runUntil(() -> res.service == null, 20000);
		}
	}

	@Test
	public void audioRtpStreamStartsAndStops() throws Exception {
		DatagramSocket receiver = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		receiver.setSoTimeout(10000);
		prefs().edit().putString("audio_host_preference", "127.0.0.1").putString("audio_port_preference", "" + receiver.getLocalPort()).commit();
		startService();
		service.setAudioTask(true);
		AudioStreamTask task = service.getAudioTask();
		DatagramPacket p = new DatagramPacket(new byte[512], 512);
		ByteBuffer[] rtp = new ByteBuffer[2];
		for (int i = 0; i < 2; i++) {
			receiver.receive(p);
			// A 12-byte RTP header plus 160 PCMU bytes, which is 20 ms at 8000 Hz.
			assertEquals(12 + 160, p.getLength());
			rtp[i] = ByteBuffer.wrap(p.getData().clone());
			// Mask 0xc07f keeps the version bits and the payload type and drops the marker. 0x8000
			// means version 2, payload type 0.
			assertEquals("version 2, PCMU", 0x8000, rtp[i].getShort(0) & 0xc07f);
		}
		// The sequence number grows by 1 mod 65536 per packet.
		assertEquals((rtp[0].getShort(2) + 1) & 0xffff, rtp[1].getShort(2) & 0xffff);
		// The timestamp grows by 160 per packet, one per sample.
		assertEquals(rtp[0].getInt(4) + 160, rtp[1].getInt(4));
		assertTrue(waitFor(() -> messages.contains(30), 30000));
		service.setAudioTask(false);
		assertTrue(waitFor(() -> !task.isRunning() && messages.contains(31), 30000));
		// Drains packets sent before the stop. Only a timeout proves the sending ended; 1000
		// received packets fail the test.
		receiver.setSoTimeout(300);
		try {
			for (int i = 0; i < 1000; i++)
				receiver.receive(p);
			fail("packets go on after the stop");
		} catch (SocketTimeoutException e) {
			receiver.close();
		}
	}

	@Test
	public void networkChangeRestartsTheServer() throws Exception {
		startService();
		ServerSocketChannel before = res.serverChannel;
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
		service.networkReceiver.onReceive(service, change);
		// The first CONNECTED after the start is ignored. Only the next one reopens the server
		// channel.
		assertSame("the first connect after the start is skipped", before, res.serverChannel);
		service.networkReceiver.onReceive(service, change);
		assertNotSame(before, res.serverChannel);
		assertTrue(waitFor(() -> messages.contains(8000), 30000));
		try (Socket s = new Socket("127.0.0.1", res.getPortNumber())) {
			assertTrue(s.isConnected());
		}
	}

	@Test
	public void serviceStopsItselfAfterTheDemoLimit() throws Exception {
		long start = System.currentTimeMillis();
		startService();
		// 59 min plus 3 s = 3,543,000 ms.
		long limit = 59 * 60000L + 3000;
		assertTrue(service.worker.getDeadline() >= start + limit && service.worker.getDeadline() <= System.currentTimeMillis() + limit);
		Field deadline = StopTimerThread.class.getDeclaredField("deadline");
		deadline.setAccessible(true);
		// Moves the private deadline to now, so the stop comes without waiting an hour.
		deadline.setLong(service.worker, System.currentTimeMillis());
		assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf(), 30000));
	}

	// ---- rules ----

	@Test
	public void failedDeliveryIsRecordedAndTheTaskGoesOn() throws Exception {
		// The FTP port is free and nothing listens there, so every upload fails while storage
		// still works.
		prefs().edit().putString("sleep_interval_snapshot_preference", "300").putString("images_to_capture_preference", "1")
				.putString("ftp_activate", "true").putString("ftp_server", "127.0.0.1").putString("ftp_port", "" + freePort())
				.putString("external_storage_preference", "true").putString("external_storage_keep_preference", "true")
				.putString("external_storage_path_preference", dir.getPath()).commit();
		startService();
		service.setSnapshotTask(true);
		// Two stored files show a second round ran after the failed upload.
		assertTrue(waitFor(() -> dir.list().length >= 2, 30000));
		assertTrue(res.errors.toString(), res.errors.toString().contains("52: Failed to upload by FTP."));
		assertTrue(service.getSnapshotTask().isRunning());
	}

	@Test
	public void snapshotWithoutFramesFailsAndIsRetried() throws Exception {
		prefs().edit().putString("images_to_capture_preference", "1").putString("external_storage_preference", "true")
				.putString("external_storage_path_preference", dir.getPath()).commit();
		startService();
		feeding = false;
		feeder.join();
		service.setSnapshotTask(true);
		SnapshotTask task = service.getSnapshotTask();
		// nextAttemptTime is set above 0 once a capture has failed.
		assertTrue("SnapshotErrorListener ran", waitFor(() -> task.nextAttemptTime > 0, 40000));
		assertTrue(task.isRunning());
		startFeeding();
		assertTrue(waitFor(() -> new File(dir, "snapshot1.jpg").exists(), 30000));
	}

	@Test
	public void pictureChangeCountsAboveSensitivityAndPixelThreshold() throws Exception {
		Robolectric.buildService(CloudCamService.class).create();
		// 10×10 pixels, of which 20 change by 40: 20%.
		int[] a = new int[100], b = new int[100];
		for (int i = 0; i < 20; i++)
			b[i] = 40;
		FrameChangeDetector d = new FrameChangeDetector(null);
		assertFalse("the first frame is the baseline", d.detectMotion(a, 10, 10, 20));
		// The default threshold needs a change of at least 255-225 = 30, so 40 counts. 20% meets a
		// sensitivity of 20.
		assertTrue("20% of the pixels changed by 40 >= 255-225", d.detectMotion(b, 10, 10, 20));
		// 20% is below a sensitivity of 21.
		assertFalse(d.detectMotion(a, 10, 10, 21));
		prefs().edit().putString("calibrate_motiondetectionPixelThreshold", "200").commit();
		// A threshold of 200 needs at least 55, so a change of 40 no longer counts.
		assertFalse("a change of 40 is below 255-200", d.detectMotion(b, 10, 10, 20));
	}
}
