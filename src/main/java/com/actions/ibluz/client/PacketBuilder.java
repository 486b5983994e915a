/*
 * Builds one unsegmented frame: a 16-byte header, then the data, with the total padded to a
 * multiple of four.
 */
package com.actions.ibluz.client;

public class PacketBuilder{
	 public static byte[] buildPacket(int key, int arg1, int arg2, byte[] data) {
		 int length = 16;
			if (data != null) {
				length += data.length;
				// For example, 5 data bytes give 21, which is padded to 24.
				if ((length & 3) != 0)
					length += 4 - (length & 3);
			}

			byte[] p = new byte[length];
			p[0] = 1;
			p[1] = (byte) 0xFE;
			// Bytes 2 and 3 stay zero. The key is written high byte first and the length low byte
			// first.
			p[4] = (byte) ((key >> 8) & 0xFF);
			p[5] = (byte) ((key) & 0xFF);
			p[6] = (byte) (length & 0xFF);
			p[7] = (byte) ((length >> 8) & 0xFF);

			ByteCodec.writeInt(p, 8, arg1);

			ByteCodec.writeInt(p, 12, arg2);

			if (data != null)
				System.arraycopy(data, 0, p, 16, data.length);

			return p;
	 }
}
