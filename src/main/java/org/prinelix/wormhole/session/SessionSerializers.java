/*
 * A global holder for one SessionSerializer that setSerializer can replace. The field is volatile,
 * so a replacement becomes visible to every thread.
 */
package org.prinelix.wormhole.session;

/**
 * Holds the serializer the clients use. Until one is set, the session is kept in memory.
 */
public class SessionSerializers {

	/**
	 * The default keeps the string in a volatile field of an anonymous object, so it lasts only as
	 * long as the process.
	 */
	private static volatile SessionSerializer serializer = new SessionSerializer() {

		private volatile String session;

		@Override
		public void setSession(String session) {
			this.session = session;
		}

		@Override
		public String getSession() {
			return session;
		}
	};

	private SessionSerializers() {
	}

	public static void setSerializer(SessionSerializer sessionSerializer) {
		serializer = sessionSerializer;
	}

	public static SessionSerializer getSerializer() {
		return serializer;
	}
}
