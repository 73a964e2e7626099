package im;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.protobuf.Message;

/**
 * STAND-IN for the app's IM server, on 127.0.0.1 at the app's setting (im_host, im_port). It
 * speaks the app's framing, body length (int32), command (int16, im.common.Constant.Cmd), a
 * protobuf body of im.protobuf.Message, and keeps groups, members and messages in memory, seeded
 * from the backend stand-in's data file (its section "im", the names from "accounts"):
 * - Login: the connection is the person's from then on.
 * - MsgGroupRequest 1: answers action 1 with the person's groups. 2 without a group: creates a
 *   discussion group of the members (in their often-used list), 2 with a group: adds the members;
 *   either is told to every member online (action 2).
 * - UserMsg (chat, Cmd.USER_MSG, or file share, Cmd.ZHXY_MSG): kept under each recipient (a group
 *   or a person; toId "a|b" or "a,b") and delivered to the recipients online but the sender.
 * Tests play the other members: rename, addMembers, removeMembers, quit, dissolve, setPhoto,
 * setState, setOften and say change the state and tell the members online, as the server does;
 * send pushes any group response to one person.
 */
public class ImServer {
	/** A group of the state; its fields are those of the data file. */
	public static class Group {
		public String id;
		public String name = "";
		public boolean open;
		public int type;
		public String classId = "";
		public String creator = "";
		public List<String> members = new ArrayList<String>();
		public int often;
		public String state = "0";
		public long createtime;
		public byte[] photo;
	}

	private final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>();
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private final Map<String, List<Message.UserMsg>> messages = new HashMap<String, List<Message.UserMsg>>();
	private final Map<String, DataOutputStream> online = new HashMap<String, DataOutputStream>();
	private final List<Socket> sockets = new ArrayList<Socket>();
	private ServerSocket server;
	private Thread listener;
	private int created;

	public ImServer(String dataResource) {
		InputStream in = ImServer.class.getResourceAsStream(dataResource);
		JsonObject data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement a : data.getAsJsonArray("accounts")) {
			accounts.put(a.getAsJsonObject().get("personid").getAsString(), a.getAsJsonObject());
		}
		for (JsonElement g : data.getAsJsonObject("im").getAsJsonArray("groups")) {
			Group group = new Gson().fromJson(g, Group.class);
			groups.put(group.id, group);
		}
	}

	public ImServer() {
		this("/server/backend.json");
	}

	public ImServer start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		listener = new Thread("im-server") {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						synchronized (ImServer.this) {
							sockets.add(s);
						}
						new Thread("im-peer") {
							@Override
							public void run() {
								serve(s);
							}
						}.start();
					}
				} catch (IOException e) {
					// stopped
				}
			}
		};
		listener.start();
		return this;
	}

	/** Closes the links and the listener, and waits until the port is free (once its accept ends). */
	public void stop() {
		synchronized (this) {
			try {
				server.close();
				for (Socket s : sockets) {
					s.close();
				}
			} catch (IOException e) {
				// closing anyway
			}
			online.clear();
		}
		try {
			listener.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Whether the person's phone is signed in. */
	public synchronized boolean online(String personId) {
		return online.containsKey(personId);
	}

	public synchronized Group group(String id) {
		return groups.get(id);
	}

	/** The groups the person is a member of. */
	public synchronized List<Group> groupsOf(String personId) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups.values()) {
			if (g.members.contains(personId)) {
				list.add(g);
			}
		}
		return list;
	}

	/** The messages kept for a group or person, oldest first. */
	public synchronized List<Message.UserMsg> messages(String toId) {
		List<Message.UserMsg> list = messages.get(toId);
		return list == null ? new ArrayList<Message.UserMsg>() : new ArrayList<Message.UserMsg>(list);
	}

	private void serve(Socket s) {
		String personId = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] body = new byte[in.readInt()];
				int cmd = in.readShort();
				in.readFully(body);
				synchronized (this) {
					if (cmd == Constant.Cmd.LOGIN) {
						personId = Message.Login.parseFrom(body).getPersonid();
						online.put(personId, out);
					} else if (personId == null) {
						break;
					} else if (cmd == Constant.Cmd.GROUP) {
						request(personId, Message.MsgGroupRequest.parseFrom(body));
					} else if (cmd == Constant.Cmd.USER_MSG || cmd == Constant.Cmd.ZHXY_MSG) {
						deliver(Message.UserMsg.parseFrom(body));
					}
				}
			}
		} catch (IOException e) {
			// the phone went away
		}
		synchronized (this) {
			if (personId != null) {
				online.remove(personId);
			}
		}
	}

	private void request(String personId, Message.MsgGroupRequest request) {
		if (request.getAction() == 1) {
			Message.MsgGroupResponse.Builder r = Message.MsgGroupResponse.newBuilder().setAction(1);
			for (Group g : groupsOf(personId)) {
				r.addMsgGroup(proto(g, ""));
			}
			send(personId, r.build());
		} else if (request.getAction() == 2 && request.getGroupID().isEmpty()) {
			Group g = new Group();
			g.id = "d-new-" + (++created);
			g.creator = personId;
			g.often = 1;
			g.createtime = System.currentTimeMillis();
			for (String m : request.getUserListList()) {
				if (!g.members.contains(m)) {
					g.members.add(m);
				}
			}
			groups.put(g.id, g);
			tell(g, response(2, g, personId));
		} else if (request.getAction() == 2) {
			addMembers(request.getGroupID(), personId, request.getUserListList().toArray(new String[0]));
		}
	}

	private void deliver(Message.UserMsg msg) {
		for (String to : msg.getToId().split("[|,]")) {
			Group g = groups.get(to);
			Message.UserMsg copy = msg.toBuilder().setToId(to).setToName(g != null ? g.name : msg.getToName())
					.setIsGroup(g != null ? 1 : 0).build();
			List<Message.UserMsg> kept = messages.get(to);
			if (kept == null) {
				kept = new ArrayList<Message.UserMsg>();
				messages.put(to, kept);
			}
			kept.add(copy);
			for (String m : g != null ? g.members : Collections.singletonList(to)) {
				if (!m.equals(msg.getFromId())) {
					write(m, Constant.Cmd.USER_MSG, copy.toByteArray());
				}
			}
		}
	}

	// ---- the other members' doings ----

	public synchronized void rename(String groupId, String by, String name) {
		Group g = groups.get(groupId);
		g.name = name;
		tell(g, response(4, g, by));
	}

	public synchronized void addMembers(String groupId, String by, String... ids) {
		Group g = groups.get(groupId);
		for (String id : ids) {
			if (!g.members.contains(id)) {
				g.members.add(id);
			}
		}
		tell(g, response(2, g, by).toBuilder().addAllUserPlus(Arrays.asList(ids)).build());
	}

	/** by removes the persons: the members left and the persons removed are told. */
	public synchronized void removeMembers(String groupId, String by, String... ids) {
		leave(groupId, by, 1, ids);
	}

	public synchronized void quit(String groupId, String who) {
		leave(groupId, who, 0, who);
	}

	private void leave(String groupId, String by, int forcedel, String... ids) {
		Group g = groups.get(groupId);
		g.members.removeAll(Arrays.asList(ids));
		Message.MsgGroupResponse r = response(3, g, by).toBuilder().setForcedel(forcedel)
				.addAllUserPlus(Arrays.asList(ids)).build();
		tell(g, r);
		for (String id : ids) {
			send(id, r);
		}
	}

	public synchronized void dissolve(String groupId, String by) {
		Group g = groups.remove(groupId);
		tell(g, response(6, g, by));
	}

	public synchronized void setPhoto(String groupId, byte[] photo) {
		Group g = groups.get(groupId);
		g.photo = photo;
		tell(g, response(7, g, ""));
	}

	public synchronized void setState(String groupId, String state) {
		Group g = groups.get(groupId);
		g.state = state;
		tell(g, response(8, g, ""));
	}

	public synchronized void setOften(String groupId, int often) {
		Group g = groups.get(groupId);
		g.often = often;
		tell(g, response(10, g, ""));
	}

	/** A text message (type 0) from the person to a group or person. */
	public synchronized void say(String from, String toId, String text) {
		deliver(Message.UserMsg.newBuilder().setMsgId("im-" + System.nanoTime()).setType(0).setFromId(from)
				.setFromName(name(from)).setToId(toId).setUserType(str(accounts.get(from), "usertype"))
				.setContent(text).setCreateTime(System.currentTimeMillis()).build());
	}

	/** A message of the type (e.g. 101: from is a new fan of toId) from the person. */
	public synchronized void push(int type, String from, String toId, String content) {
		deliver(Message.UserMsg.newBuilder().setMsgId("im-" + System.nanoTime()).setType(type).setFromId(from)
				.setFromName(name(from)).setToId(toId).setUserType(str(accounts.get(from), "usertype"))
				.setContent(content).setCreateTime(System.currentTimeMillis()).build());
	}

	/** Pushes the group response to the person, if online. */
	public synchronized void send(String personId, Message.MsgGroupResponse response) {
		write(personId, Constant.Cmd.GROUP_RESP, response.toByteArray());
	}

	private void tell(Group g, Message.MsgGroupResponse response) {
		for (String m : g.members) {
			send(m, response);
		}
	}

	private void write(String personId, int cmd, byte[] body) {
		DataOutputStream out = online.get(personId);
		if (out == null) {
			return;
		}
		try {
			out.writeInt(body.length);
			out.writeShort(cmd);
			out.write(body);
			out.flush();
		} catch (IOException e) {
			online.remove(personId);
		}
	}

	private Message.MsgGroupResponse response(int action, Group g, String by) {
		return Message.MsgGroupResponse.newBuilder().setAction(action).addMsgGroup(proto(g, by)).build();
	}

	private Message.MsgGroup proto(Group g, String changeUser) {
		Message.MsgGroup.Builder b = Message.MsgGroup.newBuilder().setChangeuser(changeUser).setGroupID(g.id)
				.setType(g.type).setCreatetime(g.createtime).setClassId(g.classId).setUsername(g.creator)
				.setRealname(name(g.creator)).setOpen(g.open).setGroupname(g.name)
				.setGrouptmpname(g.open ? "" : g.name).addAllUserList(g.members).setState(g.state).setOften(g.often);
		if (g.photo != null) {
			b.setPhoto(ByteString.copyFrom(g.photo));
		}
		for (String m : g.members) {
			JsonObject a = accounts.get(m);
			b.addGroupUserList(Message.GroupUser.newBuilder().setUsername(str(a, "account")).setPersonid(m)
					.setRealname(str(a, "name")).setUsertype(str(a, "usertype")).setState("0"));
		}
		return b.build();
	}

	private String name(String personId) {
		return str(accounts.get(personId), "name");
	}

	private static String str(JsonObject o, String field) {
		return o != null && o.has(field) ? o.get(field).getAsString() : "";
	}
}
