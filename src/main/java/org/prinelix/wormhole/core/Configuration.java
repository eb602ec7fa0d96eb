/*
 * A holder that cannot be instantiated. Its getters read the system properties again on each call
 * and fall back to localhost and 28080 when a property is unset, or for the port, when it is not a
 * number.
 */
package org.prinelix.wormhole.core;

/**
 * The default server, from the system properties wormhole.host and wormhole.port.
 */
public class Configuration {

	private Configuration() {
	}

	public static String getHost() {
		return System.getProperty("wormhole.host", "localhost");
	}

	public static int getPort() {
		return Integer.getInteger("wormhole.port", 28080);
	}
}
