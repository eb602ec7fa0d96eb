/*
 * A get/set pair for one session string; each implementation decides where that string is kept.
 */
package org.prinelix.wormhole.session;

/**
 * Keeps the session guid the server sends with every response; null until the first one.
 */
public interface SessionSerializer {

	void setSession(String session);

	String getSession();
}
