package net.lorneno.android.cloudcam.demo;

public class ProtocolPacket {

	// Header layout as parsed below (HEADER_LENGTH bytes, data follows)
	// 1		   COMMAND		(low 7 bits)
	// 2-3		   CHANNEL		(2 bytes, big endian)
	// 4-7		   ID			(4 bytes, big endian)

	public int version = 2;
	public int sequence = 0;
	public int status = 0;
	public int errorCode = 0;
	public int flags = 0;
	public int reserved = 0;
	public int channel;
	public int id;
	public int command;
	public byte[] header;
	public int dataLength;
	public byte[] data;

	static int HEADER_LENGTH = 12;

	public ProtocolPacket(int command, int channel, int id, byte[] data,
			int length) {
		// For create
		this.channel = channel;
		this.id = id;
		this.command = command;
		this.header = new byte[HEADER_LENGTH];
		this.dataLength = length;
		this.data = new byte[length];
		System.arraycopy(data, 0, this.data, 0, length);
		this.header[1] = (byte) (command & 0x7F);
		this.header[2] = (byte) (channel >> 8);
		this.header[3] = (byte) channel;
		for (int i = 0; i < 4; i++) {
			this.header[4 + i] = (byte) (id >> (24 - 8 * i));
		}
	}

	public ProtocolPacket(byte[] header, int length) {
		if (length >= HEADER_LENGTH) {
			// For break down
			this.header = new byte[HEADER_LENGTH];
			for (int i = 0; i < HEADER_LENGTH; i++) {
				this.header[i] = header[i];
			}
			dataLength = length-HEADER_LENGTH;
			data = new byte[dataLength];
			for (int i = HEADER_LENGTH; i < length; i++) {
				data[i-HEADER_LENGTH] = header[i];
			}
			this.command = this.header[1] & 0x7F; // 7FFF with single octet
			this.channel = toUnsigned(this.header[2]) * 256
					+ toUnsigned(this.header[3]);
			this.id = (toUnsigned(this.header[4]) * 16777216)
					+ (toUnsigned(this.header[5]) * 65536)
					+ (toUnsigned(this.header[6]) * 256)
					+ toUnsigned(this.header[7]);
		}
	}

	static int toUnsigned(int b) {
		if (b < 0) {
			return b + 256;
		} else {
			return b;
		}
	}

	public void reset() {

	}

	public int getDataLength() {
		return dataLength;
	}

	public int copyData(byte[] buffer) {
		int i = 0;
		while (i < dataLength) {
			buffer[i] = data[i];
			i++;
		}
		return dataLength;
	}

	public int getTotalLength() {
		return dataLength+HEADER_LENGTH;
	}
	
	public int writeTo(byte[] buffer) {
		int i = 0;
		// First write out the header
		while (i < HEADER_LENGTH) {
			buffer[i] = header[i];
			i++;
		}
		// Then write out the data
		int ii = 0;
		while (ii < dataLength) {
			buffer[HEADER_LENGTH+ii] = data[ii];
			ii++;
		}
		return dataLength+HEADER_LENGTH;
	}


	public int getId() {
		return id;
	}

	public int getChannel() {
		return channel;
	}
	
	public int getCommand() {
		return command;
	}
	
}
