/*
 * A fixed code of -1 with a user-facing message asking the user to log in first.
 */
package org.prinelix.wormhole.core;

/**
 * The server answered NOTLOGIN: the session is not bound to a user.
 */
public class WormholeKickOffException extends WormholeException {

	private static final long serialVersionUID = 1L;

	public WormholeKickOffException() {
		super(-1, "请先登录");
	}
}
