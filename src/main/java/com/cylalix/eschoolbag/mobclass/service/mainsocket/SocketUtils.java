package com.cylalix.eschoolbag.mobclass.service.mainsocket;

/**
 * Byte order of the PC link's lengths and commands: big-endian (network order).
 */
public class SocketUtils {
	public static int toInt(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public static byte[] toBytes(int v) {
		return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
	}
}
