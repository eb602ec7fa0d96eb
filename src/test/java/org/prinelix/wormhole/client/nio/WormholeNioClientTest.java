/*
 * Tests of WormholeNioClient against a loopback ServerSocket that the test accepts and writes to
 * by hand. Before each test, listen binds the socket and installs an in-memory session serializer.
 * start points a client at that port and starts it, and frame builds the bytes of one response as
 * the peer sends them. The tests check that frames arriving together are each delivered, and that
 * stop ends the keep-alive thread.
 */
package org.prinelix.wormhole.client.nio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.RpcCallback;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.impl.NoOpLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.session.SessionSerializer;
import org.prinelix.wormhole.session.SessionSerializers;
import org.prinelix.wormhole.whp.WHP;

/**
 * The push client against a peer socket that the test answers from.
 */
public class WormholeNioClientTest {

	private ServerSocket server;

	@Before
	public void listen() throws Exception {
		// Port 0 lets the system pick a free port, read back through getLocalPort; a backlog of 1
		// is enough for the one client.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SessionSerializers.setSerializer(new SessionSerializer() {
			private String session;

			public void setSession(String session) {
				this.session = session;
			}

			public String getSession() {
				return session;
			}
		});
	}

	@After
	public void close() throws Exception {
		server.close();
	}

	private WormholeNioClient start(RpcCallback<WHP.Signaling> callback) throws Exception {
		WormholeNioClient client = new WormholeNioClient(new Addressor.DefaultAddressor("127.0.0.1",
				server.getLocalPort(), 1000), WHP.Header.getDefaultInstance(), callback);
		client.setLOG(new NoOpLog());
		client.start();
		return client;
	}

	/** A response frame carrying one notice. */
	private static byte[] frame(String notice) {
		byte[] body = WHP.Response.newBuilder().setStatus(WHP.ResponseStatus.OK)
				.setContent(WHP.Signalings.newBuilder().addSignalings(WHP.Signaling.newBuilder()
						.setSignalingCategory(WHP.SignalingCategory.NOTICE).setSignaling(ByteString.copyFromUtf8(notice)))
						.build().toByteString())
				.build().toByteArray();
		// A frame is a four-byte little-endian body length followed by the body: a 10-byte body
		// gives 14 bytes starting 0A 00 00 00.
		return ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).put(body).array();
	}

	@Test(timeout = 20000)
	public void twoResponsesInOneReadAreBothDispatched() throws Exception {
		CountDownLatch notices = new CountDownLatch(2);
		WormholeNioClient client = start(signaling -> notices.countDown());
		try (Socket peer = server.accept()) {
			ByteArrayOutputStream both = new ByteArrayOutputStream();
			both.write(frame("a"));
			both.write(frame("b"));
			// Both frames go out in one write, so they can reach the client in a single read that
			// it must split at the length prefixes.
			peer.getOutputStream().write(both.toByteArray());
			assertTrue(notices.await(5, TimeUnit.SECONDS));
		} finally {
			// Stopped in finally so that a failed wait does not leave the client running into the
			// next test.
			client.stop();
		}
	}

	@Test(timeout = 20000)
	public void stopEndsTheBeater() throws Exception {
		// These are the threads alive before start, so the beater found below is this client's and
		// not one left by an earlier test.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		WormholeNioClient client = start(signaling -> {});
		while (!client.isConnected()) {
			Thread.sleep(10);
		}
		Thread beater = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("WHP-KA-BEATER") && !before.contains(thread)) {
				beater = thread;
			}
		}
		client.stop();
		// If no new WHP-KA-BEATER thread was seen, beater is still null here and the test fails on
		// join.
		beater.join(5000);
		assertFalse(beater.isAlive());
	}
}
