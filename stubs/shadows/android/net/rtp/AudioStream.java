// Stand-in for the device's android.net.rtp.AudioStream: an RtpStream with a codec that sends audio
// while it is joined to an AudioGroup. The microphone it stands for gives silence.
package android.net.rtp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Random;

public class AudioStream extends RtpStream {
	private AudioCodec codec;
	private AudioGroup group;
	private final int ssrc = new Random().nextInt();
	private int sequence, timestamp;

	public AudioStream(InetAddress address) throws SocketException {
		super(address);
	}

	public void setCodec(AudioCodec codec) {
		this.codec = codec;
	}

	/** Joins the group, which then sends this stream's audio; null leaves it. */
	public void join(AudioGroup group) {
		if (this.group != null)
			this.group.remove(this);
		this.group = group;
		if (group != null)
			group.add(this);
	}

	/**
	 * Sends one RTP packet (version 2, the codec's payload type) of 20 ms of audio: 160 samples of
	 * PCMU silence (0xff).
	 */
	void sendFrame() throws IOException {
		byte[] packet = new byte[12 + 160];
		packet[0] = (byte) 0x80;
		packet[1] = (byte) codec.type;
		packet[2] = (byte) (sequence >> 8);
		packet[3] = (byte) sequence;
		for (int i = 0; i < 4; i++) {
			packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
			packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
		}
		Arrays.fill(packet, 12, packet.length, (byte) 0xff);
		socket.send(new DatagramPacket(packet, packet.length, remoteAddress, remotePort));
		sequence = (sequence + 1) & 0xffff;
		timestamp += 160;
	}
}
