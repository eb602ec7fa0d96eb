/*
 * A fixed code of -2 with a user-facing message saying the requested content does not exist.
 */
package org.prinelix.wormhole.core;

/**
 * The server answered NOTFOUND.
 */
public class WormholeNotFoundException extends WormholeException {

	private static final long serialVersionUID = 1L;

	public WormholeNotFoundException() {
		super(-2, "请求的内容不存在");
	}
}
