package net.lorneno.android.cloudcam.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start: runs CloudCam Demo under Robolectric, its host, for -Dapp.seconds (default 60), the
 * camera fed with frames of the image -Dapp.image, and the views named in -Dapp.tap (default
 * startServer, the Start button; empty for none) tapped one every 3 s, as a user would. The
 * settings -Dapp.prefs (key=value,...) are stored first; -Dapp.boot starts the app as the device's
 * boot does (BOOT_COMPLETED) instead of opening the main screen.
 * Not a test (surefire's includes skip it): mvn -q test -Dtest=RunApp -Dapp.seconds=N -Dapp.image=photo.jpg
 * Tests use its host steps as well.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	/**
	 * One controller per service class name. A repeated start reuses the created service, as the
	 * platform sends another onStartCommand to a running service.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * The start id grows across all starts and is never reused.
	 */
	private int startId;
	/**
	 * Time of the last step. The looper is advanced by real elapsed time, so posted delays fire on
	 * the wall clock.
	 */
	private long last = System.currentTimeMillis();

	/**
	 * The host's part once: services asked for are created (once) and started, stopped ones
	 * destroyed, and the main looper is idled by the real time since the last step.
	 */
	@SuppressWarnings("unchecked")
	void step() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent i;
		// Drains the started-service queue, so each start request is handled once.
		while ((i = app.getNextStartedService()) != null) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				// The class named in the intent is loaded and cast to a Service.
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
				services.put(name, c);
			}
			// withIntent comes before startCommand so that onStartCommand receives this start's
			// intent.
			c.withIntent(i).startCommand(0, ++startId);
		}
		while ((i = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		// Services that called stopSelf are destroyed. They are removed through the iterator so
		// the map is not changed under the loop.
		for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext();) {
			ServiceController<? extends Service> c = it.next();
			if (shadowOf(c.get()).isStoppedBySelf()) {
				it.remove();
				c.destroy();
			}
		}
		long now = System.currentTimeMillis();
		// Runs every message that fell due in the elapsed span. Steps at t=1000 and t=1035 run
		// what was due within those 35 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
		last = now;
	}

	/** Runs host steps every 20 ms until the condition holds or the time is up; returns the condition. */
	boolean runUntil(BooleanSupplier done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			step();
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a condition met during the last step still counts.
		// False only on timeout.
		return done.getAsBoolean();
	}

	/** Destroys the running services, as the host does when it shuts down. */
	void close() {
		// Services stopped earlier were already removed, so none is destroyed twice.
		for (ServiceController<? extends Service> c : services.values())
			c.destroy();
		services.clear();
	}

	/** Opens the main screen when the app asked for it (the boot receiver, message 6004); else null. */
	static CloudCamDemo openMainScreen() {
		CloudCamDemo opened = null;
		// Every started-activity intent is taken off the queue, and those for other screens are
		// dropped. With several CloudCamDemo intents, the last screen built is returned.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (CloudCamDemo.class.getName().equals(i.getComponent().getClassName()))
				opened = Robolectric.buildActivity(CloudCamDemo.class, i).setup().get();
		return opened;
	}

	static void tap(Activity activity, String idName) {
		// An unknown name resolves to id 0 and finds no view. The tap is then logged as missing
		// instead of failing.
		View v = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
		System.out.println("RunApp: " + (v == null ? "no view " : "tap ") + idName);
		if (v != null)
			v.performClick();
	}

	@Test
	public void run() throws Exception {
		// With no property set: end = now + 60 * 1000 ms.
		long now = System.currentTimeMillis(), end = now + Long.getLong("app.seconds", 60) * 1000;
		String image = System.getProperty("app.image");
		// An empty app.image means no frames, the same as no property.
		CameraSensorFeeder sensor = image == null || image.isEmpty() ? null : new CameraSensorFeeder(new File(image));
		List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("app.tap", "startServer").split(",")));
		// "".split(",") gives one empty name. Removing it makes -Dapp.tap= tap nothing.
		taps.remove("");
		// The same settings file, "cloudcam", that the app reads.
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cloudcam", 0).edit();
		for (String p : System.getProperty("app.prefs", "").split(","))
			if (p.indexOf('=') > 0)
				prefs.putString(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		prefs.commit();
		CloudCamDemo demo = null;
		if (Boolean.getBoolean("app.boot"))
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		else
			demo = Robolectric.buildActivity(CloudCamDemo.class).setup().get();
		// The first tap comes 1 s after the start. Frames start at once.
		long nextTap = now + 1000, nextFrame = now;
		boolean shown = false, feeding = false;
		while ((now = System.currentTimeMillis()) < end) {
			step();
			CloudCamDemo opened = openMainScreen();
			if (opened != null) {
				demo = opened;
				System.out.println("RunApp: main screen opened");
			}
			// Taps wait for a main screen. In boot mode that exists only once the app opens it.
			if (demo != null && !taps.isEmpty() && now >= nextTap) {
				tap(demo, taps.remove(0));
				nextTap = now + 3000;
			}
			if (sensor != null && now >= nextFrame) {
				// Logs only when frames start or stop flowing, not for each frame.
				if (sensor.feed() != feeding)
					System.out.println("RunApp: camera frames " + ((feeding = !feeding) ? "start" : "stop"));
				nextFrame = now + 100;
			}
			// Logs only on changes of the running flag.
			if (shown != Resources.getInstance().isServerRunning()) {
				shown = !shown;
				String url = "http://127.0.0.1:" + Resources.getInstance().getPortNumber() + "/";
				System.out.println(shown ? "RunApp: CloudCam server running at " + url + " (try: curl -o frame.jpg " + url + "jpeg)"
						: "RunApp: CloudCam server stopped");
			}
			Thread.sleep(20);
		}
		close();
		System.out.println("RunApp: " + Long.getLong("app.seconds", 60) + " s passed, host stopped");
	}
}
