// Stand-in for the device's android.net.rtp.AudioGroup: while streams are joined, a thread has each
// of them send a packet every 20 ms, unless the group is on hold or a stream only receives.
package android.net.rtp;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioGroup {
	private final List<AudioStream> streams = new CopyOnWriteArrayList<AudioStream>();
	private int mode;
	private Thread sender;

	public void setMode(int mode) {
		this.mode = mode;
	}

	synchronized void add(AudioStream stream) {
		streams.add(stream);
		if (sender == null) {
			sender = new Thread(this::send, "AudioGroup");
			sender.start();
		}
	}

	synchronized void remove(AudioStream stream) {
		streams.remove(stream);
		if (streams.isEmpty() && sender != null) {
			sender.interrupt();
			sender = null;
		}
	}

	/** Group mode 0 is on hold; stream mode 2 receives only. */
	private void send() {
		// Nothing is received or played here; the platform group also plays incoming streams.
		while (!Thread.currentThread().isInterrupted()) {
			for (AudioStream s : streams) {
				try {
					if (mode != 0 && s.mode != 2)
						s.sendFrame();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
