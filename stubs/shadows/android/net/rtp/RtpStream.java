// Stand-in for the device's android.net.rtp.RtpStream: a UDP socket on the given local address with a
// mode and the remote address and port its packets go to.
package android.net.rtp;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class RtpStream {
	final DatagramSocket socket;
	int mode;
	InetAddress remoteAddress;
	int remotePort;

	RtpStream(InetAddress address) throws SocketException {
		socket = new DatagramSocket(0, address);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Nothing is checked here; the platform rejects a bad port or a busy stream.
	 */
	public void associate(InetAddress address, int port) {
		remoteAddress = address;
		remotePort = port;
	}

	public void release() {
		socket.close();
	}
}
