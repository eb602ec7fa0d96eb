/*
 * An unchecked exception that pairs a numeric code with a message, so callers need not declare it.
 * The code is final and is set once by either constructor.
 */
package org.prinelix.wormhole.core;

/**
 * A failed RPC call: code is -9999 for network failures, -999 for other failures, or the code of the
 * server's Result. The message is shown to the user as it is.
 */
public class WormholeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public WormholeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public WormholeException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
