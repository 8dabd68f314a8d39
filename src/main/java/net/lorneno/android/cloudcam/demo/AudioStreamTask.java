package net.lorneno.android.cloudcam.demo;

import android.content.Context;
import android.media.AudioManager;

import java.net.InetAddress;
import java.util.List;

import net.lorneno.android.cloudcam.demo.time.TimeSettingsLoader;

/**
 * Streams the microphone over RTP (RtpAudioSession) to the set host and port, inside its timers.
 */
class AudioStreamTask extends RecordingTask implements Runnable, Stoppable {
	final CloudCamService service;
	final RtpAudioSession session = new RtpAudioSession();
	boolean streaming = false;

	AudioStreamTask(CloudCamService service) {
		this.service = service;
		statusCode = 30;
		new Thread(this).start();
	}

	public void setStopRequested(boolean stop) {
		shutdownRequested = true;
	}

	public void run() {
		Resources res = Resources.getInstance();
		AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		while (!shutdownRequested && res.isServiceRunning()) {
			if (isDeadlinePassed()) {
				res.recordError(58, "Max time expired for Audio Stream. The Audio Stream feature has now been switched off. Please see configuration and max execute time.", res.errorNotification);
				break;
			}
			boolean sleep = isOutsideTimeSlots();
			if (sleep && streaming) {
				session.stopRtp(manager);
				streaming = false;
			} else if (!sleep && !streaming) {
				try {
					session.startRtp(InetAddress.getByName(res.getPreference("audio_host_preference")),
							Resources.parseIntPref(res.getPreference("audio_port_preference")), manager);
					streaming = true;
				} catch (Exception e) {
					e.printStackTrace();
					res.recordError(59, "Failed to start the audio stream. " + e, res.errorNotification);
					break;
				}
			}
			Resources.sleepMillis(200);
		}
		if (streaming) {
			session.stopRtp(manager);
			streaming = false;
		}
		shutdownRequested = true;
		res.sendEmptyHandlerMessage(31);
	}

	@Override
	protected String getTimePreferenceKey() {
		return "audio_time_preference_multi";
	}

	@Override
	protected List getTimeSlots() {
		if (timeSlots == null) {
			timeSlots = TimeSettingsLoader.loadBySource(Resources.getInstance().getContext(), "audio");
		}
		return timeSlots;
	}

	@Override
	protected String getMaxTimePreferenceKey() {
		return "audio_maxt_preference";
	}

	@Override
	protected String getMaxRunTimePreferenceKey() {
		return "audio_maxruntime_preference";
	}
}
