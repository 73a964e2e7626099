package teacherpc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the teacher's PC program (the classroom software that the phone commands). A socket
 * peer on 127.0.0.1 speaking the phone's command frames: 0x55 0xAA, the length of what follows and
 * the command (4 bytes each, big-endian), then JSON. It keeps the class of a data file (class state,
 * students with their groups and whether online, board image files beside it) and answers:
 * 100 login with 101 the class; 502 start pick {range, number, stopModel} with 505 the pick, drawn
 * at random, at once or on 503 for stopModel 1; 555 group pick with one 556 per group; 600 mark
 * board with 601 {port, list} and a file server on that port sending each image in 255-KiB frames
 * (0x55 0xAA, length big-endian, fid and file position little-endian, bytes); 700 projection with
 * 702 {port, pixelWidth, pixelHeight} and a stream receiver there, 703 {connected} when the stream
 * comes; 701 closes it. The commands received are kept in order.
 */
public class TeacherPc {
	public static final int CHUNK = 255 * 1024;
	private final File dir;
	private final JsonObject data;
	private final Random random = new Random();
	private final List<Integer> commands = new ArrayList<>();
	private final Map<Integer, String> payloads = new HashMap<>();
	private final List<Closeable> open = new ArrayList<>();
	private DataOutputStream phone;
	private JsonObject pendingPick;
	private ServerSocket live;
	private Thread listener;

	public TeacherPc(File dataFile) throws IOException {
		dir = dataFile.getParentFile();
		try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
			data = new JsonParser().parse(reader).getAsJsonObject();
		}
	}

	/** Listens on 127.0.0.1:port for the phone. */
	public void start(int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		keep(server);
		listener = background("TeacherPc", () -> {
			while (true) {
				final Socket s = server.accept();
				keep(s);
				background("TeacherPc-phone", () -> serve(s));
			}
		});
	}

	/** Closes every link and waits until the port is free: a closed listener lets go of it once its accept ends. */
	public void stop() {
		synchronized (this) {
			for (Closeable c : open) {
				try {
					c.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
			open.clear();
		}
		try {
			listener.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The commands received so far, in order. */
	public synchronized List<Integer> commands() {
		return new ArrayList<>(commands);
	}

	/** The JSON of the last command cmd received ("" when it had none), or null. */
	public synchronized String payload(int cmd) {
		return payloads.get(cmd);
	}

	private void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
		synchronized (this) {
			phone = new DataOutputStream(s.getOutputStream());
		}
		while (true) {
			if (in.readUnsignedByte() != 0x55 || in.readUnsignedByte() != 0xAA) {
				throw new IOException("bad frame head");
			}
			int len = in.readInt();
			int cmd = in.readInt();
			byte[] json = new byte[len - 4];
			in.readFully(json);
			String payload = new String(json, "UTF-8");
			synchronized (this) {
				commands.add(cmd);
				payloads.put(cmd, payload);
			}
			answer(cmd, payload);
		}
	}

	private void answer(int cmd, String payload) throws IOException {
		switch (cmd) {
			case 100:
				JsonObject classData = new JsonObject();
				classData.add("className", data.get("className"));
				classData.add("classInfo", data.get("classInfo"));
				classData.add("students", data.get("students"));
				send(101, classData);
				break;
			case 502:
				JsonObject status = new JsonParser().parse(payload).getAsJsonObject();
				if (status.get("stopModel").getAsInt() == 1) {
					pendingPick = status;
				} else {
					send(505, pick(status));
				}
				break;
			case 503:
				if (pendingPick != null) {
					send(505, pick(pendingPick));
					pendingPick = null;
				}
				break;
			case 555:
				for (Map.Entry<String, List<JsonObject>> group : groups().entrySet()) {
					List<JsonObject> members = group.getValue();
					JsonObject result = new JsonObject();
					result.addProperty("gId", group.getKey());
					result.add("studentName", members.get(random.nextInt(members.size())).get("name"));
					send(556, result);
				}
				break;
			case 600:
				serveBoards();
				break;
			case 700:
				startLive();
				break;
			case 701:
				if (live != null) {
					live.close();
					live = null;
				}
				break;
			default:
				break;
		}
	}

	/** number students of the range (0 all, 1 online) or groups (2), at random. */
	private JsonObject pick(JsonObject status) {
		int range = status.get("range").getAsInt();
		List<JsonObject> pool = new ArrayList<>();
		if (range == 2) {
			for (List<JsonObject> members : groups().values()) {
				JsonObject group = new JsonObject();
				group.add("id", members.get(0).get("gId"));
				group.add("name", members.get(0).get("gName"));
				pool.add(group);
			}
		} else {
			for (JsonElement e : data.getAsJsonArray("students")) {
				JsonObject student = e.getAsJsonObject();
				if (range == 0 || student.get("online").getAsBoolean()) {
					JsonObject item = new JsonObject();
					item.add("id", student.get("id"));
					item.add("name", student.get("name"));
					item.add("sex", student.get("sex"));
					pool.add(item);
				}
			}
		}
		Collections.shuffle(pool, random);
		JsonArray list = new JsonArray();
		for (JsonObject item : pool.subList(0, Math.min(status.get("number").getAsInt(), pool.size()))) {
			list.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("selectedStudentId", list.size() == 0 ? "" : list.get(0).getAsJsonObject().get("id").getAsString());
		result.add("list", list);
		// the phone reads isgroup 1 as a list of students, anything else as groups
		result.addProperty("isgroup", range == 2 ? 0 : 1);
		return result;
	}

	private Map<String, List<JsonObject>> groups() {
		Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
		for (JsonElement e : data.getAsJsonArray("students")) {
			JsonObject student = e.getAsJsonObject();
			String gId = student.get("gId").getAsString();
			if (!groups.containsKey(gId)) {
				groups.put(gId, new ArrayList<JsonObject>());
			}
			groups.get(gId).add(student);
		}
		return groups;
	}

	private void serveBoards() throws IOException {
		final List<byte[]> images = new ArrayList<>();
		JsonArray list = new JsonArray();
		for (JsonElement name : data.getAsJsonArray("boards")) {
			byte[] image = Files.readAllBytes(new File(dir, name.getAsString()).toPath());
			images.add(image);
			JsonObject board = new JsonObject();
			board.addProperty("index", images.size());
			board.addProperty("boardMD5", md5(image));
			board.addProperty("boardImageSize", image.length);
			list.add(board);
		}
		final ServerSocket files = listen();
		JsonObject answer = new JsonObject();
		answer.addProperty("port", files.getLocalPort());
		answer.add("list", list);
		send(601, answer);
		background("TeacherPc-boards", () -> {
			Socket s = files.accept();
			keep(s);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			for (int fid = 1; fid <= images.size(); fid++) {
				byte[] image = images.get(fid - 1);
				for (int pos = 0; pos < image.length; pos += CHUNK) {
					int n = Math.min(CHUNK, image.length - pos);
					out.write(new byte[]{0x55, (byte) 0xAA});
					out.writeInt(8 + n);
					out.writeInt(Integer.reverseBytes(fid));
					out.writeInt(Integer.reverseBytes(pos));
					out.write(image, pos, n);
				}
			}
			out.flush();
			drain(s.getInputStream());
		});
	}

	private void startLive() throws IOException {
		final ServerSocket server = listen();
		live = server;
		JsonObject answer = new JsonObject();
		answer.addProperty("port", server.getLocalPort());
		answer.addProperty("pixelWidth", 1920);
		answer.addProperty("pixelHeight", 1080);
		send(702, answer);
		background("TeacherPc-live", () -> {
			Socket s = server.accept();
			keep(s);
			JsonObject state = new JsonObject();
			state.addProperty("connected", true);
			send(703, state);
			drain(s.getInputStream());
			state.addProperty("connected", false);
			send(703, state);
		});
	}

	private ServerSocket listen() throws IOException {
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		keep(server);
		return server;
	}

	private synchronized void send(int cmd, JsonObject json) throws IOException {
		byte[] bytes = json.toString().getBytes("UTF-8");
		phone.write(new byte[]{0x55, (byte) 0xAA});
		phone.writeInt(4 + bytes.length);
		phone.writeInt(cmd);
		phone.write(bytes);
		phone.flush();
	}

	private static void drain(InputStream in) throws IOException {
		byte[] buffer = new byte[8192];
		while (in.read(buffer) != -1) {
			// the stream is only received
		}
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized void keep(Closeable c) {
		open.add(c);
	}

	private interface Task {
		void run() throws IOException;
	}

	private static Thread background(String name, final Task task) {
		Thread t = new Thread(() -> {
			try {
				task.run();
			} catch (IOException e) {
				// the peer or stop() closed it
			}
		}, name);
		t.setDaemon(true);
		t.start();
		return t;
	}
}
