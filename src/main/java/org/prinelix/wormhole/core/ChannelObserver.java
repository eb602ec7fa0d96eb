/*
 * A callback for progress reports, giving two byte counts plus the channel's tag.
 */
package org.prinelix.wormhole.core;

/**
 * Follows the download of a response: received of total bytes, for the channel's tag.
 */
public interface ChannelObserver {

	void onChange(int received, int total, int tag);
}
