package net.lorneno.android.cloudcam.demo;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import net.lorneno.android.cloudcam.demo.time.TimeSettingsLoader;

/**
 * Records a video of the set length (camcorder profile, or the chosen size and format) and
 * delivers it; again after the set interval (once when 0).
 */
class VideoRecordingTask extends RecordingTask implements Runnable, Stoppable {
	final CloudCamService service;

	/**
	 * The thread starts at the end of the constructor, so every field that run reads must be
	 * assigned above it.
	 */
	VideoRecordingTask(CloudCamService service) {
		this.service = service;
		statusCode = 23;
		new Thread(this).start();
	}

	public void setStopRequested(boolean stop) {
		shutdownRequested = true;
	}

	public void run() {
		Resources res = Resources.getInstance();
		// Length and interval are read once, so changes apply only to a later task.
		long length = Resources.parseLongPref(res.getPreference("video_record_time_preference"));
		long pause = Resources.parseLongPref(res.getPreference("video_awake_interval_preference"));
		// A value of 0 lets the first recording start at once.
		long next = 0L;
		while (!shutdownRequested && res.isServiceRunning()) {
			// Outside the time slots, or before the interval has passed, the loop polls every 100
			// ms.
			if (isOutsideTimeSlots() || System.currentTimeMillis() < next) {
				Resources.sleepMillis(100);
				continue;
			}
			// Past the deadline, the error is recorded and the task ends without another
			// recording.
			if (isDeadlinePassed()) {
				res.recordError(58, "Max time expired for Video Record. The Video Record feature has now been switched off. Please see configuration and max execute time.", res.errorNotification);
				break;
			}
			// A failed recording is only reported, and the interval still applies before the next
			// try.
			try {
				File file = record(length);
				MediaDelivery.deliver(Collections.singletonList(file.getPath()), true);
			} catch (Exception e) {
				e.printStackTrace();
				res.recordError(55, "Video recording failed. " + e, res.errorNotification);
			}
			// An interval of 0 or less means one recording only.
			if (pause <= 0) {
				break;
			}
			// The interval counts from the end of a recording: length 10000 and pause 60000 give
			// starts about 70 s apart.
			next = System.currentTimeMillis() + pause;
		}
		// Set on every loop exit, so the task reads as stopped when message 24 is sent.
		shutdownRequested = true;
		res.sendEmptyHandlerMessage(24);
	}

	/**
	 * Records from the camera into a new file for length ms (less when stopped).
	 */
	private File record(long length) throws Exception {
		Resources res = Resources.getInstance();
		// The time in ms in the name keeps the files of successive recordings apart.
		File file = new File(service.getCacheDir(), "video" + System.currentTimeMillis() + ".mp4");
		FileOutputStream out = new FileOutputStream(file);
		MediaRecorder recorder = new MediaRecorder();
		Camera camera = res.camera;
		// Set before the try and cleared in finally, so it is false again after any failure.
		res.videoBusy = true;
		try {
			if (camera != null) {
				// MediaRecorder needs the camera unlocked before setCamera; finally locks it
				// again.
				camera.unlock();
				recorder.setCamera(camera);
			}
			// MediaRecorder requires the sources before the profile or output format, and the
			// encoders and size after the format.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			if (res.isPrefTrue("video_mode") && CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
				recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
			} else {
				// Math.max keeps a negative stored value such as -1 at DEFAULT (0).
				recorder.setOutputFormat(Math.max(MediaRecorder.OutputFormat.DEFAULT,
						Resources.parseIntPref(res.getPreference("video_legacy_output_format"))));
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
				int size = Resources.parseIntPref(res.getPreference("video_legacy_listsize_preference"));
				// An index outside the list, or no list at all, leaves the recorder at its default
				// size.
				if (res.previewSizes != null && size >= 0 && size < res.previewSizes.size()) {
					recorder.setVideoSize(res.previewSizes.get(size).width, res.previewSizes.get(size).height);
				}
			}
			// The recorder writes through this descriptor, so out is closed only after release.
			recorder.setOutputFile(out.getFD());
			recorder.prepare();
			recorder.start();
			// Polls every 50 ms, and the recording ends early on a stop request or when the
			// deadline passes.
			long end = System.currentTimeMillis() + length;
			while (!shutdownRequested && System.currentTimeMillis() < end && !isDeadlinePassed()) {
				Resources.sleepMillis(50);
			}
			recorder.stop();
		} finally {
			// Runs on failure too: the recorder is released and the file closed before the camera
			// is locked again and its preview callback registered.
			recorder.release();
			out.close();
			if (camera != null) {
				camera.lock();
				res.registerPreviewCallback(camera, true, false, null);
			}
			res.videoBusy = false;
		}
		return file;
	}

	@Override
	protected String getTimePreferenceKey() {
		return "video_time_preference_multi";
	}

	@Override
	protected List getTimeSlots() {
		// Loaded on first use and kept for the life of the task.
		if (timeSlots == null) {
			timeSlots = TimeSettingsLoader.loadBySource(Resources.getInstance().getContext(), "video");
		}
		return timeSlots;
	}

	@Override
	protected String getMaxTimePreferenceKey() {
		return "video_maxt_preference";
	}

	@Override
	protected String getMaxRunTimePreferenceKey() {
		return "video_maxruntime_preference";
	}
}
