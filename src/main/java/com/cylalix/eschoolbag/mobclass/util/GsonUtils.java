package com.cylalix.eschoolbag.mobclass.util;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * Frames a command for the PC: head 0x55 0xAA, the length of what follows (4 bytes), the command
 * (4 bytes), then the payload as Gson JSON in UTF-8 (nothing without a payload).
 */
public class GsonUtils {
	public static final byte HEAD0 = 0x55;
	public static final byte HEAD1 = (byte) 0xAA;
	private static final Gson gson = new Gson();

	public static byte[] getByte(int cmd) {
		return frame(cmd, new byte[0]);
	}

	public static byte[] getByte(int cmd, Object payload) {
		return frame(cmd, gson.toJson(payload).getBytes(Charset.forName("UTF-8")));
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	private static byte[] frame(int cmd, byte[] json) {
		byte[] data = new byte[10 + json.length];
		data[0] = HEAD0;
		data[1] = HEAD1;
		System.arraycopy(SocketUtils.toBytes(4 + json.length), 0, data, 2, 4);
		System.arraycopy(SocketUtils.toBytes(cmd), 0, data, 6, 4);
		System.arraycopy(json, 0, data, 10, json.length);
		return data;
	}
}
