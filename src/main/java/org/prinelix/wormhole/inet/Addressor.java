/*
 * An interface for a server endpoint. DefaultAddressor is a fixed implementation whose three
 * values are set once in the constructor and never change afterwards.
 */
package org.prinelix.wormhole.inet;

/**
 * Where the server is: host, port and the timeout in milliseconds (used for connecting and reading).
 */
public interface Addressor {

	String getHost();

	int getPort();

	int getTimeout();

	public static class DefaultAddressor implements Addressor {

		private final String host;
		private final int port;
		private final int timeout;

		public DefaultAddressor(String host, int port, int timeout) {
			this.host = host;
			this.port = port;
			this.timeout = timeout;
		}

		@Override
		public String getHost() {
			return host;
		}

		@Override
		public int getPort() {
			return port;
		}

		@Override
		public int getTimeout() {
			return timeout;
		}

		@Override
		public String toString() {
			// Prints all three values; for example, host h, port 1 and timeout 5 give
			// DefaultAddressor[host:h,port:1,timeout:5].
			return "DefaultAddressor[host:" + host + ",port:" + port + ",timeout:" + timeout + "]";
		}
	}
}
