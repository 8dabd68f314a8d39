package net.lorneno.android.cloudcam.demo;

import android.content.SharedPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Output side of a connection: an accepted channel, or with no arguments an outbound connection
 * to the streamhost:streamport settings.
 */
class StreamConnection {

	private SocketChannel channel;
	private Selector selector;

	StreamConnection(SocketChannel channel, Selector selector) {
		this.channel = channel;
		this.selector = selector;
	}

	/**
	 * The target is read from the settings each time a connection is made, and no selector is
	 * kept.
	 */
	StreamConnection() throws IOException {
		SharedPreferences prefs = Resources.getPreferences();
		String host = prefs.getString("streamhost", null);
		int port = Resources.parseIntPref(prefs.getString("streamport", null));
		// SocketChannel.open(address) returns a connected channel in blocking mode, so each write
		// here takes all remaining bytes.
		channel = SocketChannel.open(new InetSocketAddress(host, port));
	}

	void writeString(String text) throws IOException {
		// ISO-8859-1 gives one byte per char, and characters outside it are replaced, so the byte
		// count always equals text.length().
		byte[] b = text.getBytes("ISO-8859-1");
		writeBytes(b, 0, b.length);
	}

	/**
	 * A non-blocking channel may take part of the data; the rest is written when the channel is
	 * writable again.
	 */
	void writeBytes(byte[] data, int offset, int length) throws IOException {
		ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
		while (bb.hasRemaining()) {
			// A zero-byte write on a non-blocking channel means its send buffer is full; the loop
			// waits up to 1 s for OP_WRITE and tries again.
			if (channel.write(bb) == 0 && selector != null) {
				channel.register(selector, SelectionKey.OP_WRITE);
				selector.select(1000);
				// Cleared so that the next round's select reports the key again.
				selector.selectedKeys().clear();
			}
		}
	}

	void flush() throws IOException {
	}

	void close() {
		// Errors on close are ignored, so close can be called on any path.
		try {
			channel.close();
		} catch (IOException e) {
		}
	}
}
