/*
 * A fixed code of -3 with a user-facing message that the server is busy; it carries no cause.
 */
package org.prinelix.wormhole.core;

/**
 * The server answered ERROR or OUTOFCONNECTIONS.
 */
public class WormholeError extends WormholeException {

	private static final long serialVersionUID = 1L;

	public WormholeError() {
		super(-3, "服务器繁忙，请稍后再试");
	}
}
