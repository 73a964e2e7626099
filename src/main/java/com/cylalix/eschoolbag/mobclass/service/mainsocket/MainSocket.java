/*
 * Keeps the single command link to the teacher's PC. connect marks the link running, creates a
 * sender thread and a fresh Socket, and starts a reader thread that connects, sends Login and then
 * reads frames in a loop. dispatch turns each frame into its event and posts it on EventBus.
 * Commands from the screens go through send onto the single sender thread, which writes them in
 * order. close and a lost link both end in closeSocket. Only a link lost without close having been
 * called shows a toast and posts EventExit(false).
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventExit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventMarkBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.ClassData;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectedStudentId;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The command link to the teacher's PC: one TCP connection, framed both ways as GsonUtils builds
 * it. Each command the PC sends is posted on EventBus as the event it stands for.
 */
public class MainSocket {
	private static final String TAG = "MainSocket";
	/**
	 * Largest frame length accepted, in bytes; a larger length ends the link as a bad frame before
	 * any buffer of that size is allocated.
	 */
	private static final int MAX_FRAME = 1024 * 1024;
	private static MainSocket instance;

	private Socket socket;
	private OutputStream out;
	private ExecutorService sender;
	/**
	 * Set by connect and cleared by close or by a lost link; volatile because the reader thread's
	 * loop reads it without holding the lock.
	 */
	private volatile boolean running = false;

	public static synchronized MainSocket getInstance() {
		if (instance == null) {
			instance = new MainSocket();
		}
		return instance;
	}

	/** Does nothing while a link is open or opening. */
	public synchronized void connect(final String host, final int port) {
		if (running) {
			return;
		}
		running = true;
		sender = Executors.newSingleThreadExecutor();
		// The socket object names this link: close() closes it even while it connects.
		final Socket s = new Socket();
		socket = s;
		new Thread("MainSocket") {
			@Override
			public void run() {
				receive(s, host, port);
			}
		}.start();
	}

	/** true while the link is open or opening. */
	public boolean isOpen() {
		return running;
	}

	/** Sent in order on the sender thread; dropped when no link is open. */
	public synchronized void send(final byte[] data) {
		// sender is null before the first connect and after closeSocket.
		if (sender == null) {
			Log.w(TAG, "send: not connected, dropped");
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				write(data);
			}
		});
	}

	private synchronized void write(byte[] data) {
		// out is set only after the reader thread has connected, and closeSocket clears it, so a
		// command queued before the connect completes or after close is dropped here.
		if (out == null) {
			Log.w(TAG, "write: not connected, dropped");
			return;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "write: " + e.toString());
		}
	}

	public synchronized void close() {
		running = false;
		closeSocket();
	}

	private synchronized void closeSocket() {
		// shutdown still runs commands already queued; they then find out null and are dropped.
		if (sender != null) {
			sender.shutdown();
			sender = null;
		}
		out = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	private void receive(Socket s, String host, int port) {
		boolean connected = false;
		try {
			// Waits at most 5000 ms for the PC to accept; a timeout or refusal goes to the catch
			// with connected still false, so the toast says the connect failed.
			s.connect(new InetSocketAddress(host, port), 5000);
			synchronized (this) {
				// close may have cleared socket, or a later connect replaced it, while this one
				// was connecting; such a stale socket is closed here and reports nothing.
				if (socket != s) {
					s.close();
					return;
				}
				out = s.getOutputStream();
			}
			connected = true;
			Log.d(TAG, "connected to " + host + ":" + port);
			// Queued like any other command, so it is written only after out was set just above.
			send(GsonUtils.getByte(CommandProtocol.Login));
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			byte[] head = new byte[2];
			byte[] number = new byte[4];
			// Frame: two head bytes, a 4-byte big-endian length, a 4-byte command, then length
			// minus 4 bytes of UTF-8 JSON; for length 14 the JSON is 10 bytes. The length counts
			// the command, so a value below 4 is rejected.
			while (running) {
				in.readFully(head);
				if (head[0] != GsonUtils.HEAD0 || head[1] != GsonUtils.HEAD1) {
					throw new IOException("bad frame head " + head[0] + " " + head[1]);
				}
				in.readFully(number);
				int len = SocketUtils.toInt(number);
				if (len < 4 || len > MAX_FRAME) {
					throw new IOException("bad frame length " + len);
				}
				in.readFully(number);
				int cmd = SocketUtils.toInt(number);
				byte[] json = new byte[len - 4];
				in.readFully(json);
				dispatch(cmd, new String(json, "UTF-8"));
			}
		} catch (Exception e) {
			Log.e(TAG, "receive: " + e.toString());
		}
		boolean lost;
		synchronized (this) {
			// Only a link that is still running and still owns socket counts as lost; after close,
			// running is false, so leaving the class shows no toast and posts no second EventExit.
			lost = running && socket == s;
			if (lost) {
				running = false;
				closeSocket();
			}
		}
		if (lost) {
			// The PC is gone (or never answered): the screens it controls close.
			CCToast.toastOnce(AppContext.getContext().getString(connected ? R.string.connection_disconnected
					: R.string.connect_failed));
			EventBus.getDefault().post(new EventExit(false));
		}
	}

	private void dispatch(int cmd, String json) {
		Log.d(TAG, "dispatch: cmd=" + cmd + " " + json);
		Object event = null;
		switch (cmd) {
			// Stored in AppData before posting, so a screen that starts later, such as the teacher
			// panel, can read the class it missed as an event.
			case CommandProtocol.ClassInfo:
				ClassData classData = GsonUtils.fromJson(json, ClassData.class);
				AppData.getData().setClassData(classData);
				event = classData;
				break;
			case CommandProtocol.SelectedStudent:
				event = GsonUtils.fromJson(json, SelectedStudentId.class);
				break;
			case CommandProtocol.RandomGroupResult:
				event = GsonUtils.fromJson(json, RandomGroupData.class);
				break;
			case CommandProtocol.MarkBoardList:
				event = GsonUtils.fromJson(json, EventMarkBoard.class);
				break;
			case CommandProtocol.Live:
				event = GsonUtils.fromJson(json, EventLive.class);
				break;
			case CommandProtocol.ProjectionState:
				event = GsonUtils.fromJson(json, EventProjection.class);
				break;
			default:
				Log.w(TAG, "dispatch: unknown command " + cmd);
				break;
		}
		// An unknown command leaves event null and posts nothing. Posting happens on this reader
		// thread; the screens subscribe with ThreadMode.MAIN.
		if (event != null) {
			EventBus.getDefault().post(event);
		}
	}
}
