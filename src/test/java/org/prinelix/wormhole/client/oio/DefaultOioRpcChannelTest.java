/*
 * Tests of the blocking RPC channel against StubServer, which starts once for the class and is
 * shared by every test. Each test begins with an empty in-memory session serializer. channel()
 * opens a fresh WormholeOioClient whose output goes to a null stream. The tests check that server
 * errors and a missing login surface as exceptions, that a login's session is sent on later calls,
 * that one channel serves two calls, and how a failed connect is reported.
 */
package org.prinelix.wormhole.client.oio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.RpcController;
import com.syravan.sadami.SIP;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.core.WormholeKickOffException;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.session.SessionSerializer;
import org.prinelix.wormhole.whp.WHP;

import server.StubServer;

/**
 * The client's error paths and session against the server stand-in.
 */
public class DefaultOioRpcChannelTest {

	private static StubServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new StubServer(0, 0);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** Each test starts without a session. */
	@Before
	public void newSession() {
		// The serializer is static on WormholeOioClient, so replacing it drops any session that an
		// earlier test or step stored.
		WormholeOioClient.setSerializer(new SessionSerializer() {
			private String session;

			public void setSession(String session) {
				this.session = session;
			}

			public String getSession() {
				return session;
			}
		});
	}

	/** A channel to the server stand-in. */
	private static WormholeOioRpcChannel channel() throws Exception {
		WormholeOioClient client = new WormholeOioClient(StubServer.HOST, server.getPort());
		// Whatever the client writes to this stream is discarded.
		client.setOutputStream(OutputStream.nullOutputStream());
		return client.getChannel();
	}

	private static SIP.UserInfo user(String mobile, String password) {
		return SIP.UserInfo.newBuilder().setMobile(mobile).setPassword(password).build();
	}

	@Test
	public void businessErrorCarriesTheServerMessage() throws Exception {
		WormholeOioRpcChannel channel = channel();
		WormholeException e = assertThrows(WormholeException.class, () -> SIP.UserService.newBlockingStub(channel)
				.login(channel.newRpcController(), user("13900000000", "wrong1")));
		// The exception's message is the server's text, passed through as is.
		assertEquals("手机号或密码错误", e.getMessage());
	}

	@Test
	public void callNeedingLoginWithoutOneIsKickedOff() throws Exception {
		WormholeOioRpcChannel channel = channel();
		assertThrows(WormholeKickOffException.class, () -> SIP.UserService.newBlockingStub(channel)
				.getItemFavorites(channel.newRpcController(), WHP.Void.getDefaultInstance()));
	}

	@Test
	public void guidOfLoginIsSentBack() throws Exception {
		// No other test uses this number; the server outlives each test and keeps what is
		// registered on it.
		String mobile = "13900000001";
		WormholeOioRpcChannel channel = channel();
		// Every step below opens a new channel, so the last call can rely only on the session kept
		// in the serializer, not on any channel's state.
		SIP.ValidCodeService.newBlockingStub(channel).forRegister(channel.newRpcController(),
				SIP.ValidCode.newBuilder().setMobile(mobile).build());
		WormholeOioRpcChannel register = channel();
		// server.code reads back the validation code the stub issued for this mobile in
		// forRegister.
		SIP.UserService.newBlockingStub(register).register(register.newRpcController(),
				user(mobile, "secret1").toBuilder().setValidcode(server.code(mobile)).build());
		// Drops whatever session registering left, so the favorites call depends on the one that
		// login stores.
		newSession();
		WormholeOioRpcChannel login = channel();
		SIP.UserService.newBlockingStub(login).login(login.newRpcController(), user(mobile, "secret1"));
		WormholeOioRpcChannel favorites = channel();
		assertEquals(0, SIP.UserService.newBlockingStub(favorites)
				.getItemFavorites(favorites.newRpcController(), WHP.Void.getDefaultInstance()).getItemsCount());
	}

	@Test
	public void aChannelServesASecondCall() throws Exception {
		WormholeOioRpcChannel channel = channel();
		SIP.ItemService.BlockingInterface items = SIP.ItemService.newBlockingStub(channel);
		items.getItemCategories(channel.newRpcController(), WHP.Void.getDefaultInstance());
		// Only the second call's answer is checked: it must succeed on the channel the first call
		// already used.
		assertTrue(items.getItemCategories(channel.newRpcController(), WHP.Void.getDefaultInstance())
				.getCategoriesCount() > 0);
	}

	@Test
	public void failedConnectWithoutLogStreamIsANetworkError() throws Exception {
		// Binding and then closing leaves a port with nothing listening, so the connect below
		// fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Built directly on a new, unconnected Socket, with null as the last argument, which this
		// test takes as having no log stream.
		WormholeOioRpcChannel channel = new DefaultOioRpcChannel(new Socket(), new Addressor.DefaultAddressor(
				StubServer.HOST, closed.getLocalPort(), 1000), WHP.Header.getDefaultInstance(), null);
		RpcController controller = channel.newRpcController();
		WormholeException e = assertThrows(WormholeException.class, () -> SIP.ItemService.newBlockingStub(channel)
				.getItemCategories(controller, WHP.Void.getDefaultInstance()));
		assertEquals(-9999, e.getCode());
		// The failure is also recorded on the controller, not only thrown.
		assertTrue(controller.failed());
	}
}
