package net.cylalix.app.eyu.im.filter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One IM frame: the body's length (int32), the command (int16, Constant.Cmd), the body (a
 * protobuf message of im.protobuf.Message).
 */
public class NetMessageData {
	public final int cmd;
	public final byte[] body;

	public NetMessageData(int cmd, byte[] body) {
		this.cmd = cmd;
		this.body = body;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(body.length);
		out.writeShort(cmd);
		out.write(body);
		out.flush();
	}

	/** The next frame; EOFException when the peer has closed. */
	public static NetMessageData read(DataInputStream in) throws IOException {
		byte[] body = new byte[in.readInt()];
		int cmd = in.readShort();
		in.readFully(body);
		return new NetMessageData(cmd, body);
	}
}
