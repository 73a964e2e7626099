package com.cylalix.eschoolbag.mobclass.util;

public class NetUtil {
	/**
	 * Reads 4 bytes in reversed ("spin", little-endian) order, as the PC writes fid and file
	 * position of a board frame.
	 */
	public static int byteArray2int_spin(byte[] b) {
		return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
	}
}
