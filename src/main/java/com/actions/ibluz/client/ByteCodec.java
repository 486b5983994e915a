/*
 * Little-endian conversion between ints or shorts and byte arrays, used for packet header fields.
 */
package com.actions.ibluz.client;

public class ByteCodec {
	public static int readInt(byte[] p, int offset)
	{
		// Masking each byte with 0xFF stops sign extension, so bytes 0xFF,0,0,0 give 255 rather
		// than -1.
		return ((p[offset + 3] & 0xFF) << 24) + ((p[offset + 2] & 0xFF) << 16)
				+ ((p[offset + 1] & 0xFF) << 8) + (p[offset] & 0xFF);
	}
	 public static void writeInt(byte[] d,int offset,int i)
	    {
	    	d[offset++] = (byte) ((i >> 0) & 0xFF);
	    	d[offset++] = (byte) ((i >> 8) & 0xFF);
	    	d[offset++] = (byte) ((i >> 16) & 0xFF);
	    	d[offset++] = (byte) ((i >> 24) & 0xFF);
	    }
	 public static short readShort(byte[] b,int offset)
	 {
		 return (short) (((b[offset + 1] & 0xff) << 8) + (b[offset] & 0xFF) );
	 }
}
