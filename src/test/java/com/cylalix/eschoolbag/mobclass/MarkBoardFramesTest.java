/*
 * Feeds MarkBoardService board frames from a local ServerSocket playing the board server, and
 * checks what it writes through MarkFileUtils and which listener events it reports. visit() builds
 * the service with one listed board (index 7, 300 bytes, named frames-test) and records connect,
 * disconnect and "landed <fid>" in heard. header() writes each frame's header. Each test calls
 * startConnect, accepts the single connection, writes frames and polls heard through
 * Classroom.await. tearDown stops the service before closing the server socket.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The board file frames as MarkBoardService reads them, from a board server that misbehaves. */
@RunWith(RobolectricTestRunner.class)
public class MarkBoardFramesTest {
	/**
	 * Bound to loopback on a free port with a backlog of one, since each visit makes a single
	 * connection.
	 */
	private ServerSocket boardServer;
	private MarkBoardService service;
	/**
	 * Synchronized because the test thread polls it while the listener adds to it.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		boardServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		service = visit();
		// The file is deleted before each test, so no length or content check sees bytes from an
		// earlier test.
		MarkFileUtils.getFileByName("frames-test").delete();
	}

	/** The board screen's service for one visit, as MarkBoardActivity makes it. */
	private MarkBoardService visit() {
		MarkBoardService service = new MarkBoardService("127.0.0.1", boardServer.getLocalPort());
		// Index 7 is the fid the frames carry, and the size of 300 matches board(), so a download
		// is reported only when a full board's bytes have come in.
		service.setDataList(Collections.singletonList(GsonUtils.fromJson(
				"{index:7,boardMD5:'frames-test',boardImageSize:300}", MarkBoardImageBean.class)));
		service.setOnConnectListener(new MarkBoardService.OnConnectListener() {
			@Override
			public void onConnect() {
				heard.add("connect");
			}

			@Override
			public void onDisConnect() {
				heard.add("disconnect");
			}

			@Override
			public void onDownloadSuccess(int fid) {
				heard.add("landed " + fid);
			}
		});
		return service;
	}

	@After
	public void tearDown() throws Exception {
		service.stopConnect();
		boardServer.close();
	}

	/**
	 * Writes the sync bytes 0x55 0xAA, then a big-endian length of 8 plus the payload (the fid and
	 * position count in it), then fid and pos byte-swapped so they go out little-endian. For
	 * example, header(out, 100, 7, 100) writes 55 AA, 00 00 00 6C, 07 00 00 00, 64 00 00 00.
	 */
	private static void header(DataOutputStream out, int payload, int fid, int pos) throws Exception {
		out.write(new byte[]{0x55, (byte) 0xAA});
		out.writeInt(8 + payload);
		out.writeInt(Integer.reverseBytes(fid));
		out.writeInt(Integer.reverseBytes(pos));
	}

	private void awaitHeard(final String what) throws Exception {
		Classroom.await(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard.contains(what);
			}
		});
	}

	private static byte[] board() {
		// Each byte is i*7 cut to a byte, so the three 100-byte parts differ and a part written at
		// the wrong place changes the file; for example, byte 40 is 280 & 0xFF = 24.
		byte[] image = new byte[300];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		return image;
	}

	@Test
	public void headerOnlyFramesAndHeadersInPiecesStillLandTheFile() throws Exception {
		service.startConnect();
		Socket pc = boardServer.accept();
		byte[] image = board();
		DataOutputStream out = new DataOutputStream(pc.getOutputStream());
		// A header with an empty payload comes first and must not disturb the download.
		header(out, 0, 7, 0);
		out.flush();
		// the next header arrives a byte at a time
		java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
		// The real header is built in memory and then sent a byte at a time with 15 ms gaps, so
		// the reader gets it in pieces.
		header(new DataOutputStream(frame), image.length, 7, 0);
		for (byte b : frame.toByteArray()) {
			out.write(b);
			out.flush();
			Thread.sleep(15);
		}
		out.write(image);
		out.flush();

		awaitHeard("landed 7");
		// connect must be the first event heard, before the landing.
		assertEquals("connect", heard.get(0));
		assertArrayEquals(image, Files.readAllBytes(MarkFileUtils.getFileByName("frames-test").toPath()));
		pc.close();
	}

	@Test
	public void aServerClosingInAFrameEndsTheDownloadAndTheNextVisitWritesTheBoardAnew() throws Exception {
		byte[] image = board();
		service.startConnect();
		Socket pc = boardServer.accept();
		DataOutputStream out = new DataOutputStream(pc.getOutputStream());
		// The first frame of 100 is whole. The second declares 100 but only 50 follow before the
		// close, so under 300 bytes can reach the file and no landing may be reported.
		header(out, 100, 7, 0);
		out.write(image, 0, 100);
		header(out, 100, 7, 100);
		out.write(image, 100, 50);
		out.flush();
		pc.close();
		awaitHeard("disconnect");
		assertTrue(MarkFileUtils.getFileByName("frames-test").length() < 300);
		assertTrue(!heard.contains("landed 7"));

		// A new service is the next visit, as the board screen makes it. Three whole frames at 0,
		// 100 and 200 must leave the file exactly equal to board(), with nothing left over from
		// the broken visit.
		service.stopConnect();
		service = visit();
		service.startConnect();
		pc = boardServer.accept();
		out = new DataOutputStream(pc.getOutputStream());
		for (int pos = 0; pos < 300; pos += 100) {
			header(out, 100, 7, pos);
			out.write(image, pos, 100);
		}
		out.flush();
		awaitHeard("landed 7");
		assertArrayEquals(image, Files.readAllBytes(MarkFileUtils.getFileByName("frames-test").toPath()));
		pc.close();
	}

	@Test
	public void aFrameOfABoardNotListedIsPassedOver() throws Exception {
		service.startConnect();
		Socket pc = boardServer.accept();
		byte[] image = board();
		DataOutputStream out = new DataOutputStream(pc.getOutputStream());
		// fid 8 is not in the data list, so its 50 bytes must be passed over and the next frame,
		// for board 7, still land whole.
		header(out, 50, 8, 0);
		out.write(image, 0, 50);
		header(out, image.length, 7, 0);
		out.write(image);
		out.flush();
		awaitHeard("landed 7");
		assertArrayEquals(image, Files.readAllBytes(MarkFileUtils.getFileByName("frames-test").toPath()));
		pc.close();
	}

	@Test
	public void aLinkCutInAFrameIsReported() throws Exception {
		service.startConnect();
		Socket pc = boardServer.accept();
		DataOutputStream out = new DataOutputStream(pc.getOutputStream());
		header(out, 300, 7, 0);
		out.write(board(), 0, 100);
		out.flush();
		// Waiting until 100 bytes are on disk makes sure the link is cut inside the frame, after
		// part of it was written.
		Classroom.await("a part written", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MarkFileUtils.getFileByName("frames-test").length() == 100;
			}
		});
		// SO_LINGER with zero makes close reset the connection instead of ending it in order; that
		// cut must still be reported as disconnect.
		pc.setSoLinger(true, 0);
		pc.close();
		awaitHeard("disconnect");
	}

	@Test
	public void noBoardServerIsReported() throws Exception {
		// With the server closed first, the connection is refused, and heard must hold only
		// disconnect, with no connect before it.
		boardServer.close();
		service.startConnect();
		awaitHeard("disconnect");
		assertEquals(Collections.singletonList("disconnect"), heard);
	}
}
