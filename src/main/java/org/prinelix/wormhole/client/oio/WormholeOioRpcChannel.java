/*
 * Blocking RPC channel contract that adds a progress tag, progress observers, a log println,
 * controller creation and close.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.RpcController;

import org.prinelix.wormhole.core.ChannelObserver;

public interface WormholeOioRpcChannel extends BlockingRpcChannel {

	void setTag(int tag);

	int getTag();

	RpcController newRpcController();

	void println(String str);
	
	void close();
	
	void addObserver(ChannelObserver observer);
	
	void removeObserver(ChannelObserver observer);
	
	void removeObservers();

}
