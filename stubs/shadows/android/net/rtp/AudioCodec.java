// Stand-in for the device's android.net.rtp.AudioCodec (the RTP audio stack is part of the device and
// missing from the host's SDK jar): the PCMU codec, RTP payload type 0.
package android.net.rtp;

public class AudioCodec {
	/**
	 * Only PCMU exists here; the platform also defines PCMA, GSM, GSM_EFR and AMR.
	 */
	public static final AudioCodec PCMU = new AudioCodec(0);

	final int type;

	private AudioCodec(int type) {
		this.type = type;
	}
}
