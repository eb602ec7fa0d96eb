/*
 * An interface whose only operation is close, which declares no checked exception.
 */
package org.prinelix.wormhole.core;

public interface WormholeRpcChannel {

	void close();
}
