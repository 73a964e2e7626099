package net.cylalix.app.eyu.im;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;
import net.cylalix.app.eyu.im.protobuf.Message;
import net.cylalix.app.eyu.im.task.MsgGroupRespTask;
import net.cylalix.app.eyu.im.task.Task;
import net.cylalix.app.eyu.im.task.UserMsgTask;
import net.cylalix.app.eyu.log.Log;

/**
 * The link to the IM server: a TCP socket to the settings im_host and im_port
 * (res/values/strings_im.xml), opened for the logged-in user ("eyu.user") after the login, who
 * signs in with Cmd.LOGIN. Frames are sent one after the other on one thread, and the link is
 * opened again by the next send when it was lost. Each frame that arrives goes to its task: group
 * changes to a new MsgGroupRespTask, chat messages to a new UserMsgTask.
 */
public class IMConnectorManager {
	private static final String TAG = "IMConnectorManager";
	private static IMConnectorManager instance;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private Socket socket;
	private DataOutputStream out;
	private String personId;

	public static synchronized IMConnectorManager getInstance() {
		if (instance == null) {
			instance = new IMConnectorManager();
		}
		return instance;
	}

	/** Opens the link for the logged-in user unless it is open (nothing without a user). */
	public void connect() {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				open();
			}
		});
	}

	public void send(final NetMessageData data) {
		if (data == null) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				if (open()) {
					try {
						data.write(out);
					} catch (IOException e) {
						Log.e(TAG, "send failed: " + e);
						close();
					}
				}
			}
		});
	}

	/** On the sender thread: true when the link of the logged-in user is up, opening it if not. */
	private boolean open() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (user == null) {
			return false;
		}
		if (socket != null && user.getPersonid().equals(personId)) {
			return true;
		}
		close();
		Context context = EyuApplication.I;
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(context.getString(R.string.im_host),
					context.getResources().getInteger(R.integer.im_port)), 5000);
			DataOutputStream o = new DataOutputStream(s.getOutputStream());
			new NetMessageData(Constant.Cmd.LOGIN, Message.Login.newBuilder().setPersonid(user.getPersonid())
					.setName(user.getName()).build().toByteArray()).write(o);
			synchronized (this) {
				socket = s;
				out = o;
				personId = user.getPersonid();
			}
			read(s);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "no IM server: " + e);
			return false;
		}
	}

	/** Hands each arriving frame to its task, until the link closes. */
	private void read(final Socket s) throws IOException {
		final DataInputStream in = new DataInputStream(s.getInputStream());
		new Thread("im-reader") {
			@Override
			public void run() {
				try {
					while (true) {
						NetMessageData frame = NetMessageData.read(in);
						Task task = null;
						if (frame.cmd == Constant.Cmd.GROUP_RESP) {
							task = new MsgGroupRespTask(EyuApplication.I);
						} else if (frame.cmd == Constant.Cmd.USER_MSG) {
							task = new UserMsgTask(EyuApplication.I);
						}
						try {
							if (task != null) {
								task.parseMsg(frame.body);
							}
						} catch (RuntimeException e) {
							Log.e(TAG, "frame " + frame.cmd + " failed: " + e);
						}
					}
				} catch (IOException e) {
					Log.d(TAG, "IM link closed: " + e);
				}
				synchronized (IMConnectorManager.this) {
					if (socket == s) {
						close();
					}
				}
			}
		}.start();
	}

	/** Closes the link; the next send opens it again. */
	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.e(TAG, "close: " + e);
			}
		}
		socket = null;
		out = null;
		personId = null;
	}
}
